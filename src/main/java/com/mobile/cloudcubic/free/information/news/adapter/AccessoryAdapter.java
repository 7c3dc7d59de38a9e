/*
 * Lists a news item's attachments as rows, each showing the file name and an icon chosen from that
 * name. Tapping a row wraps its file path in a one-element FileProjectDynamic list and opens it
 * through FileLoaderUtil's preview at index 0. Rows are recycled through a ViewHolder stored in
 * each view's tag.
 */
package com.mobile.cloudcubic.free.information.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.information.news.bean.AccessoryInfo;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

public class AccessoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AccessoryInfo> list;
    private LayoutInflater inflater;

    /**
     * A single field reused across getView calls; it points at the holder of whichever row was
     * bound last.
     */
    private ViewHolder holder;

    public AccessoryAdapter(Context context, ArrayList<AccessoryInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    /**
     * getView reads list directly by position, so getItem and getItemId return fixed values.
     */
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.free_information_news_announce_detail_item, null);
            // The tag is set before the holder's fields are filled in. The same holder object is
            // read back when this view is recycled.
            convertView.setTag(holder);
            holder.fileName = convertView.findViewById(R.id.tv_file_name);
            holder.iv = convertView.findViewById(R.id.iv_image);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccessoryInfo info = list.get(position);
        String fileName = info.fileName;
        holder.fileName.setText(fileName);
        ImageFileIconUtils.mImageViewMainIcon(context, fileName, holder.iv);

        // A fresh listener is set on each bind, so a recycled row opens the file of its current
        // item through the captured info.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FileProjectDynamic> list = new ArrayList<>();
                FileProjectDynamic dynamic = new FileProjectDynamic();
                dynamic.url = info.filePath;
                list.add(dynamic);
                // Index 0 is the only entry in the one-element list built above.
                FileLoaderUtil.getInstance(context).mFindFile(list,0,"文件预览");
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView fileName;
        ImageView iv;
    }
}
