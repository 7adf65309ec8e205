/*
 * Models one page of the sales list: data holds next_url and rows. Each row has a seq, status and
 * pay_status strings, int price and quantity totals, a creation time and the shop's name. The rows
 * share field names with BuyerDetailBean's SalesBean but add seq and shop, and the two classes are
 * distinct types.
 */
package cn.jalrenia.spods.bean;

import java.util.List;

/**
 * 销售列表 sales
 */
public class SalesListBean {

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
            private String status;
            private String pay_status;
            private int total_price;
            private int total_quantity;
            private String created_at;
            private ShopBean shop;

            public int getSeq() {
                return seq;
            }

            public String getStatus() {
                return status;
            }

            public String getPay_status() {
                return pay_status;
            }

            public int getTotal_price() {
                return total_price;
            }

            public int getTotal_quantity() {
                return total_quantity;
            }

            public String getCreated_at() {
                return created_at;
            }

            public ShopBean getShop() {
                return shop;
            }

            /**
             * This holds only a name. It is a separate type from SaleDetailBean's ShopBean even
             * though both have the same single field.
             */
            public static class ShopBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
