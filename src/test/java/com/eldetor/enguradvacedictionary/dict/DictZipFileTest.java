/*
 * Unit tests of DictZipFile against small dictzip files built in the test. The text is split into
 * fixed-length chunks, each deflated so that it can be inflated alone, and the chunks' compressed
 * sizes are listed in the RA field of the gzip header. The tests check seeking and reading across
 * chunk borders, and that reading past the end or reading a plain file fails with IOException.
 */
package com.eldetor.enguradvacedictionary.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.Deflater;

public class DictZipFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes text as a dictzip file of chunks of chunkLength bytes, each deflated on its own. */
    private File dictzip(String text, int chunkLength) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // nowrap gives raw deflate data, the form gzip wraps.
        Deflater deflater = new Deflater(9, true);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ArrayList<Integer> sizes = new ArrayList<>();
        byte[] buf = new byte[4096];
        for (int start = 0; start < bytes.length; start += chunkLength) {
            deflater.setInput(bytes, start, Math.min(chunkLength, bytes.length - start));
            int before = data.size(), n;
            // FULL_FLUSH resets the compressor after each chunk, so a chunk decodes without its
            // predecessors; a buffer filled to 4096 bytes may mean more output is waiting, so
            // deflate runs again.
            do {
                n = deflater.deflate(buf, 0, buf.length, Deflater.FULL_FLUSH);
                data.write(buf, 0, n);
            } while (n == buf.length);
            sizes.add(data.size() - before);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Gzip header: magic, deflate method, and flags 4 | 8 for an extra field and a file name.
        out.write(new byte[]{0x1f, (byte) 0x8b, 8, 4 | 8, 0, 0, 0, 0, 2, 3});
        // The RA subfield holds version, chunk length and chunk count at two bytes each, then two
        // bytes per chunk size; the extra field adds four bytes for the RA id and this length.
        // With 3 chunks that makes 12 and 16.
        int subfield = 6 + 2 * sizes.size();
        writeShort(out, subfield + 4);
        out.write('R');
        out.write('A');
        writeShort(out, subfield);
        writeShort(out, 1);
        writeShort(out, chunkLength);
        writeShort(out, sizes.size());
        for (int size : sizes) writeShort(out, size);
        out.write("name\0".getBytes(StandardCharsets.US_ASCII));
        data.writeTo(out);
        File file = folder.newFile("t.dz");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.writeTo(stream);
        }
        return file;
    }

    /**
     * Little-endian, low byte first; write keeps only the low 8 bits, so values up to 65535 fit.
     */
    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write(value >> 8);
    }

    @Test
    public void readsAcrossChunkBoundariesFromTheSoughtOffset() throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++) text.append("word").append(i).append(' ');
        DictZipFile file = new DictZipFile(dictzip(text.toString(), 64).getPath());
        // Bytes 60 to 209 span the chunks starting at 0, 64, 128 and 192, so one read crosses
        // three borders; the second read must then carry on at 210.
        file.seek(60);
        byte[] buf = new byte[150];
        file.read(buf, 150);
        assertEquals(text.substring(60, 210), new String(buf, StandardCharsets.US_ASCII));
        file.read(buf, 10);
        assertEquals(text.substring(210, 220), new String(buf, 0, 10, StandardCharsets.US_ASCII));
    }

    @Test
    public void readPastTheEndOrOfANonDictzipFileFails() throws IOException {
        // "short text" is 10 bytes, so 20 bytes from offset 5 would run past the end.
        DictZipFile file = new DictZipFile(dictzip("short text", 64).getPath());
        file.seek(5);
        assertThrows(IOException.class, new ThrowingRunnable() {
            @Override
            public void run() throws IOException {
                file.read(new byte[20], 20);
            }
        });
        // An empty file has no gzip header at all.
        File plain = folder.newFile("plain.dz");
        assertThrows(IOException.class, new ThrowingRunnable() {
            @Override
            public void run() throws IOException {
                new DictZipFile(plain.getPath()).read(new byte[1], 1);
            }
        });
    }
}
