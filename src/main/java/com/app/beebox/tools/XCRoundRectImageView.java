/*
 * Draws the image clipped to a rectangle the size of the view, with corners rounded by 10dp.
 */
package com.app.beebox.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture inside a rectangle with rounded corners.
 */
public class XCRoundRectImageView extends ImageView {

    private final Path path = new Path();
    private final float radius;

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is converted from dp once. For example, at density 2 it is 20px for both the
        // x and y radii.
        radius = DensityUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The path is rebuilt on each draw, so it follows the view's current size.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Saving and restoring limit the clip to this image's own drawing.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
