/*
 * Binds a list of ImagePath entries to the rows of a BaseAdapter list. Each row loads the entry's
 * image from a fixed base address plus its path and, in the second row shape, also shows the
 * entry's text. The num passed to the constructor picks the shape once for the whole adapter: 1
 * uses only pingfen_img, and 2 uses pingfenbig_img and pinglv_tx. getView inflates a row and tags
 * it with a ViewHolder the first time, then reads the holder back from the tag when the row is
 * recycled, so the same num governs both paths.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

public class PingFenAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;
    /**
     * Only the reference is kept, and getCount and getItem read it on every call, so the caller's
     * later changes to this list show after notifyDataSetChanged.
     */
    private List<ImagePath> path;
    private  int resourceId;
    /**
     * Row shape selector, read by all three switches in getView.
     */
    private int  num;

    /**
     * id is the row layout resource; the layout must contain the view ids
     * that match num, or the lookups in getView return null.
     */
    public PingFenAdapter(Context context, List<ImagePath> strings, int id, int num) {
        this.mContext = context;
        this.path = strings;
        this.num = num;
        this.resourceId = id;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return path.size();
    }

    @Override
    public Object getItem(int position) {
        return path.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the entry when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This local shadows the path field, so from here on path is the single entry for this
        // row.
        ImagePath path=(ImagePath)getItem(position);
        ImageView coherent_img =null;
        TextView textname = null;
        if(convertView==null) {
            convertView=inflater.inflate(resourceId,null);

            // Views are looked up only while inflating, and the holder built here carries them to
            // later reuses of this row view.
            switch (num) {
                case 1: {
                    coherent_img = convertView.findViewById(R.id.pingfen_img);
                    convertView.setTag(new ViewHolder(coherent_img));
                }break;
                case 2:{
                    coherent_img = convertView.findViewById(R.id.pingfenbig_img);
                    textname = convertView.findViewById(R.id.pinglv_tx);
                    convertView.setTag(new ViewHolder(coherent_img,textname));
                }break;
            }
        }else{
            // A recycled row already has its holder in the tag, so no findViewById runs again.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            switch (num) {
                case 1: {
                    coherent_img=viewHolder.coherent_img;
                }break;
                case 2:{
                    coherent_img=viewHolder.coherent_img;
                    textname = viewHolder.textname;
                }break;
            }
        }
        switch (num){
            case 1:{
                // The address is the fixed base with getPath() appended directly, so the path must
                // not start with a slash to avoid a doubled one.
                ImagerLoaderUtil.getInstance(mContext).displayMyImage("http://m.pictures.example/" + path.getPath(), coherent_img, R.drawable.xx3);

            }break;
            case 2:{
                ImagerLoaderUtil.getInstance(mContext).displayMyImage("http://m.pictures.example/" + path.getPath(), coherent_img, R.drawable.xx3);
                // Only shape 2 has a text view, so only this branch sets text.
                textname.setText(path.getText());

            }break;
        }

        return convertView;
    }


    /**
     * Caches the row's views; textname stays null for shape 1, which uses the one-argument
     * constructor.
     */
    class ViewHolder {
        ImageView coherent_img;
        TextView textname;

        public ViewHolder(ImageView mIcon) {
            this.coherent_img = mIcon;
        }
        public ViewHolder(ImageView mIcon,TextView textname) {
            this.coherent_img = mIcon;
            this.textname=textname;
        }
    }
}
