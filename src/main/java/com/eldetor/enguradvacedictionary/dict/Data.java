/*
 * Locates one word in one dictionary: the offset and len read from its .idx entry, and dict, the
 * .idx path without its suffix. toString's space-separated form is what MyDataHelper parses.
 */
package com.eldetor.enguradvacedictionary.dict;

import java.io.Serializable;

public class Data implements Serializable {
    public int offset;
    public int len;
    public String dict;

    public Data(int offset, int len, String dict) {
        this.offset = offset;
        this.len = len;
        this.dict = dict;
    }

    @Override
    public String toString() {
        return offset+" "+len+" "+dict;
    }
}
