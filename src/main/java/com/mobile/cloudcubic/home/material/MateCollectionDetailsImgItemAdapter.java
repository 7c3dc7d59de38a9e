/*
 * Grid adapter for the material's images, drawn from the list it shares with the detail activity.
 * Each tile is a square sized to fit three per row, and its position is stored in the image view's
 * tag for the click handlers. A tap on the fileType 1 tile checks the upload permission and then
 * starts the multi-image selector with request code 732. The selected paths return to the host
 * activity's onActivityResult. A tap on any other tile opens a sheet whose "预览" entry previews
 * every non-placeholder file.
 */
package com.mobile.cloudcubic.home.material;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.squareup.picasso.Picasso;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:材料图片列表样式
 */
public class MateCollectionDetailsImgItemAdapter extends RecyclerView.Adapter<MateCollectionDetailsImgItemAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private List<FileProjectDynamic> mList;
    private LayoutInflater inflater;
    private Activity context;

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView =(ImageView) itemView.findViewById(R.id.indiv_img);

            // Screen width minus 10dp and two 5dp gaps, split in three. For example, at density 1
            // a 360px screen gives (360 - 10 - 10) / 3 = 113px square tiles.
            int itemWith=(DynamicView.dynamicWidth(context)- Utils.dip2px(context, 10)-Utils.dip2px(context,5)*2)/3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWith, itemWith);
            params.rightMargin = Utils.dip2px(context, 5);//右边距
            params.bottomMargin = Utils.dip2px(context, 5);//下边距
            imageView.setLayoutParams(params);
        }
    }

    public MateCollectionDetailsImgItemAdapter(Activity context, List<FileProjectDynamic> mList){
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is kept in the tag because onClick and onLongClick are shared by all tiles
        // and read it back.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.imageView.setOnLongClickListener(this);
        // A non-null url shows either the add icon for the upload tile or a file-type icon chosen
        // from the url. Only a null url goes through the image loader with the material default
        // image.
        if (mList.get(position).url!=null){
            if (mList.get(position).fileType==1){//主要是上传文件占位
                Picasso.with(context).load(R.mipmap.icon_adjunction_nor).into(holder.imageView);
            }else{
                ImageFileIconUtils.mImageViewMainIcon(context,mList.get(position).url,holder.imageView);
            }
        }else{
            ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).url,holder.imageView,R.drawable.icon_material_img);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(final View v) {
        final int parentPosition = (int)v.getTag();
        if(mList.get(parentPosition).fileType==1){
            // isUpload 0 shows the server-provided isUploadStr and stops there.
            if(mList.get(parentPosition).isUpload==0){
                ToastUtils.showShortCenterToast(context,mList.get(parentPosition).isUploadStr);
                return;
            }

            Intent mListIntent = new Intent(context, ImagesSelectorActivity.class);
            // Allows up to nine images with the camera shown and nothing preselected. It is
            // started on the host activity with 732, so that activity receives the result.
            mListIntent.putExtra("selector_max_image_number", 9);
            mListIntent.putExtra("selector_min_image_size", 100000);
            mListIntent.putExtra("selector_show_camera", true);
            mListIntent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>()); //  添加已经选中的图片路径
            context.startActivityForResult(mListIntent, 732);
        }else{
            new ActionSheetDialog(context).builder().setTitle("选择的照片或文件").setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem("预览", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    List<FileProjectDynamic> files =new ArrayList<>();
                                    for(int i=0;i<mList.size();i++){
                                        // The "+" tile is last in the list, so filtering it out
                                        // leaves the real files at their original indices, and
                                        // parentPosition still points to the tapped file.
                                        if(mList.get(i).fileType!=1){//1是上传文件的+号
                                            files.add(mList.get(i));
                                        }
                                    }
                                    FileLoaderUtil.getInstance(context).mFindFile(files,parentPosition,"文件预览");
                                }
                            }).show();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int)v.getTag();
        int fileType = mList.get(position).fileType;
        // Returns false, so long presses are not consumed.
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
