/*
 * Lets the user browse external storage from its root and pick up to selectSize files, then hands
 * their paths and FileInfo records back to the caller. loadDir fills mFiles for the current folder
 * and redraws the list. onItemClick either opens a folder or toggles a file in mSelected, which is
 * keyed by absolute path and keeps the order of selection. The adapter reads both mFiles and
 * mSelected, so every change to either must be followed by notifyDataSetChanged. Back navigation
 * climbs one folder at a time and closes the screen at the root; confirm builds a result only when
 * at least one file is chosen.
 */
package com.mobile.cloudcubic.chose_file;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.model.FileInfo;

/**
 * 选择手机文件上传
 * 传入 selectSize：最多可选文件数
 * 返回 selector_results（文件路径列表）与 sendSelectedFiles（HashSet<FileInfo>）
 */
public class CloudFileManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * onRequestPermissionsResult matches this code to list the current folder again once the
     * permission dialog closes.
     */
    private static final int REQUEST_STORAGE = 2061;

    private TextView mPathTv;
    private ListView mListView;
    private TextView mEmptyTv;
    private TextView mCountTv;
    private Button mConfirmBtn;

    private File mRootDir;
    private File mCurrentDir;
    private List<File> mFiles = new ArrayList<>();
    private FileListAdapter mAdapter;
    /** 已选文件（按选择顺序），key为路径 */
    private LinkedHashMap<String, File> mSelected = new LinkedHashMap<>();
    /**
     * The upper bound for mSelected. A zero or negative value blocks every pick, and the count
     * text shows it clamped to 0.
     */
    private int mSelectSize;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cloud_file_manager_own);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the caller passes no limit, the default is 9.
        mSelectSize = getIntent().getIntExtra("selectSize", 9);
        setOperationContent("确定");
        mPathTv = findViewById(R.id.file_path_tv);
        mListView = findViewById(R.id.file_list);
        mEmptyTv = findViewById(R.id.file_empty_tv);
        mCountTv = findViewById(R.id.file_count_tv);
        mConfirmBtn = findViewById(R.id.file_confirm_btn);
        mConfirmBtn.setOnClickListener(this);
        mAdapter = new FileListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // This folder is fixed for the screen's lifetime; goBack never climbs above it.
        mRootDir = Environment.getExternalStorageDirectory();
        mCurrentDir = mRootDir;
        setCount();
        // The request is asynchronous, so the folder is listed straight away regardless. If
        // listing fails, the unreadable-folder message shows until onRequestPermissionsResult
        // lists the folder again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
        loadDir(mCurrentDir);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            // The folder is reloaded whatever the user answered; if access is still denied, the
            // unreadable-folder text simply shows again.
            loadDir(mCurrentDir);
        }
    }

    /**
     * 列出目录：文件夹在前，再按名称排序，不显示隐藏文件
     */
    private void loadDir(File dir) {
        mCurrentDir = dir;
        mFiles.clear();
        // listFiles returns null when the folder cannot be read. The null is kept so that the
        // empty-state text below can tell "unreadable" from "empty".
        File[] files = dir.listFiles();
        if (files != null) {
            // Folders sort before files, then names compare case-insensitively. For example,
            // folder "b" comes before file "A.txt", and "a.txt" comes before "B.txt".
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    if (f1.isDirectory() != f2.isDirectory()) {
                        return f1.isDirectory() ? -1 : 1;
                    }
                    return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });
            for (File file : files) {
                // Names starting with a dot are dropped after sorting, so hidden entries never
                // reach the list or count as its contents.
                if (!file.getName().startsWith(".")) {
                    mFiles.add(file);
                }
            }
        }
        mPathTv.setText(dir.getAbsolutePath());
        if (mFiles.size() == 0) {
            mEmptyTv.setText(files == null ? "无法读取此文件夹，请检查文件存储权限" : "此文件夹为空");
            mEmptyTv.setVisibility(View.VISIBLE);
        } else {
            mEmptyTv.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
        // Jumps back to the top so a newly opened folder does not keep the previous folder's
        // scroll position.
        mListView.setSelection(0);
    }

    private void setCount() {
        // Produces text such as "已选择 2/9 个文件".
        mCountTv.setText("已选择 " + mSelected.size() + "/" + Math.max(mSelectSize, 0) + " 个文件");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = mFiles.get(position);
        if (file.isDirectory()) {
            loadDir(file);
            return;
        }
        String path = file.getAbsolutePath();
        // Tapping a selected file always deselects it, even at the limit; the limit check below
        // applies only to additions.
        if (mSelected.containsKey(path)) {
            mSelected.remove(path);
        } else {
            // With selectSize 9 and nine files chosen, a tenth tap shows the toast and leaves the
            // selection unchanged.
            if (mSelected.size() >= mSelectSize) {
                ToastUtils.showShortCenterToast(this, "最多只能选择" + Math.max(mSelectSize, 0) + "个文件");
                return;
            }
            mSelected.put(path, file);
        }
        setCount();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 返回所选文件
     */
    private void confirm() {
        if (mSelected.size() == 0) {
            ToastUtils.showShortCenterToast(this, "请选择文件");
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        // paths keeps the selection order, but iterating this HashSet gives no guaranteed order.
        HashSet<FileInfo> fileInfos = new HashSet<>();
        for (File file : mSelected.values()) {
            paths.add(file.getAbsolutePath());
            FileInfo info = new FileInfo();
            info.setFileName(file.getName());
            info.setFilePath(file.getAbsolutePath());
            info.setFileSize(file.length());
            // Only plain files can end up in mSelected, because tapping a folder opens it instead.
            info.setDirectory(false);
            fileInfos.add(info);
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selector_results", paths);
        // The HashSet goes through the Serializable overload of putExtra.
        intent.putExtra("sendSelectedFiles", fileInfos);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 返回上一级目录，已在根目录时关闭页面
     */
    private void goBack() {
        File parent = mCurrentDir.getParentFile();
        // Climbs to the parent only below the root and only when the parent exists and is
        // readable. Otherwise the screen closes without a result.
        if (!mCurrentDir.equals(mRootDir) && parent != null && parent.canRead()) {
            loadDir(parent);
        } else {
            finish();
        }
    }

    /**
     * The hardware back key and the title-bar back button both route through goBack, so they
     * behave the same.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.file_confirm_btn) {
            confirm();
        }
    }

    @Override
    protected String setTitleString() {
        return "选择文件";
    }

    @Override
    protected void onBackClick(View v) {
        goBack();
    }

    /**
     * The title-bar button labelled "确定" in onCreate returns the selection exactly as the bottom
     * confirm button does.
     */
    @Override
    protected void onIntentClick(View v) {
        confirm();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onFailure(Object failure, int requestCode) {
    }

    /**
     * Uses thresholds of 1024 and float division. For example, 512 gives "512B", 1536 gives
     * "1.5KB", and 3145728 gives "3.0MB". Sizes from 1 GiB up use two decimals.
     */
    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.getDefault(), "%.2fGB", size / 1024f / 1024f / 1024f);
    }

    /**
     * Reads the activity's mFiles and mSelected directly, so it holds no copy of its own.
     */
    private class FileListAdapter extends BaseAdapter {
        private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh row is inflated only when there is no recycled view; otherwise the cached
            // ViewHolder avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(CloudFileManagerActivity.this).inflate(R.layout.item_cloud_file_manager_own, parent, false);
                holder = new ViewHolder();
                holder.iconTv = convertView.findViewById(R.id.file_icon_tv);
                holder.nameTv = convertView.findViewById(R.id.file_name_tv);
                holder.infoTv = convertView.findViewById(R.id.file_info_tv);
                holder.checkBox = convertView.findViewById(R.id.file_check_cb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            File file = mFiles.get(position);
            holder.nameTv.setText(file.getName());
            if (file.isDirectory()) {
                holder.iconTv.setBackgroundColor(0xFFF5A623);
                holder.iconTv.setText("文件夹");
                // The item count comes from list(), which includes hidden entries that this screen
                // would filter out. A null result counts as 0.
                String[] children = file.list();
                holder.infoTv.setText((children == null ? 0 : children.length) + "项  " + mFormat.format(new Date(file.lastModified())));
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.iconTv.setBackgroundColor(0xFF3F7FD5);
                int dot = file.getName().lastIndexOf('.');
                // Shows the upper-cased extension, so "photo.jpg" gives "JPG". Names with no dot,
                // or ending in a dot, show "文件".
                holder.iconTv.setText(dot >= 0 && dot < file.getName().length() - 1
                        ? file.getName().substring(dot + 1).toUpperCase(Locale.getDefault()) : "文件");
                holder.infoTv.setText(formatSize(file.length()) + "  " + mFormat.format(new Date(file.lastModified())));
                holder.checkBox.setVisibility(View.VISIBLE);
                // The checked state is recomputed on every bind, because a recycled row may still
                // carry another file's state.
                holder.checkBox.setChecked(mSelected.containsKey(file.getAbsolutePath()));
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView iconTv;
        TextView nameTv;
        TextView infoTv;
        CheckBox checkBox;
    }
}
