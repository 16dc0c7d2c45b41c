/*
 * The backend replacement's shipping addresses (the "addresses" table): a user's list, added,
 * edited and deleted.
 */
package beebox.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import static beebox.server.BeeBoxServer.fail;
import static beebox.server.BeeBoxServer.ok;

class AddressCalls {

    static void register(BeeBoxServer s) {
        s.on("getUserShipAddress", p -> {
            if (s.find("users", "id", p.get("userId")) == null) {
                return fail("用户不存在");
            }
            return ok("查询成功", addresses(s, p.get("userId")));
        });
        s.on("addShipAddress", p -> {
            if (s.find("users", "id", p.get("userId")) == null) {
                return fail("用户不存在");
            }
            JSONObject address = new JSONObject(true);
            address.put("id", s.nextId("addresses"));
            address.put("userid", p.get("userId"));
            fill(address, p);
            s.table("addresses").add(address);
            return ok("添加成功", address);
        });
        s.on("updateShipAddress", p -> {
            JSONObject address = s.find("addresses", "id", p.get("pk"));
            if (address == null || !address.getString("userid").equals(p.get("userId"))) {
                return fail("地址不存在");
            }
            fill(address, p);
            return ok("修改成功", address);
        });
        // The app removes the deleted row from the list it gets back, so the answer is the
        // owner's list as it was before the delete.
        s.on("deleteShipAddress", p -> {
            JSONObject address = s.find("addresses", "id", p.get("id"));
            if (address == null) {
                return fail("地址不存在");
            }
            JSONArray before = addresses(s, address.getString("userid"));
            s.table("addresses").remove(address);
            return ok("删除成功", before);
        });
    }

    /** The user's addresses, oldest first. */
    static JSONArray addresses(BeeBoxServer s, String userId) {
        JSONArray list = new JSONArray();
        for (Object row : s.table("addresses")) {
            if (((JSONObject) row).getString("userid").equals(userId)) {
                list.add(row);
            }
        }
        return list;
    }

    /** The form's fields; a 0,0 position (no fix taken) keeps the one stored. */
    private static void fill(JSONObject address, Map<String, String> p) {
        address.put("name", p.get("name"));
        address.put("mobile", p.get("mobile"));
        address.put("pcb", p.get("pcb"));
        address.put("detailaddress", p.get("detailAddress"));
        address.put("defaultflag", p.get("defaultFlag"));
        double longitude = Double.parseDouble(p.getOrDefault("longitude", "0"));
        double latitude = Double.parseDouble(p.getOrDefault("latitude", "0"));
        if (longitude != 0 || latitude != 0 || !address.containsKey("longitude")) {
            address.put("longitude", longitude);
            address.put("latitude", latitude);
        }
    }
}
