/*
 * The backend replacement's orders (the "orders" table): placed by PayActivity with their goods
 * lines and the chosen address, unpaid ("待付款") until the payment is reported, then "待发货",
 * shipped ("已发货", the merchant's step) and "已完成" once the user confirms receipt. The user's
 * lists (newest first, by page), group orders (those placed with the number of a group buy in
 * "groupbuys", which closes them), deletion and the comments on the goods lines of completed
 * orders (kept in "comments").
 */
package beebox.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static beebox.server.BeeBoxServer.fail;
import static beebox.server.BeeBoxServer.now;
import static beebox.server.BeeBoxServer.ok;

class OrderCalls {

    static final List<String> CHANNELS = Arrays.asList("余额支付", "支付宝", "货到付款", "七天结算");

    /** Orders per page of the order lists. */
    static final int PAGE_SIZE = 5;

    static void register(BeeBoxServer s) {
        s.on("addUserOrder", p -> {
            JSONObject user = s.find("users", "id", p.get("userId"));
            if (user == null || !user.getString("userno").equals(p.get("userNo"))) {
                return fail("用户不存在");
            }
            JSONObject address = s.find("addresses", "id", p.get("addressId"));
            if (address == null || !address.getString("userid").equals(user.getString("id"))) {
                return fail("请选择收货地址");
            }
            if (!CHANNELS.contains(p.get("paychannel"))) {
                return fail("请选择支付方式");
            }
            JSONArray lines = p.get("orderDetail") == null ? null : JSON.parseArray(p.get("orderDetail"));
            if (lines == null || lines.isEmpty()) {
                return fail("订单中没有商品");
            }
            long lineId = Long.parseLong(nextLineId(s));
            BigDecimal total = BigDecimal.ZERO;
            for (Object row : lines) {
                JSONObject line = (JSONObject) row;
                BigDecimal price = line.getBigDecimal("price");
                int num = line.getIntValue("goodsnum");
                if (price == null || price.signum() < 0 || num <= 0) {
                    return fail("商品价格或数量有误");
                }
                total = total.add(price.multiply(BigDecimal.valueOf(num)));
                line.put("id", String.valueOf(lineId++));
                line.put("goodsnum", String.valueOf(num));
                line.put("comStatus", "未评论");
            }
            JSONObject order = new JSONObject(true);
            String id = s.nextId("orders");
            order.put("id", id);
            order.put("orderno", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + String.format("%04d", Long.parseLong(id)));
            order.put("userid", user.getString("id"));
            order.put("userno", user.getString("userno"));
            order.put("totalprice", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
            order.put("paychannel", p.get("paychannel"));
            order.put("orderstatus", "待付款");
            order.put("createtime", now());
            order.put("receiver", address.getString("name"));
            order.put("receivermobile", address.getString("mobile"));
            order.put("receiveraddress", address.getString("pcb") + address.getString("detailaddress"));
            order.put("isSec", Boolean.parseBoolean(p.get("isSec")));
            order.put("fkGroupBuyNo", p.getOrDefault("fkGroupBuyNo", ""));
            order.put("groupCloseTime", p.getOrDefault("groupCloseTime", ""));
            order.put("orderDetail", lines);
            s.table("orders").add(order);
            return ok("下单成功", order);
        });
        // Reported once an order is paid (the balance or Alipay). An unpaid order then waits to
        // be shipped; one further on (a seven-day order already shipped) keeps its status.
        s.on("orderPaymentCallBack", p -> {
            JSONObject order = s.find("orders", "id", p.get("orderId"));
            if (order == null || !order.getString("orderno").equals(p.get("orderNo"))) {
                return fail("订单不存在");
            }
            if (!CHANNELS.contains(p.get("paychannel"))) {
                return fail("支付方式有误");
            }
            if ("待付款".equals(order.getString("orderstatus"))) {
                order.put("orderstatus", "待发货");
            }
            order.put("paidchannel", p.get("paychannel"));
            order.put("paytime", now());
            return ok("支付成功", order);
        });
        s.on("getUserOrderList", p -> {
            String status = p.getOrDefault("status", "");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject order : orders(s, p.get("userId"))) {
                if (order.getString("fkGroupBuyNo").isEmpty()
                        && (status.isEmpty() || status.equals(order.getString("orderstatus")))) {
                    found.add(order);
                }
            }
            return ok("查询成功", page(found, p.get("pageNumber")));
        });
        s.on("getUseALLrOrderList", p -> ok("查询成功", page(orders(s, p.get("userId")), p.get("pageNumber"))));
        s.on("getUserGroupOrder", p -> {
            JSONObject user = s.find("users", "userno", p.get("userNo"));
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject order : orders(s, user == null ? null : user.getString("id"))) {
                String groupNo = order.getString("fkGroupBuyNo");
                if (groupNo.isEmpty()) {
                    continue;
                }
                Set<String> joined = new HashSet<>();
                for (Object row : s.table("orders")) {
                    if (groupNo.equals(((JSONObject) row).getString("fkGroupBuyNo"))) {
                        joined.add(((JSONObject) row).getString("userid"));
                    }
                }
                JSONObject line = order.getJSONArray("orderDetail").getJSONObject(0);
                JSONObject groupBuy = s.find("groupbuys", "groupbuyno", groupNo);
                String close = groupBuy != null ? groupBuy.getString("enddatetime") : order.getString("groupCloseTime");
                JSONObject group = new JSONObject(true);
                group.put("id", order.getString("id"));
                group.put("goodsimg", line.getString("goodsimg"));
                group.put("goodsname", line.getString("goodsname"));
                group.put("joinnums", joined.size());
                group.put("totalprice", order.getString("totalprice"));
                group.put("enddatetime", close.isEmpty() ? "0000" : close);
                group.put("groupbuyno", groupNo);
                groups.add(group);
            }
            return ok("查询成功", page(groups, p.get("pageNumber")));
        });
        s.on("deleteUserOrder", p -> {
            JSONObject order = s.find("orders", "id", p.get("orderId"));
            if (order == null) {
                return fail("订单不存在");
            }
            String status = order.getString("orderstatus");
            if (!"待付款".equals(status) && !"已完成".equals(status)) {
                return fail("订单正在配送，不能删除");
            }
            s.table("orders").remove(order);
            return ok("删除成功", null);
        });
        s.on("orderConfirmation", p -> {
            JSONObject order = s.find("orders", "orderno", p.get("orderNo"));
            if (order == null || !order.getString("userid").equals(p.get("userId"))) {
                return fail("订单不存在");
            }
            String status = order.getString("orderstatus");
            if (!"待发货".equals(status) && !"已发货".equals(status)) {
                return fail("待付款".equals(status) ? "订单未付款" : "订单已完成");
            }
            order.put("orderstatus", "已完成");
            order.put("confirmtime", now());
            return ok("确认收货完成", null);
        });
        s.on("addOrderComment", p -> {
            JSONObject order = null, line = null;
            for (Object mine : s.table("orders")) {
                for (Object row : ((JSONObject) mine).getJSONArray("orderDetail")) {
                    if (((JSONObject) row).getString("id").equals(p.get("id"))
                            && ((JSONObject) mine).getString("userid").equals(p.get("userId"))) {
                        order = (JSONObject) mine;
                        line = (JSONObject) row;
                    }
                }
            }
            if (line == null) {
                return fail("订单商品不存在");
            }
            if (!"已完成".equals(order.getString("orderstatus"))) {
                return fail("订单未完成， 不能评论");
            }
            if ("已评论".equals(line.getString("comStatus"))) {
                return fail("您已评论过该商品， 不能再次评价");
            }
            if (UserCalls.isEmpty(p.get("commentTxt"))) {
                return fail("请输入您的评价");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("id", s.nextId("comments"));
            comment.put("goodsid", line.getString("goodsid"));
            comment.put("userid", p.get("userId"));
            comment.put("usernickname", p.get("userName"));
            comment.put("useravatar", p.get("userAvatar"));
            comment.put("serviceStars", p.get("serviceStars"));
            comment.put("commenttxt", p.get("commentTxt"));
            comment.put("commenttime", now());
            s.table("comments").add(comment);
            line.put("comStatus", "已评论");
            return ok("评论成功", comment);
        });
    }

    /**
     * The orders of a user, newest first (order numbers start with the date), as the app reads
     * them: the goods images made addresses.
     */
    private static List<JSONObject> orders(BeeBoxServer s, String userId) {
        List<JSONObject> orders = new ArrayList<>();
        for (Object row : s.table("orders")) {
            JSONObject order = (JSONObject) row;
            if (order.getString("userid").equals(userId)) {
                JSONObject shown = (JSONObject) order.clone();
                JSONArray lines = new JSONArray();
                for (Object line : order.getJSONArray("orderDetail")) {
                    JSONObject copy = (JSONObject) ((JSONObject) line).clone();
                    copy.put("goodsimg", s.url(copy.getString("goodsimg")));
                    lines.add(copy);
                }
                shown.put("orderDetail", lines);
                orders.add(shown);
            }
        }
        orders.sort((a, b) -> b.getString("orderno").compareTo(a.getString("orderno")));
        return orders;
    }

    /** One page (from 1) of a list; past the end, an empty one. */
    private static JSONArray page(List<JSONObject> list, String pageNumber) {
        int page = UserCalls.isEmpty(pageNumber) ? 1 : Integer.parseInt(pageNumber);
        int from = Math.max(0, Math.min(list.size(), (page - 1) * PAGE_SIZE));
        return new JSONArray(new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE))));
    }

    /** A new goods line id, one past the largest of all orders. */
    private static String nextLineId(BeeBoxServer s) {
        long max = 0;
        for (Object order : s.table("orders")) {
            for (Object line : ((JSONObject) order).getJSONArray("orderDetail")) {
                max = Math.max(max, ((JSONObject) line).getLongValue("id"));
            }
        }
        return String.valueOf(max + 1);
    }

    /**
     * Seed groups still open give their closing time in hours from the server's load
     * ("closeinhours"); their orders carry it.
     */
    static void dateSeed(BeeBoxServer s) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Object row : s.table("groupbuys")) {
            JSONObject group = (JSONObject) row;
            if (group.containsKey("closeinhours")) {
                long end = System.currentTimeMillis() + group.getLongValue("closeinhours") * 3600 * 1000;
                group.put("starttime", format.format(new Date(end - GroupBuyCalls.GROUP_HOURS * 3600 * 1000)));
                group.put("enddatetime", format.format(new Date(end)));
                for (Object order : s.table("orders")) {
                    if (group.getString("groupbuyno").equals(((JSONObject) order).getString("fkGroupBuyNo"))) {
                        ((JSONObject) order).put("groupCloseTime", group.getString("enddatetime"));
                    }
                }
            }
        }
    }
}
