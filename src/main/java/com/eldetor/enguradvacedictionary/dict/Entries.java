/*
 * Collects one word's Data locations, one per dictionary that lists it. The constructor supplies
 * the first, and getList returns the live list.
 */
package com.eldetor.enguradvacedictionary.dict;

import java.io.Serializable;
import java.util.ArrayList;

public class Entries implements Serializable {
  private ArrayList<Data> list=new ArrayList<>();
  public Entries(Data data){
      list.add(data);
  }

    public ArrayList<Data> getList() {
        return list;
    }

    public void putData(Data data){
      list.add(data);
  }

    @Override
    public String toString() {
        return list.toString();
    }
}
