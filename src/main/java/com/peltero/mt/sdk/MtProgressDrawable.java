package com.peltero.mt.sdk;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * The spinning ring of MtProgressBar; the support library's CircularProgressDrawable draws it.
 */
public class MtProgressDrawable extends CircularProgressDrawable {

    public MtProgressDrawable(Context context, View parent) {
        super(context);
    }
}
