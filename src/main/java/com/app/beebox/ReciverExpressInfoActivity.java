/*
 * Shows the details of one received parcel and lets the user pay a fixed 1-yuan charge for it. The
 * parcel arrives as a serializable intent extra, and initView fills the screen from it. After a
 * successful payment, or at once when an unpaid parcel's location contains 免, updateRreceipt
 * fetches a fresh NewModel and newInitView redraws the same views from it. Paying takes two steps:
 * the pay button fetches the balance for a confirmation dialog, then the dialog's button calls
 * scanToPay. scanToPay fetches the balance again and either deducts the whole yuan from the
 * account or pays the shortfall through AlipayTool2, deducting the rest once myHandler hears back.
 */
package com.app.beebox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.beebox.bean.MyMemberBean;
import com.app.beebox.bean.NewModel;
import com.app.beebox.bean.ReciverExpress;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.AlipayTool2;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the pay button is routed to this class's onClick; back, logistics and call use their own
 * anonymous listeners.
 */
public class ReciverExpressInfoActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * The launching intent must put a serializable ReciverExpress under this key, because initView
	 * dereferences model straight away.
	 */
	public static final String MODEL_EXTRA = "model";
	
	private TextView titleId;
	private ImageView back;
	private TextView saveDate;
	private TextView password;
	private ImageView qrcode;
	private TextView orderCode;
	private TextView reciverDateView;
	private TextView expressState;
	private TextView saveLoc;
	private TextView reciverDate;
	private TextView overDate;
	private ImageView kuaidiguiPay;
	private TextView expresser;
	private TextView expresserMobile;
	
	/**
	 * Filled once from the intent and only read afterwards; server refreshes go to newModel
	 * instead.
	 */
	private ReciverExpress model;
	/**
	 * Set by updateRreceipt from the first element of its data array and read only by newInitView.
	 */
	private NewModel newModel;
	
	/**
	 * One progress dialog shared by every request below; scanToPay swaps in a new instance before
	 * its own calls.
	 */
	private MyProgressDiaLog diaLog;
	/**
	 * Kept as a field so both the cancel button and ALertOnclickListener can dismiss the same
	 * dialog.
	 */
	private AlertDialog alertDialog;
	/**
	 * login and myMember are written by the balance requests and read later by myHandler, so the
	 * Alipay callback relies on scanToPay having filled them first.
	 */
	private UserLogin login;
	private MyMemberBean myMember;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_reciver_express_info );
		BeeBoxAplication.getInstance().addActivity( this );
		
		saveDate = (TextView) findViewById( R.id.saveDate );
		
		password = (TextView) findViewById( R.id.password );
		qrcode = (ImageView) findViewById( R.id.qrcode );
		orderCode = (TextView) findViewById( R.id.orderCode );
		reciverDateView = (TextView) findViewById( R.id.reciverDateView );
		expressState = (TextView) findViewById( R.id.expressState );
		saveLoc = (TextView) findViewById( R.id.saveLoc );
		reciverDate = (TextView) findViewById( R.id.reciverDate );
		overDate = (TextView) findViewById( R.id.overDate );
		expresser = (TextView) findViewById( R.id.expresser );
		kuaidiguiPay = (ImageView) findViewById( R.id.kuaidiguiPay );
		expresserMobile = (TextView) findViewById( R.id.expresserMobile );
		back = (ImageView) findViewById( R.id.back );
		titleId = (TextView) findViewById( R.id.titleId );
		titleId.setTextColor( Color.YELLOW );
		diaLog = new MyProgressDiaLog( this );
		kuaidiguiPay.setOnClickListener( this );
		
		back.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				finish();
			}
		} );
		
		// getExtras returns null when the intent carries no extras, hence the guard before reading
		// the model.
		Bundle extras_ = getIntent().getExtras();
		if( extras_ != null && extras_.containsKey( MODEL_EXTRA ) ) {
			model = (ReciverExpress) extras_.getSerializable( MODEL_EXTRA );
		}
		
		View view = findViewById( R.id.logisticsInformation );
		// findViewById returns null when the layout lacks the id, so each listener is attached
		// only if its view exists.
		if( view != null ) {
			view.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick( View v ) {
					logisticsInformation();
				}
			} );
		}
		
		view = findViewById( R.id.call );
		if( view != null ) {
			view.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick( View v ) {
					call();
				}
			} );
		}
		
		// Runs last, after every view is bound and model has been read from the intent.
		initView();
	}
	
	protected void initView() {
		// Only states 1 and 2 change the label, its colour and the title; any other value leaves
		// them as inflated.
		switch( model.getExpressSate() ) {
			case 1 :
				expressState.setText( "待取件" );
				expressState.setTextColor( Color.parseColor( "#FFCC01" ) );
				titleId.setText( "待取件" );
				break;
			case 2 :
				expressState.setText( "已取件" );
				expressState.setTextColor( Color.parseColor( "#019485" ) );
				titleId.setText( "已取件" );
				break;
		}
		
		if( !TextUtils.isEmpty( model.getQrcode() ) ) {
			// The image URL is the server host, a fixed upload folder, then the file name held by
			// the model.
			ImageLoader.getInstance().displayImage( RequestFactory.HOST + "/WLGServerVer2/upload/" + model.getQrcode(), qrcode );
		}
		
		// Three cases: yzf "1" shows the pickup password. Otherwise a location containing 免
		// triggers a server refresh with no payment. Anything else hides the password and offers
		// the pay button.
		if( model.getYzf().equals( "1" ) ) {
			password.setText( "密码 " + model.getPassword() );
		} else {
			if( model.getSaveLoc().contains( "免" ) ) {
				updateRreceipt();
			} else {
				password.setVisibility( View.GONE );
				kuaidiguiPay.setVisibility( View.VISIBLE );
			}
		}
		orderCode.setText( model.getOrderCode() );
		saveLoc.setText( model.getSaveLoc() );
		saveDate.setText( model.getSaveDate() );
		overDate.setText( model.getOverDate() );
		
		// The receive-date row and its label are shown only when the model has a date, and hidden
		// together otherwise.
		if( !TextUtils.isEmpty( model.getReciverDate() ) ) {
			reciverDate.setVisibility( View.VISIBLE );
			reciverDateView.setVisibility( View.VISIBLE );
			reciverDate.setText( model.getReciverDate() );
		} else {
			reciverDate.setVisibility( View.GONE );
			reciverDateView.setVisibility( View.GONE );
		}
		
		expresser.setText( model.getExpresserName() );
		expresserMobile.setText( model.getExpressMobile() );
	}
	
	protected void logisticsInformation() {
		
	}
	
	protected void call() {
		// ACTION_CALL places the call directly rather than opening the dialer, which needs the
		// CALL_PHONE permission.
		Uri uri = Uri.parse( "tel:" + model.getExpressMobile() );
		Intent it = new Intent( Intent.ACTION_CALL, uri );
		startActivity( it );
	}
	
	@Override
	public void onClick( View v ) {
		switch( v.getId() ) {
			case R.id.kuaidiguiPay :
				diaLog.showAlert();
				// The login is read from shared preferences under "userLogin" and supplies the
				// userNo for the balance request.
				login = (UserLogin) SharedPrefrenceTools.readOAuth( this, "userLogin" );
				RequestParams params = new RequestParams();
				params.put( "userNo", login.getUserno() );
				// This request only builds the confirmation dialog; no money moves until its
				// button leads to scanToPay.
				RequestFactory.post( RequestFactory.viewMyAccount, params, new JsonHttpResponseHandler() {
					public void onSuccess( int statusCode, Header[] headers, JSONObject response ) {
						super.onSuccess( statusCode, headers, response );
						DebugLog.wtf( "success is --->" + response );
						diaLog.dismissAlert();
						try {
							if( response.getString( "code" ).equals( "200" ) ) {
								JSONObject jsonObject = response.getJSONObject( "data" );
								myMember = JSON.parseObject( jsonObject.toString(), MyMemberBean.class );
								
								View view = LayoutInflater.from( getApplicationContext() ).inflate(
										R.layout.balance_payalert, null );
								Button button = (Button) view.findViewById( R.id.buttonId );
								TextView balance = (TextView) view.findViewById( R.id.balance );
								TextView mybalance = (TextView) view.findViewById( R.id.mybalance );
								
								RelativeLayout alibalanceRel = (RelativeLayout) view.findViewById( R.id.alibalanceRel );
								TextView alibalance = (TextView) view.findViewById( R.id.alibalance );
								
								// With a balance of 0.3 the extra row reads 0.7元. Going through
								// the string "0.3" keeps BigDecimal exact, where new BigDecimal on
								// the double would carry its binary expansion. Balances of 1 or
								// more keep the row hidden.
								if( 1f > myMember.getAccountbalance() ) {
									alibalanceRel.setVisibility( View.VISIBLE );
									alibalance.setText( BigDecimal.ONE.subtract( new BigDecimal( myMember.getAccountbalance() + "" ) ) + "元" );
								}
								mybalance.setText( myMember.getAccountbalance() + "元" );
								balance.setText( "1元" );
								button.setOnClickListener( new ALertOnclickListener() );
								
								// The positive button carries the cancel label and only dismisses
								// the dialog.
								alertDialog = new AlertDialog.Builder( ReciverExpressInfoActivity.this ).setPositiveButton(
										"取消", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick( DialogInterface dialog, int which ) {
												alertDialog.dismiss();
											}
										} ).setView( view ).create();
								alertDialog.show();
								
							} else {
								// Any code other than "200" shows the server's msg text; JSON
								// errors are only printed.
								ToastUtil.toast( response.getString( "msg" ) );
							}
						} catch( JSONException e ) {
							e.printStackTrace();
						}
					}
					
					// HTTP or network failures close the progress dialog and show a generic
					// server-error toast.
					public void onFailure( int statusCode, Header[] headers, String responseString, Throwable throwable ) {
						super.onFailure( statusCode, headers, responseString, throwable );
						DebugLog.wtf( "error is --->" + responseString );
						diaLog.dismissAlert();
						ToastUtil.toast( "服务器异常" );
					}
				} );
				
				break;
		}
	}
	
	/**
	 * Dismisses the confirmation dialog before scanToPay so it does not sit over the progress
	 * dialog and payment screens.
	 */
	class ALertOnclickListener implements OnClickListener {
		
		public void onClick( View v ) {
			switch( v.getId() ) {
				case R.id.buttonId :
					alertDialog.dismiss();
					scanToPay();
					break;
			}
		}
	}
	
	/**
	 * The balance is fetched again so the amount charged uses the current value, not the one shown
	 * in the dialog.
	 */
	private void scanToPay() {
		diaLog = new MyProgressDiaLog( this );
		diaLog.showAlert();
		login = (UserLogin) SharedPrefrenceTools.readOAuth( this, "userLogin" );
		RequestParams params = new RequestParams();
		params.put( "userNo", login.getUserno() );
		RequestFactory.post( RequestFactory.viewMyAccount, params, new JsonHttpResponseHandler() {
			public void onSuccess( int statusCode, Header[] headers, JSONObject response ) {
				super.onSuccess( statusCode, headers, response );
				DebugLog.wtf( "success is --->" + response );
				diaLog.dismissAlert();
				try {
					if( response.getString( "code" ).equals( "200" ) ) {
						JSONObject jsonObject = response.getJSONObject( "data" );
						myMember = JSON.parseObject( jsonObject.toString(), MyMemberBean.class );
						
						// Balance 0.3: Alipay is asked for 1 − 0.3 = 0.7, and when myHandler is
						// notified it deducts the remaining 0.3 from the account, totalling 1.
						// Balance exactly 1 goes to the else branch and deducts the full 1.
						if( 1 > myMember.getAccountbalance() ) {
							AlipayTool2 alipayTool = new AlipayTool2( ReciverExpressInfoActivity.this, myHandler );
							// trade number: the clock to the second and the parcel's id, as the backend's order numbers
							String tradeNo = new SimpleDateFormat( "yyyyMMddHHmmss", Locale.CHINA ).format( new Date() ) + model.getReciverId();
							alipayTool.pay( model.getReciverId(), tradeNo, BigDecimal.ONE.subtract( new BigDecimal( myMember.getAccountbalance() + "" ) ) + "" );
							
						} else {
							// Shown again because the balance response already dismissed it above.
							diaLog.showAlert();
							RequestParams rParams = new RequestParams();
							rParams.put( "userNo", login.getUserno() );
							rParams.put( "fkAccountNo", myMember.getAccountno() );
							// The whole charge comes from the account here, since the balance
							// covers it.
							rParams.put( "deductionAmt", 1 );
							RequestFactory.post( RequestFactory.scanToPay, rParams, new JsonHttpResponseHandler() {
								public void onSuccess( int statusCode, Header[] headers, JSONObject response ) {
									diaLog.dismissAlert();
									DebugLog.wtf( "success is --->" + response );
									try {
										if( response.getString( "code" ).equals( "200" ) ) {
											ToastUtil.toast( "付款成功" );
											// A successful deduction reloads the parcel from the
											// server so the screen reflects the paid state.
											updateRreceipt();
										} else {
											ToastUtil.toast( response.getString( "msg" ) );
										}
									} catch( JSONException e ) {
										e.printStackTrace();
									}
								}
								
								// Unlike the balance request, a failed deduction only logs and
								// shows no toast.
								public void onFailure( int statusCode, Header[] headers, String responseString, Throwable throwable ) {
									diaLog.dismissAlert();
									DebugLog.wtf( "error is  --->" + responseString );
								}
							} );
						}
						
					} else {
						ToastUtil.toast( response.getString( "msg" ) );
					}
				} catch( JSONException e ) {
					e.printStackTrace();
				}
			}
			
			public void onFailure( int statusCode, Header[] headers, String responseString, Throwable throwable ) {
				super.onFailure( statusCode, headers, responseString, throwable );
				DebugLog.wtf( "error is --->" + responseString );
				diaLog.dismissAlert();
				ToastUtil.toast( "服务器异常" );
			}
		} );
		
	}
	
	/**
	 * Built during field initialisation, so it is bound to the thread that creates the activity
	 * and runs the follow-up request there.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage( Message msg ) {
			// message posted back through AlipayTool2 after the Alipay part is paid
			if( msg.what == 274 ) {
				diaLog.showAlert();
				RequestParams rParams = new RequestParams();
				rParams.put( "userNo", login.getUserno() );
				rParams.put( "fkAccountNo", myMember.getAccountno() );
				// Deducts whatever balance was fetched in scanToPay; together with the Alipay
				// amount of 1 minus that balance it makes up the charge.
				rParams.put( "deductionAmt", myMember.getAccountbalance() );
				RequestFactory.post( RequestFactory.scanToPay, rParams, new JsonHttpResponseHandler() {
					public void onSuccess( int statusCode, Header[] headers, JSONObject response ) {
						diaLog.dismissAlert();
						DebugLog.wtf( "success is --->" + response );
						try {
							if( response.getString( "code" ).equals( "200" ) ) {
								ToastUtil.toast( "付款成功" );
								updateRreceipt();
							} else {
								ToastUtil.toast( response.getString( "msg" ) );
							}
						} catch( JSONException e ) {
							e.printStackTrace();
						}
					}
					
					public void onFailure( int statusCode, Header[] headers, String responseString, Throwable throwable ) {
						diaLog.dismissAlert();
						DebugLog.wtf( "error is  --->" + responseString );
					}
				} );
			}
			
		}
	};
	
	/**
	 * Posts the parcel id and reads back its current record. This endpoint signals success with
	 * "OK" rather than "200". The first element of the data array becomes newModel, its message is
	 * toasted, then newInitView redraws the screen.
	 */
	private void updateRreceipt() {
		diaLog.showAlert();
		RequestParams params = new RequestParams();
		params.put( "id", model.getReciverId() );
		RequestFactory.post( RequestFactory.updateRreceipt, params, new JsonHttpResponseHandler() {
			public void onSuccess( int statusCode, Header[] headers, JSONObject response ) {
				super.onSuccess( statusCode, headers, response );
				DebugLog.wtf( "success is --->" + response );
				try {
					if( response.getString( "code" ).equals( "OK" ) ) {
						// The progress dialog is dismissed separately in the success and error
						// branches.
						diaLog.dismissAlert();
						
						JSONArray array = response.getJSONArray( "data" );
						List<NewModel> newModels = JSON.parseArray( array.toString(), NewModel.class );
						newModel = newModels.get( 0 );
						ToastUtil.toast( newModel.getMessage() );
						newInitView();
					} else {
						diaLog.dismissAlert();
						ToastUtil.toast( "服务器异常" );
					}
				} catch( JSONException e ) {
					e.printStackTrace();
				}
			}
			
			public void onFailure( int statusCode, Header[] headers, String responseString, Throwable throwable ) {
				super.onFailure( statusCode, headers, responseString, throwable );
				diaLog.dismissAlert();
				ToastUtil.toast( "服务器异常" );
			}
		} );
	}
	
	/**
	 * Mirrors initView but reads NewModel's own field names. type arrives as a string, so
	 * Integer.parseInt throws NumberFormatException on non-numeric input.
	 */
	private void newInitView() {
		int type = Integer.parseInt( newModel.getType() );
		switch( type ) {
			case 1 :
				expressState.setText( "待取件" );
				expressState.setTextColor( Color.parseColor( "#FFCC01" ) );
				titleId.setText( "待取件" );
				break;
			case 2 :
				expressState.setText( "已取件" );
				expressState.setTextColor( Color.parseColor( "#019485" ) );
				titleId.setText( "已取件" );
				break;
		}
		
		if( !TextUtils.isEmpty( newModel.getQrimage() ) ) {
			ImageLoader.getInstance().displayImage( RequestFactory.HOST + "/WLGServerVer2/upload/" + newModel.getQrimage(), qrcode );
		}
		
		// Both visibilities are set explicitly because the pay flow may already have switched
		// them. There is no 免 branch here, so a refresh never starts another refresh.
		if( newModel.getYzf().equals( "1" ) ) {
			password.setText( "密码 " + newModel.getPassword() );
			
			password.setVisibility( View.VISIBLE );
			kuaidiguiPay.setVisibility( View.GONE );
		} else {
			password.setVisibility( View.GONE );
			kuaidiguiPay.setVisibility( View.VISIBLE );
		}
		orderCode.setText( newModel.getOrderno() );
		saveLoc.setText( newModel.getAddress() );
		saveDate.setText( newModel.getCdate() );
		overDate.setText( newModel.getGqdate() );
		
		if( !TextUtils.isEmpty( newModel.getIndate() ) ) {
			reciverDate.setVisibility( View.VISIBLE );
			reciverDateView.setVisibility( View.VISIBLE );
			reciverDate.setText( newModel.getIndate() );
		} else {
			reciverDate.setVisibility( View.GONE );
			reciverDateView.setVisibility( View.GONE );
		}
		
		expresser.setText( newModel.getRevicedname() );
		expresserMobile.setText( newModel.getRevicedmobile() );
	}
}
