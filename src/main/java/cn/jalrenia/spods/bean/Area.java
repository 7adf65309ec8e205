package cn.jalrenia.spods.bean;

/**
 * 区 locations/areas: the same shape as Province (data: [{seq, name}])
 */
public class Area extends Province {
}
