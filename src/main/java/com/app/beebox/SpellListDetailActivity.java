/*
 * Shows one product's group-buy detail screen. onCreate reads the group-buy number and end time,
 * either from intent extras or from the passed SpellListBean, starts a countdown to that end time,
 * wires the click handlers and then calls getGroupBuyNetData. That request fills goodsTDetails,
 * attachImgsArr and goodscomments, which onClick and commitOnclickListener later read, so share,
 * single buy and group buy do nothing until it has succeeded. The image and comment lists start
 * collapsed and toggle by swapping in a new adapter, tracked by the expandle and commitExpandle
 * flags. Both buy buttons build a one-item GoodsList and open PayActivity, differing in quantity
 * and group-buy extras.
 */
package com.app.beebox;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.app.beebox.adapter.GoodComAdapter;
import com.app.beebox.adapter.GoodListAdapter;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.bean.GoodsTDetails;
import com.app.beebox.bean.Goodscomments;
import com.app.beebox.bean.SpellListBean;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.NoScrollListView;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.app.beebox.utils.Anticlockwise;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SpellListDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private Anticlockwise mTimer;
    private TextView openOrclose;
    private RelativeLayout openOrcloseRel;
    /**
     * goodList shows product images and commmitist shows comments; both change only by having a
     * new adapter set, never by editing the data behind the current one.
     */
    private NoScrollListView goodList, commmitist;
    /**
     * attachImgsArr is the full split of the attachment string and is what the image pager
     * receives; attachImgsArr2 is a one-element copy used for the collapsed list.
     */
    private String[] attachImgsArr, attachImgsArr2;
    /**
     * False means collapsed. commitExpandle covers comments and expandle covers images;
     * commitExpandle only becomes true when there are more than two comments.
     */
    private boolean commitExpandle = false, expandle = false;
    private ImageView detailgooodImag;
    private SpellListBean spellListBean;
    private MyProgressDiaLog diaLog;
    /**
     * Null until the detail request succeeds; the share and buy handlers check it before using it.
     */
    private GoodsTDetails goodsTDetails;
    private TextView goodDetails, oldPrice, goodslabel, personalBuy, groupBuy;
    private List<Goodscomments> goodscomments;
    private RelativeLayout openOrcloseRel1;
    private TextView openOrclose1;
    private TextView goodsName, goodsDetail, myHome;
    /**
     * Group-buy number and end time that are forwarded to PayActivity; the end time is either in
     * yyyy-MM-dd HH:mm:ss form or the literal 0000.
     */
    private String groupbuyno, enddatetime;
    private TextView share_tv;

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spell_list_detail);
        // With startGroupBuy the group-buy values come from separate extras, otherwise from the
        // bean's usergroupbuy. The bean is read in both cases and must not be null, because
        // getGroupBuyNetData sends its id.
        boolean startGroupBuy = getIntent().getBooleanExtra("startGroupBuy", false);
        spellListBean = (SpellListBean) getIntent().getSerializableExtra("SpellListBean");
        if (startGroupBuy) {
            groupbuyno = getIntent().getStringExtra("groupbuyno");
            enddatetime = getIntent().getStringExtra("enddatetime");
        } else {
            groupbuyno = spellListBean.getUsergroupbuy().getGroupbuyno();
            enddatetime = spellListBean.getUsergroupbuy().getEnddatetime();
        }

        back = (ImageView) findViewById(R.id.spell_list_detail_back);

        detailgooodImag = (ImageView) findViewById(R.id.detailgooodImag);
        goodList = (NoScrollListView) findViewById(R.id.goodList);
        commmitist = (NoScrollListView) findViewById(R.id.commmitist);
        goodDetails = (TextView) findViewById(R.id.goodDetails);
        oldPrice = (TextView) findViewById(R.id.oldPrice);
        goodslabel = (TextView) findViewById(R.id.goodslabel);
        openOrcloseRel = (RelativeLayout) findViewById(R.id.openOrcloseRel);
        openOrclose = (TextView) findViewById(R.id.openOrclose);
        personalBuy = (TextView) findViewById(R.id.personalBuy);
        groupBuy = (TextView) findViewById(R.id.groupBuy);
        share_tv = (TextView) findViewById(R.id.share_tv);

        mTimer = (Anticlockwise) findViewById(R.id.id_timer);
        goodsName = (TextView) findViewById(R.id.goodsName);
        goodsDetail = (TextView) findViewById(R.id.goodsDetail);
        myHome = (TextView) findViewById(R.id.myHome);
        myHome.setOnClickListener(this);
        personalBuy.setOnClickListener(this);
        groupBuy.setOnClickListener(this);
        // 设置计时器显示格式
        mTimer.setTimeFormat("hh:mm:ss");
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endDate = null;

        Date now = new Date();
        try {
            // The literal 0000 sets the end to now, so diff is 0 and the countdown starts at
            // 00:00:00 instead of showing the expired toast.
            if (enddatetime.equals("0000")) {
                endDate = now;
            } else {
                endDate = sd.parse(enddatetime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // An end time that cannot be read is taken as "no time left", as "0000" is.
            endDate = now;
        }
        // 计算时间差
        long diff = (endDate.getTime() - now.getTime()) / 1000;// 换算成秒
        // diff is whole seconds, truncated toward zero, so an end 500 ms in the past still gives 0
        // and counts as not expired. Example: diff 5000 gives 1 hour with 1400 seconds left over,
        // which is 23 minutes and 20 seconds.
        int hours = (int) (diff / (60 * 60));
        int mins = (int) ((diff % (60 * 60)) / 60);
        int secs = (int) (diff % (60 * 60) % 60);
        // An end time already past disables the group-buy button at once and starts no countdown.
        if (diff < 0) {
            Toast.makeText(getApplicationContext(), "团购时间已过", Toast.LENGTH_SHORT).show();
            groupBuy.setClickable(false);
        } else {
            // Twelve hours or more is shown as 11 hours, keeping the minutes and seconds, so
            // 30:05:09 becomes 11:05:09 and the countdown reaches zero, disabling group buy, on
            // that shortened time.
            if (hours >= 12) {
                // 最多显示11小时
                hours = 11;
                mTimer.initTime(hours, mins, secs);
                // 时间结束监听
                mTimer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
                    @Override
                    public void onTimeComplete() {
                        Toast.makeText(getApplicationContext(), "团购时间已过", Toast.LENGTH_SHORT).show();
                        groupBuy.setClickable(false);

                    }
                });
                mTimer.reStart();
            } else {
                // Under 12 hours the computed hours, minutes and seconds are used unchanged.
                mTimer.initTime(hours, mins, secs);
                // 时间结束监听
                mTimer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
                    @Override
                    public void onTimeComplete() {
                        Toast.makeText(getApplicationContext(), "团购时间已过", Toast.LENGTH_SHORT).show();
                        groupBuy.setClickable(false);
                    }
                });
                mTimer.reStart();
            }
        }

        openOrcloseRel.setOnClickListener(this);
        back.setOnClickListener(this);
        // The image height is set to the screen width in pixels, so on a 1080-pixel-wide screen
        // the main image area is 1080 pixels tall.
        ViewGroup.LayoutParams lp = detailgooodImag.getLayoutParams();
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        lp.height = width;
        //显示分享面板
        share_tv.setOnClickListener(this);
        // Called only after every view has been looked up, since the response callback writes
        // straight into those fields.
        getGroupBuyNetData();

    }

    /**
     * Shows a progress dialog and posts the product id from spellListBean. On code 200 it parses
     * the data object into goodsTDetails and fills the detail views. Both callbacks dismiss the
     * dialog first, so it closes on success, server error or failure alike.
     */
    private void getGroupBuyNetData() {
        diaLog = new MyProgressDiaLog(SpellListDetailActivity.this);
        diaLog.showAlert();
        RequestParams params = new RequestParams();
        params.put("goodsId", spellListBean.getId());
        RequestFactory.post(RequestFactory.viewGoodsDetailWithComments, params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        diaLog.dismissAlert();
                        DebugLog.wtf("success is --->" + response);
                        try {
                            // The code field is compared as a string; any other value shows the
                            // server's msg text instead of filling the views.
                            if (response.getString("code").equals("200")) {
                                JSONObject data = response.getJSONObject("data");
                                goodsTDetails = JSON.parseObject(data.toString(), GoodsTDetails.class);
                                goodsName.setText(goodsTDetails.getGoodsname());
                                // Shows at most the first 11 characters of the description: a
                                // 30-character text shows 11, while a 5-character one shows all 5.
                                goodsDetail.setText(goodsTDetails.getGoodsdescrible().substring(0, Math.min(11, goodsTDetails.getGoodsdescrible().length())));
                                String attachImgs = goodsTDetails.getAttachImgs();
                                ImageLoader.getInstance().displayImage(goodsTDetails.getGoodsimages(), detailgooodImag);
                                // Tapping the main image opens the pager with that single URL at
                                // index 0.
                                detailgooodImag.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
                                        String[] imgUrls = new String[1];
                                        imgUrls[0] = goodsTDetails.getGoodsimages();
                                        intent.putExtra("image_urls", imgUrls);
                                        intent.putExtra("image_index", 0);
                                        startActivity(intent);
                                    }
                                });
                                // Splitting on ';' turns "a;b;c" into three URLs. The list starts
                                // collapsed, showing only the first, which matches expandle being
                                // false.
                                attachImgsArr = attachImgs.split(";");
                                if (attachImgsArr.length == 1) {
                                    GoodListAdapter adapter = new GoodListAdapter(SpellListDetailActivity.this,
                                            attachImgsArr);
                                    goodList.setAdapter(adapter);
                                } else {
                                    attachImgsArr2 = Arrays.copyOf(attachImgsArr, 1);
                                    GoodListAdapter adapter = new GoodListAdapter(SpellListDetailActivity.this,
                                            attachImgsArr2);
                                    goodList.setAdapter(adapter);
                                }
                                // The pager always gets the full array, so tapping a row in either
                                // the collapsed or expanded list opens that image with the rest
                                // still browsable.
                                goodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(getApplicationContext(), ImagePagerActivity.class);
                                        intent.putExtra("image_urls", attachImgsArr);
                                        intent.putExtra("image_index", position);
                                        startActivity(intent);
                                    }
                                });

                                goodscomments = goodsTDetails.getGoodscomments();
                                // The header has its own expand control, with the same id as the
                                // image toggle, but it gets commitOnclickListener, so the
                                // activity's onClick only ever sees the image toggle for that id.
                                View header = LayoutInflater.from(getApplicationContext()).inflate(
                                        R.layout.commmitist_header, null);
                                openOrcloseRel1 = (RelativeLayout) header.findViewById(R.id.openOrcloseRel);
                                openOrclose1 = (TextView) header.findViewById(R.id.openOrclose);
                                openOrcloseRel1.setOnClickListener(new commitOnclickListener());
                                commmitist.addHeaderView(header);
                                // Two comments or fewer are shown in full, and more are cut to the
                                // first two, matching commitExpandle being false. subList returns
                                // a view of goodscomments, not a separate list.
                                if (goodscomments.size() <= 2) {
                                    GoodComAdapter adapter = new GoodComAdapter(getApplicationContext(), goodscomments);
                                    commmitist.setAdapter(adapter);
                                } else {
                                    List<Goodscomments> goodscommentsTmp = goodscomments.subList(0, 2);
                                    GoodComAdapter adapter = new GoodComAdapter(getApplicationContext(),
                                            goodscommentsTmp);
                                    commmitist.setAdapter(adapter);
                                }

                                ImageLoader.getInstance().displayImage(goodsTDetails.getGoodsimages(), detailgooodImag);
                                goodDetails.setText(goodsTDetails.getGoodsdescrible());
                                // 团购价保留两位小数
                                float discountedPrice = (float) (Float.parseFloat(goodsTDetails.getGoodssaleprice()) * 0.90);
                                float groupPrice = (float) Math.round(discountedPrice * 100) / 100;
                                groupBuy.setText("￥" + groupPrice + "\n团购");
                                oldPrice.setText(goodsTDetails.getGoodsoriginprice());
                                // Single buy shows the sale price string exactly as received,
                                // while the group button shows the computed figure.
                                personalBuy.setText("￥" + goodsTDetails.getGoodssaleprice() + "\n单独购");
                                goodslabel.setText(goodsTDetails.getGoodslabel());
                            } else {
                                ToastUtil.toast(response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        diaLog.dismissAlert();
                        ToastUtil.toast("服务器异常");
                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.spell_list_detail_back:
                finish();
                break;
            case R.id.share_tv:
                // Share, single buy and group buy need the details, so a tap does nothing until
                // they have loaded.
                if (goodsTDetails != null) {
                    showShare(goodsTDetails.getId(), goodsTDetails.getGoodsimages(), goodsTDetails.getGoodsname());
                }
                break;
            case R.id.openOrcloseRel:
                // Toggles the image list between every attached image and just the first one, and
                // swaps the label to match. Until the details have loaded there are no images.
                if (attachImgsArr == null) {
                    break;
                }
                if (!expandle) {
                    GoodListAdapter adapter = new GoodListAdapter(SpellListDetailActivity.this, attachImgsArr);
                    goodList.setAdapter(adapter);
                    expandle = true;
                    openOrclose.setText("收起详情图");
                } else {
                    // A new one-element copy is made on each collapse; this local shadows the
                    // field of the same name.
                    String[] attachImgsArr2 = Arrays.copyOf(attachImgsArr, 1);
                    GoodListAdapter adapter = new GoodListAdapter(SpellListDetailActivity.this, attachImgsArr2);
                    goodList.setAdapter(adapter);
                    expandle = false;
                    openOrclose.setText("更多商品图");
                }
                break;

            // Broadcasts the gotomyHome action, then closes this screen.
            case R.id.myHome:
                Intent homeIntent = new Intent();
                homeIntent.setAction("gotomyHome");
                sendBroadcast(homeIntent);
                finish();
                break;
            case R.id.personalBuy:

                // Without a stored login the user is sent to RegOrLog, and this tap does not go on
                // to payment.
                UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
                if (userLogin == null) {
                    Intent intent = new Intent(getApplicationContext(), RegOrLog.class);
                    startActivity(intent);
                } else if (goodsTDetails != null) {
                    // The order is a single item with quantity 1. PayActivity gets groupBuy false
                    // and no group-buy number.
                    List<GoodsList> goodsList = new ArrayList<GoodsList>();
                    GoodsList goodsListBean = new GoodsList();
                    goodsListBean.setAttachImgs(goodsTDetails.getAttachImgs());
                    goodsListBean.setGoodNum(1);
                    goodsListBean.setGoodsdescrible(goodsTDetails.getGoodsdescrible());
                    goodsListBean.setGoodsimages(goodsTDetails.getGoodsimages());
                    goodsListBean.setGoodslabel(goodsTDetails.getGoodsname());
                    goodsListBean.setGoodsname(goodsTDetails.getGoodsname());
                    goodsListBean.setGoodsoriginprice(goodsTDetails.getGoodsoriginprice());
                    goodsListBean.setGoodssaleprice(goodsTDetails.getGoodssaleprice());
                    goodsListBean.setGoodstocknum(Integer.parseInt(goodsTDetails.getGoodstocknum()));
                    goodsListBean.setId(goodsTDetails.getId());
                    goodsListBean.setSecondkillflag(goodsTDetails.getSecondkillflag());
                    goodsListBean.setSpecType("斤");
                    goodsListBean.setStarttimestamp(goodsTDetails.getStarttimestamp());
                    goodsListBean.setTopflag(goodsTDetails.getTopflag());
                    goodsList.add(goodsListBean);
                    Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                    intent.putExtra("price", goodsTDetails.getGoodssaleprice());
                    intent.putExtra("isSec", false);
                    intent.putExtra("groupBuy", false);
                    intent.putExtra("goodsLists", (Serializable) goodsList);
                    startActivity(intent);
                }


                break;
            case R.id.groupBuy:
                UserLogin userLogin1 = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
                if (userLogin1 == null) {
                    Intent intent = new Intent(getApplicationContext(), RegOrLog.class);
                    startActivity(intent);
                } else if (goodsTDetails != null) {
                    // Same item as single buy, but with quantity 5. The group-buy number and end
                    // time are passed as fkGroupBuyNo and groupCloseTime.
                    List<GoodsList> goodsList = new ArrayList<GoodsList>();
                    GoodsList goodsListBean = new GoodsList();
                    goodsListBean.setAttachImgs(goodsTDetails.getAttachImgs());
                    goodsListBean.setGoodNum(5);
                    goodsListBean.setGoodsdescrible(goodsTDetails.getGoodsdescrible());
                    goodsListBean.setGoodsimages(goodsTDetails.getGoodsimages());
                    goodsListBean.setGoodslabel(goodsTDetails.getGoodsname());
                    goodsListBean.setGoodsname(goodsTDetails.getGoodsname());
                    goodsListBean.setGoodsoriginprice(goodsTDetails.getGoodsoriginprice());
                    goodsListBean.setGoodssaleprice(goodsTDetails.getGoodssaleprice());
                    goodsListBean.setGoodstocknum(Integer.parseInt(goodsTDetails.getGoodstocknum()));
                    goodsListBean.setId(goodsTDetails.getId());
                    goodsListBean.setSecondkillflag(goodsTDetails.getSecondkillflag());
                    goodsListBean.setSpecType("斤");
                    goodsListBean.setStarttimestamp(goodsTDetails.getStarttimestamp());
                    goodsListBean.setTopflag(goodsTDetails.getTopflag());
                    goodsList.add(goodsListBean);
                    Intent intent = new Intent(getApplicationContext(), PayActivity.class);
                    intent.putExtra("price", goodsTDetails.getGoodssaleprice());
                    intent.putExtra("isSec", false);
                    intent.putExtra("groupBuy", true);
                    intent.putExtra("fkGroupBuyNo", groupbuyno);
                    intent.putExtra("groupCloseTime", enddatetime);
                    intent.putExtra("goodsLists", (Serializable) goodsList);
                    startActivity(intent);
                }


                break;
        }

    }

    /**
     * Builds a one-key share panel whose title link, link and site link all carry the product id
     * as goodsId, together with the product image and name. The SDK is initialised each time,
     * before the panel is built and shown.
     */
    private void showShare(String value, String imagePath, String goodName) {
        ShareSDK.initSDK(getBaseContext());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle("来自蜂箱的分享");
        // 标题链接
        oks.setTitleUrl("http://203.0.113.10/BeeBox/share2ThirdApp.do?goodsId=" + value);
        // 分享文本
        oks.setText("来自蜂箱的分享");
        oks.setImageUrl(imagePath);//设置网络图片
        // 分享链接
        oks.setUrl("http://203.0.113.10/BeeBox/share2ThirdApp.do?goodsId=" + value);
        // 评论
        oks.setComment("蜂箱app买的水果，太便宜了");
        // 网站名称
        oks.setSite(goodName);
        // 网站地址
        oks.setSiteUrl("http://203.0.113.10/BeeBox/share2ThirdApp.do?goodsId=" + value);

        // 启动分享GUI
        oks.show(getBaseContext());
    }


    /**
     * Toggles the comment list between all comments and the first two. Expanding with two or fewer
     * comments only shows a toast and leaves the flag false, so the collapse branch, which takes
     * subList(0, 2), only runs when at least three comments exist.
     */
    class commitOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!commitExpandle) {
                if (goodscomments.size() <= 2) {
                    ToastUtil.toast("无更多评论");

                } else {
                    openOrclose1.setText("收起评论");
                    GoodComAdapter adapter = new GoodComAdapter(getApplicationContext(), goodscomments);
                    commmitist.setAdapter(adapter);
                    commitExpandle = true;
                }
            } else {
                openOrclose1.setText("更多评论");
                List<Goodscomments> goodscommentsTmp = goodscomments.subList(0, 2);
                GoodComAdapter adapter = new GoodComAdapter(getApplicationContext(), goodscommentsTmp);
                commmitist.setAdapter(adapter);
                commitExpandle = false;
            }

        }
    }
}
