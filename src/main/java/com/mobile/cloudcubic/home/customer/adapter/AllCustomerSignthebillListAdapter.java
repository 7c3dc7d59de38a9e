/*
 * Binds each customer record to a recycled row showing project and customer name, cooperation
 * status, times, staff names, labels, a position counter and a report badge, and turns taps on the
 * contact button into a message-or-call action sheet. getView fills the row from the record's
 * fields, showing or hiding each sub-section by whether its text is present and by the customer
 * type, with isTextContent setting a text and its visibility together. The contact button carries
 * its row position as a tag so the shared onClick can find the customer. projectType, set only
 * through the second constructor, chooses how rows are grouped into view types.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

import java.util.List;

public class AllCustomerSignthebillListAdapter extends BaseAdapter implements View.OnClickListener {

    private List<AllCustomerList> mList;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stays 0 with the first constructor; the value 8 turns on per-customer-type view types.
     */
    private int projectType;

    public AllCustomerSignthebillListAdapter(Context mContext, List<AllCustomerList> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    public AllCustomerSignthebillListAdapter(Context mContext, List<AllCustomerList> mList, int projectType) {
        this.mContext = mContext;
        this.projectType = projectType;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getViewTypeCount() {
        // With projectType 8 there are five view types, matching the values 0 to 4 returned by
        // getItemViewType; otherwise three, of which only type 2 is returned.
        if (projectType == 8){
            return 5;
        }else{
            return 3;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps custTypeInt to a view type: 1, 2 or 3 give 1, 6 gives 4, 4 gives 3, anything else
        // gives 0 (e.g. custTypeInt 5 gives 0); without projectType 8 every row is type 2.
        if (projectType == 8){
            if (mList.get(position).custTypeInt == 1 || mList.get(position).custTypeInt == 2 || mList.get(position).custTypeInt == 3){
                return 1;
            }else if (mList.get(position).custTypeInt == 6){
                return 4;
            }else if (mList.get(position).custTypeInt == 4){
                return 3;
            }else {
                return 0;
            }
        }else{
            return 2;
        }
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Every view type inflates this same layout; the holder caches all its sub-views so
            // recycled rows skip the findViewById lookups.
            convertView = mInflater.inflate(R.layout.home_customer_all_signthebill_customerlist_item, null);
            holder = new ViewHolder();
            holder.projectName = convertView.findViewById(R.id.projectName_tx);
            holder.custName = convertView.findViewById(R.id.custName_tx);
            holder.cooperationName = convertView.findViewById(R.id.cooperationName_tx);
            holder.slipTime = convertView.findViewById(R.id.sliptime_tx);
            holder.custTime = convertView.findViewById(R.id.custtime_tx);
            holder.business = convertView.findViewById(R.id.business_tx);
            holder.design = convertView.findViewById(R.id.design_tx);
            holder.service = convertView.findViewById(R.id.service_tx);
            holder.gc = convertView.findViewById(R.id.gc_tx);
            holder.jl = convertView.findViewById(R.id.jl_tx);
            holder.ex = convertView.findViewById(R.id.ex_tx);
            holder.positionLinear =  convertView.findViewById(R.id.position_linear);
            holder.roleLinear =  convertView.findViewById(R.id.role_linear);
            holder.lableLinear = convertView.findViewById(R.id.lable_linear);
            holder.dataRecordTx =  convertView.findViewById(R.id.dataRecord_tx);
            holder.mStoreView =  convertView.findViewById(R.id.store_view);
            holder.mContactCustomerView =  convertView.findViewById(R.id.contact_customer_view);
            holder.mCheckCooperationView =  convertView.findViewById(R.id.check_cooperation_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AllCustomerList entity = mList.get(position);

        // The listener and position tag are reset on each bind, so a recycled button always points
        // at the row it now shows.
        holder.mContactCustomerView.setOnClickListener(this);
        holder.mContactCustomerView.setTag(position);
        //客户项目名称
        holder.projectName.setText(mList.get(position).projectName);
        //客户姓名
        holder.custName.setText("客户：" + mList.get(position).customerName);
        //客户状态
        if (TextUtils.isEmpty(mList.get(position).cooperationStr)) {
            // An empty cooperation text hides the status label rather than leaving a blank gap.
            holder.cooperationName.setVisibility(View.GONE);
        } else {
            holder.cooperationName.setVisibility(View.VISIBLE);
            holder.cooperationName.setText(mList.get(position).cooperationStr);
        }
        //客户时间
        holder.custTime.setText(mList.get(position).time);
        //签单通知书时间
        holder.slipTime.setText(mList.get(position).letterTime);

        if (mList.get(position).isCooperation == 1){//客户管理 - 合作公司 是否合作公司客户
            holder.mCheckCooperationView.setVisibility(View.VISIBLE);
        }else{
            holder.mCheckCooperationView.setVisibility(View.GONE);
        }

        if (entity.custTypeInt == 1){
            if (projectType != 8){
                holder.lableLinear.setVisibility(View.GONE);
            }
        }
        //新客：展示标签、录入人
        if (entity.custTypeInt == 1) {
            // New customers (custTypeInt 1) get no role line and use the position line only for
            // the creator's name, placed in the business slot with design and service hidden;
            // without createName the whole line is hidden.
            holder.roleLinear.setVisibility(View.GONE);
            if(TextUtils.isEmpty(mList.get(position).createName)){
                holder.positionLinear.setVisibility(View.GONE);
            }else{
                holder.positionLinear.setVisibility(View.VISIBLE);
                holder.design.setVisibility(View.GONE);
                holder.service.setVisibility(View.GONE);
                isTextContent("", mList.get(position).createName, holder.business);
            }
        } else {
            // Design and service are shown again because a recycled row may come from a
            // new-customer row that hid them.
            holder.design.setVisibility(View.VISIBLE);
            holder.service.setVisibility(View.VISIBLE);
            // The position line is hidden only when business, design and service are all empty;
            // otherwise each slot is shown or hidden on its own by isTextContent.
            if (TextUtils.isEmpty(mList.get(position).business) && TextUtils.isEmpty(mList.get(position).design) && TextUtils.isEmpty(mList.get(position).service)) {
                //商务，策划，客服
                holder.positionLinear.setVisibility(View.GONE);
            } else {
                holder.positionLinear.setVisibility(View.VISIBLE);
                isTextContent("", mList.get(position).business, holder.business);
                isTextContent("", mList.get(position).design, holder.design);
                isTextContent("", mList.get(position).service, holder.service);
            }

            // The same all-empty rule applies to the gc, jl and ex names of the role line.
            if (TextUtils.isEmpty(mList.get(position).gcName) && TextUtils.isEmpty(mList.get(position).jlName) && TextUtils.isEmpty(mList.get(position).exName)) {
                //工程，监理，执行
                holder.roleLinear.setVisibility(View.GONE);
            } else {
                holder.roleLinear.setVisibility(View.VISIBLE);
                isTextContent("", mList.get(position).gcName, holder.gc);
                isTextContent("", mList.get(position).jlName, holder.jl);
                isTextContent("", mList.get(position).exName, holder.ex);
            }
        }
        // The label list is checked after the type branches, so it decides label visibility for
        // every row; an empty list hides the flow layout.
        if (mList.get(position).lables.size() == 0) {
            holder.lableLinear.setVisibility(View.GONE);
        } else {
            holder.lableLinear.setVisibility(View.VISIBLE);
            holder.lableLinear.setLables(mList.get(position).lables);
        }
        //当前条数/总条数
        holder.dataRecordTx.setText(position+1+"/"+mList.get(position).custSum);
        // The badge appears only for treasureId > 0; isExpired 1 wins over isReach, then isReach 1
        // and 2 pick their icons, and any other case clears the background and hides the view so a
        // recycled row drops its old badge.
        if(mList.get(position).treasureId > 0){
            if(mList.get(position).isExpired == 1){//过期
                holder.mStoreView.setVisibility(View.VISIBLE);
                holder.mStoreView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, com.mobile.cloudcubic.R.mipmap.icon_customer_store_not_expired)));
            }else if (mList.get(position).isReach == 1) {//已报备
                holder.mStoreView.setVisibility(View.VISIBLE);
                holder.mStoreView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, com.mobile.cloudcubic.R.mipmap.icon_customer_store)));
            }else if(mList.get(position).isReach == 2){//已取消报备
                holder.mStoreView.setVisibility(View.VISIBLE);
                holder.mStoreView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, com.mobile.cloudcubic.R.mipmap.icon_customer_cancel_reporting)));
            } else {//未报备
                holder.mStoreView.setBackgroundResource(0);
                holder.mStoreView.setVisibility(View.GONE);
            }
        } else {
            holder.mStoreView.setBackgroundResource(0);
            holder.mStoreView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 内容判断，再赋值，右边
     *
     * @param l 左边
     * @param r 右边
     * @param n 文本控件
     */
    private void isTextContent(String l, String r, TextView n) {
        // A non-empty r is shown as l + r and a null or empty r clears the text; visibility
        // follows the same test unless l is "客服：", in which case it is left alone. Every call here
        // passes an empty l, so the view is always shown or hidden with its text.
        if (!TextUtils.isEmpty(r)) {
            n.setText(l + r);
            if (l.equals("客服："))
                return;
            else
                n.setVisibility(View.VISIBLE);
        } else {
            n.setText("");
            if (l.equals("客服："))
                return;
            else
                n.setVisibility(View.GONE);
        }
    }

    class ViewHolder {
        /**
         * 项目名称
         */
        public TextView projectName;
        /**
         * 客户名称
         */
        public TextView custName;
        /**
         * 合作公司
         */
        public TextView cooperationName;
        /**
         * 客户时间
         */
        public TextView custTime;
        /**
         * 签单通知书时间
         */
        public TextView slipTime;
        /**
         * 商
         */
        public TextView business;
        /**
         * 策
         */
        public TextView design;
        /**
         * 客
         */
        public TextView service;
        /**
         * 工
         */
        public TextView gc;
        /**
         * 监
         */
        public TextView jl;
        /**
         * 执
         */
        public TextView ex;
        /**
         * 职位
         */
        public LinearLayout positionLinear;
        /**
         * 角色
         */
        public LinearLayout roleLinear;
        /**
         * 标签
         */
        public FlowLayout lableLinear;
        /**
         * 当前条数 / 共多少条
         */
        public TextView dataRecordTx;
        /**
         * 报备view
         */
        public View mStoreView;
        /**
         * 打电话或发消息按钮view
         */
        public View mContactCustomerView;
        /**
         * 合作公司的客户view
         */
        public View mCheckCooperationView;

    }

    @Override
    public void onClick(final View v) {
        // Only the contact button is handled; each sheet item looks the customer up again through
        // the button's position tag.
        if (v.getId() == R.id.contact_customer_view) {//打电话或发消息，弹出选择框
            new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false)
                    .addSheetItem("发消息", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            //发消息
                            ConversationInfo conversationInfo = new ConversationInfo();
                            // The one-to-one chat uses the customer's mobile number as the user
                            // id, "C2C_" plus that number as the conversation id, and the customer
                            // name as title.
                            conversationInfo.setGroup(false);
                            conversationInfo.setId(mList.get((Integer) v.getTag()).customerMobile);
                            conversationInfo.setTitle(mList.get((Integer) v.getTag()).customerName);
                            conversationInfo.setConversationId("C2C_" + mList.get((Integer) v.getTag()).customerMobile);
                            TUIConversationUtils.startChatActivity(conversationInfo);
                        }
                    }).addSheetItem("打电话", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Dials the customer's mobile number, which is passed as both number arguments
                    // of setDial.
                    DialPhoneConstants.getInstance().setDial(mContext, mList.get((int) v.getTag()).customerMobile, mList.get((int) v.getTag()).customerMobile);
                }
            }).show();
        }
    }
}
