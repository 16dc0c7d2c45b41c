/*
 * A form screen for one shipping address, used both to add and to edit. The "className" extra
 * picks the mode: "UserAddress" fills the fields from the serialized "address" extra and sends
 * edits to the update endpoint, while any other value starts blank and posts to the add endpoint.
 * The province text and coordinates come from SelectCityLocation through request 273. The submit
 * button checks the fields in order, then calls addAddress or updateAddress, each of which
 * finishes with result 274 when the server answers code "200".
 */
package com.app.beebox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.beebox.bean.AddressBean;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.network.RequestFactory;
import com.app.beebox.tools.DebugLog;
import com.app.beebox.tools.MyProgressDiaLog;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressDetails extends BaseActivity implements View.OnClickListener{

	private TextView titleText, privinceText;
	private ImageView backImageView;
	private LinearLayout selectCity;
	private Button addAdressBut;
	private EditText receiverName,phoneNum,detailsAddress;
	private MyProgressDiaLog diaLog;
	/**
	 * The mode flag from the launching intent, read in initView and onClick; the extra must be
	 * present, or equals throws on null.
	 */
	private String className;
	/**
	 * Set only in edit mode; updateAddress reads its id and userid.
	 */
	private AddressBean addressBean;
	/**
	 * Stays 0.0 until a location comes back on request 273, and is sent as it is in both add and
	 * edit requests.
	 */
	private double latitude;
	private double longitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BeeBoxAplication.getInstance().addActivity(this);
		setContentView(R.layout.address_detail_xml);
		Intent intent = getIntent();
		className = intent.getStringExtra("className");
		initView();
	}

	public void initView(){
		titleText = (TextView)findViewById(R.id.titleText);
		backImageView = (ImageView)findViewById(R.id.back);
		selectCity = (LinearLayout)findViewById(R.id.selectCity);
		privinceText = (TextView)findViewById(R.id.privinceText);
		addAdressBut = (Button)findViewById(R.id.addAdressBut);
		
		receiverName = (EditText)findViewById(R.id.receiverName);
		phoneNum = (EditText)findViewById(R.id.phoneNum);
		detailsAddress = (EditText)findViewById(R.id.detailsAddress);
		
		
		selectCity.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		addAdressBut.setOnClickListener(this);
		
		// In edit mode the form is prefilled from the passed bean, so any field left untouched is
		// resent with its old value.
		if(className.equals("UserAddress")){
			Intent intent = getIntent();
			addressBean = (AddressBean)intent.getSerializableExtra("address");
			receiverName.setText(addressBean.getName());
			phoneNum.setText(addressBean.getMobile());
			privinceText.setText(addressBean.getPcb());
			detailsAddress.setText(addressBean.getDetailaddress());
			titleText.setText("修改地址");
			addAdressBut.setText("确认修改");
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			AddressDetails.this.finish();
			break;
		case R.id.selectCity:
			// Request 273 pairs with onActivityResult, which takes the picked address and its
			// coordinates.
			Intent  intent = new Intent(this, SelectCityLocation.class);
			startActivityForResult(intent, 273);
			break;
		case R.id.addAdressBut:
			// Fields are checked top to bottom and only the first empty one is reported: with the
			// name filled and the phone empty, only 联系电话 is shown and nothing is sent. A field
			// holding only spaces does not count as empty.
			if(receiverName.getText().toString().equals("")){
				ToastUtil.toast("收货人姓名不能为空");
			}else if(phoneNum.getText().toString().equals("")){
				ToastUtil.toast("联系电话");
			}else if(privinceText.getText().toString().equals("")){
				ToastUtil.toast("地址不能为空");
			}else if(detailsAddress.getText().toString().equals("")){
				ToastUtil.toast("详细收货地址不能为空");
			}else if(className.equals("UserAddress")){
				updateAddress();
			}else {
				addAddress();	
			}
			break;
		}
	}
	
	/**
	 * Posts the form with the stored user's id and defaultFlag "n", so an address added here is
	 * never marked as the default.
	 */
	private void addAddress() {
		diaLog = new MyProgressDiaLog(this);
		diaLog.showAlert();
		UserLogin userLogin = (UserLogin)SharedPrefrenceTools.readOAuth(this, "userLogin");
		RequestParams params = new RequestParams();
		params.put("name", receiverName.getText().toString());
		params.put("mobile", phoneNum.getText().toString());
		params.put("pcb", privinceText.getText().toString());
		params.put("detailAddress", detailsAddress.getText().toString());
		params.put("userId", userLogin.getId());
		params.put("defaultFlag", "n");
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		
		RequestFactory.post(RequestFactory.addShipAddress, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				DebugLog.wtf("success is --->" + response.toString());
				try{
					if(response.getString("code").equals("200")){
						diaLog.dismissAlert();
						// 274 tells the caller to reload the list.
						setResult(274);
						finish();
					}else {
						diaLog.dismissAlert();
						ToastUtil.toast(response.getString("msg"));
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				diaLog.dismissAlert();
				DebugLog.wtf("error is --->" + responseString);
				ToastUtil.toast("服务器异常");
			}
			// An error status with a JSON body, or no body at all, arrives here.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Delegating keeps the dialog dismissal and the toast in one place; a missing body
				// is logged as the text "null".
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 273, so a cancelled pick, which carries no data, is ignored. address2
		// fills the detailed-address field and address fills the province field; missing
		// coordinates fall back to 0.0.
		if(resultCode == 273 && requestCode == 273){
			String address2 = data.getStringExtra("address2");
			String address = data.getStringExtra("address");
			latitude = data.getDoubleExtra("latitude", 0.0);
			longitude = data.getDoubleExtra("longitude", 0.0);
			detailsAddress.setText(address2);
			privinceText.setText(address);
		}
	}
	
	/**
	 * Sends the edited form keyed by pk, the bean's id, with the bean's own userid instead of the
	 * stored login's id. Unlike addAddress, it dismisses the dialog before parsing the response,
	 * so the dialog closes whatever code comes back.
	 */
	private void updateAddress() {
		diaLog = new MyProgressDiaLog(this);
		diaLog.showAlert();
		RequestParams rParam = new RequestParams();
		rParam.put("pk", addressBean.getId());
		rParam.put("name", receiverName.getText().toString());
		rParam.put("mobile", phoneNum.getText().toString());
		rParam.put("pcb", privinceText.getText().toString());
		rParam.put("detailAddress", detailsAddress.getText().toString());
		rParam.put("userId", addressBean.getUserid());
		rParam.put("defaultFlag", "n");
		rParam.put("longitude", longitude);
		rParam.put("latitude", latitude);
		RequestFactory.post(RequestFactory.updateShipAddress, rParam, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				diaLog.dismissAlert();
				DebugLog.wtf("success is --->"+ response.toString());
				try{
					if(response.getString("code").equals("200")){
						Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
						// Result 274 is checked by Addaddress's onActivityResult, which refetches
						// the list when it arrives.
						setResult(274);
						finish();
					}else {
						Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				}catch(JSONException e){
					e.printStackTrace();
					diaLog.dismissAlert();
					Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				diaLog.dismissAlert();
				DebugLog.wtf("error is --->" + responseString);
				Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
}
