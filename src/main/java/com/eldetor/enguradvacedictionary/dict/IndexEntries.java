/*
 * Holds one index entry: a word, its offset and length, and a dictionary number.
 */
package com.eldetor.enguradvacedictionary.dict;

public class IndexEntries {
    private String word;
    private int offset;
    private int len;
    private int dictNo;
    /**
     * The getters for dictNo, offset and len return decimal strings through String.valueOf, while
     * their setters and the constructor take ints, so 42 reads back as "42".
     */
    public String getDictNo() {
        return String.valueOf(dictNo);
    }
    public void setDictNo(int dictNo) {
        this.dictNo = dictNo;
    }

    public IndexEntries(String word,int offset,int len,int dictNo){
       this.word=word;
       this.offset=offset;
       this.len=len;
       this.dictNo=dictNo;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getOffset() {
        return String.valueOf(offset);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getLen() {
        return String.valueOf(len);
    }

    public void setLen(int len) {
        this.len = len;
    }

    /**
     * dictNo is left out of the text form.
     */
    @Override
    public String toString() {
        return "IndexEntries{" +
                "word='" + word + '\'' +
                ", offset='" + offset + '\'' +
                ", len='" + len + '\'' +
                '}';
    }
}
