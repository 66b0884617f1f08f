// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer, a renderer over pdfium, whose natives are
// Android-only), not served here: a plain view that keeps the document it is given (draws nothing).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PDFView extends RelativeLayout {
    private byte[] document;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    /** The document last loaded, or null. */
    public byte[] getDocument() {
        return document;
    }

    public class Configurator {
        private final byte[] bytes;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        public void load() {
            document = bytes;
            invalidate();
        }
    }
}
