/*
 * Shows the first three image URLs of a list as thumbnails. Tapping a thumbnail hands every URL in
 * the list, together with the tapped index, to FileLoaderUtil's file viewer.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.content.Context;
import android.util.Log;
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

public class ThreePictureAdapter extends RecyclerView.Adapter<ThreePictureAdapter.PictureHolder>{

    private List<String> stringList;
    private LayoutInflater layoutInflater;
    /**
     * Stays false unless the three-argument constructor sets it from isShow.
     */
    private boolean checkAllPic = false;

    private Context context;
    public ThreePictureAdapter(Context context, List<String> stringList) {
        this.context = context;
        this.stringList = stringList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public ThreePictureAdapter(Context context, List<String> stringList, boolean isShow) {
        this.context = context;
        this.stringList = stringList;
        this.layoutInflater = LayoutInflater.from(context);
        this.checkAllPic = isShow;
    }

    @Override
    public PictureHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the item's root layout params are not taken from the
        // RecyclerView.
        View view = layoutInflater.inflate(R.layout.home_customer_picture_item, null);
        return new PictureHolder(view);
    }

    @Override
    public void onBindViewHolder(PictureHolder pictureHolder, final int position) {
        // Logs each bound URL at error level before the thumbnail is loaded.
        Log.e("picture", "onBindViewHolder: "+stringList.get(position) );
        ImageFileIconUtils.mImageViewMainIcon(context,stringList.get(position),pictureHolder.pictureIv);
        pictureHolder.pictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is built from every URL, not just the three shown. For example, tapping
                // the second of five pictures passes all five with index 1.
                List<FileProjectDynamic> lsf = new ArrayList<>();
                for(int i =0;i < stringList.size();i++){
                    FileProjectDynamic fpd = new FileProjectDynamic();
                    fpd.url = stringList.get(i);
                    lsf.add(fpd);
                }
                FileLoaderUtil.getInstance(context).mFindFile(lsf, position, "图片查看");
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is capped at three. For example, 5 URLs give 3 cells, 2 give 2 and null gives
        // 0.
        if(stringList != null && stringList.size() > 3) {
            return 3;
        }else {
            return stringList == null ? 0 : stringList.size();
        }
    }

    public class PictureHolder extends RecyclerView.ViewHolder {
        ImageView pictureIv;
        /**
         * Caches the item's R.id.iv_picture view so binds do not look it up again.
         */
        public PictureHolder(View itemView) {
            super(itemView);
            this.pictureIv = itemView.findViewById(R.id.iv_picture);
        }
    }
}
