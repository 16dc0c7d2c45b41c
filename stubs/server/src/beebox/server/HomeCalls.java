/*
 * The backend replacement's home pages: the shop home (banners "headAds", the first hot labels,
 * the goods strip of the goods marked topflag, the labelled sections "homeLabels"), the seckill
 * goods (marked secondkillflag), the chamber's enterprises ("tenants", signed ones marked qysh)
 * and its advertorials ("advertorials", newest first).
 */
package beebox.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import static beebox.server.BeeBoxServer.fail;
import static beebox.server.BeeBoxServer.ok;

class HomeCalls {

    /** Hot labels the home page shows at most. */
    static final int HOT_LABELS = 5;

    static void register(BeeBoxServer s) {
        s.on("appHome", p -> {
            JSONObject home = new JSONObject(true);
            JSONArray labels = new JSONArray();
            for (Object row : s.table("hotSearchLabels")) {
                if (labels.size() < HOT_LABELS) {
                    labels.add(image(s, (JSONObject) row, "labellogo"));
                }
            }
            home.put("hotSearchLabels", labels);
            JSONArray ads = new JSONArray();
            for (Object row : s.table("headAds")) {
                ads.add(image(s, (JSONObject) row, "adsimage"));
            }
            home.put("headAdsList", ads);
            home.put("goodsList", goods(s, "topflag"));
            JSONArray sections = new JSONArray();
            for (Object row : s.table("homeLabels")) {
                JSONObject section = image(s, (JSONObject) row, "labellogo");
                JSONArray goods = new JSONArray();
                for (String id : section.getString("goodsids").split(",")) {
                    JSONObject found = s.find("goods", "id", id);
                    if (found != null) {
                        goods.add(GoodsCalls.goods(s, found));
                    }
                }
                section.remove("goodsids");
                section.put("goodsList", goods);
                sections.add(section);
            }
            home.put("headLabels", sections);
            return ok("查询成功", home);
        });
        s.on("pickupSecondKillingGoods", p -> ok("查询成功", page(goods(s, "secondkillflag"), p, GoodsCalls.PAGE_SIZE)));
        s.on("getQysh", p -> {
            JSONArray tenants = new JSONArray();
            for (Object row : s.table("tenants")) {
                JSONObject tenant = (JSONObject) row;
                // qysh=y asks for the signed enterprises only
                if (!"y".equals(p.get("qysh")) || "1".equals(tenant.getString("qysh"))) {
                    tenants.add(image(s, tenant, "shtp"));
                }
            }
            return ok("查询成功", tenants);
        });
        s.on("getRwlb", p -> {
            JSONArray articles = new JSONArray();
            for (Object row : s.table("advertorials")) {
                articles.add(image(s, (JSONObject) row, "bttp"));
            }
            articles.sort((a, b) -> ((JSONObject) b).getString("fbsj").compareTo(((JSONObject) a).getString("fbsj")));
            return ok("查询成功", page(articles, p, 10));
        });
        s.on("getRwxq", p -> {
            JSONObject article = s.find("advertorials", "id", p.get("id"));
            return article == null ? fail("软文不存在") : ok("查询成功", image(s, article, "bttp"));
        });
    }

    /** The goods whose flag is "1", as the app reads them. */
    private static JSONArray goods(BeeBoxServer s, String flag) {
        JSONArray goods = new JSONArray();
        for (Object row : s.table("goods")) {
            if ("1".equals(((JSONObject) row).getString(flag))) {
                goods.add(GoodsCalls.goods(s, (JSONObject) row));
            }
        }
        return goods;
    }

    /** A copy of the record with its image name made an address. */
    private static JSONObject image(BeeBoxServer s, JSONObject row, String field) {
        JSONObject copy = (JSONObject) row.clone();
        copy.put(field, s.url(row.getString(field)));
        return copy;
    }

    /** Page pageNumber (from 1) of the list. */
    private static JSONArray page(JSONArray all, Map<String, String> p, int size) {
        int page = UserCalls.isEmpty(p.get("pageNumber")) ? 1 : Integer.parseInt(p.get("pageNumber"));
        int from = Math.max(0, Math.min(all.size(), (page - 1) * size));
        List<Object> rows = all.subList(from, Math.min(all.size(), from + size));
        return new JSONArray(rows);
    }
}
