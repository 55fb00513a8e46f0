/*
 * Wraps an ArrayList of strings kept in insertion order, offering add, bounded index lookup, size
 * and clear.
 */
package net.velrotia.xmall.vo;

import java.util.ArrayList;

public class DataSet {
    private ArrayList<String> mDataSet = null;

    public DataSet(){
        mDataSet = new ArrayList<String>();
    }

    public void addData(String str){
        mDataSet.add(str);
    }

    /**
     * Indexes at or beyond size give null instead of an exception.
     */
    public String getIndexData(int index){
        if (index < mDataSet.size()){
            return mDataSet.get(index);
        }
        return null;
    }

    public int size(){
       return mDataSet.size();
    }

    public void clear(){
        mDataSet.clear();
    }
}
