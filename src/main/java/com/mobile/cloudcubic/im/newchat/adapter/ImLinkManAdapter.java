/*
 * Shows contacts in a ListView grouped under headers by their eCode and supports jumping to a
 * group. Every getCount call rebuilds a list of Sign entries that mark the first index of each run
 * of equal eCodes. contain looks a code up in those entries and stores its start index, which
 * getScrollPosition then returns. getView shows a header on each row whose eCode differs from the
 * row above, so the list must be ordered with equal codes adjacent.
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
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.List;

public class ImLinkManAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<LinkManInfo> list;
    /**
     * Rebuilt on each getCount call; contain reads whatever the latest call produced.
     */
    private List<Sign> signs = new ArrayList<Sign>();
    /**
     * Start index of the last code found by contain. It starts at 0 and stays unchanged when a
     * lookup fails.
     */
    private int position;

    public ImLinkManAdapter(Context context, ArrayList<LinkManInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Example: codes A, A, B, C, C give signs A at 0, B at 2 and C at 3. Each eCode must be
        // non-null, since equals is called on it.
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
            convertView = inflater.inflate(R.layout.im_new_chat_linkman_item, null);
            holder = new ViewHolder();
            holder.headIv = (ImageActi) convertView.findViewById(R.id.iv_head);
            holder.headNameTx = (TextView) convertView.findViewById(R.id.head_name_tx);
            holder.nametv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LinkManInfo linkmanInfo = list.get(position);
        // The avatar URL, background color and first name go to ImageFileIconUtils along with the
        // image view and the name text view, with the default portrait as fallback.
        ImageFileIconUtils.setImgIconDrawble(linkmanInfo.headUrl, linkmanInfo.backcolor, linkmanInfo.firstName, holder.headIv, holder.headNameTx, R.drawable.default_portrait);
        // Member types 1 and 2 get a distinct name color, and all other types use the default
        // color.
        if (linkmanInfo.membertype == 1 || linkmanInfo.membertype == 2) {
            holder.nametv.setTextColor(context.getResources().getColor(R.color.wuse39));
        }else{
            holder.nametv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
        }
        holder.nametv.setText(linkmanInfo.name);
        String eCode = list.get(position).eCode;
        // A row starts a group when it is first or its eCode differs from the row above; such rows
        // show the code as a header and hide the divider. Other rows hide the header and show the
        // divider. Both views are set on every path because rows are recycled.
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
        return convertView;
    }

    public int getScrollPosition() {
        return position;
    }

    /**
     * Scans the group starts in order. With the signs above, contain("C") sets position to 3 and
     * returns true, while an absent code returns false and leaves position alone.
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

    class ViewHolder {
        ImageActi headIv;
        TextView nametv;
        TextView titleTv;
        TextView headNameTx;
        View lineView;
    }
}
