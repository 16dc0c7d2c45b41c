/*
 * Hosts a ReceivedExpressFragment inside the receiver layout and closes the screen when the back
 * image is tapped.
 */
package com.app.beebox.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.beebox.BaseActivity;
import com.app.beebox.R;

public class ReceivedExpressActivity extends BaseActivity {
    private ImageView back;
    private ReceivedExpressFragment expressFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receiver_layout);

        expressFragment = new ReceivedExpressFragment();
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });
        // replace swaps out any fragment already in frameLayout. commit only schedules the change,
        // so the fragment's view is created after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout,expressFragment).commit();
    }

}
