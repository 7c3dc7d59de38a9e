/*
 * Binds a list of strings to picture rows in a RecyclerView. Each row shows the bundled banner01
 * drawable rather than anything taken from the string at its position. The list size only decides
 * the layout: exactly one item uses the single-image view, and any other count uses the regular
 * image view. Each row's holder looks up both image views once, and binding toggles which one is
 * visible.
 */
package com.mobile.cloudcubic.free.information.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;

import java.util.ArrayList;

/**
 * 图片
 */
public class InformationPicAdapter extends RecyclerView.Adapter<InformationPicAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> list;

    public InformationPicAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.free_information_news_message_fragment_pic_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Both branches set both visibilities because holders are reused across positions.
        if(list.size()==1){
            viewHolder.imageIv.setVisibility(View.GONE);
            viewHolder.imageSingleIv.setVisibility(View.VISIBLE);
            viewHolder.imageSingleIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.banner01));
        }else{
            viewHolder.imageIv.setVisibility(View.VISIBLE);
            viewHolder.imageSingleIv.setVisibility(View.GONE);
            viewHolder.imageIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.banner01));
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageIv,imageSingleIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageIv = itemView.findViewById(R.id.iv_image);
            imageSingleIv = itemView.findViewById(R.id.iv_image_single);
        }
    }
}
