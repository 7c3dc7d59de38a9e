/*
 * Shows one row per attachment category, each with a name and an image picker grid limited to 9
 * images. The full bind sets up the picker, and a partial bind with payloads only pushes the
 * entity's imageRows into the picker. In edit mode (isEdit == 1), rows with no images collapse to
 * zero size. Tapping the add icon records the row in currentPosition and opens a sheet that starts
 * either a continuous camera or a gallery selector for a result. Picker changes are written back
 * into the entity, so getList returns the live edited data.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.free.entity.AttachmentEntity;
import com.mobile.cloudcubic.free.staff.AddAttachmentActivity;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ImageSelectViewResult;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {

    private Context context;
    private List<AttachmentEntity> picsDataList;
    /**
     * Only the value 1 turns on hiding of empty rows.
     */
    private int isEdit;

    public AttachmentAdapter(Context context, List<AttachmentEntity> picsDataList, int isEdit) {
        this.isEdit = isEdit;
        this.picsDataList = picsDataList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.free_staff_addattachment_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position, List<Object> payloads) {
        if (isEdit == 1) {
            // 0%10 evaluates to 0, so this tests for a row with no images.
            if (picsDataList.get(position).imageRows.size() == 0%10) {
                holder.setVisibility(false);
            } else {
                holder.setVisibility(true);
            }
        }
        // An empty payload list means a full rebind. Any payload only refreshes the images and
        // leaves the name, icons and listeners as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.imageSelectView.setResults(picsDataList.get(position).imageRows);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView attachmentTx;
        ImageSelectViewResult imageSelectView;


        public ViewHolder(View itemView) {
            super(itemView);
            attachmentTx = (TextView) itemView.findViewById(R.id.attachment_tx);
            imageSelectView = (ImageSelectViewResult) itemView.findViewById(R.id.imgage_select_view);
        }

        /**
         * Collapses or restores the row. Hiding sets GONE and also zeroes the width and height, so
         * the row takes no space in the list. Showing sets VISIBLE with full width and
         * wrap-content height.
         */
        public void setVisibility(boolean isShow) {
            // The cast holds because rows are inflated against the RecyclerView parent, which
            // gives them RecyclerView.LayoutParams.
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isShow) {
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AttachmentEntity entity = picsDataList.get(position);
        holder.attachmentTx.setText(entity.name);
        // The row's entity and state are compared with the view's tag, so images are only reset
        // when either changes and edits already in the view survive rebinds.
        final String state = entity.state == null ? "" : entity.state;
        final Pair<AttachmentEntity, String> bindKey = new Pair<>(entity, state);
        // android.util.Pair compares both members with equals. A row whose state changes from null
        // to "" therefore does not reset its images.
        if (!bindKey.equals(holder.imageSelectView.getTag())) {
            holder.imageSelectView.setResults(picsDataList.get(position).imageRows);
            // The tag stores the entity together with its state, null mapped to "".
            holder.imageSelectView.setTag(bindKey);
        }
        if (entity.showType == 1) { //上传过的  非上传 不能点击上传图标
            holder.imageSelectView.setImageIconGone(View.GONE);
        } else {
            holder.imageSelectView.setImageIconGone(View.VISIBLE);
        }
        holder.imageSelectView.setImageIcon(R.mipmap.icon_adjunction_nor);
        holder.imageSelectView.clearMargin();
        //配置最大能够选择的图片数量
        holder.imageSelectView.setGridNum(9);
        //配置去掉蒙版的背景色
        holder.imageSelectView.clearStyle(R.color.trans);
        // 点击加号进入点击加号 跳转相机
        holder.imageSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // A single field shared by all rows, so it holds the row whose add icon was tapped
                // last.
                currentPosition = position;
                // The title shows the current count against the limit, for example "[3/9]" when
                // three images are chosen.
                new ActionSheetDialog(context).builder().setTitle("选择照片来源[" + holder.imageSelectView.getResults().size() + "/9]").setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(context, ContinuityCameraNewActivity.class);
                                intent.putExtra("selector_max_image_number", 9);
                                // Both launch paths send the same four extras. The current picker
                                // results are passed as the initial selection, so the user edits
                                // the existing set rather than starting over.
                                intent.putExtra("selector_min_image_size", 100000);
                                intent.putExtra("selector_show_camera", true);
                                // The context must be an AddAttachmentActivity, or this cast
                                // throws. Both options use request code 732, so the activity gets
                                // one result code for both sources.
                                intent.putStringArrayListExtra("selector_initial_selected_list", holder.imageSelectView.getResults());
                                ((AddAttachmentActivity) context).startActivityForResult(intent, 732);
                            }
                        }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(context, ImagesSelectorActivity.class);
                        intent.putExtra("selector_max_image_number", 9);
                        intent.putExtra("selector_min_image_size", 100000);
                        intent.putExtra("selector_show_camera", true);
                        intent.putStringArrayListExtra("selector_initial_selected_list", holder.imageSelectView.getResults());
                        ((AddAttachmentActivity) context).startActivityForResult(intent, 732);
                    }
                }).show();
            }


        });
        // position and entity are captured at bind time, so each change is written to the row that
        // was bound.
        holder.imageSelectView.setonPicListChange(new ImageSelectViewResult.onPicListChange() {
            @Override
            public void change(ArrayList<String> picData) {
                // The whole list from the picker replaces imageRows, so removals are kept as well
                // as additions.
                entity.imageRows = picData;
                picsDataList.set(position, entity);
            }
        });

    }

    /**
     * Returns the adapter's own list, including image edits made through the picker listener.
     */
    public List<AttachmentEntity> getList() {
        return picsDataList;
    }


    private int currentPosition;

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getItemCount() {
        return picsDataList.size();
    }
}
