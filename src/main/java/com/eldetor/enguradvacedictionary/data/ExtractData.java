/*
 * Copies every file in the bundled dicts.zip asset into the app's private files directory, then
 * writes a small .nain lookup file for each recorded dictionary. unzipData must run first on the
 * same instance, since it fills dictFiles, which nainidx walks in zip-entry order. Both methods
 * use the files directory, through openFileOutput for writing and through path for reading. Each
 * .nain file lists consecutive blocks of an .idx file, so a reader can seek straight to the
 * entries for a two-letter prefix instead of scanning the whole index.
 */
package com.eldetor.enguradvacedictionary.data;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips the bundled dictionaries into the app's private files directory and records each
 * dictionary name, meaning each .idx entry without its ".idx" suffix. nainidx only sees names that
 * unzipData has already added to this same instance.
 */
public class ExtractData {
    Context context;
    /**
     * Filled only by unzipData, in zip order; nainidx reads it and never changes it.
     */
    ArrayList<String> dictFiles=new ArrayList<>();
    String path;
    public ExtractData(Context context) {
        this.context=context;
        path=context.getFilesDir().getPath();
        // The trailing slash lets nainidx read path+name+".idx", the same file that openFileOutput
        // wrote under that plain name.
        path+="/";
    }
    public void unzipData(){
        InputStream zipFile;
        ZipInputStream zipInputStream;
        FileOutputStream fout;
        int len=-1;
        try {
            zipFile=context.getAssets().open("dicts.zip");
            zipInputStream=new ZipInputStream(zipFile);
            ZipEntry zipEntry;
            while ((zipEntry=zipInputStream.getNextEntry())!=null){
                Log.d("mynain",zipEntry.getName());
                // Directory entries are skipped without writing anything.
                if(zipEntry.isDirectory()){

                }else {
                    // Only entries ending in "idx" become dictionary names, but every
                    // non-directory entry is still written out below.
                    if (zipEntry.getName().endsWith("idx")){
                        dictFiles.add(zipEntry.getName().replaceAll(".idx",""));
                    }
                    fout=context.openFileOutput(zipEntry.getName(),Context.MODE_PRIVATE);
                    byte[] buffer = new byte[1024];
                    // Copies the current entry in 1 KB chunks; read returns -1 at the end of this
                    // entry, not of the whole archive.
                    while( (len = zipInputStream.read(buffer)) != -1 )
                        fout.write(buffer, 0, len);
                    fout.close();
                    zipInputStream.closeEntry();
                    Log.d("mynain", "zipData: zip data successfully decompress");
                }
            }
            zipInputStream.close();
            zipFile.close();
        } catch (IOException e) {
            Log.d("mynain", "zipData: "+e);
        }
    }
    // Builds a <dict>.nain file per dictionary: for each run of words sharing their first two letters it
    // stores both letters (as floats) followed by the byte offset and byte length of that run in the .idx file.
    public void nainidx() throws Exception {
        boolean isover=false;
        DataInputStream dataInputStream;
        DataOutputStream dataOutputStream;
        ByteArrayOutputStream byteArrayOutputStream;
        String word;
        char a1,a2,lc1,lc2;
        int offset;
        int entrySize;
        int pos;
        byte b;
        Log.d("mynain","form extract "+path);
        for (String file:dictFiles){
            // Names ending in nain_urdict get no .nain file.
            if(file.endsWith("nain_urdict"))continue;
            dataInputStream=new DataInputStream(new BufferedInputStream(new FileInputStream(path+file+".idx")));
            dataOutputStream=new DataOutputStream(context.openFileOutput(file+".nain",Context.MODE_PRIVATE));
            byteArrayOutputStream=new ByteArrayOutputStream();
            // Each file starts with the pair "aa" at position 0. If its first word has another
            // pair, the first record written is ('a','a',0,0), an empty block.
            lc1='a';
            lc2='a';
            offset=0;
            entrySize=0;
            pos=0;
            // isover is shared across files: it is set at end of file and reset after closing, so
            // the next dictionary is read too.
            while (!isover){
                try {
                    b=dataInputStream.readByte();
                    // entrySize sums this entry's bytes: word bytes, the 0 terminator and two
                    // 4-byte ints. For "cat" that is 3+1+4+4 = 12.
                    entrySize++;
                    if (b==0){
                        word=byteArrayOutputStream.toString("UTF-8");
                        word=word.toLowerCase().trim();
                        dataInputStream.readInt();
                        entrySize+=4;
                        dataInputStream.readInt();
                        entrySize+=4;
                        // Normalises every word to a two-letter key: "a" becomes "aa" and "x-ray"
                        // becomes "xa". Single letters and words whose second character is not a
                        // letter therefore fall in the 'a' block of their first letter.
                        if (word.length()==1){
                            word+="a";
                        }else {
                            if(!Character.isAlphabetic((word.charAt(1)))){
                                word=word.charAt(0)+"a";
                            }
                        }
                        a1=word.charAt(0);a2=word.charAt(1);
                        // Together the three branches cover every case where the pair changed.
                        // Each closes the previous block at offset, the start of the current
                        // entry, before that entry's size is added. For "ab" entries totalling 40
                        // bytes followed by "ac", the record is ('a','b',0,40) and the new block
                        // starts at 40.
                        if ((a1!=lc1)&&(a2!=lc2)){
                            dataOutputStream.writeFloat(lc1);
                            dataOutputStream.writeFloat(lc2);
                            dataOutputStream.writeInt(pos);
                            dataOutputStream.writeInt(offset-pos);
                            lc1=word.charAt(0);
                            lc2=word.charAt(1);
                            pos=offset;
                        }else if((a1==lc1)&&(a2!=lc2)) {
                            dataOutputStream.writeFloat(lc1);
                            dataOutputStream.writeFloat(lc2);
                            dataOutputStream.writeInt(pos);
                            dataOutputStream.writeInt(offset-pos);
                            lc2=word.charAt(1);
                            pos=offset;
                        }else if((a1!=lc1)&&(a2==lc2)){
                            dataOutputStream.writeFloat(lc1);
                            dataOutputStream.writeFloat(lc2);
                            dataOutputStream.writeInt(pos);
                            dataOutputStream.writeInt(offset-pos);
                            lc1=word.charAt(0);
                            pos=offset;
                        }

                        // advance to the start of the next entry (word bytes, terminator and two ints)
                        offset=offset+entrySize;

                        entrySize=0;

                        byteArrayOutputStream.reset();
                    }else {
                        byteArrayOutputStream.write(b);
                    }
                }catch (IOException e){
                    isover=true;
                    dataOutputStream.writeFloat(lc1);
                    dataOutputStream.writeFloat(lc2);
                    dataOutputStream.writeInt(pos);
                    dataOutputStream.writeInt(offset-pos);
                }
            }
            dataOutputStream.flush();
            dataOutputStream.close();
            isover=false;
            dataInputStream.close();
            byteArrayOutputStream.close();
        }
    }
}
