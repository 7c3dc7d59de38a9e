/*
 * Binds payment-plan rows showing proportion, instalment text, fixed and total amounts, an
 * optional remark and a set of action buttons. Each row's alipayBtnShowType decides the label and
 * visibility of the premium button and the find-order button. onClick reads the same value again
 * to pick the action, so the label shown and the action taken come from one field. Buttons carry
 * their row position as a tag. Most actions go to the onCodeClick callback registered with
 * setCodeClick. The find-order popup and the create-order screen are opened directly by the
 * adapter.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.news.ContractCreatedPayOrderActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.ContractFindPayOrderPopup;
import com.mobile.cloudcubic.home.design.details.entity.ProportionInfo;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class ProportionInfoAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Rows are read from this list by position on every bind and click. A null list yields no
	 * rows.
	 */
	private List<ProportionInfo> lists;
	private LayoutInflater mInflater;
	private Context context;


	public ProportionInfoAdapter(Context context, List<ProportionInfo> lists) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.lists = lists;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_design_details_fragment_contract_fragment_receivablesplan_fragment_item, null);
			holder = new ViewHolder();
			holder.gofFndOrder = convertView.findViewById(R.id.go_find_order_tx);
			holder.payPremium = convertView.findViewById(R.id.pay_premium_tx);
			holder.mProportion = convertView.findViewById(R.id.proportion);
			holder.mHirepurchase = convertView.findViewById(R.id.hirepurchase);
			holder.mGoCollectPaymentTx = convertView.findViewById(R.id.go_collect_payment_tx);
			holder.mGoRefundTx = convertView.findViewById(R.id.go_refund_tx);
			holder.mInstallment = convertView.findViewById(R.id.installment_payment_tx);
			holder.mFixed = convertView.findViewById(R.id.fixed_collection_tx);
			holder.mAggregate = convertView.findViewById(R.id.aggregate_collection_tx);
			holder.remark = convertView.findViewById(R.id.plan_remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is read through lists.get(position) rather than a cached entry. The list must
		// not change size while rows are visible.
		holder.mProportion.setText(lists.get(position).Proportion);
		holder.mHirepurchase.setText(lists.get(position).hirePurchase);
		// The collect-payment and refund buttons each appear only when their flag equals 1. Any
		// other value hides them.
		if (lists.get(position).isShowFuKuanBtn == 1) {
			holder.mGoCollectPaymentTx.setVisibility(View.VISIBLE);
		} else {
			holder.mGoCollectPaymentTx.setVisibility(View.GONE);
		}
		if (lists.get(position).isShowRefundBtn == 1) {
			holder.mGoRefundTx.setVisibility(View.VISIBLE);
		} else {
			holder.mGoRefundTx.setVisibility(View.GONE);
		}

		// Defaults are reset on every bind before the type switch. Otherwise a recycled row would
		// keep the visibility left by the previous row's type.
		holder.gofFndOrder.setVisibility(View.GONE);
		holder.payPremium.setVisibility(View.VISIBLE);

		// Type 1 shows "创建订单" only. Type 2 shows "支付保费" plus find-order, and 3 shows "申请解冻" plus
		// find-order. Type 4 shows only find-order, and 5 shows "申请解冻" without find-order. Any
		// other value hides both buttons.
		if (lists.get(position).alipayBtnShowType == 1) {//创建订单
			holder.payPremium.setText("创建订单");
		} else if (lists.get(position).alipayBtnShowType == 2) {//支付保费
			holder.payPremium.setText("支付保费");
			holder.gofFndOrder.setVisibility(View.VISIBLE);
		} else if (lists.get(position).alipayBtnShowType == 3) {//申请解冻
			holder.payPremium.setText("申请解冻");
			holder.gofFndOrder.setVisibility(View.VISIBLE);
		} else if (lists.get(position).alipayBtnShowType == 4) {//不显示任何按钮只显示 去查看订单
			holder.gofFndOrder.setVisibility(View.VISIBLE);
			holder.payPremium.setVisibility(View.GONE);
		} else if (lists.get(position).alipayBtnShowType == 5) {//申请解冻
			holder.payPremium.setText("申请解冻");
		} else {//隐藏 【支付保费】按钮
			holder.payPremium.setVisibility(View.GONE);
		}

		// Tags and listeners are set on every bind, even for hidden buttons, so any button made
		// visible later already points at the right row.
		holder.gofFndOrder.setTag(position);
		holder.gofFndOrder.setOnClickListener(this);
		holder.payPremium.setTag(position);
		holder.payPremium.setOnClickListener(this);

		holder.mGoCollectPaymentTx.setTag(position);
		holder.mGoCollectPaymentTx.setOnClickListener(this);
		holder.mGoRefundTx.setTag(position);
		holder.mGoRefundTx.setOnClickListener(this);
		// The instalment, fixed and total texts are shown as given by the entry, with no
		// formatting here.
		holder.mInstallment.setText(lists.get(position).installmentPayment);//分期付款
		holder.mFixed.setText(lists.get(position).fixedCollection);//定额收款
		holder.mAggregate.setText(lists.get(position).aggregateCollection);
		// A null or empty remark hides the line. Otherwise it is rendered through
		// Utils.isContentHtml with a grey "备注：" label before the text.
		if(TextUtils.isEmpty(lists.get(position).remark)){
			holder.remark.setVisibility(View.GONE);
		}else{
			holder.remark.setVisibility(View.VISIBLE);
			holder.remark.setText(Utils.isContentHtml("<font color='#9E9E9E'>备注：</font>"+lists.get(position).remark));
		}

		return convertView;
	}

	class ViewHolder {
		public TextView gofFndOrder, payPremium,
				mGoCollectPaymentTx, mGoRefundTx,
				mInstallment, mFixed, mAggregate,
				mProportion, mHirepurchase,
				remark;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Collect-payment and refund only forward the row index. Nothing happens when no callback
		// is registered.
		case R.id.go_collect_payment_tx:

			if(onClick!=null){
				onClick.click((int)v.getTag());
			}
			break;
		case R.id.go_find_order_tx:

			// The popup is built from the tapped row's projectId and id, then shown at once.
			ContractFindPayOrderPopup mFindPayOrderPopup = new ContractFindPayOrderPopup(context);
			mFindPayOrderPopup.builder().getShareDialog(lists.get((int)v.getTag()).projectId,
					lists.get((int)v.getTag()).id).show();

			break;
		case R.id.go_refund_tx:
			if(onClick!=null){
				onClick.clickRefund((int)v.getTag());
			}
			break;

		case R.id.pay_premium_tx:
			// For type 1, an entry with isBuyAlipayInsurance equal to 1 opens
			// ContractCreatedPayOrderActivity with its projectId and its id as paymentId. Any
			// other value goes to clickCreatePay.
			if (lists.get((int)v.getTag()).alipayBtnShowType == 1) {//创建订单
				if (lists.get((int)v.getTag()).isBuyAlipayInsurance == 1) {//在线支付未生成保单
					context.startActivity( new Intent(context, ContractCreatedPayOrderActivity.class).
							putExtra("projectId", lists.get((int)v.getTag()).projectId).
							putExtra("paymentId", lists.get((int)v.getTag()).id));
				}else{
					if(onClick!=null){
						onClick.clickCreatePay((int)v.getTag());
					}
				}
			}else if (lists.get((int)v.getTag()).alipayBtnShowType == 2) {//支付保费
				if(onClick!=null){
					onClick.clickPayPremium((int)v.getTag());
				}
			}else if (lists.get((int)v.getTag()).alipayBtnShowType == 3) {//申请解冻
				if(onClick!=null){
					onClick.clickCurrApplyMoney((int)v.getTag());
				}
			}else if (lists.get((int)v.getTag()).alipayBtnShowType == 5) {//申请解冻


				if(onClick!=null){
					onClick.clickCurrApplyMoney((int)v.getTag());
				}
			}

			break;
		}
	}


	/**
	 * Builds a label/value row. The name view gets id 100000003, and the content view is placed to
	 * the right of the view with that id, centred vertically and ellipsized at the end. Clicks on
	 * the row go to mActivity cast to View.OnClickListener, so the activity must implement that
	 * interface.
	 */
	private RelativeLayout getDetailsGroup( Activity mActivity, String name, String content){
		RelativeLayout relaLayout = ViewUtils.getRelaLayout(mActivity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				mActivity.getResources().getColor(R.color.white));
		relaLayout.setBackgroundResource(  R.drawable.all_bg_tran);
		RelativeLayout.LayoutParams relaParams_left=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		TextView nameTv= ViewUtils.getHintTextView(mActivity, 100000003, mActivity.getResources().getColor(R.color.
						purpose_auxiliary_color_9e9e9e), 14,
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, name);
		relaLayout.addView(nameTv, relaParams_left);

		RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		LayoutParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
		LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView contenTv= ViewUtils.getTextView(mActivity, 10000005, mActivity.getResources().getColor(R.color.
						purpose_important_color_212121), 14,
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, content);
		contenTv.setText(content);
		contenTv.setEllipsize(TextUtils.TruncateAt.END);
		relaLayout.addView(contenTv, LayoutParams);
		relaLayout.setOnClickListener((View.OnClickListener) mActivity);
		return relaLayout;
	}
	/**
	 * Returns an empty full-width view whose height is converted from dp to pixels with
	 * Utils.dip2px.
	 */
	private View getLinesView(Activity mActiviy, int height){
		View view=new View(mActiviy);
		LinearLayout.LayoutParams relaParams_left=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mActiviy, height));
		view.setLayoutParams(relaParams_left);
		return view;
	}

	/**
	 * Stays null until setCodeClick is called. Every callback site checks for null first.
	 */
	private onCodeClick onClick;

	public void setCodeClick(onCodeClick onClick)
	{
		this.onClick=onClick;
	}
	/**
	 * Each method receives the tapped row's position in the list, not an entry id.
	 */
	public interface onCodeClick{
		/**
		 * 去收款 回调事件
		 */
		void click(int index);
		/**
		 * 申请退款 回调事件
		 */
		void clickRefund(int index);


		/**
		 * 创建保单操作 回调事件
		 */
		void clickCreatePay(int index);

		/**
		 * 支付保费操作 回调事件
		 */
		void clickPayPremium(int index);

		/**
		 * 申请解冻操作 回调事件
		 */
		void clickCurrApplyMoney(int index);
	}
}
