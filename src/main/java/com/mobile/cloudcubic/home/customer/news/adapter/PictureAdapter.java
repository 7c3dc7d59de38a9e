/*
 * Shows a list of file URL strings as thumbnails in a RecyclerView, with each icon set by
 * ImageFileIconUtils from its URL. Tapping any thumbnail wraps all the URLs into
 * FileProjectDynamic objects. It then passes that whole list with the tapped index to
 * FileLoaderUtil, so the viewer gets every file and the starting one.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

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

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureHolder> {
    private LayoutInflater layoutInflater;
    private Context context;
    private List<String> stringList;
    /**
     * Set only through the three-argument constructor; the two-argument constructor leaves it
     * false.
     */
    private boolean checkAllPic = false;

    public PictureAdapter(Context context, List<String> strings) {
        this.context = context;
        this.stringList = strings;
        layoutInflater = LayoutInflater.from(context);
    }

    public PictureAdapter(Context context, List<String> strings, boolean checkAllPic) {
        this.context = context;
        this.stringList = strings;
        layoutInflater = LayoutInflater.from(context);
        this.checkAllPic = checkAllPic;
    }

    @Override
    public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PictureHolder(layoutInflater.inflate(R.layout.home_customer_picture_item, null));
    }

    @Override
    public void onBindViewHolder(PictureHolder holder, final int position) {
        ImageFileIconUtils.mImageViewMainIcon(context, stringList.get(position), holder.pictureIv);
        //图片或视频查看
        holder.pictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt on each click from the current stringList. Position is the
                // index captured at bind time, so tapping the third of five thumbnails passes all
                // five entries with index 2.
                List<FileProjectDynamic> dynamics = new ArrayList<>();
                for (int i = 0; i < stringList.size(); i++) {
                    FileProjectDynamic projectDynamic = new FileProjectDynamic();
                    projectDynamic.url = stringList.get(i);
                    dynamics.add(projectDynamic);
                }
                FileLoaderUtil.getInstance(context).mFindFile(dynamics, position, "图片查看");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the RecyclerView never calls onBindViewHolder on
        // it.
        return null == stringList ? 0 : stringList.size();
    }

    /**
     * Holds the single ImageView of a thumbnail item, looked up once when the holder is created.
     */
    public class PictureHolder extends RecyclerView.ViewHolder {
        ImageView pictureIv;

        public PictureHolder(View itemView) {
            super(itemView);
            pictureIv = (ImageView) itemView.findViewById(R.id.iv_picture);
        }
    }
}
