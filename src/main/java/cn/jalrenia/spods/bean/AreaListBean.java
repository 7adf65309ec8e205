/*
 * Holds one page of the seller list. The outer data object wraps next_url and the row list, which
 * is the same data.data nesting that CountryCodeModel reads by hand. No class here has setters, so
 * fields get values only by reflection.
 */
package cn.jalrenia.spods.bean;

import java.util.List;

/**
 * 店员列表 sales-partners (target=seller)
 */
public class AreaListBean {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private String next_url;
        private List<DataBean> data;

        public String getNext_url() {
            return next_url;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One row. child_count is a String here but an int in ProvideListBean's row, so code that
         * reads it as a number can't serve both row types.
         */
        public static class DataBean {
            private String name;
            //直接 setText，必须是 String
            private String child_count;
            private String partner_id;

            public String getName() {
                return name;
            }

            public String getChild_count() {
                return child_count;
            }

            public String getPartner_id() {
                return partner_id;
            }
        }
    }
}
