/*
 * Shows one product's detail screen, starting from the GoodsList passed in the Intent, whose id is
 * posted to the detail-with-comments endpoint. A reply with code "200" fills in the images,
 * prices, description and the first two comments, and only then are the minus, add and cart
 * buttons wired. Quantity changes recompute a total rounded to cents. The cart and pay buttons
 * hand the item on through broadcasts. Favourites live in a serialized list in shared preferences,
 * and the expandle and commitExpandle flags track whether the image list and the comment list are
 * collapsed or expanded.
 */
package com.app.beebox;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.adapter.GoodComAdapter;
import com.app.beebox.adapter.GoodListAdapter;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.bean.GoodsTDetails;
import com.app.beebox.bean.Goodscomments;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.NoScrollListView;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetails extends BaseActivity implements View.OnClickListener {
	private NoScrollListView goodList;
	private NoScrollListView commmitist;
	private List<Goodscomments> goodscomments;
	private TextView openOrclose;
	private TextView openOrclose1;
	private ImageView openOrcloseImg;
	private RelativeLayout openOrcloseRel;
	private RelativeLayout openOrcloseRel1;
	private boolean expandle = false;// 商品图片
	private boolean commitExpandle = false;// 评论
	private ImageView back;
	private TextView goodDetails;
	private TextView nowPrice;
	private TextView oldPrice;
	private TextView goodslabel;
	private ImageView openUpOrDown;
	/**
	 * Index of this product in goodsLists, meaningful only while isCollection is true;
	 * collection() removes by this index.
	 */
	private int position;
	private ImageView detailgooodImag;
	private GoodsTDetails goodsTDetails;
	/**
	 * Every image URL parsed from the reply; stays null until a successful reply, which the expand
	 * toggle checks for.
	 */
	private String[] attachImgsArr;

	private String goodsId;

	private TextView salesVolumn;

	private List<GoodsList> goodsLists;
	private boolean isCollection = false;
	private TextView collectionText;
	private RelativeLayout collection;

	private ImageView minusGood;
	private TextView goodsNumText;

	private ImageView addgoods;
	private ImageView goodsCar;
	/**
	 * Quantity on screen, seeded from the incoming GoodsList; the minus button never takes it
	 * below zero.
	 */
	private int goodnum;
	private TextView goodPriceText;
	private RelativeLayout message;
	private GoodsList goodsList;
	private ImageView anim;
	private RelativeLayout payId;
	private TextView txt_goodsNum;
	private Animation myAnimation_Translate;
	/**
	 * Sale price rounded to cents; stays 0 until the reply is parsed.
	 */
	private float goodPrice;

	private int halfGapToCar;
	/**
	 * Endpoints of the add-to-cart translate animation; x2 and y2 are the cart icon's window
	 * position, refreshed in onResume.
	 */
	private int x1;
	private int x2;
	private int y1;
	private int y2;
	private int[] addGoodsAnimLocation = new int[2];
	private int[] goodsCarLocation = new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gooddetail_layout);

		BeeBoxAplication.getInstance().addActivity(this);
		// The Intent must carry a "GoodsList" extra, because its count and id are read straight
		// away.
		goodsList = (GoodsList) getIntent().getSerializableExtra("GoodsList");
		goodnum = goodsList.getGoodNum();
		anim = (ImageView) findViewById(R.id.add_anim);
		txt_goodsNum = (TextView) findViewById(R.id.tv_goodsNum);

		goodsId = goodsList.getId();
		goodsNumText = (TextView) findViewById(R.id.goodsNum);
		minusGood = (ImageView) findViewById(R.id.minusGood);

		addgoods = (ImageView) findViewById(R.id.addgoods);
		goodsCar = (ImageView) findViewById(R.id.goodsCar);
		back = (ImageView) findViewById(R.id.back);
		detailgooodImag = (ImageView) findViewById(R.id.detailgooodImag);
		openUpOrDown = (ImageView) findViewById(R.id.openUpOrDown);
		message = (RelativeLayout) findViewById(R.id.message);
		payId = (RelativeLayout) findViewById(R.id.payId);
		collectionText = (TextView) findViewById(R.id.collectionText);
		message.setVisibility(View.GONE);
		boolean isearlyOrder = getIntent().getBooleanExtra("isearlyOrder",
				false);
		// The message overlay appears only for this flag; background alpha 160 out of 255 leaves
		// it partly see-through.
		if (isearlyOrder) {
			message.setVisibility(View.VISIBLE);
			message.getBackground().setAlpha(160);

		}

		// When nothing is stored, a fresh empty list is used so collection() can append to it.
		goodsLists = (List<GoodsList>) SharedPrefrenceTools.readOAuth(this,
				"goodsListsCollection");
		if (goodsLists != null) {
			for (int i = 0; i < goodsLists.size(); i++) {

				// TextUtils.equals compares by id and treats two nulls as equal; the loop stops at
				// the first match, so with duplicates position points at the earliest one.
				if (TextUtils.equals(goodsList.getId(), goodsLists.get(i).getId())) {
					collectionText.setText("取消收藏");
					isCollection = true;
					position = i;
					break;

				}
			}
		} else {
			goodsLists = new ArrayList<GoodsList>();
			isCollection = false;
		}

		ViewGroup.LayoutParams lp = detailgooodImag.getLayoutParams();
		WindowManager wm = this.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		// The image box is made square, as tall as the screen is wide; for example 1080 px wide
		// gives 1080 px tall.
		lp.height = width;
		goodList = (NoScrollListView) findViewById(R.id.goodList);
		commmitist = (NoScrollListView) findViewById(R.id.commmitist);
		goodDetails = (TextView) findViewById(R.id.goodDetails);
		nowPrice = (TextView) findViewById(R.id.nowPrice);
		oldPrice = (TextView) findViewById(R.id.oldPrice);
		goodslabel = (TextView) findViewById(R.id.goodslabel);
		goodPriceText = (TextView) findViewById(R.id.goodPrice);
		openOrcloseRel = (RelativeLayout) findViewById(R.id.openOrcloseRel);
		openOrclose = (TextView) findViewById(R.id.openOrclose);
		salesVolumn = (TextView) findViewById(R.id.salesVolumn);
		collection = (RelativeLayout) findViewById(R.id.collection);
		salesVolumn.setText("销量：" + goodsList.getSalesVolumn());
		openOrcloseRel.setOnClickListener(this);
		back.setOnClickListener(this);
		payId.setOnClickListener(this);
		collection.setOnClickListener(this);
		oldPrice.getPaint().setAntiAlias(true);
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The dialog stays up until either the success or the failure callback dismisses it.
		final MyProgressDiaLog diaLog = new MyProgressDiaLog(this);
		diaLog.showAlert();
		RequestParams params = new RequestParams();
		// Concatenation turns a null id into the text "null" rather than failing.
		params.put("goodsId", goodsId + "");

		RequestFactory.post(RequestFactory.viewGoodsDetailWithComments, params,
				new JsonHttpResponseHandler() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						DebugLog.wtf("success is --->" + response.toString());
						// Dismissed before parsing, so the dialog closes whatever the reply code
						// is.
						diaLog.dismissAlert();
						try {
							String code = response.getString("code");
							if (code.equals("200")) {

								// These three listeners are attached only here, so before a
								// successful reply taps on minus, add and cart do nothing.
								minusGood.setOnClickListener(GoodsDetails.this);
								addgoods.setOnClickListener(GoodsDetails.this);
								goodsCar.setOnClickListener(GoodsDetails.this);
								JSONObject object = response
										.getJSONObject("data");
								goodsTDetails = JSON.parseObject(
										object.toString(), GoodsTDetails.class);
								String attachImgs = goodsTDetails
										.getAttachImgs();
								List<String> imgList = new ArrayList<String>();
								// Entries are split on ';' and then on ','; for example
								// "a.jpg,b.jpg;c.jpg" yields three URLs.
								if (attachImgs != null) {

									String[] split = attachImgs.split(";");
									for (String string : split) {
										String[] split2 = string.split(",");
										for (String string2 : split2) {
											imgList.add(string2);
										}
									}
								}
								// Copied into an array because both the adapter and the pager
								// extra take String[].
								attachImgsArr = new String[imgList.size()];
								for (int i = 0; i < imgList.size(); i++) {
									attachImgsArr[i] = imgList.get(i);
								}
								// The collapsed state shows only the first image, which matches
								// expandle starting false; with zero images Arrays.copyOf pads the
								// copy to a single null entry.
								if (attachImgsArr.length == 1) {
									GoodListAdapter adapter = new GoodListAdapter(
											GoodsDetails.this, attachImgsArr);
									goodList.setAdapter(adapter);
								} else {
									String[] attachImgsArr2 = Arrays.copyOf(
											attachImgsArr, 1);
									GoodListAdapter adapter = new GoodListAdapter(
											GoodsDetails.this, attachImgsArr2);
									goodList.setAdapter(adapter);
								}

								// The pager always gets the full URL array, so from the first
								// image the user can swipe through all of them.
								goodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> adapterView,
											View view, int position, long arg3) {
										Intent intent = new Intent(
												getApplicationContext(),
												ImagePagerActivity.class);
										intent.putExtra(
												"image_urls",
												attachImgsArr);
										intent.putExtra(
												"image_index",
												position);
										startActivity(intent);
									}

								});

								// The reply must include a comments list, since its size is read
								// below.
								goodscomments = goodsTDetails
										.getGoodscomments();
								View view = LayoutInflater
										.from(getApplicationContext())
										.inflate(R.layout.commmitist_header,
												null);
								openOrcloseImg = (ImageView) view
										.findViewById(R.id.openOrcloseImg);
								openOrcloseRel1 = (RelativeLayout) view
										.findViewById(R.id.openOrcloseRel);
								openOrclose1 = (TextView) view
										.findViewById(R.id.openOrclose);
								openOrcloseRel1
										.setOnClickListener(new commitOnclickListener());
								// The header holds the comment expand and collapse control; it is
								// added before setAdapter, which older ListView versions require.
								commmitist.addHeaderView(view);
								// At most two comments show at first; with 5 comments, subList(0,
								// 2) is a view of the first two.
								if (goodscomments.size() <= 2) {
									GoodComAdapter commentAdapter = new GoodComAdapter(
											getApplicationContext(),
											goodscomments);
									commmitist.setAdapter(commentAdapter);

								} else {
									List<Goodscomments> goodscomments2 = goodscomments
											.subList(0, 2);
									GoodComAdapter commentAdapter = new GoodComAdapter(
											getApplicationContext(),
											goodscomments2);
									commmitist.setAdapter(commentAdapter);
								}
								// The main image loads asynchronously; tapping it opens the pager
								// with just that one URL.
								ImageLoader.getInstance().displayImage(
										goodsTDetails.getGoodsimages(),
										detailgooodImag);
								detailgooodImag
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												Intent intent = new Intent(
														getApplicationContext(),
														ImagePagerActivity.class);
												intent.putExtra(
														"image_urls",
														new String[] { goodsTDetails
																.getGoodsimages() });
												intent.putExtra(
														"image_index",
														0);
												startActivity(intent);
											}
										});
								goodDetails.setText(goodsTDetails
										.getGoodsdescrible());
								// For example a sale price "9.9" with spec "box" reads "￥9.9/box".
								nowPrice.setText("￥"
										+ goodsTDetails.getGoodssaleprice()
										+ "/" + goodsList.getSpecType());
								oldPrice.setText("￥"
										+ goodsTDetails.getGoodsoriginprice()
										+ "/" + goodsList.getSpecType());
								goodslabel.setText(goodsTDetails.getGoodsname());
								goodsNumText.setText(goodnum + "");
								txt_goodsNum.setAlpha(50);
								txt_goodsNum.setText(goodnum + "");
								// A sale price that is not numeric throws NumberFormatException,
								// which the JSONException catch below does not cover.
								goodPrice = Float.parseFloat(goodsTDetails
										.getGoodssaleprice());
								// This rounds to two decimals, for example 12.345 becomes 1234.5,
								// which rounds to 1235 and gives 12.35. The total is rounded the
								// same way, so 12.35 x 3 shows 37.05.
								goodPrice = (Math.round(goodPrice * 100)) / 100f;

								// Worked example: 9.9 × 2 × 100 = 1980, which gives 19.8, so float
								// concatenation shows "￥19.8" without a trailing zero.
								goodPriceText.setText("￥" + Math.round(goodPrice * goodnum * 100) / 100f);
							} else {

								// A reply without "msg" throws JSONException here and is only
								// logged.
								ToastUtil.toast(response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						diaLog.dismissAlert();
						DebugLog.wtf("error is --->" + responseString);
						ToastUtil.toast("服务器异常");

					}

					// An error status with a JSON body, or no body at all, arrives here.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Delegating puts both failure kinds through one path: dismiss the dialog,
						// log, toast. A null body logs as "null".
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});

	}

	/**
	 * Reads the cart icon's window position as the animation end point. The lifecycle calls this,
	 * and so does each add or pay tap.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		goodsCar.getLocationInWindow(goodsCarLocation);
		x2 = goodsCarLocation[0];
		y2 = goodsCarLocation[1];
		System.out.println("购物车横坐标" + goodsCarLocation[0]);
		halfGapToCar = (addGoodsAnimLocation[0] - goodsCarLocation[0]) / 2;
		System.out.println(addGoodsAnimLocation[0] + "," + addGoodsAnimLocation[1]);
		System.out.println(goodsCarLocation[0] + "," + goodsCarLocation[1]);
		System.out.println(halfGapToCar);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();

			break;
		case R.id.openOrcloseRel:
			// The flag records which image set is showing. The arrow and label are switched along
			// with it so they stay in step. Until the details have loaded there are no images.
			if (attachImgsArr == null) {
				break;
			}
			if (!expandle) {
				openUpOrDown.setImageResource(R.drawable.arrow_up);
				GoodListAdapter adapter = new GoodListAdapter(this,
						attachImgsArr);
				goodList.setAdapter(adapter);
				expandle = true;
				openOrclose.setText("收起详情图");
			} else {
				openUpOrDown.setImageResource(R.drawable.arrow_down);
				String[] attachImgsArr2 = Arrays.copyOf(attachImgsArr, 1);
				GoodListAdapter adapter = new GoodListAdapter(this,
						attachImgsArr2);
				goodList.setAdapter(adapter);

				expandle = false;
				openOrclose.setText("更多商品图");

			}

			break;
		case R.id.minusGood:
			// Quantity stops at zero; for example going from 3 to 2 at 9.9 shows "￥19.8".
			if (goodnum > 0) {
				goodnum--;
				goodsNumText.setText(goodnum + "");
				// goodPrice is already rounded after loading, so rounding again leaves it
				// unchanged.
				goodPrice = (Math.round(goodPrice * 100)) / 100f;

				goodPriceText.setText("￥" + Math.round(goodPrice * goodnum * 100) / 100f);
				txt_goodsNum.setText(goodnum + "");
			}

			break;
		case R.id.addgoods:
			// There is no upper bound here; stock is checked only when going to the cart, and only
			// for zero.
			goodnum++;
			goodsNumText.setText(goodnum + "");
			goodPrice = (Math.round(goodPrice * 100)) / 100f;
			goodPriceText.setText("￥" + Math.round(goodPrice * goodnum * 100) / 100f);
			txt_goodsNum.setText(goodnum + "");
			// The animation uses the cart coordinates from the previous onResume, and the call
			// just after refreshes them for the next tap.
			myAnimation_Translate = new TranslateAnimation(x1, x2, y1, y2);
			System.out.println(x1 + "," + y1 + "," + x2 + "," + y2 + ",");
			onResume();
			myAnimation_Translate
					.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
							anim.setVisibility(View.VISIBLE);
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							// Hidden again after the 500 ms run, so the image shows only while it
							// moves.
							anim.setVisibility(View.INVISIBLE);
						}
					});
			myAnimation_Translate.setDuration(500);
			anim.startAnimation(myAnimation_Translate);
			break;
		case R.id.goodsCar:
			// Checks run in order: empty quantity first, then sold out. Otherwise the quantity is
			// written into goodsList, which is broadcast before the screen closes.
			if (goodnum == 0) {
				ToastUtil.toast("必须添加商品才能到购物车");
			} else if (goodsList.getGoodstocknum() == 0) {
				ToastUtil.toast("此商品已售完");
			} else {
				goodsList.setGoodNum(goodnum);
				Intent intent = new Intent();
				intent.setAction("gotogoodsCar1");
				intent.putExtra("GoodsList", goodsList);
				sendBroadcast(intent);
				finish();
			}
			break;
		case R.id.payId:
			// Each tap adds one, broadcasts the item with its new total count, and plays the same
			// animation as the add button.
			goodnum++;
			goodsNumText.setText(goodnum + "");
			goodPrice = (Math.round(goodPrice * 100)) / 100f;
			goodPriceText.setText("￥" + Math.round(goodPrice * goodnum * 100) / 100f);
			goodsList.setGoodNum(goodnum);
			Intent intent = new Intent();
			intent.setAction("addBuyCarGoods");
			intent.putExtra("GoodsList", goodsList);
			sendBroadcast(intent);
			txt_goodsNum.setText(goodnum + "");
			myAnimation_Translate = new TranslateAnimation(x1, x2, y1, y2);
			System.out.println(x1 + "," + y1 + "," + x2 + "," + y2 + ",");
			onResume();
			myAnimation_Translate
					.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {
							anim.setVisibility(View.VISIBLE);
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationEnd(Animation animation) {
							anim.setVisibility(View.INVISIBLE);
						}
					});
			myAnimation_Translate.setDuration(500);
			anim.startAnimation(myAnimation_Translate);

			break;
		case R.id.collection:
			collection();
			break;

		default:
			break;
		}

	}

	/**
	 * Toggles the favourite and saves the whole list each time. Adding appends and records the
	 * last index; for example a list of 3 gives position 3, which a later removal uses.
	 */
	private void collection() {
		if (isCollection) {
			goodsLists.remove(position);
			collectionText.setText("收藏");
			isCollection = false;
		} else {
			goodsLists.add(goodsList);
			position = goodsLists.size() - 1;
			collectionText.setText("取消收藏");
			isCollection = true;
		}
		SharedPrefrenceTools.saveOAuth((Serializable) goodsLists, this,
				"goodsListsCollection");

	}

	class commitOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (!commitExpandle) {
				// Expansion happens only with more than two comments. Collapsing is reachable only
				// after expanding, so subList(0, 2) is always in range.
				if (goodscomments.size() <= 2) {
					ToastUtil.toast("无更多评论");
				} else {

					openOrcloseImg.setImageResource(R.drawable.arrow_up);
					openOrclose1.setText("收起评论");

					GoodComAdapter commentAdapter = new GoodComAdapter(
							getApplicationContext(), goodscomments);
					commmitist.setAdapter(commentAdapter);
					commitExpandle = true;
				}

			} else {
				openOrcloseImg.setImageResource(R.drawable.arrow_down);
				openOrclose1.setText("更多评论");
				List<Goodscomments> goodscomments2 = goodscomments.subList(0, 2);
				GoodComAdapter commentAdapter = new GoodComAdapter(
						getApplicationContext(), goodscomments2);
				commmitist.setAdapter(commentAdapter);
				commitExpandle = false;
			}
		}

	}

}
