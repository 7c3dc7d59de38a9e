/*
 * Binds a list of EventModel activities to list rows, reusing inflated rows through a ViewHolder
 * kept in each row's tag. getView fills in the text, like state, banner image and status label for
 * one item. It also wires two click handlers per row: one opens a share dialog, the other either
 * sends the user to login or sends a detail GET whose response goes to the HttpManagerIn given to
 * the constructor, tagged 293. The Context must be an Activity, because getView casts it for
 * sizing and for the login check.
 */
package com.mobile.cloudcubic.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.EventModel;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.RecyclableImageView;

import java.io.Serializable;
import java.util.List;

public class HioDongAdapter extends BaseAdapter {
    private List<EventModel> list;// 数据集合
    /**
     * Layout inflated for every new row; it must contain every id looked up in getView.
     */
    private int resourceId;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Receives the response to the detail request sent from the like button.
     */
    private HttpManagerIn handler;

    /**
     * 构造函数
     */
    public HioDongAdapter(Context context, List<EventModel> listBean,
                          int viewId, HttpManagerIn handler) {
        this.list = listBean;
        this.resourceId = viewId;
        this.mContext = context;
        this.handler = handler;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged, so rows redraw only when the
     * caller triggers it; a null list makes getCount return 0.
     */
    public void setdata(List<EventModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the EventModel at that position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EventModel activt = list.get(position);
        ViewHolder holder;
        // A row is inflated only when there is nothing to recycle; the holder caches its views so
        // later binds skip findViewById.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(resourceId, null);

            holder.txt_headtile = (TextView) convertView.findViewById(R.id.hiodong_headtile);
            holder.txt_leftdate = (TextView) convertView.findViewById(R.id.txt_leftdate);
            holder.lehappy = (TextView) convertView.findViewById(R.id.lehappy);
            holder.contimg = (RecyclableImageView) convertView.findViewById(R.id.hidong_img);
            holder.txt_rightdate = (TextView) convertView.findViewById(R.id.txt_centerdate);
            holder.hiodong_title = (TextView) convertView.findViewById(R.id.hiodong_title);
            holder.txt_middtext = (TextView) convertView.findViewById(R.id.hidong_middtext);

            //分享相关操作
            holder.share_rela = (RelativeLayout) convertView.findViewById(R.id.share_rela);
            holder.lehappy_rela = (RelativeLayout) convertView.findViewById(R.id.lehappy_rela);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_headtile.setText(activt.getTitle());
        // A missing like count is written back into the model as "0", so the item keeps that value
        // from then on.
        if (activt.gethobbyperson() == null) {
            activt.sethobbyperson("0");
        }
        holder.txt_leftdate.setText(activt.gethobbyperson());

        holder.txt_rightdate.setText(activt.getcommentcount());
        holder.txt_middtext.setText(activt.getremarks());

        // An isThump of 0 shows the plain background; any other value shows the blue one.
        if (activt.getIsThump() == 0) {
            holder.lehappy.setBackgroundResource(R.drawable.clickline);
        } else {
            holder.lehappy.setBackgroundResource(R.drawable.blueclickline);
        }
        // The cast requires the image's parent to be a LinearLayout; the height is computed again
        // on every bind by passing 0.55 to Utils.getUISize.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contimg.getLayoutParams();
        layoutParams.height = Utils.getUISize((Activity) mContext, 0.55);
        holder.contimg.setLayoutParams(layoutParams);

        // Shows the loadin drawable until the image at the item's path has loaded.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(activt.getimagePath(),holder.contimg,R.drawable.loadin);


        //分享
        holder.share_rela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share dialog gets the item's title and remarks.
                new ShareUtils(mContext).builder().getShareDialog(activt.getTitle(), activt.getremarks()).show();
            }

        });

        //乐一下
        holder.lehappy_rela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-out users get loginError 5 and the login screen; logged-in users trigger
                // a GET for this item's id, and the reply goes to handler under code 293 rather
                // than being handled here.
                if(!Utils.isUser((Activity)mContext)){//未登录
                    Utils.loginError = 5;
                    mContext.startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                }else{
                    //请求活动详情接口
                    HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/active/active.ashx?action=acxq&activeid=" + activt.getid(), 293, handler);
                }
            }

        });

        // Only 1 and 2 set the label; any other value clears it.
        if (activt.getisEnd() == 1) {
            holder.hiodong_title.setText("(进行中)");
        } else if (activt.getisEnd() == 2) {
            holder.hiodong_title.setText("(已结束)");
        } else {
            holder.hiodong_title.setText("");
        }

        return convertView;
    }

    /**
     * Caches one row's views; it is stored in the row's tag, so it stays with the view when the
     * view is recycled.
     */
    class ViewHolder implements Serializable {
        public TextView txt_headtile;// 头部标题
        public TextView txt_leftdate;
        public TextView lehappy;
        public RecyclableImageView contimg;
        public TextView txt_rightdate;
        public TextView txt_middtext;
        public TextView hiodong_title;

        public RelativeLayout share_rela;
        public RelativeLayout lehappy_rela;

    }

}
