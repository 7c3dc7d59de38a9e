/*
 * Binds a list of TemplateNode entries to rows that show a name and a checked or unchecked icon.
 * Taps on each row's subordinate view go to an optional FindTemplateDetails callback, which
 * receives the row position. getView reuses recycled rows through ViewHolder and rewrites the
 * position tag on every bind, and onClick reads that tag back.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.TemplateNode;

import java.util.List;

@SuppressLint("InflateParams")
public class ProgressChoiseTemplateAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;  
    private LayoutInflater mInflater;  
    private List<TemplateNode> mList;
    /**
     * Set through setFindTemplateLis; while it is null, taps on rows are ignored.
     */
    private FindTemplateDetails lis;

    public ProgressChoiseTemplateAdapter(Context mContext, List<TemplateNode> mList) {  
        this.mContext = mContext;  
        this.mList = mList;
        mInflater=LayoutInflater.from(mContext);  
    }  
  
    @Override  
    public int getCount() {  
        return mList.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return null;  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override  
    public View getView(int position, View convertview, ViewGroup parent) {  
        ViewHolder holder;
        // Child views are looked up only when a row is freshly inflated; a recycled row brings its
        // ViewHolder back in its tag.
        if(convertview==null){  
            convertview = mInflater.inflate(R.layout.home_design_details_progress_choisedesigntemplate_item, null);  
            holder=new ViewHolder();  
            holder.checkedIv = (ImageView) convertview.findViewById(R.id.checked_selected_item);
            holder.name = (TextView) convertview.findViewById(R.id.name_member);
            holder.downLeve = (TextView) convertview.findViewById(R.id.down_leve);
            holder.freeSubordinateView=convertview.findViewById(R.id.free_subordinate_view);
            convertview.setTag(holder);  
        }else{  
            holder = (ProgressChoiseTemplateAdapter.ViewHolder) convertview.getTag();
        }

        // A checkId of 1 shows the selected icon; any other value, including 0, shows the
        // unchecked icon.
        if(mList.get(position).checkId==1) {
            holder.checkedIv.setImageResource(R.drawable.selected_work);
        }else{
            holder.checkedIv.setImageResource(R.drawable.uncheck_work);
        }
        holder.downLeve.setVisibility(View.GONE);
        holder.name.setText(mList.get(position).name);
        // The tag must be rewritten on every bind because a recycled view still holds the position
        // of the row it showed before. For example, a view first used for row 0 and then reused
        // for row 12 must report 12.
        holder.freeSubordinateView.setTag(position);
        holder.freeSubordinateView.setOnClickListener(this);

    	return convertview;
    }
  
  
    class ViewHolder{
        public ImageView checkedIv;
        public TextView name;
        public TextView downLeve;
        public View freeSubordinateView;  
    }

    public interface FindTemplateDetails {
        void setRequestDetails(int position);
    }

    @Override
    public void onClick(View v) {
        if(lis!=null){
            // The tag is always the Integer position set in getView, so the cast holds for every
            // view bound by this adapter.
            lis.setRequestDetails((Integer) v.getTag());
        }
    }
    public void setFindTemplateLis(ProgressChoiseTemplateAdapter.FindTemplateDetails lis)
    {
        this.lis=lis;
    }

}
