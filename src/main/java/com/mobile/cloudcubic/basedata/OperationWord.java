package com.mobile.cloudcubic.basedata;

import android.content.res.Resources;
import android.view.View;

/**
 * The word of a title-bar icon: the string of values/operation_words.xml named as the icon. The bases'
 * setOperationImage / setOperationImage1 show it on the icon's button as its hint, so it shows while the screen sets
 * no word of its own; 0 (no icon) and an icon with no word leave none.
 */
final class OperationWord {

    static String of(View holder, int resId) {
        if (resId == 0) {
            return null;
        }
        Resources res = holder.getResources();
        int word = res.getIdentifier(res.getResourceEntryName(resId), "string", res.getResourcePackageName(resId));
        return word == 0 ? null : res.getString(word);
    }
}
