/*
 * Shows the images chosen for a VR link as tiles in a RecyclerView. An item with fileType 1 is
 * drawn as an "add picture" tile, and every other item is drawn as a local-file thumbnail with a
 * delete button. onBindViewHolder stores each row's position in the view tags and sends all clicks
 * to this adapter's onClick. Taps on a tile either open ImagesSelectorActivity for one image or
 * show an action sheet. Taps on the delete button are passed to the ImgDelete callback set through
 * setImgDelete.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.DraweeUtils;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的图片适配器
 *
 */
public class MakeVRLinkImgItemAdapter extends RecyclerView.Adapter<MakeVRLinkImgItemAdapter.ViewHolder> implements
        View.OnClickListener,View.OnLongClickListener {
    /**
     * The caller's list is kept by reference, so the caller must notify the adapter after changing
     * it; the adapter never edits it.
     */
    private List<FileProjectDynamic> mList;
    private LayoutInflater inflater;
    private Activity context;
    private ImgDelete imgDelete;


    public MakeVRLinkImgItemAdapter(Activity context, List<FileProjectDynamic> mList) {
        this.mList = mList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Handles both the image tile and the delete button; the position is read from the tag written
     * in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        // The tag holds the position from the last bind, so the list must be re-bound after
        // inserts or removals before this index matches mList.
        final int parentPosition = (Integer) v.getTag();
        int i = v.getId();
        // The adapter removes nothing itself; if no ImgDelete is set, a delete tap does nothing.
        if (i == R.id.delete_img_simple) {
            if(imgDelete!=null){
                imgDelete.onDelete(parentPosition);
            }
        } else {
            // The add tile opens the selector directly, limited to one image, with the camera
            // shown and nothing preselected. The result reaches the host Activity's
            // onActivityResult under request code 732.
            if(mList.get(parentPosition).fileType==1){
                Intent intent = new Intent(context, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 1);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                context.startActivityForResult(intent, 732);
            }else{
                // Any other tile gets a cancelable action sheet; its entries depend on isPanorama.
                ActionSheetDialog dialog = new ActionSheetDialog(context)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
                // A panorama (isPanorama 1) offers only "更换封面", which starts the same selector
                // request (732) as the add tile.
                if(mList.get(parentPosition).isPanorama==1){//全景图
                    dialog.addSheetItem("更换封面", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(context, ImagesSelectorActivity.class);
                                    intent.putExtra("selector_max_image_number", 1);
                                    intent.putExtra("selector_min_image_size", 100000);
                                    intent.putExtra("selector_show_camera", true);
                                    intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                                    context.startActivityForResult(intent, 732);
                                }
                            }).show();
                }else{//普通图
                    // An ordinary image offers "更换封面" as well as "查看大图"; the dialog is shown only
                    // after the second item is added.
                    dialog.addSheetItem("更换封面", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(context, ImagesSelectorActivity.class);
                                    intent.putExtra("selector_max_image_number", 1);
                                    intent.putExtra("selector_min_image_size", 100000);
                                    intent.putExtra("selector_show_camera", true);
                                    intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                                    context.startActivityForResult(intent, 732);
                                }
                            });
                    dialog.addSheetItem("查看大图", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Wraps this one url in a single-element PicsItems list, so
                                    // the viewer opens at index 0 with the title "预览".
                                    ArrayList<PicsItems> dynamicPicsList=new ArrayList<>();
                                    PicsItems items=new PicsItems();
                                    items.setImg_url(mList.get(parentPosition).url);
                                    dynamicPicsList.add(items);

                                    Intent intent = new Intent(context, PhotoViewActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("position", 0);
                                    bundle.putString("title", "预览");
                                    intent.putExtra("data",bundle);
                                    intent.putExtra("img_data", dynamicPicsList);
                                    context.startActivity(intent);
                                    // Passing 0 for both animations switches off the activity
                                    // transition.
                                    context.overridePendingTransition(0, 0);
                                }
                            }).show();
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Listeners are set to this adapter on every bind so that the view tags and the click routing
     * stay matched to the current position.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.imageView.setOnLongClickListener(this);
        holder.delView.setTag(position);
        holder.delView.setOnClickListener(this);
        // The add tile hides the delete button, the format hint and both name views. Its icon is
        // loaded through a res: URI whose path is the drawable's resource id.
        if(mList.get(position).fileType==1){
            holder.delView.setVisibility(View.GONE);
            holder.format_hint_tx.setVisibility(View.GONE);
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.mipmap.icon_add_picter1))
                    .build();
            holder.imageView.setImageURI(uri);//添加按钮 R.mipmap.icon_add_picter1
            holder.input_panoramaname_tx.setVisibility(View.GONE);
            holder.input_panoramaname_ed.setVisibility(View.GONE);
        } else {
            // Both name views and the format hint are hidden for image tiles too; only the delete
            // button is shown.
            holder.input_panoramaname_ed.setVisibility(View.GONE);
            holder.input_panoramaname_tx.setVisibility(View.GONE);
            holder.delView.setVisibility(View.VISIBLE);
            holder.format_hint_tx.setVisibility(View.GONE);
            File f = new File(mList.get(position).url);
            // url is treated as a local file path; if no file exists there,
            // R.drawable.default_image is shown instead.
            Uri uri = f.exists() ? Uri.fromFile(f) : FileUtils.getUriByResId(R.drawable.default_image);
            DraweeUtils.showThumb(uri, holder.imageView);
        }
        // The file name is written for both branches, but the field stays hidden in each of them.
        holder.input_panoramaname_ed.setText(mList.get(position).fileName);
    }

    @Override
    public MakeVRLinkImgItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mine_panorama_make720panorama_item,null);
        return new ViewHolder(view);
    }

    /**
     * Returns false, so the long press is not consumed and the tap can still arrive as a normal
     * click on release.
     */
    @Override
    public boolean onLongClick(View v) {
        int parentPosition = (Integer) v.getTag();
        int fileType = mList.get(parentPosition).fileType;
        return false;
    }

    /**
     * Implemented by the host to remove the item at the given position and refresh the adapter.
     */
    interface ImgDelete{
        void onDelete(int position);
    }

    public void setImgDelete(ImgDelete imgDelete) {
        this.imgDelete = imgDelete;
    }

    /**
     * An inner class, so it can reach context to measure the tiles.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView;
        public TextView format_hint_tx,input_panoramaname_tx;
        public EditText input_panoramaname_ed;
        public View delView;

        public ViewHolder(View imgView) {
            super(imgView);
            delView = imgView.findViewById(R.id.delete_img_simple);
            format_hint_tx = (TextView) imgView.findViewById(R.id.format_hint_tx);
            input_panoramaname_tx = (TextView) imgView.findViewById(R.id.input_panoramaname_tx);//只用于展示
            input_panoramaname_ed = (EditText) imgView.findViewById(R.id.input_panoramaname_ed);
            imageView = (SimpleDraweeView) imgView.findViewById(R.id.img_simple);
            // Fits four square tiles across the width from DynamicView.dynamicWidth, minus 10dp
            // and twice 5dp. For example, with a width of 1080 and dip2px giving 30 for 10 and 15
            // for 5: (1080 - 30 - 30) / 4 = 255 px per side.
            int needWidth = (DynamicView.dynamicWidth(context)- Utils.dip2px(context,10)-2* Utils.dip2px(context,5))/4;
            // New params replace the image's layout params, so any size or rules set for it in the
            // XML are dropped; only the 5dp right margin is added back.
            RelativeLayout.LayoutParams imglayoutParams = new RelativeLayout.LayoutParams(needWidth,needWidth);
            imglayoutParams.rightMargin = Utils.dip2px(context,5);
            imageView.setLayoutParams(imglayoutParams);
            // These casts require the delete button and the format hint to sit in a RelativeLayout
            // in mine_panorama_make720panorama_item. The casts further down require both name
            // views to sit in a LinearLayout; any other parent throws ClassCastException.
            RelativeLayout.LayoutParams imgDellayoutParams = (RelativeLayout.LayoutParams)delView.getLayoutParams();
            imgDellayoutParams.rightMargin = Utils.dip2px(context,5);
            delView.setLayoutParams(imgDellayoutParams);

            RelativeLayout.LayoutParams imgGexLayoutParams = (RelativeLayout.LayoutParams)format_hint_tx.getLayoutParams();
            imgGexLayoutParams.rightMargin = Utils.dip2px(context,5);
            format_hint_tx.setLayoutParams(imgGexLayoutParams);

            // The name views get the same 5dp right margin as the tile and a 15dp bottom margin,
            // so they line up under the image.
            LinearLayout.LayoutParams imgNameEditLayoutParams = (LinearLayout.LayoutParams)input_panoramaname_ed.getLayoutParams();
            imgNameEditLayoutParams.rightMargin = Utils.dip2px(context,5);
            imgNameEditLayoutParams.bottomMargin = Utils.dip2px(context,15);
            input_panoramaname_ed.setLayoutParams(imgNameEditLayoutParams);

            LinearLayout.LayoutParams imgNameTxLayoutParams = (LinearLayout.LayoutParams)input_panoramaname_tx.getLayoutParams();
            imgNameTxLayoutParams.rightMargin = Utils.dip2px(context,5);
            imgNameTxLayoutParams.bottomMargin = Utils.dip2px(context,15);
            input_panoramaname_tx.setLayoutParams(imgNameTxLayoutParams);
        }
    }

}
