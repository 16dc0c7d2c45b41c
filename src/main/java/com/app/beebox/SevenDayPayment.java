/*
 * Settles the user's seven-day-settlement orders in one payment. onCreate shows a loading dialog,
 * and netWork pages through the order list, collecting shipped orders paid through that channel
 * into mainuserOrderBeans. ScanToPay then sums their totals into price and shows a dialog
 * comparing that total with the account balance. The dialog's button calls scanToPay, which
 * fetches the balance again and either hands the shortfall to AlipayTool or deducts price from the
 * account and then confirms each collected order through orderConfirmation. Each step starts only
 * from the previous request's callback, and diaLog is replaced at several steps.
 */
package com.app.beebox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.bean.MyMemberBean;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.bean.UserOrderBean;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.AlipayTool;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七天结算
 */
public class SevenDayPayment extends BaseActivity {

    /**
     * Orders collected across all pages. Payment and confirmation both read this list, so it is
     * complete before ScanToPay runs.
     */
    private List<UserOrderBean> mainuserOrderBeans = new ArrayList<UserOrderBean>();
    private MyProgressDiaLog diaLog;
    private MyMemberBean myMember;
    private AlertDialog alertDialog;
    private UserLogin login;
    /**
     * Total of the collected orders, kept as BigDecimal so sums are exact. It starts at zero and
     * is only added to in ScanToPay.
     */
    private BigDecimal price = BigDecimal.ZERO;
    /**
     * Index of the next order to confirm; it advances once per confirmation reply.
     */
    private int num =0;
    /**
     * Next page to request. netWork stops after page 5.
     */
    private int pageNumber = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This dialog stays up through every page request and is dismissed when paging ends.
        diaLog= new MyProgressDiaLog(this);
        diaLog.showAlert();
        netWork();
    }

    /**
     * 调用免扫支付接口
     */
    private void ScanToPay(){
         // The login is kept in a field because scanToPay reuses it later.
         login = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
        diaLog= new MyProgressDiaLog(this);
        diaLog.showAlert();
        // Adds each collected order's total to price. Example: totals 12.5 and 7.5 give 20.0.
        for (int i=0;i<mainuserOrderBeans.size();i++) {
            price = price.add(new BigDecimal(mainuserOrderBeans.get(i).getTotalprice()));
        }
        RequestParams params = new RequestParams();
        params.put("userNo",login.getUserno());
        // The balance is fetched here only to display the comparison; scanToPay fetches it again
        // before paying.
        RequestFactory.post(RequestFactory.viewMyAccount,params,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DebugLog.wtf("success is --->"+response);
                diaLog.dismissAlert();
                try {
                    if(response.getString("code").equals("200")){
                        JSONObject jsonObject =response.getJSONObject("data");
                        myMember=JSON.parseObject(jsonObject.toString(), MyMemberBean.class);
                        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.balance_payalert, null);
                        final RelativeLayout alibalanceRel = (RelativeLayout)view.findViewById(R.id.alibalanceRel);
                        TextView alibalance = (TextView)view.findViewById(R.id.alibalance );
                        Button button = (Button)view.findViewById(R.id.buttonId);
                        TextView balance = (TextView)view.findViewById(R.id.balance);
                        TextView mybalance = (TextView)view.findViewById(R.id.mybalance);
                        mybalance.setText(new StringBuilder().append(myMember.getAccountbalance()).toString());
                        balance.setText(new StringBuilder().append(price).append("元").toString());
                        // When price exceeds the balance, the hidden shortfall row is shown with
                        // the difference. Example: price 20.0 with balance 15 shows 5.0元; with
                        // balance 25 the row stays hidden.
                        if(price.compareTo(new BigDecimal(myMember.getAccountbalance() + ""))>0){
                            alibalanceRel.setVisibility(View.VISIBLE);
                            alibalance.setText(new StringBuilder().append(price.subtract(new BigDecimal(myMember.getAccountbalance() + ""))).append("元").toString());
                        }
                        // Tapping this button starts the payment and closes the dialog.
                        // alertDialog is assigned below, before the dialog is shown and the button
                        // can be tapped.
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                scanToPay();
                                alertDialog.dismiss();
                            }
                        });
                        // The dialog's built-in button only dismisses it, without paying.
                        alertDialog = new AlertDialog.Builder(SevenDayPayment.this).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        }).setView(view).create();
                        alertDialog.show();
                    }else{
                        ToastUtil.toast( response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                DebugLog.wtf("error is --->"+responseString);
                diaLog.dismissAlert();
                ToastUtil.toast("服务器异常");
            }

            // An error status with a JSON body, or no body at all, arrives here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * 获取七天结算的所有数据
     */
    private void netWork(){
        final UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(this,"userLogin");
        RequestParams params = new RequestParams();
        // Requests one page of the user's orders, sending an empty status value.
        params.put("userId",userLogin.getId());
        params.put("pageNumber", pageNumber);
        params.put("status", "");
        RequestFactory.post(RequestFactory.getUserOrderList, params, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DebugLog.wtf("success is --->"+response);
                try {
                    if(response.getString("code").equals("200")){
                        JSONArray jsonArray=response.getJSONArray("data");
                        List<UserOrderBean> userOrderBeans=JSON.parseArray(jsonArray.toString(),UserOrderBean.class);
                        for (int i=0;i<userOrderBeans.size();i++){
                            // Keeps only orders whose pay channel is 七天结算 and whose status is 已发货;
                            // the other orders on the page are dropped.
                            if(userOrderBeans.get(i).getPaychannel().equals("七天结算")&&userOrderBeans.get(i).getOrderstatus().equals("已发货")){
                                mainuserOrderBeans.add(userOrderBeans.get(i));
                            }
                        }
                        // Pages are fetched one after another. Pages 1 to 5 are requested; after
                        // page 5 returns, pageNumber is 6, which ends the chain and moves on to
                        // ScanToPay.
                        pageNumber++;
                        if(pageNumber<=5){
                            netWork();
                        }else{
                            diaLog.dismissAlert();
                            ScanToPay();
                        }
                    }
                    else{
                        // A non-200 reply ends paging early and goes on to payment with the orders
                        // collected so far.
                        diaLog.dismissAlert();
                        ScanToPay();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                DebugLog.wtf("error is --->"+responseString);
                // On failure paging stops without reaching payment.
                diaLog.dismissAlert();
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

        });
    }


    /**
     * Fetches the balance again at confirmation time and chooses the payment path from it. It uses
     * the login field that ScanToPay set, so it runs only after that method.
     */
    private void scanToPay(){
        diaLog= new MyProgressDiaLog(this);
        diaLog.showAlert();
        RequestParams params=new RequestParams();
        params.put("userNo", login.getUserno());
        RequestFactory.post(RequestFactory.viewMyAccount, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DebugLog.wtf("success is --->"+response);
                diaLog.dismissAlert();
                try {
                    if(response.getString("code").equals("200")){
                        JSONObject jsonObject= response.getJSONObject("data");
                        myMember = JSON.parseObject(jsonObject.toString(), MyMemberBean.class);
                        // If price exceeds the balance, only the shortfall goes to Alipay, tagged
                        // with the first collected order's id and order number. Example: price
                        // 20.0 with balance 15 sends "5.0".
                        if(price.compareTo(new BigDecimal(myMember.getAccountbalance() + ""))>0){
                            AlipayTool alipayTool = new AlipayTool(SevenDayPayment.this);
                            alipayTool.pay(mainuserOrderBeans.get(0).getId(), mainuserOrderBeans.get(0).getOrderno(),
                                    new StringBuilder().append(price.subtract(new BigDecimal(myMember.getAccountbalance() + ""))).toString());
                        }else{
                            // Otherwise the whole of price is deducted from the account, and the
                            // same dialog object is shown again for this request.
                            diaLog.showAlert();
                            RequestParams rParams = new RequestParams();
                            rParams.put("userNo", login.getUserno());
                            rParams.put("fkAccountNo", myMember.getAccountno());
                            // The full total is sent as a single deduction, not as one amount per
                            // order.
                            rParams.put("deductionAmt",price);
                            RequestFactory.post(RequestFactory.scanToPay, rParams, new JsonHttpResponseHandler(){

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    diaLog.dismissAlert();
                                    DebugLog.wtf("success is --->"+response);
                                    try {
                                        if(response.getString("code").equals("200")){
                                            ToastUtil.toast("付款成功");
                                            diaLog= new MyProgressDiaLog(SevenDayPayment.this);
                                            diaLog.showAlert();
                                            // After a successful deduction, orders are confirmed
                                            // one by one, starting from the first. num is the
                                            // index of the next order. With no order there is none
                                            // to confirm, and the bill is settled.
                                            if(mainuserOrderBeans.isEmpty()){
                                                finish();
                                                diaLog.dismissAlert();
                                            }else{
                                                orderConfirmation(mainuserOrderBeans.get(0).getOrderno(),0);
                                            }
                                        }else{
                                            ToastUtil.toast( response.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    // A failed deduction only logs the error: no toast is shown
                                    // and the activity stays open.
                                    diaLog.dismissAlert();
                                    DebugLog.wtf("error is  --->"+ responseString);
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                                }
                            });
                        }
                    }else{
                        ToastUtil.toast(response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                DebugLog.wtf("error is --->"+responseString);
                diaLog.dismissAlert();
                ToastUtil.toast("服务器异常");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

        });
    }

    /**
     * 七天结算订单确认
     */

    private void orderConfirmation(String orderNo, final int position) {

        // Confirms one order. The reply handler advances num and calls this method again for the
        // next order, so confirmations run one at a time in list order.
        UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
        RequestParams  rParam = new RequestParams();
        rParam.put ("userId", userLogin.getId());
        rParam.put ("orderNo", orderNo);

        RequestFactory.post(RequestFactory.orderConfirmation, rParam, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                DebugLog.wtf("success is --->"+response.toString());
                try {
                    // A non-200 code shows the server's msg; the paid orders after it are still
                    // confirmed.
                    if(!response.getString("code").equals("200")){
                        ToastUtil.toast(response.getString("msg"));
                    }
                    // Example with three orders: the replies raise num to 1, then 2, then 3. 3 is
                    // past the last index, 2, so the activity finishes.
                    num++;
                    // This chains confirmations through every collected order.
                    if(num<=mainuserOrderBeans.size()-1){
                        orderConfirmation(mainuserOrderBeans.get(num).getOrderno(),num);
                    }else{
                        finish();
                        diaLog.dismissAlert();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.toast("服务器错误");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request stops the chain: later orders are not confirmed and the
                // activity stays open.
                super.onFailure(statusCode, headers, responseString, throwable);
                DebugLog.wtf("success is --->"+responseString);
                ToastUtil.toast("服务器错误");
                diaLog.dismissAlert();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Routes JSON error replies to the same toast and dialog dismissal; a null body is
                // logged as "null".
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

        });
    }
}
