/*
 * Binds a list of reports to two row layouts: entries with a positive type use the daily layout,
 * and all others use the mission layout. Each bind fills in the read state, the name, the time and
 * the project. Content that would need more than four lines is cut at about 3.9 lines of measured
 * width and ended with an ellipsis. Status badges take colors from the data, or a fixed label when
 * a progress id is present. After binding, each row is measured and its height is stored by report
 * id in a map that callers can read through getMeasure. Tapping the avatar of a daily row opens
 * ReportUserInfoActivity for that user.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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

public class ReoprtUserInfoAllAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ReportInfo> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Maps report id to the height of its row as last measured in getView. Insertion order follows
     * the order of the most recent binds.
     */
    private  LinkedHashMap<Integer,Integer> measure = new LinkedHashMap<>();

    /**
     * Returns the live map, which changes every time a row is bound.
     */
    public LinkedHashMap<Integer,Integer> getMeasure(){

        return measure;
    }

    public ReoprtUserInfoAllAdapter(Context context, List<ReportInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the daily layout (type > 0) and type 1 is the mission layout. A null list
        // reports 0.
        if (list == null) {
            return 0;
        }
        if (list.get(position).type > 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values that getItemViewType returns, so ListView only passes back
        // recycled views of the same type.
        return 2;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        // Only the holder that matches this row's view type is set; the other one stays null.
        DailyHolder dailyHolder = null;
        MissionHolder missionHolder = null;
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0: {
                    dailyHolder = new DailyHolder();
                    convertView = inflater.inflate(R.layout.home_workreport_report_daily_item, null);
                    dailyHolder.nameTv = convertView.findViewById(R.id.tv_nickName);
                    dailyHolder.timeTv = convertView.findViewById(R.id.tv_time);
                    dailyHolder.contentTv = convertView.findViewById(R.id.tv_content);
                    dailyHolder.readCountTv = convertView.findViewById(R.id.tv_read_count);
                    dailyHolder.projectname_tx = convertView.findViewById(R.id.projectname_tx);
                    dailyHolder.classTv = convertView.findViewById(R.id.tv_class);
                    dailyHolder.missionStatusTx = convertView.findViewById(R.id.mission_status_tx);
                    dailyHolder.headIv = convertView.findViewById(R.id.iv_head);
                    dailyHolder.pointView = convertView.findViewById(R.id.view_red_point);
                    convertView.setTag(dailyHolder);
                    break;
                }
                case 1: {
                    missionHolder = new MissionHolder();
                    convertView = inflater.inflate(R.layout.home_workreport_report_mission_item, null);
                    missionHolder.nameTv = convertView.findViewById(R.id.tv_nickName);
                    missionHolder.timeTv = convertView.findViewById(R.id.tv_time);
                    missionHolder.readCountTv = convertView.findViewById(R.id.tv_read_count);
                    missionHolder.projectname_tx = convertView.findViewById(R.id.projectname_tx);
                    missionHolder.contentTv = convertView.findViewById(R.id.tv_content);
                    missionHolder.titleTv = convertView.findViewById(R.id.tv_title);
                    missionHolder.executorTx = convertView.findViewById(R.id.tv_executor);
                    missionHolder.missionStatusTx = convertView.findViewById(R.id.mission_status_tx);
                    // Keeps the layout's original text colors so rows with a progress id can
                    // restore them after a recycled row used a custom color.
                    missionHolder.defaultStatusColors = missionHolder.missionStatusTx.getTextColors();
                    missionHolder.headIv = convertView.findViewById(R.id.iv_head);
                    missionHolder.pointView = convertView.findViewById(R.id.view_red_point);
                    missionHolder.statusView = convertView.findViewById(R.id.left_status);
                    convertView.setTag(missionHolder);
                    break;
                }
            }

        } else {
            switch (getItemViewType(position)) {
                case 0: {
                    dailyHolder = (DailyHolder) convertView.getTag();
                    break;
                }
                case 1: {
                    missionHolder = (MissionHolder) convertView.getTag();
                    break;
                }
            }
        }
        ReportInfo info = list.get(position);
        switch (getItemViewType(position)) {
            case 0: {
                // ifRead 0 shows the red dot and hides the count, and 1 shows "N人已读". Any other
                // value leaves both views as they were on the recycled row.
                switch (info.ifRead){
                    case 0:
                        dailyHolder.pointView.setVisibility(View.VISIBLE);
                        dailyHolder.readCountTv.setVisibility(View.GONE);
                        break;
                    case 1:
                        dailyHolder.pointView.setVisibility(View.GONE);
                        dailyHolder.readCountTv.setVisibility(View.VISIBLE);
                        dailyHolder.readCountTv.setText(info.readCount+"人已读");
                        break;
                }
                dailyHolder.classTv.setText(info.missionTitle);
                dailyHolder.nameTv.setText(info.userName);
                dailyHolder.timeTv.setText(info.time);
                if (TextUtils.isEmpty(info.projectName)) {
                    dailyHolder.projectname_tx.setVisibility(View.GONE);
                } else {
                    dailyHolder.projectname_tx.setVisibility(View.VISIBLE);
                    dailyHolder.projectname_tx.setText(info.projectName);
                }
                // The full content is measured against four lines of usable width (screen width
                // minus 28 dp). For example, 1080 px minus 84 px at density 3 gives 996 px, so the
                // threshold is 3984 px.
                String content = info.content;
                Paint paint =dailyHolder.contentTv.getPaint();
                float w =  paint.measureText(content);
                float maxWidth = context.getResources().getDisplayMetrics().widthPixels - Utils.dp2px(context, 28);
                //超过四行时截断并加省略号
                if (w > maxWidth * 4) {
                    StringBuffer substr = new StringBuffer();
                    int i = 0;
                    // Characters are added one at a time until the width reaches 3.9 lines (3884.4
                    // px in that example) or the text runs out.
                    while (paint.measureText(substr.toString()) < maxWidth * 3.9f) {
                        if(content.length() <= i){
                            break;
                        }
                        substr.append(content.substring(i, i + 1));
                        i = i + 1;
                    }
                    String resultStr = substr.toString();
                    // The last three characters are replaced by an ellipsis. If the cut text
                    // already ends with one, or has three characters or fewer, the full content is
                    // shown.
                    if(!resultStr.endsWith("…") && resultStr.length()>3) {
                        resultStr = resultStr.substring(0, resultStr.length() - 3) + "…";
                        content = resultStr;
                    }
                }
                dailyHolder.contentTv.setText(content);
                ImagerLoaderUtil.getInstance(context).displayMyImage(info.userHead, dailyHolder.headIv, R.drawable.userhead_portrait);
                // The position tag lets onClick find this row's report.
                dailyHolder.headIv.setTag(position);
                dailyHolder.headIv.setOnClickListener(this);
                // The badge is shown only when a text color is given. If either color fails to
                // parse, the exception is swallowed and whatever was applied before it stays.
                if (!TextUtils.isEmpty(info.color)) {
                    dailyHolder.missionStatusTx.setVisibility(View.VISIBLE);
                    dailyHolder.missionStatusTx.setText(info.typeStr);
                    try {
                        dailyHolder.missionStatusTx.setTextColor(Color.parseColor(info.color));
                        // mutate() keeps the new background color from reaching other views that
                        // share the same drawable.
                        GradientDrawable statusDrawable = (GradientDrawable) dailyHolder.missionStatusTx.getBackground().mutate();
                        statusDrawable.setColor(Color.parseColor(info.backcolor));
                    } catch (Exception e) {
                    }
                } else {
                    dailyHolder.missionStatusTx.setVisibility(View.GONE);
                }
                break;
            }
            case 1: {
                switch (info.ifRead){
                    case 0:
                        missionHolder.pointView.setVisibility(View.VISIBLE);
                        missionHolder.readCountTv.setVisibility(View.GONE);
                        break;
                    case 1:
                        missionHolder.pointView.setVisibility(View.GONE);
                        missionHolder.readCountTv.setVisibility(View.VISIBLE);
                        missionHolder.readCountTv.setText(info.readCount+"人已读");
                        break;
                }
                missionHolder.nameTv.setText(info.userName);
                missionHolder.timeTv.setText(info.time);
                if (TextUtils.isEmpty(info.projectName)) {
                    missionHolder.projectname_tx.setVisibility(View.GONE);
                } else {
                    missionHolder.projectname_tx.setVisibility(View.VISIBLE);
                    missionHolder.projectname_tx.setText(info.projectName);
                }
                missionHolder.titleTv.setText(info.missionTitle);
                if (TextUtils.isEmpty(info.executorStr)) {
                    missionHolder.executorTx.setVisibility(View.GONE);
                } else {
                    missionHolder.executorTx.setVisibility(View.VISIBLE);
                    missionHolder.executorTx.setText(info.executorStr);
                }

                // The badge background is reset on every bind so that a color set on a recycled
                // row does not carry over.
                missionHolder.missionStatusTx.setBackgroundResource(R.drawable.shape_workreport_mission_item);
                // A positive cspId gets the fixed progress-task label in the default colors, and
                // an icon chosen by cspStatus: 0 shows the in-construction icon, and any other
                // value shows the completed icon.
                if (info.cspId > 0) {
                    missionHolder.statusView.setVisibility(View.VISIBLE);
                    missionHolder.missionStatusTx.setVisibility(View.VISIBLE);
                    missionHolder.missionStatusTx.setText("进度生成任务");
                    missionHolder.missionStatusTx.setTextColor(missionHolder.defaultStatusColors);
                    if (info.cspStatus == 0) {
                        missionHolder.statusView.setBackgroundResource(R.mipmap.icon_construction_nor);
                    } else {
                        missionHolder.statusView.setBackgroundResource(R.mipmap.icon_completed_dis);
                    }
                } else {
                    missionHolder.statusView.setVisibility(View.GONE);
                    // The badge is hidden first and shown again only when a color is present, so a
                    // recycled row never keeps the old label.
                    missionHolder.missionStatusTx.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(info.color)) {
                        missionHolder.missionStatusTx.setVisibility(View.VISIBLE);
                        missionHolder.missionStatusTx.setText(info.typeStr);
                        try {
                            missionHolder.missionStatusTx.setTextColor(Color.parseColor(info.color));
                            GradientDrawable statusDrawable = (GradientDrawable) missionHolder.missionStatusTx.getBackground().mutate();
                            statusDrawable.setColor(Color.parseColor(info.backcolor));
                        } catch (Exception e) {
                        }
                    }
                }
                // Mission content passes through Utils.isContentHtml and its string form is what
                // gets measured and cut. The truncation rules are the same as for the daily
                // layout.
                String content = Utils.isContentHtml(info.content).toString();
                Paint paint =missionHolder.contentTv.getPaint();
                float w =  paint.measureText(content);
                float maxWidth = context.getResources().getDisplayMetrics().widthPixels - Utils.dp2px(context, 28);
                if (w > maxWidth * 4) {
                    StringBuffer substr = new StringBuffer();
                    int i = 0;
                    while (paint.measureText(substr.toString()) < maxWidth * 3.9f) {
                        if(content.length() <= i){
                            break;
                        }
                        substr.append(content.substring(i, i + 1));
                        i = i + 1;
                    }
                    String resultStr = substr.toString();
                    if(!resultStr.endsWith("…") && resultStr.length()>3) {
                        resultStr = resultStr.substring(0, resultStr.length() - 3) + "…";
                        content = resultStr;
                    }
                }

                missionHolder.contentTv.setText(content);
                // No tag or click listener is set on the avatar here, so only daily rows open the
                // user page.
                ImagerLoaderUtil.getInstance(context).displayMyImage(info.userHead, missionHolder.headIv, R.drawable.userhead_portrait);
                break;
            }
        }
        // A measure spec of 0 is UNSPECIFIED, so this gives the row's natural height. Removing the
        // id before putting it moves that entry to the end of the LinkedHashMap's order.
        convertView.measure(0, 0);
        measure.remove(info.id);
        measure.put(info.id,convertView.getMeasuredHeight());
        return convertView;
    }

    private class DailyHolder {
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
        TextView readCountTv;
        TextView projectname_tx;
        TextView classTv;
        TextView missionStatusTx;
        ImageHeadView headIv;
        View pointView;
    }

    private class MissionHolder {
        TextView nameTv;
        TextView timeTv;
        TextView readCountTv;
        TextView projectname_tx;
        /**
         * Mission content uses ReoprtMeasureTextView, while the daily layout uses a plain
         * TextView.
         */
        ReoprtMeasureTextView contentTv;
        TextView titleTv;
        TextView executorTx;
        TextView missionStatusTx;
        ImageHeadView headIv;
        View statusView;
        ColorStateList defaultStatusColors;

        View pointView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head: {
                if (list.get((int) v.getTag()).userinfoId>0){
                    Intent intent = new Intent(context, ReportUserInfoActivity.class);
                    intent.putExtra("title", list.get((int) v.getTag()).userName);
                    intent.putExtra("userId", list.get((int) v.getTag()).userinfoId);
                    intent.putExtra("isRegular", list.get((int) v.getTag()).isRegular);
                    intent.putExtra("projectId", list.get((int) v.getTag()).projectId);
                    intent.putExtra("projectName", list.get((int) v.getTag()).projectNameStr);
                    context.startActivity(intent);
                }
                break;
            }
        }
    }
}
