/*
 * Lists report tasks in a ListView with author, time, title, project, executor, status badges and
 * a content preview trimmed to about four lines. Every bound row records its measured height in a
 * LinkedHashMap keyed by report id, which callers read through getMeasure. Tapping an author's
 * avatar opens that user's report page, but only when the entry has a positive userinfoId.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportUserInfoActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageHeadView;
import com.mobile.cloudcubic.widget.view.ReoprtMeasureTextView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 汇报任务
 */
public class MissionAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<ReportInfo> list;
    private LayoutInflater inflater;
    //保存item测量高度
    private LinkedHashMap<Integer, Integer> measure = new LinkedHashMap<>();

    public MissionAdapter(Context context, List<ReportInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live map, not a copy, so readers see heights updated by later getView calls.
     */
    public LinkedHashMap<Integer, Integer> getMeasure() {
        return measure;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * No item objects or stable ids are exposed; callers index the list directly.
     */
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
        ThisHolder holder = null;
        if (convertView == null) {
            holder = new ThisHolder();
            convertView = inflater.inflate(R.layout.home_workreport_report_mission_item, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_nickName);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.readCountTv = (TextView) convertView.findViewById(R.id.tv_read_count);
            holder.contentTv = (ReoprtMeasureTextView) convertView.findViewById(R.id.tv_content);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.projectname_tx = convertView.findViewById(R.id.projectname_tx);
            holder.executorTx = (TextView) convertView.findViewById(R.id.tv_executor);
            holder.typeStatusTx = convertView.findViewById(R.id.type_status_tx);
            holder.missionStatusTx = convertView.findViewById(R.id.mission_status_tx);
            holder.headIv = (ImageHeadView) convertView.findViewById(R.id.iv_head);
            holder.pointView = convertView.findViewById(R.id.view_red_point);
            holder.statusView = convertView.findViewById(R.id.left_status);
            convertView.setTag(holder);
        } else {
            holder = (ThisHolder) convertView.getTag();
        }
        ReportInfo info = list.get(position);
        // Read state 0 shows the unread red dot and hides the read count; 1 hides the dot and
        // shows the count with "人已读". Any other value leaves both views as the recycled row had
        // them.
        switch (info.ifRead) {
            case 0:
                holder.pointView.setVisibility(View.VISIBLE);
                holder.readCountTv.setVisibility(View.GONE);
                break;
            case 1:
                holder.pointView.setVisibility(View.GONE);
                holder.readCountTv.setVisibility(View.VISIBLE);
                holder.readCountTv.setText(info.readCount + "人已读");
                break;
        }
        holder.nameTv.setText(info.userName);
        holder.timeTv.setText(info.time);

        holder.titleTv.setText(info.missionTitle);

        // Project name and executor are hidden when empty, and shown again when a recycled row
        // gets a non-empty value.
        if (TextUtils.isEmpty(info.projectName)) {
            holder.projectname_tx.setVisibility(View.GONE);
        } else {
            holder.projectname_tx.setVisibility(View.VISIBLE);
            holder.projectname_tx.setText(info.projectName);
        }

        if (TextUtils.isEmpty(info.executorStr)) {
            holder.executorTx.setVisibility(View.GONE);
        } else {
            holder.executorTx.setVisibility(View.VISIBLE);
            holder.executorTx.setText(info.executorStr);
        }

        //未完成，完成
        if (info.cspId > 0) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.missionStatusTx.setVisibility(View.VISIBLE);
            if (info.cspStatus == 0) {
                holder.statusView.setBackgroundResource(R.mipmap.icon_construction_nor);
            } else {
                holder.statusView.setBackgroundResource(R.mipmap.icon_completed_dis);
            }
        } else {
            holder.statusView.setVisibility(View.GONE);
            holder.missionStatusTx.setVisibility(View.GONE);
        }

        //进行中，已完成，已关闭 已取消样式
        holder.typeStatusTx.setVisibility(View.GONE);
        // The badge was hidden just above and is shown only when a text colour is given. A colour
        // string that Color.parseColor rejects is caught and ignored, leaving the badge with its
        // previous colours. mutate() gives this row its own background, so tinting one badge does
        // not change others that share the drawable.
        if (!TextUtils.isEmpty(info.color)) {
            holder.typeStatusTx.setVisibility(View.VISIBLE);
            holder.typeStatusTx.setText(info.typeStr);
            try {
                holder.typeStatusTx.setTextColor(Color.parseColor(info.color));
                ((GradientDrawable) holder.typeStatusTx.getBackground().mutate()).setColor(Color.parseColor(info.backcolor));
            } catch (Exception e) {
            }
        }

        // The HTML content is converted to plain text and measured with the content view's Paint
        // to decide whether it must be cut.
        String mContent = Utils.isContentHtml(info.content).toString();
        Paint paint = holder.contentTv.getPaint();
        float width = paint.measureText(mContent);
        // One line's usable width is the screen width minus 28 dp, so four lines allow four times
        // that width.
        float maxWidth = context.getResources().getDisplayMetrics().widthPixels - Utils.dp2px(context, 28);//目前设定显示四行
        StringBuffer textInfo = new StringBuffer();
        // For text wider than four lines, characters are added one by one until the text reaches
        // 3.9 line widths or the content ends. Then the last three characters are swapped for "…".
        // With a line width of 1000 px and content 5000 px wide, the loop stops at the first
        // prefix reaching 3900 px, and that prefix minus three characters plus "…" is shown.
        if (width > (maxWidth * 4)) {
            int i = 0;
            while (paint.measureText(textInfo.toString()) < (maxWidth * 3.9F) && mContent.length() > i) {
                textInfo.append(mContent.substring(i, i + 1));
                i++;
            }
            String contentStr = textInfo.toString();
            // Prefixes of three or fewer characters, or ones already ending in "…", are left as
            // the full content.
            if (!contentStr.endsWith("…") && contentStr.length() > 3) {
                mContent = contentStr.substring(0, contentStr.length() - 3) + "…";
            }
        }
        holder.contentTv.setText(mContent);

        ImagerLoaderUtil.getInstance(context).displayMyImage(info.userHead, holder.headIv, R.drawable.userhead_portrait);
        // Removing before putting moves this id to the end of the map's insertion order; putting
        // alone would keep its old place. The stored value is whatever height the view held from
        // its last measure pass.
        measure.remove(info.id);
        measure.put(info.id, convertView.getMeasuredHeight());
        // The avatar's tag holds the position that onClick uses to find the entry.
        holder.headIv.setTag(position);
        holder.headIv.setOnClickListener(this);
        return convertView;
    }

    private class ThisHolder {
        ImageHeadView headIv;
        TextView nameTv;
        TextView timeTv;
        TextView readCountTv;
        ReoprtMeasureTextView contentTv;
        TextView titleTv;
        TextView executorTx;//负责人名字
        TextView projectname_tx;//项目名称
        TextView typeStatusTx;//进行中，已完成
        TextView missionStatusTx;
        View pointView;
        View statusView;
    }

    /**
     * Reacts only to the avatar. Entries with a userinfoId of 0 or less open nothing. Otherwise
     * ReportUserInfoActivity is started with the user's name as the title, the user id, isRegular,
     * the project id and projectNameStr, all read from the entry at the tagged position.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_head) {
            if (list.get((int) v.getTag()).userinfoId > 0) {
                Intent intent = new Intent(context, ReportUserInfoActivity.class);
                intent.putExtra("title", list.get((int) v.getTag()).userName);
                intent.putExtra("userId", list.get((int) v.getTag()).userinfoId);
                intent.putExtra("isRegular", list.get((int) v.getTag()).isRegular);
                intent.putExtra("projectId", list.get((int) v.getTag()).projectId);
                intent.putExtra("projectName", list.get((int) v.getTag()).projectNameStr);
                context.startActivity(intent);
            }
        }
    }
}
