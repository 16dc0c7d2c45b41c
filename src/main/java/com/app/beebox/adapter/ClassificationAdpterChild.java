/*
 * Renders an array of label strings as bordered buttons in a grid. Tapping one opens SearchAct
 * with that label and the id found at the same index of the ids array. Both arrays are read with
 * the same position, so ids must be at least as long as the label array.
 */
package com.app.beebox.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.app.beebox.R;
import com.app.beebox.SearchAct;

public class ClassificationAdpterChild extends BaseAdapter{
	private String[] classificat;
	private Activity context;
	private String[] ids;
	
	public ClassificationAdpterChild(Activity context,String[] classificat,String[] ids){
		this.context = context;
		this.classificat = classificat;
		this.ids = ids;
	}
	
	@Override
	public int getCount() {
		// The row count comes only from the label array, and ids is never checked against it.
		return classificat.length;
	}

	@Override
	public Object getItem(int position) {
		return classificat[position];
	} 

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("WrongViewCast")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Unlike the parent adapter, this inflates with the activity itself rather than its
			// application context.
			convertView = LayoutInflater.from(context).inflate(R.layout.classchild_layout, null);
			viewHolder.classificaButton = (Button) convertView.findViewById(R.id.button);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A new drawable is built on every bind, so no two buttons share a background object. The
		// colour 0x22ffffff is ARGB: white at alpha 0x22, about 13% opaque, inside a 1-pixel black
		// stroke.
		GradientDrawable drawable = new GradientDrawable() ;  
		drawable.setShape(GradientDrawable.RECTANGLE);  
		drawable.setStroke(1, Color.BLACK);  
		drawable.setColor(0x22ffffff);  
		viewHolder.classificaButton.setBackgroundDrawable(drawable);  
		viewHolder.classificaButton.setText(classificat[position]); 
		// A new listener is attached on each bind so it captures the position the recycled button
		// now shows.
		viewHolder.classificaButton.setOnClickListener(new MyOnclickListener(position,viewHolder));
		return convertView;
	}
	
	class ViewHolder{
		private Button classificaButton;
	}
	
	class MyOnclickListener implements View.OnClickListener{
		private ViewHolder holder;
		private int position;
		
		public MyOnclickListener(int position,ViewHolder holder) {
			this.position = position;
			this.holder= holder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the button's own id starts a search. The label and the id are taken from the
			// two arrays at the same index.
			case R.id.button:
				Intent intent = new Intent(context.getApplicationContext(), SearchAct.class);
				intent.putExtra("label", classificat[position]);
				intent.putExtra("id", ids[position]);
				System.out.println("ids--------->" + ids[position]);
				context.startActivity(intent);
				break;

			default:
				break;
			}
		}
		
	}

	
}
