// Stand-in for com.tencent.smtt.sdk.TbsReaderView (Tencent's X5 document reader; no served version has it).
// It opens the file that openFile names for the types it supports: a text file is shown as it is, a PDF as
// its page count (counted from its /Type /Page objects). A file it cannot read shows a message.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TbsReaderView extends TextView {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public TbsReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether files of this type (extension) can be opened; the flag is not used here. */
    public boolean preOpen(String type, boolean flag) {
        return "txt".equalsIgnoreCase(type) || "pdf".equalsIgnoreCase(type);
    }

    public void openFile(Bundle params) {
        File file = new File(params.getString("filePath"));
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            if (file.getName().toLowerCase().endsWith(".pdf")) {
                int count = 0;
                for (Matcher m = PAGE.matcher(new String(bytes, StandardCharsets.ISO_8859_1)); m.find(); ) {
                    count++;
                }
                setText("PDF " + file.getName() + "：共 " + count + " 页");
            } else {
                setText(new String(bytes, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            setText("无法打开文件：" + file.getName());
        }
    }

    public void onStop() {
        setText(null);
    }
}
