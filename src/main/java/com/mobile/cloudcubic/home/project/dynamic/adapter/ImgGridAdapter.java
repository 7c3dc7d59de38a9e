/*
 * Shows a list of picture items as a grid of square thumbnails, three to a row, and opens the
 * tapped item. getView builds each cell once and sizes its image from the screen width and
 * dimension resources, with isFollow choosing the formula. On every bind it loads the image, adds
 * a panorama or video badge and shows the title when there is one. The position stored as the
 * image's tag is read back in onClick, which either starts the panorama web view or passes the
 * whole list to FileLoaderUtil with the tapped index.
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
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.List;

/***
 * 图片1*1适配器
 *
 */
public class ImgGridAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<PicsItems> imageRows;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Fixed at construction and read only when a cell is first inflated: 1 adds 30dp to the width
     * used for sizing. The two-argument constructor leaves it at 0.
     */
    private int isFollow; // 0：不是项目跟进,1:项目跟进

    public ImgGridAdapter(Context context, ArrayList<PicsItems> imageRows) {
        this.context = context;
        this.imageRows = imageRows;
        inflater = LayoutInflater.from(context);
    }

    public ImgGridAdapter(Context context, ArrayList<PicsItems> imageRows, int isFollow) {
        this.context = context;
        this.imageRows = imageRows;
        this.isFollow = isFollow;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of failing.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null);
            mHolder = new ViewHolder();
            mHolder.panoramaView = convertView.findViewById(R.id.panorama_view);
            mHolder.imageView = (ImageActi) convertView.findViewById(R.id.indiv1_img);
            mHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            // Sizing happens only here, on first inflation, so recycled cells keep their size;
            // that holds because isFollow never changes after construction.
            int w = context.getResources().getDisplayMetrics().widthPixels;
            int h = context.getResources().getDisplayMetrics().heightPixels;
            Log.i("TAG", h + "屏幕的宽高:" + w);
            int leftW = (int) context.getResources().getDimension(R.dimen.grid_left);
            int rightW = (int) context.getResources().getDimension(R.dimen.grid_right);
            int middleW = (int) context.getResources().getDimension(R.dimen.grid_h);
            int followUpw = (int) context.getResources().getDimension(R.dimen.follow_up_w);

            if (isFollow == 1) {
                // For example, with a width of 1080, followUpw 100, leftW and rightW 20 each and
                // middleW 10, the normal branch gives 1080-100-20-20-20 = 920 and a side of 306.
                // In follow mode, 30dp (90px at density 3) raises that to 1010 and a side of 336.
                int imgGrid = w + Utils.dp2px(context, 30) - followUpw - leftW - rightW - (middleW * 2);
                // Integer division drops the remainder, so a few pixels of the row may be left
                // unused.
                int imgW = imgGrid / 3;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgW, imgW);
                mHolder.imageView.setLayoutParams(layoutParams);
            } else {
                int imgGrid = w - followUpw - leftW - rightW - (middleW * 2);
                int imgW = imgGrid / 3;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgW, imgW);
                mHolder.imageView.setLayoutParams(layoutParams);
            }
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.imageView.setVisibility(View.VISIBLE);
        // Runs on every bind, so a recycled cell never keeps the previous item's image.
        ImageFileIconUtils.mImageViewMainIcon(context, imageRows.get(position).getImg_url(), mHolder.imageView, R.drawable.defaultproject);
        // The position is the link to onClick: it indexes imageRows there. The listener is the
        // adapter itself, shared by all cells.
        mHolder.imageView.setTag(position);
        mHolder.imageView.setOnClickListener(this);
        // A panorama flag takes priority over the video check. Setting the badge to GONE in the
        // last branch clears a badge left on a recycled cell.
        if (imageRows.get(position).isPanorama == 1) {
            mHolder.panoramaView.setVisibility(View.VISIBLE);
            mHolder.panoramaView.setBackgroundResource(R.mipmap.icon_panorama);
        } else if (imageRows.get(position).getImg_url().contains(".mp4")) {
            mHolder.panoramaView.setVisibility(View.VISIBLE);
            mHolder.panoramaView.setBackgroundResource(R.mipmap.icon_video_preview);
        } else {
            mHolder.panoramaView.setVisibility(View.GONE);
        }
        //是否显示图片名称
        if (TextUtils.isEmpty(imageRows.get(position).getTitle())) {
            mHolder.fileName.setVisibility(View.GONE);
        } else {
            mHolder.fileName.setVisibility(View.VISIBLE);
            mHolder.fileName.setText(imageRows.get(position).getTitle());
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads the position tag set in getView, so the item must still be at that index in
        // imageRows.
        if (imageRows.get((Integer) v.getTag()).isPanorama == 1) {
            context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class)
                    .putExtra("path", imageRows.get((Integer) v.getTag()).panoramaStr)
                    .putExtra("title", imageRows.get((Integer) v.getTag()).shareTitle));
        } else {
            int tag = (Integer) v.getTag();
            List<FileProjectDynamic> list = new ArrayList<>();
            FileProjectDynamic dynamic = null;
            // Every item, panorama ones included, is copied in order. This keeps the tapped
            // position a valid index into the new list.
            for (int i = 0; i < imageRows.size(); i++) {
                dynamic = new FileProjectDynamic();
                dynamic.url = imageRows.get(i).getImg_url();
                dynamic.fileName = imageRows.get(i).getTitle();
                list.add(dynamic);
            }
            // The tapped index lets the viewer open at that file, with the rest of the list
            // reachable from it.
            FileLoaderUtil.getInstance(context).mFindFile(list, tag, "详情预览");

        }
    }

    class ViewHolder {
        public View panoramaView;
        public ImageActi imageView;
        public TextView fileName;
    }
}
