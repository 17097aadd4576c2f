package com.ralraria.alarmclockpro.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The flashlight: a plain white view laid over the whole desk clock.
 */
public class FlashlightView extends View {

    public FlashlightView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }
}
