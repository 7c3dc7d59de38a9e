/*
 * Binds notification entries to RecyclerView rows created through the RecycleAdapter base class.
 * The title and content pass through Utils.isContentHtml, and the footer joins the user name and
 * creation time with two spaces. A state badge reflects the first flag that matches, checked in
 * this order: pending review, unread, expired. Row taps reach onClick, which forwards the tagged
 * position to onItem when one is set.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.Information;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

/**
 * @Description 通知适配器
 */
public class InformationAdapter extends RecycleAdapter {
    private List<Information> entitylist;
    private Context mContext;

    public InformationAdapter(Context context, List<Information> entitylist) {
        super(context, entitylist);
        this.mContext = context;
        this.entitylist = entitylist;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.free_information_information_item, parent);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView decorationName;
        TextView decorationContent;
        TextView decorationTime;
        TextView informationState;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            decorationName = (TextView) view.findViewById(R.id.information_name);
            informationState = (TextView) view.findViewById(R.id.information_state);
            decorationContent = (TextView) view.findViewById(R.id.information_content);
            decorationTime = (TextView) view.findViewById(R.id.information_time);
        }
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int itemType) {
        ViewHolder holderView = (ViewHolder) holder;
        holderView.decorationName.setText(Utils.isContentHtml(entitylist.get(position).name));
        holderView.decorationContent.setText(Utils.isContentHtml(entitylist.get(position).content));
        holderView.decorationTime.setText(entitylist.get(position).userName + "  " + entitylist.get(position).createTime);
        setOnClickListener(holderView.view, position);
        // Resets the badge to wrap-content width and 22dp height on every bind. The unread branch
        // shrinks it to a 40x15dp icon, and a recycled row would otherwise keep that size.
        DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dip2px(mContext, 22), holderView.informationState);
        // The order of these checks decides the badge when flags overlap. For example, isExmine 0,
        // isRead 0 and isgq 1 show only the unread icon, and isExmine 1 wins over both other
        // flags.
        if (entitylist.get(position).isExmine == 1) {
            holderView.informationState.setBackgroundResource(R.drawable.munifamered);
            holderView.informationState.setText(" 待审核 ");

        } else if (entitylist.get(position).isRead == 0) {
            // Text is cleared because the unread state is shown by the background image alone.
            holderView.informationState.setText("");
            DynamicView.dynamicSizeLinear(Utils.dip2px(mContext, 40), Utils.dip2px(mContext, 15),
                    holderView.informationState);
            holderView.informationState.setBackgroundResource(R.mipmap.icon_news_noread);

        } else if (entitylist.get(position).isgq == 1) {
            holderView.informationState.setText(" 已过期 ");
            holderView.informationState.setBackgroundResource(R.drawable.munifameblue);
        } else {
            holderView.informationState.setText("");
            // Resource 0 removes the background, so a recycled row shows no badge at all.
            holderView.informationState.setBackgroundResource(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
        if (onItem != null) {
            // The view's tag must hold an Integer position, or the unboxing cast fails.
            onItem.onItemClick((int) v.getTag());
        }
    }
}
