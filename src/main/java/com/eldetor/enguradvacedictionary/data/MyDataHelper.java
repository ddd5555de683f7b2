/*
 * Keeps favorite and history word lists in one SQLite database, each row holding a word plus up to
 * two dictionary locations stored as text. addone stores whatever strings it is given. getAllWords
 * parses dict1 and dict2 back as "offset len dict", the form Data.toString produces, and treats an
 * empty dict2 as a word with one location.
 */
package com.eldetor.enguradvacedictionary.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eldetor.enguradvacedictionary.dict.Data;
import com.eldetor.enguradvacedictionary.dict.Entries;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyDataHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "data.db";
    public MyDataHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite (id integer primary key autoincrement, word text, dict1 text, dict2 text)");
        db.execSQL("CREATE TABLE history (id integer primary key autoincrement, word text, dict1 text, dict2 text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Upgrading drops both tables and every saved word before recreating them.
        db.execSQL("DROP TABLE favorite");
        db.execSQL("DROP TABLE history");
        onCreate(db);
    }
    public boolean addone(String tablename, String word, String data1, String data2){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("word",word);
        contentValues.put("dict1",data1);
        contentValues.put("dict2",data2);
        // insert reports a failed insert, such as one into an unknown table, as -1, which becomes
        // false here.
        long ins=db.insert(tablename,null,contentValues);
        if(ins==-1){
            return false;
        }else{
            return true;
        }

    }
    /**
     * Rows come newest first. A word saved twice keeps the newest row's position in the map but
     * ends up with the oldest row's data, since a later put replaces only the value. An empty
     * searchword returns all rows; otherwise the match is by prefix, so "ca" matches "cat" and
     * "car".
     */
    public LinkedHashMap<String, Entries> getAllWords(String tablename,String searchword) {
        LinkedHashMap<String, Entries> data=new LinkedHashMap<>();

        String qry="Select * from "+tablename+" order by id desc";
        String[] args=null;
        if (!searchword.isEmpty()){
            qry="Select * from "+tablename+" where word like ? order by id desc";
            args=new String[]{searchword+"%"};
        }
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.rawQuery(qry,args);
        if (cursor.moveToFirst()){
            do {
                // Column indexes follow the create order: id, word, dict1, dict2.
                String w=cursor.getString(1);
                String dict1=cursor.getString(2);
                String dict2=cursor.getString(3);
                String[] tmp=dict1.split(" ");
                String[] tmp2=dict2.split(" ");
                Entries entries=new Entries(new Data(Integer.parseInt(tmp[0]),Integer.parseInt(tmp[1]),tmp[2]));
                if(!(tmp2[0].isEmpty())){
                    entries.putData(new Data(Integer.parseInt(tmp2[0]),Integer.parseInt(tmp2[1]),tmp2[2]));
                }
                data.put(w,entries);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }
    /**
     * Checks the favorite table only, by exact word.
     */
    public boolean isAdded(String word) {
        SQLiteDatabase db=this.getReadableDatabase();
        boolean result;
        String qry="Select * from favorite where word = ?";
        Cursor cursor=db.rawQuery(qry,new String[]{word});
        if(cursor.moveToNext()){
            cursor.close();
            result=true;
        }else {
            cursor.close();
            result=false;
        }
        return result;
    }
    public void deleteWords(String tablename, ArrayList<String> data){
        // Builds one placeholder per word: three words give "?,?,?", bound in order to the words
        // array.
        StringBuilder sc=new StringBuilder("?");
        for (int i=1;i<data.size();i++){
            sc.append(",?");
        }
        String[] words = data.toArray(new String[0]);
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(tablename,"word in(" + sc + ")",words);
        db.close();

    }
}
