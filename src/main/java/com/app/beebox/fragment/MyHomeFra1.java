/*
 * Builds a home screen with a search entry, a member entry that leads to login when no one is
 * stored, two horizontal lists and an advertorial panel. onCreateView binds the views and
 * listeners, shows the stored avatar, then fires three independent requests: a flagged goods
 * query, a merchant query and the first page of advertorials. Each reply replaces only its own
 * list field and fills only its own views, so the replies may arrive in any order. The advertorial
 * panel shows the adList entry at myposition. The two change controls advance that index, and the
 * detail click reads it to open that item.
 */
package com.app.beebox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.GoodsDetails;
import com.app.beebox.MyMember;
import com.app.beebox.R;
import com.app.beebox.RegOrLog;
import com.app.beebox.SearchActivity;
import com.app.beebox.adapter.SHSignFourListAdapter;
import com.app.beebox.adapter.SHSinlgleFourListAdapter;
import com.app.beebox.bean.AdvertorialBean;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.bean.TenantBean;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.cth.AdvDetial;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.HorizontalListView;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHomeFra1 extends Fragment {

    View view = null;
    private RelativeLayout searchId;
    private LinearLayout txtSHCZ = null;
    private ImageView llSHHeadBg = null;
    private UserLogin login;
    /**
     * The three lists start empty rather than null, so size checks and adapters work when a
     * request fails or has not answered yet. Each successful reply swaps in a new list instead of
     * adding to the old one.
     */
    List<GoodsList> goodsLists = new ArrayList<>();
    List<TenantBean> tenantList = new ArrayList<>();
    List<AdvertorialBean> adList = new ArrayList<>();

    private HorizontalListView singleFourHL = null;
    private HorizontalListView signFourHL = null;
    private SHSinlgleFourListAdapter singleAdapter = null;
    private SHSignFourListAdapter signAdapter = null;

    private ImageView ccimgAdvHead;
    private TextView txtTitle;
    private TextView txtDate;
    private LinearLayout llAdvDetial;
    private TextView txtChange;
    private ImageView imgChange;
    private ImageView imgBack;

    /**
     * This is the index into adList of the advertorial on screen. getAdvertorialData resets it to
     * 0, and the change controls only raise it, never past the last item.
     */
    int myposition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once when the fragment is created and used only for the avatar; the member entry
        // reads the stored login again at click time.
        login = (UserLogin) SharedPrefrenceTools.readOAuth(getActivity(), "userLogin");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myhome_layout1, null);
        searchId = (RelativeLayout) view.findViewById(R.id.searchId);
        txtSHCZ = (LinearLayout) view.findViewById(R.id.txt_sh_cz);
        llSHHeadBg = (ImageView) view.findViewById(R.id.ll_sh_head_bg);
        singleFourHL = (HorizontalListView) view.findViewById(R.id.hl_single_four);
        signFourHL = (HorizontalListView) view.findViewById(R.id.hl_sign_four);
        ccimgAdvHead = (ImageView) view.findViewById(R.id.ccimg_adv_img);
        txtTitle = (TextView) view.findViewById(R.id.txt_adv_title);
        txtDate = (TextView) view.findViewById(R.id.txt_adv_date);
        llAdvDetial = (LinearLayout) view.findViewById(R.id.ll_adv_detil);
        txtChange = (TextView) view.findViewById(R.id.txt_change);
        imgChange = (ImageView) view.findViewById(R.id.img_change);
        imgBack = (ImageView) view.findViewById(R.id.img_back);

        // Each view gets its own MyOnClickListener instance, which dispatches on the clicked
        // view's id.
        txtSHCZ.setOnClickListener(new MyOnClickListener());
        searchId.setOnClickListener(new MyOnClickListener());
        llAdvDetial.setOnClickListener(new MyOnClickListener());
        txtChange.setOnClickListener(new MyOnClickListener());
        imgChange.setOnClickListener(new MyOnClickListener());
        // Only the single-goods list opens details on an item click; no item listener is set on
        // the merchant list here.
        singleFourHL.setOnItemClickListener(new MyItemClickListener());
        if (login != null) {
            String url = login.getUseravator();
            ImageLoader.getInstance().displayImage(url, llSHHeadBg);
        }
        // The three calls do not wait for each other, and each reply handler writes only its own
        // list, adapter and views.
        getSingleFourData();
        getSignFourData();
        getAdvertorialData();
        // 返回按钮
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                getActivity().finish();
            }
        });
        return view;
    }


    // 加载单品推荐列表
    private void getSingleFourData() {
        // 网络请求
        RequestParams params = new RequestParams();
        // The dpjs flag set to y, with no page number or type, is the only parameter of this goods
        // query.
        params.put("dpjs", "y");
        RequestFactory.post(RequestFactory.selectGoodsByPage, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // When the code is not 200 or parsing throws, goodsLists keeps its earlier
                    // contents, which are empty at first, and the adapter below is still built
                    // from it.
                    if (response.getString("code").equals("200")) {
                        // 刷新数据
                        JSONArray jsonArray = response.getJSONArray("data");
                        goodsLists = JSON.parseArray(jsonArray.toString(), GoodsList.class);
                        System.out.println("goodsListsssssssssss11111111:" + goodsLists.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A new adapter is created on every successful reply. It holds the same list
                // object that item clicks index, so a clicked position maps straight to
                // goodsLists.
                singleAdapter = new SHSinlgleFourListAdapter(getActivity(), goodsLists);
                singleFourHL.setAdapter(singleAdapter);
                singleAdapter.notifyDateSet(goodsLists);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtil.toast("服务器异常");
            }
        });
    }

    public class MyItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GoodsList goodsList = goodsLists.get(position);
            Intent intent2 = new Intent(getActivity().getApplicationContext(),
                    GoodsDetails.class);
            // The element taken from goodsLists is changed in place, so its quantity is also 0 in
            // the list the adapter shows, and only then is it put into the intent.
            goodsList.setGoodNum(0);
            intent2.putExtra("GoodsList", goodsList);
            startActivity(intent2);
        }
    }

    // 加载签约商户列表
    private void getSignFourData() {
        // 网络请求
        RequestParams params = new RequestParams();
        params.put("qysh", "y");
        RequestFactory.post(RequestFactory.getQysh, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("code").equals("200")) {
                        // 刷新数据
                        JSONArray jsonArray = response.getJSONArray("data");
                        // tenantList is replaced only on code 200; otherwise the adapter below is
                        // built from the earlier list, which is empty at first.
                        tenantList = JSON.parseArray(jsonArray.toString(), TenantBean.class);
                        System.out.println("goodsListsssssssssss11111111:" + tenantList.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                signAdapter = new SHSignFourListAdapter(getActivity(), tenantList);
                signFourHL.setAdapter(signAdapter);
                signAdapter.notifyDateSet(tenantList);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtil.toast("服务器异常");
            }
        });
    }

    public class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
                case R.id.searchId://搜索
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                    break;
                case R.id.txt_sh_cz://商会操作
                    // The login is read again here rather than taken from the login field, so a
                    // login made after this fragment was created still opens the member screen.
                    UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(getActivity(), "userLogin");
                    if (userLogin != null) {
                        Intent intent1 = new Intent();
                        intent1.setClass(getActivity().getApplicationContext(), MyMember.class);
                        startActivity(intent1);
                    } else {
                        Intent intent2 = new Intent(getActivity().getApplicationContext(),
                                RegOrLog.class);
                        startActivity(intent2);
                    }
                    break;
                // This steps to the next advertorial and shows it; past the last one a notice
                // is shown and the index stays on the item shown. For 3 items, taps show 1, 2,
                // then the notice.
                case R.id.img_change:
                    if (myposition < adList.size() - 1) {
                        ++myposition;
                        // These two calls empty the shared ImageLoader memory and disc caches for
                        // the whole app, not only this image, so every image shown afterwards is
                        // fetched again. txt_change below steps the same way without clearing
                        // them.
                        ImageLoader.getInstance().clearMemoryCache();
                        ImageLoader.getInstance().clearDiscCache();
                        ImageLoader.getInstance().displayImage(adList.get(myposition).getBttp(), ccimgAdvHead);
                        txtTitle.setText(adList.get(myposition).getBt());
                        txtDate.setText(adList.get(myposition).getFbsj());
                    } else {
                        ToastUtil.toast("没有更多软文!");
                    }
                    break;
                // With an empty adList the bound is -1, so 0 < -1 fails and only the notice
                // appears.
                case R.id.txt_change:
                    if (myposition < adList.size() - 1) {
                        ++myposition;
                        ImageLoader.getInstance().displayImage(adList.get(myposition).getBttp(), ccimgAdvHead);
                        txtTitle.setText(adList.get(myposition).getBt());
                        txtDate.setText(adList.get(myposition).getFbsj());
                    } else {
                        ToastUtil.toast("没有更多软文!");
                    }
                    break;
                case R.id.ll_adv_detil:
                    // This guards the empty list: with no advertorials, 0 < 0 fails and nothing
                    // opens. The case then falls through into default, which only breaks.
                    if (myposition < adList.size()) {
                        Intent intent3 = new Intent();
                        intent3.setClass(getActivity(), AdvDetial.class);
                        intent3.putExtra("id", adList.get(myposition).getId());
                        startActivity(intent3);
                    }
                default:
                    break;
            }
        }
    }


    /**
     * Loads the first page of advertorials and shows its first item, or placeholders when the list
     * is empty.
     */
    private void getAdvertorialData() {
        // The index is reset when the request is sent. Until the reply arrives adList is still
        // empty, so neither change control can move it.
        myposition = 0;
        // 网络请求
        RequestParams params = new RequestParams();
        params.put("pageNumber", "1");
        RequestFactory.post(RequestFactory.getRwlb, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("code").equals("200")) {
                        // 刷新数据
                        JSONArray jsonArray = response.getJSONArray("data");
                        adList = JSON.parseArray(jsonArray.toString(), AdvertorialBean.class);
                        System.out.println("adList:" + adList.size());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After a non-200 code or a parse failure, adList keeps its earlier contents, so a
                // first load that fails shows the placeholders. Otherwise the item at myposition,
                // which is 0 after the reset, fills the panel.
                if (adList.size() <= 0) {
                    txtTitle.setText("暂无");
                    txtDate.setText("暂无");
                } else {
                    ImageLoader.getInstance().displayImage(adList.get(myposition).getBttp(), ccimgAdvHead);
                    txtTitle.setText(adList.get(myposition).getBt());
                    txtDate.setText(adList.get(myposition).getFbsj());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtil.toast("服务器异常");
            }
        });
    }
}
