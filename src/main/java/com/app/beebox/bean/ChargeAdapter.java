/*
 * Binds each map in the list to a charge_item cell, filling two text views by their map keys; a
 * missing key gives null, which a TextView shows as empty. The adapter does not handle a choice
 * itself: each cell's click listener posts a message to the handler, which runs it on that
 * handler's thread.
 */
package com.app.beebox.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.beebox.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The top-up choices of MyMember: each cell shows its "originPrice" text over its "nowPrice"
 * text; a tap tells the handler which one (what 0x111, arg1 = position).
 */
public class ChargeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Map<String, String>> list;
    private Handler handler;

    public ChargeAdapter(Context context, ArrayList<Map<String, String>> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.charge_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.originPrice)).setText(list.get(position).get("originPrice"));
        ((TextView) convertView.findViewById(R.id.nowPrice)).setText(list.get(position).get("nowPrice"));
        // The listener is set again on each bind because a recycled view must report its current
        // position, not the one it was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage takes a pooled Message already aimed at this handler. arg1 carries
                // the row index, so tapping the third cell sends 2.
                Message msg = handler.obtainMessage(0x111);
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }
}
