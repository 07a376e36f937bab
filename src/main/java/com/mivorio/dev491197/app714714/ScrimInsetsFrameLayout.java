/*
 * Draws a drawable taken from the insetForeground attribute over the edge strips covered by system
 * window insets, on top of the frame layout's children. The platform passes insets to
 * fitSystemWindows, which stores a copy, tells an optional listener and turns drawing on when a
 * drawable exists. draw then paints the top, bottom, left and right strips on each frame. The
 * drawable's callback follows window attachment, so the drawable's own invalidations redraw this
 * view only while it is attached.
 */
package com.mivorio.dev491197.app714714;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that draws a scrim drawable over the system window insets.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {

    private Drawable mScrimInsetsDrawable;

    private Rect mInsets;
    /**
     * Reused for every strip on every draw, so drawing allocates no new rectangles.
     */
    private Rect mTempRect = new Rect();
    private OnInsetsCallback mOnInsetsCallback;

    public ScrimInsetsFrameLayout(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        loadAttributes(context, attrs, defStyle);
    }

    private void loadAttributes(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
        if (a == null) {
            return;
        }

        mScrimInsetsDrawable = a.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);

        a.recycle();

        // Drawing stays off until fitSystemWindows has insets and finds a drawable, so frames
        // drawn before any insets arrive skip the scrim work.
        setWillNotDraw(true);
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        super.draw(canvas);

        final int width = getWidth();
        final int height = getHeight();
        if ((mInsets != null) && (mScrimInsetsDrawable != null)) {
            // Restoring to this count in the end undoes the scroll translation, so it does not
            // affect later drawing on the same canvas.
            final int sc = canvas.save();
            // Shifting by the scroll offset keeps the strips fixed to the visible window edges
            // while the content scrolls.
            canvas.translate(getScrollX(), getScrollY());
            // Top
            mTempRect.set(0, 0, width, mInsets.top);
            mScrimInsetsDrawable.setBounds(mTempRect);
            mScrimInsetsDrawable.draw(canvas);
            // Bottom
            mTempRect.set(0, height - mInsets.bottom, width, height);
            mScrimInsetsDrawable.setBounds(mTempRect);
            mScrimInsetsDrawable.draw(canvas);
            // Left
            mTempRect.set(0, mInsets.top, mInsets.left, height - mInsets.bottom);
            mScrimInsetsDrawable.setBounds(mTempRect);
            mScrimInsetsDrawable.draw(canvas);
            // Right
            mTempRect.set(width - mInsets.right, mInsets.top, width, height - mInsets.bottom);
            mScrimInsetsDrawable.setBounds(mTempRect);
            mScrimInsetsDrawable.draw(canvas);
            // Restore save count
            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected boolean fitSystemWindows(@NonNull final Rect insets) {
        // The insets are copied, so later changes by the caller do not move the stored edges; the
        // listener receives this copy.
        mInsets = new Rect(insets);
        if (mOnInsetsCallback != null) {
            mOnInsetsCallback.onInsetsChanged(mInsets);
        }
        setWillNotDraw(mScrimInsetsDrawable == null);
        ViewCompat.postInvalidateOnAnimation(ScrimInsetsFrameLayout.this);
        // Returning true marks the insets as consumed by this view.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mScrimInsetsDrawable != null) {
            // Lets the drawable's own invalidations, such as animation frames, redraw this view;
            // detaching clears the link again.
            mScrimInsetsDrawable.setCallback(ScrimInsetsFrameLayout.this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mScrimInsetsDrawable != null) {
            mScrimInsetsDrawable.setCallback(null);
        }
    }

    public void setOnInsetsCallback(@Nullable final OnInsetsCallback onInsetsCallback) {
        mOnInsetsCallback = onInsetsCallback;
    }

    public interface OnInsetsCallback {
        void onInsetsChanged(Rect insets);
    }
}
