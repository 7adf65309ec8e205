/*
 * Models one buyer's detail response. Unlike the list beans, data holds a single object rather
 * than a list, and that object pairs the shop's profile with a list of its sales; next_url sits
 * beside it. ShopBean carries owner contact fields, a creation time, a total quantity and
 * province, city and area objects that each have a seq and a name. None of these classes
 * implements Serializable, unlike BuyerBean's row, so they can't go through Java serialization as
 * they stand.
 */
package cn.jalrenia.spods.bean;

import java.util.List;

/**
 * 买家详情 shops/{seq}/sales
 */
public class BuyerDetailBean {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * next_url sits beside one data object here, not beside a list of rows as in the other paged
     * beans.
     */
    public static class DataBeanX {
        private String next_url;
        private DataBean data;

        public String getNext_url() {
            return next_url;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private ShopBean shop;
            private List<SalesBean> sales;

            public ShopBean getShop() {
                return shop;
            }

            public List<SalesBean> getSales() {
                return sales;
            }

            /**
             * ShopBean has its own province, city and area classes, separate from the same-named
             * classes nested in BuyerBean. They can't be assigned to each other, and these ones
             * add a seq.
             */
            public static class ShopBean {
                private String id;
                private String name;
                private String owner_name;
                private String owner_phone_num;
                private String address_detail;
                private String created_at;
                /**
                 * This is a plain int, so a missing value reads as 0 and can't be told apart from
                 * a real 0.
                 */
                private int total_quantity;
                private ProvinceBean province;
                private CityBean city;
                private AreaBean area;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getOwner_name() {
                    return owner_name;
                }

                public String getOwner_phone_num() {
                    return owner_phone_num;
                }

                public String getAddress_detail() {
                    return address_detail;
                }

                public String getCreated_at() {
                    return created_at;
                }

                public int getTotal_quantity() {
                    return total_quantity;
                }

                public ProvinceBean getProvince() {
                    return province;
                }

                public CityBean getCity() {
                    return city;
                }

                public AreaBean getArea() {
                    return area;
                }

                public static class ProvinceBean {
                    private int seq;
                    private String name;

                    public int getSeq() {
                        return seq;
                    }

                    public String getName() {
                        return name;
                    }
                }

                public static class CityBean {
                    private int seq;
                    private String name;

                    public int getSeq() {
                        return seq;
                    }

                    public String getName() {
                        return name;
                    }
                }

                public static class AreaBean {
                    private int seq;
                    private String name;

                    public int getSeq() {
                        return seq;
                    }

                    public String getName() {
                        return name;
                    }
                }
            }

            /**
             * Each sale keeps created_at as a raw string; nothing here parses or formats it.
             */
            public static class SalesBean {
                private String created_at;
                /**
                 * Price and quantity are ints, so a fractional value in the JSON can't be held in
                 * these fields.
                 */
                private int total_price;
                private int total_quantity;
                /**
                 * status and pay_status are separate strings, so a sale's state and its payment
                 * state are read independently.
                 */
                private String status;
                private String pay_status;

                public String getCreated_at() {
                    return created_at;
                }

                public int getTotal_price() {
                    return total_price;
                }

                public int getTotal_quantity() {
                    return total_quantity;
                }

                public String getStatus() {
                    return status;
                }

                public String getPay_status() {
                    return pay_status;
                }
            }
        }
    }
}
