package com.amap.location.demo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.beebox.R;

/**
 * View with title and description.
 *
 */
public final class FeatureView extends FrameLayout {

    /**
     * Instantiates a new feature view.
     *
     * @param context the context
     */
    public FeatureView(final Context context) {
        super(context);
        LayoutInflater layoutInflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the feature layout with this view as root, so the title and description
        // TextViews become children that the setters below find by id.
        layoutInflater.inflate(R.layout.feature, this);
    }

    /**
     * Sets the title id.
     *
     * @param resId the new title id
     */
    public synchronized void setTitleId(int resId) {
        ((TextView)findViewById(R.id.title)).setText(resId);
    }

    /**
     * Sets the description id.
     *
     * @param resId the new description id
     */
    public synchronized void setDescriptionId(int resId) {
        ((TextView)findViewById(R.id.description)).setText(resId);
    }
}
