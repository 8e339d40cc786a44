package com.fenraren.sendflow;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（联系人姓名的全拼，用于查找）
 */
public class SF_Trans2PinYin {

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public SF_Trans2PinYin() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 全拼：每个汉字取第一个读音的小写无声调拼音，其他字符原样保留，如 "张三abc" 得 "zhangsanabc"。
     * null 得到 ""。
     */
    public String convertAll(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                out.append(readings[0]);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
