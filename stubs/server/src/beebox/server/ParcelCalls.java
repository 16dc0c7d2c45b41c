/*
 * The backend replacement's parcels (the locker server under /WLGServerVer2/): the express
 * parcels and errands a mobile sent, the locker parcels it receives, and a locker parcel opened
 * for pickup once its fee is paid or its locker is free.
 */
package beebox.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static beebox.server.BeeBoxServer.fail;
import static beebox.server.BeeBoxServer.ok;

class ParcelCalls {

    static final int PAGE_SIZE = 10;
    /** Express states 1..5 and errand states 1..7: 1 waits for takers until its deadline. */
    static final int WAITING = 1, EXPRESS_CANCELLED = 5, ERRAND_LAPSED = 7;

    static void register(BeeBoxServer s) {
        s.on("getExpressList", p -> {
            String type = p.get("expresstype");
            long now = p.get("senddate") == null ? System.currentTimeMillis() : Long.parseLong(p.get("senddate"));
            JSONArray data = new JSONArray();
            for (JSONObject sent : newestFirst(s, "expresses")) {
                if (!sent.getString("smobile").equals(p.get("smobile")) || !sent.getString("expresstype").equals(type)) {
                    continue;
                }
                if (sent.containsKey("minutesleft")) {
                    // a seed order still waiting: its deadline counts from the first time it is listed
                    sent.put("senddate", System.currentTimeMillis() + sent.getLongValue("minutesleft") * 60000);
                    sent.remove("minutesleft");
                }
                if (sent.getIntValue("stype") == WAITING && millis(sent.get("senddate")) <= now) {
                    sent.put("stype", "1".equals(type) ? EXPRESS_CANCELLED : ERRAND_LAPSED);
                }
                JSONObject item = (JSONObject) sent.clone();
                item.remove("expresstype");
                item.put("senddate", millis(sent.get("senddate")));
                if ("1".equals(type)) {
                    item.put("createdate", millis(sent.get("createdate")));
                }
                data.add(item);
            }
            return ok("查询成功", data);
        });
        s.on("selectRreceipt", p -> {
            String text = p.get("orderno") == null ? "" : p.get("orderno");
            int page = p.get("pageNumber") == null ? 1 : Integer.parseInt(p.get("pageNumber"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject receipt : newestFirst(s, "receipts")) {
                if (receipt.getString("mobile").equals(p.get("mobile")) && receipt.getString("orderno").contains(text)) {
                    found.add(receipt);
                }
            }
            JSONArray data = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
                JSONObject receipt = found.get(i), item = new JSONObject(true);
                item.put("id", receipt.getIntValue("id"));
                for (String key : new String[]{"type", "orderno", "yzf", "address", "revicedname", "revicedmobile"}) {
                    item.put(key, receipt.get(key));
                }
                item.put("cdate", millis(receipt.get("cdate")));
                item.put("gqdate", millis(receipt.get("gqdate")));
                if (receipt.containsKey("cdate2")) {
                    item.put("cdate2", millis(receipt.get("cdate2")));
                }
                // the pickup code and its QR image stay hidden until the fee is paid
                boolean paid = "1".equals(receipt.getString("yzf"));
                item.put("password", paid ? receipt.getString("password") : "");
                item.put("qrimage", paid ? receipt.getString("qrimage") : "");
                data.add(item);
            }
            return ok("查询成功", data);
        });
        s.on("updateRreceipt", p -> {
            JSONObject receipt = s.find("receipts", "id", p.get("id"));
            if (receipt == null) {
                return fail("快件不存在");
            }
            receipt.put("yzf", "1");
            if (receipt.getString("password").isEmpty()) {
                receipt.put("password", String.format("%06d", new Random().nextInt(1000000)));
                receipt.put("qrimage", "qr" + receipt.getString("id") + ".png");
            }
            JSONObject item = new JSONObject(true);
            item.put("message", "取件密码已生成");
            for (String key : new String[]{"type", "qrimage", "yzf", "password", "orderno", "address", "revicedname", "revicedmobile"}) {
                item.put(key, receipt.getString(key));
            }
            item.put("cdate", minutes(receipt.get("cdate")));
            item.put("gqdate", minutes(receipt.get("gqdate")));
            item.put("indate", receipt.containsKey("cdate2") ? minutes(receipt.get("cdate2")) : "");
            JSONArray data = new JSONArray();
            data.add(item);
            return ok("支付成功", data);
        });
    }

    private static List<JSONObject> newestFirst(BeeBoxServer s, String table) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : s.table(table)) {
            rows.add((JSONObject) row);
        }
        rows.sort(Comparator.comparingLong((JSONObject row) -> row.getLongValue("id")).reversed());
        return rows;
    }

    /** A stored time, epoch milliseconds or "yyyy-MM-dd HH:mm:ss", as epoch milliseconds. */
    static long millis(Object time) throws ParseException {
        return time instanceof Number ? ((Number) time).longValue()
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.toString()).getTime();
    }

    static String minutes(Object time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis(time)));
    }
}
