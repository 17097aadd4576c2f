package com.ralraria.alarmclockpro.display;

/**
 * The screen's size and density as the widget service last read them.
 */
public class ScreenState {
    public static final ScreenState state = new ScreenState();

    public int width;
    public int height;
    public float density;
    public int densityDpi;
}
