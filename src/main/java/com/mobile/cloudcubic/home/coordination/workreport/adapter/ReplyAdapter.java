/*
 * Names the report comment-reply list while reusing RejectCommentAdapter unchanged. The list of
 * Replys goes straight to the parent constructor, which does all the binding.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;

import com.mobile.cloudcubic.home.coordination.process.adapter.RejectCommentAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;

import java.util.List;

/**
 * 日报/任务评论回复列表：与流程审批驳回回复列表同一绑定（评论、图片、子回复，点击回调 ReplyInter）
 */
public class ReplyAdapter extends RejectCommentAdapter {

    public ReplyAdapter(Context context, List<Replys> list) {
        super(context, list);
    }
}
