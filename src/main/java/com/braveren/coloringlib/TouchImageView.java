/*
 * Keeps one Matrix that maps picture pixels to view pixels. resetZoom fits and centres the picture
 * and records that scale as fitScale; touch moves post-multiply scales and translations onto the
 * matrix, and keepInView then pulls the picture back into place. Zoom is reported relative to
 * fitScale, so 1 means fitted. A touch counts as a tap only if no second finger joined and the
 * finger never moved past the touch slop; on release its point goes through the inverse matrix to
 * the listener.
 */
package com.braveren.coloringlib;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the picture fitted to the view. Two fingers pinch zoom it up to MAX_ZOOM, one finger pans
 * it while zoomed, and a single tap is reported in picture coordinates.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 5f;

    interface Listener {
        void onPictureTap(int x, int y);

        void onZoomChanged();
    }

    /**
     * Shared by drawing, the zoom measure and the mapping of taps back to picture pixels.
     */
    private final Matrix matrix = new Matrix();
    private final int touchSlop;
    private Listener listener;
    /**
     * View pixels per picture pixel right after fitting.
     */
    private float fitScale = 1f;
    /**
     * lastX and lastY hold the previous event's focus point for pan deltas, downX and downY the
     * press point for the slop check, and lastSpan the previous distance between two fingers.
     */
    private float lastX, lastY, downX, downY, lastSpan;
    private boolean tap;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    public float getCurrentZoom() {
        // mapRadius(1) gives the matrix's scale, as it holds no rotation. Example: fitted at 0.5
        // and pinched to 1.0 gives zoom 2.
        return matrix.mapRadius(1f) / fitScale;
    }

    public float getMinZoom() {
        return 1f;
    }

    public void resetZoom() {
        Drawable d = getDrawable();
        // With no drawable, or before layout, there is nothing to fit; onSizeChanged calls this
        // again once the size is known.
        if (d == null || getWidth() == 0) return;
        RectF picture = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.setRectToRect(picture, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fitScale = matrix.mapRadius(1f);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        // With two or more fingers the focus is the midpoint of the first two, so panning follows
        // the pinch centre.
        if (e.getPointerCount() > 1) {
            x = (e.getX(0) + e.getX(1)) / 2;
            y = (e.getY(0) + e.getY(1)) / 2;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tap = true;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning goes on from the finger that stays.
                int stays = e.getActionIndex() == 0 ? 1 : 0;
                x = e.getX(stays);
                y = e.getY(stays);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                tap = false;
                lastSpan = span(e);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > touchSlop) tap = false;
                if (e.getPointerCount() > 1) {
                    float zoom = getCurrentZoom();
                    // Clamps the new zoom to 1..MAX_ZOOM and divides by the current zoom to get
                    // the factor. Example: at zoom 1 a span going from 100 to 200 gives 2; at zoom
                    // 4 the same pinch gives 5/4.
                    float factor = Math.max(getMinZoom(), Math.min(MAX_ZOOM, zoom * span(e) / lastSpan)) / zoom;
                    lastSpan = span(e);
                    matrix.postScale(factor, factor, x, y);
                }
                // Pans by how far the focus moved since the previous event, with one finger or
                // with two.
                matrix.postTranslate(x - lastX, y - lastY);
                keepInView();
                break;
            case MotionEvent.ACTION_UP:
                if (tap && listener != null) {
                    float[] p = {x, y};
                    Matrix inverse = new Matrix();
                    matrix.invert(inverse);
                    inverse.mapPoints(p);
                    // Casting truncates toward zero, so a point just left of or above the picture
                    // still maps to 0.
                    listener.onPictureTap((int) p[0], (int) p[1]);
                }
                break;
        }
        // Stored after every event; on POINTER_UP it stores the staying finger, so the next move
        // does not jump.
        lastX = x;
        lastY = y;
        return true;
    }

    private float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    /**
     * Centres a side of the picture that is smaller than the view and keeps a larger one covering
     * it.
     */
    private void keepInView() {
        RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(r);
        matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
        // Every zoom and pan change passes through here, so the listener hears each one.
        if (listener != null) listener.onZoomChanged();
    }

    private static float shift(float start, float end, int size) {
        // A side no longer than the view is centred: with size 100, a side spanning 10 to 50
        // shifts by 20 to lie at 30..70. A longer side with a gap at its start moves back by that
        // gap, one with a gap at its end moves forward to close it, and otherwise it stays.
        if (end - start <= size) return (size - start - end) / 2;
        if (start > 0) return -start;
        return end < size ? size - end : 0;
    }
}
