/*
 * Shows bid customer clue rows in a ListView, reading each row from the shared list of
 * AllCustomerList records. getView builds or reuses a row through a tagged ViewHolder, then fills
 * in the project name, the customer name, the filler, the contact persons, the labels and an
 * "n/custSum" counter. Each bind stores the row's position on the contact button. When the button
 * is tapped, onClick reads that position back and opens an action sheet that starts a one-to-one
 * TUI chat or dials the row's customerMobile. The list is held by reference, so rows and clicks
 * see whatever it holds at that moment.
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
 * 投标应标----所有投标-----客户线索详情
 */
public class AllBidCustomerListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Caches each row's child views, found once when the row is inflated, so binding a recycled
	 * row needs no findViewById calls.
	 */
	class ViewHolder {
		public TextView projectName, custName, custTime, business,design,
		service, slipTime, gc, jl, dataRecordTx,ex;
		public LinearLayout positionLinear, roleLinear;
		public FlowLayout lableLinear;//标签控件
		public View mStoreView, mContactCustomerView;//收藏
	}

	private Context mContext;
	private List<AllCustomerList> mList;
	private LayoutInflater mInflater;
	private int projectType;

	/**
	 * Leaves projectType at 0, so getItemViewType returns 2 for every row.
	 */
	public AllBidCustomerListAdapter(Context cx, List<AllCustomerList> list) {
		mContext = cx;
		mList = list;
		mInflater = LayoutInflater.from(cx);
	}

	/**
	 * A projectType of 8 makes the view type depend on each row's custTypeInt.
	 */
	public AllBidCustomerListAdapter(Context cx, List<AllCustomerList> list, int projectType) {
		mContext = cx;
		this.projectType = projectType;
		mList = list;
		mInflater = LayoutInflater.from(cx);
	}

	@Override
	public int getItemViewType(int position) {
		// Worked cases with projectType 8: custTypeInt 1, 2 or 3 gives 1, 6 gives 4, 4 gives 3,
		// and any other value such as 5 falls through to 0. Any other projectType gives 2, so
		// every result is in 0..4.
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
		// Must stay above the largest type returned by getItemViewType (4), because ListView
		// indexes its recycle bins by type.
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
			// With a null root the layout params declared on the item's root element are dropped.
			convertView = mInflater.inflate(R.layout.home_customer_all_bid_customerlist_item, null);
			holder = new ViewHolder();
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
			holder.mStoreView = convertView.findViewById(R.id.store_view);
			holder.mContactCustomerView = convertView.findViewById(R.id.contact_customer_view);
			// The holder rides on the row view so the else branch can recover it when the row is
			// recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // Listener and tag are set again on every bind because a recycled row would otherwise keep
        // the position of the row it last showed; onClick reads this tag to find its record.
        holder.mContactCustomerView.setOnClickListener(this);//联系客户
        holder.mContactCustomerView.setTag(position);

		holder.projectName.setText(mList.get(position).projectName);
		holder.custName.setText("项目数量："+mList.get(position).customerName);
		holder.custTime.setText("填报人："+mList.get(position).createName);
		// The contact block shows when either business or design is non-empty, and isTextContent
		// then hides each empty line on its own. For example, business "A" and design "" shows
		// only "外联人：A".
		if (!TextUtils.isEmpty(mList.get(position).business) ||
				!TextUtils.isEmpty(mList.get(position).design)){//联系人数据
			holder.positionLinear.setVisibility(View.VISIBLE);
			isTextContent("外联人：",mList.get(position).business,holder.business);
			isTextContent("客户代表：",mList.get(position).design,holder.design);
		} else {
			holder.positionLinear.setVisibility(View.GONE);
		}
		// These views are hidden on every bind, so a recycled row never shows them.
		holder.slipTime.setVisibility(View.GONE);
		holder.service.setVisibility(View.GONE);
		holder.roleLinear.setVisibility(View.GONE);
		// lables must not be null; an empty list hides the FlowLayout and any other list replaces
		// its labels.
		if (mList.get(position).lables.size() == 0) {//标签
			holder.lableLinear.setVisibility(View.GONE);
		} else {
			holder.lableLinear.setVisibility(View.VISIBLE);
			holder.lableLinear.setLables(mList.get(position).lables);
		}
		// For example, position 0 with custSum 12 gives "1/12".
		holder.dataRecordTx.setText((position + 1) + "/" + mList.get(position).custSum);
		return convertView;
	}

	/**
	 * Writes label plus value and shows the view when the value is non-empty, otherwise clears the
	 * text and hides it. For the label "客服：" the view's visibility is left as it was in both
	 * cases.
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
        // Only the contact button reacts. The sheet cannot be dismissed by back or outside touch,
        // and both items look up the row from the view's tag when they are tapped.
        if (view.getId() == R.id.contact_customer_view) {
            new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                    .addSheetItem("发消息", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    //进入聊天
                                    ConversationInfo conversationInfo = new ConversationInfo();
                                    // Opens a one-to-one chat keyed by the customer's mobile. For
                                    // mobile "12345" the conversation id becomes "C2C_12345" and
                                    // the title is customerName.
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
