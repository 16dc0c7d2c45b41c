/*
 * Builds every backend URL once, at class load, from one host and two path prefixes, and sends all
 * requests through a single static AsyncHttpClient. Callers pass one of the URL constants, their
 * params and a response handler to get or post. Both calls return at once, and the handler is
 * called when the reply arrives. The class holds no other state and cannot be instantiated.
 */
package com.app.beebox.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The backend's addresses and one shared HTTP client. HOST is read from the system property
 * "beebox.host".
 */
public final class RequestFactory {

    /**
     * Read once when the class loads, so setting the property afterwards changes nothing; when it
     * is unset, the built-in fallback is used. A trailing slash in the value would put a double
     * slash in every URL.
     */
    public static final String HOST = System.getProperty("beebox.host", "http://127.0.0.1:8080");
    /**
     * Shop endpoints live under /BeeBox/ and parcel endpoints under /WLGServerVer2/ on the same
     * host. For example, host H gives H/BeeBox/getGoodsType.do and
     * H/WLGServerVer2/getExpressList.do.
     */
    private static final String SHOP = HOST + "/BeeBox/";
    private static final String EXPRESS = HOST + "/WLGServerVer2/";

    public static final String userLogin = SHOP + "userLogin.do";
    public static final String userRegister = SHOP + "userRegister.do";
    public static final String checkVersion = SHOP + "checkVersion.do";
    public static final String findUserPwd = SHOP + "findUserPwd.do";
    public static final String updateUserPwd = SHOP + "updateUserPwd.do";
    public static final String addFeedBack = SHOP + "addFeedBack.do";
    public static final String viewMyAccount = SHOP + "viewMyAccount.do";
    public static final String doAccRecharge = SHOP + "doAccRecharge.do";
    public static final String kenJibadiExchange = SHOP + "kenJibadiExchange.do";
    public static final String getGoodsType = SHOP + "getGoodsType.do";
    public static final String getHotSearchLabel = SHOP + "getHotSearchLabel.do";
    public static final String selectGoodsByPage = SHOP + "selectGoodsByPage.do";
    public static final String getZtc = SHOP + "getZtc.do";
    public static final String viewGoodsDetailWithComments = SHOP + "viewGoodsDetailWithComments.do";
    public static final String addUserOrder = SHOP + "addUserOrder.do";
    public static final String scanToPay = SHOP + "scanToPay.do";
    public static final String orderPaymentCallBack = SHOP + "orderPaymentCallBack.do";
    public static final String getUserShipAddress = SHOP + "getUserShipAddress.do";
    public static final String addShipAddress = SHOP + "addShipAddress.do";
    public static final String updateShipAddress = SHOP + "updateShipAddress.do";
    public static final String deleteShipAddress = SHOP + "deleteShipAddress.do";
    public static final String fetchGroupBuyList = SHOP + "fetchGroupBuyList.do";
    public static final String startGroupBuy = SHOP + "startGroupBuy.do";
    public static final String MyContacts = SHOP + "MyContacts.do";
    public static final String MyMessages = SHOP + "MyMessages.do";
    public static final String addContacts = SHOP + "addContacts.do";
    public static final String rejectAddContacts = SHOP + "rejectAddContacts.do";
    public static final String inviteFriends = SHOP + "inviteFriends.do";
    public static final String getUserOrderList = SHOP + "getUserOrderList.do";
    public static final String getUseALLrOrderList = SHOP + "getUseALLrOrderList.do";
    public static final String getUserGroupOrder = SHOP + "getUserGroupOrder.do";
    public static final String deleteUserOrder = SHOP + "deleteUserOrder.do";
    public static final String orderConfirmation = SHOP + "orderConfirmation.do";
    public static final String addOrderComment = SHOP + "addOrderComment.do";
    public static final String appHome = SHOP + "appHome.do";
    public static final String pickupSecondKillingGoods = SHOP + "pickupSecondKillingGoods.do";
    public static final String getQysh = SHOP + "getQysh.do";
    public static final String getRwlb = SHOP + "getRwlb.do";
    public static final String getRwxq = SHOP + "getRwxq.do";
    /**
     * Only these three constants use the parcel prefix; every constant above them uses the shop
     * prefix.
     */
    public static final String getExpressList = EXPRESS + "getExpressList.do";
    public static final String SELECT_RRECEIPT = EXPRESS + "selectRreceipt.do";
    public static final String updateRreceipt = EXPRESS + "updateRreceipt.do";

    /**
     * Static and final, so the whole process shares one client, along with its connection pool and
     * its settings.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        // Each request gets its own context over the shared one: the context holds the request's
        // connection, which requests running at the same time would otherwise overwrite.
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
            // A BasicHttpContext built on a parent reads through to the shared context for
            // anything it lacks, while attributes set during this request stay in the child.
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), request, contentType,
                    handler, context);
        }
    };

    /**
     * Private, so there are no instances; everything is reached through the static members.
     */
    private RequestFactory() {
    }

    /**
     * post sends params in the request body. The call returns at once, and the handler's callbacks
     * run later on the looper of the thread that created the handler, which is the main thread for
     * handlers made in fragment code.
     */
    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }

    /**
     * get appends params to the URL as a query string, so an empty RequestParams sends the bare
     * URL.
     */
    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }
}
