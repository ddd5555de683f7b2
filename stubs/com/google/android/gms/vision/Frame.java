/*
 * Stand-in for the text recogniser of play-services-vision, which needs Google Play services on
 * the device and finds nothing here. It recognises no pixels: what it reads off an image is the
 * text that the run hands it beforehand through TextRecognizer.setPrintedText (the host's part, as
 * a camera seeing a printed page); without that it finds no text.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
