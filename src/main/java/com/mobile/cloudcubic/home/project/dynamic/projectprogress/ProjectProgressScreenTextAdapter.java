/*
 * Grid adapter that reuses a role-permission child row layout to show each ChangeScreen's name.
 * The entry whose state is 1 is drawn in blue and every other entry in dark grey. A holder kept in
 * the view tag means inflation and view lookups happen once per recycled row.
 */
package com.mobile.cloudcubic.home.project.dynamic.projectprogress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;

import java.util.List;

/**
 * 工程进度筛选：标签名称宫格，点击由宿主切换到对应页
 */
public class ProjectProgressScreenTextAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<ChangeScreen> mList;

    public ProjectProgressScreenTextAdapter(Context context, List<ChangeScreen> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView still expect a non-null list whenever
        // the count is positive.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_roles_assignrolepermissions_child_item, null);
            viewHolder = new ViewHolder();
            viewHolder.sty_btn = convertView.findViewById(R.id.btn_btn);
            // 子项里的时间选择控件在此不用
            View lineView = convertView.findViewById(R.id.check_time_line_view);
            // The null checks keep this working with a layout that lacks either of these views.
            if (lineView != null) lineView.setVisibility(View.GONE);
            View timeBtn = convertView.findViewById(R.id.check_time_btn);
            if (timeBtn != null) timeBtn.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 按钮不拦截点击，交给 GridView 的 OnItemClickListener
        viewHolder.sty_btn.setClickable(false);
        // Focusable is turned off as well, because a focusable child in a grid row also stops the
        // grid's item click.
        viewHolder.sty_btn.setFocusable(false);
        // The colour is set on every bind, not only for state 1, because a recycled row may still
        // carry the highlight from another position.
        if (mList.get(position).state == 1) {
            viewHolder.sty_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        } else {
            viewHolder.sty_btn.setTextColor(mContext.getResources().getColor(R.color.purpose_important_color_212121));
        }
        viewHolder.sty_btn.setText(mList.get(position).name);
        return convertView;
    }

    class ViewHolder {
        TextView sty_btn;
    }
}
