// Part of the backend stand-in (see Backend): the shop. Categories, shops and goods (with
// their attribute groups and the stock, price and picture of each attribute combination) come from
// data.json; flash sales run for "flash_seconds" from the server's start. Prices are worked out
// here: now_price = price x discount / 10 when a discount is set ("0.0" is none). The carts are
// kept in memory; the checkout and orders can use them through the public members below.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Shop {
    public static final int PAGE_SIZE = 4;

    public static class Store {
        public int id;
        public String name, address, phone, shop_info, shop_pic, shop_logo;
    }

    public static class Option {
        public String id, name;
    }

    public static class AttrGroup {
        public String id, name;
        public List<Option> attr = new ArrayList<>();
    }

    /** One attribute combination: its option ids in group order, price, stock and picture. */
    public static class Sku {
        public String attr_id, price, pic;
        public int number;
    }

    public static class Goods {
        public int id, shop_id, cat_id, is_new, sales, number, flash_seconds;
        public String goods_name, goods_thumb, shop_price, discount, shipping_fee_msg, content;
        public List<String> image = new ArrayList<>();
        public List<AttrGroup> attrs = new ArrayList<>();
        public List<Sku> skus = new ArrayList<>();
        /** When the flash sale ends (ms), 0 when there is none. */
        public long flashEnd;
    }

    public static class CartRow {
        public int id, userId, goodsId, number;
        public String attrId;
    }

    private final Backend backend;
    public final List<Store> shops = new ArrayList<>();
    public final List<Goods> goods = new ArrayList<>();
    public final List<CartRow> cart = new ArrayList<>();
    private int lastCartId;

    Shop(Backend backend) {
        this.backend = backend;
        Gson gson = new Gson();
        shops.addAll(Arrays.asList(gson.fromJson(backend.data.get("shops"), Store[].class)));
        long now = System.currentTimeMillis();
        for (Goods item : gson.fromJson(backend.data.get("goods"), Goods[].class)) {
            item.flashEnd = item.flash_seconds > 0 ? now + item.flash_seconds * 1000L : 0;
            goods.add(item);
        }
    }

    /** Makes the shop from the data file and registers its endpoints. */
    static Shop register(Backend backend) {
        Shop shop = new Shop(backend);
        shop.endpoints();
        return shop;
    }

    public Store store(int id) {
        for (Store store : shops) {
            if (store.id == id) {
                return store;
            }
        }
        return null;
    }

    public Goods goods(int id) {
        for (Goods item : goods) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /** Seconds left of the goods' flash sale, 0 when it has none or it is over. */
    public long secondsLeft(Goods item) {
        return Math.max(0, (item.flashEnd - System.currentTimeMillis()) / 1000);
    }

    /** The combination of exactly these option ids, or null. */
    public Sku sku(Goods item, String attrId) {
        for (Sku sku : item.skus) {
            if (sku.attr_id.equals(attrId)) {
                return sku;
            }
        }
        return null;
    }

    /** The combinations that begin with these option ids (a partial choice names several). */
    public List<Sku> skusStartingWith(Goods item, String attrId) {
        List<Sku> found = new ArrayList<>();
        for (Sku sku : item.skus) {
            if (sku.attr_id.equals(attrId) || sku.attr_id.startsWith(attrId + ",")) {
                found.add(sku);
            }
        }
        return found;
    }

    /** The price before the discount: the combination's, or the goods' own without attributes. */
    public BigDecimal price(Goods item, String attrId) {
        Sku sku = sku(item, attrId);
        return new BigDecimal(sku == null ? item.shop_price : sku.price);
    }

    public BigDecimal discounted(Goods item, BigDecimal price) {
        BigDecimal discount = new BigDecimal(item.discount);
        BigDecimal paid = discount.signum() > 0 ? price.multiply(discount).divide(BigDecimal.TEN) : price;
        return paid.setScale(2, RoundingMode.HALF_UP);
    }

    /** The unit price paid for the goods with these options. */
    public BigDecimal unitPrice(Goods item, String attrId) {
        return discounted(item, price(item, attrId));
    }

    public int stock(Goods item, String attrId) {
        Sku sku = sku(item, attrId);
        return item.attrs.isEmpty() || sku == null ? item.number : sku.number;
    }

    /** The names of the chosen options, "" without attributes. */
    public String attrName(Goods item, String attrId) {
        List<String> names = new ArrayList<>();
        for (String id : attrId.isEmpty() ? new String[0] : attrId.split(",")) {
            for (AttrGroup group : item.attrs) {
                for (Option option : group.attr) {
                    if (option.id.equals(id)) {
                        names.add(option.name);
                    }
                }
            }
        }
        return String.join(" ", names);
    }

    /** The cart rows of an account, in the order they were added. */
    public List<CartRow> cartOf(Accounts.User user) {
        List<CartRow> rows = new ArrayList<>();
        for (CartRow row : cart) {
            if (row.userId == user.id) {
                rows.add(row);
            }
        }
        return rows;
    }

    public CartRow cartRow(int id) {
        for (CartRow row : cart) {
            if (row.id == id) {
                return row;
            }
        }
        return null;
    }

    public void removeCartRows(Collection<Integer> ids) {
        cart.removeIf(row -> ids.contains(row.id));
    }

    /** A goods item as the lists show it; it carries both "id" and "goods_id". */
    private Map<String, Object> listItem(Goods item) {
        long left = secondsLeft(item);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", item.id);
        json.put("goods_id", item.id);
        json.put("goods_name", item.goods_name);
        json.put("goods_thumb", item.goods_thumb);
        json.put("shop_price", item.shop_price);
        json.put("now_price", unitPrice(item, "").toPlainString());
        json.put("sales", String.valueOf(item.sales));
        json.put("daojishi_second", left > 0 ? (Object) left : "");
        json.put("discount", item.discount);
        json.put("is_qgou", left > 0 ? 1 : 0);
        return json;
    }

    private static Map<String, Object> page(List<Goods> all, int page, Shop shop) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Goods item : Backend.page(all, page, PAGE_SIZE)) {
            items.add(shop.listItem(item));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("all_page", Backend.pages(all.size(), PAGE_SIZE));
        data.put("goods", items);
        return data;
    }

    private Goods goodsOf(Req req, String param) {
        Goods item = goods(req.num(param, 0));
        Req.check(item != null, "商品不存在");
        return item;
    }

    private void endpoints() {
        backend.on("Index/get_cat", req -> {
            int parent = req.num("type", 1) == 2 ? req.num("pid", -1) : 0;
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement category : backend.data.getAsJsonArray("categories")) {
                JsonObject json = category.getAsJsonObject();
                if (json.get("pid").getAsInt() == parent) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", json.get("id").getAsInt());
                    item.put("cat_name", json.get("cat_name").getAsString());
                    item.put("pic", json.get("pic").getAsString());
                    list.add(item);
                }
            }
            return Backend.ok("获取成功", list);
        });
        backend.on("Index/get_goods", req -> {
            String search = req.str("search");
            List<Goods> found = new ArrayList<>();
            for (Goods item : goods) {
                if ((req.num("is_new", 0) != 1 || item.is_new == 1)
                        && (req.str("shop_id").isEmpty() || String.valueOf(item.shop_id).equals(req.str("shop_id")))
                        && item.goods_name.contains(search)) {
                    found.add(item);
                }
            }
            return Backend.ok("获取成功", page(found, req.num("page", 1), this));
        });
        backend.on("Index/get_goods_qgou", req -> {
            List<Goods> found = new ArrayList<>();
            for (Goods item : goods) {
                if (secondsLeft(item) > 0 && item.goods_name.contains(req.str("search"))) {
                    found.add(item);
                }
            }
            return Backend.ok("获取成功", page(found, req.num("page", 1), this));
        });
        backend.on("Index/shop_detail", req -> {
            Store store = store(req.num("shop_id", 0));
            Req.check(store != null, "店铺不存在");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("name", store.name);
            data.put("address", store.address);
            data.put("shop_info", store.shop_info);
            data.put("shop_pic", store.shop_pic);
            data.put("phone", store.phone);
            data.put("shop_logo", store.shop_logo);
            return Backend.ok("获取成功", data);
        });
        backend.on("Index/goods_detail", req -> {
            Goods item = goodsOf(req, "id");
            long left = secondsLeft(item);
            int number = item.number;
            if (!item.skus.isEmpty()) {
                number = 0;
                for (Sku sku : item.skus) {
                    number += sku.number;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("number", String.valueOf(number));
            data.put("shop_price", item.shop_price);
            data.put("now_price", unitPrice(item, "").toPlainString());
            data.put("discount", item.discount);
            data.put("is_qgou", left > 0 ? 1 : 0);
            data.put("shop_id", item.shop_id);
            data.put("goods_name", item.goods_name);
            data.put("sales", String.valueOf(item.sales));
            data.put("shipping_fee_msg", item.shipping_fee_msg);
            data.put("content", item.content);
            data.put("tiaozhuan_url", "http://shop.example/goods/" + item.id);
            data.put("goods_thumb", item.goods_thumb);
            data.put("daojishi_second", left > 0 ? (Object) left : "");
            data.put("image", item.image);
            return Backend.ok("获取成功", data);
        });
        backend.on("Index/get_goods_attr", req -> Backend.ok("获取成功", goodsOf(req, "goods_id").attrs));
        backend.on("Index/get_attr_cs", req -> {
            Goods item = goodsOf(req, "goods_id");
            List<Sku> found = skusStartingWith(item, req.str("attr_id"));
            Req.check(!req.str("attr_id").isEmpty() && !found.isEmpty(), "该规格不存在");
            BigDecimal price = null;
            int number = 0;
            for (Sku sku : found) {
                BigDecimal each = new BigDecimal(sku.price);
                price = price == null || each.compareTo(price) < 0 ? each : price;
                number += sku.number;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("attr_price", price);
            data.put("attr_number", String.valueOf(number));
            data.put("attr_pic", found.get(0).pic);
            return Backend.ok("获取成功", data);
        });
        backend.on("Index/get_phone", req -> Backend.ok("获取成功", backend.data.get("service")));
        backend.on("Cart/add_cart", req -> {
            Accounts.User user = req.user();
            Goods item = goodsOf(req, "goods_id");
            String attrId = req.str("attr_id");
            int number = req.num("goods_number", 0);
            Req.check(item.attrs.isEmpty() ? attrId.isEmpty() : sku(item, attrId) != null, "请选择商品规格");
            Req.check(number >= 1, "请选择数量");
            CartRow row = null;
            for (CartRow each : cartOf(user)) {
                if (each.goodsId == item.id && each.attrId.equals(attrId)) {
                    row = each;
                }
            }
            Req.check((row == null ? 0 : row.number) + number <= stock(item, attrId), "库存不足");
            if (row == null) {
                row = new CartRow();
                row.id = ++lastCartId;
                row.userId = user.id;
                row.goodsId = item.id;
                row.attrId = attrId;
                cart.add(row);
            }
            row.number += number;
            return Backend.answer("1", "加入购物车成功");
        });
        backend.on("Cart/cart_list", req -> {
            Map<Integer, Map<String, Object>> groups = new LinkedHashMap<>();
            for (CartRow row : cartOf(req.user())) {
                Goods item = goods(row.goodsId);
                Store store = store(item.shop_id);
                Map<String, Object> group = groups.computeIfAbsent(store.id, id -> {
                    Map<String, Object> json = new LinkedHashMap<>();
                    json.put("shop_name", store.name);
                    json.put("shop_id", String.valueOf(store.id));
                    json.put("cart", new ArrayList<Map<String, Object>>());
                    return json;
                });
                long left = secondsLeft(item);
                String unit = unitPrice(item, row.attrId).toPlainString();
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("id", String.valueOf(row.id));
                json.put("goods_id", item.id);
                json.put("goods_name", item.goods_name);
                json.put("goods_price_all", unit);
                json.put("now_price", unit);
                json.put("goods_thumb", item.goods_thumb);
                json.put("attr_name", attrName(item, row.attrId));
                json.put("attr_id", row.attrId);
                json.put("goods_number", String.valueOf(row.number));
                json.put("daojishi_second", left > 0 ? (Object) left : "");
                json.put("is_qgou", left > 0 ? 1 : 0);
                json.put("discount", item.discount);
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> rows = (List<Map<String, Object>>) group.get("cart");
                rows.add(json);
            }
            return Backend.ok("获取成功", new ArrayList<>(groups.values()));
        });
        backend.on("Cart/delete_cart", req -> {
            List<Integer> ids = new ArrayList<>();
            for (String id : req.str("ids").split(",")) {
                if (id.trim().matches("\\d+")) {
                    ids.add(Integer.parseInt(id.trim()));
                }
            }
            Req.check(!ids.isEmpty(), "请选择商品");
            removeCartRows(ids);
            return Backend.answer("1", "删除成功");
        });
        backend.on("Cart/update_number", req -> {
            Accounts.User user = req.user();
            CartRow row = cartRow(req.num("id", 0));
            Req.check(row != null && row.userId == user.id, "购物车中没有该商品");
            int number = req.num("goods_number", 0);
            Req.check(number >= 1, "请选择数量");
            Req.check(number <= stock(goods(row.goodsId), row.attrId), "库存不足");
            row.number = number;
            return Backend.answer("1", "修改成功");
        });
    }
}
