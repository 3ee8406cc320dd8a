// Stand-in for AndroidPdfViewer's error listener (see PDFView): told why a file could not be opened.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
