package com.app.beebox.cth;

import com.app.beebox.RegOrLog;

/**
 * The login screen that the splash opens.
 */
public class LoginActivity extends RegOrLog {
}
