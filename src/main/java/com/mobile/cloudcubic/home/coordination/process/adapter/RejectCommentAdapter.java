/*
 * Lists reject replies for a process approval. Each row shows name, time, content, a non-scrolling
 * three-column image grid and a nested list of child replies. Tapping a row or a child reply hands
 * a Replys to the ReplyInter callback registered through setReplyInter; for a child, a new Replys
 * is built holding only the child's id and name. The inner child adapter shares the outer inflater
 * and callback, and colours each child line as sender, "回复", target and content. The context is
 * cast to Activity for the image adapters, so it must be one.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.activity.CommentReplyDetailsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReplyImgItemAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ChildReply;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: RejectCommentAdapter
 * @Description: 流程审批驳回回复列表
 */

public class RejectCommentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<Replys> list;
    /**
     * Stays null until setReplyInter is called, and taps are ignored while it is null.
     */
    private ReplyInter replyInter;

    public RejectCommentAdapter(Context context, List<Replys> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0; getView reads rows directly from the list
        // by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new InfoViewHolder();
            convertView = layoutInflater.inflate(R.layout.home_coordination_process_adapter_rejectcomment_item, null);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.replyLv = (ListView) convertView.findViewById(R.id.lv_reply);
            viewHolder.picRecyv = (RecyclerView) convertView.findViewById(R.id.recyv_reply_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InfoViewHolder) convertView.getTag();
        }
        final Replys replys = list.get(position);
        viewHolder.nameTv.setText(replys.name);
        viewHolder.timeTv.setText(replys.time);
        viewHolder.contentTv.setText(replys.content);

        // Turning off vertical scrolling keeps the image grid from scrolling inside the list row.
        // A new manager is made on each bind.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        viewHolder.picRecyv.setLayoutManager(gridLayoutManager);
        // A null imageRows is replaced by an empty list stored back on the Replys, so later binds
        // reuse that same list. Each image's size comes from Utils.getUISize with factor 0.17.
        viewHolder.picRecyv.setAdapter(new ReplyImgItemAdapter((Activity) context, replys.imageRows == null ? replys.imageRows = new ArrayList<>() : replys.imageRows, Utils.getUISize((Activity) context, 0.17)));

        // childReplies must be non-null here. When it is empty the nested list is hidden, but it
        // still gets an adapter.
        if (replys.childReplies.size() == 0) {
            viewHolder.replyLv.setVisibility(View.GONE);
        } else {
            viewHolder.replyLv.setVisibility(View.VISIBLE);
        }
        viewHolder.replyLv.setAdapter(new ReplyChildAdapter(context, replys.childReplies, replys.id));
        // The listener is set again on every bind, so a recycled row reports the Replys it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyInter != null) {
                    replyInter.reply(replys);
                }
            }
        });
        return convertView;
    }

    public void setReplyInter(ReplyInter replyInter) {
        this.replyInter = replyInter;
    }

    public interface ReplyInter {
        void reply(Replys replys);
    }

    private class ReplyChildAdapter extends BaseAdapter {
        private ArrayList<ChildReply> childReplies;
        private Context context;
        private int replysId;

        public ReplyChildAdapter(Context context, ArrayList<ChildReply> childReplies, int replysId) {
            this.context = context;
            this.childReplies = childReplies;
            this.replysId = replysId;
        }

        @Override
        public int getCount() {
            return childReplies == null ? 0 : childReplies.size();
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
            // convertView is ignored and a fresh view is inflated for every child. This means no
            // visibility set for an earlier child, such as the count link or the image grid,
            // carries over.
            convertView = layoutInflater.inflate(R.layout.home_workreport_daily_reply_childitem, null);

            TextView reply_tv = (TextView) convertView.findViewById(R.id.tv_reply);
            TextView textView = (TextView) convertView.findViewById(R.id.replycount);
            // The link to the full reply list shows only on the fifth child (position 4), and only
            // when that child's isReply is 0. It opens CommentReplyDetailsActivity with the parent
            // reply's id.
            if (position == 4 && childReplies.get(position).isReply == 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CommentReplyDetailsActivity.class);
                        intent.putExtra("replysId", replysId);
                        context.startActivity(intent);
                    }
                });
            } else {
                textView.setVisibility(View.GONE);
            }
            final ChildReply childReply = childReplies.get(position);

            String replyName = childReply.replyUserName + ":";
            final String cName = childReply.name;
            // For example, name "A", replyUserName "B" and content "hi" give "A回复B:hi", which is 7
            // characters long.
            String text = cName + "回复" + replyName + childReply.content;

            SpannableString span = new SpannableString(text);
            // For "A回复B:hi" the spans come out as follows: 0–1 "A" is blue, 1–3 "回复" is dark, 3–4
            // "B" is blue, and 5–7 "hi" is dark. The -1 on the third span leaves the colon at
            // index 4 in the default colour.
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4275AA")), 0, cName.length(), 33);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.purpose_important_color_212121)), cName.length(), (cName + "回复").length(), 33);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4275AA")), (cName + "回复").length(), (cName + "回复" + replyName).length() - 1, 33);
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.purpose_important_color_212121)), (cName + "回复" + replyName).length(), text.length(), 33);
            reply_tv.setText(span);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Replys replys1 = new Replys();
                    replys1.id = childReply.id;
                    // Any "回复" inside the sender name is removed before the name is passed to the
                    // callback.
                    replys1.name = cName.replace("回复", "");
                    if (replyInter != null) {
                        replyInter.reply(replys1);
                    }
                }
            });


            // Unlike top-level replies, a child's imageRows is not null-checked and must be
            // non-null. The grid is only made visible when it has images.
            if (childReply.imageRows.size() > 0) {
                RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.recyv_reply_pic);
                recyclerView.setVisibility(View.VISIBLE);

                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(new ReplyImgItemAdapter((Activity) context, childReply.imageRows, Utils.getUISize((Activity) context, 0.17)));
            }

            return convertView;
        }
    }


    private class InfoViewHolder {
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;

        ListView replyLv;
        RecyclerView picRecyv;          //回复的图片
    }


}
