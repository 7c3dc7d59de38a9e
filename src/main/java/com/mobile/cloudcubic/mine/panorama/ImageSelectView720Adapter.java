package com.mobile.cloudcubic.mine.panorama;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.zfdang.multiple_images_selector.utilities.DraweeUtils;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery Adapter
 */
public class ImageSelectView720Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int resourceId;
    /**
     * Kept as the given list rather than a copy, so the cell count follows the caller's list.
     */
    private List<String> photoUrl;
    /**
     * Starts empty, so mp4 entries load by address until setVideoResults is called.
     */
    private ArrayList<FileProjectDynamic> mVideoResults = new ArrayList<>();

    public ImageSelectView720Adapter(Context context, List<String> photoUrl,
                                     int resourceId) {
        this.photoUrl = photoUrl;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return photoUrl.size();
    }

    @Override
    public Object getItem(int position) {
        return photoUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on each call, so no state carries over from a recycled view.
        convertView = inflater.inflate(resourceId, null);
        SimpleDraweeView imageView = convertView
                .findViewById(R.id.gallery_item_img);
        View panorama_view = convertView.findViewById(R.id.panorama_view);
        // The overlay starts hidden and is shown only for a flagged panorama or a matched video.
        panorama_view.setVisibility(View.GONE);
        if (photoUrl.get(position).contains("isPanorama")) {
            // Splits on the literal text |p|a|n|o|r|a|; a well-formed entry has four parts, with
            // part 0 the isPanorama flag and part 1 the image address. Java's split drops trailing
            // empty parts, so an entry whose last part is empty fails the length check and is
            // loaded whole.
            String[] splitUrl = photoUrl.get(position).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
            if (splitUrl.length == 4) {
                if (splitUrl[0].equals("isPanorama")) {
                    panorama_view.setVisibility(View.VISIBLE);
                    panorama_view.setBackgroundResource(R.mipmap.icon_panorama);
                }
                ImageFileIconUtils.mImageViewMainIcon(imageView.getContext(), splitUrl[1], imageView);
            } else {
                ImageFileIconUtils.mImageViewMainIcon(imageView.getContext(), photoUrl.get(position), imageView);
            }
        } else if (photoUrl.get(position).contains(Utils.mIncluteDomain)) {
            ImageFileIconUtils.mImageViewMainIcon(imageView.getContext(), photoUrl.get(position), imageView);
        } else if (photoUrl.get(position).contains("http://")) {
            ImageFileIconUtils.mImageViewMainIcon(imageView.getContext(), photoUrl.get(position), imageView);
        } else if (photoUrl.get(position).contains(".jpg") ||
                photoUrl.get(position).contains(".png") ||
                photoUrl.get(position).contains(".gif") ||
                photoUrl.get(position).contains(".jpeg") ||
                photoUrl.get(position).contains(".JPG") ||
                photoUrl.get(position).contains(".PNG") ||
                photoUrl.get(position).contains(".HEIC")) {
            // Treated as a local path; a missing file shows the default_image drawable instead.
            File file = new File(photoUrl.get(position));
            DraweeUtils.showThumb(file.exists() ? Uri.fromFile(file) : FileUtils.getUriByResId(R.drawable.default_image),
                    imageView);
        } else if (photoUrl.get(position).contains(".mp4")) {
            // An mp4 is shown as a local thumbnail only when setVideoResults has supplied a
            // matching url; otherwise the address itself is loaded.
            if (mVideoResults.size() > 0) {
                boolean matched = false;
                for (int i = 0; i < mVideoResults.size(); i++) {
                    // Matching is by exact url equality, and the first match's local path is shown
                    // with the video overlay.
                    if (photoUrl.get(position).equals(mVideoResults.get(i).url)) {
                        File file = new File(mVideoResults.get(i).path);
                        DraweeUtils.showThumb(file.exists() ? Uri.fromFile(file) :
                                        FileUtils.getUriByResId(R.drawable.default_image),
                                imageView);
                        panorama_view.setVisibility(View.VISIBLE);
                        panorama_view.setBackgroundResource(R.mipmap.icon_video_preview);
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    ImageFileIconUtils.mImageViewMainIcon(imageView.getContext(), photoUrl.get(position), imageView);
                }
            } else {
                ImageFileIconUtils.mImageViewMainIcon(imageView.getContext(), photoUrl.get(position), imageView);
            }
        } else {
            ImageFileIconUtils.mImageViewMainIcon(imageView.getContext(), photoUrl.get(position), imageView);
        }
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView gallery_item_img;
    }

    public void setVideoResults(ArrayList<FileProjectDynamic> videoResults) {
        mVideoResults = videoResults;
    }
}
