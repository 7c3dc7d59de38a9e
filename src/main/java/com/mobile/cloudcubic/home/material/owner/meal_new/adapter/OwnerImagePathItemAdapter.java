/*
 * Shows project files in a three-across grid, with a panorama badge on panorama entries, and turns
 * a tap into an action sheet. An entry with fileType 1 works as an add tile: it offers an image
 * picker under request code 732 or a file manager under request code 1, and the results go to the
 * host Activity. Other entries offer a panorama view or a file preview and, if setShowDelete(1)
 * was called, a delete request whose answer also goes to the host Activity. The host Activity must
 * handle those results and refresh mList itself.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.adapter;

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
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.squareup.picasso.Picasso;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class OwnerImagePathItemAdapter extends RecyclerView.Adapter<OwnerImagePathItemAdapter.ViewHolder> implements View.OnClickListener,View.OnLongClickListener {
    private List<FileProjectDynamic> mList;
    private LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局
    private Activity context;
    private int cspId;//记录当阶段
    private int projectId;//记录项目id
    /**
     * A value of 1 adds the delete item to the action sheet; the default of 0 leaves it out.
     */
    private int noShowDelete;

    //构造器
    public OwnerImagePathItemAdapter(Activity context, List<FileProjectDynamic> mList) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCspId(int cspId, int projectId) {
        this.cspId = cspId;
        this.projectId = projectId;
    }

    /**设置是否可以删除*/
    public void setShowDelete(int noShow){
        this.noShowDelete = noShow;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_design_details_progressdetails_image_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // onClick and onLongClick read this position tag to find the entry, and the adapter itself
        // is the listener for every image.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.imageView.setOnLongClickListener(this);
        if (mList.get(position).isPanorama == 1) {
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else {
            holder.panoramaView.setVisibility(View.GONE);
        }
        holder.fileName.setText(mList.get(position).fileName);
        // A null url still goes to displayMyImage, with R.drawable.defaultproject as the fallback;
        // a fileType 1 entry shows the fixed attachment icon whatever its url; any other entry
        // gets its icon from ImageFileIconUtils using the url.
        if (mList.get(position).url == null) {
            ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).url, holder.imageView, R.drawable.defaultproject);
        } else {
            if (mList.get(position).fileType == 1) {
                Picasso.with(context).load(R.mipmap.icon_adjunction_nor).into(holder.imageView);
            } else {
                ImageFileIconUtils.mImageViewMainIcon(context, mList.get(position).url, holder.imageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;//图片
        public TextView fileName;//文件名称
        public View panoramaView;  //全景标识

        public ViewHolder(View itemView) {
            super(itemView);
            panoramaView = itemView.findViewById(R.id.panorama_view);
            imageView = ((ImageView) itemView.findViewById(R.id.indiv_img));
            fileName = ((TextView) itemView.findViewById(R.id.file_name));
            // Three tiles fill the width less 10dp and two 5dp gaps; for example, if dynamicWidth
            // returns 1080 and dip2px returns 30 for 10 and 15 for 5, each tile is (1080 - 30 -
            // 30) / 3 = 340 px square.
            int imagewidth = (DynamicView.dynamicWidth(context) - Utils.dip2px(context, 10) - Utils.dip2px(context, 5) * 2) / 3;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imagewidth, imagewidth);
            layoutParams.rightMargin = Utils.dip2px(context, 5);
            layoutParams.bottomMargin = Utils.dip2px(context, 5);
            imageView.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onClick(View v) {
        // The tag is reset on every bind, so it matches the entry the tapped view currently shows.
        final int parentPosition = (int) v.getTag();
        if (mList.get(parentPosition).fileType == 1) {
            ActionSheetDialog sheetDialog = new ActionSheetDialog(context).builder();
            sheetDialog.setTitle("选择的照片或文件").setCancelable(true).setCanceledOnTouchOutside(true);
            sheetDialog.addSheetItem("拍照或从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int position) {
                    Intent picIntent = new Intent(context, WaterMarkImagesSelectorActivity.class);
                    picIntent.putExtra("selector_max_image_number", 9);
                    picIntent.putExtra("selector_min_image_size", 100000);
                    picIntent.putExtra("selector_show_camera", true);
                    picIntent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                    // At most 9 images per launch; they come back to the host Activity's
                    // onActivityResult under request code 732, and this adapter does not read
                    // them.
                    context.startActivityForResult(picIntent, 732);
                }
            });
            sheetDialog.addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int position) {
                    Intent intent = new Intent(context, CloudFileManagerActivity.class);
                    intent.putExtra("selectSize", 9);
                    // File picks return under request code 1, so the host must tell them apart
                    // from the 732 image result.
                    context.startActivityForResult(intent, 1);
                }
            });
            sheetDialog.show();
        } else {
            ActionSheetDialog sheetDialog = new ActionSheetDialog(context).builder();
            sheetDialog.setTitle("选择的照片或文件").setCancelable(true).setCanceledOnTouchOutside(true);
            // Panorama entries open the panorama page with panoramaStr as path and shareTitle as
            // title, in place of the plain preview.
            if (mList.get(parentPosition).isPanorama == 1) {
                sheetDialog.addSheetItem("全景预览", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("path", mList.get(parentPosition).panoramaStr).putExtra("title",mList.get(parentPosition).shareTitle));
                    }
                });
            } else {
                sheetDialog.addSheetItem("预览", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // The preview list leaves out fileType 1 entries, so parentPosition is
                        // mapped to its index in that list.
                        List<FileProjectDynamic> _list = new ArrayList<FileProjectDynamic>();
                        // For example, with fileTypes [1, 0, 0] and parentPosition 2, _list holds
                        // entries 1 and 2 and previewIndex becomes 1.
                        int previewIndex = 0;
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).fileType != 1) {
                                if (i == parentPosition) {
                                    previewIndex = _list.size();
                                }
                                _list.add(mList.get(i));
                            }
                        }
                        FileLoaderUtil.getInstance(context).mFindFile(_list, previewIndex, "文件预览");
                    }
                });
            }
            if (noShowDelete == 1){
                sheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // The context is cast to HttpManagerIn, so the host Activity must
                        // implement it or this tap throws ClassCastException; the response arrives
                        // under request code 5717, and mList is not changed here.
                        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=deleteattach&type=1&id=" + mList.get(parentPosition).id, 5717, (HttpManagerIn)context);
                    }
                });
            }
            sheetDialog.show();


        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, and this adapter takes no action on
        // it.
        int position = (int) v.getTag();
        int fileType = mList.get(position).fileType;
        return false;
    }
}
