/*
 * Keeps one Matrix as the image transform and zoom as the scale relative to the fitted image.
 * Pinch and double tap both go through zoomBy. zoomBy clamps zoom between 1 and MAX_ZOOM and
 * refits the image instead of scaling once it reaches 1. fitImage resets the matrix whenever the
 * drawable or view size changes. Drags move the matrix only while zoomed.
 */
package com.info.jalmitra.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that fits its image, zooms it on pinch and double tap (up to 4 times), and moves it
 * with a drag while zoomed.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;
    private Matrix matrix;
    /**
     * 1 means fitted; it must stay in step with the matrix, because zoomBy scales the matrix by
     * target / zoom.
     */
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        // MATRIX makes the view draw the image through the matrix given to setImageMatrix instead
        // of fitting it itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap zooms in on the tapped point, or back out when already zoomed.
                zoomBy(zoom > 1f ? 1f / zoom : MAX_ZOOM / 2, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags at fitted size are ignored; the distances are the change since the last
                // event and point against the finger, hence the minus signs.
                if (zoom > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Example: at zoom 1 a double tap gives factor 2, target 2, and the matrix is scaled by 2
        // about the tap; the next double tap gives factor 1/2, target 1, and the image is
        // refitted. A pinch from 3.5 by 1.5 clamps to 4, scaling by 4 / 3.5.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        if (target == 1f) {
            // Refitting drops any drag offset made while zoomed, so zooming fully out always
            // returns the image to its fitted place.
            fitImage();
            return;
        }
        matrix.postScale(target / zoom, target / zoom, focusX, focusY);
        zoom = target;
        setImageMatrix(matrix);
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        zoom = 1f;
        // Without a drawable, before layout, or with no intrinsic size, only zoom is reset and the
        // matrix stays as it was.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0)
            return;
        // CENTER fits the whole image inside the view with its aspect ratio kept, centred on the
        // free axis.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor sets the first drawable before this class has its matrix.
        if (matrix != null)
            fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, which is zero until the first layout, so this is where
        // the first real fit happens.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
