/*
 * Pairs an offset with a size; nothing here reads or checks them.
 */
package com.eldetor.enguradvacedictionary.dict;

class Chunk {
    public int offset;
    public int size;

    public Chunk(int offset, int size) {
        this.offset = offset;
        this.size = size;
    }
}
