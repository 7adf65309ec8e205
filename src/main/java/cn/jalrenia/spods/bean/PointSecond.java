/*
 * Models the usable-points response in three levels. DataBeanXX wraps the list of groups, each
 * DataBeanX group has a created_date and its entries, and each DataBean entry holds one point
 * record. There is no next_url, so the grouped list comes in one response. UsablePoint declares
 * the same entry fields plus a title, so an entry can be copied field by field into it, with the
 * group's date as title, to form one flat list.
 */
package cn.jalrenia.spods.bean;

import java.util.List;

/**
 * 可用积分 points/usable，按日期分组
 */
public class PointSecond {

    private DataBeanXX data;

    public DataBeanXX getData() {
        return data;
    }

    /**
     * The suffix grows with nesting: XX is the outer wrapper, X is a date group and plain DataBean
     * is one entry.
     */
    public static class DataBeanXX {
        private List<DataBeanX> data;

        public List<DataBeanX> getData() {
            return data;
        }

        public static class DataBeanX {
            /**
             * This is the group's date, held apart from each entry's own created_date and
             * created_at strings.
             */
            private String created_date;
            private List<DataBean> data;

            public String getCreated_date() {
                return created_date;
            }

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {
                private String created_at;
                private String created_date;
                /**
                 * io, point and signed_point are all read from the response. Nothing here computes
                 * one of them from the others.
                 */
                private String io;
                /**
                 * period and remain_period, and point and remain_point, come as pairs of ints. Any
                 * value missing from the response reads as 0.
                 */
                private int period;
                private int point;
                private int remain_period;
                private int remain_point;
                private String reserved_at;
                private int sales_partner;
                private int seq;
                private int signed_point;
                private String status;
                private String type;
                private String updated_at;

                public String getCreated_at() {
                    return created_at;
                }

                public String getCreated_date() {
                    return created_date;
                }

                public String getIo() {
                    return io;
                }

                public int getPeriod() {
                    return period;
                }

                public int getPoint() {
                    return point;
                }

                public int getRemain_period() {
                    return remain_period;
                }

                public int getRemain_point() {
                    return remain_point;
                }

                public String getReserved_at() {
                    return reserved_at;
                }

                public int getSales_partner() {
                    return sales_partner;
                }

                public int getSeq() {
                    return seq;
                }

                public int getSigned_point() {
                    return signed_point;
                }

                public String getStatus() {
                    return status;
                }

                public String getType() {
                    return type;
                }

                public String getUpdated_at() {
                    return updated_at;
                }
            }
        }
    }
}
