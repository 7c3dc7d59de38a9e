/*
 * Backs a list of recent chat contacts from a caller-owned list of ContactsMessageList entries.
 * getView inflates a row once and caches its child views in a ViewHolder stored as the row's tag.
 * Then, on every bind, it fills the portrait, user name, sent time and a text preview from the
 * entry's message.
 */
package com.mobile.cloudcubic.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ContactsMessageList;
import com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.Message;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p>Title: LatelyContactsAdapter.java</p>
 *
 */
// 最近联系人适配器
public class LatelyContactsAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, so getCount reads its current size on each call and
     * changes to it appear when the list rebinds.
     */
    private ArrayList<ContactsMessageList> datas;

    public LatelyContactsAdapter(Context mContxt, ArrayList<ContactsMessageList> messages) {
        context = mContxt;
        datas = messages;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the ContactsMessageList at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means no recycled row is available. Otherwise the holder cached in
        // the tag is reused, so findViewById runs only once per row.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout root's layout_* attributes are not
            // applied.
            v = inflater.inflate(R.layout.im_rongyun_chat_lately_contacts_item, null);
            vh = new ViewHolder();
            vh.img = (ImageActi) v.findViewById(R.id.rc_left);
            vh.rc_unread_message_icon = (ImageView) v.findViewById(R.id.rc_unread_message_icon);//消息状态图标
            vh.rc_conversation_status = (ImageView) v.findViewById(R.id.rc_conversation_status);//发送状态
            vh.rc_conversation_msg_block = (ImageView) v.findViewById(R.id.rc_conversation_msg_block);//勿扰图标
            vh.rc_unread_message = (TextView) v.findViewById(R.id.rc_unread_message);//未读消息 个数
            vh.rc_conversation_title = (TextView) v.findViewById(R.id.rc_conversation_title);//用户名
            vh.rc_conversation_time = (TextView) v.findViewById(R.id.rc_conversation_time);//时间
            vh.rc_conversation_content = (TextView) v.findViewById(R.id.rc_conversation_content);//消息信息
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        // Each entry's message must be non-null, since its sent time and body are read below
        // without a check.
        Message message = datas.get(position).getMsg();

        // The view tag holds the last portrait URL loaded into this recycled row. A reload happens
        // only when the URL changes, which avoids flicker while scrolling. An empty URL shows the
        // default portrait.
        if (!TextUtils.isEmpty(datas.get(position).getPortraitUrl()) && !datas.get(position).getPortraitUrl().equals(vh.img.getTag())) {//头像
            ImagerLoaderUtil.getInstance(context).displayMyImage(Utils.getImageFileUrl(datas.get(position).getPortraitUrl()),
                    vh.img, R.drawable.rc_default_portrait);
            vh.img.setTag(datas.get(position).getPortraitUrl());
        } else if (TextUtils.isEmpty(datas.get(position).getPortraitUrl())) {
            vh.img.setImageResource(R.drawable.rc_default_portrait);
            // Clearing the tag makes the next non-empty URL differ from it, so even the same
            // portrait as before is loaded again into this row.
            vh.img.setTag(null);
        }

        vh.rc_conversation_title.setText(datas.get(position).getUserName());//用户名

        vh.rc_conversation_time.setText(stampToDate(message.getSentTime()));//时间

        // Only text and image bodies set content. Any other body type shows empty content.
        if (message.getBody() instanceof com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.TextMsgBody) {
            //聊天内容
            vh.rc_conversation_content.setText(((com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.TextMsgBody) message.getBody()).getMessage());
        } else if (message.getBody() instanceof com.mobile.cloudcubic.baidupushchat.baidupush_chat.entity.ImageMsgBody) {//图片
            //聊天内容
            vh.rc_conversation_content.setText("[图片]");
        } else {
            vh.rc_conversation_content.setText("");
        }
        return v;
    }

    //解析信息时间
    private String stampToDate(long lc) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date(lc);
        return simpleDateFormat.format(date);
    }

    /**
     * Holds the row's child views so a recycled row can be rebound without searching the layout
     * again. Only img and the title, time and content texts are written by getView.
     */
    class ViewHolder {
        // 用户头像
        ImageActi img;
        // 消息状态   单对单
        ImageView rc_unread_message_icon;
        // 发送消息状态
        ImageView rc_conversation_status;
        // 勿扰消息
        ImageView rc_conversation_msg_block;
        // 未读消息  多对多
        TextView rc_unread_message;
        // 用户名
        TextView rc_conversation_title;
        // 时间
        TextView rc_conversation_time;
        // 消息信息
        TextView rc_conversation_content;
    }

}
