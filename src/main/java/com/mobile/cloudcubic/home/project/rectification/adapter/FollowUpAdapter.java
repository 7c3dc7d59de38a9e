/*
 * Lists the groups of tracking records for one rectification notice, each with a title and a
 * nested list of entries. getView builds the title from the group's typeStr and count. It then
 * attaches a new FollowUpDetailsAdapter over that group's chilRows and registers itself as that
 * adapter's ReplyCommentListener. When a nested entry is tapped, onClickInfo opens
 * RectificationInfoDetailsActivity with the group type, the entry's track id and the rectification
 * id held here.
 */
package com.mobile.cloudcubic.home.project.rectification.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.rectification.RectificationInfoDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDetails;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/*
 * 处理中指令信息的内容展示
 * */
public class FollowUpAdapter extends BaseAdapter implements FollowUpDetailsAdapter.ReplyCommentListener {
    private LayoutInflater mInflater;
    private List<FollowUpDetails> lists;
    private Context context;
    /**
     * Sent as the "id" extra in every detail launch; setRectificationId replaces it, so later taps
     * carry the new value.
     */
    private int mRectificationId;

    public FollowUpAdapter(Context context, List<FollowUpDetails> lists, int id) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.lists = lists;
        this.mRectificationId = id;
    }

    public void setRectificationId(int rectificationId) {
        this.mRectificationId = rectificationId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return lists == null ? 0 : lists.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_rectification_noticeofrectificationdetails_item, null);
            holder = new ViewHolder();
            holder.mTitle = convertView.findViewById(R.id.rectification_title);
            holder.mList = convertView.findViewById(R.id.rectification_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // typeStr must be non-null. Groups with typeStr "跟进" show the type and the count; any
        // other group gets "结果" added after the type. For example, typeStr "整改复查" with count 3
        // shows "整改复查结果 3".
        if (lists.get(position).typeStr.equals("跟进")) {
            holder.mTitle.setText(lists.get(position).typeStr + " " + lists.get(position).count);
        } else {//整改复查
            holder.mTitle.setText(lists.get(position).typeStr + "结果" + " " + lists.get(position).count);
        }
        // A new inner adapter is built on every bind, even for a recycled row, so the nested list
        // always shows the current group's chilRows and type.
        FollowUpDetailsAdapter adapter = new FollowUpDetailsAdapter(context, lists.get(position).chilRows, lists.get(position).type);
        // This registration is what routes taps in the nested entries to onClickInfo.
        adapter.setReplyCommentListener(this);
        holder.mList.setAdapter(adapter);
        return convertView;
    }

    @Override
    public void onClickInfo(int type, int trackId) {
        // type is the nested adapter's group type, and trackId is the id of the entry that was
        // tapped.
        Intent intent = new Intent(context, RectificationInfoDetailsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", mRectificationId);
        intent.putExtra("trackId", trackId);
        context.startActivity(intent);
    }

    class ViewHolder {
        public TextView mTitle;
        public ListViewScroll mList;
    }
}
