/*
 * Fills a list with comments, reusing each row's views through a ViewHolder stored as the row's
 * tag. For each row it shows the name and time, turns escaped HTML back into markup and renders it
 * with Html.fromHtml, and shows the avatar or a default head image.
 */
package com.mobile.cloudcubic.event.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.event.entity.CommentModel;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;

/*
 * 互动评论
 */
public class MunicationAdapter extends BaseAdapter {
    private ArrayList<CommentModel> list;
    private LayoutInflater inflater;
    private int resourceId;

    public MunicationAdapter(Context context, ArrayList<CommentModel> list, int resourceId) {
        super();
        this.list = list;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list object and reverses it in place, so the caller sees the reversed
     * order too; the adapter is not notified here.
     */
    public void setdata(ArrayList<CommentModel> arrayList) {
        this.list = arrayList;
        Collections.reverse(list);
    }

    /**
     * Empties the shared list object itself, which also empties the caller's list.
     */
    public void clear() {
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the position, not the CommentModel, so callers cannot get the comment through
     * getItem.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The model is fetched before the view is built, so the position must be inside the
        // current list.
        CommentModel model = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.text_mname = (TextView) convertView.findViewById(R.id.text_mname);
            holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            holder.text_conten = (TextView) convertView.findViewById(R.id.text_conten);
            holder.img_tou = (CircleImageView) convertView.findViewById(R.id.img_tou);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text_mname.setText(model.getshowName());
        holder.text_time.setText(model.getcreateTime());
        // Escaped angle brackets are turned back into tags before Html.fromHtml renders them.
        // Each "&amp;" becomes "&", so "&amp;lt;" ends up as "<" once Html.fromHtml decodes it.
        String addcontent = model.getcommentContent().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        Spanned spanned = Html.fromHtml(addcontent);
        holder.text_conten.setText(spanned);
        // An empty avatar URL shows the bundled default image instead of starting a load; the
        // loader also uses that image as its placeholder.
        if (model.getavatars().equals("")) {
            holder.img_tou.setImageResource(R.drawable.userhead_portrait);
        } else {
            ImagerLoaderUtil.getInstance(holder.img_tou.getContext()).displayMyImage(model.getavatars(), holder.img_tou, R.drawable.userhead_portrait);//显示图片
        }
        return convertView;
    }

    class ViewHolder {
        public TextView text_mname;
        public TextView text_time;
        public TextView text_conten;
        public CircleImageView img_tou;
    }
}
