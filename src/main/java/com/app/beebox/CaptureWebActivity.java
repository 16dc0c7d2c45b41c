/*
 * Shows the text of a scanned QR code. It builds a vertical LinearLayout in code, adds one
 * centred, full-size TextView, and sets its text to a fixed prefix followed by the "result" string
 * extra from the launching intent.
 */
package com.app.beebox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 扫描二维码结果显示界面
 */
public class CaptureWebActivity extends Activity {

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BeeBoxAplication.getInstance().addActivity(this);
        LinearLayout linearLayout = new LinearLayout(this);
        setContentView(linearLayout);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 处理结果
        Intent intent = getIntent();
        // With no "result" extra this is null, and string concatenation then shows the text
        // "null".
        String result = intent.getStringExtra("result");
        textView.setText("扫描内容为: " + result);
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(textView);
    }

}
