/*
 * Shows bid project rows, for clue details and statistics, in a ListView; each row is drawn from
 * an AllCustomerList record. The isAssignment flag, set by a constructor or by setIsAssignment,
 * switches each row between a selection box driven by the record's isSelect and a plain indicator.
 * getView reuses rows through a tagged ViewHolder and fills in the customer, the filler, the
 * outreach person, the actual opening time, two dates, an optional amount, the labels and an
 * "n/custSum" counter. Each bind stores the row position on the contact button, and onClick uses
 * it to offer a chat or a phone call to the row's customerMobile.
 */
package com.mobile.cloudcubic.home.customer.bid.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

import java.util.List;

/**
 * 投标应标----所有投标-----项目线索详情,项目统计
 */
public class AllBidProjectListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Caches each row's child views once per inflation, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView projectName, custName, custTime, business,design,
		service, slipTime, gc, jl,dataRecordTx,ex;
		public View mStoreView,mContactCustomerView;//收藏
		public LinearLayout positionLinear, roleLinear;
		public View assignmentView;//分配选框
		public View indicatorView;
		public TextView time_date1_tx,time_date2_tx;//时间段
		public FlowLayout lableLinear;//标签控件
	}
	
	private Context mContext;
	private List<AllCustomerList> mList;
	private LayoutInflater mInflater;
	private int projectType;
	/**
	 * 1 shows the selection box on every row; any other value shows the indicator instead.
	 */
	private int isAssignment;

	/**
	 * 设置状态
	 * @param isAssignment
	 */
	public void setIsAssignment(int isAssignment) {
		// Rows already on screen keep their old mode until the list rebinds them.
		this.isAssignment = isAssignment;
	}

	/**
	 * projectType stays 0 here, so getItemViewType returns 2 for every row.
	 */
	public AllBidProjectListAdapter(Context cx,int isAssignment,List<AllCustomerList> list) {
		mContext = cx;
		mList = list;
		mInflater = LayoutInflater.from(cx);
		this.isAssignment = isAssignment;
	}

	/**
	 * isAssignment stays 0 here, so rows start in indicator mode.
	 */
	public AllBidProjectListAdapter(Context cx, List<AllCustomerList> list, int projectType) {
		mContext = cx;
		this.projectType = projectType;
		mList = list;
		mInflater = LayoutInflater.from(cx);
	}

	@Override
	public int getItemViewType(int position) {
		// Worked cases with projectType 8: custTypeInt 1 to 3 gives 1, 6 gives 4, 4 gives 3, and
		// any other value gives 0. Any other projectType gives 2, which keeps every type below the
		// count of 5.
		if (projectType == 8){
			if (mList.get(position).custTypeInt == 1 || mList.get(position).custTypeInt == 2 ||
					mList.get(position).custTypeInt == 3){
				return 1;
			} else if (mList.get(position).custTypeInt == 6){
				return 4;
			} else if (mList.get(position).custTypeInt == 4){
				return 3;
			}
		} else {
			return 2;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay greater than the largest type getItemViewType can return.
		return 5;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with a null root, so layout params declared on the item root are dropped.
			convertView = mInflater.inflate(R.layout.home_customer_all_bid_projectlist_item, null);
			holder = new ViewHolder();

			holder.indicatorView = convertView.findViewById(R.id.indicator_view);
			holder.assignmentView = convertView.findViewById(R.id.empty_distribution_view);
			holder.projectName = convertView.findViewById(R.id.projectName_tx);
			holder.custName = convertView.findViewById(R.id.custName_tx);
			holder.slipTime = convertView.findViewById(R.id.sliptime_tx);
			holder.custTime = convertView.findViewById(R.id.custtime_tx);
			holder.business = convertView.findViewById(R.id.business_tx);// 业务
			holder.design = convertView.findViewById(R.id.design_tx);//设计
			holder.service = convertView.findViewById(R.id.service_tx);//客服
			holder.gc = convertView.findViewById(R.id.gc_tx);// 工程
			holder.jl = convertView.findViewById(R.id.jl_tx);//监理
			holder.ex = convertView.findViewById(R.id.ex_tx);
			holder.positionLinear = convertView.findViewById(R.id.position_linear);// 人员安排
			holder.roleLinear = convertView.findViewById(R.id.role_linear);
			holder.lableLinear = convertView.findViewById(R.id.lable_linear);
			holder.dataRecordTx = convertView.findViewById(R.id.dataRecord_tx);
			holder.time_date1_tx = convertView.findViewById(R.id.time_date1_tx);
			holder.time_date2_tx = convertView.findViewById(R.id.time_date2_tx);

			holder.mStoreView = convertView.findViewById(R.id.store_view);
			holder.mContactCustomerView = convertView.findViewById(R.id.contact_customer_view);
			// The holder is stored on the row so the else branch can reuse it.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AllCustomerList model = mList.get(position);
		// In assignment mode, an isSelect of 1 draws the selected icon and any other value draws
		// the unchecked one. Both views get their visibility set in either mode, so recycled rows
		// switch cleanly.
		if (isAssignment == 1){//分配
			holder.assignmentView.setVisibility(View.VISIBLE);//是否展示分配选框
			holder.indicatorView.setVisibility(View.GONE);
			if (model.isSelect == 1){
				holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
			}else{
				holder.assignmentView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
			}
		} else {
			holder.assignmentView.setVisibility(View.GONE);
			holder.indicatorView.setVisibility(View.VISIBLE);
		}
		// Reset on each bind so a recycled row carries its own position into onClick.
		holder.mContactCustomerView.setOnClickListener(this);//联系客户
		holder.mContactCustomerView.setTag(position);
		holder.projectName.setText(mList.get(position).projectName);
		holder.custName.setText("客户："+mList.get(position).customerName);
		// The block shows when business or createName is non-empty. The business view holds "填报人："
		// plus createName and the design view holds "外联人：" plus business, and each one hides
		// itself when its value is empty.
		if (!TextUtils.isEmpty(mList.get(position).business) ||
				!TextUtils.isEmpty(mList.get(position).createName)){//联系人数据
			holder.positionLinear.setVisibility(View.VISIBLE);
			isTextContent("填报人：",mList.get(position).createName,holder.business);
			isTextContent("外联人：",mList.get(position).business,holder.design);
		} else {
			holder.positionLinear.setVisibility(View.GONE);
		}
		// The role block appears only with a non-empty blanceTime, which the gc view shows after
		// its label.
		if (!TextUtils.isEmpty(mList.get(position).blanceTime)){
			holder.roleLinear.setVisibility(View.VISIBLE);
			isTextContent("实际开标时间：",mList.get(position).blanceTime,holder.gc);
		} else {
			holder.roleLinear.setVisibility(View.GONE);
		}
		// Both dates are written as given, with no formatting.
		holder.time_date1_tx.setText(mList.get(position).time);
		holder.time_date2_tx.setText(mList.get(position).letterTime);
		// The amount shows only when isShowAmount is 1, and it is written without a label.
		if (mList.get(position).isShowAmount == 1){
			holder.custTime.setVisibility(View.VISIBLE);
			holder.custTime.setText(mList.get(position).amount);
		} else {
			holder.custTime.setVisibility(View.GONE);
		}
		// These four views are hidden on every bind, so recycled rows never show them.
		holder.slipTime.setVisibility(View.GONE);
		holder.service.setVisibility(View.GONE);
		holder.jl.setVisibility(View.GONE);
		holder.ex.setVisibility(View.GONE);
		// lables must not be null; an empty list hides the label layout.
		if (mList.get(position).lables.size() == 0) {//标签
			holder.lableLinear.setVisibility(View.GONE);
		} else {
			holder.lableLinear.setVisibility(View.VISIBLE);
			holder.lableLinear.setLables(mList.get(position).lables);
		}
		// For example, position 4 with custSum 20 gives "5/20".
		holder.dataRecordTx.setText((position + 1) + "/" + mList.get(position).custSum);
		return convertView;
	}

	/**
	 * Writes label plus value and shows the view when the value is non-empty, otherwise clears and
	 * hides it. For the label "客服：" the visibility is left untouched.
	 */
	private void isTextContent(String leftContent,String rightContent,TextView textView){
		if (!TextUtils.isEmpty(rightContent)){
			textView.setText(leftContent + rightContent);
			if (leftContent.equals("客服：")){
			}else{
				textView.setVisibility(View.VISIBLE);
			}
		} else {
			textView.setText("");
			if (leftContent.equals("客服：")){
			} else {
				textView.setVisibility(View.GONE);
			}
		}
	}

    @Override
    public void onClick(View view) {
        // Opens a sheet that cannot be dismissed by back or outside touch. Each item resolves its
        // row from the button's tag only when it is tapped.
        if (view.getId() == R.id.contact_customer_view) {
            new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                    .addSheetItem("发消息", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    //进入聊天
									ConversationInfo conversationInfo = new ConversationInfo();
									// Starts a one-to-one chat. The id is the customer's mobile
									// and the conversation id prefixes it with "C2C_", so "12345"
									// becomes "C2C_12345".
									conversationInfo.setGroup(false);
									conversationInfo.setId(mList.get((int) view.getTag()).customerMobile);
									conversationInfo.setTitle(mList.get((int) view.getTag()).customerName);
									conversationInfo.setConversationId("C2C_" + mList.get((int) view.getTag()).customerMobile);
									TUIConversationUtils.startChatActivity(conversationInfo);
                                }
                            }).addSheetItem("打电话", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            //拨打电话
                            DialPhoneConstants.getInstance().setDial(mContext,
                                    mList.get((int) view.getTag()).customerMobile,mList.get((int) view.getTag()).customerMobile);
                        }
                    }).show();
        }
    }
}
