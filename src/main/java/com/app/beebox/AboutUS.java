/*
 * Shows a fixed screen with the app name and a version label built from versionId. The back arrow
 * closes it.
 */
package com.app.beebox;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUS extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView appName, versionName;
    /**
     * The label shows this constant, not a value read from the installed package, so it must be
     * changed here by hand.
     */
    private String versionId = "V3.1.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application singleton before setContentView, as the other
        // screens in this document also do.
        BeeBoxAplication.getInstance().addActivity(this);
        setContentView(R.layout.aboutus_layout);
        back = (ImageView) findViewById(R.id.back);
        appName = (TextView) findViewById(R.id.appName);
        versionName = (TextView) findViewById(R.id.versionName);
        appName.setText(R.string.app_name);
        versionName.setText("版本号：" + versionId);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
