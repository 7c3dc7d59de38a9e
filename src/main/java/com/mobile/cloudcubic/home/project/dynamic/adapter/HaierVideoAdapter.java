/*
 * Displays camera devices in a list, one row per Equipment, using a row layout chosen by the
 * caller. Each bind loads the device image, writes the device and project names, shows a
 * pending-live count when it is positive, and picks the status views from isonline. Project names
 * are greyed for devices whose projectid is 0.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.videocamera.entity.Equipment;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * @Description: (视频显示适配器)
 *
 */
public class HaierVideoAdapter extends BaseAdapter {

    private Context mContext;
    private List<Equipment> lists;
    /**
     * Layout resource inflated for each new row; it must contain every view ID read in getView.
     */
    private int resourceId;
    private int id;
    private LayoutInflater inflater;

    public HaierVideoAdapter(Context mContext, List<Equipment> lists, int resourceId, int id) {
        this.mContext = mContext;
        this.lists = lists;
        this.id = id;
        this.resourceId = resourceId;
        // The inflater is fetched once here and reused for every row.
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows nothing instead of failing; getItem has
        // no such guard.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are looked up only on first inflation and cached in the tag; recycled rows read
        // them back from the tag.
        if (view == null) {
            view = inflater.inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.mDeviceImg = view.findViewById(R.id.icon_device_img);
            viewHolder.mDeviceOnlineView = view.findViewById(R.id.icon_device_online_view);
            viewHolder.mDviceView = view.findViewById(R.id.icon_device_view);
            viewHolder.mDeviceNameTx = view.findViewById(R.id.device_name_tx);
            viewHolder.mProjectNameTx = view.findViewById(R.id.project_name_tx);
            viewHolder.mOverTimeTx = view.findViewById(R.id.loading_count_tx);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The live-state icon is passed as the fallback image for a device with no usable image
        // URL.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(lists.get(position).imgUrl, viewHolder.mDeviceImg, R.mipmap.icon_project_video_live_state);
        viewHolder.mDeviceNameTx.setText(lists.get(position).name);//摄像机名称
        viewHolder.mProjectNameTx.setText(lists.get(position).projectName);//项目

        // A positive count shows the label, for example 3 gives "待直播：3"; zero or less hides it so
        // a recycled row drops an older count.
        if (lists.get(position).videoCount > 0) {
            //待直播数量
            viewHolder.mOverTimeTx.setVisibility(View.VISIBLE);
            viewHolder.mOverTimeTx.setText("待直播：" + lists.get(position).videoCount);

        } else {
            viewHolder.mOverTimeTx.setVisibility(View.GONE);
        }

        // isonline 1 and 2 show the video view and choose different backgrounds for the online
        // view, and 0 hides the video view. Any other value leaves both views as the previous bind
        // set them.
        if (lists.get(position).isonline == 1) {//缓存状态
            viewHolder.mDviceView.setVisibility(View.VISIBLE);
            viewHolder.mDeviceOnlineView.setBackgroundResource(R.mipmap.icon_project_video_live_cache);

        } else if (lists.get(position).isonline == 2) {//使用状态
            viewHolder.mDeviceOnlineView.setBackgroundResource(R.mipmap.icon_project_video_live_live);
            viewHolder.mDviceView.setVisibility(View.VISIBLE);
        } else if (lists.get(position).isonline == 0) {
            viewHolder.mDviceView.setVisibility(View.GONE);
        }

        // The online view is set to GONE on every bind, after its background has been chosen
        // above.
        viewHolder.mDeviceOnlineView.setVisibility(View.GONE);
        // A projectid of 0 gives the project name the light hint color; any other ID uses the dark
        // title color. Both branches set the color, so recycled rows never keep a stale one.
        if (lists.get(position).projectid == 0) {
            viewHolder.mProjectNameTx.setTextColor(mContext.getResources().getColor(R.color.Light_Grey_Hint_Label_Prompt));
        } else {
            viewHolder.mProjectNameTx.setTextColor(mContext.getResources().getColor(R.color.Black_Important_text_title));
        }

        return view;
    }

    class ViewHolder {
        ImageActi mDeviceImg;//设备图片
        View mDeviceOnlineView;//设备上线显示状态
        View mDviceView;//视频状态
        TextView mDeviceNameTx;
        TextView mProjectNameTx;
        TextView mOverTimeTx;//待直播数量
    }
}
