// Backend stand-in: stands in for the app's remote backend (the read/write "cmd" interfaces, the
// upload interface and the picture host). In-memory store loaded from data.json beside this file.
// Run: java backend.Server [port]; tests: Server s = Server.start(0); s.url(); s.stop().
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Server {
    private final HttpServer http;
    private final JSONObject db;
    private final Map<String, byte[]> files = new HashMap<>();
    private int seq = 3000;
    private String userKey;
    private static final Comparator<JSONObject> NEWEST = Comparator.comparingLong((JSONObject o) -> millis(o.getString("addTime"))).reversed();

    static class Err extends RuntimeException {
        final String code;

        Err(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private Server(int port) throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(
                System.getProperty("backend.data", "stubs/server/backend/data.json"))), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String path = ex.getRequestURI().getPath();
        byte[] in = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] f = path.startsWith("/img/") ? png(path) : files.get(path);
                reply(ex, f == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", f == null ? new byte[0] : f);
            } else if (type.startsWith("multipart/")) {
                reply(ex, 200, "text/plain", (base + upload(in, type)).getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject req = JSON.parseObject(new String(in, StandardCharsets.UTF_8));
                JSONObject data = req.getJSONObject("data") == null ? new JSONObject() : req.getJSONObject("data");
                userKey = req.getString("userKey") == null || req.getString("userKey").isEmpty() ? data.getString("userKey") : req.getString("userKey");
                JSONObject out = new JSONObject();
                try {
                    Method m = getClass().getDeclaredMethod(req.getString("service") + "_" + req.getString("method"), JSONObject.class);
                    out.put("result", m.invoke(this, data));
                    out.put("resultcode", "0");
                    out.put("resultdesc", "成功");
                } catch (NoSuchMethodException e) {
                    reply(ex, 404, "text/plain", ("no such method " + req.getString("service") + "/" + req.getString("method")).getBytes(StandardCharsets.UTF_8));
                    return;
                } catch (InvocationTargetException e) {
                    if (!(e.getCause() instanceof Err)) {
                        throw e.getCause();
                    }
                    out.put("resultcode", ((Err) e.getCause()).code);
                    out.put("resultdesc", e.getCause().getMessage());
                }
                String s = JSON.toJSONString(out).replace("\"/img/", "\"" + base + "/img/");
                reply(ex, 200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = is.read(b)) > 0; ) {
            bo.write(b, 0, n);
        }
        return bo.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** Keeps the first file part of a multipart body; answers the path it is served at. */
    private String upload(byte[] in, String type) {
        String s = new String(in, StandardCharsets.ISO_8859_1), boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        int start = s.indexOf("\r\n\r\n", s.indexOf(boundary)) + 4, end = s.indexOf("\r\n" + boundary, start);
        int fn = s.indexOf("filename=\""), dot = s.lastIndexOf('.', s.indexOf('"', fn + 10));
        String name = "/files/" + (++seq) + (fn >= 0 && dot > fn ? s.substring(dot, s.indexOf('"', fn + 10)) : "");
        files.put(name, s.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        return name;
    }

    /**
     * Every /img/ path, whether or not it names a stored picture, answers a plain 64x64 square
     * whose hue comes from the low 8 bits of the path's hashCode; uploads are kept apart, under
     * /files/.
     */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f)));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    // ---- helpers ----

    private static List<JSONObject> objs(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    private List<JSONObject> all(String key) {
        return objs(db.getJSONArray(key));
    }

    private JSONObject find(String key, String idKey, String id, String desc) {
        for (JSONObject o : all(key)) {
            if (o.getString(idKey).equals(id)) {
                return o;
            }
        }
        if (desc != null) {
            throw new Err("1001", desc);
        }
        return null;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static BigDecimal dec(Object o) {
        return o == null || o.toString().isEmpty() ? BigDecimal.ZERO : new BigDecimal(o.toString());
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String now(String fmt, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat(fmt).format(c.getTime());
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Page of a list by data.page (from 1) and data.pageSize: {listKey: [...], count: total}. */
    private static JSONObject page(List<JSONObject> l, JSONObject d, String listKey, int size) {
        int p = Math.max(1, d.getIntValue("page")), s = d.getIntValue("pageSize") > 0 ? d.getIntValue("pageSize") : size;
        return obj(listKey, new JSONArray(new ArrayList<Object>(l.subList(Math.min((p - 1) * s, l.size()), Math.min(p * s, l.size())))), "count", l.size());
    }

    /** Coordinates {longitude, latitude} from two data keys, or null when not given. */
    private static double[] at(JSONObject d, String lng, String lat) {
        return d.getString(lng) == null || d.getString(lng).isEmpty() || d.getString(lat) == null
                ? null : new double[]{d.getDoubleValue(lng), d.getDoubleValue(lat)};
    }

    /** Haversine distance in metres, -1 when a position is missing. */
    private static long metres(double[] a, double[] b) {
        if (a == null || b == null) {
            return -1;
        }
        double p1 = Math.toRadians(a[1]), p2 = Math.toRadians(b[1]), dp = p2 - p1, dl = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    private static String dist(long m) {
        return m < 0 ? "" : String.valueOf(m);
    }

    private JSONObject user() {
        JSONObject u = userOrNull();
        if (u == null) {
            throw new Err("9999", "请先登录");
        }
        return u;
    }

    private JSONObject userOrNull() {
        return userKey == null || !userKey.startsWith("u") ? null : find("users", "phone", userKey.substring(1), null);
    }

    private static boolean member(JSONObject u) {
        return u != null && u.getString("memberEndTime").compareTo(now("yyyy-MM-dd", 0)) >= 0;
    }

    private static JSONObject userInfo(JSONObject u) {
        return obj("userKey", "u" + u.getString("phone"), "nickName", u.getString("nickName"), "headPortrait", u.getString("headPortrait"),
                "isMember", member(u) ? "1" : "0", "memberEndTime", member(u) ? u.getString("memberEndTime") : "");
    }

    /** Seckill session states by the time of day: "1" past, "2" running, "3" to come. */
    private String sessionStatus(String time) {
        List<Object> s = db.getJSONObject("seckill").getJSONArray("sessions");
        String t = now("HH:mm", 0);
        int run = 0;
        for (int i = 0; i < s.size(); i++) {
            if (s.get(i).toString().compareTo(t) <= 0) {
                run = i;
            }
        }
        int i = s.indexOf(time);
        return i < run ? "1" : i == run ? "2" : "3";
    }

    /** A goods row as the lists send it, with the values that depend on the time and the user. */
    private JSONObject goods(JSONObject g, JSONObject u) {
        JSONObject o = (JSONObject) g.clone();
        String st = g.getString("sessionTime");
        o.put("sessionStatus", st == null ? "2" : sessionStatus(st));
        o.put("isSeckill", st != null && "2".equals(o.getString("sessionStatus")) ? "1" : "0");
        o.put("isForSale", g.getString("isForSale") == null ? "1" : g.getString("isForSale"));
        o.put("firstTypeName", find("types", "typeId", g.getString("firstTypeId"), "").getString("typeName"));
        o.put("seckillPrice", st == null ? g.get("price") : g.get("seckillPrice"));
        if (g.getString("presaleDays") != null) {
            o.put("presaleDeliveryTime", now("yyyy-MM-dd", g.getIntValue("presaleDays")) + " 10:00:00");
            o.put("endTime", now("yyyy-MM-dd", g.getIntValue("presaleDays") - 1) + " 20:00:00");
        }
        BigDecimal op = dec(g.get("originalPrice"));
        o.put("discountAmount", money(op.subtract(dec(g.get("price")))));
        o.put("discountRate", money(dec(g.get("price")).multiply(BigDecimal.TEN).divide(op, 1, RoundingMode.HALF_UP)));
        if (g.getString("priceNewUser") != null && (u == null || "1".equals(u.getString("newUser")))) {
            o.put("goodsYNewUserId", "N" + g.getString("goodsId"));
            o.put("discountAmountNewUser", money(op.subtract(dec(g.get("priceNewUser")))));
            o.put("discountRateNewUser", money(dec(g.get("priceNewUser")).multiply(BigDecimal.TEN).divide(op, 1, RoundingMode.HALF_UP)));
        } else {
            o.remove("priceNewUser");
        }
        return o;
    }

    /** Goods passing the filter, ordered by hot rank (unranked after, by id). */
    private List<JSONObject> goodsWhere(java.util.function.Predicate<JSONObject> f) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject u = userOrNull();
        for (JSONObject g : all("goods")) {
            if (!"0".equals(g.getString("isForSale")) && f.test(g)) {
                l.add(goods(g, u));
            }
        }
        l.sort(Comparator.comparingInt((JSONObject g) -> g.getString("hotSaleSort") == null ? 999 : g.getIntValue("hotSaleSort"))
                .thenComparing(g -> g.getString("goodsId")));
        return l;
    }

    private List<JSONObject> types(String level) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : all("types")) {
            if ("0".equals(t.getString("parentId")) == "1".equals(level)) {
                l.add(t);
            }
        }
        return l;
    }

    private static String deliveryTime() {
        return "预计今天" + now("HH", 0) + ":59前送达";
    }

    private static String canPickTime(JSONObject p) {
        return now("yyyy-MM-dd", 1) + " " + p.getString("pickTime");
    }

    private static double[] pos(JSONObject o) {
        return new double[]{o.getDoubleValue("longitude"), o.getDoubleValue("latitude")};
    }

    private JSONObject point(JSONObject p, double[] from) {
        JSONObject o = (JSONObject) p.clone();
        o.put("distance", dist(metres(from, pos(p))));
        o.put("canPickTime", canPickTime(p));
        return o;
    }

    private List<JSONObject> points(double[] from, String keyword, String except) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : all("points")) {
            if (!p.getString("pickupPointId").equals(except) && (keyword == null || (p.getString("name") + p.getString("address")).contains(keyword))) {
                l.add(point(p, from));
            }
        }
        l.sort(Comparator.comparingLong(p -> metres(from, pos(p))));
        return l;
    }

    private JSONObject pickupInfo(double[] from) {
        JSONObject p = points(from, null, null).get(0);
        return obj("shopPicture", p.get("logo"), "shopName", p.get("name"), "shopAddress", p.get("address"), "poindId", p.get("pickupPointId"),
                "canPickTime", p.get("canPickTime"), "distance", p.get("distance"));
    }

    /** Freight by the shop's rule "km,price;..." for a distance in metres, as the app works it out: the price of the
     *  first limit above the distance, else the first price (so also for no distance, -1); null beyond the last limit. */
    private String freight(long m) {
        String[] rules = db.getJSONObject("shop").getString("freightRule").split(";");
        if (m > Double.parseDouble(rules[rules.length - 1].split(",")[0]) * 1000) {
            return null;
        }
        for (String r : rules) {
            if (Double.parseDouble(r.split(",")[0]) * 1000 > m) {
                return r.split(",")[1];
            }
        }
        return rules[0].split(",")[1];
    }

    private JSONObject order(String id, String kind) {
        user();
        JSONObject o = find("orders", "orderId", id, "订单不存在");
        if (!o.getString("userKey").equals(userKey) || kind != null && !kind.equals(o.getString("kind"))) {
            throw new Err("1001", "订单不存在");
        }
        payRemain(o);
        return o;
    }

    /** Seconds left to pay an unpaid order (15 minutes); closes it when the time is up. */
    private long payRemain(JSONObject o) {
        // No method here moves an order out of status 1 except cancelling or this timeout, so a
        // new order stays unpaid until it closes after 900 seconds; paid, delivered and refundable
        // states come only from the loaded data.
        long s = "1".equals(o.getString("orderStatus")) ? 900 - (System.currentTimeMillis() - millis(o.getString("addTime"))) / 1000 : 0;
        if (s <= 0 && "1".equals(o.getString("orderStatus"))) {
            close(o);
        }
        return Math.max(0, s);
    }

    /** Cancels an order: stock, sales and the balance used go back. */
    private void close(JSONObject o) {
        o.put("orderStatus", "5");
        for (JSONObject r : objs(o.getJSONArray("goods"))) {
            JSONObject g = find("goods", "goodsId", r.getString("goodsId"), null);
            g.put("qty", String.valueOf(g.getIntValue("qty") + r.getIntValue("quantity")));
            g.put("saleCount", String.valueOf(g.getIntValue("saleCount") - r.getIntValue("quantity")));
        }
        JSONObject u = find("users", "phone", o.getString("userKey").substring(1), null);
        u.put("balance", money(dec(u.get("balance")).add(dec(o.get("balanceDeduction")))));
    }

    private JSONObject unpaid(JSONObject d) {
        JSONObject o = order(d.getString("orderId"), null);
        if (!"1".equals(o.getString("orderStatus"))) {
            throw new Err("1001", "订单已支付或已关闭");
        }
        return o;
    }

    /** What is left to pay after the balance used. */
    private static String due(JSONObject o) {
        return money(dec(o.get("totalAmount")).subtract(dec(o.get("balanceDeduction"))));
    }

    private JSONObject newOrder(String kind) {
        JSONObject o = obj("orderId", String.valueOf(++seq), "kind", kind, "userKey", userKey, "orderStatus", "1",
                "addTime", now("yyyy-MM-dd HH:mm:ss", 0), "goods", new JSONArray(), "balanceDeduction", "0");
        o.put("orderCode", ("yx".equals(kind) ? "YX" : "VIP") + now("yyyyMMdd", 0) + seq);
        db.getJSONArray("orders").add(o);
        return o;
    }

    // ---- user, config ----

    Object user_loginByCode(JSONObject d) {
        String phone = d.getString("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Err("1001", "请输入正确的手机号");
        }
        if (d.getString("code") == null || d.getString("code").trim().isEmpty()) {
            throw new Err("1001", "请输入验证码");
        }
        JSONObject u = find("users", "phone", phone, null);
        if (u == null) {
            u = obj("phone", phone, "nickName", "用户" + phone.substring(7), "headPortrait", "/img/head.png", "memberEndTime", "",
                    "balance", "0", "newUser", "1", "coupons", new JSONArray(), "addresses", new JSONArray(), "invites", new JSONArray());
            db.getJSONArray("users").add(u);
        }
        return userInfo(u);
    }

    Object home_queryAppConfig(JSONObject d) {
        return db.getJSONObject("appConfig");
    }

    Object useraccount_queryUseBalance(JSONObject d) {
        return obj("toUpBalance", money(dec(user().get("balance"))));
    }

    Object address_queryUserAddress(JSONObject d) {
        double[] shop = at(d, "shopLongitude", "shopLatitude");
        shop = shop != null ? shop : pos(db.getJSONObject("shop"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : objs(user().getJSONArray("addresses"))) {
            JSONObject o = (JSONObject) a.clone();
            o.put("distance", dist(metres(shop, pos(a))));
            l.add(o);
        }
        return l;
    }

    // ---- goods ----

    Object goods_queryYXTypeList(JSONObject d) {
        return obj("list", types(d.getString("type")));
    }

    Object goods_queryYXGoodsForType(JSONObject d) {
        String t = d.getString("typeId"), key = "1".equals(d.getString("typeLevel")) ? "firstTypeId" : "secondTypeId";
        return page(goodsWhere(g -> t == null || t.isEmpty() || t.equals(g.getString(key))), d, "list", 10);
    }

    Object goods_checkYXCartGoods(JSONObject d) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject u = userOrNull();
        for (String id : String.valueOf(d.getString("goodsIds")).split(",")) {
            JSONObject g = find("goods", "goodsId", id, null);
            if (g != null && !l.contains(g)) {
                l.add(g);
            }
        }
        l.replaceAll(g -> goods(g, u));
        return obj("list", l);
    }

    Object goods_queryYxNewUserGoodsList(JSONObject d) {
        return page(goodsWhere(g -> g.getString("priceNewUser") != null), d, "list", 10);
    }

    Object goods_queryYxPreSaleGoodsList(JSONObject d) {
        return page(goodsWhere(g -> g.getString("presaleDays") != null), d, "list", 10);
    }

    Object goods_queryYXActivityInfo(JSONObject d) {
        JSONObject sk = db.getJSONObject("seckill");
        if (d.getString("activityId") != null && !d.getString("activityId").equals(sk.getString("activityId"))) {
            throw new Err("1001", "活动不存在");
        }
        JSONArray sessions = new JSONArray(), sessionGoods = new JSONArray();
        for (Object t : sk.getJSONArray("sessions")) {
            sessions.add(obj("sessionTime", t, "sessionStatus", sessionStatus(t.toString())));
            sessionGoods.add(obj("sessionTime", t, "sessionStatus", sessionStatus(t.toString()), "goodsList", goodsWhere(g -> t.equals(g.getString("sessionTime")))));
        }
        return obj("activityId", sk.get("activityId"), "sessionList", sessions, "sessionGoodsList", sessionGoods);
    }

    Object goods_yxPickupInfo(JSONObject d) {
        return obj("canDeliveryTime", deliveryTime());
    }

    // ---- home ----

    private List<JSONObject> seckillNow() {
        return goodsWhere(g -> g.getString("sessionTime") != null && "2".equals(sessionStatus(g.getString("sessionTime"))));
    }

    Object home_queryYXHomeApp(JSONObject d) {
        List<JSONObject> columns = new ArrayList<>(), sk = seckillNow(), nu = goodsWhere(g -> g.getString("priceNewUser") != null),
                ps = goodsWhere(g -> g.getString("presaleDays") != null);
        for (JSONObject t : types("2")) {
            columns.add(obj("picture", t.get("picture"), "title", t.get("typeName"), "linkType", "1", "linkId", t.get("typeId")));
        }
        return obj("pickupInfo", pickupInfo(at(d, "userLongitude", "userLatitude")), "oneTypeList", types("1"), "appYxColumnList", columns,
                "activityInfo", obj("activityId", db.getJSONObject("seckill").get("activityId"), "count", String.valueOf(sk.size()), "goodsList", sk.subList(0, Math.min(3, sk.size()))),
                "newUserGoods", obj("count", String.valueOf(nu.size()), "newUserGoodsList", nu.subList(0, Math.min(3, nu.size()))),
                "preSaleGoods", obj("count", String.valueOf(ps.size()), "preSaleGoodsList", ps.subList(0, Math.min(3, ps.size()))));
    }

    Object home_queryHomePickupPoint(JSONObject d) {
        return pickupInfo(at(d, "userLongitude", "userLatitude"));
    }

    Object home_queryYxHomeLoopInfo(JSONObject d) {
        List<JSONObject> l = new ArrayList<>(), os = all("orders");
        os.sort(NEWEST);
        for (JSONObject o : os) {
            if ("yx".equals(o.getString("kind")) && l.size() < 5) {
                long min = (System.currentTimeMillis() - millis(o.getString("addTime"))) / 60000;
                String name = find("users", "phone", o.getString("userKey").substring(1), "").getString("nickName");
                l.add(obj("words", name.charAt(0) + "**" + (min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : "最近")
                        + "购买了" + o.getJSONArray("goods").getJSONObject(0).getString("goodsName")));
            }
        }
        return obj("list", l);
    }

    Object home_queryYxDispatchHome(JSONObject d) {
        JSONObject shop = (JSONObject) db.getJSONObject("shop").clone();
        long m = metres(at(d, "userLongitude", "userLatitude"), pos(shop));
        String[] rules = shop.getString("freightRule").split(";");
        String fr = freight(m);
        shop.put("distance", dist(m));
        shop.put("freight", fr != null ? fr : rules[rules.length - 1].split(",")[1]);
        int n = shop.getIntValue("orderCount");
        for (JSONObject o : all("orders")) {
            n += "1".equals(o.getString("dispatchMode")) ? 1 : 0;
        }
        shop.put("orderCount", String.valueOf(n));
        List<JSONObject> tl = new ArrayList<>();
        for (JSONObject t : types("2")) {
            tl.add(obj("typeId", t.get("typeId"), "typeName", t.get("typeName")));
        }
        return obj("shopInfo", shop, "typeList", tl, "actGoodsList", seckillNow());
    }

    Object home_allHomeSearch(JSONObject d) {
        String k = d.getString("searchValue") == null ? "" : d.getString("searchValue").trim();
        return page(goodsWhere(g -> (g.getString("goodsName") + g.getString("goodsSpec")).contains(k)), d, "oneList", 10);
    }

    // ---- pickup points ----

    Object address_queryRecommPoint(JSONObject d) {
        return page(points(at(d, "longitude", "latitude"), null, d.getString("pickupPointId")), d, "list", 10);
    }

    Object address_serachPoint(JSONObject d) {
        return page(points(at(d, "longitude", "latitude"), d.getString("searchValue") == null ? "" : d.getString("searchValue").trim(), null), d, "list", 10);
    }

    // ---- community orders ----

    Object yxOrder_newOrderByYx(JSONObject d) {
        JSONObject u = user();
        List<JSONObject> items = objs(d.getJSONArray("goodsList"));
        if (items.isEmpty()) {
            throw new Err("1001", "请选择要下单的商品");
        }
        boolean delivery = "1".equals(d.getString("dispatchMode")), newUsed = false;
        BigDecimal total = BigDecimal.ZERO, orig = BigDecimal.ZERO;
        JSONArray rows = new JSONArray();
        Map<String, Integer> want = new HashMap<>();
        for (JSONObject it : items) {
            JSONObject g = find("goods", "goodsId", it.getString("goodsId"), "商品不存在"), go = goods(g, u);
            int n = it.getIntValue("cartNum") > 0 ? it.getIntValue("cartNum") : it.getIntValue("quantity");
            if (n <= 0 || "0".equals(go.getString("isForSale"))) {
                throw new Err("1001", g.getString("goodsName") + "已下架或数量有误");
            }
            BigDecimal unit = dec("1".equals(go.getString("isSeckill")) ? go.get("seckillPrice") : go.get("price")), amount = unit.multiply(BigDecimal.valueOf(n));
            if (it.getBooleanValue("enableNewUser") && go.getString("priceNewUser") != null && !newUsed) {
                newUsed = true;
                unit = dec(go.get("priceNewUser"));
                amount = amount.subtract(dec(go.get("price"))).add(unit);
            }
            want.merge(g.getString("goodsId"), n, Integer::sum);
            total = total.add(amount);
            orig = orig.add(dec(g.get("originalPrice")).multiply(BigDecimal.valueOf(n)));
            rows.add(obj("goodsId", g.get("goodsId"), "goodsName", g.get("goodsName"), "goodsPicture", g.get("goodsImg"), "spec", g.get("goodsSpec"),
                    "price", money(unit), "quantity", String.valueOf(n), "num", String.valueOf(n), "goodsAmount", money(amount)));
        }
        for (Map.Entry<String, Integer> e : want.entrySet()) {
            JSONObject g = find("goods", "goodsId", e.getKey(), "");
            int bought = 0, limit = g.getIntValue("limitedNumber");
            for (JSONObject o : all("orders")) {
                if (userKey.equals(o.getString("userKey")) && !"5".equals(o.getString("orderStatus")) && o.getString("addTime").startsWith(now("yyyy-MM-dd", 0))) {
                    for (JSONObject r : objs(o.getJSONArray("goods"))) {
                        bought += e.getKey().equals(r.getString("goodsId")) ? r.getIntValue("quantity") : 0;
                    }
                }
            }
            if (g.getIntValue("qty") < e.getValue()) {
                throw new Err("1004", g.getString("goodsName") + "库存不足");
            }
            if (limit >= 0 && bought + e.getValue() > limit) {
                throw new Err("1005", "抱歉，" + g.getString("goodsName") + "每日最多可购" + limit + "份");
            }
        }
        String fr = "0";
        JSONObject o = obj("dispatchMode", delivery ? "1" : "2", "addressId", d.getString("addressId"), "cneeName", d.getString("cneeName"),
                "cneeTel", d.getString("cneeTel"), "buyerRemark", d.getString("serviceRemark") == null ? "" : d.getString("serviceRemark"), "payWay", "", "isEvaluate", "0");
        if (delivery) {
            JSONObject a = null;
            for (JSONObject x : objs(u.getJSONArray("addresses"))) {
                a = x.getString("addressId").equals(d.getString("addressId")) ? x : a;
            }
            if (a == null) {
                throw new Err("1001", "请选择配送地址");
            }
            fr = freight(metres(pos(a), pos(db.getJSONObject("shop"))));
            if (fr == null) {
                throw new Err("1006", "该地址不在配送范围内");
            }
            o.putAll(obj("cneeAddress", a.getString("lbsName") + a.getString("houseNum"), "selectTime", deliveryTime()));
        } else {
            JSONObject p = find("points", "pickupPointId", d.getString("addressId"), "请选择提货地址");
            o.putAll(obj("pickupName", p.get("name"), "pickupAddress", p.get("address"), "pinkupLeader", p.get("pinkupLeader"),
                    "pinkupTel", p.get("pinkupTel"), "selectTime", canPickTime(p), "cneeAddress", ""));
        }
        if (dec(d.get("freight")).compareTo(dec(fr)) != 0) {
            throw new Err("1002", "优选配送费价格发生变化");
        }
        total = total.add(dec(fr));
        BigDecimal used = BigDecimal.ZERO;
        if ("1".equals(d.getString("isUseBalance"))) {
            used = dec(d.get("balanceDeduction")).min(dec(u.get("balance"))).min(total.subtract(new BigDecimal("0.01"))).max(BigDecimal.ZERO);
        }
        for (Map.Entry<String, Integer> e : want.entrySet()) {
            JSONObject g = find("goods", "goodsId", e.getKey(), "");
            g.put("qty", String.valueOf(g.getIntValue("qty") - e.getValue()));
            g.put("saleCount", String.valueOf(g.getIntValue("saleCount") + e.getValue()));
        }
        u.put("balance", money(dec(u.get("balance")).subtract(used)));
        if (newUsed) {
            u.put("newUser", "0");
        }
        JSONObject n = newOrder("yx");
        n.putAll(o);
        n.putAll(obj("goods", rows, "allAmount", money(orig), "freight", money(dec(fr)), "totalAmount", money(total), "balanceDeduction", money(used),
                "discountTotalAmount", money(orig.add(dec(fr)).subtract(total)), "pickupCode", String.valueOf(60850000 + seq)));
        return obj("orderId", n.get("orderId"), "orderCode", n.get("orderCode"));
    }

    Object yxOrder_closeYxOrder(JSONObject d) {
        JSONObject o = order(d.getString("orderId"), "yx");
        if (!"1".equals(o.getString("orderStatus"))) {
            throw new Err("1001", "该订单不可取消");
        }
        close(o);
        return obj("orderId", o.get("orderId"), "orderStatus", o.get("orderStatus"));
    }

    Object yxOrder_applyYRefund(JSONObject d) {
        JSONObject o = order(d.getString("orderId"), "yx");
        if (!"234".contains(o.getString("orderStatus"))) {
            throw new Err("1001", "该订单不可退款");
        }
        if (d.getString("cause") == null || d.getString("cause").isEmpty()) {
            throw new Err("1001", "请选择退款原因");
        }
        if (dec(d.get("refundAmount")).compareTo(dec(o.get("totalAmount"))) > 0) {
            throw new Err("1001", "退款金额不能大于订单金额");
        }
        o.put("orderStatus", "6");
        o.put("refund", obj("cause", d.get("cause"), "description", d.get("description"), "picture", d.get("picture"), "refundAmount", d.get("refundAmount")));
        return obj("orderId", o.get("orderId"), "orderStatus", "6");
    }

    Object yxOrder_appraiseYxOrder(JSONObject d) {
        JSONObject o = order(d.getString("orderId"), "yx");
        if (d.getString("content") == null || d.getString("content").trim().isEmpty()) {
            throw new Err("1001", "请填写评价内容");
        }
        if (!"4".equals(o.getString("orderStatus")) || !"1".equals(o.getString("isEvaluate"))) {
            throw new Err("1001", "该订单不可评价");
        }
        o.put("isEvaluate", "2");
        o.put("appraise", obj("content", d.getString("content").trim(), "score", d.getIntValue("score") > 0 ? Math.min(5, d.getIntValue("score")) : 5));
        return obj("orderId", o.get("orderId"));
    }

    Object yxOrder_queryYxOrderList(JSONObject d) {
        List<JSONObject> l = new ArrayList<>();
        user();
        for (JSONObject o : all("orders")) {
            if (userKey.equals(o.getString("userKey")) && "yx".equals(o.getString("kind"))) {
                payRemain(o);
                int n = 0;
                for (JSONObject r : objs(o.getJSONArray("goods"))) {
                    n += r.getIntValue("quantity");
                }
                l.add(obj("orderId", o.get("orderId"), "orderCode", o.get("orderCode"), "status", o.get("orderStatus"), "totalAmount", o.get("totalAmount"),
                        "addTime", o.get("addTime"), "goodsNum", String.valueOf(n), "goodsList", o.get("goods")));
            }
        }
        l.sort(NEWEST);
        return page(l, d, "list", 10);
    }

    Object apporder_appYxOrderDetail(JSONObject d) {
        JSONObject src = order(d.getString("orderId"), "yx"), o = (JSONObject) src.clone();
        o.put("payRemainTime", String.valueOf(payRemain(src)));
        return o;
    }

    // ---- pay ----

    Object apporder_gotoPay(JSONObject d) {
        JSONObject o = unpaid(d);
        return obj("remainPayTime", String.valueOf(payRemain(o)), "orderCode", o.get("orderCode"),
                "totalAmount", due(o),
                "shopName", "member".equals(o.getString("kind")) ? "超级会员" + o.getString("monthLength") + "个月"
                        : "1".equals(o.getString("dispatchMode")) ? db.getJSONObject("shop").getString("shopName") : o.getString("pickupName"));
    }

    /**
     * The answer only has the shape of a payment request: sign is the query string plus the hex of
     * its String.hashCode, no payment service is asked, and nothing marks the order paid
     * afterwards.
     */
    Object pay_prePay(JSONObject d) {
        JSONObject o = unpaid(d);
        String way = d.getString("payWay"), amount = due(o);
        if (!"1".equals(way) && !"2".equals(way)) {
            throw new Err("1001", "请选择支付方式");
        }
        String biz = "out_trade_no=" + o.getString("orderCode") + "&total_amount=" + amount + "&pay_way=" + way + "&timestamp=" + System.currentTimeMillis() / 1000;
        return obj("payId", "PAY" + o.getString("orderId") + (++seq), "sign", biz + "&sign=" + Integer.toHexString(biz.hashCode()), "partnerId", "standin",
                "prepayId", "wx" + o.getString("orderCode"), "nonceStr", Integer.toHexString(seq * 7919), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "wxPackage", "Sign=WXPay");
    }

    // ---- member ----

    private Map<String, String> cards() {
        Map<String, String> m = new HashMap<>();
        for (String c : db.getJSONObject("member").getString("monthAmount").split(",")) {
            m.put(c.split(":")[0].trim(), c.split(":")[1].trim());
        }
        return m;
    }

    Object readUser_queryMemberConfig(JSONObject d) {
        JSONObject u = userOrNull(), c = db.getJSONObject("member");
        boolean mem = member(u);
        return obj("isMember", mem ? "1" : "0", "memberEndTime", mem ? u.getString("memberEndTime") : "", "rebatePic", c.get("rebatePic"),
                "memberCouponMsg", mem ? "本月" + c.getString("couponCountPerXday") + "张优惠券已发放，下月1日继续发放" : "",
                "monthAmount", c.get("monthAmount"), "coupons", mem ? u.get("coupons") : new JSONArray(),
                "couponCountPerXday", c.get("couponCountPerXday"), "couponAmountPerXday", c.get("couponAmountPerXday"));
    }

    /**
     * As this order is never paid, buying a membership never moves memberEndTime; only users whose
     * memberEndTime in the loaded data is today or later count as members.
     */
    Object order_newSuperMemberOrder(JSONObject d) {
        user();
        String price = cards().get(d.getString("monthLength"));
        if (price == null) {
            throw new Err("1001", "请选择会员类型");
        }
        if (dec(d.get("totalAmount")).compareTo(dec(price)) != 0) {
            throw new Err("1001", "会员价格已变化，请重新选择");
        }
        JSONObject o = newOrder("member");
        o.putAll(obj("monthLength", d.getString("monthLength"), "totalAmount", price));
        return obj("orderId", o.get("orderId"), "orderCode", o.get("orderCode"));
    }

    Object readUser_inviteOpenMemberRecode(JSONObject d) {
        JSONObject u = user(), c = db.getJSONObject("member");
        List<JSONObject> l = objs(u.getJSONArray("invites"));
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject r : l) {
            sum = sum.add(dec(r.get("rebateAmount")));
        }
        JSONObject r = page(l, d, "inviteRecodeList", 20);
        r.putAll(obj("inviteCount", String.valueOf(l.size()), "rebateAmounts", money(sum), "rebateType", c.get("rebateType"), "fixedRebate", c.get("fixedRebate"),
                "linearRebate", c.get("linearRebate"), "couponAmountPerXday", c.get("couponAmountPerXday"), "couponCountPerXday", c.get("couponCountPerXday"),
                "phone", u.get("phone"), "sendUserId", userKey));
        return r;
    }

    // ---- recycling ----

    private JSONObject recycling(JSONObject d) {
        return find("recycling", "orderId", d.getString("orderId"), "订单不存在");
    }

    Object order_appQueryRecyclingOrderDetail(JSONObject d) {
        return recycling(d);
    }

    Object order_delRecyclingOrder(JSONObject d) {
        JSONObject o = recycling(d);
        if (!"1".equals(o.getString("status"))) {
            throw new Err("1001", "该订单不可取消");
        }
        o.put("status", "4");
        o.put("cancleOperator", "1");
        return obj("orderId", o.get("orderId"), "status", "4");
    }

    Object order_againRecyclingOrder(JSONObject d) {
        JSONObject o = (JSONObject) recycling(d).clone();
        String t = o.getString("selectTime");
        o.putAll(obj("orderId", String.valueOf(++seq), "orderCode", "HS" + now("yyyyMMdd", 0) + seq, "addTime", now("yyyy-MM-dd HH:mm:ss", 0),
                "status", "1", "cancleOperator", "", "selectTime", now("yyyy-MM-dd", 1) + t.substring(t.indexOf(' '))));
        db.getJSONArray("recycling").add(o);
        return obj("orderId", o.get("orderId"));
    }
}
