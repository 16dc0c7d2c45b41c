/*
 * Lists the user's sent messages, one row per MyMessagesBean. Each row has a sentence naming the
 * recipient's nickname and the message's status text. A type equal to the friend-request string
 * reads as a friend request; every other type reads as a group-buy invitation.
 */
package com.app.beebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.beebox.R;
import com.app.beebox.bean.MyMessagesBean;

import java.util.List;

public class MyMsgAdapter extends BaseAdapter {
    private List<MyMessagesBean> messagesBeans;
    private Context context;

    public MyMsgAdapter(List<MyMessagesBean> messagesBeans, Context context) {
        this.messagesBeans = messagesBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messagesBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return messagesBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder =new ViewHolder();
            // Uses the context passed in for inflation, not its application context as the other
            // adapters do.
            convertView= LayoutInflater.from(context).inflate(R.layout.mymessage_adapter,null);
            viewHolder.person=(TextView)convertView.findViewById(R.id.person);
            viewHolder.status=(TextView)convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder) convertView.getTag();
        }

        // Only an exact match of the type string picks the friend-request sentence. Any other
        // value, including a near match, gets the group-buy wording.
        if(messagesBeans.get(position).getMsgtype().equals("好友邀请")){
            // Both sentences read the nickname from the bean's toUser, so every message needs a
            // recipient with a nickname.
            viewHolder.person.setText("您请求添加"+messagesBeans.get(position).getToUser().getNickname()+"为好友");
        }else {
            viewHolder.person.setText("您邀请"+messagesBeans.get(position).getToUser().getNickname()+"参加团购");
        }

        // The status is shown as the bean's string, with no mapping.
        viewHolder.status.setText(messagesBeans.get(position).getMsgstatus());

        return convertView;
    }
    class ViewHolder{
        private TextView person;
        private TextView status;
    }
}
