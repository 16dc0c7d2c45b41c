/*
 * Shows star images backed by SeekBarBean flags, yellow when selected and gray otherwise. Tapping
 * a star toggles only that star's flag and image. getSeekBarBeans returns that same list, so a
 * caller can read the current selections from it.
 */
package com.app.beebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.beebox.R;

import java.util.List;

public class SeeKBarAdapter extends BaseAdapter{
	
	private Context context;
	
	private List<SeekBarBean> barBeans;
	
	public SeeKBarAdapter(Context context,List<SeekBarBean> barBeans){
		this.context=context;
		this.barBeans=barBeans;
	}
	
	/**
	 * Returns the list the adapter holds, including flags changed by taps.
	 */
	public List<SeekBarBean> getSeekBarBeans(){
		return barBeans;
	}
	
	@Override
	public int getCount() {
		return barBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return barBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.seekbar_layout, null);
			holder.seekBar=(ImageView) convertView.findViewById(R.id.seekBar);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Reset to gray first so that a recycled view never keeps a yellow star from another
		// position.
		holder.seekBar.setImageResource(R.drawable.star_gray);
	
		if(barBeans.get(position).isSelector()){
			holder.seekBar.setImageResource(R.drawable.star_yellow);
			barBeans.get(position).setSelector(true);
		}
		
		holder.seekBar.setOnClickListener(new MyOnclickListener(position, holder));
		return convertView;
	}

	class MyOnclickListener implements View.OnClickListener {

		private int position;

		private ViewHolder holder;

		public MyOnclickListener(int position, ViewHolder holder) {
			super();
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.seekBar:
				// Each star toggles on its own; tapping one leaves the stars before and after it
				// unchanged.
				if (!barBeans.get(position).isSelector()) {
					holder.seekBar.setImageResource(R.drawable.star_yellow);
					barBeans.get(position).setSelector(true);
				} else {
					holder.seekBar.setImageResource(R.drawable.star_gray);
					barBeans.get(position).setSelector(false);
				}
				break;
			}

		}

	}
	
	
	class ViewHolder{
		ImageView seekBar;
	}
}
