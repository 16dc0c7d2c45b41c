/*
 * Screen for rating and reviewing an ordered item. It receives the order as the serialized
 * "userOrderBean" extra, shows the item image and tracks the rating bar in serviceStars. Tapping
 * payRel posts the comment, together with the stored user's id, nickname and avatar, to
 * addOrderComment. A 200 reply closes the screen; any other reply shows the server's msg.
 */
package com.app.beebox;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.app.beebox.bean.OrderDetail2;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommitActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back, goodsImg;
    private RelativeLayout payRel;
    private EditText commitEdit;
    private RatingBar ratingBar;
    /**
     * Sent as is if the user never touches the rating bar, so an untouched review counts as 3
     * stars.
     */
    private int serviceStars = 3;
    private OrderDetail2 orderDetail2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commit_layout);
        BeeBoxAplication.getInstance().addActivity(this);
        // Must be present, because the image load below and the request in onClick both read from
        // it.
        orderDetail2 = (OrderDetail2) getIntent().getSerializableExtra("userOrderBean");
        goodsImg = (ImageView) findViewById(R.id.goodsImg);
        back = (ImageView) findViewById(R.id.back);
        payRel = (RelativeLayout) findViewById(R.id.payRel);
        payRel.setOnClickListener(this);
        commitEdit = (EditText) findViewById(R.id.commitEdit);
        // Relies on the ImageLoader configured in the Application's onCreate.
        ImageLoader.getInstance().displayImage(orderDetail2.getGoodsimg(), goodsImg);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommitActivity.this.finish();
            }
        });
        ratingBar = (RatingBar) findViewById(R.id.ListView);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast drops the fraction, so a rating of 4.5 is sent as 4.
                serviceStars = (int) rating;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payRel:
                // Only the comment text is required, because the rating always holds a value.
                if (commitEdit.getText().toString().equals("")) {
                    ToastUtil.toast("请输入您的评价");
                } else {
                    UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(this, "userLogin");
                    RequestParams params = new RequestParams();
                    params.put("goodsId", orderDetail2.getGoodsid());
                    params.put("userId", userLogin.getId());
                    params.put("userName", userLogin.getNickname());
                    // A null avatar is replaced with a fixed string, so the userAvatar parameter
                    // is never null.
                    if (userLogin.getUseravatar() == null) {
                        params.put("userAvatar", "wwww.baidu.com");
                    } else {
                        params.put("userAvatar", userLogin.getUseravatar());
                    }
                    params.put("serviceStars", serviceStars);
                    params.put("commentTxt", commitEdit.getText().toString());
                    // id is the order's own id, while goodsId above names the goods, so the server
                    // receives both.
                    params.put("id", orderDetail2.getId());
                    RequestFactory.post(RequestFactory.addOrderComment, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            DebugLog.wtf("success is --->" + response);
                            try {
                                if (response.getString("code").equals("200")) {
                                    ToastUtil.toast("评论成功");
                                    CommitActivity.this.finish();
                                } else {
                                    ToastUtil.toast(response.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            DebugLog.wtf("error is --->" + responseString);
                            // No progress dialog is used here, so a failure only needs the toast.
                            ToastUtil.toast("服务器异常");
                        }
                    });
                }
                break;
        }
    }
}
