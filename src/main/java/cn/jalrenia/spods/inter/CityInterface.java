/*
 * Location entry exposing a display name and a numeric sequence id.
 */
package cn.jalrenia.spods.inter;

public interface CityInterface {
    String getCityName();

    int getSeq();
}
