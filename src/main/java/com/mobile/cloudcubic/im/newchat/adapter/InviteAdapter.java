/*
 * Shows contacts with an invite button in a ListView, grouped under eCode headers like the linkman
 * list. getCount rebuilds the Sign list of each group's first index, and contain stores a found
 * group's start in position for getScrollPosition. getView draws a header wherever the eCode
 * changes and tags the invite button with the row position. Because this adapter is the button's
 * click listener, a tap reaches InviteOperation.add with that position.
 */
package com.mobile.cloudcubic.im.newchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.im.newchat.bean.LinkManInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.List;

public class InviteAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<LinkManInfo> list;
    /**
     * Refilled on every getCount call, so contain only sees the groups of the list as it was at
     * the last count.
     */
    private List<Sign> signs = new ArrayList<Sign>();
    /**
     * Set only by a successful contain; it starts at 0 and keeps its last value when a code is not
     * found.
     */
    private int position;
    /**
     * Null until setInviteOperation is called; invite taps do nothing while it is unset.
     */
    private InviteOperation operation = null;

    public InviteAdapter(Context context, ArrayList<LinkManInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Marks each index whose eCode differs from the previous one; for codes B, B, D the signs
        // are B at 0 and D at 2. Equal codes must be adjacent and non-null for this to hold.
        signs.clear();
        for (int i = 0; i < list.size(); i++) {
            LinkManInfo linkManInfo = list.get(i);
            String firstName = linkManInfo.eCode;
            if (i > 0) {
                String frontEcode = list.get(i - 1).eCode;
                if (!firstName.equals(frontEcode)) {//第一个
                    signs.add(new Sign(firstName, i));
                }
            } else {
                signs.add(new Sign(firstName, i));
            }
        }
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.im_new_chat_invite_linkman_item, null);
            holder = new ViewHolder();
            holder.headIv = (ImageActi) convertView.findViewById(R.id.iv_head);
            holder.nametv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.lineView = convertView.findViewById(R.id.line_view);
            holder.inviteTv = (TextView) convertView.findViewById(R.id.tv_invite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LinkManInfo linkmanInfo = list.get(position);
        ImagerLoaderUtil.getInstance(context).displayMyImage(linkmanInfo.headUrl, holder.headIv, R.drawable.default_portrait);
        holder.nametv.setText(linkmanInfo.name);
        String eCode = list.get(position).eCode;
        // The first row, or any row whose code differs from the one above, shows the code as a
        // header and hides the divider; rows within a group do the reverse. Both views are set on
        // each path because rows are recycled.
        if (position > 0) {
            String frontEcode = list.get(position - 1).eCode;
            if (eCode.equals(frontEcode)) {
                holder.titleTv.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.titleTv.setVisibility(View.VISIBLE);
                holder.titleTv.setText(eCode);
                holder.lineView.setVisibility(View.GONE);
            }
        } else {
            holder.lineView.setVisibility(View.GONE);
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(eCode);
        }
        // The tag is refreshed on every bind so that a recycled button reports its current row.
        holder.inviteTv.setTag(position);
        holder.inviteTv.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        ImageActi headIv;
        TextView nametv;
        TextView titleTv;
        View lineView;
        TextView inviteTv;
    }

    @Override
    public void onClick(View v) {
        // The invite button is the only view given this listener, so no id check is needed before
        // forwarding the tagged position.
        int position = (int) v.getTag();
        if (operation != null){
            operation.add(position);
        }
    }
    public interface InviteOperation{
         void add(int position);
    }
    public void setInviteOperation(InviteOperation operation) {
        this.operation = operation;
    }

    public int getScrollPosition() {
        return position;
    }

    /**
     * With signs B at 0 and D at 2, contain("D") sets position to 2 and returns true, and
     * contain("X") returns false without touching position.
     */
    public boolean contain(String filed) {
        for (int i = 0; i < signs.size(); i++) {
            Sign sign = signs.get(i);
            if (sign.text.equals(filed)) {
                position = sign.position;
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs a group code with the index of its first row.
     */
    private class Sign {
        String text;
        int position;

        public Sign(String text, int position) {
            super();
            this.text = text;
            this.position = position;
        }

    }
}
