/*
 * Lists up to nine image files by path in a RecyclerView. On each full bind it decodes the file
 * from disk with down-sampling, numbers the item from 1 and hides its progress badge. Taps and
 * long taps pass the position to the listener set by addItemClickListener. A bind with a payload
 * updates only the badge from an int percent: 100 marks it done, -1 hides it, and any other value
 * shows the percent with a frame animation. anim, set and currentPosition are shared across items,
 * so one running animation is tracked at a time.
 */
package com.mobile.cloudcubic.home.scanup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;

import java.io.File;
import java.util.List;

public class CameraPicAdapter2 extends RecyclerView.Adapter<CameraPicAdapter2.PicViewHolder> {
    private List<String> bitmapList;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Set through addItemClickListener; the click handlers call it without checking it first.
     */
    private IPicItemClickListener iPicItemClickListener;
    private AnimationDrawable anim;//图片动画
    private boolean set = true;//控制动画播放
    private int currentPosition;//记录当前显示动画view的位置

    public CameraPicAdapter2(Context context, List<String> bitmapList) {
        this.bitmapList = bitmapList;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicViewHolder(layoutInflater.inflate(R.layout.home_scanup_pic_item, null));
    }

    @Override
    public void onBindViewHolder(final PicViewHolder holder, final int position) {
        // Decoding runs on the UI thread at each full bind; a missing file gives a null bitmap,
        // which clears the image.
        Bitmap bitmap = getBitmap(bitmapList.get(position));
        holder.imageView.setImageBitmap(bitmap);
        holder.numberTv.setText((position + 1) + "");
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iPicItemClickListener.click(position);
            }
        });

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so no click follows it.
                iPicItemClickListener.longClick(position);
                return true;
            }
        });

        // Resetting the badge here keeps a recycled view from showing the progress of an earlier
        // item.
        holder.progressTv.setVisibility(View.GONE);
        holder.progressTv.setBackgroundDrawable(null);
    }

    /**
     * Picks inSampleSize from the file length, at least 2, and decodes once with it.
     */
    private Bitmap getBitmap(String address) {
        Bitmap bitmap = null;
        int b = 2;
        File file = new File(address);
        if (file.exists()) {
            // Example: 1,048,575 bytes gives 5.0 + 0.5, truncated to 5. A 250,000-byte file gives
            // 1.69, truncated to 1, and Math.max lifts it back to 2. The decoder rounds the factor
            // down to a power of two.
            if (file.length() > 209715) {
                b = Math.max(b, (int) (file.length() / 209715.0 + 0.5));
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = b;
            bitmap = BitmapFactory.decodeFile(address, options);
        }
        return bitmap;
    }


    @Override
    public void onBindViewHolder(PicViewHolder holder, int position,
                                 List<Object> payloads) {
        /*
         * payloads集合中存放的刷新参数,即你刷新item时传递进来的payload
         */
        if (payloads.isEmpty()) {   //避免刷新其他界面时此界面会同时闪烁
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, as an Integer percent.
            int progress = (int) payloads.get(0); //取出传入的值 根据数值确定需要刷新的操作
            if (progress == 100) {
                holder.progressTv.setVisibility(View.VISIBLE);
                holder.progressTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_00000));
                holder.progressTv.setText("完成");
                set = true;
                if (anim != null) anim.stop();
            } else if (progress == -1) {
                holder.progressTv.setVisibility(View.GONE);
                holder.progressTv.setBackgroundDrawable(null);
                set = true;
                if (anim != null) anim.stop();
            } else {
                holder.progressTv.setText(progress + "%");
                // Starts the animation only on the first percent, a new position or a hidden badge.
                if (set || currentPosition != position || holder.progressTv.getVisibility() != View.VISIBLE) {
                    holder.progressTv.setVisibility(View.VISIBLE);
                    holder.progressTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_anim));//这2句代码缺一不可
                    // The background is read back as an AnimationDrawable and kept in anim so a
                    // 100 or -1 payload can stop it.
                    anim = (AnimationDrawable) holder.progressTv.getBackground();
                    anim.start();
                    set = false;
                    currentPosition = position;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (bitmapList != null) {
            //最多显示9张
            if (bitmapList.size() > 9){
                return 9;
            }
            return bitmapList.size();
        }
        return 0;
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView numberTv, progressTv;

        public PicViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_pics_img);
            numberTv = (TextView) itemView.findViewById(R.id.tv_number);
            progressTv = (TextView) itemView.findViewById(R.id.tv_progress);
        }
    }

    public void addItemClickListener(IPicItemClickListener iPicItemClickListener) {
        this.iPicItemClickListener = iPicItemClickListener;
    }

    public interface IPicItemClickListener {
        void click(int position);

        void longClick(int position);
    }
}
