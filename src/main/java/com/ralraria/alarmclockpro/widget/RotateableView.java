package com.ralraria.alarmclockpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image on the desk clock: a digit, dot, weekday, AM/PM mark or the bell.
 */
public class RotateableView extends ImageView {

    public RotateableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSrc(int resId) {
        setImageResource(resId);
    }
}
