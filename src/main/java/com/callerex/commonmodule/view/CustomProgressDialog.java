/*
 * A plain Dialog whose content is the common_dialog_progress layout, set in onCreate so it is
 * applied when the dialog is first created.
 */
package com.callerex.commonmodule.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.callerex.commonmodule.R;

/**
 * 加载中的进度 Dialog
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_progress);
    }

}
