/*
 * Models the paged reserved-points list: data holds next_url and rows. Each row has three int
 * point totals, a creation time, a type, a recommendee type and an int flag.
 */
package cn.jalrenia.spods.bean;

import java.util.List;

/**
 * 剩余积分 points/reserved
 */
public class PointReserved {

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
            /**
             * The three totals are kept exactly as read. Nothing here derives one from the others,
             * so any relation between total_point, total_point_dc and total_point_ac is the
             * caller's to check.
             */
            private int total_point;
            private int total_point_dc;
            private int total_point_ac;
            private String created_at;
            private String type;
            private String recommendee_type;
            /**
             * This is an int, not a boolean, so callers compare it with a number; a missing value
             * reads as 0.
             */
            private int is_by_oneself;

            public int getTotal_point() {
                return total_point;
            }

            public int getTotal_point_dc() {
                return total_point_dc;
            }

            public int getTotal_point_ac() {
                return total_point_ac;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getType() {
                return type;
            }

            public String getRecommendee_type() {
                return recommendee_type;
            }

            public int getIs_by_oneself() {
                return is_by_oneself;
            }
        }
    }
}
