/*
 * Shows project files as a three-column grid of square thumbnails with names and a panorama badge.
 * Entries with fileType 1 show a fixed icon, and tapping one opens a chooser of sources for adding
 * photos, files or a panorama. onBindViewHolder stores each position as the image view's tag, and
 * onClick reads that tag back to find the entry. Tapping any other entry offers a preview or
 * panorama preview and, unless setShowDelete(1) was called, a delete request whose response goes
 * to the host Activity. Results of the pickers also return to the host Activity through
 * startActivityForResult.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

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
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.squareup.picasso.Picasso;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class ProgressImgItemAdapter extends RecyclerView.Adapter<ProgressImgItemAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener
{

    private Activity context;
    private List<FileProjectDynamic> mList;
    private LayoutInflater inflater;
    /**
     * cspId and projectId are only forwarded to Make720PanoramaActivity; they stay 0 unless
     * setCspId is called before the tap.
     */
    private int cspId = 0;
    private int projectId = 0;
    /**
     * A value of 1 hides the delete item; 0 or any other value keeps it.
     */
    private int noShowDelete = 0;

    public ProgressImgItemAdapter(Activity context, List<FileProjectDynamic> mList)
    {
        this.mList = mList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCspId(int cspId, int projectId)
    {
        this.cspId = cspId;
        this.projectId = projectId;
    }

    public void setShowDelete(int i)
    {
        this.noShowDelete = i;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(inflater.inflate(R.layout.home_design_details_progressdetails_image_item, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        // The tag is rewritten on every bind, so a recycled view always carries its current
        // position for onClick.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.imageView.setOnLongClickListener(this);
        if ((mList.get(position)).isPanorama == 1) {
            holder.panoramaView.setVisibility(View.VISIBLE);
            holder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else {
            holder.panoramaView.setVisibility(View.GONE);
        }
        holder.fileName.setText((mList.get(position)).fileName);
        // A null url still goes through ImagerLoaderUtil with the defaultproject drawable as
        // placeholder.
        if ((mList.get(position)).url == null)
            ImagerLoaderUtil.getInstance(context).displayMyImage((mList.get(position)).url, holder.imageView, R.drawable.defaultproject);
        else {
            // fileType 1 entries always get the fixed adjunction icon, even when their url is set.
            if ((mList.get(position)).fileType == 1) {
                Picasso.with(context).load(R.mipmap.icon_adjunction_nor).into(holder.imageView);
            } else {
                ImageFileIconUtils.mImageViewMainIcon(context, (mList.get(position)).url, holder.imageView);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        public TextView fileName;
        public View panoramaView;

        public ViewHolder(View parentView)
        {
            super(parentView);
            this.panoramaView = parentView.findViewById(R.id.panorama_view);
            this.imageView = (ImageView) parentView.findViewById(R.id.indiv_img);
            this.fileName = (TextView) parentView.findViewById(R.id.file_name);
            // The cell is a third of what remains after 10dp plus two 5dp gaps; for example, if
            // the width is 1080 and dip2px gives 30 for 10 and 15 for 5, size = (1080 - 30 - 30) /
            // 3 = 340.
            int size = (DynamicView.dynamicWidth(context) - Utils.dip2px(context, 10) - Utils.dip2px(context, 5) * 2) / 3;
            RelativeLayout.LayoutParams cover_Params = new RelativeLayout.LayoutParams(size, size);
            // The right and bottom margins set the 5dp gap between cells that the width formula
            // subtracts.
            cover_Params.rightMargin = Utils.dip2px(context, 5);
            cover_Params.bottomMargin = Utils.dip2px(context, 5);
            this.imageView.setLayoutParams(cover_Params);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The tag must be the Integer set in onBindViewHolder, or this cast fails.
        final int position = (int) v.getTag();
        int fileType = (mList.get(position)).fileType;
        if (fileType == 1) {
            // An entry flagged isDwg shows an alert and returns before any action sheet is built.
            if ((mList.get(position)).isDwg == 1) {
                DialogBox.alert(context, "系统限制了只允许上传dwg格式文件！");
                return;
            }
            ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
            dialog.setTitle("选择的照片或文件").setCancelable(true).setCanceledOnTouchOutside(true);
            dialog.addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent(context, ContinuityCameraNewActivity.class);
                    // The camera and the album picker share request code 732, so the host Activity
                    // receives both results under the same code; only the camera asks for a
                    // watermark.
                    intent.putExtra("selector_max_image_number", 9);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                    intent.putExtra("isWaterMark", 1);
                    context.startActivityForResult(intent, 732);
                }
            });

            dialog.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(context, WaterMarkImagesSelectorActivity.class);
                            intent.putExtra("selector_max_image_number", 9);
                            intent.putExtra("selector_min_image_size", 100000);
                            intent.putExtra("selector_show_camera", true);
                            intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                            context.startActivityForResult(intent, 732);
                        }
                    });
            dialog.addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent intent = new Intent(context, CloudFileManagerActivity.class);
                    intent.putExtra("selectSize", 9);
                    // The file manager uses request code 1, so the host Activity's result handler
                    // must recognise both 732 and 1.
                    context.startActivityForResult(intent, 1);
                }
            });

            // Every path sets color, and string keeps this default label when reading the
            // preference throws.
            String string = "制作720°全景";
            ActionSheetDialog.SheetItemColor color;
            try {
                int Panoramamakecount = SharePreferencesUtils.getBasePreferencesInteger(context, "permission_params_panoramamakecount");
                // For example, a stored count of 3 gives the label with "3" appended in
                // parentheses in blue, while 0 or less switches to the purchase label in orange.
                if (Panoramamakecount > 0) {
                    string = "制作720°全景（剩余" + Panoramamakecount + "次）";
                    color = ActionSheetDialog.SheetItemColor.Blue;
                } else {
                    string = "购买全景次数";
                    color = ActionSheetDialog.SheetItemColor.Orange;
                }
            } catch (Exception e) {
                e.printStackTrace();
                color = ActionSheetDialog.SheetItemColor.Blue;
            }
            // Whatever the label says, tapping this item opens Make720PanoramaActivity with the
            // current cspId and projectId.
            dialog.addSheetItem(string, color, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    context.startActivity(new Intent(context, Make720PanoramaActivity.class)
                            .putExtra("cspId", cspId)
                            .putExtra("projectId", projectId));
                }
            }).show();
        } else {
            ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
            dialog.setTitle("选择的照片或文件").setCancelable(true).setCanceledOnTouchOutside(true);
            // A panorama entry gets a web-view preview of panoramaStr titled by shareTitle in
            // place of the ordinary file preview.
            if ((mList.get(position)).isPanorama == 1) {
                dialog.addSheetItem("全景预览", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class)
                                        .putExtra("path", mList.get(position).panoramaStr)
                                        .putExtra("title", mList.get(position).shareTitle));
                            }
                        });
            } else {
                dialog.addSheetItem("预览", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The preview list is rebuilt at tap time from mList, skipping
                                // every fileType 1 entry.
                                List<FileProjectDynamic> fileList = new ArrayList<>();
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).fileType == 1) continue;
                                    fileList.add(mList.get(i));
                                }
                                FileLoaderUtil.getInstance(context).mFindFile(fileList, position, "文件预览");
                            }
                        });
            }

            // Delete is offered unless setShowDelete was given exactly 1.
            if (noShowDelete != 1) {
                dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The GET request carries the entry's id and the request tag
                                // 20872. The host Activity must implement HttpManagerIn, or this
                                // cast throws ClassCastException, and mList is not changed here.
                                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/designphase/designSchemeHandle.ashx?action=deleteattach&id=" + (mList.get(position)).id, 20872, (HttpManagerIn) context);
                            }
                        });
            }
            dialog.show();
        }
    }


    @Override
    public boolean onLongClick(View v)
    {
        // Returning false leaves the long press unconsumed, so Android can still deliver a click
        // to onClick when the finger is released.
        int position = (int) v.getTag();
        int fileType = (mList.get(position)).fileType;
        return false;
    }

}
