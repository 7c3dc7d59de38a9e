/*
 * Lists follow-up groups (FollowUpDetails). Each row has a title, a nested
 * ProgressFollowUpDetailsAdapter for the group's chilRows, and an optional view-all link. This
 * adapter registers itself as each nested adapter's ReplyCommentListener. As a result, a reply tap
 * inside a group and the view-all link both open ProgressTranslateFollowUpActivity, passing a type
 * and the id mId given at construction.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.ProgressTranslateFollowUpActivity;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDetails;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 *
 * 工程进度-跟进记录
 *
 */
public class ProgressFollowUpAdapter extends BaseAdapter implements ProgressFollowUpDetailsAdapter.ReplyCommentListener,View.OnClickListener {

    private Context context;
    private LayoutInflater mInflater;
    private List<FollowUpDetails> lists;
    /**
     * Notice id, handed to every nested adapter and sent as the "id" extra when opening the full
     * list.
     */
    private int mId;

    public ProgressFollowUpAdapter(Context context, List<FollowUpDetails> list,int mId) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.lists = list;
        this.mId = mId;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_design_details_progressdetails_followup_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.rectification_title);
            viewHolder.mList = (ListViewScroll) convertView.findViewById(R.id.rectification_list);
            viewHolder.mFindAllFollowup = (TextView) convertView.findViewById(R.id.find_all_followup);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // typeStr must not be null. Exactly "跟进" gives typeStr and count, e.g. "跟进 4". Any other
        // type adds "结果", e.g. typeStr "验收" with count 2 gives "验收结果 2".
        if (lists.get(position).typeStr.equals("跟进")) {
            viewHolder.mTitle.setText(lists.get(position).typeStr + " " + lists.get(position).count);
        } else {
            viewHolder.mTitle.setText(lists.get(position).typeStr + "结果 "+lists.get(position).count);
        }
        // A new nested adapter is built on every bind, so the inner list always reflects the
        // current chilRows, and the group's type becomes its mType.
        ProgressFollowUpDetailsAdapter adapter = new ProgressFollowUpDetailsAdapter(context, lists.get(position).chilRows,lists.get(position).type,mId)
                .setReplyCommentListener(ProgressFollowUpAdapter.this);
        viewHolder.mList.setAdapter(adapter);
        /*类型为2的跟进记录不需要全部查看入口，其他类型的跟进记录大于3条，则需要全部查看入口*/
        if (lists.get(position).count > 3 && lists.get(position).type != 2) {
            // For example, count 4 with type 1 shows the link, while count 3, or any count with
            // type 2, hides it.
            viewHolder.mFindAllFollowup.setVisibility(View.VISIBLE);
            viewHolder.mFindAllFollowup.setTag(position);/*设置tag*/
            viewHolder.mFindAllFollowup.setOnClickListener(this);/*为全部查看设置点击事件*/
        } else {
            viewHolder.mFindAllFollowup.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClickInfo(int type, int followupId) {
        Intent intent = new Intent(context, ProgressTranslateFollowUpActivity.class);
        intent.putExtra("type", type);/*传递类型id*/
        intent.putExtra("id", mId);/*传递通知单id*/
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())  {
            //全部查看按钮
            case R.id.find_all_followup:
                // The position tag was set in getView when the link became visible, so it names
                // this row's group.
                int position = (int) v.getTag();
                Intent intent = new Intent(context, ProgressTranslateFollowUpActivity.class);
                intent.putExtra("type", lists.get(position).type);/*传递类型id*/
                intent.putExtra("id", mId);/*传递通知单id*/
                context.startActivity(intent);
                break;
        }
    }

    class ViewHolder {
        public TextView mTitle;
        public ListViewScroll mList;
        public TextView mFindAllFollowup;/*全部查看*/
    }

}
