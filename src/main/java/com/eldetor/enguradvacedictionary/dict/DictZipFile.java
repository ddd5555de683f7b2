package com.eldetor.enguradvacedictionary.dict;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads the uncompressed text of a dictzip (.dz) file at any offset. A .dz file is gzip whose
 * FEXTRA field holds the subfield "RA": version, chunk length, chunk count and the compressed size
 * of each chunk. Every chunk inflates on its own, so a read inflates only the chunks it spans.
 */
public class DictZipFile {
    private static final int FHCRC = 2, FEXTRA = 4, FNAME = 8, FCOMMENT = 16;

    private final String path;
    private int position;
    private int chunkLength;
    private ArrayList<Chunk> chunks;

    public DictZipFile(String path) {
        this.path = path;
    }

    /**
     * Sets the offset in the uncompressed text of the next read.
     */
    public void seek(int offset) {
        position = offset;
    }

    /**
     * Fills buf with len bytes of the uncompressed text from the sought offset and moves past them.
     */
    public void read(byte[] buf, int len) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            if (chunks == null) readHeader(file);
            int done = 0;
            while (done < len) {
                int index = (position + done) / chunkLength;
                if (index >= chunks.size()) {
                    throw new IOException("read past the end of " + path);
                }
                byte[] text = inflate(file, chunks.get(index));
                int from = (position + done) % chunkLength;
                int count = Math.min(len - done, text.length - from);
                if (count <= 0) {
                    throw new IOException("read past the end of " + path);
                }
                System.arraycopy(text, from, buf, done, count);
                done += count;
            }
            position += len;
        }
    }

    private void readHeader(RandomAccessFile file) throws IOException {
        if (file.readUnsignedByte() != 0x1f || file.readUnsignedByte() != 0x8b || file.readUnsignedByte() != 8) {
            throw new IOException(path + " is not a gzip file");
        }
        int flags = file.readUnsignedByte();
        file.skipBytes(6); // modification time, extra flags, operating system
        if ((flags & FEXTRA) == 0) {
            throw new IOException(path + " has no dictzip chunk table");
        }
        int extraEnd = readShort(file);
        extraEnd += (int) file.getFilePointer();
        ArrayList<Integer> sizes = null;
        while (file.getFilePointer() + 4 <= extraEnd) {
            int id1 = file.readUnsignedByte(), id2 = file.readUnsignedByte();
            int length = readShort(file);
            if (id1 == 'R' && id2 == 'A') {
                readShort(file); // version
                chunkLength = readShort(file);
                int count = readShort(file);
                sizes = new ArrayList<>();
                for (int i = 0; i < count; i++) sizes.add(readShort(file));
            } else {
                file.skipBytes(length);
            }
        }
        if (sizes == null || chunkLength == 0) {
            throw new IOException(path + " has no dictzip chunk table");
        }
        file.seek(extraEnd);
        if ((flags & FNAME) != 0) skipString(file);
        if ((flags & FCOMMENT) != 0) skipString(file);
        if ((flags & FHCRC) != 0) file.skipBytes(2);
        int offset = (int) file.getFilePointer();
        chunks = new ArrayList<>();
        for (int size : sizes) {
            chunks.add(new Chunk(offset, size));
            offset += size;
        }
    }

    private byte[] inflate(RandomAccessFile file, Chunk chunk) throws IOException {
        byte[] compressed = new byte[chunk.size];
        file.seek(chunk.offset);
        file.readFully(compressed);
        Inflater inflater = new Inflater(true);
        inflater.setInput(compressed);
        byte[] text = new byte[chunkLength];
        int length = 0;
        try {
            while (length < chunkLength && !inflater.finished()) {
                int n = inflater.inflate(text, length, chunkLength - length);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                length += n;
            }
        } catch (DataFormatException e) {
            throw new IOException("bad chunk in " + path, e);
        } finally {
            inflater.end();
        }
        byte[] result = new byte[length];
        System.arraycopy(text, 0, result, 0, length);
        return result;
    }

    private static int readShort(RandomAccessFile file) throws IOException {
        return file.readUnsignedByte() | (file.readUnsignedByte() << 8);
    }

    private static void skipString(RandomAccessFile file) throws IOException {
        while (file.readUnsignedByte() != 0) {
            // skips to the terminating zero
        }
    }
}
