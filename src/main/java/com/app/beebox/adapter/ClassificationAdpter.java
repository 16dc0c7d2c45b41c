/*
 * Shows one row per category as a background image with a hidden grid of label buttons under it.
 * Labels come from splitting the category's typelabel on commas. Each grid gets its own
 * ClassificationAdpterChild, built with those labels and a parallel array holding the category id.
 * Tapping the image opens SearchAct directly when typelabel is empty, and otherwise shows or hides
 * the grid. notifyDate swaps in a new list, and the click listener reads that list by position at
 * click time.
 */
package com.app.beebox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.beebox.R;
import com.app.beebox.SearchAct;
import com.app.beebox.bean.ClassificationBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

public class ClassificationAdpter extends BaseAdapter {
	private List<ClassificationBean> classificationBeans;
	private Activity context;
	
	public ClassificationAdpter(Activity context,List<ClassificationBean> classificationBeans){
		this.context = context;
		this.classificationBeans = classificationBeans;
	}

	/**
	 * Replaces the list reference rather than copying it, then asks the attached view to rebind
	 * every row.
	 */
	public void notifyDate(List<ClassificationBean> classificationBeans){
		this.classificationBeans = classificationBeans;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return classificationBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return classificationBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.classfication_layout, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.gridView = (GridView) convertView.findViewById(R.id.gridView);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A fresh listener is attached on each bind. Its toggle counter therefore starts at zero
		// again whenever the row is rebound, and the grid starts hidden to match.
		viewHolder.imageView.setOnClickListener(new MyOncliListener(viewHolder,position));
		viewHolder.gridView.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(classificationBeans.get(position).getTypeBg(), viewHolder.imageView);
		// The child adapter indexes ids by label position, so every label gets the category's id.
		String[] classificatioArr = classificationBeans.get(position).getTypelabel().split(",");
		// For typelabel "a,b,c" and id 7 this gives three labels and ids {"7","7","7"}. An empty
		// typelabel splits into one empty label, but that grid is never shown because the click
		// opens SearchAct instead.
		final String[] ids = new String[classificatioArr.length];
		Arrays.fill(ids, classificationBeans.get(position).getId() + "");
		System.out.println("classificationBeans.get(position).getId())------->" + classificationBeans.get(position).getId());
		// A new child adapter is created on every bind, so a recycled row's grid never keeps the
		// previous category's labels.
		ClassificationAdpterChild adpterChild = new ClassificationAdpterChild(context, classificatioArr,ids);
		viewHolder.gridView.setAdapter(adpterChild);
		return convertView;
	}
	
	class ViewHolder{
		private ImageView imageView;
		private GridView gridView;
	}
	
	/**
	 * Each listener holds one row's holder and position, plus its own counter recording whether it
	 * has shown that row's grid.
	 */
	class MyOncliListener implements View.OnClickListener{
		private ViewHolder viewHolder;
		private int position;
		private int clickNum = 0;
		
		public MyOncliListener(ViewHolder viewHolder,int position) {
			this.viewHolder = viewHolder;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// Only taps on the category image are handled, and other ids fall through to the
			// default case.
			switch (v.getId()) {
			case R.id.imageView:
				// A category without labels goes straight to SearchAct with its name, its id as
				// text and ishotSearch set. The break here skips the grid toggle.
				if (classificationBeans.get(position).getTypelabel().equals("")) {
					Intent intent = new Intent(context.getApplicationContext(), SearchAct.class);
					intent.putExtra("label", classificationBeans.get(position).getTypename());
					intent.putExtra("id", classificationBeans.get(position).getId()+"");
					intent.putExtra("ishotSearch", true);
					context.startActivity(intent);
					break;
				}
				// The counter alternates between 0 and 1: the first tap shows the grid, the second
				// hides it, the third shows it again.
				if (clickNum == 0) {
					viewHolder.gridView.setVisibility(View.VISIBLE);
					clickNum ++;
				}else {
					viewHolder.gridView.setVisibility(View.GONE);
					clickNum = 0;
				}
				break;

			default:
				break;
			}
		}	
	}
	
}
