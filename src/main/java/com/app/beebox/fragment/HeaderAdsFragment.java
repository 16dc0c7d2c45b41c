/*
 * Shows a single header advertisement image whose address comes from the serializable "headAds"
 * fragment argument, loaded into the inflated image view once the activity is created.
 */
package com.app.beebox.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.beebox.R;
import com.app.beebox.bean.HeadAds;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HeaderAdsFragment extends Fragment {
    private View view;
    private ImageView headAds;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.headads_layout,null);
        headAds = (ImageView) view.findViewById(R.id.headAdsImg);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The creator must supply arguments holding a HeadAds under "headAds", otherwise this
        // lookup or the getAdsimage call throws a NullPointerException.
        HeadAds headAdsBean = (HeadAds) getArguments().getSerializable("headAds");
        ImageLoader.getInstance().displayImage(headAdsBean.getAdsimage(), headAds);
    }
}
