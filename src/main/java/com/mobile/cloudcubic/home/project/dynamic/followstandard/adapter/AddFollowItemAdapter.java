/*
 * Reuses the patrol inspection standard add-item adapter for follow-up standard items, passing
 * FollowDetailInfo lists to its constructors. The two setters are overridden only to narrow their
 * return type, so calls can be chained on this class.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.adapter.PatrolInspectionStandardAddItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;

import java.util.List;

/**
 * 新增跟进：每个跟进标准项（标题、自定义流程控件、备注、图片）的列表适配器，
 * 与巡检标准新增项 PatrolInspectionStandardAddItemAdapter 同一行布局与绑定
 */
public class AddFollowItemAdapter extends PatrolInspectionStandardAddItemAdapter {

    public AddFollowItemAdapter(Activity mContext, List<FollowDetailInfo> followDetailInfoList) {
        super(mContext, followDetailInfoList);
    }

    /**
     * This form also passes the picture RecyclerView and the project id on to the parent.
     */
    public AddFollowItemAdapter(Activity mContext, List<FollowDetailInfo> followDetailInfoList, RecyclerView recyvPic, int projectId) {
        super(mContext, followDetailInfoList, recyvPic, projectId);
    }

    /**
     * Delegates to the parent, then returns this typed as AddFollowItemAdapter.
     */
    @Override
    public AddFollowItemAdapter setClickPic(ClickPic obj) {
        super.setClickPic(obj);
        return this;
    }

    @Override
    public AddFollowItemAdapter setApprovalLisnter(ApprovalGroupIn Obj) {
        super.setApprovalLisnter(Obj);
        return this;
    }
}
