/*
 * Key names for the country code, its list index and phone number extras.
 */
package cn.jalrenia.spods.util;

/**
 * Activity 跳转要传递的值
 */
public interface IntentExtra {
    public static final String KEY_COUNTRY_CODE = "countryCode";
    public static final String KEY_COUNTRY_CODE_INDEX = "countryCodeIndex";
    public static final String KEY_PHONE = "phone";

}
