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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Orders {
    /** A delivery address, under the names address_list answers. */
    public static class Address {
        int id;
        transient int user;
        String consignee = "", phone = "", province = "", city = "", address = "", email = "";
        int is_check;

        String full() {
            return province + city + address;
        }
    }

    /** One goods line of an order, as bought. */
    public static class Line {
        int goods_id;
        String goods_name = "", goods_price = "0.00", discount = "0.0", attr_name = "", goods_thumb = "";
        int goods_number;
    }

    /** An order, under the names order_detail answers (null times are left out). */
    public static class Order {
        int id, shop_id, status_code;
        transient int user;
        /** The number a payment of several orders placed together goes by. */
        transient String pay_sn;
        transient Map<String, Object> refund;
        String shop_name = "", consignee = "", phone = "", address = "", email = "";
        String order_sn, order_amount, shipping_fee = "0.00", shipping_fee_msg = "";
        String add_time, pay_time, shipping_time, confirm_time, num = "";
        List<Line> goods = new ArrayList<>();
    }

    static final int PAGE = 5;

    private final Backend backend;
    final List<Address> addresses = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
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

    /** Registers the endpoints; called from the Backend constructor. */
    public static void register(Backend backend) {
        new Orders(backend).endpoints();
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
            data.put("order", mine.subList(Math.min(mine.size(), (page - 1) * PAGE), Math.min(mine.size(), page * PAGE)));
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
            Map<String, Object> data = new HashMap<>();
            data.put("appid", backend.data("payment").get("wechat_appid").getAsString());
            data.put("partnerid", backend.data("payment").get("wechat_partnerid").getAsString());
            data.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
            data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("money", req.str("order_amount"));
            data.put("sign", md5(data.get("appid") + "&" + data.get("prepayid") + "&" + data.get("noncestr") + "&" + data.get("timestamp")));
            return Backend.ok("获取成功", data);
        });
        backend.on("Alipay/AliapyPayment", req -> {
            String refused = payable(req);
            if (refused != null) {
                return refusal(refused);
            }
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
            data.put("response", order + "&sign=" + md5(order));
            return Backend.ok("获取成功", data);
        });
        backend.on("Pxpay/index", req -> {
            String refused = payable(req);
            if (refused != null) {
                return refusal(refused);
            }
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>银行卡支付</title></head><body>"
                    + "<h3>银行卡支付</h3><p>订单编号：" + req.str("order_sn") + "</p><p>支付金额：N" + req.str("order_amount") + "</p>"
                    + "<p>银行卡支付通道未接通，订单未支付。</p></body></html>";
            String path = backend.files.store(new Req.Upload("pxpay.html", page.getBytes(StandardCharsets.UTF_8)));
            return Backend.ok("获取成功", "http://shop.example/" + path);
        });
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

    /** A refusal whose data is an object: the payment screens read data before the code. */
    private static Map<String, Object> refusal(String msg) {
        Map<String, Object> answer = Backend.answer("0", msg);
        answer.put("data", new HashMap<>());
        return answer;
    }

    /** The orders an order number stands for: one order, or those placed together. */
    List<Order> paying(String sn) {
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

    Order order(int id) {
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
