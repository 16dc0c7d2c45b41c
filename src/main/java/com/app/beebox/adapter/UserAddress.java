/*
 * Binds a list of AddressBean entries to rows inflated from address_layout. Each row shows the
 * name, the mobile number and a combined address, and the manage bar appears only for entries
 * whose isIfShowManage is true. Both row buttons use one listener class that acts on the row's
 * position. Edit opens AddressDetails for a result, passing the entry, the marker "UserAddress"
 * and the position as extras, while delete posts a Message to the caller's Handler carrying the
 * entry id and the position. notifyData swaps in a new list and redraws the rows.
 */
package com.app.beebox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.beebox.AddressDetails;
import com.app.beebox.R;
import com.app.beebox.bean.AddressBean;

import java.io.Serializable;
import java.util.List;

public class UserAddress extends BaseAdapter {

	/**
	 * Backing list read on every getCount, getItem and getView call; it is held by reference, so
	 * changes made elsewhere show only after notifyDataSetChanged.
	 */
	private List<AddressBean> addressBeans;
	/**
	 * Kept as an Activity rather than a plain Context because startActivityForResult is an
	 * Activity method.
	 */
	private Activity context;
	/**
	 * Receives the delete requests posted from the rows' delete buttons.
	 */
	private Handler handler;

	public UserAddress(Activity context, List<AddressBean> addressBeans,
			Handler handler) {
		this.context = context;
		this.addressBeans = addressBeans;
		this.handler = handler;
	}

	/**
	 * Replaces the list reference, then asks the attached list view to query the count and rows
	 * again.
	 */
	public void notifyData(List<AddressBean> addressbeans) {
		this.addressBeans = addressbeans;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return addressBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return addressBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever entries are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// Rows are recycled: a view is inflated and its children looked up only when none is
		// passed in, and the holder is kept in the view's tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater
					.from(context.getApplicationContext()).inflate(
							R.layout.address_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.telPhone);
			holder.addrress = (TextView) convertView
					.findViewById(R.id.detailAddress);
			holder.linearLayoutManage = (LinearLayout) convertView
					.findViewById(R.id.linear_layout_manage);
			holder.addressEdit = (Button) convertView
					.findViewById(R.id.btn_address_edit);
			holder.addressDelete = (Button) convertView
					.findViewById(R.id.btn_address_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(addressBeans.get(position).getName());
		holder.phone.setText(addressBeans.get(position).getMobile());
		// Plain concatenation with no separator; a null part is printed as the text null.
		holder.addrress.setText(addressBeans.get(position).getPcb()
				+ addressBeans.get(position).getDetailaddress());
		// Both branches are needed because a recycled view may still show the bar from an earlier
		// row; GONE also removes the bar's space from the layout.
		if (addressBeans.get(position).isIfShowManage()) {
			holder.linearLayoutManage.setVisibility(View.VISIBLE);
		} else {
			holder.linearLayoutManage.setVisibility(View.GONE);
		}
		// New listeners are set on every bind so a recycled row's buttons act on the current
		// position, not the one the view was first built for.
		holder.addressDelete.setOnClickListener(new MyOnclickListener(position));
		holder.addressEdit.setOnClickListener(new MyOnclickListener(position));
		return convertView;
	}

	class MyOnclickListener implements View.OnClickListener {

		private int position;

		public MyOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Dispatches on the clicked view's id; any other id does nothing.
			switch (view.getId()) {
			case R.id.btn_address_edit:
				Intent intent = new Intent(
						context.getApplicationContext(),
						AddressDetails.class);
				intent.putExtra("address", (Serializable) addressBeans.get(position));
				intent.putExtra("className", "UserAddress");
				intent.putExtra("position", position);
				// The result comes back to the Activity's onActivityResult under this request
				// code, together with the position extra that identifies the edited entry.
				context.startActivityForResult(intent, 274);
				break;
			case R.id.btn_address_delete:
				// Takes a Message bound to the adapter's Handler; what holds the row position and
				// obj the entry id, so the receiver can tell which entry was chosen.
				Message message = handler.obtainMessage();
				message.obj = addressBeans.get(position).getId();
				message.what = position;
				handler.sendMessage(message);
				break;
			}
		}
	}

	class ViewHolder {
		TextView name;
		TextView phone;
		TextView addrress;
		Button addressEdit;
		Button addressDelete;
		LinearLayout linearLayoutManage;
	}
}
