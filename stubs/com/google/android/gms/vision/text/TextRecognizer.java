/*
 * Stand-in for the text recogniser of play-services-vision, which needs Google Play services on
 * the device and finds nothing here. It recognises no pixels: what it reads off an image is the
 * text that the run hands it beforehand through TextRecognizer.setPrintedText (the host's part, as
 * a camera seeing a printed page); without that it finds no text.
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class TextRecognizer {
    private static String printedText = "";

    private TextRecognizer() {
    }

    /**
     * The host's part: the text the next images show.
     */
    public static void setPrintedText(String text) {
        printedText = text == null ? "" : text;
    }

    /**
     * One block a non-empty line of the printed text, for a frame that holds an image.
     */
    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        if (frame.getBitmap() == null) return blocks;
        for (String line : printedText.split("\n")) {
            if (!line.trim().isEmpty()) blocks.append(blocks.size(), new TextBlock(line.trim()));
        }
        return blocks;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
