/*
 * A ProgressDialog subclass whose only override, setTitle, passes the title straight to the
 * superclass.
 */
package com.app.beebox.tools;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgress2 extends ProgressDialog{

    public MyProgress2(Context context){
            super(context);
    }
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }
}
