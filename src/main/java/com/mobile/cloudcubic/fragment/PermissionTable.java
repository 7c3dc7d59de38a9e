/*
 * Offers one static method taking an activity and a JSON object; its body is empty.
 */
package com.mobile.cloudcubic.fragment;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class PermissionTable {

    public static void setPermissionTable(Activity weakReferenceActivity, JSONObject jsonObject) {
    }
}
