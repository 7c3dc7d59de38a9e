/*
 * Binds EnhanceTab entries in a RecyclerView as condition blocks with a delete button, on top of
 * RecycleAdapter, which supplies inflate and the create and bind calls. Each bind tints the block,
 * draws the first entry in grey, decides whether delete shows, and tags both the block and its
 * delete button with the position. Taps on either go through onClick to the listener set with
 * setOnItemClickListener, which receives only the position.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

//条件块跟删除按钮
public class SummaryScreenChoseItemAdapter extends RecycleAdapter implements View.OnClickListener {
    private Context mContext;
    private List<EnhanceTab> mList;
    public SummaryScreenChoseItemAdapter(Context context, List<EnhanceTab> datas) {
        super(context, datas);
        this.mContext = context;
        this.mList=datas;

    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new SummaryScreenChoseItemAdapter.ViewHolder(inflate(R.layout.home_project_summary_screen_item,viewGroup));
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int totalCount) {
        SummaryScreenChoseItemAdapter.ViewHolder viewHolder1=(SummaryScreenChoseItemAdapter.ViewHolder)viewHolder;
        viewHolder1.add.setVisibility(View.GONE);
        ((GradientDrawable) viewHolder1.summaryScreenLinear.getBackground().mutate()).setColor(mContext.getResources().getColor(R.color.purpose_search_color_f8f8f8));
        if(position==0){
            viewHolder1.sty_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
        }else{
            viewHolder1.sty_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout. Entries after the
        // first show delete only when state is 1; state 0 at position 3, for example, keeps it
        // hidden.
        if(position==0){
            //第一个选项始终不可删除
            viewHolder1.delete.setVisibility(View.INVISIBLE);
        }else{
            if (mList.get(position).state == 1){
                viewHolder1.delete.setVisibility(View.VISIBLE);
            }else {
                viewHolder1.delete.setVisibility(View.INVISIBLE);
            }
        }
        viewHolder1.sty_btn.setText(mList.get(position).name);

        viewHolder1.summaryScreenLinear.setTag(position);
        viewHolder1.summaryScreenLinear.setOnClickListener(this);

        // Both views carry the same position tag, so the listener gets the same value whichever of
        // them is tapped.
        viewHolder1.delete.setTag(position);
        viewHolder1.delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int indexId =0;
        int id = v.getId();
        if(id==R.id.summary_screen_linear){//条件点击

        }
        // The tag must be an Integer; each bind puts one on both clickable views.
        indexId = (int) v.getTag();
        // Taps made before setOnItemClickListener is called do nothing.
        if(mListener!=null){
            mListener.onItemClick(indexId);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout summaryScreenLinear;
        TextView sty_btn;
        View delete;
        View add;
        public ViewHolder(View itemView) {
            super(itemView);
            sty_btn = (TextView) itemView.findViewById(R.id.btn_btn);
            summaryScreenLinear = (LinearLayout) itemView.findViewById(R.id.summary_screen_linear);
            add = itemView.findViewById(R.id.add_btn);
            delete= itemView.findViewById(R.id.delete_btn);
        }
    }
    private ItemClickListener mListener;
    public interface ItemClickListener {
        void onItemClick(int id);
    }
    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener=listener;
    }

}
