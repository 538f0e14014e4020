/*
 * String constants for the two orientations, returned as-is by BstConfig.getOrientation.
 */
package com.norriria.usrcck.type;

/**
 * 屏幕方向
 */
public class Orientation {
    public static final String Landscape = "landscape";
    public static final String Portrait = "portrait";
}
