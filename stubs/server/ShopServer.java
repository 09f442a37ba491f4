// A stand-in for the shop's backend: the HTTP API the app calls (HuaJinApi paths), answered from
// state kept in memory and seeded from seed.json beside this file. Binds 127.0.0.1 only.
package server;

import static java.math.RoundingMode.HALF_UP;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.Collator;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class ShopServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
    private static final String WAITING = "待发货", SHIPPED = "待签收", DONE = "已完成", REFUSED = "已拒绝";
    private static final String[] DEALER = {"dealer_id", "dealer_name", "dealer_address", "idcardnumber", "vendor_id", "phone"};
    private static byte[] png;

    private record Reply(int status, String type, byte[] body, String location) {}

    private record Totals(BigDecimal sub, BigDecimal ship, BigDecimal discount, BigDecimal grand) {}

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>(); // mobile/template -> last code sent
    private final Map<String, Long> sentAt = new HashMap<>(); // mobile -> time of the last code
    private JsonObject st; // the seed, changed in place; carts live under "carts"
    private int nextItem;

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(pool);
        reset();
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8022);
        System.out.println("http://127.0.0.1:" + s.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Reloads the seed and drops every account, cart, order and code made since; nothing is ever
     * written back to disk, so all changes last only until the next reset or restart.
     */
    public synchronized void reset() {
        try (InputStream in = ShopServer.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) throw new IllegalStateException("resource /server/seed.json not found");
            st = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        st.add("carts", new JsonObject());
        codes.clear();
        sentAt.clear();
        nextItem = 1;
    }

    /** The last SMS code sent to mobile for template, or null. */
    public synchronized String lastCode(String mobile, String template) {
        return codes.get(mobile + "/" + template);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            List<String> p = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/"))
                if (!s.isEmpty()) p.add(URLDecoder.decode(s.replace("+", "%2B"), UTF_8));
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            String host = "http://" + (hostHeader != null ? hostHeader : "127.0.0.1:" + port()) + "/";
            synchronized (this) {
                r = route(ex.getRequestMethod(), p, form(ex.getRequestURI().getRawQuery()), body, host,
                        ex.getRequestURI().getRawPath());
            }
            if (r == null) r = envelope(404, 0, "接口不存在", null);
        } catch (RuntimeException e) {
            r = envelope(400, 0, "请求有误: " + e.getMessage(), null);
        }
        if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(r.body);
        }
        ex.close();
    }

    private Reply route(String m, List<String> p, Map<String, String> q, String body, String host, String rawPath) {
        String top = p.isEmpty() ? "" : p.get(0);
        if (top.equals("onestepcheckout")) return checkout(m, p, form(body), host, rawPath);
        if (m.equals("GET")) {
            switch (top) {
                case "version.json": {
                    JsonObject v = st.getAsJsonObject("version"), u = pick(v, "version", "name"), d = new JsonObject();
                    u.addProperty("url", host + "download/" + s(v, "name"));
                    d.add("update", u);
                    return new Reply(200, JSON, GSON.toJson(d).getBytes(UTF_8), null);
                }
                case "images":
                    // Every image name gets the same 16x16 solid-colour PNG, whatever file the URL
                    // names, so product pictures all look alike.
                    return new Reply(200, "image/png", png(), null);
                case "download":
                    // Answers a short text body under the package content type, not an installable
                    // package.
                    return p.size() < 2 ? null : new Reply(200, "application/vnd.android.package-archive",
                            ("placeholder package " + p.get(p.size() - 1)).getBytes(UTF_8), null);
                case "index.php":
                    return String.join("/", p).equals("index.php/checkout/onepage/success") ? success(q.get("order")) : null;
                default:
            }
        }
        if (p.size() < 3 || !top.equals("api") || !p.get(1).equals("rest")) return null;
        List<String> a = p.subList(3, p.size());
        JsonObject b = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String q0 = q.getOrDefault("q", "");
        return switch (m + " " + p.get(2)) {
            case "POST sendmessage" -> sendMessage(s(b, "user_mobile"), s(b, "template"));
            case "POST dealerlogin" -> login(b);
            case "POST dealerregister" -> register(b);
            case "POST dealerrestpw" -> resetPassword(b);
            case "PUT updateDealer" -> updateDealer(arg(a, 0), b);
            case "POST customers" -> addCustomer(b);
            case "GET dealercustomer" -> customers(arg(a, 0), "");
            case "GET dealer" -> customers(arg(a, 1), arg(a, 0));
            case "GET categorys" -> a.isEmpty() ? ok("获取成功", st.get("categories"))
                    : products(c -> arg(a, 0).equals(s(c, "category")), "price", "0", host);
            case "GET sortproduct" -> products(c -> arg(a, 2).equals(s(c, "category")), arg(a, 0), arg(a, 1), host);
            case "GET catalogsearch" -> products(c -> s(c, "name").contains(q0), "price", "0", host);
            case "POST catalogsearchorder" -> products(c -> s(c, "name").contains(q0), s(b, "orderStr"), s(b, "state"), host);
            case "GET products" -> product(arg(a, 0), host);
            case "GET reviews" -> reviews(arg(a, 0));
            case "GET getcart" -> cartReply(arg(a, 0), "获取成功", host);
            case "POST cart" -> addToCart(b, host);
            case "PUT cart" -> updateCart(b, host);
            case "DELETE removecart" -> removeFromCart(arg(a, 0), arg(a, 1), host);
            case "POST coupon" -> coupon(s(b, "customer_id"), s(b, "code"), host);
            case "GET dealerorder" -> orders(arg(a, 0), arg(a, 1), arg(a, 2));
            case "PUT dealerorder" -> handleOrder(b);
            case "POST dealerorder" -> confirmOrder(s(b, "order_id"), s(b, "c_code"));
            case "GET dealercurrentservicefee" -> ok("获取成功", fees(arg(a, 0), "", "未结算",
                    LocalDate.now().with(TemporalAdjusters.lastDayOfMonth()).toString()));
            case "GET dealerhistoryservicefee" -> feeHistory(arg(a, 0));
            case "GET dealerservicefeedetail" -> feeDetail(arg(a, 0), arg(a, 1));
            default -> null;
        };
    }

    // ---- accounts and customers

    private Reply sendMessage(String mobile, String template) {
        if (empty(mobile) || empty(template)) return fail("手机号或短信模板不能为空");
        long now = System.currentTimeMillis();
        Long last = sentAt.get(mobile);
        if (last != null && now - last < 60_000) return fail("操作过于频繁，请60秒后再试");
        // No SMS goes out: the code is only kept in memory for codeOk and lastCode and returned in
        // the reply's data.
        String code = String.format("%06d", random.nextInt(1_000_000));
        sentAt.put(mobile, now);
        codes.put(mobile + "/" + template, code);
        JsonObject d = new JsonObject();
        d.addProperty("verify_code", code);
        return ok("短信发送成功", d);
    }

    private boolean codeOk(String mobile, String template, String code) {
        return code != null && code.equals(codes.get(mobile + "/" + template));
    }

    private Reply login(JsonObject b) {
        JsonObject d = find("dealers", "phone", s(b, "phone"));
        if (d == null) return fail("该手机号未注册");
        if (!s(d, "password").equals(s(b, "password"))) return fail("密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        d.addProperty("access_token", token);
        JsonObject v = pick(d, DEALER);
        v.addProperty("access_token", token);
        return ok("登录成功", v);
    }

    private Reply register(JsonObject b) {
        String phone = s(b, "phone"), pw = s(b, "password");
        if (empty(phone) || empty(pw)) return fail("手机号和密码不能为空");
        if (find("dealers", "phone", phone) != null) return fail("该手机号已注册");
        if (!pw.equals(s(b, "confirm_password"))) return fail("两次输入的密码不一致");
        if (!codeOk(phone, "regist", s(b, "v_code"))) return fail("验证码错误");
        JsonObject d = pick(b, "dealer_name", "dealer_address", "idcardnumber", "vendor_id", "phone", "password");
        d.addProperty("dealer_id", nextId("dealers", "dealer_id"));
        st.getAsJsonArray("dealers").add(d);
        return ok("注册成功", pick(d, DEALER));
    }

    private Reply resetPassword(JsonObject b) {
        String phone = s(b, "phone"), pw = s(b, "new_passwd");
        JsonObject d = find("dealers", "phone", phone);
        if (d == null) return fail("该手机号未注册");
        if (empty(pw) || !pw.equals(s(b, "confirm_passwd"))) return fail("两次输入的密码不一致");
        if (!codeOk(phone, "changePsw", s(b, "v_code"))) return fail("验证码错误");
        d.addProperty("password", pw);
        return ok("密码修改成功", null);
    }

    private Reply updateDealer(String id, JsonObject b) {
        JsonObject d = find("dealers", "dealer_id", id);
        if (d == null) return fail("经销商不存在");
        JsonObject other = find("dealers", "phone", s(b, "phone"));
        if (other != null && other != d) return fail("该手机号已被其他经销商使用");
        for (String k : new String[] {"phone", "dealer_name", "password", "dealer_address"})
            if (!empty(s(b, k))) d.addProperty(k, s(b, k));
        return ok("修改成功", pick(d, "dealer_id", "dealer_name", "dealer_address", "idcardnumber", "phone"));
    }

    private Reply addCustomer(JsonObject b) {
        String mobile = s(b, "user_mobile"), pw = s(b, "password");
        if (empty(mobile)) return fail("手机号不能为空");
        if (find("customers", "user_mobile", mobile) != null) return fail("该手机号已注册");
        if (find("dealers", "dealer_id", s(b, "dealer_id")) == null) return fail("经销商不存在");
        if (empty(pw) || !pw.equals(s(b, "confirmation"))) return fail("两次输入的密码不一致");
        if (!codeOk(mobile, "registByDealer", s(b, "verify"))) return fail("验证码错误");
        JsonObject c = pick(b, "user_mobile", "dealer_id", "password", "referrer_tel");
        c.addProperty("entity_id", nextId("customers", "entity_id"));
        c.addProperty("firstname", s(b, "username"));
        c.addProperty("default_address", "");
        st.getAsJsonArray("customers").add(c);
        return ok("注册成功", pick(c, "entity_id", "firstname", "user_mobile", "default_address"));
    }

    private Reply customers(String dealer, String text) {
        JsonArray r = new JsonArray();
        for (JsonObject c : all("customers", c -> dealer.equals(s(c, "dealer_id"))
                && (s(c, "firstname").contains(text) || s(c, "user_mobile").contains(text))))
            r.add(pick(c, "entity_id", "firstname", "user_mobile", "default_address"));
        return ok("获取成功", r);
    }

    // ---- catalog

    private Reply products(Predicate<JsonObject> which, String field, String state, String host) {
        Comparator<JsonObject> by = "price".equals(field) ? Comparator.comparing(ShopServer::effective)
                : "name".equals(field) ? Comparator.comparing(p -> s(p, "name"), Collator.getInstance(Locale.CHINA)) : null;
        if (by == null || !Set.of("0", "1", "2").contains(state)) return fail("排序参数有误");
        List<JsonObject> ps = all("products", which);
        if (!state.equals("0")) ps.sort(state.equals("1") ? by : by.reversed());
        JsonArray r = new JsonArray();
        for (JsonObject p : ps) {
            JsonObject v = pick(p, "id", "name", "price", "special_price", "deal_price", "hot", "best", "news");
            v.addProperty("image", host + "images/" + p.getAsJsonArray("images").get(0).getAsString());
            r.add(v);
        }
        return ok("获取成功", r);
    }

    private Reply product(String id, String host) {
        JsonObject p = find("products", "id", id);
        if (p == null) return fail("商品不存在");
        JsonObject d = pick(p, "name", "price", "special_price", "deal_price", "sku", "brand", "packing_list",
                "aftersale_service", "other_product_parameters");
        d.addProperty("description", Base64.getEncoder().encodeToString(s(p, "html").getBytes(UTF_8)));
        d.addProperty("shipping_fee", effective(p).compareTo(money(s(st, "free_shipping"))) >= 0 ? "免运费"
                : money(s(st, "shipping_fee")).toPlainString());
        List<JsonObject> rs = all("reviews", r -> id.equals(s(r, "product")));
        int sum = 0;
        for (JsonObject r : rs) sum += r.get("price").getAsInt() + r.get("cost").getAsInt() + r.get("quality").getAsInt();
        d.addProperty("rating_summary", String.valueOf(rs.isEmpty() ? 0 : Math.round(sum / (3.0 * rs.size()))));
        d.addProperty("reviewsCount", String.valueOf(rs.size()));
        d.addProperty("qty", inStock(p) ? 1 : 0);
        JsonArray g = new JsonArray();
        for (JsonElement img : p.getAsJsonArray("images")) {
            JsonObject i = new JsonObject();
            i.addProperty("image_url", host + "images/" + img.getAsString());
            g.add(i);
        }
        d.add("galleryImages", g);
        return ok("获取成功", d);
    }

    private Reply reviews(String id) {
        JsonArray list = new JsonArray();
        for (JsonObject r : all("reviews", r -> id.equals(s(r, "product")))) {
            JsonObject v = pick(r, "nickname", "create_time", "title", "detail"), rating = new JsonObject();
            for (String k : new String[] {"price", "cost", "quality"}) rating.addProperty(k, r.get(k).getAsInt());
            v.add("rating", rating);
            list.add(v);
        }
        if (list.isEmpty()) return fail("该商品暂无评论");
        JsonObject d = new JsonObject();
        d.add("reviews", list);
        return ok("获取成功", d);
    }

    // ---- cart

    private JsonObject cart(String customer) {
        JsonObject carts = st.getAsJsonObject("carts");
        if (!carts.has(customer)) {
            JsonObject c = new JsonObject();
            c.add("lines", new JsonArray());
            c.addProperty("coupon", "");
            carts.add(customer, c);
        }
        return carts.getAsJsonObject(customer);
    }

    private List<JsonObject> lines(String customer) {
        List<JsonObject> r = new ArrayList<>();
        cart(customer).getAsJsonArray("lines").forEach(e -> r.add(e.getAsJsonObject()));
        return r;
    }

    private JsonObject line(String customer, String itemId) {
        for (JsonObject l : lines(customer)) if (s(l, "item_id").equals(itemId)) return l;
        return null;
    }

    private Totals totals(String customer) {
        BigDecimal sub = BigDecimal.ZERO;
        for (JsonObject l : lines(customer))
            sub = sub.add(effective(find("products", "id", s(l, "id"))).multiply(BigDecimal.valueOf(l.get("qty").getAsInt())));
        BigDecimal ship = sub.compareTo(money(s(st, "free_shipping"))) >= 0 ? BigDecimal.ZERO : money(s(st, "shipping_fee"));
        JsonObject coupon = find("coupons", "code", s(cart(customer), "coupon"));
        BigDecimal discount = coupon == null ? BigDecimal.ZERO : money(s(coupon, "amount")).min(sub);
        return new Totals(money(sub), money(ship), money(discount), money(sub.add(ship).subtract(discount)));
    }

    private Reply cartReply(String customer, String message, String host) {
        if (find("customers", "entity_id", customer) == null) return fail("客户不存在");
        Totals t = totals(customer);
        BigDecimal free = money(s(st, "free_shipping"));
        JsonObject d = new JsonObject(), c = new JsonObject();
        JsonArray items = new JsonArray();
        d.addProperty("notice", t.sub.compareTo(free) >= 0 ? "已满" + free.toPlainString() + "元，免运费"
                : "再购" + free.subtract(t.sub).toPlainString() + "元即可免运费");
        for (JsonObject l : lines(customer)) {
            JsonObject p = find("products", "id", s(l, "id")), i = new JsonObject();
            int qty = l.get("qty").getAsInt();
            i.addProperty("item_id", s(l, "item_id"));
            i.addProperty("name", s(p, "name"));
            i.addProperty("price", effective(p).toPlainString());
            i.addProperty("row_total", effective(p).multiply(BigDecimal.valueOf(qty)));
            i.addProperty("qty", qty);
            i.addProperty("has_qty", inStock(p) ? 1 : 0);
            i.addProperty("img_url", host + "images/" + p.getAsJsonArray("images").get(0).getAsString());
            items.add(i);
        }
        c.add("items", items);
        c.addProperty("subtotal", t.sub);
        c.addProperty("shipping", t.ship);
        c.addProperty("discount", t.discount);
        c.addProperty("grand_total", t.grand);
        if (items.isEmpty()) d.addProperty("cart", "");
        else d.add("cart", c);
        return ok(message, d);
    }

    private Reply addToCart(JsonObject b, String host) {
        String customer = s(b, "customer_id"), id = s(b, "id");
        int qty = count(s(b, "qty"));
        if (find("customers", "entity_id", customer) == null) return fail("客户不存在");
        JsonObject p = find("products", "id", id);
        if (p == null) return fail("商品不存在");
        if (!inStock(p)) return fail("该商品暂时缺货");
        if (qty <= 0) return fail("商品数量有误");
        for (JsonObject l : lines(customer))
            if (s(l, "id").equals(id)) {
                l.addProperty("qty", l.get("qty").getAsInt() + qty);
                return cartReply(customer, "添加成功", host);
            }
        JsonObject l = new JsonObject();
        l.addProperty("item_id", String.valueOf(nextItem++));
        l.addProperty("id", id);
        l.addProperty("qty", qty);
        cart(customer).getAsJsonArray("lines").add(l);
        return cartReply(customer, "添加成功", host);
    }

    private Reply updateCart(JsonObject b, String host) {
        String customer = s(b, "customer_id");
        if (find("customers", "entity_id", customer) == null) return fail("客户不存在");
        JsonObject items = b.has("items") && b.get("items").isJsonObject() ? b.getAsJsonObject("items") : new JsonObject();
        if (items.isEmpty()) return fail("没有要更新的商品");
        for (Map.Entry<String, JsonElement> e : items.entrySet()) {
            if (line(customer, e.getKey()) == null) return fail("购物车中没有该商品");
            if (count(e.getValue().getAsString()) <= 0) return fail("购物车数量不能为0");
        }
        for (Map.Entry<String, JsonElement> e : items.entrySet())
            line(customer, e.getKey()).addProperty("qty", count(e.getValue().getAsString()));
        return cartReply(customer, "购物车已更新", host);
    }

    private Reply removeFromCart(String customer, String itemId, String host) {
        if (find("customers", "entity_id", customer) == null) return fail("客户不存在");
        JsonObject l = line(customer, itemId);
        if (l == null) return fail("购物车中没有该商品");
        cart(customer).getAsJsonArray("lines").remove(l);
        return cartReply(customer, "删除成功", host);
    }

    private Reply coupon(String customer, String code, String host) {
        if (find("customers", "entity_id", customer) == null) return fail("客户不存在");
        if (find("coupons", "code", code) == null) return fail("代金券码无效");
        cart(customer).addProperty("coupon", code);
        return cartReply(customer, "代金券使用成功", host);
    }

    // ---- checkout pages

    private Reply checkout(String m, List<String> p, Map<String, String> f, String host, String rawPath) {
        int i = p.indexOf("customer_id"), j = p.indexOf("micropay");
        String id = i >= 0 && i + 1 < p.size() ? p.get(i + 1) : "";
        JsonObject c = find("customers", "entity_id", id);
        if (c == null) return page(404, "<p>客户不存在</p>");
        // Only records the method: choosing WeChat pay takes no payment, and the order is stored
        // just as a cash-on-delivery order is.
        String payment = j >= 0 && j + 1 < p.size() && p.get(j + 1).equals("o") ? "微信支付" : "货到付款";
        List<JsonObject> lines = lines(id);
        if (lines.isEmpty()) return page(200, "<p>购物车为空</p>");
        Totals t = totals(id);
        if (m.equals("POST")) {
            JsonObject o = new JsonObject();
            JsonArray ol = new JsonArray();
            for (JsonObject l : lines) {
                JsonObject pr = find("products", "id", s(l, "id")), x = new JsonObject();
                x.addProperty("id", s(l, "id"));
                x.addProperty("name", s(pr, "name"));
                x.addProperty("price", effective(pr).toPlainString());
                x.addProperty("qty", l.get("qty").getAsInt());
                ol.add(x);
            }
            String head = f.getOrDefault("invoice_head", "").trim(), address = f.getOrDefault("address", "").trim();
            o.addProperty("increment_id", nextId("orders", "increment_id"));
            o.addProperty("dealer_id", s(c, "dealer_id"));
            o.addProperty("customer_id", id);
            o.addProperty("status", WAITING);
            o.addProperty("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            o.add("lines", ol);
            o.addProperty("shipping", t.ship.toPlainString());
            o.addProperty("discount", t.discount.toPlainString());
            o.addProperty("payment", payment);
            o.addProperty("invoice_type", head.isEmpty() ? "" : "普通发票");
            o.addProperty("invoice_head", head);
            o.addProperty("invoice_content", head.isEmpty() ? "" : "商品明细");
            o.addProperty("order_note", f.getOrDefault("order_note", "").trim());
            o.addProperty("address", address.isEmpty() ? s(c, "default_address") : address);
            st.getAsJsonArray("orders").add(o);
            st.getAsJsonObject("carts").remove(id);
            return new Reply(303, HTML, new byte[0], host + "index.php/checkout/onepage/success/?order=" + s(o, "increment_id"));
        }
        StringBuilder h = new StringBuilder("<h3>").append(esc(s(c, "firstname"))).append(" 的订单</h3><ul>");
        for (JsonObject l : lines) {
            JsonObject pr = find("products", "id", s(l, "id"));
            h.append("<li>").append(esc(s(pr, "name"))).append(" ￥").append(effective(pr)).append(" × ").append(l.get("qty")).append("</li>");
        }
        h.append("</ul><p>商品金额 ￥").append(t.sub).append("，运费 ￥").append(t.ship).append("，优惠 -￥").append(t.discount)
                .append("</p><p>应付总额 ￥<b id=\"grand_total\">").append(t.grand).append("</b>（").append(payment).append("）</p>")
                .append("<form method=\"post\" action=\"").append(esc(rawPath)).append("\">")
                .append("<p>收货地址 <input name=\"address\" value=\"").append(esc(s(c, "default_address"))).append("\"></p>")
                .append("<p>发票抬头 <input name=\"invoice_head\"></p><p>订单备注 <input name=\"order_note\"></p>")
                .append("<button type=\"submit\">提交订单</button></form>");
        return page(200, h.toString());
    }

    private Reply success(String orderId) {
        JsonObject o = find("orders", "increment_id", orderId);
        return o == null ? page(404, "<p>订单不存在</p>")
                : page(200, "<h3>下单成功</h3><p>订单号 " + esc(orderId) + "，应付总额 ￥" + total(o) + "，" + s(o, "payment") + "</p>");
    }

    private static Reply page(int status, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>结算</title></head><body>" + body + "</body></html>";
        return new Reply(status, HTML, html.getBytes(UTF_8), null);
    }

    // ---- orders and service fees

    private Reply orders(String dealer, String flag, String page) {
        Set<String> states = switch (flag) {
            case "2" -> Set.of(WAITING);
            case "3" -> Set.of(SHIPPED);
            case "1" -> Set.of(DONE, REFUSED);
            default -> null;
        };
        if (states == null) return fail("订单类型有误");
        List<JsonObject> os = all("orders", o -> dealer.equals(s(o, "dealer_id")) && states.contains(s(o, "status")));
        os.sort(Comparator.comparing((JsonObject o) -> s(o, "created_at")).thenComparing(o -> Long.parseLong(s(o, "increment_id"))).reversed());
        int from = (Math.max(1, count(page)) - 1) * 10;
        JsonArray r = new JsonArray();
        for (JsonObject o : os.subList(Math.min(from, os.size()), Math.min(from + 10, os.size()))) r.add(orderView(o));
        JsonObject d = new JsonObject();
        d.add("orders", r);
        return ok("获取成功", d);
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject c = find("customers", "entity_id", s(o, "customer_id"));
        JsonObject v = pick(o, "increment_id", "status", "created_at"), det = pick(o, "payment", "order_note", "address");
        JsonArray info = new JsonArray();
        int n = 0;
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject x = pick(e.getAsJsonObject(), "name", "price");
            int qty = e.getAsJsonObject().get("qty").getAsInt();
            x.addProperty("qty", qty);
            info.add(x);
            n += qty;
        }
        v.addProperty("total_item_count", String.valueOf(n));
        v.addProperty("customer_name", c == null ? "" : s(c, "firstname"));
        v.addProperty("total", total(o).toPlainString());
        v.addProperty("user_mobile", c == null ? "" : s(c, "user_mobile"));
        det.add("product_info", info);
        det.addProperty("delivery_fee", money(s(o, "shipping")).signum() == 0 ? "免运费" : money(s(o, "shipping")).toPlainString());
        det.add("invoice_info", pick(o, "invoice_type", "invoice_head", "invoice_content"));
        v.add("order_details", det);
        return v;
    }

    private Reply handleOrder(JsonObject b) {
        JsonObject o = find("orders", "increment_id", s(b, "order_id"));
        if (o == null || !s(o, "dealer_id").equals(s(b, "dealer_id")) || !WAITING.equals(s(o, "status")))
            return fail("订单不存在或不是待发货订单");
        String action = String.valueOf(s(b, "opaction"));
        if (!action.equals("accepted") && !action.equals("refused")) return fail("操作类型有误");
        o.addProperty("status", action.equals("accepted") ? SHIPPED : REFUSED);
        return ok(action.equals("accepted") ? "接单成功" : "拒绝成功", orderView(o));
    }

    private Reply confirmOrder(String orderId, String code) {
        JsonObject o = find("orders", "increment_id", orderId);
        if (o == null || !SHIPPED.equals(s(o, "status"))) return fail("订单不存在或不是待签收订单");
        JsonObject c = find("customers", "entity_id", s(o, "customer_id"));
        if (c == null || !codeOk(s(c, "user_mobile"), "confirmGoods", code)) return fail("验证码错误");
        o.addProperty("status", DONE);
        return ok("确认收货成功", orderView(o));
    }

    /** Completed orders of dealer in reconciliation commissionId ("": those in none yet), shaped as the app's fee view. */
    private JsonObject fees(String dealer, String commissionId, String status, String date) {
        BigDecimal rate = new BigDecimal(s(st, "commission_rate")), sum = BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        for (JsonObject o : all("orders", o -> dealer.equals(s(o, "dealer_id")) && DONE.equals(s(o, "status"))
                && commissionId.equals(s(o, "commission")))) {
            BigDecimal amount = money(total(o).multiply(rate));
            sum = sum.add(amount);
            JsonObject v = pick(o, "increment_id");
            v.addProperty("customer_name", s(find("customers", "entity_id", s(o, "customer_id")), "firstname"));
            v.addProperty("order_date", s(o, "created_at"));
            v.addProperty("order_amount", total(o).toPlainString());
            v.addProperty("dealer_amount", amount.toPlainString());
            list.add(v);
        }
        JsonObject d = new JsonObject();
        d.addProperty("dealer_amount", money(sum).toPlainString());
        d.addProperty("balance_status", status);
        d.addProperty("reconciliation_date", date);
        d.add("list", list);
        return d;
    }

    private Reply feeHistory(String dealer) {
        List<JsonObject> cs = all("commissions", c -> dealer.equals(s(c, "dealer_id")));
        cs.sort(Comparator.comparing((JsonObject c) -> s(c, "reconciliation_date")).reversed());
        JsonArray r = new JsonArray();
        for (JsonObject c : cs) {
            JsonObject v = pick(c, "dealer_commission_id", "reconciliation_date", "balance_status", "balance_date");
            v.add("dealer_amount", fees(dealer, s(c, "dealer_commission_id"), "", "").get("dealer_amount"));
            r.add(v);
        }
        return ok("获取成功", r);
    }

    private Reply feeDetail(String dealer, String date) {
        List<JsonObject> cs = all("commissions", c -> dealer.equals(s(c, "dealer_id")) && date.equals(s(c, "reconciliation_date")));
        if (cs.isEmpty()) return fail("没有该日期的结算记录");
        JsonObject c = cs.get(0);
        return ok("获取成功", fees(dealer, s(c, "dealer_commission_id"), s(c, "balance_status"), date));
    }

    // ---- helpers

    private static BigDecimal total(JsonObject order) {
        BigDecimal t = money(s(order, "shipping")).subtract(money(s(order, "discount")));
        for (JsonElement e : order.getAsJsonArray("lines"))
            t = t.add(money(s(e.getAsJsonObject(), "price")).multiply(BigDecimal.valueOf(e.getAsJsonObject().get("qty").getAsInt())));
        return money(t);
    }

    private static BigDecimal effective(JsonObject p) {
        return money(!empty(s(p, "deal_price")) ? s(p, "deal_price") : !empty(s(p, "special_price")) ? s(p, "special_price") : s(p, "price"));
    }

    private static boolean inStock(JsonObject p) {
        return p.get("stock").getAsInt() > 0;
    }

    private static BigDecimal money(String v) {
        return money(empty(v) ? BigDecimal.ZERO : new BigDecimal(v.trim()));
    }

    private static BigDecimal money(BigDecimal v) {
        return v.setScale(2, HALF_UP);
    }

    private static int count(String v) {
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JsonObject find(String array, String key, String value) {
        List<JsonObject> r = all(array, o -> value != null && value.equals(s(o, key)));
        return r.isEmpty() ? null : r.get(0);
    }

    private List<JsonObject> all(String array, Predicate<JsonObject> which) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : st.getAsJsonArray(array)) if (which.test(e.getAsJsonObject())) r.add(e.getAsJsonObject());
        return r;
    }

    private String nextId(String array, String key) {
        long max = 0;
        for (JsonObject o : all(array, o -> true)) max = Math.max(max, Long.parseLong(s(o, key)));
        return String.valueOf(max + 1);
    }

    /** The value of k as text; "" when o lacks it. */
    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A new object holding the given keys of src as text. */
    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(src, k));
        return o;
    }

    private static String arg(List<String> a, int i) {
        return i < a.size() ? a.get(i) : "";
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> r = new LinkedHashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) r.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        return r;
    }

    private static Reply ok(String message, JsonElement data) {
        return envelope(200, 1, message, data);
    }

    private static Reply fail(String message) {
        return envelope(200, 0, message, null);
    }

    private static Reply envelope(int status, int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return new Reply(status, JSON, GSON.toJson(o).getBytes(UTF_8), null);
    }

    private static synchronized byte[] png() {
        if (png == null) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, 0xD9A441);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            png = out.toByteArray();
        }
        return png;
    }
}
