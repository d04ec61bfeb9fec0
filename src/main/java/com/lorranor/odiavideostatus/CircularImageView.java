/*
 * Draws its image clipped to the oval inscribed in the view's bounds. The clip is rebuilt on each
 * draw, so a change of size is followed.
 */
package com.lorranor.odiavideostatus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose picture is cut to the oval that fills its bounds. */
public class CircularImageView extends ImageView {

    private final Path clip = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addOval(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
        // Clipping must come before super.onDraw so that the image is cut; a view that is not
        // square gets an ellipse.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
