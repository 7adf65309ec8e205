/*
 * Models one sale's detail. Here data is a single object, not a page, holding the quantity, two
 * price totals, the payment status and the shop name.
 */
package cn.jalrenia.spods.bean;

/**
 * 销售详情 sales/{seq}
 */
public class SaleDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int total_quantity;
        /**
         * total_price and total_sales_price are separate ints from the response. Neither is
         * derived from the other or from total_quantity here, and both read 0 when missing.
         */
        private int total_price;
        private int total_sales_price;
        private String pay_status;
        private ShopBean shop;

        public int getTotal_quantity() {
            return total_quantity;
        }

        public int getTotal_price() {
            return total_price;
        }

        public int getTotal_sales_price() {
            return total_sales_price;
        }

        public String getPay_status() {
            return pay_status;
        }

        public ShopBean getShop() {
            return shop;
        }

        public static class ShopBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
