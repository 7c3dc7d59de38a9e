/*
 * Shows project files as a list, one row per ProjectFile. Each row has the name on one line and
 * the uploader, size and upload time joined on a second. The row layout id comes from the
 * constructor and must contain file_name_tx and file_info_tx. Both views are looked up once and
 * kept in a ViewHolder tag for recycling.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;

import java.util.List;

/**
 * 工地资料/结算文件列表：每行显示文件名（全景照片加全景标记）、上传人、大小和上传时间；
 * 行布局由调用方传入（home_project_dynamic_file_item：file_name_tx、file_info_tx）
 */
public class FileAdapter extends BaseAdapter {
    private List<ProjectFile> mList;
    private LayoutInflater inflater;
    /**
     * Layout used for every row; the adapter has a single view type, so all rows share it.
     */
    private int resourceId;

    public FileAdapter(Context context, List<ProjectFile> list, int resourceId) {
        this.mList = list;
        this.resourceId = resourceId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the layout's XML params take
            // effect.
            convertView = inflater.inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.nameTx = (TextView) convertView.findViewById(R.id.file_name_tx);
            holder.infoTx = (TextView) convertView.findViewById(R.id.file_info_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProjectFile file = mList.get(position);
        String name = TextUtils.isEmpty(file.fileName) ? "" : file.fileName;
        // The panorama marker is appended only when isPanorama is exactly 1 and the marker text is
        // not empty.
        if (file.isPanorama == 1 && !TextUtils.isEmpty(file.panoramaStr)) {
            name = name + file.panoramaStr;
        }
        holder.nameTx.setText(name);
        StringBuilder info = new StringBuilder();
        // Each present field is followed by two spaces, and trim then drops the trailing ones. For
        // example, uploader "u" and size "2M" with no time give "u  2M".
        if (!TextUtils.isEmpty(file.uploadName)) info.append(file.uploadName).append("  ");
        if (!TextUtils.isEmpty(file.fileSize)) info.append(file.fileSize).append("  ");
        if (!TextUtils.isEmpty(file.uploadTime)) info.append(file.uploadTime);
        holder.infoTx.setText(info.toString().trim());
        return convertView;
    }

    class ViewHolder {
        TextView nameTx;
        TextView infoTx;
    }
}
