/*
 * The backend replacement's goods: the goods types with their sub-labels, the hot search labels,
 * the goods pages (by label text, type, 直通车 and 单品推荐), the 直通车 vans and one goods with
 * its comments.
 */
package beebox.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static beebox.server.BeeBoxServer.fail;
import static beebox.server.BeeBoxServer.ok;

class GoodsCalls {

    /** Goods per page of selectGoodsByPage. */
    static final int PAGE_SIZE = 6;

    static void register(BeeBoxServer s) {
        s.on("getGoodsType", p -> {
            JSONArray types = new JSONArray();
            for (Object row : s.table("goodsTypes")) {
                JSONObject type = (JSONObject) ((JSONObject) row).clone();
                // sftj=1 asks for the recommended types only
                if ("1".equals(p.get("sftj")) && !"1".equals(type.getString("sftj"))) {
                    continue;
                }
                type.put("typeBg", s.url(type.getString("typeBg")));
                types.add(type);
            }
            return ok("查询成功", types);
        });
        s.on("getHotSearchLabel", p -> {
            JSONArray labels = new JSONArray();
            for (Object row : s.table("hotSearchLabels")) {
                JSONObject label = (JSONObject) ((JSONObject) row).clone();
                label.put("labellogo", s.url(label.getString("labellogo")));
                labels.add(label);
            }
            return ok("查询成功", labels);
        });
        s.on("selectGoodsByPage", p -> {
            int page = UserCalls.isEmpty(p.get("pageNumber")) ? 1 : Integer.parseInt(p.get("pageNumber"));
            JSONArray found = new JSONArray();
            for (Object row : s.table("goods")) {
                if (matches(s, (JSONObject) row, p)) {
                    found.add(goods(s, (JSONObject) row));
                }
            }
            int from = Math.max(0, Math.min(found.size(), (page - 1) * PAGE_SIZE));
            return ok("查询成功", new JSONArray(found.subList(from, Math.min(found.size(), from + PAGE_SIZE))));
        });
        s.on("getZtc", p -> ok("查询成功", s.table("ztc")));
        s.on("viewGoodsDetailWithComments", p -> {
            JSONObject row = s.find("goods", "id", p.get("goodsId"));
            if (row == null) {
                return fail("商品不存在");
            }
            JSONObject goods = goods(s, row);
            JSONArray comments = new JSONArray();
            for (Object c : s.table("comments")) {
                JSONObject comment = (JSONObject) c;
                if (row.getString("id").equals(comment.getString("goodsid"))) {
                    JSONObject shown = new JSONObject(true);
                    for (String field : new String[]{"usernickname", "commenttime", "commenttxt", "serviceStars"}) {
                        shown.put(field, comment.getString(field));
                    }
                    comments.add(0, shown); // newest first
                }
            }
            goods.put("goodscomments", comments);
            return ok("查询成功", goods);
        });
    }

    /**
     * Whether the goods passes every filter sent: the label text (in its name, its goodslabel, its
     * sub-label or its type's name), the type id, the 直通车 flag and the 单品推荐 flag ("1" or "y").
     */
    private static boolean matches(BeeBoxServer s, JSONObject goods, Map<String, String> p) {
        String label = p.get("label");
        if (label != null) {
            JSONObject type = s.find("goodsTypes", "id", goods.getString("typeid"));
            String typename = type == null ? "" : type.getString("typename");
            if (!(goods.getString("goodsname").contains(label) || goods.getString("goodslabel").contains(label)
                    || goods.getString("typelabel").contains(label) || typename.contains(label))) {
                return false;
            }
        }
        if (p.get("type") != null && !p.get("type").equals(goods.getString("typeid"))) {
            return false;
        }
        if ("1".equals(p.get("ztc")) && !"1".equals(goods.getString("ztc"))) {
            return false;
        }
        boolean dpjs = "1".equals(p.get("dpjs")) || "y".equals(p.get("dpjs"));
        return !dpjs || "1".equals(goods.getString("dpjs"));
    }

    /** The goods as the app reads it (GoodsList, GoodsTDetails): its image names made addresses. */
    static JSONObject goods(BeeBoxServer s, JSONObject row) {
        JSONObject goods = (JSONObject) row.clone();
        goods.put("goodsimages", s.url(row.getString("goodsimages")));
        if (!UserCalls.isEmpty(row.getString("zstp"))) {
            goods.put("zstp", s.url(row.getString("zstp")));
        }
        StringBuilder attach = new StringBuilder();
        for (String name : row.getString("attachImgs").split(";")) {
            attach.append(attach.length() == 0 ? "" : ";").append(name.isEmpty() ? "" : s.url(name));
        }
        goods.put("attachImgs", attach.toString());
        return goods;
    }
}
