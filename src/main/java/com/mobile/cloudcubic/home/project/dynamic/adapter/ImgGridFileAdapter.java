/*
 * Lays out attachment thumbnails in a grid, one cell per FileProjectDynamic, each sized to a third
 * of the available screen width. getView tags each image with its position and sets the adapter as
 * its click listener. onClick then reads that tag back and either opens a panorama page or hands
 * the whole list to FileLoaderUtil for preview. A small overlay icon marks panoramas and .mp4
 * files, and a file-name label appears only when a name is present.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;

public class ImgGridFileAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FileProjectDynamic> imageRows;//图片资源

    /**
     * Set only by the three-argument constructor; it stays 0 otherwise, and a value of 1 makes
     * cells wider by 30dp of extra width split over three columns.
     */
    private int isFollow;//是否是跟进留言

    public ImgGridFileAdapter(Context context, ArrayList<FileProjectDynamic> imageRows) {
        this.context = context;
        this.imageRows = imageRows;
        inflater = LayoutInflater.from(context);
    }

    public ImgGridFileAdapter(Context context, ArrayList<FileProjectDynamic> imageRows, int isFollow) {
        this.context = context;
        this.imageRows = imageRows;
        this.isFollow = isFollow;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getItemId return null and 0, so callers must
        // read the list directly.
        return imageRows == null ? 0 : imageRows.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null);
            viewHolder = new ViewHolder();

            viewHolder.panoramaView = view.findViewById(R.id.panorama_view);
            viewHolder.imageView = (ImageActi) view.findViewById(R.id.indiv1_img);
            viewHolder.fileName = view.findViewById(R.id.file_name);
            // Cell size is computed only when a view is first inflated. Recycled views keep it,
            // which holds because isFollow is fixed for the adapter's life.
            int width = context.getResources().getDisplayMetrics().widthPixels;//屏幕宽
            int height = context.getResources().getDisplayMetrics().heightPixels;//屏幕高
            Log.i("TAG", height + "屏幕的宽高:" + width);
            int grid_left = (int) context.getResources().getDimension(R.dimen.grid_left);
            int grid_right = (int) context.getResources().getDimension(R.dimen.grid_right);
            int grid_h = (int) context.getResources().getDimension(R.dimen.grid_h);
            int follow_up_w = (int) context.getResources().getDimension(R.dimen.follow_up_w);
            if (isFollow == 1) {
                // Worked example: a 1080px screen, follow_up_w 100, grid_left and grid_right 20
                // each, grid_h 10, and 30dp = 90px give (1080 + 90 - 100 - 20 - 20 - 20) / 3 =
                // 336px square. Integer division drops any remainder.
                int new_width = (width + Utils.dp2px(context, 30) - follow_up_w - grid_left - grid_right - grid_h * 2) / 3;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new_width, new_width);
                viewHolder.imageView.setLayoutParams(layoutParams);
            } else {
                // Same formula without the 30dp bonus; with the numbers above this gives (1080 -
                // 160) / 3 = 306px.
                int new_width = (width - follow_up_w - grid_left - grid_right - grid_h * 2) / 3;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new_width, new_width);
                viewHolder.imageView.setLayoutParams(layoutParams);
            }


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Made visible on each bind so a recycled cell always shows its image.
        viewHolder.imageView.setVisibility(View.VISIBLE);
        ImageFileIconUtils.mImageViewMainIcon(context, imageRows.get(position).url, viewHolder.imageView, R.drawable.defaultproject);

        // The position tag is how onClick finds the tapped entry, so it must be reset on every
        // bind.
        viewHolder.imageView.setTag(position);
        viewHolder.imageView.setOnClickListener(this);

        // The panorama flag is checked first, so a panorama entry gets the panorama icon even if
        // its URL also contains ".mp4". Any other entry hides the overlay.
        if (imageRows.get(position).isPanorama == 1) {
            viewHolder.panoramaView.setVisibility(View.VISIBLE);
            viewHolder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else if (imageRows.get(position).url.contains(".mp4")) {
            viewHolder.panoramaView.setVisibility(View.VISIBLE);
            viewHolder.panoramaView.setBackgroundResource(R.mipmap.icon_video_preview);
        } else {
            viewHolder.panoramaView.setVisibility(View.GONE);
        }
        // An empty or null file name hides the label, so recycled cells never show an old name.
        if (TextUtils.isEmpty(imageRows.get(position).fileName)) {
            viewHolder.fileName.setVisibility(View.GONE);
        } else {
            viewHolder.fileName.setVisibility(View.VISIBLE);
            viewHolder.fileName.setText(imageRows.get(position).fileName);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Panoramas open Make720FindWebViewNewActivity with the entry's panoramaStr as "path" and
        // shareTitle as "title".
        if (imageRows.get((Integer) v.getTag()).isPanorama == 1) {
            context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("path", imageRows.get((Integer) v.getTag()).panoramaStr).putExtra("title", imageRows.get((Integer) v.getTag()).shareTitle));
        } else {
            //查看图片
            int position = (Integer) v.getTag();
            // Other files pass the full list plus the tapped position, so the preview can start at
            // that item and page through the rest.
            FileLoaderUtil.getInstance(context).mFindFile(imageRows,position,"详情预览");
        }
    }

    class ViewHolder {
        public View panoramaView;//全景图标
        public ImageActi imageView;//近实景图片
        public TextView fileName;//文件名称

    }

}
