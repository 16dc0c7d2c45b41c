/*
 * Tests the friends screens and their server calls with two seed users, where the user with mobile
 * 13800000001 is BX000001, as the self-invite refusal below shows. Tests switch users with logInAs
 * and open each screen fresh with start, so every list is loaded anew from the server. Helpers
 * wait for list rows and toasts, since each screen fills itself from asynchronous replies. The
 * last test calls the backend directly to check rules the screens cannot reach, such as duplicate
 * adds and unknown messages.
 */
package com.app.beebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.beebox.bean.SpellListBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My friends: invitations, received and sent messages, contacts. */
public class FriendsTest extends BeeBoxTestCase {

    /** The text of a view in the list's row, once the list shows that many rows. */
    private static String row(Activity screen, int count, int position, int id) {
        ListView list = (ListView) screen.findViewById(R.id.ListViewId);
        // A null adapter means the reply has not come yet; the child count check makes sure the
        // row views are laid out before one is read.
        waitUntil(() -> list.getAdapter() != null && list.getCount() == count && list.getChildCount() == count);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static Invitefriends invite(Intent intent, String mobile, String reply) {
        Invitefriends screen = start(Invitefriends.class, intent);
        type(screen, R.id.friendMobile, mobile);
        // Clearing earlier toasts keeps waitForToast from matching a toast with the same text from
        // an earlier step.
        ShadowToast.reset();
        click(screen, R.id.invite);
        waitForToast(reply);
        return screen;
    }

    /** Taps the row of the received messages and answers the dialog. */
    private static void answer(ReceiverMsg screen, int position, boolean agree, String status) {
        ListView list = (ListView) screen.findViewById(R.id.ListViewId);
        // Tapping a received message opens an alert dialog; the positive button agrees and the
        // negative refuses, and the row's status text then shows the outcome.
        list.performItemClick(list.getChildAt(position), position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(agree ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> status.equals(((TextView) list.getChildAt(position).findViewById(R.id.status)).getText().toString()));
    }

    @Test
    public void friendRequestAcceptedMakesBothContactsAndARefusalIsKept() {
        logInAs("13800000001");
        myFriends mine = start(myFriends.class);
        assertEquals("邀请码：WANG1", ((TextView) mine.findViewById(R.id.privatecode)).getText().toString());
        // A user with no contacts gets this toast when the friends screen loads.
        waitForToast("暂无联系人");
        click(mine, R.id.Invitefriends);
        Invitefriends screen = next(mine, Invitefriends.class);
        type(screen, R.id.friendMobile, "13900000000");
        click(screen, R.id.invite);
        // An unregistered mobile is refused and the screen stays open for another try.
        waitForToast("该手机号未注册");
        type(screen, R.id.friendMobile, "13800000002");
        click(screen, R.id.invite);
        waitUntil(screen::isFinishing);
        // A second invite to someone not yet a friend is still sent, which is why the second user
        // later sees two requests.
        assertTrue(invite(null, "13800000002", "邀请已发送").isFinishing());

        logInAs("13800000002");
        ReceiverMsg received = start(ReceiverMsg.class);
        assertEquals("蜂箱老王请求添加您为好友", row(received, 2, 0, R.id.person));
        // The first request is accepted and the second refused; reopening the screen shows the
        // refusal was stored, not just drawn.
        answer(received, 0, true, "已添加");
        answer(received, 1, false, "已拒绝");
        assertEquals("已拒绝", row(start(ReceiverMsg.class), 2, 1, R.id.status));
        // Accepting adds a contact on both sides: the receiver lists the sender here and the
        // sender lists the receiver below.
        assertEquals("蜂箱老王", row(start(myFriends.class), 1, 0, R.id.contactNick));

        logInAs("13800000001");
        assertEquals("果园小李", row(start(myFriends.class), 1, 0, R.id.contactNick));
        // Once they are friends, inviting the same mobile again is refused.
        invite(null, "13800000002", "对方已是您的好友");
    }

    @Test
    public void groupBuyInvitationIsSentAndOpensThatGroup() {
        logInAs("13800000001");
        // The group number and close time turn the invite into a group-buy invitation, which also
        // changes the screen title.
        Intent group = new Intent().putExtra("groupBuyNo", "T201605100001").putExtra("groupCloseTime", "2016-05-10 20:00:00");
        Invitefriends screen = invite(group, "13800000002", "邀请已发送");
        assertEquals("邀请好友参团", ((TextView) screen.findViewById(R.id.titleId)).getText().toString());
        SendMsg sent = start(SendMsg.class);
        assertEquals("您邀请果园小李参加团购", row(sent, 1, 0, R.id.person));
        assertEquals("未读", row(sent, 1, 0, R.id.status));

        logInAs("13800000002");
        ReceiverMsg received = start(ReceiverMsg.class);
        assertEquals("蜂箱老王邀您参加团购", row(received, 1, 0, R.id.person));
        ListView list = (ListView) received.findViewById(R.id.ListViewId);
        // Tapping a group-buy invitation opens the group's detail screen with the group number,
        // end time and group bean in its intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        SpellListDetailActivity detail = next(received, SpellListDetailActivity.class);
        Intent intent = detail.getIntent();
        assertEquals("T201605100001", intent.getStringExtra("groupbuyno"));
        assertEquals("2016-05-10 20:00:00", intent.getStringExtra("enddatetime"));
        assertEquals("1", ((SpellListBean) intent.getSerializableExtra("SpellListBean")).getId());
        // The close time given is already past, so the detail screen tells the user the group's
        // time is over.
        waitForToast("团购时间已过");
    }

    @Test
    public void contactsAndSentMessagesCloseTheirDialogWhenTheServerFails() {
        logInAs("13800000001");
        // With the server failing, the loading dialogs must still close, both on the contacts
        // screen and on the sent messages screen.
        server.failing(true);
        myFriends mine = start(myFriends.class);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(mine, R.id.sendMsg);
        next(mine, SendMsg.class);
        waitForToast("服务器异常");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String contact(String owner, String no, String nick) {
        // Builds a contact row's JSON in which owner is the user holding the row and no is the
        // contact it points to.
        return "{\"contactsChatId\":\"bx\",\"contactsNick\":\"" + nick + "\",\"contactsAvatar\":\"www.baidu.com\","
                + "\"contactsNo\":\"" + no + "\",\"selfUserNo\":\"" + owner + "\"}";
    }

    @Test
    public void serverAddsOneContactRowPerSideAndRefusesUnknownOnes() throws Exception {
        // Inviting one's own mobile and inviting into a group number that does not exist are both
        // refused by message.
        assertEquals("不能邀请自己", call("inviteFriends", "userNo", "BX000001", "mobile", "13800000001").getString("msg"));
        assertEquals("团购不存在", call("inviteFriends", "userNo", "BX000001", "mobile", "13800000002",
                "groupBuyNo", "T1").getString("msg"));
        assertEquals("200", call("inviteFriends", "userNo", "BX000002", "mobile", "13800000001").getString("code"));
        String[] accept = {"reqBody", contact("BX000001", "BX000002", "果园小李"), "myInfoObj",
                contact("BX000002", "BX000001", "蜂箱老王"), "userNick", "蜂箱老王", "msgId", "1"};
        // The same accept is sent twice, yet only one row per side results, two in all.
        call("addContacts", accept);
        call("addContacts", accept);
        JSONArray mine = call("MyContacts", "userNo", "BX000001").getJSONArray("data");
        JSONArray theirs = call("MyContacts", "userNo", "BX000002").getJSONArray("data");
        assertEquals("BX000002 BX000001", mine.getJSONObject(0).getString("contactsno") + " "
                + theirs.getJSONObject(0).getString("contactsno"));
        assertEquals(2, mine.size() + theirs.size());
        // The stored avatar ends with /avatar.png, not the value sent in the request.
        assertTrue(mine.getJSONObject(0).getString("contactsavatar").endsWith("/avatar.png"));
        // Accepting marks message 1 as added in BX000001's received list.
        assertEquals("已添加", call("MyMessages", "userNo", "BX000001", "msgType", "R")
                .getJSONArray("data").getJSONObject(0).getString("msgstatus"));
        // Refusing an unknown message id, and starting a group buy for goods 2, are both refused
        // by message.
        assertEquals("消息不存在", call("rejectAddContacts", "msgId", "9").getString("msg"));
        assertEquals("该商品不参加团购", call("startGroupBuy", "groupOrderObj", "{\"goodsId\":\"2\"}").getString("msg"));
    }
}
