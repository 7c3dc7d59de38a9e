/*
 * Feeds an expandable list of acceptance groups, each holding check items. A group row shows a
 * title, a status badge and an arrow; a child row shows example and captured images, a standard
 * text, an optional signature image and a reviewer panel. Rows reuse inflated views through
 * holders kept in view tags, so each bind resets every visibility and image it touches. Image
 * clicks open PhotoViewActivity with a list of PicsItems. A click on a child's opinion area opens
 * AddAcceptanceOpinionActivity with the project, cspId, acceptId and upload flag held in fields.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.AddAcceptanceOpinionActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceChild;
import com.mobile.cloudcubic.home.project.dynamic.utils.AcceptanceUtils;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener only for the signature image; the other clickable views get
 * anonymous listeners created at each bind.
 */
public class CreateAcceptanceItemAdapter extends BaseExpandableListAdapter implements View.OnClickListener{
    private Context context;
    /**
     * The list is held by reference; getGroupCount treats null as empty, but getGroup, getChild
     * and the bind methods index it directly.
     */
    private List<CreateAcceptanceBean> mList;
    private LayoutInflater mInflater;

    /**
     * These four values are read only when building the intent for the opinion screen; none of
     * them changes what a row draws.
     */
    private int projectId;
    private int cspId;
    private int acceptId;
    private int isMustUploadFile;

    public CreateAcceptanceItemAdapter(Context context, List<CreateAcceptanceBean> mList,int projectId,int cspId,int acceptId,int isMustUploadFile) {
        this.context = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
        this.cspId=cspId;
        this.acceptId=acceptId;
        this.projectId=projectId;
        this.isMustUploadFile=isMustUploadFile;
    }


    /**
     * The opinion listeners read this field at click time, so rows already bound send the new id
     * without being rebound.
     */
    public void setAcceptId(int acceptId){
        this.acceptId=acceptId;
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose mChild is null reports zero children, so the list never asks for its child
        // rows.
        return mList.get(groupPosition).mChild == null ? 0 : mList.get(groupPosition).mChild.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).mChild.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and change when items move; hasStableIds reports false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /** 一级条目 */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder parentViewHolder;
        // Inflates and looks up views only when no recycled row is offered; a recycled row already
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_create_acceptance_parent_item, parent, false);
            parentViewHolder = new ParentViewHolder();
            parentViewHolder.mTitleTv = convertView.findViewById(R.id.id_acceptance_title);
            parentViewHolder.mStatus= convertView.findViewById(R.id.id_acceptancetop_state);
            parentViewHolder.arrowIcon = convertView.findViewById(R.id.id_arrows_icon);
            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }
        // Rotation is set in both branches because a recycled row may still hold another group's
        // angle; 180 turns the arrow over while the group is expanded.
        if (isExpanded) {
            parentViewHolder.arrowIcon.setRotation(180);
        } else {
            parentViewHolder.arrowIcon.setRotation(0);
        }
        parentViewHolder.mTitleTv.setText(TextUtils.isEmpty(mList.get(groupPosition).title) ? "" : mList.get(groupPosition).title);

        // The literal "未提交" (not submitted) selects the blue style; any other status text, empty
        // included, gets the grey style.
        if(mList.get(groupPosition).status.equals("未提交")){
            parentViewHolder.mStatus.setBackgroundResource(R.drawable.approvaldetails_btn_bulebg);
            parentViewHolder.mStatus.setTextColor(context.getResources().getColor(R.color.wuse37));
        }else{
            parentViewHolder.mStatus.setBackgroundResource(R.drawable.munifamegray_linght);
            parentViewHolder.mStatus.setTextColor(context.getResources().getColor(R.color.wuse41));
        }
        parentViewHolder.mStatus.setText(mList.get(groupPosition).status);


        return convertView;
    }

    /** 二级条目 */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_create_acceptance_child_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.opinionLinear=convertView.findViewById(R.id.opinion_linear);
            childViewHolder.horizontalView=convertView.findViewById(R.id.id_horizontal_view);
            childViewHolder.childCaseDiagram=convertView.findViewById(R.id.acceptance_child_case_diagram);
            childViewHolder.idImgCount=convertView.findViewById(R.id.id_img_count);
            childViewHolder.standardTv=convertView.findViewById(R.id.id_standard_content);
            childViewHolder.idTabImg=convertView.findViewById(R.id.id_tab_img);

            childViewHolder.acceptanceLinear=convertView.findViewById(R.id.acceptance_linear);
            childViewHolder.acceptanceState=convertView.findViewById(R.id.acceptance_state);

            childViewHolder.acceptanceBatch=convertView.findViewById(R.id.id_acceptance_batch_tx);
            childViewHolder.createChildImgav=convertView.findViewById(R.id.create_child_imgav);
            childViewHolder.acceptanceChildName=convertView.findViewById(R.id.acceptance_child_name);
            childViewHolder.acceptanceChildTime=convertView.findViewById(R.id.acceptance_child_time);
            childViewHolder.acceptanceChildContent=convertView.findViewById(R.id.acceptance_child_content);
            childViewHolder.mSignImg=convertView.findViewById(R.id.sign_img);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Kept final so the click listeners created below read this row's data rather than
        // whatever the recycled view shows later.
        final CreateAcceptanceChild bean = mList.get(groupPosition).mChild.get(childPosition);
        /**例图*/
        if(bean.templemImgs.size()>0){
            ImagerLoaderUtil.getInstance(context).displayMyImage(bean.templemImgs.get(0).path,childViewHolder.childCaseDiagram,R.drawable.empty_photo);
        }else{
            childViewHolder.childCaseDiagram.setImageResource(R.drawable.empty_photo);
        }
        // The URL rides on the view tag so the shared onClick can read it. The listener is set
        // even when the image is hidden, because a gone view gets no clicks.
        childViewHolder.mSignImg.setTag(bean.imgUrl);
        childViewHolder.mSignImg.setOnClickListener(this);
        if(TextUtils.isEmpty(bean.imgUrl)){
            childViewHolder.mSignImg.setVisibility(View.GONE);
        }else{
            ImagerLoaderUtil.getInstance(context).displayMyImage(bean.imgUrl, childViewHolder.mSignImg, R.drawable.transparent);
            childViewHolder.mSignImg.setVisibility(View.VISIBLE);
        }

        childViewHolder.childCaseDiagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example images go first, titled 例图1, 例图2 and so on, and captured images follow,
                // titled 实图1 onward. With two example and three captured images the viewer gets
                // five entries and opens at index 0, the first example image. Paths here pass
                // through Utils.getImageFileUrl, unlike the raw path used for the thumbnail.
                ArrayList<PicsItems> picsItemsArrayList = new ArrayList<>();
                if(bean.templemImgs.size()>0){
                    for (int j = 0;j<bean.templemImgs.size();j++){
                        PicsItems picsItems = new PicsItems();
                        picsItems.setTitle("例图"+(j+1));
                        picsItems.setImg_url(Utils.getImageFileUrl(bean.templemImgs.get(j).path));
                        picsItemsArrayList.add(picsItems);
                    }
                }
                if(bean.mImgs.size()>0){
                    for (int k = 0;k<bean.mImgs.size();k++){
                        PicsItems picsItems = new PicsItems();
                        picsItems.setTitle("实图"+(k+1));
                        picsItems.setImg_url(Utils.getImageFileUrl(bean.mImgs.get(k).path));
                        picsItemsArrayList.add(picsItems);
                    }
                }
                Intent intent = new Intent(context, PhotoViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putString("title", "验收详情");
                intent.putExtra("data", bundle);
                intent.putExtra("img_data", picsItemsArrayList);
                context.startActivity(intent);
            }
        });

        // Shows tImageCount as supplied, not the size of either image list.
        childViewHolder.idImgCount.setText("共"+bean.tImageCount+"张");

        // initImg fills idTabImg from both image lists and imageCount. The horizontal scroller is
        // then hidden when mImgs is empty, even if templemImgs has entries.
        AcceptanceUtils.initImg(childViewHolder.idTabImg,bean.templemImgs,bean.mImgs,bean.imageCount,context);
        if(bean.mImgs.size()==0){
            childViewHolder.horizontalView.setVisibility(View.GONE);
        }else{
            childViewHolder.horizontalView.setVisibility(View.VISIBLE);
        }
        childViewHolder.standardTv.setText(TextUtils.isEmpty(bean.tRemark) ? "" : bean.tRemark);


        // A null remark skips this block and leaves the panel as the recycled view had it. The
        // isBatch block below always sets the panel's final visibility.
        if(bean.remark!=null){
            if(bean.remark.equals("")){
                childViewHolder.acceptanceLinear.setVisibility(View.GONE);
            }else {
                childViewHolder.acceptanceLinear.setVisibility(View.VISIBLE);
                // "通过" (passed) gets the green badge; every other state text gets the red one.
                if(bean.stateStr.equals("通过")){
                    childViewHolder.acceptanceState.setBackgroundResource(R.drawable.munifamegreen);
                }else{
                    childViewHolder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
                }
                childViewHolder.acceptanceState.setText(bean.stateStr);
                ImagerLoaderUtil.getInstance(context).displayMyImage(bean.avatar,childViewHolder.createChildImgav,R.drawable.userhead_portrait);
                childViewHolder.acceptanceChildName.setText(bean.realName);
                childViewHolder.acceptanceChildTime.setText(bean.createTime);
                childViewHolder.acceptanceChildContent.setText(bean.remark);

            }
        }


        // This block runs after the remark block. When isBatch is not 1 the panel keeps what the
        // remark block showed, and is hidden when there is no remark. When isBatch is 1 the panel
        // is shown with state, avatar, name and time, but without the remark text.
        if(bean.isBatch==1){
            // In batch mode the state, avatar, name and time are written again here. This makes
            // them appear even when the remark block above was skipped for a null or empty remark.
            childViewHolder.acceptanceBatch.setVisibility(View.VISIBLE);

            childViewHolder.acceptanceLinear.setVisibility(View.VISIBLE);
            if(bean.stateStr.equals("通过")){
                childViewHolder.acceptanceState.setBackgroundResource(R.drawable.munifamegreen);
            }else{
                childViewHolder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
            }
            childViewHolder.acceptanceState.setText(bean.stateStr);
            ImagerLoaderUtil.getInstance(context).displayMyImage(bean.avatar,childViewHolder.createChildImgav,R.drawable.userhead_portrait);
            childViewHolder.acceptanceChildName.setText(bean.realName);
            childViewHolder.acceptanceChildTime.setText(bean.createTime);
            childViewHolder.acceptanceChildContent.setVisibility(View.GONE);
        }else{
            childViewHolder.acceptanceBatch.setVisibility(View.GONE);
            // Only visibility is set here. The remark text was already written by the block above
            // when the remark was non-empty, and an empty or null remark hides the panel.
            if(TextUtils.isEmpty(bean.remark)){
                childViewHolder.acceptanceLinear.setVisibility(View.GONE);
            }else{
                childViewHolder.acceptanceChildContent.setVisibility(View.VISIBLE);
            }
        }

        // Recreated at every bind so that it captures this row's group position and bean. The id
        // fields it sends are read when the click happens.
        childViewHolder.opinionLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the group status is "未提交", the opinion screen is not opened; an alert is
                // shown instead.
                if(mList.get(groupPosition).status.equals("未提交")){
                    DialogBox.alert(context,"不能重复创建验收");
                }else{
                    Intent intent = new Intent(context, AddAcceptanceOpinionActivity.class);
                    intent.putExtra("templateId",bean.id);
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("cspId",cspId);
                    intent.putExtra("acceptId",acceptId);
                    intent.putExtra("isMustUploadFile",isMustUploadFile);
                    // With FLAG_ACTIVITY_CLEAR_TOP, an AddAcceptanceOpinionActivity already in the
                    // task has the activities above it cleared and receives the intent, instead of
                    // another copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the signature image registers this listener. Its URL comes from the tag set at bind
        // time and is passed on unchanged, without Utils.getImageFileUrl or a title, unlike the
        // example viewer.
        if(v.getId()==R.id.sign_img){
            ArrayList<PicsItems> picsItemsArrayList = new ArrayList<>();
            PicsItems picsItems = new PicsItems();
            picsItems.setImg_url((String) v.getTag());
            picsItemsArrayList.add(picsItems);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("position", 0);
            bundle.putString("title", "查看签名");
            intent.putExtra("data", bundle);
            intent.putExtra("img_data", picsItemsArrayList);
            intent.setClass(context, PhotoViewActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Stored in the group row's tag so a recycled row skips the findViewById lookups.
     */
    class ParentViewHolder {
        private TextView mTitleTv;
        private TextView mStatus;
        private View arrowIcon;
    }

    /**
     * Stored in the child row's tag. Every field is filled once at inflation, and each bind
     * overwrites content, listeners and visibility on these views.
     */
    class ChildViewHolder {
        public LinearLayout opinionLinear;

        public HorizontalScrollView horizontalView;

        public ImageView childCaseDiagram;
        public TextView idImgCount;
        public TextView standardTv;
        public LinearLayout idTabImg;

        public LinearLayout acceptanceLinear;
        public TextView acceptanceState;

        public TextView acceptanceBatch;
        public CircleImageView createChildImgav;
        public TextView acceptanceChildName;
        public TextView acceptanceChildTime;
        public TextView acceptanceChildContent;
        public ImageView mSignImg;
    }
}
