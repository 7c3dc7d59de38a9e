/*
 * Binds a list of AnalysisList entries to rows that show an icon, a badge text and a content text,
 * reusing row views through a ViewHolder stored in each view's tag.
 */
package com.mobile.cloudcubic.home.board;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.io.Serializable;
import java.util.ArrayList;

public class AnalysisAdapter extends BaseAdapter{

    private ArrayList<AnalysisList> analysis = new ArrayList<>();

    /**
     * The given list is used directly and replaces the empty default; the context argument is not
     * kept.
     */
    public AnalysisAdapter(Context context, ArrayList<AnalysisList> analyse){
        this.analysis = analyse;
    }

    @Override
    public int getCount() {
        return analysis.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the AnalysisList at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        AnalysisList analysislist = analysis.get(position);
        // Rows are inflated only when there is no view to recycle; recycled rows take their holder
        // back from the tag, and each call sets all three fields again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_board_analysis_item, null);
            holder = new ViewHolder();
            holder.client_img = (ImageView) convertView.findViewById(R.id.client_img);
            holder.strname_client = (TextView) convertView.findViewById(R.id.strname_client);
            holder.strcontent_client = (TextView) convertView.findViewById(R.id.strcontent_client);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.client_img.setImageResource(analysislist.icon);
        holder.strname_client.setText(analysislist.badge);
        holder.strcontent_client.setText(analysislist.content);
        return convertView;
    }
   class ViewHolder implements Serializable {
        ImageView client_img;
        TextView strname_client;
        TextView strcontent_client;
    }
}
