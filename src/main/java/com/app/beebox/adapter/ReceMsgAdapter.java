/*
 * Binds received messages to list rows, each showing a sentence built from the sender's nickname
 * and the message type, plus the status text. The backing list can be swapped through
 * notifyDateSet, which redraws the list.
 */
package com.app.beebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.beebox.R;

import java.util.List;

public class ReceMsgAdapter extends BaseAdapter {
	private List<ReceiverMsgBean> receiverMsgBean;
	private Context context;

	public ReceMsgAdapter(List<ReceiverMsgBean> receiverMsgBean, Context context) {
		super();
		this.receiverMsgBean = receiverMsgBean;
		this.context = context;
	}

	public void notifyDateSet(List<ReceiverMsgBean> receiverMsgBean) {
		this.receiverMsgBean = receiverMsgBean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return receiverMsgBean.size();
	}

	@Override
	public Object getItem(int position) {
		return receiverMsgBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conVertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated only for a new row; recycled rows reuse the holder stored in their
		// tag.
		if (conVertView == null) {
			holder = new ViewHolder();
			conVertView = LayoutInflater.from(context).inflate(
					R.layout.mymessage_adapter, null);
			holder.person = (TextView) conVertView.findViewById(R.id.person);
			holder.status = (TextView) conVertView.findViewById(R.id.status);
			conVertView.setTag(holder);
		} else {
			holder = (ViewHolder) conVertView.getTag();
		}
		// Only a type exactly equal to 好友邀请 produces the friend-request sentence. Every other
		// type, including unknown ones, is shown as a group-buy invitation.
		if(receiverMsgBean.get(position).getMsgtype().equals("好友邀请")){			
			holder.person.setText(receiverMsgBean.get(position).getFromnick()+"请求添加您为好友");
		}else{
			holder.person.setText(receiverMsgBean.get(position).getFromnick()+"邀您参加团购");
		}

		// The status is shown as stored, with no mapping.
		holder.status.setText(receiverMsgBean.get(position).getMsgstatus());
		return conVertView;
	}

	class ViewHolder {
		TextView person;
		TextView status;
	}

}
