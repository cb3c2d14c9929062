/*
 * Looks up a string resource through the given context and does nothing else.
 */
package com.valsadex.uirelated.otherabout.Language;

import android.content.Context;

public class Strings {
    public static String getString(int resId, Context context) {
        return context.getString(resId);
    }
}
