/*
 * Draws the user's profile and address, and sends each row tap to its own screen. showUser is the
 * single refresh path: it runs when the view is created and on either broadcast, and each time it
 * reads the saved login and address from shared preferences. The receiver is registered in
 * onCreate and removed in onDestroy on the hosting activity, so those two calls must stay paired.
 */
package com.app.beebox.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.beebox.Addaddress;
import com.app.beebox.MyMember;
import com.app.beebox.MyOrderActivity;
import com.app.beebox.MySettingAct;
import com.app.beebox.R;
import com.app.beebox.SearchAct;
import com.app.beebox.SendFragmentActivity;
import com.app.beebox.SevenDayPayment;
import com.app.beebox.SpellListActivity;
import com.app.beebox.bean.AddressBean;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.myFriends;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的: the user's avatar and nickname, shown again on "gotoMyViewFra" (sent each time the main
 * screen shows this tab) and cleared on "changeUser" (a logout), and a row for each of the user's
 * screens. The main screen hands every activity result to this fragment, so the address is
 * chosen with getActivity().startActivityForResult.
 */
public class MyViewFra extends Fragment implements View.OnClickListener {

	// 选择收货地址
	private static final int CHOOSE_ADDRESS = 1;
	/**
	 * Null until onCreateView; showUser treats it as the sign that the views exist.
	 */
	private ImageView headImg;
	private TextView nickName, userNo, addressText;
	private BroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("gotoMyViewFra");
		filter.addAction("changeUser");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Both actions take the same path. After a logout, readOAuth gives null and the
				// views are cleared; otherwise they are filled again.
				showUser();
			}
		};
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myview_layout, container, false);
		headImg = (ImageView) view.findViewById(R.id.headImg);
		nickName = (TextView) view.findViewById(R.id.nickName);
		userNo = (TextView) view.findViewById(R.id.userNo);
		addressText = (TextView) view.findViewById(R.id.addressText);
		// Each id must exist in myview_layout, or findViewById returns null and setOnClickListener
		// throws. A new row also needs its own case in onClick.
		int[] rows = { R.id.myOrder, R.id.spellList, R.id.collection, R.id.friends, R.id.address, R.id.received,
				R.id.sent, R.id.sevenDay, R.id.member, R.id.setting };
		for (int id : rows) {
			view.findViewById(id).setOnClickListener(this);
		}
		showUser();
		return view;
	}

	/**
	 * 显示当前用户的头像、昵称和收货地址; 已退出时清空
	 */
	private void showUser() {
		// A broadcast can arrive between onCreate and onCreateView, before the views exist. In
		// that case the call in onCreateView draws the view instead.
		if (headImg == null) {
			return;
		}
		UserLogin userLogin = (UserLogin) SharedPrefrenceTools.readOAuth(getActivity(), "userLogin");
		if (userLogin != null) {
			ImageLoader.getInstance().displayImage(userLogin.getUseravator(), headImg);
			nickName.setText(userLogin.getNickname());
			userNo.setText("会员号：" + userLogin.getUserno());
		} else {
			headImg.setImageResource(R.drawable.zw);
			nickName.setText("");
			userNo.setText("");
		}
		// The address comes from the saved "addressBean" entry; a null entry shows empty text.
		showAddress((AddressBean) SharedPrefrenceTools.readOAuth(getActivity(), "addressBean"));
	}

	private void showAddress(AddressBean addressBean) {
		// Name and region are joined with a space, and region and detail are joined directly. For
		// example, name A, pcb X省Y市 and detail 1号 give "A X省Y市1号".
		addressText.setText(addressBean == null ? "" : addressBean.getName() + " " + addressBean.getPcb()
				+ addressBean.getDetailaddress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myOrder:
			startActivity(new Intent(getActivity(), MyOrderActivity.class));
			break;
		case R.id.spellList:
			startActivity(new Intent(getActivity(), SpellListActivity.class));
			break;
		case R.id.collection:
			// No separate collection screen is opened; instead SearchAct gets the label 我的收藏 and
			// the flag ishotSearch.
			Intent intent = new Intent(getActivity(), SearchAct.class);
			intent.putExtra("label", "我的收藏");
			intent.putExtra("ishotSearch", true);
			startActivity(intent);
			break;
		case R.id.friends:
			startActivity(new Intent(getActivity(), myFriends.class));
			break;
		case R.id.address:
			// Started from the activity, so request code 1 returns unchanged to the activity,
			// which passes the result on to onActivityResult here.
			getActivity().startActivityForResult(new Intent(getActivity(), Addaddress.class), CHOOSE_ADDRESS);
			break;
		case R.id.received:
			startActivity(new Intent(getActivity(), ReceivedExpressActivity.class));
			break;
		case R.id.sent:
			startActivity(new Intent(getActivity(), SendFragmentActivity.class));
			break;
		case R.id.sevenDay:
			startActivity(new Intent(getActivity(), SevenDayPayment.class));
			break;
		case R.id.member:
			startActivity(new Intent(getActivity(), MyMember.class));
			break;
		case R.id.setting:
			startActivity(new Intent(getActivity(), MySettingAct.class));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Addaddress answers 275 with the chosen "addressBean"
		if (requestCode == CHOOSE_ADDRESS && resultCode == 275 && data != null) {
			// Only the text changes and nothing is saved here. The next showUser redraws from the
			// saved "addressBean" entry.
			showAddress((AddressBean) data.getSerializableExtra("addressBean"));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must use the same activity that registered in onCreate, or unregisterReceiver throws
		// IllegalArgumentException.
		getActivity().unregisterReceiver(receiver);
	}
}
