// Stand-in for com.github.barteksc.pdfviewer.PDFView (AndroidPdfViewer): its renderer needs native pdfium,
// which cannot load here. It opens the given file, counts the pages from the PDF's text (its /Type /Page
// objects) and shows the current page number; a tap turns to the next page. A file that is no PDF (no
// %PDF- header, no %%EOF end or no page) reaches the error listener. Like the library, it loads after
// load() returns.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private int mPage;
    private int mPageCount;
    private OnPageChangeListener mOnPageChange;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> showPage(mPage + 1));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void showPage(int page) {
        if (mPageCount == 0) {
            return;
        }
        mPage = Math.max(0, Math.min(page, mPageCount - 1));
        setText((mPage + 1) + " / " + mPageCount);
        if (mOnPageChange != null) {
            mOnPageChange.onPageChanged(mPage, mPageCount);
        }
    }

    public class Configurator {
        private final File mFile;
        private int mDefaultPage;
        private OnPageChangeListener mPageChange;
        private OnErrorListener mError;

        private Configurator(File file) {
            mFile = file;
        }

        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            mPageChange = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            mError = listener;
            return this;
        }

        public void load() {
            mPageCount = 0;
            mOnPageChange = mPageChange;
            post(() -> {
                try {
                    String text = new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.ISO_8859_1);
                    int count = 0;
                    for (Matcher m = PAGE.matcher(text); m.find(); ) {
                        count++;
                    }
                    if (!text.startsWith("%PDF-") || !text.contains("%%EOF") || count == 0) {
                        throw new IOException("not a PDF document: " + mFile);
                    }
                    mPageCount = count;
                    showPage(mDefaultPage);
                } catch (IOException e) {
                    if (mError != null) {
                        mError.onError(e);
                    }
                }
            });
        }
    }
}
