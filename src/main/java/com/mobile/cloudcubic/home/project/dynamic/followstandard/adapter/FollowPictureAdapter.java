/*
 * Shows follow-up image thumbnails, using the small item layout when smallIs is true and the
 * normal one otherwise. Each thumbnail is loaded by ImageFileIconUtils. Tapping a panorama item
 * opens Make720FindWebViewNewActivity, and tapping any other item hands the whole image list plus
 * the tapped index to FileLoaderUtil. Items also get a panorama badge and an optional file name.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟进动态图片(可设定是否展示小图)
 */

public class FollowPictureAdapter extends RecyclerView.Adapter<FollowPictureAdapter.FollowPictureHolder> {
    private Context context;
    private List<PicsItems> imageRows;
    private LayoutInflater layoutInflater;
    /**
     * Fixed per adapter by the constructor; the two-argument constructor leaves it false.
     */
    private boolean smallIs=false;

    public FollowPictureAdapter(Context context, List<PicsItems> imageRows){
        this.context=context;
        this.imageRows=imageRows;
        layoutInflater=LayoutInflater.from(context);
    }
    public FollowPictureAdapter(Context context, List<PicsItems> imageRows,boolean smallIs){
        this.context=context;
        this.imageRows=imageRows;
        layoutInflater=LayoutInflater.from(context);
        this.smallIs=smallIs;
    }

    @Override
    public FollowPictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(smallIs){
            return  new FollowPictureHolder(layoutInflater.inflate(R.layout.home_picture_follow_item_small,null));
        }else{
            return  new FollowPictureHolder(layoutInflater.inflate(R.layout.home_follow_picture_item,null));
        }

    }

    @Override
    public void onBindViewHolder(FollowPictureHolder holder, int position) {
        ImageFileIconUtils.mImageViewMainIcon(context, imageRows.get(position).getImg_url(), holder.pictureIv);
        holder.pictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //全景图
                if(imageRows.get(position).isPanorama==1){
                    // Only isPanorama == 1 counts as a panorama. Its panoramaStr and shareTitle
                    // are passed as the path and title extras.
                    context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class)
                            .putExtra("path",imageRows.get(position).panoramaStr)
                            .putExtra("title",imageRows.get(position).shareTitle));
                }else{
                    // Every image in imageRows, panoramas included, goes into the preview list
                    // with its URL and title, and the bind-time position is passed along. For
                    // example, a tap on the third of five images passes index 2.
                    List<FileProjectDynamic> fileList=new ArrayList<>();
                    for(int i=0;i<imageRows.size();i++){
                        FileProjectDynamic bean=new FileProjectDynamic();
                        bean.url=imageRows.get(i).getImg_url();
                        bean.fileName=imageRows.get(i).getTitle();
                        fileList.add(bean);
                    }
                    FileLoaderUtil.getInstance(context).mFindFile(fileList,position,"详情预览");
                }

            }
        });
        // Only the first item gets the leading space.
        if(position==0){
            holder.leftSpace.setVisibility(View.VISIBLE);
        }else{
            holder.leftSpace.setVisibility(View.GONE);
        }
        if(imageRows.get(position).isPanorama==1){
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        }else{
            holder.panoramaView.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty treats null and "" alike, so an item without a title hides the name
        // view.
        if(TextUtils.isEmpty(  imageRows.get(position).getTitle())){
            holder.fileName.setVisibility(View.GONE);
        }else{
            holder.fileName.setVisibility(View.VISIBLE);
            holder.fileName.setText(imageRows.get(position).getTitle());
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return imageRows==null?0:imageRows.size();
    }

    public class  FollowPictureHolder extends RecyclerView.ViewHolder{
        ImageView pictureIv;
        Space leftSpace;
        public View panoramaView;
        public TextView fileName;
        public FollowPictureHolder(View itemView) {
            super(itemView);
            pictureIv=itemView.findViewById(R.id.iv_picture);
            leftSpace=itemView.findViewById(R.id.space_left);
            panoramaView=itemView.findViewById(R.id.panorama_view);
            fileName=itemView.findViewById(R.id.file_name);
        }
    }
}
