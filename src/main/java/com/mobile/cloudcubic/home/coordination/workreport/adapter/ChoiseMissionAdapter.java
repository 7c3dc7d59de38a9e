/*
 * Backs a ListView of missions to choose from. Each row shows a check marker driven by isCheck,
 * the title, and the content text after Utils.isContentHtml. The content is shortened with an
 * ellipsis when it would take more than about four lines of width. While building each row, the
 * adapter records the view's measured height by mission id in an insertion-ordered map that
 * callers read through getMeasure.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.ReoprtMeasureTextView;

import java.util.LinkedHashMap;
import java.util.List;

public class ChoiseMissionAdapter extends BaseAdapter {

    private Context context;
    private List<MissionItem> list;
    private LayoutInflater inflater;


    //记录每个任务项（按id）的测量高度
    private LinkedHashMap<Integer,Integer> measure = new LinkedHashMap<>();

    public ChoiseMissionAdapter(Context context, List<MissionItem> list) {
        this.context = context;
        this.list = list;

        inflater = LayoutInflater.from(context);
    }

    public LinkedHashMap<Integer, Integer> getMeasure() {
        return measure;
    }

    @Override
    public int getCount() {
        return list == null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThisHolder holder;
        if (convertView == null) {
            holder = new ThisHolder();
            convertView = inflater.inflate(R.layout.home_workreport_report_choisemission_item,null);
            holder.checkView = convertView.findViewById(R.id.check_view);
            holder.contentTv = convertView.findViewById(R.id.tv_content);
            holder.titleTv = convertView.findViewById(R.id.tv_title);

            convertView.setTag(holder);
        } else {
            holder = (ThisHolder) convertView.getTag();
        }

        MissionItem item = list.get(position);
        // Only isCheck equal to 1 shows the selected marker; any other value shows the unchecked
        // one.
        if (item.isCheck == 1) {
            holder.checkView.setBackgroundResource(R.drawable.selected_work);
        } else {
            holder.checkView.setBackgroundResource(R.drawable.uncheck_work);
        }

        holder.titleTv.setText(item.title);

        String content = Utils.isContentHtml(item.content).toString();

        Paint paint = holder.contentTv.getPaint();
        float measuredWidth = paint.measureText(content);//字符串的实际占用的宽度

        float screenWith = context.getResources().getDisplayMetrics().widthPixels- Utils.dp2px(context,28);//屏幕宽度减去边距

        StringBuffer sbStr = new StringBuffer();

        // Text wider than four lines is rebuilt one character at a time until its width reaches
        // 3.9 lines or the content runs out. For a 1000px line, a 5000px text stops once the
        // prefix measures at least 3900px, leaving room for the ellipsis.
        if (measuredWidth > screenWith*4) {
            int index = 0;
            while (paint.measureText(sbStr.toString()) < screenWith*3.9f && content.length() > index) {
                sbStr.append(content.substring(index, ++index));
            }
            String allString = sbStr.toString();

            //超过四行宽度时截断并加省略号
            if (!allString.endsWith("…") && allString.length()>3 ) {
                content = allString.substring(0, allString.length() - 3) + "…";
            }
        }
        holder.contentTv.setText(content);



        // Removing before putting moves this id to the end of the LinkedHashMap, because put on an
        // existing key keeps its old place. The map order therefore follows the latest getView
        // calls.
        measure.remove(item.id);
        // The height is whatever the view held from its last measure pass, read before this row's
        // new text has been laid out.
        measure.put(item.id,convertView.getMeasuredHeight());

        return convertView;
    }

    private class ThisHolder{
        TextView titleTv;
        ReoprtMeasureTextView contentTv;
        View checkView;
    }
}
