/*
 * Lays out a row of labels where the first entry acts as an add button and every later entry
 * carries a delete control. Deleting a label with isAllUsable 1 is done locally: its id and name
 * leave the optional selection lists and the entry leaves the data list before a redraw. Other
 * labels are deleted by a GET request whose result goes to the Context, which must therefore
 * implement HttpManagerIn.
 */
package com.mobile.cloudcubic.home.project.dynamic.label.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页标签适配器
 * */

public class LableAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * general is read directly and must not be null, since getCount has no null check.
     */
    private List<SignInfo> general; //数据源
    private LayoutInflater inflater;    //装载器
    private Context mContext;
    private ArrayList<String> selectId;
    private ArrayList<String> selectName;

    public LableAdapter(Context context, List<SignInfo> general) {
        this.mContext = context;
        this.general = general;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置默认已选中的
     * */
    public void setAllSelect(ArrayList<String> selectId, ArrayList<String> selectName){
        // Both lists are held by reference and may stay null; onClick skips any list that is null.
        this.selectId = selectId;
        this.selectName = selectName;
    }

    @Override
    public int getCount() {
        return general.size();
    }

    @Override
    public Object getItem(int position) {
        return general.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.home_project_dynamic_label_item, null);
            holder.lableTx = convertView.findViewById(R.id.lable_tx);
            holder.lableView = convertView.findViewById(R.id.lable_view);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.lableTx.setText(general.get(position).name);
        // Position 0 hides its delete control and sets no listener on it.
        if (position==0){//第一个添加按钮
            holder.lableView.setVisibility(View.GONE);
            holder.lableTx.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_blue_color_1f79ff));
            holder.lableTx.setBackgroundResource(R.drawable.munifametrans_graydashgap);//添加虚线框
        }else{
            holder.lableView.setVisibility(View.VISIBLE);
            holder.lableTx.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_auxiliary_color_9e9e9e));
            holder.lableTx.setBackgroundResource(R.drawable.shape_all_screen_button_frame);//添加正方形框
            // The tag carries the row position that onClick reads to find the SignInfo.
            holder.lableView.setTag(position);
            holder.lableView.setOnClickListener(this);
        }
        return convertView;
    }
    class ViewHolder{
        TextView lableTx;
        View lableView;
    }

    //收到点击事件
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.lable_view){
            if (general.get((int)v.getTag()).isAllUsable==1){//可以删除标签
                int postion=(int)v.getTag();
                if (selectId!=null){
                    // Only the first matching id and the first matching name are removed.
                    selectId.remove(general.get((int)v.getTag()).id);
                }
                if (selectName!=null){
                    selectName.remove(general.get((int)v.getTag()).name);
                }
                // Removing shifts later entries down by one; the redraw retags each row, so the
                // tags match the new positions again.
                general.remove(postion);
                notifyDataSetChanged();
            }else{
                String url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=deletechonselabel&labelId="
                    +general.get((int)v.getTag()).id;
                // Request code 732 lets the Context tell this delete response apart; the local
                // list is not changed here, so the label stays until the Context updates the data.
                HttpClientManager.getInstance().volleyRequest_GET(url, 732,(HttpManagerIn) mContext);
            }
        }

    }
}
