/*
 * Brand record that works out its index letter from firstleter. The letter is the upper-cased
 * value when that value is exactly one Latin letter, and '#' otherwise.
 */
package net.velrotia.xmall.bean;

import java.io.Serializable;

/**
 * 品牌Bean
 *
 */
public class Brand implements Serializable,Letter {

    private Long id;
    private String firstleter;
    private String name;
    private char letter;
    private boolean isParseLetter=false;
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFirstleter() {
        return firstleter;
    }

    public void setFirstleter(String firstleter) {
        this.firstleter = firstleter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public char getLetter() {
        // The letter is computed on the first call and then cached, so a later setFirstleter does
        // not change it.
        if(!isParseLetter){
            letter=getAlpha(firstleter).charAt(0);
            isParseLetter=true;
        }

        return letter;
    }
    private String getAlpha(String str) {
        if (str == null||str.equals("")) {
            return "#";
        }

        String upperStr=str.toUpperCase();
        // matches needs the whole string to be a single letter, so "b" gives "B" while "ab" or "2"
        // give "#".
        if(upperStr.matches("[A-Z]"))
            return upperStr;
        else
            return "#";
    }
}
