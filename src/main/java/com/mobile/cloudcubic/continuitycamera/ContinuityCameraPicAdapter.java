package com.mobile.cloudcubic.continuitycamera;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.zfdang.multiple_images_selector.utilities.DraweeUtils;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.util.List;

public class ContinuityCameraPicAdapter extends RecyclerView.Adapter<ContinuityCameraPicAdapter.PicViewHolder>{
   
    /** LayoutInflater */
    private LayoutInflater layoutInflater;
    /** 图片地址集 */
    private List<String> photoUrl;
    /** IPicItemClickListener */
    private ConIPicItemClickListener iPicItemClickListener;
    private Context context;
    /**
     * 点击事件接口
     */
    public interface ConIPicItemClickListener {
        void click(int position);

        void longClick(int position);
    }

    public ContinuityCameraPicAdapter(Context context, List<String> list) {
        photoUrl = list;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.continuitycamera_continutitycamera_pic_item, null);
        return new PicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PicViewHolder holder, final int position) {
        //网络图片
        if (photoUrl.get(position).contains(Utils.mIncluteDomain)) {
            ImagerLoaderUtil.getInstance(holder.imageView.getContext()).displayMyImage(photoUrl.get(position), holder.imageView, R.drawable.default_image);
        }else if (photoUrl.get(position).contains("http://")){
            ImagerLoaderUtil.getInstance(holder.imageView.getContext()).displayMyImage(photoUrl.get(position), holder.imageView, R.drawable.default_image);
        }else {
            // A string that matched neither remote test is treated as a local file path; if no
            // file exists there, the bundled default_image resource is shown instead, so a stale
            // path gives a placeholder rather than a blank cell.
            File file = new File(photoUrl.get(position));
            Uri uri;
            if (file.exists()) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileUtils.getUriByResId(R.drawable.default_image);
            }
            DraweeUtils.showThumb(uri, holder.imageView);
        }


        // Labels are 1-based: position 0 shows "1" and position 4 shows "5".
        holder.numberTv.setText((position + 1) + "");

        //点击
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (iPicItemClickListener != null) {
                    iPicItemClickListener.click(position);
                }
            }
        });

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (iPicItemClickListener != null) {
                    iPicItemClickListener.longClick(position);
                }
                // Returning true consumes the long press, so a plain click is not also delivered
                // for the same gesture.
                return true;
            }
        });

        // On every bind the progress label is hidden and its background is cleared.
        holder.progressTv.setVisibility(View.GONE);
        holder.progressTv.setBackgroundDrawable(null);
    }

    @Override
    public int getItemCount() {
        return photoUrl == null ? 0 : photoUrl.size();
    }

    public void addItemClickListener(ConIPicItemClickListener iPicItemClickListener){
        this.iPicItemClickListener = iPicItemClickListener;
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView imageView;
        private TextView numberTv;
        private TextView progressTv;

        public PicViewHolder(View itemView) {
            super(itemView);
            this.imageView = (SimpleDraweeView) itemView.findViewById(R.id.gallery_item_img);
            this.numberTv = (TextView) itemView.findViewById(R.id.tv_number);
            this.progressTv = (TextView) itemView.findViewById(R.id.tv_progress);
        }
    }
}
