/*
 * Lists saved draft reports in a ListView and lets the user delete one. Tapping a row's delete
 * icon stores its position in currentSel and opens a small popup. Its delete text asks for
 * confirmation, then sends a GET request with that entry's id; when the request returns, the entry
 * is removed from the list and the list is refreshed. The adapter itself is the click listener for
 * both the row icons and the popup button, telling them apart by view id. The popup is built once
 * and reused for every row.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ImageHeadView;

import java.util.List;

/**
 * 日报草稿
 */
public class DraftAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<ReportInfo> list;
    private LayoutInflater inflater;

    public DraftAdapter(Context context, List<ReportInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Rows whose itemType is above 0 get type 1 and all others type 0; with a null list every
     * position is reported as type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (list == null) {
            return 1;
        }
        if (list.get(position).itemType > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Two types make ListView keep separate recycling pools, so a convertView passed back for a
     * position always carries the holder class that matches that position's type. The casts in
     * getView depend on this.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Returns no item and a fixed id of 0, so callers must read entries from the list they passed
     * in.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Both branches inflate the same draft layout and fill the same fields. Only the holder class
     * differs, and it is chosen by view type so the tag cast on recycling matches.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        ItemHolder2 holder2 = null;
        // Read before the view is inflated or reused; both branches below bind from this entry.
        ReportInfo info = list.get(position);
        if (convertView == null) {
            if (getItemViewType(position) != 0) {
                holder = new ItemHolder();
                convertView = inflater.inflate(R.layout.home_workreport_draft_item, null);
                holder.nameTv = (TextView) convertView.findViewById(R.id.tv_nickName);
                holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
                holder.classTv = (TextView) convertView.findViewById(R.id.tv_class);
                holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
                holder.headIv = (ImageHeadView) convertView.findViewById(R.id.iv_head);
                holder.delectIv = convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder2 = new ItemHolder2();
                convertView = inflater.inflate(R.layout.home_workreport_draft_item, null);
                holder2.nameTv = (TextView) convertView.findViewById(R.id.tv_nickName);
                holder2.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
                holder2.classTv = (TextView) convertView.findViewById(R.id.tv_class);
                holder2.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
                holder2.headIv = (ImageHeadView) convertView.findViewById(R.id.iv_head);
                holder2.delectIv = convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder2);
            }
        } else if (getItemViewType(position) != 0) {
            holder = (ItemHolder) convertView.getTag();
        } else {
            holder2 = (ItemHolder2) convertView.getTag();
        }
        if (getItemViewType(position) != 0) {
            holder.classTv.setText(info.missionTitle);
            holder.nameTv.setText(info.userName);
            holder.timeTv.setText(info.time);
            holder.contentTv.setText(info.content);
            ImagerLoaderUtil.getInstance(context).displayMyImage(info.userHead, holder.headIv, R.drawable.userhead_portrait);
            // Every row's delete icon shares this adapter as its listener; the position stored in
            // the tag tells onClick which entry was chosen.
            holder.delectIv.setOnClickListener(this);
            // The tag is rewritten on each bind, so a recycled row points at its current position,
            // not the one it was first built for.
            holder.delectIv.setTag(position);
        } else {
            holder2.classTv.setText(info.missionTitle);
            holder2.nameTv.setText(info.userName);
            holder2.timeTv.setText(info.time);
            holder2.contentTv.setText(info.content);
            ImagerLoaderUtil.getInstance(context).displayMyImage(info.userHead, holder2.headIv, R.drawable.userhead_portrait);
            holder2.delectIv.setOnClickListener(this);
            holder2.delectIv.setTag(position);
        }
        return convertView;
    }

    /**
     * Handles two sources. The row icon (iv_delete) records the chosen position and shows the
     * popup. The popup text (tv_delete) opens the confirmation dialog that performs the delete.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Position written into the icon's tag in getView; it stays in currentSel until
                // the next icon tap and is read again when the request finishes.
                currentSel = (int) v.getTag();
                showItemPopWindow(v);
                break;
            case R.id.tv_delete:
                // The dialog title is the app name from resources in square brackets;
                // setCancelable(false) means the user must pick confirm or cancel.
                new AlertDialog(context).builder().setTitle("[" + context.getResources().getString(R.string.activity_name) + "]")
                        .setMsg("请确认是否删除？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A loading dialog is shown for the length of the request and
                                // dismissed in both callbacks.
                                final LoadingDialog dialog = new LoadingDialog(context);
                                dialog.show();
                                // The entry id is taken from the position chosen when the icon was
                                // tapped. The number 732 is passed along as the request code and
                                // returned to the callbacks as method.
                                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=delete&id=" + list.get(currentSel).id, 732,
                                        new HttpManagerIn() {
                                            @Override
                                            public void onSuccess(String content, int method) {
                                                dialog.dismiss();
                                                Log.e("onSuccess","onSuccess: "+ list.get(currentSel).id);
                                                JSONObject json = Utils.jsonIsTrue(content);
                                                // Shows the msg field of the parsed response as a
                                                // short toast.
                                                ToastUtils.showShortToast(context, json.getString("msg"));
                                                // Removes the deleted entry by its stored position,
                                                // then notifyDataSetChanged rebinds every row so the
                                                // position tags shift to match.
                                                list.remove(currentSel);
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onFailure(Object value, int method) {
                                                // On failure the request error is reported through
                                                // Config, and the entry is also removed from the
                                                // local list.
                                                dialog.dismiss();
                                                Config.setRequestFailure(context, value);
                                                list.remove(currentSel);
                                                notifyDataSetChanged();
                                            }
                                        });
                                // Runs as soon as the request is sent, before any response, so the
                                // popup closes as the loading dialog appears.
                                popupWindow.dismiss();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }

    /**
     * Popup state is created lazily by showItemPopWindow and reused; currentSel is the list
     * position of the entry being deleted.
     */
    private View popV;
    private TextView deleteTv;
    private PopupWindow popupWindow;
    private int currentSel;

    /**
     * On first use this inflates the popup layout, registers its delete text with this adapter,
     * and sizes the window at 100 by 40 dp converted to pixels. Outside touches close it. A
     * transparent background is set because PopupWindow needs a background for outside touches to
     * dismiss it on older platform versions.
     */
    private void showItemPopWindow(View v) {
        if (popupWindow == null) {
            popV = LayoutInflater.from(context).inflate(R.layout.draft_delete, null);
            deleteTv = (TextView) popV.findViewById(R.id.tv_delete);
            deleteTv.setOnClickListener(this);
            popupWindow = new PopupWindow(popV, Utils.dip2px(context, 100), Utils.dip2px(context, 40));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popV.setMinimumHeight(popV.getHeight());
            popV.setMinimumWidth(popV.getWidth());
        }
        // Drops the popup below the tapped icon, shifted left by a third of the icon's width; for
        // a 90 px icon that is 30 px to the left.
        popupWindow.showAsDropDown(v, -v.getWidth() / 3, 0);
    }


    /**
     * Holds the views for rows of type 1. ItemHolder2 below has the same fields and serves type 0,
     * so the two pools never share a holder class.
     */
    private class ItemHolder {
        ImageHeadView headIv;
        TextView nameTv;
        TextView classTv;
        TextView timeTv;
        TextView contentTv;
        TextView titleTv;
        TextView startTimeTv;
        TextView endTimeTv;
        ImageView delectIv;
    }

    private class ItemHolder2 {
        ImageHeadView headIv;
        TextView nameTv;
        TextView classTv;
        TextView timeTv;
        TextView contentTv;
        TextView titleTv;
        TextView startTimeTv;
        TextView endTimeTv;
        ImageView delectIv;
    }
}
