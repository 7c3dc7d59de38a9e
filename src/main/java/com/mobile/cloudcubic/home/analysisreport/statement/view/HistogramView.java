/*
 * Shows a row of percentage bars in a horizontal RecyclerView, which is inflated from
 * histogram_view into this layout once inflation finishes. Callers add items with addData and
 * empty them with clearData. The view and its adapter share one list, so each change only needs a
 * notify. onMeasure hands the adapter the height left over for bars, and onBindViewHolder scales
 * each bar against it using the count, which addData caps at 100.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;

import java.util.ArrayList;

public class HistogramView extends LinearLayout {

    /**
     * The same instance is given to the adapter, so addData and clearData change what the adapter
     * shows.
     */
    private ArrayList<HistInfo> list = new ArrayList<>();
    private RecyclerView dataRecyv;
    private LinearLayout line;
    private HistDataAdpater adpater;
    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after this inflate, so line, dataRecyv and adpater stay null
        // until onFinishInflate has run.
        LayoutInflater.from(getContext()).inflate(R.layout.histogram_view,this);
        dataRecyv = (RecyclerView)findViewById(R.id.recyv_data);
        line = (LinearLayout)findViewById(R.id.line);
        adpater = new HistDataAdpater(getContext(),list);
        dataRecyv.setAdapter(adpater);
        dataRecyv.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bar area is the offered height minus the measured height of the line view and a 3dp
        // gap. For example, 300px offered, a 30px line and 3dp at density 3 (9px) leave 261px.
        int hight = MeasureSpec.getSize(heightMeasureSpec) - line.getMeasuredHeight() - dp2px(getContext(), 3);
        // The height is only stored here; bars use it the next time they are bound.
        adpater.setHight(hight);
    }

    /**
     * Rounds half up: 3dp at density 2.75 gives 8.25 + 0.5 = 8.75, which casts to 8.
     */
    public int dp2px(Context context, int dpPxValue){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)((float)dpPxValue*scale+0.5F);
    }

    public void addData(String name,String count) {
        HistInfo item = new HistInfo();
        item.name = name;
        item.countStr = count;
        try {
            // If the count doesn't parse, item.count stays 0, so the bar is flat while countStr
            // still shows the raw text. Values above 100 are clamped so no bar can exceed the
            // area.
            float floCount = Float.parseFloat(count);
            floCount = floCount>100?100:floCount;
            item.count = floCount;
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        list.add(item);
        adpater.notifyDataSetChanged();
    }

    public void clearData(){
        list.clear();
        adpater.notifyDataSetChanged();
    }

    /** 图形item*/
    public class HistInfo{
        public String name;
        public float count;
        public String countStr;
    }

    public class HistDataAdpater extends RecyclerView.Adapter<HistDataAdpater.Holder>{
        private ArrayList<HistInfo> list;
        private Context context;
        private int height;
        public HistDataAdpater(Context context, ArrayList<HistInfo> list){
            this.context = context;
            this.list = list;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.hist_item,null));
        }

        public void setHight(int hight){
            height = hight;
        }

        @Override
        public void onBindViewHolder(Holder viewHolder, int i) {
            HistInfo histInfo = list.get(i);
            String name = histInfo.name;
            // Names over 8 chars show chars 0-3 on the first line and chars 4-6 plus an ellipsis
            // on the second. Names of 5 to 8 chars split after the 4th char, and names of up to 4
            // chars fit on one line.
            if (name.length()>8){
                viewHolder.nameTv1.setText(name.substring(0,4));
                viewHolder.nameTv2.setText(name.substring(4,7)+"…");
                viewHolder.nameTv2.setGravity(Gravity.CENTER);
            }else if (name.length()>4&& name.length()<=8){
                viewHolder.nameTv1.setText(name.substring(0,4));
                viewHolder.nameTv2.setText(name.substring(4, name.length()));
            }else {
                viewHolder.nameTv1.setText(name);
                viewHolder.nameTv2.setText("");
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewHolder.heightView.getLayoutParams();
            viewHolder.countTv.setText(histInfo.countStr +"%");
            // One sixth of the area (integer division) is left above a full bar. With height 261
            // that gives 261 - 43 = 218, so count 50 gives 109 + 0.5, cast to 109.
            params.height = (int) ((height - (height/6))*histInfo.count/100+0.5);
            viewHolder.heightView.setLayoutParams(params);
        }

        @Override
        public int getItemCount() {
            return list==null?0:list.size();
        }

        public class Holder extends RecyclerView.ViewHolder{
            TextView nameTv1,nameTv2,countTv;
            View heightView;
            public Holder(View itemView) {
                super(itemView);
                nameTv1 = (TextView)itemView.findViewById(R.id.tv_name1);
                nameTv2 = (TextView)itemView.findViewById(R.id.tv_name2);
                countTv = (TextView)itemView.findViewById(R.id.tv_count);
                heightView = itemView.findViewById(R.id.height_view);
            }
        }
    }
}
