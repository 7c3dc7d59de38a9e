/*
 * Shows a grid of file tiles for one plan or node; entries with fileType 1 act as an
 * add-attachment tile and all others are files. onBindViewHolder tags each image with its position
 * and routes clicks and long presses back to this adapter. onClick uses that tag either to start
 * the multi-image selector for a result, or to build a list of the real files and open the preview
 * at the tapped one. The hosting Activity gets the selector's result in its own onActivityResult
 * under request code 732.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.squareup.picasso.Picasso;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个方案或节点的详情
 */
public class SinglePlanOrNodeDetailsImgItemAdapter extends RecyclerView.Adapter<SinglePlanOrNodeDetailsImgItemAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private Activity context;
    private LayoutInflater inflater;
    private List<FileProjectDynamic> mList;

    public SinglePlanOrNodeDetailsImgItemAdapter(Activity context, List<FileProjectDynamic> urls) {
        this.mList = urls;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated without a parent, so the layout root's own layout params are not
        // applied; the image size is set in code in ViewHolder.
        return new ViewHolder(inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The position tag is how onClick and onLongClick find the entry, since both listeners are
        // this adapter itself.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.imageView.setOnLongClickListener(this);
        holder.fileName.setMaxWidth(Utils.dp2px(context,90));
        holder.fileName.setText(mList.get(position).fileName);
        DynamicView.dynamicSizeRela(Utils.getUISize(context, 0.21), Utils.getUISize(context, 0.21), holder.imageView);
        // A null url is passed to the image loader together with the default project drawable. A
        // non-null url shows the fixed add icon for fileType 1, and otherwise an icon that
        // ImageFileIconUtils picks from the url.
        if (mList.get(position).url == null) {
            ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).url, holder.imageView, R.drawable.defaultproject);
        } else {
            if (mList.get(position).fileType == 1) {
                Picasso.with(context).load(R.mipmap.icon_adjunction_nor).into(holder.imageView);
            } else {
                ImageFileIconUtils.mImageViewMainIcon(context,mList.get(position).url, holder.imageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View view) {
        final int post = (int) view.getTag();
        if (mList.get(post).fileType == 1) {//添加附件
            final Intent intent = new Intent(context, WaterMarkImagesSelectorActivity.class);
            // Selector options: at most 9 images, the camera offered, and nothing preselected; the
            // minimum image size value is passed as given.
            intent.putExtra("selector_max_image_number", 9);
            intent.putExtra("selector_min_image_size", 100000);
            intent.putExtra("selector_show_camera", true);
            intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
            // 732 is the request code the Activity must match in onActivityResult to pick up the
            // chosen images.
            context.startActivityForResult(intent, 732);
        } else {//预览文件
            // Add tiles are left out of the preview list, so post is mapped to the file's index
            // in that list.
            List<FileProjectDynamic> previewFile=new ArrayList<>();
            // previewPost is read as the list size just before the tapped file is added. Entries
            // [file A, add tile, file B] with a tap on position 2 give previewFile [A, B] and
            // previewPost 1.
            int previewPost=0;
            for (int i=0;i<mList.size();i++){
                if (mList.get(i).fileType!=1){//文件列表不包含附件
                    if (i==post){
                        previewPost=previewFile.size();
                    }
                    previewFile.add(mList.get(i));
                }
            }
            // Only the tapped entry's flag is checked; when it is 1, that entry's own message is
            // shown and no preview opens.
            if (mList.get(post).notViewImage== 1){
                //不允许查看附件
                ToastUtils.showShortCenterToast(context,mList.get(post).notViewImageErrorMsg);
            }else {
                FileLoaderUtil.getInstance(context).mFindFile(previewFile, previewPost, "文件预览");
            }
        }
    }


    @Override
    public boolean onLongClick(View view) {
        final int post = (int) view.getTag();
        if (mList.get(post).fileType == 1) {
            return false;
        }
        return false;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView fileName;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.indiv_img);
            fileName = (TextView) view.findViewById(R.id.file_name);
            // Fits three tiles per row: 10dp and two 5dp gaps are taken off the width that
            // DynamicView.dynamicWidth returns, and the rest is split in three. At 1080 px and 3
            // px per dp this gives (1080 - 30 - 30) / 3 = 340 px square, plus 5dp right and bottom
            // margins.
            int itemWidth =  (DynamicView.dynamicWidth(context) - Utils.dip2px(context, 10) - Utils.dip2px(context, 5) * 2) / 3;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            layoutParams.rightMargin = Utils.dip2px(context, 5);
            layoutParams.bottomMargin = Utils.dip2px(context, 5);
            imageView.setLayoutParams(layoutParams);

        }
    }


}
