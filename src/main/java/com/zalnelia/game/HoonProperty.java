/*
 * Holds process-wide static flags and values: music and effect switches, device and app
 * identifiers, and screen activity.
 */
package com.zalnelia.game;

public class HoonProperty {
    public static boolean effectOn = true;
    public static boolean musicOn = true;
    public static String DevicesUUID="";
    public static String AppNM="";
    public static boolean bActive=true;
}
