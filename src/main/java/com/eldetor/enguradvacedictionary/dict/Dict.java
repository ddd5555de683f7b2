/*
 * Finds up to 20 words starting with searchword in .idx dictionaries and records their locations
 * in the shared SearchListFragment.alldata map. parseMyNain scans a .nain file for the block that
 * matches searchword's first letters and leaves its start and length in the static pos and len.
 * idxParser reads only that many bytes from the .idx file and parses the entries in them, while
 * urduParser scans a whole .idx file from the start. searchword must be set before any method
 * runs.
 */
package com.eldetor.enguradvacedictionary.dict;

import com.eldetor.enguradvacedictionary.SearchListFragment;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Dict {
    public String searchword;
    /**
     * Static, so the last parseMyNain result is shared by every instance; when no block matches,
     * the earlier values are kept.
     */
    public static int pos,len;
    public void idxParser(String filepath, long pos, int len) throws Exception {
        RandomAccessFile randomAccessFile=new RandomAccessFile(filepath,"r");
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        String word;int offset,size; int wordcounter=0;
        boolean isover=false;
        // The whole block is loaded into memory at once and parsed from a byte array. Each entry
        // is a zero-terminated UTF-8 word followed by two big-endian ints.
        randomAccessFile.seek(pos);
        byte[] b=new byte[len];
        randomAccessFile.read(b);
        DataInputStream dataInputStream=new DataInputStream(new BufferedInputStream(new ByteArrayInputStream(b)));
        while (!isover){
            try {
                int p = dataInputStream.readByte();
                if (p == 0) {
                    word = byteArrayOutputStream.toString("UTF-8");
                    word=word.toLowerCase();
                    offset = dataInputStream.readInt();
                    size = dataInputStream.readInt();

                    // wordcounter counts only matches. Once it reaches 20, the scan ends at the
                    // next entry, before that entry is tested.
                    if (wordcounter != 20) {
                        if (word.startsWith(searchword.toLowerCase())) {

                            // A word already found in another dictionary gains an extra Data, so
                            // one Entries can list several dictionaries.
                            if(SearchListFragment.alldata.containsKey(word)){
                                Entries entries=SearchListFragment.alldata.get(word);
                                entries.putData(new Data(offset,size,filepath.replaceAll(".idx","")));
                                SearchListFragment.alldata.put(word, entries);
                            }else {
                                SearchListFragment.alldata.put(word, new Entries(new Data(offset,size,filepath.replaceAll(".idx",""))));
                            }
                            wordcounter++;
                        }
                        byteArrayOutputStream.reset();
                    } else {
                        isover = true;
                    }
                } else {
                    byteArrayOutputStream.write(p);
                }

            } catch (IOException e) {
                isover = true;
            }
        }
        byteArrayOutputStream.close();
        randomAccessFile.close();
    }
    public void parseMyNain(String file) throws IOException {
        DataInputStream dataInputStream=new DataInputStream(new BufferedInputStream(new FileInputStream(new File(file))));
        char c1,c2;
        boolean isover=false;
        while (!isover){
            try {
                // nainidx wrote the letters as floats, so they are cast back through int to char.
                c1=(char)((int)dataInputStream.readFloat());
                c2=(char)((int)dataInputStream.readFloat());
                // A one-letter search matches on the first letter alone and stops at the first
                // such record, so "c" yields the earliest c block. Longer searches keep scanning,
                // and the last record whose pair matches wins.
                if (searchword.length()==1){
                    if (c1==(searchword+"a").charAt(0)){
                        pos=dataInputStream.readInt();
                        len=dataInputStream.readInt();
                        // a single-letter search stops at the first matching block
                        isover=true;
                    }else{
                        dataInputStream.readInt();
                        dataInputStream.readInt();
                    }
                }else{
                    if (c1==searchword.charAt(0)&&c2==searchword.charAt(1)){
                        pos=dataInputStream.readInt();
                        len=dataInputStream.readInt();
                    }else {
                        dataInputStream.readInt();
                        dataInputStream.readInt();
                    }
                }
            } catch (IOException e) {
                isover=true;
            }
        }
        dataInputStream.close();
    }
    public void urduParser(String file) throws Exception {
        DataInputStream dataInputStream=new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        String word;int offset,size; int wordcounter=0;
        boolean isover=false;
        while (!isover){
            try {
                int p = dataInputStream.readByte();
                if (p == 0) {
                    word = byteArrayOutputStream.toString("UTF-8");
                    offset = dataInputStream.readInt();
                    size = dataInputStream.readInt();
                    // Unlike idxParser, words are not lowercased before the prefix test, and an
                    // existing alldata entry is replaced rather than extended.
                    if (wordcounter != 20) {
                        if (word.startsWith(searchword.toLowerCase())) {
                            SearchListFragment.alldata.put(word,new Entries(new Data(offset,size,file.replaceAll(".idx",""))));
                            wordcounter++;
                        }
                        byteArrayOutputStream.reset();
                    } else {
                        isover = true;
                    }
                } else {
                    byteArrayOutputStream.write(p);
                }

            } catch (IOException e) {
                isover = true;
            }
        }
        byteArrayOutputStream.close();
        dataInputStream.close();

    }
}
