// Stand-in for the SPODS backend (Albatross API), which can't be had: the in-memory store behind StubServer,
// seeded from seed.json (next to this class on the test class path). Plain public fields, so tests can read it.
package stubs;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Store {

    /** A country, province, city or area (parent = the enclosing one's seq), or a shop category. */
    public static class Place {
        public int seq, parent;
        public String name, name_zh, calling_code;
    }

    /** A sales partner: one role (P/D/A/S) in the tree, with its login. */
    public static class Partner {
        public int seq, parent, country, province, city, area;
        public String type, id, name, phone_num, password, gender, bank_account, bank_account_owner;
        public long premium;
    }

    public static class Shop {
        public int seq, partner, country, province, city, area;
        public Integer shop_category;
        public String id, name, owner_name, owner_phone_num, password, address_detail, created_at;
    }

    /** Money fields in fen. */
    public static class Sale {
        public int seq, partner, shop, total_quantity, discount_price, total_sales_price, total_shipping_price,
                hq_shipping_price, shipping_price, total_price;
        public String status, pay_status, payment_type, created_at, updated_at;
    }

    /** A stock package held by a partner. */
    public static class Pkg {
        public int seq, partner;
        public String created_at;
    }

    public static class Reserved {
        public int seq, partner, total_point, total_point_dc, total_point_ac, is_by_oneself;
        public String type, recommendee_type, created_at;
    }

    /** io: 1 = points in, -1 = points out. */
    public static class Usable {
        public int seq, partner, io, point, period, remain_period;
        public String reserved_at, created_at;
    }

    static class ShopBatch {
        int partner, count;
    }

    public List<Place> countries, provinces, cities, areas, shop_categories;
    public List<Partner> partners;
    public List<Shop> shops;
    public List<Sale> sales;
    public List<Pkg> packages;
    public List<Reserved> reserved_points;
    public List<Usable> usable_points;
    List<ShopBatch> generated_shops;

    static Store load() {
        Store s = new Gson().fromJson(new InputStreamReader(
                Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), Store.class);
        for (ShopBatch b : s.generated_shops) {
            Partner p = s.partner(b.partner);
            for (int i = 1; i <= b.count; i++) {
                Shop shop = new Shop();
                shop.seq = nextSeq(s.shops);
                shop.partner = p.seq;
                shop.id = String.format("SH%04d", shop.seq);
                shop.name = String.format("商店%02d", i);
                shop.owner_name = String.format("店主%02d", i);
                shop.owner_phone_num = String.format("1391%03d%04d", p.seq, i);
                shop.password = "123456";
                shop.country = p.country;
                shop.province = p.province;
                shop.city = p.city;
                shop.area = p.area;
                shop.shop_category = s.shop_categories.get(i % s.shop_categories.size()).seq;
                shop.address_detail = "创业路" + i + "号";
                shop.created_at = String.format("2024-04-%02d 09:00:00", i);
                s.shops.add(shop);
            }
        }
        return s;
    }

    static int nextSeq(List<?> list) {
        int max = 0;
        for (Object o : list) {
            try {
                max = Math.max(max, o.getClass().getField("seq").getInt(o));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return max + 1;
    }

    static Place place(List<Place> list, Integer seq) {
        for (Place p : list) if (seq != null && p.seq == seq) return p;
        return null;
    }

    Partner partner(int seq) {
        for (Partner p : partners) if (p.seq == seq) return p;
        return null;
    }

    Shop shop(int seq) {
        for (Shop s : shops) if (s.seq == seq) return s;
        return null;
    }

    Sale sale(int seq) {
        for (Sale s : sales) if (s.seq == seq) return s;
        return null;
    }

    /** All partners below p, at any depth. */
    List<Partner> descendants(Partner p) {
        List<Partner> out = new ArrayList<>();
        for (Partner c : partners) {
            if (c.parent == p.seq) {
                out.add(c);
                out.addAll(descendants(c));
            }
        }
        return out;
    }

    /** Packages sold or on order: sales that are neither canceled nor refunded. */
    static boolean counts(Sale s) {
        return "registered".equals(s.status) || "completed".equals(s.status);
    }
}
