package com.app.beebox.cth;

import android.content.Intent;
import android.os.Bundle;

import com.app.beebox.RegOrLog;
import com.app.beebox.tools.SharedPrefrenceTools;

/**
 * The login screen that the splash opens. It goes on to the 4-tab main screen after the login,
 * or at once with a saved login, and finishes.
 */
public class LoginActivity extends RegOrLog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a saved login the form is skipped. onLogin finishes this screen, so it never shows.
        if (SharedPrefrenceTools.readOAuth(this, "userLogin") != null) {
            onLogin();
        }
    }

    @Override
    protected void onLogin() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps Back from returning to the login.
        finish();
    }
}
