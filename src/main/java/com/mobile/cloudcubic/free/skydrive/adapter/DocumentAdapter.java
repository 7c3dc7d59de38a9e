/*
 * Binds a list of cloud-drive entries to a list view, showing each one as either a document row or
 * a folder row depending on the entry's isfolder flag. getItemViewType picks the row kind.
 * getViewTypeCount declares the two kinds, so the list view only hands back a recycled row of the
 * same kind. getView inflates or reuses a row and fills it through a holder kept in the view's
 * tag. The adapter reads the list it was given directly, so changes to that list show the next
 * time the list view asks for rows.
 */
package com.mobile.cloudcubic.free.skydrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.skydrive.bean.DocumentInfo;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.List;

/**
 * 文档 和文件夹 布局 适配器 类型
 * */
public class DocumentAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Needed by the icon helper in getView, which loads the file-type icon for a document row.
     */
    private Context context;
    /**
     * Backing data shared with the caller; it may be null, in which case getCount reports no rows.
     */
    private List<DocumentInfo> documentInfoList;
    private LayoutInflater layoutInflater;

    public DocumentAdapter( Context context , List<DocumentInfo> documentInfoList) {
        this.context = context;
        this.documentInfoList = documentInfoList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), because the
        // list view keeps a separate recycle pool for each type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        DocumentInfo documentInfo = documentInfoList.get(position);
        // Only isfolder == 1 counts as a folder; 0 or any other value gives a document row. For
        // example, isfolder 1 returns type 1 and isfolder 0 returns type 0.
        return documentInfo.isfolder == 1 ? 1 : 0;
    }

    @Override
    public int getCount() {
        return documentInfoList == null ? 0 : documentInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because recycling is per type, a non-null convertView in either case always came from
        // that same case, so the holder cast from getTag matches the layout.
        int type = getItemViewType(position);
        switch (type){
            case 0: // 文档
                DocumentHolder documentHolder;
                if(convertView == null){
                    convertView = layoutInflater.inflate(R.layout.free_process_skydrive_document_check_item, null);
                    documentHolder = new DocumentHolder();
                    documentHolder.documentName = (TextView) convertView.findViewById(R.id.tv_document_name);
                    documentHolder.dateTv = (TextView) convertView.findViewById(R.id.tv_document_date);
                    documentHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_document_time);
                    documentHolder.sizeTv = (TextView) convertView.findViewById(R.id.tv_document_size);
                    documentHolder.userNameTv = (TextView) convertView.findViewById(R.id.tv_document_user_name);
                    documentHolder.documentSignIv = (ImageView) convertView.findViewById(R.id.iv_document_style);
                    documentHolder.panoramaView = convertView.findViewById(R.id.panorama_view);
                    convertView.setTag(documentHolder);
                }else{
                    documentHolder = (DocumentHolder) convertView.getTag();
                }
                // Chooses the icon from the file path and falls back to the unrecognized-file
                // icon.
                ImageFileIconUtils.mImageViewMainIcon(context,documentInfoList.get(position).filepath, documentHolder.documentSignIv, R.mipmap.icon_list_unrecognized_file);
                documentHolder.documentName.setText(documentInfoList.get(position).name);
                documentHolder.dateTv.setText(documentInfoList.get(position).createTime);
                // The time field is cleared on each bind so a recycled row shows no leftover text;
                // only createTime is shown, in the date field.
                documentHolder.timeTv.setText("");
                documentHolder.sizeTv.setText(documentInfoList.get(position).filesize);
                documentHolder.userNameTv.setText(documentInfoList.get(position).personnelName);
                // The panorama badge is shown only when isPanorama is 1. Otherwise it is hidden
                // explicitly, because a recycled row may have shown it for an earlier entry.
                if (documentInfoList.get(position).isPanorama == 1) {
                    documentHolder.panoramaView.setVisibility(View.VISIBLE);
                    documentHolder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
                } else {
                    documentHolder.panoramaView.setVisibility(View.GONE);
                }

                break;
            case 1: // 文件夹
                ExplainHolder explainHolder;
                if(convertView == null){
                    convertView = layoutInflater.inflate(R.layout.free_process_skydrive_folder_check_item, null);
                    explainHolder = new ExplainHolder();
                    explainHolder.folderNameTv = (TextView) convertView.findViewById(R.id.tv_folder_name);
                    explainHolder.folderStyleIv = (ImageView) convertView.findViewById(R.id.iv_folder_style);
                    convertView.setTag(explainHolder);
                }else{
                    explainHolder = (ExplainHolder) convertView.getTag();
                }
                // Folder rows show only the name.
                explainHolder.folderNameTv.setText(documentInfoList.get(position).name);
                break;
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 文档
     * */
    class DocumentHolder {
        private TextView documentName; // 文档名称
        private TextView dateTv; // 日期
        private TextView timeTv; // 时间
        private TextView sizeTv; // 大小
        private TextView userNameTv; // 用户名称
        private ImageView documentSignIv; // 标识
        private View panoramaView; // 是否显示全景视图标志
    }

    /**
     *文件夹
     * */
    class ExplainHolder {
        private TextView folderNameTv; // 文件夹名称
        private ImageView folderStyleIv; // 文件夹标识
    }

}
