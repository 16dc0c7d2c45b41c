/*
 * Shows at most five hot-search labels, each cell's width set to an equal share of the screen
 * width. A label with id "0" shows a bitmap it already holds; any other label has its logo loaded
 * by ImageLoader.
 */
package com.app.beebox.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.beebox.R;
import com.app.beebox.bean.HotSearchLabels;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotSearchAda extends BaseAdapter {
	private List<HotSearchLabels> hotSearchLabels;
	private Activity activity;
	
	public HotSearchAda(List<HotSearchLabels> hotSearchLabels, Activity activity) {
		this.hotSearchLabels = hotSearchLabels;
		// Reading the size here makes a null list fail at construction rather than on the first
		// bind.
		Log.i("this.hotSearchLabels.size()==", this.hotSearchLabels.size()+"");
		this.activity = activity;
		
	}

	@Override
	public int getCount() {
		// Caps rows at five: seven labels give 5 rows and three labels give 3. getView divides the
		// width by this same count.
		return hotSearchLabels.size()<=5?hotSearchLabels.size():5;
	}

	@Override
	public Object getItem(int position) {
		return hotSearchLabels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.hotsel_layout, null);
			viewHolder.labelImg=(ImageView) convertView.findViewById(R.id.labelImg);
			viewHolder.labelName=(TextView) convertView.findViewById(R.id.labelName);
			viewHolder.LinearId=(LinearLayout)convertView.findViewById(R.id.LinearId);
			convertView.setTag(viewHolder);	 
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams params = viewHolder.LinearId.getLayoutParams();
		WindowManager wm = activity.getWindowManager(); 
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		
		// split the screen width evenly among the shown labels
		int imgWidth=dm.widthPixels/this.getCount();
		params.width=imgWidth;
		viewHolder.labelName.setText(hotSearchLabels.get(position).getLabelname());
		
		// Id "0" takes a bitmap held in the bean instead of loading an image.
		if("0".equals(hotSearchLabels.get(position).getId())){
			viewHolder.labelImg.setImageBitmap(hotSearchLabels.get(position).getBm());
		}else{
			ImageLoader.getInstance().displayImage(hotSearchLabels.get(position).getLabellogo(), viewHolder.labelImg);

		}
		return convertView;
	}
 
	class ViewHolder{
		ImageView labelImg;
		LinearLayout LinearId;
		TextView labelName;
	}
}
