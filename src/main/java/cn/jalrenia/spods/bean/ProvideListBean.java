/*
 * Models one page of the lower-level partner list: data wraps next_url and rows holding a seq, a
 * name, an int child count and partner_id. It has the same shape as AreaListBean except that seq
 * is present and child_count is an int, so the two can't share a row type.
 */
package cn.jalrenia.spods.bean;

import java.util.List;

/**
 * 下级合伙人列表 sales-partners (target=distributor / agency)
 */
public class ProvideListBean {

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

        public static class DataBean {
            private int seq;
            private String name;
            /**
             * Because this is an int, it must go through String.valueOf before TextView.setText.
             * Passed directly, setText(int) would treat it as a string resource id.
             */
            private int child_count;
            private String partner_id;

            public int getSeq() {
                return seq;
            }

            public String getName() {
                return name;
            }

            public int getChild_count() {
                return child_count;
            }

            public String getPartner_id() {
                return partner_id;
            }
        }
    }
}
