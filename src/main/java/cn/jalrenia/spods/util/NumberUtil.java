/*
 * Formats numbers for display: compact K and M suffixes, hundredths to whole units, and thousands
 * grouping.
 */
package cn.jalrenia.spods.util;

import java.text.DecimalFormat;

/**
 * Number 相关的 util 包
 */
public class NumberUtil {
    public static String number2String(float number) {
        // Each branch drops a trailing ".0": 12.0 gives "12", 1500 gives "1.5K", 2000000 gives
        // "2M", while 1234 gives "1.234K".
        if (number < 1000) {
            String temp = number +"";
            if (temp.endsWith(".0")){
                temp = temp.substring(0, temp.length() - 2);
            }
            return temp;
        } else if (number >= 1000 && number < 1000 * 1000) {
            String aFloat = number / 1000f + "";
            if (aFloat.endsWith(".0")){
                aFloat = aFloat.substring(0, aFloat.length() - 2);
            }
            return aFloat + "K";
        } else {
            String aFloat = number / (1000 * 1000f) + "";
            if (aFloat.endsWith(".0")){
                aFloat = aFloat.substring(0, aFloat.length() - 2);
            }
            return aFloat+ "M";
        }
    }

    public static String rmb2String(long price) {
        // Integer division drops the remainder, so 1999 gives "19".
        return (price / 100) + "";
    }

    public static String numberFormat(long number) {
        // Groups by thousands using the default locale's separator: 1234567 becomes "1,234,567" in
        // a locale that groups with commas.
        return new DecimalFormat(",###").format(number);
    }


}
