/*
 * Lazily created singleton that handles a tap in an attachment list: a blocked item shows a toast,
 * and otherwise FileLoaderUtil gets the viewable files and the index of the tapped one.
 */
package com.mobile.cloudcubic.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件处理：点击附件列表中的一项时预览或下载该文件
 */
public class FileUtils {

    private static FileUtils mInstance;

    public static synchronized FileUtils getInstance() {
        if (mInstance == null) {
            mInstance = new FileUtils();
        }
        return mInstance;
    }

    /**
     * 处理点击的文件：不允许查看的给出提示；其余文件（不含带子文件的分组项）交给 FileLoaderUtil，
     * 预览时可在这些文件之间翻页，从点击的那个开始
     *
     * @param files    附件列表
     * @param position 点击的位置
     */
    public void disposeFile(Context context, List<FileProjectDynamic> files, int position) {
        if (files == null || position < 0 || position >= files.size()) {
            return;
        }
        FileProjectDynamic file = files.get(position);
        if (file.notViewImage == 1) {
            //不允许查看附件
            ToastUtils.showShortCenterToast(context, TextUtils.isEmpty(file.notViewImageErrorMsg) ? "该文件不允许查看" : file.notViewImageErrorMsg);
            return;
        }
        List<FileProjectDynamic> previewFile = new ArrayList<>();
        int index = 0;
        // Items with a non-empty files list are left out and the tapped position is remapped;
        // [group, a, b] with position 2 gives [a, b] and index 1. If the tapped item is itself
        // such a group, index stays 0.
        for (int i = 0; i < files.size(); i++) {
            FileProjectDynamic item = files.get(i);
            if (item.files != null && item.files.size() > 0) {
                continue;
            }
            if (i == position) {
                index = previewFile.size();
            }
            previewFile.add(item);
        }
        FileLoaderUtil.getInstance(context).mFindFile(previewFile, index, "文件预览");
    }
}
