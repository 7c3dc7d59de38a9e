/*
 * Binds call records to list rows and lets the user play a row's recording through a PlayRecord
 * listener supplied by the host. Each row shows name, company, time, labels and a duration with a
 * direction prefix. accessRight chooses between two layouts of time and duration, and only the
 * layout for values other than 1 shows the clickable recording icon. Playback state lives in each
 * record's isPlay field: a tap marks exactly one row as playing, redraws, and hands the URL to the
 * listener. A tap on the playing row only asks the listener to stop and leaves isPlay to the
 * stopPlay implementation.
 */
package com.mobile.cloudcubic.home.ipmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.ipmobile.entity.CallRecords;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.ArrayList;

/**
 * ipMobile通话记录适配器
 */

public class CallRecordsAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<CallRecords> list;
    private LayoutInflater layoutInflater;
    /**
     * Optional and set through setPlayListen. While it is null, tapping the icon still marks the
     * row as playing, but nothing is asked to play or stop.
     */
    private PlayRecord mPlayListen;

    public CallRecordsAdapter(Context context, ArrayList<CallRecords> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecordViewHolder recordViewHolder;
        if (view == null) {
            recordViewHolder = new RecordViewHolder();
            view = layoutInflater.inflate(R.layout.home_ipmobile_callrecord_item, null);
            recordViewHolder.nameTv = view.findViewById(R.id.tv_name);
            recordViewHolder.companyTv = view.findViewById(R.id.tv_company);
            recordViewHolder.callTimetv = view.findViewById(R.id.tv_time);
            recordViewHolder.callDurationTv = view.findViewById(R.id.tv_duration);
            recordViewHolder.callTimeBottomtv = view.findViewById(R.id.tv_time_bottom);
            recordViewHolder.callDurationTvBottom = view.findViewById(R.id.tv_duration_bottom);
            recordViewHolder.phoneIv = view.findViewById(R.id.iv_phone);
            recordViewHolder.lableLinear = view.findViewById(R.id.lable_linear);
            recordViewHolder.recordImg = view.findViewById(R.id.record_img);
            view.setTag(recordViewHolder);
        } else {
            recordViewHolder = (RecordViewHolder) view.getTag();
        }
        recordViewHolder.nameTv.setText(list.get(i).name);
        recordViewHolder.companyTv.setText(list.get(i).companyName);
        recordViewHolder.callTimetv.setText(list.get(i).createTime);
        // lables must not be null. An empty list hides the FlowLayout so a recycled row does not
        // show the labels of a previous record.
        if (list.get(i).lables.size() == 0) {
            recordViewHolder.lableLinear.setVisibility(View.GONE);
        } else {
            recordViewHolder.lableLinear.setVisibility(View.VISIBLE);
            recordViewHolder.lableLinear.setLables(list.get(i).lables);
        }
        // callType 0 gets the "呼出" (outgoing) prefix and no phone icon, because resource id 0
        // clears the image. Any other value gets "呼入" (incoming) and the inbound icon. Both the
        // top and the bottom pair are filled, so whichever layout is chosen below is ready.
        if (list.get(i).callType == 0) {
            recordViewHolder.callDurationTv.setText("呼出" + list.get(i).duration);
            recordViewHolder.callTimeBottomtv.setText(list.get(i).createTime);
            recordViewHolder.callDurationTvBottom.setText("呼出" + list.get(i).duration);
            recordViewHolder.phoneIv.setImageResource(0);
        } else {
            recordViewHolder.callDurationTv.setText("呼入" + list.get(i).duration);
            recordViewHolder.callTimeBottomtv.setText(list.get(i).createTime);
            recordViewHolder.callDurationTvBottom.setText("呼入" + list.get(i).duration);
            recordViewHolder.phoneIv.setImageResource(R.mipmap.icon_common_inbound);
        }
        // accessRight 1 shows the top time and duration pair and hides the recording icon. Any
        // other value shows the bottom pair plus the icon. Each branch sets all five views because
        // rows are recycled.
        if (list.get(i).accessRight == 1) {
            recordViewHolder.callTimetv.setVisibility(View.VISIBLE);
            recordViewHolder.callDurationTv.setVisibility(View.VISIBLE);
            recordViewHolder.callTimeBottomtv.setVisibility(View.GONE);
            recordViewHolder.callDurationTvBottom.setVisibility(View.GONE);
            recordViewHolder.recordImg.setVisibility(View.GONE);
        } else {
            recordViewHolder.callTimetv.setVisibility(View.GONE);
            recordViewHolder.callDurationTv.setVisibility(View.GONE);
            recordViewHolder.callTimeBottomtv.setVisibility(View.VISIBLE);
            recordViewHolder.callDurationTvBottom.setVisibility(View.VISIBLE);
            // The icon follows isPlay, so the notifyDataSetChanged in onClick switches the tapped
            // row to the playing icon and all the others back to idle.
            if (list.get(i).isPlay == 0) {
                recordViewHolder.recordImg.setImageResource(R.mipmap.icon_ipmobile_record);
            } else {
                recordViewHolder.recordImg.setImageResource(R.mipmap.icon_ipmobile_record_play1);
            }
            recordViewHolder.recordImg.setVisibility(View.VISIBLE);
            // Gives onClick the record index. It is set again on every bind because recycled views
            // keep their old tag.
            recordViewHolder.recordImg.setTag(i);
            recordViewHolder.recordImg.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        // Every row is cleared and only this row is marked, so a row that was playing before goes
        // back to the idle icon; then playback goes to the listener, which unmarks it on failure.
        if (list.get(position).isPlay == 0) {
            for (int i = 0; i < list.size(); i++) {
                CallRecords callRecords = list.get(i);
                callRecords.isPlay = 0;
                // set writes back the same object, so the list keeps its size and order.
                list.set(i, callRecords);
            }
            CallRecords callRecords = list.get(position);
            callRecords.isPlay = 1;
            list.set(position, callRecords);
            // The redraw runs before the listener is called, so the playing icon appears before
            // any loading of the URL begins.
            notifyDataSetChanged();
            if (mPlayListen != null) {
                mPlayListen.setUrl(position, list.get(position).url);
            }
        } else {
            if (mPlayListen != null) {
                // This branch leaves isPlay at 1. Unless stopPlay clears it and refreshes the
                // adapter, the row keeps the playing icon.
                mPlayListen.stopPlay(position);
            }
        }
    }

    private class RecordViewHolder {
        TextView nameTv;
        TextView companyTv;
        TextView callTimetv;
        TextView callDurationTv;
        TextView callTimeBottomtv;
        TextView callDurationTvBottom;
        ImageView phoneIv;
        FlowLayout lableLinear;
        ImageView recordImg;
    }

    /**
     * Host callback. setUrl gets the tapped index and its recording URL after that row is marked
     * playing. stopPlay gets the index of a row tapped while it is marked playing.
     */
    public interface PlayRecord {
        void setUrl(int index, String url);
        void stopPlay(int index);
    }

    public void setPlayListen(PlayRecord mPlayListen) {
        this.mPlayListen = mPlayListen;
    }
}
