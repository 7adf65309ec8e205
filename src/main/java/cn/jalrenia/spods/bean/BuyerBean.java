/*
 * Models the paged buyer list: data holds a total count, a next-page URL and rows. Each row
 * carries a shop's seq, name, buying quantity, street address and country, province, city and area
 * objects. The row and all four location classes implement Serializable, so a whole row can go
 * through Java serialization.
 */
package cn.jalrenia.spods.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 买家列表 shops
 */
public class BuyerBean {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * This is an int, so it reads as 0 when the response leaves it out.
         */
        private int total_cnt;
        private String next_url;
        private List<DataBean> data;

        public int getTotal_cnt() {
            return total_cnt;
        }

        public String getNext_url() {
            return next_url;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Java serialization needs every non-transient field to be serializable. String and int
         * already are, and the four nested location classes implement Serializable too. A new
         * field of a non-Serializable type would make serializing a row throw
         * NotSerializableException.
         */
        public static class DataBean implements Serializable {
            private int seq;
            private String name;
            private int buying_total_quantity;
            private String address_detail;
            private CountryBean country;
            private ProvinceBean province;
            private CityBean city;
            private AreaBean area;

            public int getSeq() {
                return seq;
            }

            public String getName() {
                return name;
            }

            public int getBuying_total_quantity() {
                return buying_total_quantity;
            }

            public String getAddress_detail() {
                return address_detail;
            }

            public CountryBean getCountry() {
                return country;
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

            /**
             * Country is read through name_zh, while province, city and area use name. Code that
             * shows a full location therefore has to call different getters.
             */
            public static class CountryBean implements Serializable {
                private String name_zh;

                public String getName_zh() {
                    return name_zh;
                }
            }

            public static class ProvinceBean implements Serializable {
                private String name;

                public String getName() {
                    return name;
                }
            }

            public static class CityBean implements Serializable {
                private String name;

                public String getName() {
                    return name;
                }
            }

            public static class AreaBean implements Serializable {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
