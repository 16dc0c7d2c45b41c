package com.app.beebox.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * The countdown label's type as its users name it; CastTimeView_ builds it and runs the count.
 */
public class CastTimeView extends TextView {

    /**
     * Only this constructor exists, so layout XML cannot inflate this class.
     */
    public CastTimeView(Context context) {
        super(context);
    }
}
