/*
 * Models the province list as data.data with no next_url. Each row implements CityInterface, so
 * code written against that interface reaches provinces through getCityName and getSeq.
 */
package cn.jalrenia.spods.bean;

import cn.jalrenia.spods.inter.CityInterface;

import java.util.List;

/**
 * 省 locations/provinces
 */
public class Province {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements CityInterface {
            private int seq;
            private String name;

            @Override
            public String getCityName() {
                return name;
            }

            @Override
            public int getSeq() {
                return seq;
            }
        }
    }
}
