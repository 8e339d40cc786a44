/*
 * Holds one contact's name and number plus the selection flags used by the list screen, and orders
 * contacts by a pinyin spelling built from the name. Characters in U+4E00–U+9FA5 are replaced by
 * their first pinyin4j reading, other characters are kept, and an empty result becomes "#".
 */
package com.fenraren.sendflow;

import java.io.Serializable;

import net.sourceforge.pinyin4j.PinyinHelper;

public class SF_LinkManModel implements Serializable, Comparable<SF_LinkManModel> {
    public String  name;
    public String  telnum;
    public String  sortKey;
    private String pinYin;
    public String  pyname;
    /**
     * ischeck marks the current selection. checkAble false marks a number that may not be picked
     * in bind mode.
     */
    public boolean ischeck = false;
    public boolean checkAble = true;

    public SF_LinkManModel(String name, String telnum) {
        super();
        this.name = name;
        this.telnum = telnum;
        SF_Trans2PinYin trans = new SF_Trans2PinYin();
        pyname = trans.convertAll(name);

        pinYin = getPingYin(name);
        if ("".equals(pinYin)) {
            pinYin = "#";
        }
    }

    public SF_LinkManModel(String name, String telnum, boolean checkAble) {
        super();
        this.name = name;
        this.telnum = telnum;
        SF_Trans2PinYin trans = new SF_Trans2PinYin();
        pyname = trans.convertAll(name);
        this.checkAble=checkAble;

        pinYin = getPingYin(name);
        if ("".equals(pinYin)) {
            pinYin = "#";
        }
    }

    public String getPinYin() {

        return pinYin;
    }

    @Override
    public int compareTo(SF_LinkManModel another) {
        // Uses plain String order, so "#" sorts before letters, and uppercase Latin names sort
        // before lowercase pinyin.
        return pinYin.compareTo(another.getPinYin());
    }

    public String getPingYin(String inputString) {
        // The name is trimmed first, so a name of only spaces gives an empty spelling and
        // therefore "#".
        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (char curchar : input) {
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar);
                    // temp[0] is the first reading of a character that has several. pinyin4j
                    // appends a tone digit, so 张 becomes zhang1.
                    output += temp[0];
                } else {
                    output += java.lang.Character.toString(curchar);
                }
            }
        } catch (Exception e) {
            // On an exception, the partial spelling built so far is returned.
            e.printStackTrace();
        }

        return output;
    }

}
