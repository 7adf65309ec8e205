/*
 * Holds the shop category list as data.data, with each entry pairing a seq with name_zh. Unlike
 * the paged beans there is no next_url, so this type gives no way to reach a further page.
 */
package cn.jalrenia.spods.bean;

import java.util.List;

/**
 * 店铺类别 shop-categories
 */
public class Category {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int seq;
            private String name_zh;

            public int getSeq() {
                return seq;
            }

            public String getName_zh() {
                return name_zh;
            }
        }
    }
}
