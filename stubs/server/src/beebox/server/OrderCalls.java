/*
 * The backend replacement's orders (the "orders" table): placed by PayActivity with their goods
 * lines and the chosen address, unpaid ("待付款") until the payment is reported.
 */
package beebox.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static beebox.server.BeeBoxServer.fail;
import static beebox.server.BeeBoxServer.now;
import static beebox.server.BeeBoxServer.ok;

class OrderCalls {

    static final List<String> CHANNELS = Arrays.asList("余额支付", "支付宝", "货到付款", "七天结算");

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
}
