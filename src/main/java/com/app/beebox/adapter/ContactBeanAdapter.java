/*
 * Backs a list view with the given contacts. It inflates contactbean_item only when no row is
 * recycled and keeps the row's three views in a ViewHolder tag, so later binds skip findViewById.
 * The list is held by reference, so a caller that changes it must call notifyDataSetChanged.
 */
package com.app.beebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.beebox.ContactBean;
import com.app.beebox.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One row per contact of the user: the contact's avatar, nickname and number.
 */
public class ContactBeanAdapter extends BaseAdapter {
	private List<ContactBean> contactBeans;
	private Context context;

	public ContactBeanAdapter(List<ContactBean> contactBeans, Context context) {
		super();
		this.contactBeans = contactBeans;
		this.context = context;
	}

	@Override
	public int getCount() {
		return contactBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return contactBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a contact when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the item layout's root layout parameters are not
			// resolved against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contactbean_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.contactAvatar);
			holder.nick = (TextView) convertView.findViewById(R.id.contactNick);
			holder.number = (TextView) convertView.findViewById(R.id.contactNo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar loads asynchronously into the reused ImageView, replacing the image left from
		// the row's previous contact.
		ImageLoader.getInstance().displayImage(contactBeans.get(position).getContactsavatar(), holder.avatar);
		holder.nick.setText(contactBeans.get(position).getContactsnick());
		holder.number.setText(contactBeans.get(position).getContactsno());
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView nick;
		TextView number;
	}
}
