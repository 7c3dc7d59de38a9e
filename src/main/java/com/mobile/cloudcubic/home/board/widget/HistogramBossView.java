/*
 * Shows a horizontal list of paired bars, each scaled as a percentage of one of two totals. Above
 * them sit a title and, for two title keywords, a two-label legend. The layout is inflated in
 * onFinishInflate, so setSum and addData only work after that. setSum must come before addData,
 * because addData divides by the totals at the moment an item is added. onMeasure passes the
 * height left for bars to the adapter, which turns each stored percentage into a bar height.
 */
package com.mobile.cloudcubic.home.board.widget;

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
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;

public class HistogramBossView extends LinearLayout {
    private TextView titleSum,hint1_tx,hint2_tx;
    private RecyclerView dataRecyv;
    private HistDataAdpater adpater;
    /**
     * The adapter holds this same list, so adding here and notifying is enough to show new items.
     */
    private ArrayList<HistInfo> list=new ArrayList<>();
    private LinearLayout line,bottom_linear;
    /**
     * Denominators for the first and second values; both stay zero until setSum is called.
     */
    private float totalcount;
    private float totalcount1;

    public HistogramBossView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.histogram_view,this);
        titleSum = (TextView)findViewById(R.id.title_sum);
        hint1_tx = (TextView)findViewById(R.id.hint1_tx);
        hint2_tx = (TextView)findViewById(R.id.hint2_tx);
        bottom_linear = (LinearLayout)findViewById(R.id.bottom_linear) ;
        dataRecyv = (RecyclerView)findViewById(R.id.recyv_data) ;
        line = (LinearLayout)findViewById(R.id.line) ;
        adpater = new HistDataAdpater(getContext(), list);
        dataRecyv.setAdapter(adpater);
        dataRecyv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Room for the bars is the measured height minus the legend line's height and 60dp.
        int height=heightSize-line.getMeasuredHeight()-dp2px(getContext(),60);
        adpater.setHight(height);
    }

    public int dp2px(Context context, int x) {
        float v = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which becomes 28.
        int px=(int)(x * v + 0.5f);
        return px;
    }

    /**
     * countStr and countStr1 keep the raw text for display and toasts; count and count1 hold the
     * percentages used for bar heights.
     */
    public class HistInfo {
        public String name;
        public String countStr;
        public String countStr1;
        public float count;
        public float count1;
    }

    public void addData(String name,String countStr,String countStr1){
        HistInfo info = new HistInfo();
        info.name=name;
        info.countStr=countStr;
        info.countStr1=countStr1;
        // A value becomes its percent of the total, capped at 100, so 50 of 200 is 25. With a zero
        // total, any positive value divides to infinity and the cap makes it 100. Text that fails
        // to parse leaves the percent at 0.
        try {
            float v1 = Float.parseFloat(countStr);
            float v=v1 / totalcount*100;
            if(v>100){
                v=100;
            }
            info.count=v;
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        try {
            float v1 = Float.parseFloat(countStr1);
            float v=v1 / totalcount1*100;
            if(v>100){
                v=100;
            }
            info.count1=v;
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        list.add(info);
        adpater.notifyDataSetChanged();
    }
    /**
     * Sets both denominators for later addData calls and chooses the legend labels by which
     * keyword the title contains; any other title hides the legend. Items added earlier keep their
     * percentages.
     */
    public void setSum(float count,float count1,String title){
        totalcount=count;
        totalcount1=count1;
        titleSum.setText(title);
        if(title.contains("达成")){
            bottom_linear.setVisibility(VISIBLE);
            hint1_tx.setText("目标");
            hint2_tx.setText("达成");
        }else if(title.contains("投入")){
            bottom_linear.setVisibility(VISIBLE);
            hint1_tx.setText("投入");
            hint2_tx.setText("产出");
        }else {
            bottom_linear.setVisibility(GONE);
        }
    }
    /**
     * The totals are kept, so a following addData still scales against the last setSum.
     */
    public  void clearData(){
       list.clear();
       adpater.notifyDataSetChanged();
    }
    public class HistDataAdpater extends RecyclerView.Adapter<HistDataAdpater.Holder> {
        private Context context;
        private ArrayList<HistInfo> list;
        private int height;

        public HistDataAdpater(Context context, ArrayList<HistInfo> list) {
            this.context = context;
            this.list = list;

        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistDataAdpater.Holder(LayoutInflater.from(context).inflate(R.layout.hist_boss_item, null));
        }

        /**
         * Set from onMeasure and read when binding, so an item bound before the first measure gets
         * bars of height 0.
         */
        public void setHight(int h) {
            height = h;
        }

        @Override
        public void onBindViewHolder(HistDataAdpater.Holder holder, int p) {

            HistInfo bean = list.get(p);
            String name = bean.name;
            // Names longer than 10 characters split after 7, with the rest centered on the second
            // line. Names of 7 to 10 characters split after 6. Shorter names use one line.
            if (name.length() > 10) {
                holder.nameTv1.setText(name.substring(0, 7));
                holder.nameTv2.setText(name.substring(7, name.length()));
                holder.nameTv2.setGravity(Gravity.CENTER);
            } else if (name.length() > 6 && name.length() <= 10) {
                holder.nameTv1.setText(name.substring(0, 6));
                holder.nameTv2.setText(name.substring(6, name.length()));
            } else {
                holder.nameTv1.setText(name);
                holder.nameTv2.setText("");
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.heightView.getLayoutParams();

            // The first text passes the parsed value, 10000 and 1 to DoubleArithUtil.div and
            // appends a unit character; the second text appears only when the second percent is
            // positive.
            holder.countTv.setText(DoubleArithUtil.div(Utils.setDouble(bean.countStr),10000,1)+"万");
            if(bean.count1>0){
                holder.countTv1.setText(DoubleArithUtil.div(Utils.setDouble(bean.countStr1),10000,1)+"万");
            }else {
                holder.countTv1.setText("");
            }
            // Bars use the room minus a sixth taken by integer division, rounded to the nearest
            // pixel: with 600 of room the span is 500, so a 25 percent bar is 125px.
            lp.height = (int) ((height - height / 6) * bean.count / 100 + 0.5);
            holder.heightView.setLayoutParams(lp);
            // Tapping either bar shows that bar's raw value text in a toast.
            holder.heightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShortCenterToast(context,"统计数值: " + bean.countStr);
                }
            });

            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.heightView1.getLayoutParams();
            lp1.height = (int) ((height - height / 6) * bean.count1 / 100 + 0.5);
            holder.heightView1.setLayoutParams(lp1);

            holder.heightView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShortCenterToast(context,"统计数值: " + bean.countStr1);
                }
            });



        }




        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            TextView nameTv1, nameTv2, countTv,countTv1;
            View heightView,heightView1;

            public Holder(View itemView) {
                super(itemView);

                nameTv1 = itemView.findViewById(R.id.tv_name1);
                nameTv2 = itemView.findViewById(R.id.tv_name2);
                countTv = itemView.findViewById(R.id.tv_count);
                countTv1 = itemView.findViewById(R.id.tv_count1);
                heightView = itemView.findViewById(R.id.height_view);
                heightView1 = itemView.findViewById(R.id.height1_view);
            }
        }
    }
}
