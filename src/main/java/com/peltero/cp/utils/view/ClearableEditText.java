/*
 * An EditText that shows its end compound drawable only while the field holds text, and empties
 * the field when a touch is released over that drawable's area. The text watcher keeps the
 * drawable in step with the text, and onTouchEvent hit-tests against the same drawable's bounds.
 */
package com.peltero.cp.utils.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.peltero.cp.R;

/**
 * An EditText with a clear control at its end, shown while it holds text; a tap on it empties the
 * field.
 */
public class ClearableEditText extends AppCompatEditText {
    /**
     * The one drawable instance used both to show the control and to measure its tap area.
     */
    private final Drawable clear;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = ContextCompat.getDrawable(context, R.drawable.ic_clear);
        // Bounds are set here because setCompoundDrawables draws with the drawable's existing
        // bounds, which start out empty.
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field through setText("") also passes through here, which hides the
                // control again.
                setCompoundDrawables(null, null, s.length() > 0 ? clear : null, null);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right-hand drawable. For example, with width 300, right padding 10 and a
        // 24-pixel icon, a release at x 266 or more clears the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
            setText("");
            // The touch is consumed, so the EditText does not also handle this release.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
