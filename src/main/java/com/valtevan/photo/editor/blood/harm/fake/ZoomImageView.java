/*
 * An ImageView that uses MATRIX scaling and rebuilds its image matrix as a fit-centre matrix
 * followed by the user's zoom matrix, so the user's transform is kept apart from the view and
 * picture sizes. A ScaleGestureDetector feeds pinches into the zoom matrix, with the scale held to
 * 1..5 and reset to identity at 1. One finger pans only while zoomed in. applyMatrix runs after
 * every change of picture, size or zoom. A gesture with no move past the slop and no second finger
 * calls performClick.
 */
package com.valtevan.photo.editor.blood.harm.fake;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed by a pinch (between MIN_SCALE and
 * MAX_SCALE) and panned by one finger while zoomed. A tap still reaches the OnClickListener.
 */
public class ZoomImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;

    /**
     * Holds only the user's pinch and pan, in view pixels, applied after the fit.
     */
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    /**
     * Mirrors the total scale in zoom, so clamping needs no reading back from the matrix.
     */
    private float scale = MIN_SCALE;
    private float lastX, lastY, downX, downY;
    private boolean moved;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at scale 1.5 with a factor of 4 the target is 6, clamped to 5. The
                // factor actually applied is 5 / 1.5 ≈ 3.33, so the matrix ends at exactly the
                // clamped scale.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                // Scaling about the focus point keeps the spot between the fingers still on
                // screen.
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // The clamp returns MIN_SCALE exactly, so this comparison holds. Resetting drops
                // any pan and float drift, which puts the picture back at exactly the fitted
                // position.
                if (scale == MIN_SCALE) {
                    zoom.reset();
                }
                applyMatrix();
                return true;
            }
        });
    }

    /** Back to scale 1 with no offset. */
    public void resetZoom() {
        scale = MIN_SCALE;
        zoom.reset();
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    /** The picture fitted into the view, then the user's zoom and pan. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        // zoom is still null when ImageView's constructor sets a picture from android:src.
        if (zoom == null || drawable == null) {
            return;
        }
        // Built anew on each call, so a new view or picture size refits at once. Example: a
        // 100x100 picture in a 200x100 view gets scale 1 and a 50 px horizontal offset.
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // postConcat applies zoom after the fit, in view coordinates, which matches the focus
        // points and finger deltas, since both are in view pixels.
        matrix.postConcat(zoom);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress() below reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on from the finger that stays down.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point using the first pointer.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                // Panning needs one finger, no pinch in progress and a zoom above 1; at scale 1
                // the fitted picture stays where it is.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress() && scale > MIN_SCALE) {
                    zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                // Updated on every move, even ones that do not pan, so the next pan starts from
                // the current finger position and not an old one.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        // Consuming every event keeps the whole gesture here, so the detector sees the full
        // sequence.
        return true;
    }
}
