/*
 * Shows an in-memory list of bitmaps in a RecyclerView, each item with a number starting at 1 and
 * a progress badge. A full bind draws a scaled copy of the bitmap, sends click and long-click to
 * the listener set by addItemClickListener, and hides the badge. A bind with a payload reads an
 * int percent and updates only the badge: 100 shows a done badge, -1 hides it, and any other value
 * shows the percent and starts a frame animation. The fields anim, set and currentPosition are
 * shared by all items, so one badge animation is tracked at a time.
 */
package com.mobile.cloudcubic.home.scanup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;

import java.util.List;

public class CameraPicAdapter extends RecyclerView.Adapter<CameraPicAdapter.PicViewHolder> {
    private List<Bitmap> bitmapList;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Set through addItemClickListener; the click handlers made in onBindViewHolder call it
     * directly.
     */
    private IPicItemClickListener iPicItemClickListener;
    private AnimationDrawable anim;//图片动画
    /**
     * Stays true until a percent payload starts the animation, and 100 or -1 payloads set it back,
     * so the next percent starts a new animation.
     */
    private boolean set = true;//控制动画播放
    private int currentPosition ;//记录当前显示动画view的位置

    public CameraPicAdapter(Context context, List<Bitmap> bitmapList) {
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
        Bitmap bitmap = bitmapList.get(position);
        // Before the first layout the image view reports 0 for its size, which scaleBitmap handles
        // as a case of its own.
        holder.imageView.setImageBitmap(scaleBitmap(bitmap, holder.imageView.getWidth(), holder.imageView.getHeight()));
        holder.numberTv.setText((position + 1) + "");
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this holder was bound.
                iPicItemClickListener.click(position);
            }
        });

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                iPicItemClickListener.longClick(position);
                // Returning true consumes the long press, so the ordinary click does not also
                // fire.
                return true;
            }
        });

        // A full rebind hides the badge and drops its background, so a recycled view never shows
        // another item's progress.
        holder.progressTv.setVisibility(View.GONE);
        holder.progressTv.setBackgroundDrawable(null);
    }

    /**
     * Returns a half-size copy when the target size is unknown (0), a 70% copy when the source is
     * wider or taller than the target, and otherwise the original. Example: a 1000x800 bitmap in a
     * 600x600 view becomes 700x560.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (width == 0 || height == 0) {
            Matrix scaleMat = new Matrix();
            scaleMat.setScale(0.5f, 0.5f);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMat, true);
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w > width || h > height) {
                Matrix scaleMat = new Matrix();
                scaleMat.setScale(0.7f, 0.7f);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMat, true);
            }
            return bitmap;
        }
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
            // Only the first payload is read, and it must be an Integer percent.
            int  progress = (int) payloads.get(0); //取出传入的值 根据数值确定需要刷新的操作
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
                // Starts the animation only on the first percent, a new position or a hidden badge,
                // so repeated percents keep the running one.
                if (set || currentPosition!=position || holder.progressTv.getVisibility()!=View.VISIBLE){
                    holder.progressTv.setVisibility(View.VISIBLE);
                    holder.progressTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_anim));//这2句代码缺一不可
                    // The drawable is read back from the view after it is set as the background,
                    // and it is kept in anim so a later 100 or -1 payload can stop it.
                    anim = (AnimationDrawable) holder.progressTv.getBackground();
                    anim.start();
                    set=false;
                    currentPosition=position;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        if (bitmapList != null) {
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
