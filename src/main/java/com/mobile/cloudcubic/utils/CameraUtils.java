/*
 * Shows a delete-or-preview action sheet when a selected picture or file in a picker grid is
 * tapped, and keeps the caller's path list and adapter in step. The public overloads only choose
 * the adapter type and optionally wrap a list-change listener, then all meet in the private
 * picFind. Delete removes the entry from the caller's own list, refreshes the adapter, then
 * reports the new list and position. Preview opens an image browser over the image entries only,
 * or passes any other file to a local opener or to the file loader.
 */
package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Adapter;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.GalleryAdapter;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.NetWorkFile;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择框架的公共操作：点击已选的图片/文件时弹出 删除 / 预览
 */
public class CameraUtils {

    /** 删除后回调所选列表的变化（参数：删除后的列表、删除的位置） */
    private interface ListChange {
        /**
         * Receives the caller's own list object, already shortened, plus the index that was
         * removed.
         */
        void change(ArrayList<String> results, int position);
    }

    /**
     * The null cast selects the private overload with no listener, so a delete only updates the
     * list and adapter.
     */
    public static void picFind(Context context, ArrayList<String> results, int position, GalleryAdapter adapter) {
        picFind(context, results, position, (BaseAdapter) adapter, (ListChange) null);
    }

    public static void picFind(Context context, ArrayList<String> results, int position, GalleryAdapter adapter,
                               final ImageSelectView.onPicListChange onPicListChange) {
        // Adapts the view's listener type to the private interface; onPicListChange must not be
        // null, or a delete click throws.
        picFind(context, results, position, (BaseAdapter) adapter, new ListChange() {
            @Override
            public void change(ArrayList<String> list, int pos) {
                onPicListChange.change(list, pos);
            }
        });
    }

    public static void picFind(Context context, ArrayList<String> results, int position, ImageSelectView720Adapter adapter) {
        picFind(context, results, position, (BaseAdapter) adapter, (ListChange) null);
    }

    public static void picFind(Context context, ArrayList<String> results, int position, ImageSelectView720Adapter adapter,
                               final ImageSelectView720Panorama.onPicListChange onPicListChange) {
        picFind(context, results, position, (BaseAdapter) adapter, new ListChange() {
            @Override
            public void change(ArrayList<String> list, int pos) {
                onPicListChange.change(list, pos);
            }
        });
    }

    /**
     * Returns without showing a sheet when position is outside the list, for example position 3 on
     * a list of size 3.
     */
    private static void picFind(final Context context, final ArrayList<String> results, final int position,
                                final BaseAdapter adapter, final ListChange listChange) {
        if (position < 0 || position >= results.size()) {
            return;
        }
        new ActionSheetDialog(context).builder().setTitle("选择的文件").setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The list is changed in place before notifyDataSetChanged, so the adapter
                        // must read this same list instance; the listener runs last and sees the
                        // shortened list.
                        results.remove(position);
                        adapter.notifyDataSetChanged();
                        if (listChange != null) {
                            listChange.change(results, position);
                        }
                    }
                }).addSheetItem("预览", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        preview(context, results, position);
                    }
                }).show();
    }

    /**
     * 图片进入图片浏览（可左右翻看所有已选图片），其他文件用手机应用打开
     */
    private static void preview(Context context, ArrayList<String> results, int position) {
        // Non-image paths skip the gallery: an existing local file opens with a phone app, and
        // anything else goes to FileLoaderUtil with a preview title.
        String path = results.get(position);
        if (isImage(path)) {
            // Builds the gallery from image entries only and maps the tapped position into that
            // filtered list; for example [a.jpg, b.pdf, c.png] with position 2 gives two items and
            // index 1.
            ArrayList<PicsItems> thedata = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < results.size(); i++) {
                if (!isImage(results.get(i))) {
                    continue;
                }
                if (i == position) {
                    index = thedata.size();
                }
                PicsItems item = new PicsItems();
                item.setImg_url(results.get(i));
                thedata.add(item);
            }
            Intent intent = new Intent(context, PhotoViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", index);
            bundle.putString("title", "预览");
            intent.putExtra("data", bundle);
            intent.putExtra("img_data", thedata);
            context.startActivity(intent);
            // Passing 0, 0 turns off the transition animation; a non-Activity context skips this
            // call.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } else if (new File(path).exists()) {
            NetWorkFile.openFile(context, new File(path));
        } else {
            FileLoaderUtil.getInstance(context).mFindFile(path, "预览");
        }
    }

    /**
     * Returns false for null and for any path containing isPanorama, so panorama entries never
     * enter the gallery.
     */
    private static boolean isImage(String path) {
        if (path == null || path.contains("isPanorama")) {
            return false;
        }
        String lower = path.toLowerCase();
        // Drops a query string before checking the extension, so X.JPG?w=100 becomes x.jpg and
        // counts as an image.
        if (lower.contains("?")) {
            lower = lower.substring(0, lower.indexOf("?"));
        }
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")
                || lower.endsWith(".bmp") || lower.endsWith(".webp") || lower.endsWith(".heic");
    }
}
