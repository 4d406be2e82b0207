// Part of the backend stand-in (see Backend): delivery addresses, order previews, orders with their
// statuses (0 to pay, 1 to ship, 2 to receive, 3 done, 4 refund under review, 5 refund refused,
// 6 closed), refund requests and payments. Payment is billing: the payment endpoints prepare a
// payment (WeChat, Alipay, the card page) and answer what the app needs to start it, but nothing
// here marks an order paid; orders to ship or to receive exist only as seeded in data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Orders {
    /** A delivery address, under the names address_list answers. */
    public static class Address {
        public int id;
        public transient int user;
        public String consignee = "", phone = "", province = "", city = "", address = "", email = "";
        public int is_check;

        public String full() {
            return province + city + address;
        }
    }

    /** One goods line of an order, as bought. */
    public static class Line {
        public int goods_id;
        public String goods_name = "", goods_price = "0.00", discount = "0.0", attr_name = "", goods_thumb = "";
        public int goods_number;
    }

    /** An order, under the names order_detail answers (null times are left out). */
    public static class Order {
        public int id, shop_id, status_code;
        public transient int user;
        /** The number a payment of several orders placed together goes by. */
        public transient String pay_sn;
        public transient Map<String, Object> refund;
        public String shop_name = "", consignee = "", phone = "", address = "", email = "";
        public String order_sn, order_amount, shipping_fee = "0.00", shipping_fee_msg = "";
        public String add_time, pay_time, shipping_time, confirm_time, num = "";
        public List<Line> goods = new ArrayList<>();
    }

    public static final int PAGE = 5;

    private final Backend backend;
    public final List<Address> addresses = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    /** The payments prepared: way ("wechat", "alipay", "card"), order_sn, order_amount, time. */
    public final List<Map<String, String>> payments = new ArrayList<>();
    private int nextAddress = 1, nextOrder = 1;

    Orders(Backend backend) {
        this.backend = backend;
        Gson gson = new Gson();
        for (JsonElement seeded : backend.data.getAsJsonArray("addresses")) {
            JsonObject json = seeded.getAsJsonObject();
            Address address = gson.fromJson(json, Address.class);
            address.id = nextAddress++;
            address.user = backend.accounts.byPhone(json.get("user").getAsString()).id;
            addresses.add(address);
        }
        for (JsonElement seeded : backend.data.getAsJsonArray("orders")) {
            JsonObject json = seeded.getAsJsonObject();
            Order order = gson.fromJson(json, Order.class);
            order.user = backend.accounts.byPhone(json.get("user").getAsString()).id;
            BigDecimal goods = BigDecimal.ZERO;
            for (Line line : order.goods) {
                goods = goods.add(new BigDecimal(line.goods_price).multiply(BigDecimal.valueOf(line.goods_number)));
            }
            order.order_amount = money(goods.add(new BigDecimal(order.shipping_fee)));
            add(order);
        }
    }

    /** Makes the orders from the data file and registers the endpoints. */
    static Orders register(Backend backend) {
        Orders orders = new Orders(backend);
        orders.endpoints();
        return orders;
    }

    private void endpoints() {
        // Delivery addresses.
        backend.on("User/address_list", req -> {
            int user = req.user().id;
            List<Address> mine = new ArrayList<>();
            for (Address address : addresses) {
                if (address.user == user) {
                    mine.add(address);
                }
            }
            return Backend.ok("获取成功", mine);
        });
        backend.on("User/check_address", req -> {
            int user = req.user().id;
            Address chosen = address(req.num("id", 0));
            Req.check(chosen != null && chosen.user == user, "地址不存在");
            check(chosen);
            return Backend.answer("1", "设置成功");
        });
        backend.on("User/region", req -> Backend.ok("获取成功", backend.data.get("regions")));
        backend.on("User/add_address", req -> {
            int user = req.user().id;
            Req.check(!req.str("consignee").isEmpty(), "请输入收货人");
            Req.check(!req.str("phone").isEmpty(), "请输入手机号码");
            Req.check(!req.str("address").isEmpty(), "请输入详细地址");
            Address address;
            if (req.str("id").isEmpty()) {
                address = new Address();
                address.id = nextAddress++;
                address.user = user;
                addresses.add(address);
            } else {
                address = address(req.num("id", 0));
                Req.check(address != null && address.user == user, "地址不存在");
            }
            address.consignee = req.str("consignee");
            address.phone = req.str("phone");
            address.address = req.str("address");
            address.email = req.str("email");
            if (req.params.containsKey("province")) {
                address.province = req.str("province");
                address.city = req.str("city");
            }
            if (req.str("is_check").equals("1") || chosen(user) == address) {
                check(address);
            } else {
                address.is_check = 0;
            }
            return Backend.answer("1", "保存成功");
        });
        backend.on("User/address_delete", req -> {
            Address address = address(req.num("id", 0));
            Req.check(address != null, "地址不存在");
            addresses.remove(address);
            return Backend.answer("1", "删除成功");
        });

        // Previews and placing orders, from the goods and prices of the shop.
        backend.on("Order/write_order", req -> {
            Accounts.User user = req.user();
            Shop.Goods item = backend.shop.goods(req.num("goods_id", 0));
            Req.check(item != null, "商品不存在");
            Line line = line(item, req.str("attr_id"), req.num("goods_number", 0));
            Map<String, Object> data = receiver(user.id);
            data.putAll(shopPart(item.shop_id, Collections.singletonList(line)));
            Map<String, Object> goods = new HashMap<>();
            goods.put("goods_name", line.goods_name);
            goods.put("now_price", line.goods_price);
            goods.put("discount", line.discount);
            goods.put("goods_number", line.goods_number);
            goods.put("attr_name", line.attr_name);
            goods.put("is_qgou", backend.shop.secondsLeft(item) > 0 ? 1 : 0);
            goods.put("goods_thumb", line.goods_thumb);
            data.put("goods", goods);
            return Backend.ok("获取成功", data);
        });
        backend.on("Order/add_order", withData(req -> {
            Accounts.User user = req.user();
            Shop.Goods item = backend.shop.goods(req.num("goods_id", 0));
            Req.check(item != null, "商品不存在");
            Line line = line(item, req.str("attr_id"), req.num("goods_number", 0));
            Req.check(chosen(user.id) != null, "请添加收货地址");
            Order order = place(user.id, item.shop_id, Collections.singletonList(line));
            return Backend.ok("下单成功", payment(order.id, order.order_sn, order.order_amount));
        }));
        backend.on("Order/cart_write_order", req -> {
            Accounts.User user = req.user();
            Map<Integer, List<Line>> byShop = cartLines(user, req);
            Map<String, Object> data = receiver(user.id);
            List<Map<String, Object>> shops = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (Map.Entry<Integer, List<Line>> entry : byShop.entrySet()) {
                Map<String, Object> shop = shopPart(entry.getKey(), entry.getValue());
                List<Map<String, Object>> goods = new ArrayList<>();
                for (Line line : entry.getValue()) {
                    Map<String, Object> json = new HashMap<>();
                    json.put("goods_name", line.goods_name);
                    json.put("now_price", line.goods_price);
                    json.put("goods_number", line.goods_number);
                    json.put("discount", line.discount);
                    json.put("attr_name", line.attr_name);
                    json.put("goods_thumb", line.goods_thumb);
                    goods.add(json);
                }
                shop.put("goods", goods);
                shops.add(shop);
                total = total.add(new BigDecimal((String) shop.get("order_amount")));
            }
            data.put("shop", shops);
            data.put("order_amount", money(total));
            return Backend.ok("获取成功", data);
        });
        backend.on("Order/cart_add_order", withData(req -> {
            Accounts.User user = req.user();
            Map<Integer, List<Line>> byShop = cartLines(user, req);
            Req.check(chosen(user.id) != null, "请添加收货地址");
            List<Order> placed = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (Map.Entry<Integer, List<Line>> entry : byShop.entrySet()) {
                Order order = place(user.id, entry.getKey(), entry.getValue());
                placed.add(order);
                total = total.add(new BigDecimal(order.order_amount));
            }
            String sn = placed.get(0).order_sn;
            if (placed.size() > 1) {
                sn = "P" + sn;
                for (Order order : placed) {
                    order.pay_sn = sn;
                }
            }
            List<Integer> rows = new ArrayList<>();
            for (String id : req.str("ids").split(",")) {
                rows.add(Integer.parseInt(id.trim()));
            }
            backend.shop.removeCartRows(rows);
            return Backend.ok("下单成功", payment(placed.get(0).id, sn, money(total)));
        }));

        // The orders.
        backend.on("Order/order_list", req -> {
            int user = req.user().id;
            int status = req.num("status", 5);
            int page = Math.max(1, req.num("page", 1));
            List<Order> mine = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order order = orders.get(i);
                if (order.user == user && (status == 5 || order.status_code == status)) {
                    mine.add(order);
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("order", Backend.page(mine, page, PAGE));
            return Backend.ok("获取成功", data);
        });
        backend.on("Order/order_detail", req -> {
            Order order = order(req.num("id", 0));
            Req.check(order != null, "订单不存在");
            return Backend.ok("获取成功", order);
        });
        backend.on("Order/order_delete", req -> {
            Order order = order(req.num("id", 0));
            Req.check(order != null, "订单不存在");
            Req.check(order.status_code == 0, "只能删除未付款的订单");
            orders.remove(order);
            return Backend.answer("1", "删除成功");
        });
        backend.on("Order/order_shou_huo", req -> {
            Order order = order(req.num("id", 0));
            Req.check(order != null, "订单不存在");
            Req.check(order.status_code == 2, "订单不是待收货状态");
            order.status_code = 3;
            order.confirm_time = now();
            return Backend.answer("1", "确认收货成功");
        });
        backend.on("Order/pay_return", req -> {
            int user = req.user().id;
            Order order = order(req.num("order_id", 0));
            Req.check(order != null && order.user == user, "订单不存在");
            Req.check(order.status_code == 1 || order.status_code == 2, "该订单不能申请退款");
            Req.check(!req.str("reason").isEmpty(), "请填写退款原因");
            List<String> images = new ArrayList<>();
            for (String image : req.str("image").split(",")) {
                if (!image.trim().isEmpty()) {
                    images.add(image.trim());
                }
            }
            Map<String, Object> refund = new HashMap<>();
            refund.put("reason", req.str("reason"));
            refund.put("desc", req.str("desc"));
            refund.put("price", order.order_amount);
            refund.put("image", images);
            refund.put("time", now());
            order.refund = refund;
            order.status_code = 4;
            return Backend.answer("1", "退款申请已提交");
        });

        // Payments: prepared, never completed here.
        backend.on("Wechat/WechatPayment", req -> {
            String refused = payable(req);
            if (refused != null) {
                return refusal(refused);
            }
            prepared("wechat", req);
            Map<String, Object> data = new HashMap<>();
            data.put("appid", backend.data("payment").get("wechat_appid").getAsString());
            data.put("partnerid", backend.data("payment").get("wechat_partnerid").getAsString());
            // The prepay id is made up here from a random UUID with a "wx" prefix, unlike WeChat
            // Pay, where the prepay id comes back from WeChat's own order API and the app cannot
            // start a real payment without it.
            data.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
            data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("money", req.str("order_amount"));
            // This sign is an MD5 of four values joined by "&", unlike WeChat Pay, whose app
            // signature is computed over named key=value parameters with the merchant's key, so a
            // real WeChat client would not accept it.
            data.put("sign", md5(data.get("appid") + "&" + data.get("prepayid") + "&" + data.get("noncestr") + "&" + data.get("timestamp")));
            return Backend.ok("获取成功", data);
        });
        backend.on("Alipay/AliapyPayment", req -> {
            String refused = payable(req);
            if (refused != null) {
                return refusal(refused);
            }
            prepared("alipay", req);
            JsonObject payment = backend.data("payment");
            String bizContent = "{\"out_trade_no\":\"" + req.str("order_sn") + "\",\"total_amount\":\"" + req.str("order_amount")
                    + "\",\"subject\":\"九易商城订单\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String order = "app_id=" + payment.get("alipay_app_id").getAsString() + "&biz_content=" + bizContent
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now() + "&version=1.0";
            Map<String, Object> data = new HashMap<>();
            data.put("pid", payment.get("alipay_pid").getAsString());
            data.put("alipay_account", payment.get("alipay_account").getAsString());
            // The signing key stays on the server: the app only checks that this is not empty.
            data.put("alipay_rsaPrivateKey", "(kept on the server)");
            // The order string declares sign_type=RSA2 but carries an upper-case hex MD5 of
            // itself, and its values, biz_content included, are not URL-encoded, unlike Alipay,
            // which expects an RSA-SHA256 signature, Base64-encoded, over the encoded parameters.
            data.put("response", order + "&sign=" + md5(order));
            return Backend.ok("获取成功", data);
        });
        backend.on("Pxpay/index", req -> {
            String refused = payable(req);
            if (refused != null) {
                return refusal(refused);
            }
            prepared("card", req);
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>银行卡支付</title></head><body>"
                    + "<h3>银行卡支付</h3><p>订单编号：" + req.str("order_sn") + "</p><p>支付金额：N" + req.str("order_amount") + "</p>"
                    + "<p>银行卡支付通道未接通，订单未支付。</p></body></html>";
            String path = backend.files.store(new Req.Upload("pxpay.html", page.getBytes(StandardCharsets.UTF_8)));
            return Backend.ok("获取成功", "http://shop.example/" + path);
        });
    }

    /** A goods line at today's price, refused when the choice or the quantity does not hold. */
    private Line line(Shop.Goods item, String attrId, int number) {
        Req.check(number > 0, "请选择购买数量");
        Req.check(item.attrs.isEmpty() || backend.shop.sku(item, attrId) != null, "请选择商品规格");
        Req.check(number <= backend.shop.stock(item, attrId), "库存不足");
        Line line = new Line();
        line.goods_id = item.id;
        line.goods_name = item.goods_name;
        line.goods_price = money(backend.shop.unitPrice(item, attrId));
        line.goods_number = number;
        line.discount = item.discount;
        line.attr_name = backend.shop.attrName(item, attrId);
        line.goods_thumb = item.goods_thumb;
        return line;
    }

    /** The chosen cart rows of the request ("ids", with the quantities "g_numbers"), by shop. */
    private Map<Integer, List<Line>> cartLines(Accounts.User user, Req req) {
        String[] ids = req.str("ids").split(",");
        String[] numbers = req.str("g_numbers").split(",");
        Req.check(!req.str("ids").isEmpty() && ids.length == numbers.length, "请选择商品");
        Map<Integer, List<Line>> byShop = new LinkedHashMap<>();
        for (int i = 0; i < ids.length; i++) {
            Shop.CartRow row;
            int number;
            try {
                row = backend.shop.cartRow(Integer.parseInt(ids[i].trim()));
                number = Integer.parseInt(numbers[i].trim());
            } catch (NumberFormatException e) {
                row = null;
                number = 0;
            }
            Req.check(row != null && row.userId == user.id, "购物车中没有该商品");
            Shop.Goods item = backend.shop.goods(row.goodsId);
            Req.check(item != null, "商品不存在");
            byShop.computeIfAbsent(item.shop_id, shop -> new ArrayList<>())
                    .add(line(item, row.attrId == null ? "" : row.attrId, number));
        }
        return byShop;
    }

    /** The shipping and the totals of one shop's lines: free from the set amount on. */
    private Map<String, Object> shopPart(int shopId, List<Line> lines) {
        BigDecimal goods = BigDecimal.ZERO;
        int number = 0;
        for (Line line : lines) {
            goods = goods.add(new BigDecimal(line.goods_price).multiply(BigDecimal.valueOf(line.goods_number)));
            number += line.goods_number;
        }
        JsonObject shipping = backend.data("shipping");
        BigDecimal fee = goods.compareTo(shipping.get("free_over").getAsBigDecimal()) >= 0
                ? BigDecimal.ZERO : shipping.get("fee").getAsBigDecimal();
        Shop.Store store = backend.shop.store(shopId);
        Map<String, Object> part = new HashMap<>();
        part.put("shop_name", store == null ? "" : store.name);
        part.put("goods_number", number);
        part.put("shipping_fee", money(fee));
        part.put("shipping_fee_msg", shipping.get("msg").getAsString());
        part.put("order_amount", money(goods.add(fee)));
        return part;
    }

    /** The receiver part of a preview: the chosen address, if the user has one. */
    private Map<String, Object> receiver(int user) {
        Address address = chosen(user);
        Map<String, Object> data = new HashMap<>();
        data.put("is_address", address == null ? 0 : 1);
        data.put("consignee", address == null ? "" : address.consignee);
        data.put("phone", address == null ? "" : address.phone);
        data.put("address", address == null ? "" : address.full());
        data.put("email", address == null ? "" : address.email);
        return data;
    }

    /** A new unpaid order of one shop's lines, to the user's chosen address. */
    private Order place(int user, int shopId, List<Line> lines) {
        Map<String, Object> part = shopPart(shopId, lines);
        Address address = chosen(user);
        Order order = new Order();
        order.user = user;
        order.shop_id = shopId;
        order.shop_name = (String) part.get("shop_name");
        order.consignee = address.consignee;
        order.phone = address.phone;
        order.address = address.full();
        order.email = address.email;
        order.shipping_fee = (String) part.get("shipping_fee");
        order.shipping_fee_msg = (String) part.get("shipping_fee_msg");
        order.order_amount = (String) part.get("order_amount");
        order.goods.addAll(lines);
        add(order);
        return order;
    }

    private static Map<String, Object> payment(int orderId, String sn, String amount) {
        Map<String, Object> data = new HashMap<>();
        data.put("order_id", String.valueOf(orderId));
        data.put("order_sn", sn);
        data.put("order_amount", amount);
        return data;
    }

    /** The endpoint with its refusals carrying an empty data object (read before the code). */
    private static Backend.Endpoint withData(Backend.Endpoint endpoint) {
        return req -> {
            try {
                return endpoint.handle(req);
            } catch (Req.Refused refused) {
                @SuppressWarnings("unchecked")
                Map<String, Object> answer = (Map<String, Object>) refused.answer;
                answer.put("data", new HashMap<>());
                return answer;
            }
        };
    }

    /** Why the orders of order_sn cannot be paid for order_amount, or null when they can. */
    private String payable(Req req) {
        List<Order> paying = paying(req.str("order_sn"));
        if (paying.isEmpty()) {
            return "订单不存在";
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Order order : paying) {
            if (order.status_code != 0) {
                return "订单已支付或已关闭";
            }
            total = total.add(new BigDecimal(order.order_amount));
        }
        try {
            if (new BigDecimal(req.str("order_amount")).compareTo(total) != 0) {
                return "支付金额与订单不符";
            }
        } catch (NumberFormatException e) {
            return "支付金额与订单不符";
        }
        return null;
    }

    private void prepared(String way, Req req) {
        Map<String, String> payment = new HashMap<>();
        payment.put("way", way);
        payment.put("order_sn", req.str("order_sn"));
        payment.put("order_amount", req.str("order_amount"));
        payment.put("time", now());
        payments.add(payment);
    }

    /** A refusal whose data is an object: the payment screens read data before the code. */
    private static Map<String, Object> refusal(String msg) {
        Map<String, Object> answer = Backend.answer("0", msg);
        answer.put("data", new HashMap<>());
        return answer;
    }

    /** The orders an order number stands for: one order, or those placed together. */
    public List<Order> paying(String sn) {
        List<Order> paying = new ArrayList<>();
        for (Order order : orders) {
            if (!sn.isEmpty() && (sn.equals(order.order_sn) || sn.equals(order.pay_sn))) {
                paying.add(order);
            }
        }
        return paying;
    }

    void add(Order order) {
        order.id = nextOrder++;
        if (order.add_time == null) {
            order.add_time = now();
        }
        order.order_sn = order.add_time.replaceAll("[^0-9]", "") + String.format("%04d", order.id);
        orders.add(order);
    }

    public Order order(int id) {
        for (Order order : orders) {
            if (order.id == id) {
                return order;
            }
        }
        return null;
    }

    Address address(int id) {
        for (Address address : addresses) {
            if (address.id == id) {
                return address;
            }
        }
        return null;
    }

    /** The user's chosen address: the checked one, else the first, else none. */
    Address chosen(int user) {
        Address first = null;
        for (Address address : addresses) {
            if (address.user == user && address.is_check == 1) {
                return address;
            }
            if (address.user == user && first == null) {
                first = address;
            }
        }
        return first;
    }

    private void check(Address chosen) {
        for (Address address : addresses) {
            if (address.user == chosen.user) {
                address.is_check = address == chosen ? 1 : 0;
            }
        }
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
