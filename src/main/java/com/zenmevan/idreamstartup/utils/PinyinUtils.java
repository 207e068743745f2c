/*
 * Builds a key from text, one character at a time, using pinyin4j. Each Chinese character becomes
 * its first upper-case pinyin reading without tone. Any other character is upper-cased in place.
 * MyTeamBean sorts members by this key.
 */
package com.zenmevan.idreamstartup.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese characters into upper-case pinyin without tones; other characters are kept,
 * letters upper-cased.
 */
public class PinyinUtils {

    public static String getPinYin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        // A null text is treated as empty and gives "".
        for (char c : (text == null ? "" : text).toCharArray()) {
            String[] pinyin = null;
            try {
                // Returns null for characters that have no pinyin, such as Latin letters and
                // digits.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The exception is only printed; the character then falls back to itself,
                // upper-cased.
                e.printStackTrace();
            }
            // A character with several readings keeps only the first, so "王a1" gives "WANGA1".
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(Character.toUpperCase(c)));
        }
        return sb.toString();
    }
}
