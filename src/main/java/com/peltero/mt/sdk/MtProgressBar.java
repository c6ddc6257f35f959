/*
 * An ImageView that shows a spinning MtProgressDrawable over the progress_bg background while it
 * is attached to a window. The drawable is created and started in onAttachedToWindow and stopped
 * in onDetachedFromWindow, so the spinner runs only while the view is attached.
 */
package com.peltero.mt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MtProgressBar extends ImageView {
    /**
     * Static, so every construction overwrites it with the accent color, and all instances share
     * the same array.
     */
    static int[] COLORS;
    private final int CIRCLE_BG_LIGHT  = 0xFFFAFAFA;
    private MtProgressDrawable progressDrawable;
    private Context mContext;

    public MtProgressBar(Context context) {
        this(context, null);
    }

    public MtProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        COLORS = new int[] {context.getResources().getColor(R.color.colorAccent)};
    }

    /**
     * Runs on every attach, so a view that is attached again gets a new drawable rather than
     * restarting the old one.
     */
    private void init() {
        progressDrawable = new MtProgressDrawable(mContext, this);
        progressDrawable.setColorSchemeColors(COLORS);
        progressDrawable.setAlpha(255);
        // The arc spans 0 to 0.8 of the circle, and alpha 255 above keeps it fully opaque.
        progressDrawable.setStartEndTrim(0f, 0.8f);
        progressDrawable.setProgressRotation(1);
        progressDrawable.setBackgroundColor(CIRCLE_BG_LIGHT);
        setImageDrawable(progressDrawable);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.progress_bg));
        progressDrawable.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // progressDrawable is set by the attach that comes before any detach, so it is non-null
        // here.
        if (progressDrawable.isRunning()) {
            progressDrawable.stop();
        }
    }
}
