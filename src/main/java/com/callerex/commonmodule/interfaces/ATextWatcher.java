/*
 * Gives every TextWatcher callback an empty body, so a subclass overrides only the callbacks it
 * needs, as LoginActivity does with afterTextChanged.
 */
package com.callerex.commonmodule.interfaces;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher 的空实现，只需重写用到的方法
 */
public abstract class ATextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        //do nothing
    }
}
