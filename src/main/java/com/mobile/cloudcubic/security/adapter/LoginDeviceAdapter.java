/*
 * Binds a list of LoginDeviceInfo entries to rows inflated from security_login_device_item, and
 * reuses recycled rows through a DeviceHolder kept in each view's tag. Every bind stores the row
 * position on the row's "real" layout and makes the adapter that layout's click listener. onClick
 * reads the position back and passes it to the listener given to setListener, if one is set.
 * getItem and getItemId return null and 0, so the position is the only handle to a row's data.
 */
package com.mobile.cloudcubic.security.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.security.beans.LoginDeviceInfo;

import java.util.List;

public class LoginDeviceAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    private Context context;
    private List<LoginDeviceInfo> list;

    public LoginDeviceAdapter(Context context, List<LoginDeviceInfo> list) {
        // Keeps the caller's list reference rather than a copy, so edits to that list show once
        // the adapter is notified and the rows are redrawn.
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked to read it.
        return list == null ? 0 : list.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        DeviceHolder deviceHolder;
        //判断是否是第一次加载布局
        if (view == null) {
            //第一次加载布局需要创建一个DeviceHolder对象保存相关控件
            deviceHolder = new DeviceHolder();
            //使用布局解析器加载布局，反之则通过getTag（）取出方法。
            view =layoutInflater.inflate(R.layout.security_login_device_item, null);
            //保存holder
            deviceHolder.deviceNameTv = view.findViewById(R.id.tv_device_name);
            deviceHolder.addressTv= view.findViewById(R.id.tv_device_address);
            deviceHolder.timeTv= view.findViewById(R.id.tv_login_time);
            deviceHolder.signOutIv= view.findViewById(R.id.iv_sign_out);
            deviceHolder.real = view.findViewById(R.id.real);
            view.setTag(deviceHolder);
        } else {
            //再次加载页面则调用当前布局存储在Tag中的对象
            deviceHolder = (DeviceHolder) view.getTag();
        }

        deviceHolder.deviceNameTv.setText(list.get(position).name);
        deviceHolder.addressTv.setText(list.get(position).addRess);
        deviceHolder.timeTv.setText(list.get(position).time);
        // The tag is set on every bind, so a recycled row reports its current position rather than
        // the one it was first built for.
        deviceHolder.real.setTag(position);
        deviceHolder.real.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer stored in getView; when no listener has been set the click is
        // dropped.
        int clickPosition = (int) v.getTag();
        if (listener != null) {
            listener.itemClick(clickPosition);
        }
    }

    public void setListener(LoginDeviceClickListener listener) {
        this.listener = listener;
    }

    LoginDeviceClickListener listener;

    public interface LoginDeviceClickListener {
        void itemClick(int clickPosition);
    }


    private class DeviceHolder {
        TextView deviceNameTv, addressTv, timeTv;

        ImageView signOutIv;

        RelativeLayout real;



    }
}
