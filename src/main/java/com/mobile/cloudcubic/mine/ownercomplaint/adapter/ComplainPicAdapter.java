/*
 * Shows a grid of picture URLs as thumbnails and, when one is tapped, opens a viewer over the
 * whole set starting at that picture. Each bind loads its URL into the item's ImageView through
 * ImageFileIconUtils. The click handler wraps every URL of the shared list in a FileProjectDynamic
 * and hands that list and the tapped index to FileLoaderUtil.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

public class ComplainPicAdapter extends RecyclerView.Adapter<ComplainPicAdapter.PictureHolder> {

    private Context context;
    /**
     * The caller's list is kept as given, not copied, so the count and the URLs read on each bind
     * or tap follow its current contents.
     */
    private List<String> stringList;
    private LayoutInflater layoutInflater;

    public ComplainPicAdapter(Context context , List<String> objects){
        this.context = context;
        this.stringList = objects;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public PictureHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PictureHolder(layoutInflater.inflate(R.layout.ownercomplaint_detail_pic_item, null));
    }

    @Override
    public void onBindViewHolder(PictureHolder holder, final int i) {
        ImageFileIconUtils.mImageViewMainIcon(context, stringList.get(i), holder.pictureIv);
        holder.pictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wrapper list is built at tap time from the full URL list so the viewer can
                // page through every picture. For example, tapping the second of three pictures
                // gives three entries and start index 1.
                List<FileProjectDynamic> list = new ArrayList<>();
                for (int j = 0; j < stringList.size(); j++) {
                    FileProjectDynamic dynamic = new FileProjectDynamic();
                    dynamic.url = stringList.get(j);
                    list.add(dynamic);
                }
                FileLoaderUtil.getInstance(context).mFindFile(list, i, "图片查看");
            }
        });
    }

    @Override
    public int getItemCount() {
        return stringList == null ? 0 : stringList.size();
    }

    public class PictureHolder extends RecyclerView.ViewHolder {
        ImageView pictureIv;
        public PictureHolder(View view) {
            super(view);
            pictureIv = view.findViewById(R.id.iv_picture);
        }
    }

}
