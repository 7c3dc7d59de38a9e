/*
 * Lists new friend requests in a ListView, each with a portrait, name, intro text, status label
 * and accept/refuse buttons. getView reuses rows through a ViewHolder kept in the view tag and
 * stores the row position in each button's tag. The adapter handles both buttons' clicks: onClick
 * reads the position back and passes it to the NewFriendOperation callback as add or reject.
 * isEdit decides whether a row shows its status label or its two buttons.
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

public class ImNewFriendAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<LinkManInfo> list;
    /**
     * Null until setNewFriendOperation is called; taps on either button are ignored while it is
     * unset.
     */
    private NewFriendOperation operation = null;

    public ImNewFriendAdapter(Context context, ArrayList<LinkManInfo> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated and their views cached in a holder set as the tag, while recycled
        // rows reuse that holder. Each call below must therefore reset every property a previous
        // binding may have changed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.im_new_chat_new_friend_item, null);
            holder = new ViewHolder();
            holder.headIv = (ImageActi) convertView.findViewById(R.id.iv_head);
            holder.nametv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.lineView = convertView.findViewById(R.id.line_view);
            holder.addTv = (TextView) convertView.findViewById(R.id.tv_add);
            holder.refuseTv = (TextView) convertView.findViewById(R.id.tv_refuse);
            holder.numberTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.stateTv = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LinkManInfo linkmanInfo = list.get(position);
        ImagerLoaderUtil.getInstance(context).displayMyImage(linkmanInfo.headUrl, holder.headIv, R.drawable.default_portrait);
        holder.nametv.setText(linkmanInfo.name);
        holder.numberTv.setText(linkmanInfo.introduce);
        holder.refuseTv.setOnClickListener(this);
        holder.addTv.setOnClickListener(this);
        // Positions are rewritten into the button tags on every bind, so a recycled row always
        // reports the row it now shows.
        holder.refuseTv.setTag(position);
        holder.addTv.setTag(position);
        holder.stateTv.setText(linkmanInfo.statusStr);
        // isEdit 0 shows the status text only, and 1 shows the refuse and add buttons only. Other
        // values leave whatever visibility the reused row already had, or the layout default on a
        // new row.
        switch (linkmanInfo.isEdit){
            case 0:
                holder.stateTv.setVisibility(View.VISIBLE);
                holder.refuseTv.setVisibility(View.GONE);
                holder.addTv.setVisibility(View.GONE);
                break;
            case 1:
                holder.stateTv.setVisibility(View.GONE);
                holder.refuseTv.setVisibility(View.VISIBLE);
                holder.addTv.setVisibility(View.VISIBLE);
                break;
        }

        // Only the final row drops its divider; for 3 items, positions 0 and 1 keep it and
        // position 2 hides it.
        if (position == getCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageActi headIv;
        TextView nametv;
        TextView addTv;
        TextView refuseTv;
        TextView numberTv;
        TextView stateTv;
        View lineView;
    }

    @Override
    public void onClick(View v) {
        // Both buttons get an Integer tag in getView, so this cast holds for every click routed
        // here.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.tv_add:
                if (operation != null){
                    operation.add(position);
                }
                break;
            case R.id.tv_refuse:
                if (operation != null){
                    operation.reject(position);
                }
                break;
        }
    }

    /**
     * Both callbacks take the tapped row's adapter position; the caller resolves it against its
     * own list.
     */
    public interface NewFriendOperation{
         void reject(int position);
         void add(int position);
    }
    public void setNewFriendOperation(NewFriendOperation operation) {
        this.operation = operation;
    }
}
