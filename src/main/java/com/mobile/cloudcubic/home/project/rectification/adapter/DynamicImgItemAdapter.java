/*
 * Shows image, video and panorama attachments as square thumbnails with file names, and opens an
 * attachment when it is tapped. onBindViewHolder stores the row position as the image view's tag
 * and registers the adapter itself as the click listener, so onClick reads the tag back to find
 * the entry in mList. Panorama entries open a web view activity with their panorama string and
 * share title. Every other entry goes to FileLoaderUtil together with the whole list and its
 * index. Thumbnail size is worked out once per holder from the screen width and dimension
 * resources.
 */
package com.mobile.cloudcubic.home.project.rectification.adapter;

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
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.List;

public class DynamicImgItemAdapter extends RecyclerView.Adapter<DynamicImgItemAdapter.ViewHolder>
        implements View.OnClickListener {

    /**
     * Held by reference, and getItemCount reads its size directly, so it must not be null.
     */
    private List<FileProjectDynamic> mList;
    private LayoutInflater inflater;
    private Activity context;

    public DynamicImgItemAdapter(Activity context, List<FileProjectDynamic> list) {
        this.mList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflated with a null parent, so the XML root's layout params are not applied; the ViewHolder
     * sets the sizes itself.
     */
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item,
                null));
    }

    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // Holders are recycled, so the position tag is set again on every bind; onClick relies on
        // it to look the entry up.
        viewHolder.imageView.setTag(i);
        viewHolder.imageView.setOnClickListener(this);
        ImageFileIconUtils.mImageViewMainIcon(context, mList.get(i).url, viewHolder.imageView, R.drawable.defaultproject);
        // The panorama flag is checked first, so a panorama entry whose url contains ".mp4" still
        // gets the panorama badge. For other entries url must be non-null, since contains is
        // called on it.
        if (mList.get(i).isPanorama == 1) {
            viewHolder.panoramaView.setVisibility(View.VISIBLE);
            viewHolder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else if (mList.get(i).url.contains(".mp4")) {
            viewHolder.panoramaView.setVisibility(View.VISIBLE);
            viewHolder.panoramaView.setBackgroundResource(R.mipmap.icon_video_preview);
        } else {
            viewHolder.panoramaView.setVisibility(View.GONE);
        }
        viewHolder.fileName.setText(mList.get(i).fileName);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public void onClick(View v) {
        // The tag is the Integer boxed from the bound position; the cast unboxes it.
        if (mList.get((int) v.getTag()).isPanorama == 1) {
            context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).
                    putExtra("path", mList.get((int) v.getTag()).panoramaStr).putExtra("title", mList.get((int) v.getTag()).shareTitle));
        } else {
            int tag = (int) v.getTag();
            // Passes the whole list and the tapped index, not just the single entry.
            FileLoaderUtil.getInstance(context).mFindFile(mList, tag, "详情预览");
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView fileName;
        public View panoramaView;

        public ViewHolder(View view) {
            super(view);
            panoramaView = view.findViewById(R.id.panorama_view);
            imageView = view.findViewById(R.id.indiv_img);
            fileName = view.findViewById(R.id.file_name);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int margint = (int) context.getResources().getDimension(R.dimen.grid_left);
            int marginr = (int) context.getResources().getDimension(R.dimen.grid_right);
            int h = (int) context.getResources().getDimension(R.dimen.grid_h);
            int w = (int) context.getResources().getDimension(R.dimen.follow_up_w);
            // The screen width, minus follow_up_w, both side margins and two gaps of grid_h, is
            // split into three equal columns. Example: width 1080, w 60, margins 30 each, h 15
            // gives (1080-60-30-30-30)/3 = 310 px square.
            int imageW = (width - w - margint - marginr - h * 2) / 3;
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(imageW, imageW);
            // The grid_left value is used as the right margin, and the badge below gets the same
            // right margin.
            layout.rightMargin = margint;
            imageView.setLayoutParams(layout);
            // The cast requires the badge's parent to be a RelativeLayout, or it throws
            // ClassCastException.
            RelativeLayout.LayoutParams layoutP = (RelativeLayout.LayoutParams) panoramaView.getLayoutParams();
            layoutP.rightMargin = margint;
            panoramaView.setLayoutParams(layoutP);
        }
    }
}
