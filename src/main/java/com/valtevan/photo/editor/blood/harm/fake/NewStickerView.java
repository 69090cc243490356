/*
 * Holds ClipSticker, the movable sticker view that the editor lays over its frame. Each sticker
 * loads its picture through Universal Image Loader and follows one finger using raw screen
 * coordinates. A two-finger pinch scales it, clamped to 0.2..5, and a white border shows from
 * touch down until touch up. Touch down also sets Share.SELECTION_FLAG and Share.TOUCH_FLAG. A
 * gesture that never goes past the touch slop and never adds a second finger ends in
 * performClick().
 */
package com.valtevan.photo.editor.blood.harm.fake;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtevan.photo.editor.blood.harm.fake.share.Share;

/** The stickers that the editor lays over the background. */
public class NewStickerView {

    /**
     * One sticker: its picture in an ImageView, dragged by one finger, scaled by two, and framed
     * by a border while it is touched. A tap calls performClick().
     */
    public static class ClipSticker extends FrameLayout {
        private static final float MIN_SCALE = 0.2f;
        private static final float MAX_SCALE = 5f;

        private final ImageView imageView;
        private final GradientDrawable border = new GradientDrawable();
        private final int touchSlop;
        private float lastRawX, lastRawY, downRawX, downRawY;
        private float startSpan, startScale;
        private boolean moved;

        public ClipSticker(Context context, DisplayImageOptions options, String uri) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            imageView = new ImageView(context);
            // 4 dp of padding, for example 12 px at density 3, leaves room around the picture for
            // the border stroke. The stroke is half the padding (6 px here) and never less than 1
            // px.
            int padding = Math.round(4 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // WRAP_CONTENT with Gravity.CENTER puts a new sticker in the middle of a FrameLayout
            // parent; every later move is a translation from that spot.
            setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            border.setStroke(Math.max(1, padding / 2), Color.WHITE);
            ImageLoader.getInstance().displayImage(uri, imageView, options);
        }

        /** 0 is clear, 1 (or more) fully opaque. */
        public void setOpacity(float opacity) {
            // Out-of-range values are clamped, so 1.4 becomes 1 and -0.2 becomes 0.
            setAlpha(Math.max(0f, Math.min(1f, opacity)));
        }

        public float getOpacity() {
            return getAlpha();
        }

        public void setColor(int color) {
            // SRC_IN keeps the picture's alpha and replaces its colours, so the sticker's shape is
            // filled with one flat colour.
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        public void setTransparent() {
            imageView.clearColorFilter();
        }

        /** Hides the border. */
        public void visibilityGone() {
            setBackground(null);
        }

        /**
         * The distance between pointers 0 and 1; it is only called when at least two pointers are
         * down.
         */
        private static float span(MotionEvent event) {
            return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are relative to the screen and do not shift when the view is
                    // translated. View-relative getX would change with each translation just
                    // applied and distort the next delta.
                    downRawX = lastRawX = event.getRawX();
                    downRawY = lastRawY = event.getRawY();
                    moved = false;
                    Share.SELECTION_FLAG = true;
                    Share.TOUCH_FLAG = true;
                    setBackground(border);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Later moves scale relative to this span and scale. Setting moved here makes
                    // sure a two-finger gesture never ends as a tap.
                    startSpan = span(event);
                    startScale = getScaleX();
                    moved = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() > 1) {
                        // A start span of 0, with both fingers on one point, would divide by zero,
                        // so scaling is skipped for this gesture.
                        if (startSpan > 0) {
                            // Example: fingers 200 px apart at scale 1, now 400 px apart, give 1 *
                            // 400 / 200 = 2. The result is then held within 0.2..5.
                            float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, startScale * span(event) / startSpan));
                            setScaleX(target);
                            setScaleY(target);
                        }
                    } else {
                        // Translation adds the finger's raw movement since the last event, so a
                        // drag from 10,10 to 60,40 adds 50 and 30.
                        setTranslationX(getTranslationX() + event.getRawX() - lastRawX);
                        setTranslationY(getTranslationY() + event.getRawY() - lastRawY);
                        // The |= keeps moved true once the finger has been farther than touchSlop
                        // from the down point, even if it comes back.
                        moved |= Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) > touchSlop;
                    }
                    // Also updated during two-finger moves, so a later one-finger drag starts from
                    // pointer 0's current position.
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Go on dragging from the finger that stays down.
                    int stays = event.getActionIndex() == 0 ? 1 : 0;
                    // getRawX() - getX() is the view's screen offset, taken from pointer 0. Adding
                    // it to the remaining pointer's view x gives that pointer's raw x, so the next
                    // move does not jump.
                    lastRawX = event.getX(stays) + event.getRawX() - event.getX();
                    lastRawY = event.getY(stays) + event.getRawY() - event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // The border is hidden on every touch up; the click only follows a gesture
                    // that stayed within the slop with one finger.
                    visibilityGone();
                    if (!moved) {
                        performClick();
                    }
                    break;
            }
            // Consuming every event keeps the whole gesture on this sticker, so views beneath it
            // do not get the events.
            return true;
        }
    }
}
