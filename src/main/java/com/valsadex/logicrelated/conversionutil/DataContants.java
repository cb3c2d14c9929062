package com.valsadex.logicrelated.conversionutil;

public class DataContants {
    /** The card the file pages work on: 0 the first card, 1 the second. */
    public static int ACCEPT_ROOTDIR_CURRENT_MODE = 0;
}
