/*
 * Draws a slanted, softly glowing band that sweeps across a pill-shaped region of the view, then
 * pauses before sweeping again. onSizeChanged builds the rounded clip path, the band width and its
 * gradient. onAttachedToWindow starts an endless animator whose listener writes progress and calls
 * invalidate, and onDraw reads progress to place the band. A progress of -1 means no band is
 * drawn.
 */
package com.synefen.android.ads.interstitial;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import android.widget.TextView;

public class ShineTextView extends TextView {

    private final Paint shinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final DecelerateInterpolator interpolator = new DecelerateInterpolator(1.2f);

    private ValueAnimator animator;
    private float progress = -1f;
    private float shineWidth;

    public ShineTextView(Context c) {
        super(c);
    }

    public ShineTextView(Context c, AttributeSet a) {
        super(c, a);
    }

    public ShineTextView(Context c, AttributeSet a, int s) {
        super(c, a, s);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Matikan clipping pada semua parent
        ViewParent parent = getParent();
        // Walks every ancestor ViewGroup up to the first parent that is not one, turning off child
        // and padding clipping on each, which changes how those ancestors draw all their children.
        while (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
            ((ViewGroup) parent).setClipToPadding(false);
            parent = parent.getParent();
        }

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2400L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // A null interpolator makes the animator advance linearly, so the only easing is the one
        // applied in the listener.
        animator.setInterpolator(null);

        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();

            // Only the first 45% of each 2400 ms cycle (about 1080 ms) shows the band, and the
            // rest is a pause. Example: a raw value of 0.225 gives p = 0.5, which the decelerate
            // curve 1 - (1 - p)^2.4 maps to about 0.81.
            float active = 0.45f;
            if (progress > active) {
                progress = -1f;
            } else {
                float p = progress / active;
                progress = interpolator.getInterpolation(p);
            }

            invalidate();
        });

        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops invalidate calls after detach, and clearing the field lets the next
        // attach create a fresh animator.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    private final float SKEW = -0.35f;

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Skips drawing while hidden, before onSizeChanged has set a width, or when the width is
        // zero.
        if (progress < 0 || shineWidth <= 0) return;

        float h = getHeight();
        // Skew shifts each row left by 0.35 times its y, so this padding puts start and end fully
        // outside the view. Example: width 200 and height 40 give shineWidth 60, skewPad 14, start
        // -74 and end 214, and progress 0.5 puts x at 70.
        float skewPad = Math.abs(SKEW) * h;

        float start = -shineWidth - skewPad;
        float end = getWidth() + skewPad;
        float x = start + (end - start) * progress;

        // Save and restore keep the clip, translation and skew out of later drawing; the gradient
        // is in band-local coordinates, so it moves and slants with the rectangle.
        c.save();
        c.clipPath(clipPath);
        c.translate(x, 0f);
        c.skew(SKEW, 0f);
        c.drawRect(0, 0, shineWidth, h, shinePaint);
        c.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);

        bounds.set(0, 0, w, h);

        clipPath.reset();
        clipPath.addRoundRect(bounds, h / 2f, h / 2f, Path.Direction.CW);

        shineWidth = w * 0.3f;

        shinePaint.setShader(new LinearGradient(
                0, 0, shineWidth, 0,
                new int[]{
                        0x00FFFFFF,     // transparent
                        0x80FFFFFF,     // glow center (brighter)
                        0x00FFFFFF      // transparent
                },
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP
        ));
    }
}
