package com.lorranor.odiavideostatus.constant;

/** The video that a grid hands to the player: its path, and whether it is still online. */
public class COM_LORRANOR_ODIAVIDEOSTATUS_Constant {
    public static String uri;
    public static boolean isFromOnline;
}
