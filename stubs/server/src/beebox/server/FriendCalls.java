/*
 * The backend replacement's friends: invitations ("messages": a friend request "好友邀请" or a
 * group-buy invitation "团购邀请", from fkuserno/msgfrom to msgto), the messages a user received
 * ("R") or sent ("S"), and the contacts ("contacts": one row per owner selfuserno and contact
 * contactsno). Accepting a friend request makes each user a contact of the other.
 */
package beebox.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static beebox.server.BeeBoxServer.fail;
import static beebox.server.BeeBoxServer.now;
import static beebox.server.BeeBoxServer.ok;

class FriendCalls {

    static void register(BeeBoxServer s) {
        s.on("MyContacts", p -> {
            JSONArray contacts = new JSONArray();
            for (Object row : s.table("contacts")) {
                if (((JSONObject) row).getString("selfuserno").equals(p.get("userNo"))) {
                    contacts.add(row);
                }
            }
            return ok("查询成功", contacts);
        });
        s.on("MyMessages", p -> {
            boolean received = "R".equals(p.get("msgType"));
            if (!received && !"S".equals(p.get("msgType"))) {
                return fail("消息类型有误");
            }
            JSONArray messages = new JSONArray();
            for (Object row : s.table("messages")) {
                JSONObject message = (JSONObject) ((JSONObject) row).clone();
                if (!message.getString(received ? "msgto" : "fkuserno").equals(p.get("userNo"))) {
                    continue;
                }
                if (!received) {
                    JSONObject toUser = new JSONObject(true);
                    toUser.put("nickname", s.find("users", "userno", message.getString("msgto")).getString("nickname"));
                    message.put("toUser", toUser);
                }
                messages.add(0, message); // newest first
            }
            return ok("查询成功", messages);
        });
        s.on("inviteFriends", p -> {
            JSONObject from = s.find("users", "userno", p.get("userNo"));
            JSONObject to = s.find("users", "regmobile", p.get("mobile"));
            if (from == null) {
                return fail("用户不存在");
            }
            if (to == null) {
                return fail("该手机号未注册");
            }
            if (to == from) {
                return fail("不能邀请自己");
            }
            JSONObject message = new JSONObject(true);
            message.put("id", s.nextId("messages"));
            message.put("msgfrom", from.getString("chatid"));
            message.put("fromnick", from.getString("nickname"));
            message.put("fromavator", s.url(from.getString("useravatar")));
            message.put("fkuserno", from.getString("userno"));
            message.put("msgto", to.getString("userno"));
            message.put("msgstatus", "未读");
            message.put("msgsendtime", now());
            String groupBuyNo = p.get("groupBuyNo");
            if (UserCalls.isEmpty(groupBuyNo)) {
                if (contact(s, from.getString("userno"), to.getString("userno")) != null) {
                    return fail("对方已是您的好友");
                }
                message.put("msgtype", "好友邀请");
                message.put("msgbody", from.getString("nickname") + "请求添加您为好友");
            } else {
                JSONObject group = s.find("groupbuys", "groupbuyno", groupBuyNo);
                if (group == null) {
                    return fail("团购不存在");
                }
                message.put("msgtype", "团购邀请");
                message.put("msgbody", from.getString("nickname") + "邀您参加团购");
                message.put("groupbuyno", groupBuyNo);
                message.put("groupclosetime", group.getString("enddatetime"));
                message.put("goodsId", group.getString("goodsid"));
            }
            s.table("messages").add(message);
            return ok("邀请已发送", null);
        });
        s.on("addContacts", p -> {
            JSONObject message = s.find("messages", "id", p.get("msgId"));
            if (message == null) {
                return fail("消息不存在");
            }
            add(s, JSON.parseObject(p.get("reqBody")));
            add(s, JSON.parseObject(p.get("myInfoObj")));
            message.put("msgstatus", "已添加");
            return ok("添加成功", null);
        });
        s.on("rejectAddContacts", p -> {
            JSONObject message = s.find("messages", "id", p.get("msgId"));
            if (message == null) {
                return fail("消息不存在");
            }
            message.put("msgstatus", "已拒绝");
            return ok("已拒绝", null);
        });
    }

    /** The contact row of the owner's contact, or null. */
    private static JSONObject contact(BeeBoxServer s, String selfUserNo, String contactsNo) {
        for (Object row : s.table("contacts")) {
            JSONObject contact = (JSONObject) row;
            if (contact.getString("selfuserno").equals(selfUserNo) && contact.getString("contactsno").equals(contactsNo)) {
                return contact;
            }
        }
        return null;
    }

    /** Keeps the sent contact (camel-case keys) for its owner, once; the avatar is the user's own. */
    private static void add(BeeBoxServer s, JSONObject sent) {
        if (contact(s, sent.getString("selfUserNo"), sent.getString("contactsNo")) != null) {
            return;
        }
        JSONObject user = s.find("users", "userno", sent.getString("contactsNo"));
        JSONObject contact = new JSONObject(true);
        contact.put("id", Integer.parseInt(s.nextId("contacts")));
        contact.put("contactschatid", sent.getString("contactsChatId"));
        contact.put("contactsnick", sent.getString("contactsNick"));
        contact.put("contactsavatar", user == null ? sent.getString("contactsAvatar") : s.url(user.getString("useravatar")));
        contact.put("contactsno", sent.getString("contactsNo"));
        contact.put("selfuserno", sent.getString("selfUserNo"));
        s.table("contacts").add(contact);
    }
}
