/*
 * Builds the list of camera watermark items from saved preferences, pairing IDS and DEFAULT_NAMES
 * by position so each id has a fallback title.
 */
package com.mobile.cloudcubic.continuitycamera.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.cloudcubic.utils.SharePreferencesUtils;

import java.util.List;

/**
 * 连续拍照的水印设置：各水印项的标题、内容和显示状态保存在本地偏好中
 * （permission_params_ContinuityCameraWaterMarkTitle/Content + id，
 * permission_params_isShow_ContinuityCameraWaterMarkTitleContent + id）。
 * isCheck：1 显示，2 固定显示（拍摄时间），0 隐藏
 */
public class CameraSave {

    private static final int[] IDS = {1, 2, 3, 4, 5};
    /**
     * Must keep the same length and order as IDS.
     */
    private static final String[] DEFAULT_NAMES = {"拍摄时间", "地点", "工程名称", "logo", "备注"};

    /**
     * 读出水印项加入 list；type 为 0 时读出全部，为 1 时只读出显示的项
     */
    public void getWaterMarkDataBase(Context context, List<WaterMarkEntity> list, int type) {
        for (int i = 0; i < IDS.length; i++) {
            int id = IDS[i];
            WaterMarkEntity entity = new WaterMarkEntity();
            entity.id = id;
            String title = SharePreferencesUtils.getBasePreferencesStr(context, "permission_params_ContinuityCameraWaterMarkTitle" + id);
            entity.name = TextUtils.isEmpty(title) ? DEFAULT_NAMES[i] : title;
            entity.content = SharePreferencesUtils.getBasePreferencesStr(context, "permission_params_ContinuityCameraWaterMarkContent" + id);
            // Item 1 ignores any saved flag and is always fixed-shown, so type 1 never drops it.
            if (id == 1) {
                entity.isCheck = 2;
            } else {
                // Only a stored 1 means shown; any other value, e.g. 2, becomes hidden (0).
                entity.isCheck = SharePreferencesUtils.getBasePreferencesInteger(context, "permission_params_isShow_ContinuityCameraWaterMarkTitleContent" + id) == 1 ? 1 : 0;
            }
            entity.lineCount = 1;
            // Hidden items are skipped only when type is 1; the given list is appended to and
            // never cleared.
            if (type == 1 && entity.isCheck == 0) {
                continue;
            }
            list.add(entity);
        }
    }
}
