/*
 * Shows bid attachment groups in a RecyclerView. Each row has a name and a grid of up to nine
 * images. Tapping a row's camera icon records its position in currentPosition and opens a sheet.
 * The sheet launches either continuous capture or a gallery picker from the hosting
 * AddAttachmentActivity with request code 732, seeded with the row's current images, and
 * getCurrentPosition tells a caller which row asked. Edits made in a grid are written back into
 * that entity's imageRows, and getList exposes the same list. In view mode (isEdit 1), rows
 * without images collapse.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.content.Context;
import android.content.Intent;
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

/**
 * @Description 投标附件Adapter
 */

public class BidAttachmentAdapter extends RecyclerView.Adapter<BidAttachmentAdapter.ViewHolder> {

    /**
     * Holds the name text and the image grid of one attachment row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView attachmentTx;
        ImageSelectViewResult imageSelectView;

        public ViewHolder(View view) {
            super(view);
            attachmentTx = view.findViewById(R.id.attachment_tx);
            imageSelectView = view.findViewById(R.id.imgage_select_view);
        }

        /**
         * GONE alone would not free the slot, so hiding also sets width and height to 0. Showing
         * restores MATCH_PARENT by WRAP_CONTENT, and the params are applied again so the change
         * takes effect.
         */
        public void setVisibility(boolean isVisible) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    private List<AttachmentEntity> picsDataList;
    private Context context;
    private int isEdit;//0 添加/修改 1查看

    /**
     * The context must be an AddAttachmentActivity, because both picker actions cast it to start
     * activities for a result.
     */
    public BidAttachmentAdapter(Context con, List<AttachmentEntity> cdlist, int isEdit) {
        this.isEdit = isEdit;
        this.picsDataList = cdlist;
        this.context = con;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attach false gives the root RecyclerView.LayoutParams,
        // which setVisibility casts to.
        View view =
                LayoutInflater.from(context).inflate(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_attachment_item, parent
                        , false);
        return new ViewHolder(view);
    }

    /**
     * 刷新过来显隐
     *
     * @param holder
     * @param position
     * @param payloads
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Runs before the payload check, so both full and partial refreshes update the collapse
        // state.
        if (isEdit == 1){
            if (picsDataList.get(position).imageRows.size() == 0){//隐藏
                holder.setVisibility(false);
            }else{
                holder.setVisibility(true);
            }
        }
        // With an empty payload list the full bind runs. A non-empty list, from a notify call with
        // a payload, only reloads the grid's images.
        if (payloads.isEmpty()) {//为空时走的刷新
            onBindViewHolder(holder, position);
        } else {
            holder.imageSelectView.setResults(picsDataList.get(position).imageRows);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AttachmentEntity entity = picsDataList.get(position);
        holder.attachmentTx.setText(entity.name);

        // The grid is reloaded only when the state differs from the one tagged at the last reload.
        // For example, with tag "a", rebinding with state "a" keeps the user's current picks,
        // while state "b" reloads imageRows. A null state compares as "", and since a null tag
        // also reads as "", it causes no repeat reload.
        String newState = entity.state == null ? "" : entity.state;
        Object oldState = holder.imageSelectView.getTag() != null ? holder.imageSelectView.getTag() : "";
        if (!newState.equals(oldState)) {
            holder.imageSelectView.setResults(picsDataList.get(position).imageRows);
            holder.imageSelectView.setTag(entity.state);
        }
        // A showType of 1 hides the add icon; any other value shows it.
        if (entity.showType == 1){//查看
            holder.imageSelectView.setImageIconGone(View.GONE);
        }else{
            holder.imageSelectView.setImageIconGone(View.VISIBLE);
        }
        holder.imageSelectView.setImageIcon(R.mipmap.icon_adjunction_nor);
        holder.imageSelectView.clearMargin();
        // Nine matches the selector_max_image_number passed to both pickers.
        holder.imageSelectView.setGridNum(9);
        holder.imageSelectView.clearStyle(R.color.trans);
        holder.imageSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {//选择照片
                // Recorded before the sheet opens, so it holds the last row whose camera icon was
                // tapped.
                currentPosition = position;
                new ActionSheetDialog(context).builder().setTitle("选择照片来源[" + holder.imageSelectView.getResults().size() + "/9]")
                        .setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent imageIntent = new Intent(context, ContinuityCameraNewActivity.class);
                                        // Passes the picker its limits and the grid's current
                                        // results, so existing picks start selected.
                                        imageIntent.putExtra("selector_max_image_number", 9);
                                        imageIntent.putExtra("selector_min_image_size", 100000);
                                        imageIntent.putExtra("selector_show_camera", true);
                                        imageIntent.putStringArrayListExtra("selector_initial_selected_list",
                                                holder.imageSelectView.getResults());
                                        ((AddAttachmentActivity) context).startActivityForResult(imageIntent,
                                                732);
                                    }
                                }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent imageIntent = new Intent(context, ImagesSelectorActivity.class);
                                imageIntent.putExtra("selector_max_image_number", 9);
                                imageIntent.putExtra("selector_min_image_size", 100000);
                                imageIntent.putExtra("selector_show_camera", true);
                                imageIntent.putStringArrayListExtra("selector_initial_selected_list",
                                        holder.imageSelectView.getResults());
                                ((AddAttachmentActivity) context).startActivityForResult(imageIntent,
                                        732);
                            }
                        }).show();
            }
        });
        // Copies grid changes into the entity and sets it back at the position captured when the
        // row was bound.
        holder.imageSelectView.setonPicListChange(new ImageSelectViewResult.onPicListChange() {
            @Override
            public void change(ArrayList<String> imageRows) {
                entity.imageRows = imageRows;
                picsDataList.set(position, entity);
            }
        });
    }

    /**
     * Returns the live list that the grid listeners write into, not a copy.
     */
    public List<AttachmentEntity> getList() {
        return picsDataList;
    }

    @Override
    public int getItemCount() {
        return picsDataList.size();
    }

    /**
     * Stays 0 until a camera icon has been tapped.
     */
    private int currentPosition;

    public int getCurrentPosition() {
        return currentPosition;
    }

}
