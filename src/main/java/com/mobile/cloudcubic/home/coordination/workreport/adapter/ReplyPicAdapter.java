/*
 * Lists local picture file paths as thumbnails, each with a delete icon that removes its path from
 * the list. Each thumbnail is decoded from disk again on every bind.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;

import java.lang.ref.SoftReference;
import java.util.List;

public class ReplyPicAdapter extends RecyclerView.Adapter<ReplyPicAdapter.PictureHolder> {

    private Context context;
    private List<String> list;
    private LayoutInflater inflater;

    public ReplyPicAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public PictureHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PictureHolder(inflater.inflate(R.layout.home_workreport_daily_reply_pic_item, null));
    }

    @Override
    public void onBindViewHolder(final PictureHolder pictureHolder, final int i) {
        // inSampleSize 2 halves each side, so a 4000x3000 file decodes to 2000x1500. RGB_565
        // stores 2 bytes per pixel instead of 4, so memory drops to an eighth of a full ARGB_8888
        // decode.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        SoftReference<Bitmap> asr = new SoftReference<>(BitmapFactory.decodeFile(list.get(i), options));
        pictureHolder.iv.setImageBitmap(asr.get());
        pictureHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i is the position captured at bind time. The list is the caller's own object, so
                // the removal shows there too, and notifyDataSetChanged rebinds every row so each
                // delete listener gets its new index.
                list.remove(i);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public class PictureHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        ImageView deleteIv;

        public PictureHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            deleteIv = itemView.findViewById(R.id.iv_delete);
        }
    }
}
