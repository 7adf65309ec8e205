package cn.jalrenia.spods.bean;

/**
 * 市 locations/cities: the same shape as Province (data: [{seq, name}])
 */
public class City extends Province {
}
