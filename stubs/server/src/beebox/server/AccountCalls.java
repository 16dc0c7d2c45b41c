/*
 * The backend replacement's member accounts: the card number and balance of a user, payments
 * taken from that balance, top-ups (recorded in "recharges") and exchange codes (the
 * "exchangecodes" table: each credits its value once).
 */
package beebox.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

import static beebox.server.BeeBoxServer.fail;
import static beebox.server.BeeBoxServer.now;
import static beebox.server.BeeBoxServer.ok;

class AccountCalls {

    static void register(BeeBoxServer s) {
        s.on("viewMyAccount", p -> {
            JSONObject account = account(s, p.get("userNo"));
            return account == null ? fail("账户不存在") : ok("查询成功", account);
        });
        s.on("scanToPay", p -> {
            JSONObject account = s.find("accounts", "accountno", p.get("fkAccountNo"));
            if (account == null) {
                return fail("账户不存在");
            }
            BigDecimal amount = new BigDecimal(p.get("deductionAmt"));
            if (amount.signum() <= 0) {
                return fail("付款金额有误");
            }
            if (!debit(account, amount)) {
                return fail("余额不足");
            }
            return ok("付款成功", account);
        });
        s.on("doAccRecharge", p -> {
            JSONObject recharge = JSON.parseObject(p.get("json"));
            JSONObject account = s.find("accounts", "accountno", recharge.getString("fkAccountNo"));
            if (account == null || !account.getString("fkuserno").equals(recharge.getString("fkUserNo"))) {
                return fail("账户不存在");
            }
            BigDecimal amount = recharge.getBigDecimal("amount");
            if (amount == null || amount.signum() <= 0) {
                return fail("充值金额有误");
            }
            credit(account, amount);
            recharge.put("id", s.nextId("recharges"));
            recharge.put("createtime", now());
            s.table("recharges").add(recharge);
            return ok("充值成功", account);
        });
        s.on("kenJibadiExchange", p -> {
            JSONObject code = s.find("exchangecodes", "code", p.get("exchangeCode"));
            if (code == null) {
                return fail("兑换码不存在");
            }
            if (!code.getString("usedby").isEmpty()) {
                return fail("兑换码已被使用");
            }
            JSONObject account = s.find("accounts", "accountno", p.get("accountNo"));
            if (account == null || !account.getString("fkuserno").equals(p.get("userNo"))) {
                return fail("账户不存在");
            }
            credit(account, code.getBigDecimal("value"));
            code.put("usedby", p.get("userNo"));
            code.put("usedtime", now());
            return ok("兑换成功，账户已充值" + code.getString("value") + "元", account);
        });
    }

    /** The account of a user number, opened with a zero balance on first use. */
    static JSONObject account(BeeBoxServer s, String userNo) {
        if (s.find("users", "userno", userNo) == null) {
            return null;
        }
        JSONObject account = s.find("accounts", "fkuserno", userNo);
        if (account == null) {
            account = new JSONObject(true);
            account.put("id", s.nextId("accounts"));
            account.put("fkuserno", userNo);
            account.put("accountno", String.format("8800%08d", Long.parseLong(account.getString("id"))));
            account.put("accountbalance", BigDecimal.ZERO);
            s.table("accounts").add(account);
        }
        return account;
    }

    /** Takes the amount from the balance; false, and nothing taken, when the balance is short. */
    static boolean debit(JSONObject account, BigDecimal amount) {
        BigDecimal balance = account.getBigDecimal("accountbalance");
        if (balance.compareTo(amount) < 0) {
            return false;
        }
        account.put("accountbalance", balance.subtract(amount));
        return true;
    }

    static void credit(JSONObject account, BigDecimal amount) {
        account.put("accountbalance", account.getBigDecimal("accountbalance").add(amount));
    }
}
