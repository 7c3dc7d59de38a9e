package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.DraweeUtils;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 附件图片列表 item Adapter
 */
public class BidMakeImgItemAdapter extends RecyclerView.Adapter<BidMakeImgItemAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    private List<FileProjectDynamic> mList;
    private LayoutInflater inflater;
    /**
     * Held as an Activity because startActivityForResult and overridePendingTransition are called
     * on it.
     */
    private Activity context;
    /**
     * Optional; delete taps are ignored while it is null.
     */
    private ImgDelete imgDelete;

    class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView imageView;
        public View delView;

        public ViewHolder(View itemView) {
            super(itemView);
            delView = itemView.findViewById(R.id.delete_img_simple);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.img_simple);
            // The side length is the screen width, less 10dp and a further 2×10dp, split into
            // three. For example, a 1080px screen at 3x density gives (1080 - 30 - 60) / 3 =
            // 330px.
            int widths = (DynamicView.dynamicWidth(context) - (Utils.dip2px(context, 10)) - Utils.dip2px(context, 10) * 2) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widths, widths);
            // Each square has 10dp right, top and bottom margins and no left margin.
            params.rightMargin = Utils.dip2px(context, 10);
            params.topMargin = Utils.dip2px(context, 10);
            params.bottomMargin = Utils.dip2px(context, 10);
            imageView.setLayoutParams(params);
        }
    }

    public BidMakeImgItemAdapter(Activity context, List<FileProjectDynamic> mlist) {
        this.mList = mlist;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder myViewHolder = new ViewHolder(inflater.inflate(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_file_item, null));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both clickable views carry the position as their tag, which onClick reads back.
        holder.imageView.setTag(position);
        holder.imageView.setOnClickListener(this);
        holder.imageView.setOnLongClickListener(this);

        holder.delView.setTag(position);
        holder.delView.setOnClickListener(this);

        // fileType 1 shows the fixed add icon from a local resource URI and hides the badge. Every
        // other entry shows the badge and its own image.
        if (mList.get(position).fileType == 1) {
            holder.delView.setVisibility(View.GONE);
            holder.imageView.setImageURI(new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(R.mipmap.icon_adjunction_n))
                    .build());
        } else {
            holder.delView.setVisibility(View.VISIBLE);
            // Both URL branches use the same loader. Anything matching neither is treated as a
            // file path.
            if (mList.get(position).url.contains(Utils.mIncluteDomain)) {//本域名下的图片
                ImageFileIconUtils.mImageViewMainIcon(holder.imageView.getContext(), mList.get(position).url, holder.imageView);
            } else if (mList.get(position).url.contains("http://") || mList.get(position).url.contains("https://")) {//网络图片
                ImageFileIconUtils.mImageViewMainIcon(holder.imageView.getContext(), mList.get(position).url, holder.imageView);
            } else {//本地文件
                File file = new File(mList.get(position).url);
                Uri uri;
                // A missing local file falls back to R.drawable.default_image, so a recycled
                // holder does not keep its previous thumbnail.
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                } else {
                    uri = FileUtils.getUriByResId(R.drawable.default_image);
                }
                DraweeUtils.showThumb(uri, holder.imageView);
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

    @Override
    public void onClick(View v) {
        // Every view given this listener is tagged with its position in onBindViewHolder, which is
        // what this cast relies on.
        final int parentPosition = (int) v.getTag();
        if (v.getId() == R.id.delete_img_simple) {
            if (imgDelete != null) {
                imgDelete.onDelete(parentPosition);
            }
        } else {
            if (mList.get(parentPosition).fileType == 1) {// 点击添加图片，跳转选图片
                Intent intent = new Intent(context, ImagesSelectorActivity.class);
                // The picker limit is nine minus (entries - 1), floored at zero. For example, 4
                // entries allow 9 - 3 = 6, and 11 entries give -1, which is clamped to 0.
                int max = (9 - (mList.size() - 1)) < 0 ? 0 : (9 - (mList.size() - 1));
                intent.putExtra("selector_max_image_number", max);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // default image list
                ArrayList<String> mSelected = new ArrayList<String>();
                // An empty initial selection is passed, so the picker starts with nothing ticked.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelected);
                // The picked images come back to the hosting Activity's onActivityResult under
                // request code 732.
                context.startActivityForResult(intent, 732);
            } else {//点击有图片的地方
                ActionSheetDialog dialog = new ActionSheetDialog(context).builder();
                dialog.setTitle("选择的照片或文件").setCancelable(true).setCanceledOnTouchOutside(true);
                // isPanorama 1 offers only the panorama view, with panoramaStr as the path. Other
                // entries offer only a PhotoViewActivity preview.
                if (mList.get(parentPosition).isPanorama == 1) {
                    dialog.addSheetItem("全景预览", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent videoIntent = new Intent(context, Make720FindWebViewNewActivity.class);
                                    videoIntent.putExtra("title", "全景预览");
                                    videoIntent.putExtra("path", mList.get(parentPosition).panoramaStr);
                                    context.startActivity(videoIntent);
                                }
                            })
                            .show();
                } else {
                    dialog.addSheetItem("预览", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // A one-item list opened at position 0 makes the viewer show just this
                            // image.
                            List<PicsItems> mlist = new ArrayList<>();
                            PicsItems items = new PicsItems();
                            items.setImg_url(mList.get(parentPosition).url);
                            mlist.add(items);
                            Intent intent = new Intent(context, PhotoViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 0);
                            bundle.putString("title", "预览");
                            intent.putExtra("data", bundle);
                            intent.putExtra("img_data", (Serializable) mlist); //图片组 可以多张图片
                            context.startActivity(intent);
                            // Passing 0 for both animations opens the viewer with no transition.
                            context.overridePendingTransition(0, 0);
                        }
                    }).show();
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int mTag = (int) v.getTag();
        int previewType = mList.get(mTag).fileType;
        return false;
    }

    /**
     * 图片删除回掉
     */
    public interface ImgDelete {
        void onDelete(int position);
    }

    /**
     * 设置删除接口回调
     */
    public void setImgDelete(ImgDelete imgDelete) {
        // Replaces any callback set earlier; passing null stops delete reports.
        this.imgDelete = imgDelete;
    }

}
