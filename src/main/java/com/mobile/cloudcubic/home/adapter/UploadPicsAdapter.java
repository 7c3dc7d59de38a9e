/*
 * Lists cached upload batches, one row per PicsFile, with the project name, a summary line and a
 * thumbnail. Tapping the thumbnail opens a preview of that batch's images. getView binds each row
 * and builds the click handler, which turns the batch's file paths into PicsItems and passes them
 * to UploadPhotoActivity.
 */
package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.PicsFile;
import com.mobile.cloudcubic.photo.UploadPhotoActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.zfdang.multiple_images_selector.utilities.DraweeUtils;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class UploadPicsAdapter extends BaseAdapter{
    private int resourceId;
    private LayoutInflater inflater;
    /**
     * Held by reference; must be non-null since getCount reads its size.
     */
    private ArrayList<PicsFile> picsFiles;

    public UploadPicsAdapter(Context context, int id, ArrayList<PicsFile> picsFiles) {
        this.resourceId = id;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.picsFiles = picsFiles;
    }

    @Override
    public int getCount() {
        return picsFiles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the PicsFile.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(this.resourceId, null);
            holder = new ViewHolder();
            holder.pics =  (SimpleDraweeView) convertView.findViewById(R.id.uploadpics_img);
            holder.projectNameTx = (TextView) convertView.findViewById(R.id.project_name_tx);
            holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.projectNameTx.setText(picsFiles.get(position).projectNameStr);
        // The summary is the name, the number of paths in filePath followed by the 张 unit, and
        // fileSize, separated by three spaces. For example, name "a" with 3 paths and size "2MB"
        // gives "a   3张   2MB". filePath must be non-null.
        holder.fileSize.setText(picsFiles.get(position).nameStr +"   " + picsFiles.get(position).filePath.size() + "张" + "   " + picsFiles.get(position).fileSize );
        // A null path and a path to a missing file both fall back to the default image drawable,
        // so deleted cache files still show a placeholder.
        if (picsFiles.get(position).picsImgStr == null){
            Uri uri = FileUtils.getUriByResId(R.drawable.default_image);
            DraweeUtils.showThumb(uri,holder.pics);
        }else {
            File file = new File(picsFiles.get(position).picsImgStr);
            Uri uri = file.exists() ? Uri.fromFile(file): FileUtils.getUriByResId(R.drawable.default_image);
            DraweeUtils.showThumb(uri,holder.pics);
        }
        // A new listener is installed on each bind so a recycled view captures the current
        // position instead of the one it was first bound to.
        holder.pics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PicsItems> picIteam = new ArrayList<>();
                // Each cached path becomes one PicsItems whose image URL is that local path; the
                // list is rebuilt on every tap, so it reflects filePath at tap time.
                for (int i = 0; i < picsFiles.get(position).filePath.size(); i++){
                    PicsItems items = new PicsItems();
                    items.setImg_url(picsFiles.get(position).filePath.get(i));
                    picIteam.add(items);
                }
                // The viewer is started from the image view's context, gets its options in a
                // Bundle under "data" (start index 0 and a title) and gets the image list under
                // "img_data".
                Intent intent = new Intent(holder.pics.getContext(), UploadPhotoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putString("title", "缓存图片预览");
                intent.putExtra("data", bundle);
                intent.putExtra("img_data", picIteam);
                holder.pics.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder implements  Serializable {
        TextView projectNameTx,fileSize;
        SimpleDraweeView pics;
    }
}
