/*
 * The backend replacement's group buys (拼团): the goods that may be bought in a group
 * (groupBuyFlag "1"), each with its open group if it has one, and new groups. A group (the
 * "groupbuys" table) is open until its enddatetime, 12 hours after it starts: the app's countdown
 * shows at most 11:59:59. Buyers join a group when they order with its number.
 */
package beebox.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static beebox.server.BeeBoxServer.fail;
import static beebox.server.BeeBoxServer.now;
import static beebox.server.BeeBoxServer.ok;

class GroupBuyCalls {

    static final long GROUP_HOURS = 12;

    static void register(BeeBoxServer s) {
        s.on("fetchGroupBuyList", p -> {
            int page = UserCalls.isEmpty(p.get("pageNumber")) ? 1 : Integer.parseInt(p.get("pageNumber"));
            JSONArray found = new JSONArray();
            for (Object row : s.table("goods")) {
                if (!"1".equals(((JSONObject) row).getString("groupBuyFlag"))) {
                    continue;
                }
                JSONObject goods = GoodsCalls.goods(s, (JSONObject) row);
                JSONObject group = openGroup(s, goods.getString("id"));
                goods.put("closeGroupTime", group == null ? "0" : group.getString("enddatetime"));
                if (group != null) {
                    JSONObject usergroupbuy = new JSONObject(true);
                    usergroupbuy.put("groupbuyno", group.getString("groupbuyno"));
                    usergroupbuy.put("enddatetime", group.getString("enddatetime"));
                    goods.put("usergroupbuy", usergroupbuy);
                }
                found.add(goods);
            }
            int size = GoodsCalls.PAGE_SIZE;
            int from = Math.max(0, Math.min(found.size(), (page - 1) * size));
            return ok("查询成功", new JSONArray(found.subList(from, Math.min(found.size(), from + size))));
        });
        s.on("startGroupBuy", p -> {
            JSONObject order = JSON.parseObject(p.get("groupOrderObj"));
            JSONObject goods = order == null ? null : s.find("goods", "id", order.getString("goodsId"));
            if (goods == null || !"1".equals(goods.getString("groupBuyFlag"))) {
                return fail("该商品不参加团购");
            }
            JSONObject group = new JSONObject(true);
            String id = s.nextId("groupbuys");
            group.put("id", id);
            group.put("groupbuyno", "T" + now().substring(0, 10).replace("-", "") + String.format("%04d", Integer.parseInt(id)));
            group.put("goodsid", goods.getString("id"));
            group.put("goodsimg", goods.getString("goodsimages"));
            group.put("goodsname", goods.getString("goodsname"));
            group.put("totalprice", goods.getString("goodssaleprice"));
            group.put("starttime", now());
            group.put("enddatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis() + GROUP_HOURS * 3600 * 1000)));
            s.table("groupbuys").add(group);
            JSONObject shown = (JSONObject) group.clone();
            shown.put("goodsimg", s.url(group.getString("goodsimg")));
            return ok("开团成功", shown);
        });
    }

    /** The goods' group started last, if it is still open. */
    static JSONObject openGroup(BeeBoxServer s, String goodsId) {
        JSONObject open = null;
        for (Object row : s.table("groupbuys")) {
            JSONObject group = (JSONObject) row;
            if (goodsId.equals(group.getString("goodsid")) && group.getString("enddatetime").compareTo(now()) > 0) {
                open = group;
            }
        }
        return open;
    }
}
