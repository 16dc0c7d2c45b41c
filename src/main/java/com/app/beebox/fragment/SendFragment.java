/*
 * Hosts two child fragments in the contentFragment container and swaps them with the errands and
 * express radio buttons. onCreateView finds the buttons, and onActivityCreated attaches their
 * listeners and then calls initView. initView creates both child fragments and shows the errands
 * one first. Each later check replaces the container with the cached instance for the checked
 * button.
 */
package com.app.beebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.app.beebox.R;

import java.util.ArrayList;
import java.util.List;

public class SendFragment extends Fragment {
	
	private LinearLayout contentFragment;
	
	private RadioButton express;
	private RadioButton errands;
	private View contentView_;
	/**
	 * Indices into fragmentList, matching the order in which cacheFragment adds the fragments.
	 */
	private final static int ARRANDS_FRAGMENT = 0;
	private final static int EXPRESS_FRAGMENT = 1;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
      public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The buttons are found in onCreateView. These checks cover a layout that lacks either
		// one.
		if(errands!=null){
			errands.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkChange(buttonView, isChecked);	
				}
			});
		}
		if(express!=null){
			express.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkChange(buttonView, isChecked);	
				}
			});
		}
		initView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		contentView_ = inflater.inflate(R.layout.fragment_send, null);
		contentFragment = (LinearLayout) contentView_.findViewById(R.id.contentFragment);
		express = (RadioButton) contentView_.findViewById(R.id.express);
		errands = (RadioButton) contentView_.findViewById(R.id.errands);
		return contentView_;
	}

	protected void initView() {
		// Each call appends two new instances, and the indices 0 and 1 always select the first
		// pair added.
		cacheFragment();
		// The child fragment manager ties the hosted fragments to this fragment's lifecycle.
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.contentFragment, fragmentList.get(ARRANDS_FRAGMENT)).commit();
	}

	protected void checkChange(CompoundButton view, boolean isCheck) {
		// Only a button becoming checked swaps the content. Events with isCheck false are ignored.
		if(isCheck){
			FragmentManager manager = getChildFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			// Any other view id matches no case, so nothing is committed.
			switch(view.getId()) {
				case R.id.errands: 
					transaction.replace(R.id.contentFragment, fragmentList.get(ARRANDS_FRAGMENT)).commit();
					break; 
				case R.id.express: 
					transaction.replace(R.id.contentFragment, fragmentList.get(EXPRESS_FRAGMENT)).commit();
					break;
			}
		}
	}
	
	private void cacheFragment(){
		// Errands first and express second, giving ARRANDS_FRAGMENT 0 and EXPRESS_FRAGMENT 1.
		fragmentList.add(new SendArrendsFragment_());
		fragmentList.add(new SendExpressFragment_());
	}
}
