// Stand-in for the SPODS backend (Albatross API), which can't be had: a small HTTP server on 127.0.0.1 that serves
// every AlbatrossService route the app calls (base URL http://127.0.0.1:<port>/api/), in the shapes of
// shared/spec/api.md, computed from an in-memory Store seeded from seed.json. SMS is not rebuilt: verification codes
// are written to stdout and kept for lastCode(). Payments are not rebuilt: a sale's payment code is a QR-code PNG
// served by this server, and sales stay unpaid.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import stubs.Store.Partner;
import stubs.Store.Sale;
import stubs.Store.Shop;

public class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern SEQ_PATH = Pattern.compile("(shops|sales)/(\\d+)(/[a-z-]+)?");

    private final HttpServer http;
    private final Random random = new Random();
    private Store store;
    private final Map<String, Integer> tokens = new HashMap<>();   // access token -> partner seq
    private final Map<String, String> codes = new HashMap<>();     // phone -> verification code last issued
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>()); // "GET /api/...?..."

    /** A non-200 answer: {"status":code,"message":message}. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::handle);
        http.createContext("/payment-codes/", this::paymentCode);
        reset();
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[StubServer] listening on " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** Reseeds the store from seed.json and forgets tokens, codes and requests. */
    public synchronized void reset() {
        store = Store.load();
        requests.clear();
        tokens.clear();
        codes.clear();
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public Store store() {
        return store;
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object body;
        try {
            body = route(ex.getRequestMethod(), ex.getRequestURI().getPath().substring("/api/".length()),
                    query(ex.getRequestURI().getRawQuery()), ex);
        } catch (Fail f) {
            code = f.code;
            body = map("status", f.code, "message", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = map("status", 500, "message", String.valueOf(e));
        }
        System.out.println("[StubServer] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(String method, String path, Map<String, String> q, HttpExchange ex) {
        String route = method + " " + path;
        switch (route) {
            case "POST v2/login/password": {
                JsonObject b = body(ex);
                Partner p = partnerByPhone(b.get("country").getAsInt(), b.get("phone_num").getAsString());
                if (p == null || !p.password.equals(b.get("password").getAsString())) {
                    throw new Fail(400, "Wrong phone number or password");
                }
                return login(p);
            }
            case "POST v2/login/code": {
                JsonObject b = body(ex);
                return loginByCode(b.get("country").getAsInt(), b.get("phone_num").getAsString(),
                        b.get("code").getAsString());
            }
            case "POST phone-num-certifications/sp/login":
            case "POST phone-num-certifications/sp/find-pw":
                return sendCode(Integer.parseInt(q.get("country")), q.get("phone_num"));
            case "POST phone-num-certifications/sp/find-pw/validate":
                return loginByCode(Integer.parseInt(q.get("country")), q.get("phone_num"), q.get("code"));
            case "GET locations/countries":
                return ok(map("data", places(store.countries, 0)));
        }

        Partner me = caller(ex);
        switch (route) {
            case "POST v2/change-password/token": {
                JsonObject b = body(ex);
                if (!b.get("new_password").getAsString().equals(b.get("new_password_conf").getAsString())) {
                    throw new Fail(400, "The new passwords do not match");
                }
                me.password = b.get("new_password").getAsString();
                return ok(map());
            }
            case "PATCH me/change-password": {
                JsonObject b = body(ex);
                if (!me.password.equals(b.get("password").getAsString())) {
                    throw new Fail(400, "The current password is wrong");
                }
                if (!b.get("new_password").getAsString().equals(b.get("new_password_conf").getAsString())) {
                    throw new Fail(400, "The new passwords do not match");
                }
                me.password = b.get("new_password").getAsString();
                return ok(map());
            }
            case "GET me":
                return ok(partnerJson(me));
            case "GET locations/provinces":
                return ok(map("data", places(store.provinces, intParam(q, "country", 0))));
            case "GET locations/cities":
                return ok(map("data", places(store.cities, intParam(q, "province", 0))));
            case "GET locations/areas":
                return ok(map("data", places(store.areas, intParam(q, "city", 0))));
            case "GET shop-categories":
                return ok(map("data", places(store.shop_categories, -1)));
            case "GET points/brief": {
                int reserved = 0, usable = 0;
                for (Store.Reserved r : store.reserved_points) if (r.partner == me.seq) reserved += r.total_point;
                for (Store.Usable u : store.usable_points) if (u.partner == me.seq) usable += u.io * u.point;
                return ok(map("reserved_point", reserved, "usable_point", usable));
            }
            case "GET points/reserved":
                return ok(page(reservedJson(me), q, "points/reserved?"));
            case "GET points/usable":
                return ok(usablePage(me, q));
            case "GET packages": {
                List<Object> list = new ArrayList<>();
                for (Store.Pkg p : store.packages) {
                    if (p.partner == me.seq) list.add(map("seq", p.seq, "created_at", p.created_at));
                }
                return ok(page(list, q, "packages?"));
            }
            case "GET sales/brief": {
                int curr = 0, sold = 0;
                for (Store.Pkg p : store.packages) if (p.partner == me.seq) curr++;
                for (Sale s : store.sales) if (s.partner == me.seq && Store.counts(s)) sold += s.total_quantity;
                return ok(map("curr_cnt", curr, "sold_cnt", sold));
            }
            case "GET sales": {
                List<Object> list = new ArrayList<>();
                for (Sale s : newestFirst(store.sales)) if (s.partner == me.seq) list.add(saleJson(s));
                return ok(page(list, q, "sales?"));
            }
            case "POST sales":
                return ok(createSale(me, body(ex)));
            case "GET shops": {
                List<Object> list = new ArrayList<>();
                for (Shop s : newestFirst(store.shops)) if (s.partner == me.seq) list.add(shopJson(s));
                return ok(page(list, q, "shops?"));
            }
            case "POST shops": {
                JsonObject b = body(ex);
                Shop s = new Shop();
                s.partner = me.seq;
                s.owner_name = b.get("owner_name").getAsString();
                s.password = b.get("password").getAsString();
                s.created_at = now();
                fillShop(s, b);
                if (s.shop_category == null) throw new Fail(400, "Choose a shop category");
                s.seq = Store.nextSeq(store.shops);
                s.id = String.format("SH%04d", s.seq);
                store.shops.add(s);
                return ok(shopJson(s));
            }
            case "POST shops/check-owner-phone-num":
                if (shopByOwnerPhone(body(ex).get("owner_phone_num").getAsString()) != null) {
                    throw new Fail(400, "The owner phone number is already used");
                }
                return ok(map());
            case "GET sales-partners/brief": {
                Partner scope = scope(me, q);
                int cities = 0, areas = 0;
                List<Partner> below = store.descendants(scope);
                for (Partner p : below) {
                    if ("D".equals(p.type)) cities++;
                    if ("A".equals(p.type)) areas++;
                }
                return ok(map("city_count", cities, "area_count", areas, "child_count", below.size(),
                        "province", placeJson(store.provinces, scope.province),
                        "city", placeJson(store.cities, scope.city), "area", placeJson(store.areas, scope.area)));
            }
            case "GET sales-partners": {
                String type = target(q.get("target"));
                Partner scope = scope(me, q);
                if ("S".equals(scope.type)) scope = store.partner(scope.parent); // an S's colleagues: its A's sellers
                List<Object> list = new ArrayList<>();
                for (Partner p : store.descendants(scope)) {
                    if (p.type.equals(type)) {
                        list.add(map("seq", p.seq, "partner_id", p.id, "name", p.name, "type", p.type,
                                "child_count", store.descendants(p).size()));
                    }
                }
                StringBuilder url = new StringBuilder("sales-partners?target=" + q.get("target") + "&");
                if (q.containsKey("city")) url.append("city=").append(q.get("city")).append("&");
                if (q.containsKey("area")) url.append("area=").append(q.get("area")).append("&");
                return ok(page(list, q, url.toString()));
            }
        }

        Matcher m = SEQ_PATH.matcher(path);
        if (m.matches()) {
            int seq = Integer.parseInt(m.group(2));
            String what = method + " " + m.group(1) + (m.group(3) == null ? "" : m.group(3));
            if (m.group(1).equals("shops")) {
                Shop shop = store.shop(seq);
                if (shop == null || shop.partner != me.seq) throw new Fail(404, "Not Found");
                switch (what) {
                    case "PUT shops":
                        fillShop(shop, body(ex));
                        return ok(shopJson(shop));
                    case "GET shops/sales": {
                        List<Object> list = new ArrayList<>();
                        for (Sale s : newestFirst(store.sales)) if (s.shop == seq) list.add(saleJson(s));
                        Map<String, Object> page = page(list, q, "shops/" + seq + "/sales?");
                        page.put("data", map("shop", shopJson(shop), "sales", page.get("data")));
                        return ok(page);
                    }
                }
            } else {
                Sale sale = store.sale(seq);
                if (sale == null || sale.partner != me.seq) throw new Fail(404, "Not Found");
                switch (what) {
                    case "GET sales":
                        return ok(saleJson(sale));
                    case "POST sales/cancel":
                        unpaid(sale);
                        sale.status = "canceled";
                        sale.pay_status = "canceled";
                        sale.updated_at = now();
                        return ok(saleJson(sale));
                    case "POST sales/payment-code": {
                        unpaid(sale);
                        sale.payment_type = body(ex).get("payment_type").getAsString();
                        sale.updated_at = now();
                        Map<String, Object> data = saleJson(sale);
                        data.put("payment_code_image_file", map("url", paymentUrl(sale)));
                        return ok(data);
                    }
                }
            }
        }
        throw new Fail(404, "Not Found");
    }

    // ---------------------------------------------------------------- auth and logins

    private Partner caller(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Integer seq = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer", "").trim());
        if (seq == null) throw new Fail(401, "Unauthorized");
        return store.partner(seq);
    }

    private Partner partnerByPhone(int country, String phone) {
        for (Partner p : store.partners) if (p.country == country && p.phone_num.equals(phone)) return p;
        return null;
    }

    private Object sendCode(int country, String phone) {
        if (partnerByPhone(country, phone) == null) throw new Fail(400, "This phone number is not registered");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[StubServer] verification code for " + phone + ": " + code);
        return ok(map());
    }

    private Object loginByCode(int country, String phone, String code) {
        Partner p = partnerByPhone(country, phone);
        if (p == null || code == null || !code.equals(codes.get(phone))) {
            throw new Fail(400, "Wrong verification code");
        }
        codes.remove(phone);
        return login(p);
    }

    private Object login(Partner p) {
        String access = UUID.randomUUID().toString();
        tokens.put(access, p.seq);
        return ok(map("token", map("access_token", access, "refresh_token", UUID.randomUUID().toString(),
                "token_type", "Bearer"), "partner", partnerJson(p)));
    }

    /** The scope of sales-partners calls: the partner given as city or area, else the caller; only within the caller's tree. */
    private Partner scope(Partner me, Map<String, String> q) {
        String given = q.containsKey("city") ? q.get("city") : q.get("area");
        if (given == null) return me;
        Partner p = store.partner(Integer.parseInt(given));
        if (p == null || (p != me && !store.descendants(me).contains(p))) throw new Fail(404, "Not Found");
        return p;
    }

    private static String target(String target) {
        if ("distributor".equals(target)) return "D";
        if ("agency".equals(target)) return "A";
        if ("seller".equals(target)) return "S";
        throw new Fail(400, "Unknown target: " + target);
    }

    // ---------------------------------------------------------------- shops and sales

    private void fillShop(Shop s, JsonObject b) {
        Store.Place province = Store.place(store.provinces, b.get("province").getAsInt());
        Store.Place city = Store.place(store.cities, b.get("city").getAsInt());
        Store.Place area = Store.place(store.areas, b.get("area").getAsInt());
        if (province == null || city == null || area == null || city.parent != province.seq
                || area.parent != city.seq) {
            throw new Fail(400, "Unknown province, city or area");
        }
        String phone = b.get("owner_phone_num").getAsString();
        Shop other = shopByOwnerPhone(phone);
        if (other != null && other != s) throw new Fail(400, "The owner phone number is already used");
        if (b.has("shop_category")) {
            if (Store.place(store.shop_categories, b.get("shop_category").getAsInt()) == null) {
                throw new Fail(400, "Unknown shop category");
            }
            s.shop_category = b.get("shop_category").getAsInt();
        }
        s.name = b.get("name").getAsString();
        s.owner_phone_num = phone;
        s.country = province.parent;
        s.province = province.seq;
        s.city = city.seq;
        s.area = area.seq;
        s.address_detail = b.get("address_detail").getAsString();
    }

    private Shop shopByOwnerPhone(String phone) {
        for (Shop s : store.shops) if (s.owner_phone_num.equals(phone)) return s;
        return null;
    }

    /** createSales sends yuan; the store keeps fen. */
    private Map<String, Object> createSale(Partner me, JsonObject b) {
        Shop shop = store.shop(b.get("shop").getAsInt());
        if (shop == null || shop.partner != me.seq) throw new Fail(400, "Unknown shop");
        if (b.get("total_qty").getAsInt() < 1) throw new Fail(400, "The quantity must be at least 1");
        Sale s = new Sale();
        s.seq = Store.nextSeq(store.sales);
        s.partner = me.seq;
        s.shop = shop.seq;
        s.status = "registered";
        s.pay_status = "unpaid";
        s.payment_type = b.get("payment_type").getAsString();
        s.total_quantity = b.get("total_qty").getAsInt();
        s.discount_price = b.get("discount_price").getAsInt() * 100;
        s.total_sales_price = b.get("total_sales_price").getAsInt() * 100;
        s.total_shipping_price = b.get("total_shipping_price").getAsInt() * 100;
        s.hq_shipping_price = b.get("hq_shipping_price").getAsInt() * 100;
        s.shipping_price = b.get("shipping_price").getAsInt() * 100;
        s.total_price = b.get("total_price").getAsInt() * 100;
        s.created_at = now();
        s.updated_at = s.created_at;
        store.sales.add(s);
        Map<String, Object> data = saleJson(s);
        data.put("payment_code_image_file", map("url", paymentUrl(s)));
        return data;
    }

    private static void unpaid(Sale s) {
        if (!"registered".equals(s.status) || !"unpaid".equals(s.pay_status)) {
            throw new Fail(400, "The sale is not waiting for payment");
        }
    }

    private String paymentUrl(Sale s) {
        return "http://127.0.0.1:" + port() + "/payment-codes/" + s.seq + ".png";
    }

    /** GET /payment-codes/<seq>.png: a QR code of a payment string holding the sale's seq and amount (fen). */
    private synchronized void paymentCode(HttpExchange ex) throws IOException {
        Matcher m = Pattern.compile("/payment-codes/(\\d+)\\.png").matcher(ex.getRequestURI().getPath());
        Sale s = m.matches() ? store.sale(Integer.parseInt(m.group(1))) : null;
        if (s == null) {
            send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String text = "spods-pay:" + s.payment_type + "?sale=" + s.seq + "&amount=" + s.total_price;
        try {
            BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < bits.getWidth(); x++) {
                for (int y = 0; y < bits.getHeight(); y++) img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // ---------------------------------------------------------------- JSON shapes

    private Map<String, Object> partnerJson(Partner p) {
        return map("name", p.name, "id", p.id, "phone_num", p.phone_num, "gender", p.gender,
                "bank_account", p.bank_account, "bank_account_owner", p.bank_account_owner,
                "sales_partners", Collections.singletonList(map("seq", p.seq, "type", p.type, "partner_id", p.id,
                        "premium", p.premium, "country", placeJson(store.countries, p.country),
                        "province", placeJson(store.provinces, p.province),
                        "city", placeJson(store.cities, p.city), "area", placeJson(store.areas, p.area))));
    }

    private Map<String, Object> shopJson(Shop s) {
        int quantity = 0;
        for (Sale sale : store.sales) if (sale.shop == s.seq && Store.counts(sale)) quantity += sale.total_quantity;
        return map("seq", s.seq, "id", s.id, "name", s.name, "owner_name", s.owner_name,
                "owner_phone_num", s.owner_phone_num, "address_detail", s.address_detail,
                "country", placeJson(store.countries, s.country), "province", placeJson(store.provinces, s.province),
                "city", placeJson(store.cities, s.city), "area", placeJson(store.areas, s.area),
                "shop_category", placeJson(store.shop_categories, s.shop_category),
                "buying_total_quantity", quantity, "total_quantity", quantity, "created_at", s.created_at);
    }

    private Map<String, Object> saleJson(Sale s) {
        Shop shop = store.shop(s.shop);
        return map("seq", s.seq, "shop", map("seq", shop.seq, "id", shop.id, "name", shop.name),
                "status", s.status, "pay_status", s.pay_status, "payment_type", s.payment_type,
                "total_quantity", s.total_quantity, "discount_price", s.discount_price,
                "total_sales_price", s.total_sales_price, "total_shipping_price", s.total_shipping_price,
                "hq_shipping_price", s.hq_shipping_price, "shipping_price", s.shipping_price,
                "total_price", s.total_price, "created_at", s.created_at,
                "updated_at", s.updated_at == null ? s.created_at : s.updated_at);
    }

    private List<Object> reservedJson(Partner me) {
        List<Store.Reserved> mine = new ArrayList<>();
        for (Store.Reserved r : store.reserved_points) if (r.partner == me.seq) mine.add(r);
        mine.sort(Comparator.comparing((Store.Reserved r) -> r.created_at).reversed());
        List<Object> list = new ArrayList<>();
        for (Store.Reserved r : mine) {
            list.add(map("seq", r.seq, "sales_partner", r.partner, "type", r.type,
                    "recommendee_type", r.recommendee_type, "total_point", r.total_point,
                    "total_point_dc", r.total_point_dc, "total_point_ac", r.total_point_ac,
                    "is_by_oneself", r.is_by_oneself, "created_at", r.created_at));
        }
        return list;
    }

    /** One page of the caller's usable points, newest first, grouped by created_date. */
    private Map<String, Object> usablePage(Partner me, Map<String, String> q) {
        List<Store.Usable> mine = new ArrayList<>();
        for (Store.Usable u : store.usable_points) if (u.partner == me.seq) mine.add(u);
        mine.sort(Comparator.comparing((Store.Usable u) -> u.created_at).reversed());
        Map<String, Object> page = page(new ArrayList<Object>(mine), q, "points/usable?");
        Map<String, List<Object>> days = new LinkedHashMap<>();
        for (Object o : (List<?>) page.get("data")) {
            Store.Usable u = (Store.Usable) o;
            String date = u.created_at.split(" ")[0];
            days.computeIfAbsent(date, d -> new ArrayList<>()).add(map("seq", u.seq, "sales_partner", u.partner,
                    "io", u.io, "point", u.point, "period", u.period, "remain_period", u.remain_period,
                    "reserved_at", u.reserved_at, "created_at", u.created_at, "created_date", date,
                    "updated_at", u.created_at));
        }
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, List<Object>> d : days.entrySet()) {
            groups.add(map("created_date", d.getKey(), "data", d.getValue()));
        }
        page.put("data", groups);
        return page;
    }

    /** {total_cnt, next_url, data}: next_url is the next page's URL, null on the last page. */
    private Map<String, Object> page(List<Object> all, Map<String, String> q, String url) {
        int offset = intParam(q, "offset", 0), limit = intParam(q, "limit", 20);
        int end = Math.min(all.size(), offset + limit);
        String next = end < all.size() ? baseUrl() + url + "offset=" + end + "&limit=" + limit : null;
        return map("total_cnt", all.size(), "next_url", next,
                "data", new ArrayList<>(all.subList(Math.min(offset, end), end)));
    }

    /** The places under parent (-1: all), as {seq, name, name_zh[, calling_code]}. */
    private static List<Object> places(List<Store.Place> list, int parent) {
        List<Object> out = new ArrayList<>();
        for (Store.Place p : list) if (parent == -1 || p.parent == parent) out.add(placeJson(list, p.seq));
        return out;
    }

    private static Map<String, Object> placeJson(List<Store.Place> list, Integer seq) {
        Store.Place p = Store.place(list, seq);
        if (p == null) return null;
        return p.calling_code == null ? map("seq", p.seq, "name", p.name, "name_zh", p.name_zh)
                : map("seq", p.seq, "calling_code", p.calling_code, "name", p.name, "name_zh", p.name_zh);
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    // ---------------------------------------------------------------- plumbing

    private static Map<String, Object> ok(Object data) {
        return map("status", 200, "message", "ok", "data", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject body(HttpExchange ex) {
        JsonElement e = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
        if (!e.isJsonObject()) throw new Fail(400, "A JSON object body is required");
        return e.getAsJsonObject();
    }

    private static int intParam(Map<String, String> q, String key, int dflt) {
        return q.containsKey(key) ? Integer.parseInt(q.get(key)) : dflt;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            try {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
