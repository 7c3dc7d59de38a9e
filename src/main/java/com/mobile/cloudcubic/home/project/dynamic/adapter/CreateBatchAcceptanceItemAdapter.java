/*
 * Backs an expandable list in which each group is one acceptance record and each child is one
 * inspection item under it. getGroupView draws the group's title, a status badge and an expand
 * arrow, and it tells an optional OnChoseClick listener about each group it draws collapsed.
 * getChildView shows the first template image, a signature image, the standard text and, when a
 * remark exists, the reviewer's verdict block. Taps on a child's images open PhotoViewActivity
 * with a list of PicsItems. The adapter and the caller share mList, so changes to that list show
 * only after the list is redrawn.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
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

public class CreateBatchAcceptanceItemAdapter extends BaseExpandableListAdapter implements OnClickListener {
	private LayoutInflater mInflater;
	private Context context;
	private List<CreateAcceptanceBean> mList;
	/**
	 * acceptId can be replaced later through setAcceptId, while projectId and cspId stay fixed
	 * once the adapter is built.
	 */
	private int acceptId;
	private int projectId;
	private int cspId;
	public CreateBatchAcceptanceItemAdapter(Context context,List<CreateAcceptanceBean> mList,int projectId,int cspId,int acceptId) {
		this.context=context;
		this.mList=mList;
		mInflater=LayoutInflater.from(context);
		this.cspId=cspId;
		this.acceptId=acceptId;
		this.projectId=projectId;
	}
	public void setAcceptId(int acceptId){
		this.acceptId=acceptId;
	}

	@Override
	public int getGroupCount() {
		// A null list gives zero groups instead of throwing, so the adapter can be attached before
		// any data arrives.
		return mList==null?0:mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose mChild is null reports zero children, so the list never calls getChild or
		// getChildView for it.
		return mList.get(groupPosition).mChild==null?0:mList.get(groupPosition).mChild.size();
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
		// Ids are plain positions, and hasStableIds returns false, so the list does not expect an
		// id to follow its item when the data changes.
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

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ParentViewHolder holder;
		// Views are inflated only when there is no view to reuse, and their subviews are cached in
		// the tag so that a reused row skips the findViewById calls.
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.home_project_dynamic_create_batch_acceptance_parent_item, parent, false);
			holder=new ParentViewHolder();
			holder.mTitleTv=(TextView) convertView.findViewById(R.id.id_acceptance_title);
			holder.mStatus=(TextView) convertView.findViewById(R.id.id_acceptancetop_state);
			holder.arrowIcon=convertView.findViewById(R.id.id_arrows_icon);
			convertView.setTag(holder);
		}else {
			holder=(ParentViewHolder) convertView.getTag();
		}
		if (isExpanded) {
			holder.arrowIcon.setBackgroundResource(R.drawable.selected_work);
		}else {
            holder.arrowIcon.setBackgroundResource(R.drawable.uncheck_work);
            // This runs on every bind of a collapsed group, not only when the user collapses it,
            // so the listener may receive the same position many times during scrolling.
            if(onClick!=null){
                onClick.checkChose(groupPosition);
            }
		}
		holder.mTitleTv.setText(TextUtils.isEmpty(mList.get(groupPosition).title)?"":mList.get(groupPosition).title);
		// The status must be non-null because equals is called on it. The exact string "未提交" gets
		// the blue style, and any other value gets the gray style.
		if (mList.get(groupPosition).status.equals("未提交")) {
			holder.mStatus.setBackgroundResource(R.drawable.approvaldetails_btn_bulebg);
			holder.mStatus.setTextColor(context.getResources().getColor(R.color.wuse37));
		}else {
			holder.mStatus.setBackgroundResource(R.drawable.munifamegray_linght);
			holder.mStatus.setTextColor(context.getResources().getColor(R.color.wuse41));
		}
		holder.mStatus.setText(mList.get(groupPosition).status);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.home_project_dynamic_create_acceptance_child_item, parent, false);
			holder=new ChildViewHolder();
			holder.opinionLinear=(LinearLayout) convertView.findViewById(R.id.opinion_linear);
			holder.horizontalView=(HorizontalScrollView) convertView.findViewById(R.id.id_horizontal_view);
			holder.childCaseDiagram=(ImageView) convertView.findViewById(R.id.acceptance_child_case_diagram);
			holder.idImgCount=(TextView) convertView.findViewById(R.id.id_img_count);
			holder.standardTv=(TextView) convertView.findViewById(R.id.id_standard_content);
			holder.idTabImg=(LinearLayout) convertView.findViewById(R.id.id_tab_img);
			holder.acceptanceLinear=(LinearLayout) convertView.findViewById(R.id.acceptance_linear);
			holder.acceptanceState=(TextView) convertView.findViewById(R.id.acceptance_state);
			holder.createChildImgav=(CircleImageView) convertView.findViewById(R.id.create_child_imgav);
			holder.acceptanceChildName=(TextView) convertView.findViewById(R.id.acceptance_child_name);
			holder.acceptanceChildTime=(TextView) convertView.findViewById(R.id.acceptance_child_time);
			holder.acceptanceChildContent=(TextView) convertView.findViewById(R.id.acceptance_child_content);
			holder.mSignImg=(ImageView) convertView.findViewById(R.id.sign_img);
			convertView.setTag(holder);
		}else {
			holder=(ChildViewHolder) convertView.getTag();
		}
		final CreateAcceptanceChild bean = mList.get(groupPosition).mChild.get(childPosition);
		// templemImgs must be non-null. When it is empty, the placeholder is set explicitly so
		// that a reused view does not keep the previous item's picture.
		if(bean.templemImgs.size()>0){
			ImagerLoaderUtil.getInstance(context).displayMyImage(bean.templemImgs.get(0).path, holder.childCaseDiagram,R.drawable.empty_photo);
		}else {
			holder.childCaseDiagram.setImageResource(R.drawable.empty_photo);
		}
		// The URL is stored in the tag on every bind, so the adapter-wide onClick reads the
		// current item's signature even on a reused view.
		holder.mSignImg.setTag(bean.imgUrl);
		holder.mSignImg.setOnClickListener(this);
		if(TextUtils.isEmpty(bean.imgUrl)==true){
			holder.mSignImg.setVisibility(View.GONE);
		}else{
			ImagerLoaderUtil.getInstance(context).displayMyImage(bean.imgUrl, holder.mSignImg,R.drawable.transparent);
			holder.mSignImg.setVisibility(View.VISIBLE);
		}
		holder.childCaseDiagram.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Template images come first, then actual photos. For example, 2 template and 3
				// actual images give 5 entries titled 例图1, 例图2, 实图1, 实图2, 实图3.
				ArrayList<Object> listData=new ArrayList<Object>();
				for (int i = 0; i < bean.templemImgs.size(); i++) {
					PicsItems pics=new PicsItems();
					pics.setTitle("例图"+(i+1));
					pics.setImg_url(Utils.getImageFileUrl(bean.templemImgs.get(i).path));
					listData.add(pics);
				}
				for (int i = 0; i < bean.mImgs.size(); i++) {
					PicsItems pics=new PicsItems();
					pics.setTitle("实图"+(i+1));
					pics.setImg_url(Utils.getImageFileUrl(bean.mImgs.get(i).path));
					listData.add(pics);
				}
				Intent intent=new Intent(CreateBatchAcceptanceItemAdapter.this.context,PhotoViewActivity.class);
				Bundle bundle=new Bundle();
				// The viewer starts at index 0, which is the first template image, or the first
				// actual photo when there are no template images.
				bundle.putInt("position",0);
				bundle.putString("title", "验收详情");
				intent.putExtra("data", bundle);
				intent.putExtra("img_data", listData);
				context.startActivity(intent);
			}
		});
		holder.idImgCount.setText("共"+bean.tImageCount+"张");
		AcceptanceUtils.initImg(holder.idTabImg,bean.templemImgs,bean.mImgs,bean.imageCount,context);
		// The scroll strip is hidden only when there are no actual photos. Template images alone
		// do not make it visible.
		if(bean.mImgs.size()==0){
			holder.horizontalView.setVisibility(View.GONE);
		}else{
			holder.horizontalView.setVisibility(View.VISIBLE);
		}
		holder.standardTv.setText(TextUtils.isEmpty(bean.tRemark)?"":bean.tRemark);
		// A null or empty remark hides acceptanceLinear explicitly.
		if (bean.remark!=null) {
			if (bean.remark.equals("")) {
				holder.acceptanceLinear.setVisibility(View.GONE);
			}else {
				holder.acceptanceLinear.setVisibility(View.VISIBLE);
				// In this branch stateStr must be non-null. Exactly "通过" gets the green badge, and
				// anything else gets the red one.
				if (bean.stateStr.equals("通过")) {
					holder.acceptanceState.setBackgroundResource(R.drawable.munifamegreen);
				}else {
					holder.acceptanceState.setBackgroundResource(R.drawable.munifamered);
				}
				holder.acceptanceState.setText(bean.stateStr);
				ImagerLoaderUtil.getInstance(context).displayMyImage(bean.avatar, holder.createChildImgav, R.drawable.userhead_portrait);
				holder.acceptanceChildName.setText(bean.realName);
				holder.acceptanceChildTime.setText(bean.createTime);
				holder.acceptanceChildContent.setText(bean.remark);
			}
		}else {
			holder.acceptanceLinear.setVisibility(View.GONE);
		}
		holder.opinionLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tap only raises an alert while the parent group's status is "未提交". For any
				// other status it does nothing.
				if (mList.get(groupPosition).status.equals("未提交")) {
					DialogBox.alert(context, "不能重复创建验收");
				}
			}
		});
		return convertView;
	}
	/**
	 * Holds the group row's subviews for reuse through the view tag.
	 */
	class ParentViewHolder{
		private TextView mTitleTv;
		private TextView mStatus;
		private View arrowIcon;
	}
	class ChildViewHolder{
		public LinearLayout opinionLinear;
		public HorizontalScrollView horizontalView;
		public ImageView childCaseDiagram;
		public TextView idImgCount;
		public TextView standardTv;
		public LinearLayout idTabImg;
		public LinearLayout acceptanceLinear;
		public TextView acceptanceState;
		public CircleImageView createChildImgav;
		public TextView acceptanceChildName;
		public TextView acceptanceChildTime;
		public TextView acceptanceChildContent;
		public ImageView mSignImg;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	@Override
	public void onClick(View view) {
		// Only the signature image routes here. It opens a one-item gallery built from the URL in
		// the view's tag, with no per-item title.
		switch (view.getId()) {
			case R.id.sign_img:
				ArrayList<Object> listData=new ArrayList<Object>();
				PicsItems pics=new PicsItems();
				pics.setImg_url((String) view.getTag());
				listData.add(pics);
				Intent intent = new Intent();
				Bundle bundle=new Bundle();
				bundle.putInt("position",0);
				bundle.putString("title", "查看签名");
				intent.putExtra("data", bundle);
				intent.putExtra("img_data", listData);
				intent.setClass(context,PhotoViewActivity.class);
				context.startActivity(intent);
				break;
		}
	}

    /**
     * Lets the host react to a group being drawn collapsed, using that group's position.
     */
    public interface OnChoseClick{
        void checkChose(int groupPosition);
    }

    /**
     * This stays null until setOnChoseClick is called, and getGroupView checks it before each
     * call.
     */
    private OnChoseClick onClick;

    public void setOnChoseClick(OnChoseClick onClick){
        this.onClick=onClick;
    }
}
