/*
 * Renders a mixed search-result list in three row layouts, chosen per entry by its itemtype (0, 1
 * or 2), and each layout reuses recycled rows through its own holder class. All three layouts
 * share a section header and a tappable footer. The footer is tagged with its row position, so
 * onClick can look up that entry's type and pass it, with the text stored by setSearchContent, to
 * HomeNewSearchIntentEntity.goToIntent to open the full list screen. Visibility is set on both
 * branches of each check because a recycled row may still show state from another entry.
 */
package com.mobile.cloudcubic.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.HomeSearch;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.List;

public class HomeNewSearchAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Backing list read directly by every getView call; the caller's list reference is kept, so
     * its changes appear after notifyDataSetChanged.
     */
    private List<HomeSearch> mList;
    private LayoutInflater inflater;
    /**
     * Kept as an Activity because it is used both for image loading and for starting the screens
     * opened by the footer.
     */
    private Activity mContext;
    /**
     * Stays null until setSearchContent is called, and is passed unchanged as the search text when
     * a footer is tapped.
     */
    private String searchStr;

    public HomeNewSearchAdapter(Activity context, List<HomeSearch> list) {
        super();
        this.mList = list;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Must be 0, 1 or 2 to match getViewTypeCount, because ListView groups recycled rows by
        // this value and getView's switch has cases only for those.
        return mList.get(position).itemtype;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Starts as the recycled row and is replaced by the new row when one is inflated, so it is
        // always what getView returns.
        View mView = convertView;
        switch (type) {
            case 0:

                ViewHolder holder = null;
                if (convertView == null) {
                    // Inflated with no parent, so the layout's root layout parameters are not
                    // applied here.
                    convertView = inflater.inflate(R.layout.home_home_newsearch_item1, null);
                    holder = new ViewHolder();

                    holder.mMouldTitleTx = (TextView) convertView.findViewById(R.id.mould_title_tx);
                    holder.mFindMouldLinear = (LinearLayout) convertView.findViewById(R.id.find_mould_linear);
                    holder.mFindMouldTx = (TextView) convertView.findViewById(R.id.find_mould_tx);

                    holder.approvalCircle = (CircleImageView) convertView.findViewById(R.id.home_search_circle);
                    holder.approvalName = (TextView) convertView.findViewById(R.id.home_search_name);
                    holder.approvalTime = (TextView) convertView.findViewById(R.id.home_search_time);
                    holder.approvalContent = (TextView) convertView.findViewById(R.id.home_search_content);
                    mView = convertView;
                    convertView.setTag(holder);
                } else {
                    mView = convertView;
                    holder = (ViewHolder) convertView.getTag();
                }
                // Loads the entry's icon into the round image through the shared image loader,
                // with the launcher drawable given as the default.
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).icon, holder.approvalCircle, R.drawable.ic_launcher);
                // An empty mouldtype hides the section header, so only rows that carry a mould
                // type show a heading.
                if(TextUtils.isEmpty(mList.get(position).mouldtype)){
                    holder.mMouldTitleTx.setVisibility(View.GONE);
                }else{
                    holder.mMouldTitleTx.setVisibility(View.VISIBLE);
                    holder.mMouldTitleTx.setText(mList.get(position).mouldtype);
                }
                // The footer is re-tagged on every bind because a recycled row changes position;
                // onClick reads this tag to find the tapped entry.
                holder.mFindMouldLinear.setTag(position);
                holder.mFindMouldLinear.setOnClickListener(this);
                // A showmore of 0 hides the footer; any other value shows it with the fixed "view
                // more" label followed by mouldtypeStr.
                if(mList.get(position).showmore == 0){
                    holder.mFindMouldLinear.setVisibility(View.GONE);
                }else{
                    holder.mFindMouldLinear.setVisibility(View.VISIBLE);
                    holder.mFindMouldTx.setText("查看更多"+mList.get(position).mouldtypeStr);
                }

                // Type 0 rows reuse the approval fields: projectTypeStr goes to the name line and
                // projectName goes to the content line.
                holder.approvalName.setText(mList.get(position).projectTypeStr);
                holder.approvalContent.setText(mList.get(position).projectName);
                holder.approvalTime.setText(mList.get(position).time);
                break;
            case 1:
                ViewHolderType1 holder1 = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.home_home_newsearch_item2, null);
                    holder1 = new ViewHolderType1();

                    holder1.mMouldTitleTx = (TextView) convertView.findViewById(R.id.mould_title_tx);
                    holder1.mFindMouldLinear = (LinearLayout) convertView.findViewById(R.id.find_mould_linear);
                    holder1.mFindMouldTx = (TextView) convertView.findViewById(R.id.find_mould_tx);

                    holder1.projectName = (TextView) convertView.findViewById(R.id.projectName_tx);
                    holder1.custName = (TextView) convertView.findViewById(R.id.custName_tx);
                    holder1.custTime = (TextView) convertView.findViewById(R.id.custtime_tx);
                    holder1.business = (TextView) convertView.findViewById(R.id.business_tx);
                    holder1.design = (TextView) convertView.findViewById(R.id.design_tx);
                    holder1.service = (TextView) convertView.findViewById(R.id.service_tx);

                    holder1.gc = (TextView) convertView.findViewById(R.id.gc_tx);
                    holder1.jl = (TextView) convertView.findViewById(R.id.jl_tx);
                    holder1.ex = (TextView) convertView.findViewById(R.id.ex_tx);

                    holder1.positionLinear = (LinearLayout) convertView.findViewById(R.id.position_linear);
                    holder1.roleLinear = (LinearLayout) convertView.findViewById(R.id.role_linear);
                    holder1.lableLinear = (com.mobile.cloudcubic.widget.view.FlowLayout) convertView.findViewById(R.id.lable_linear);
                    holder1.dataRecordTx = (TextView) convertView.findViewById(R.id.dataRecord_tx);
                    holder1.mStoreView = convertView.findViewById(R.id.store_view);

                    mView = convertView;
                    convertView.setTag(holder1);
                } else {
                    mView = convertView;
                    holder1 = (ViewHolderType1) mView.getTag();
                }
                // Type 1 customer card; the header and footer handling below repeats the type 0
                // logic for this holder.
                HomeSearch homeSearch = this.mList.get(position);
                holder1.projectName.setText(mList.get(position).projectName);
                holder1.custName.setText("客户：" + mList.get(position).customerName);
                holder1.custTime.setText(mList.get(position).time);
                if(TextUtils.isEmpty(mList.get(position).mouldtype)){
                    holder1.mMouldTitleTx.setVisibility(View.GONE);
                }else{
                    holder1.mMouldTitleTx.setVisibility(View.VISIBLE);
                    holder1.mMouldTitleTx.setText(mList.get(position).mouldtype);
                }
                holder1.mFindMouldLinear.setTag(position);
                holder1.mFindMouldLinear.setOnClickListener(this);
                if(mList.get(position).showmore == 0){
                    holder1.mFindMouldLinear.setVisibility(View.GONE);
                }else{
                    holder1.mFindMouldLinear.setVisibility(View.VISIBLE);
                    holder1.mFindMouldTx.setText("查看更多"+mList.get(position).mouldtypeStr);
                }
                // A custTypeInt of "1" gives a reduced card: labels and the role line are hidden,
                // and only createName is shown, placed in the business slot with design and
                // service hidden.
                if(homeSearch.custTypeInt.equals("1")){
                    holder1.lableLinear.setVisibility(View.GONE);
                    holder1.roleLinear.setVisibility(View.GONE);
                    if(TextUtils.isEmpty(mList.get(position).createName)){
                        holder1.positionLinear.setVisibility(View.GONE);
                    }else{
                        holder1.positionLinear.setVisibility(View.VISIBLE);
                        holder1.design.setVisibility(View.GONE);
                        holder1.service.setVisibility(View.GONE);
                        isTextContent("", mList.get(position).createName, holder1.business);
                    }
                }else{
                    // Design and service are shown again because a recycled row may have hidden
                    // them in the branch above; isTextContent then hides each one whose own value
                    // is empty.
                    holder1.design.setVisibility(View.VISIBLE);
                    holder1.service.setVisibility(View.VISIBLE);
                    // The whole position line is hidden only when business, design and service are
                    // all empty.
                    if (TextUtils.isEmpty(mList.get(position).business) && TextUtils.isEmpty(mList.get(position).design) && TextUtils.isEmpty(mList.get(position).service)) {
                        holder1.positionLinear.setVisibility(View.GONE);
                    } else {
                        holder1.positionLinear.setVisibility(View.VISIBLE);
                        isTextContent("", mList.get(position).business, holder1.business);
                        isTextContent("", mList.get(position).design, holder1.design);
                        isTextContent("", mList.get(position).service, holder1.service);
                    }
                    // The role line follows the same all-empty rule for gcName, jlName and exName.
                    if (TextUtils.isEmpty(mList.get(position).gcName) && TextUtils.isEmpty(mList.get(position).jlName) && TextUtils.isEmpty(mList.get(position).exName)) {
                        holder1.roleLinear.setVisibility(View.GONE);
                    } else {
                        holder1.roleLinear.setVisibility(View.VISIBLE);
                        isTextContent("", mList.get(position).gcName, holder1.gc);
                        isTextContent("", mList.get(position).jlName, holder1.jl);
                        isTextContent("", mList.get(position).exName, holder1.ex);
                    }
                    // An empty label list hides the flow layout; otherwise setLables fills it with
                    // the entry's labels.
                    if (mList.get(position).lables.size() == 0) {
                        holder1.lableLinear.setVisibility(View.GONE);
                    } else {
                        holder1.lableLinear.setVisibility(View.VISIBLE);
                        holder1.lableLinear.setLables(mList.get(position).lables);
                    }
                }
                // Shows the one-based row number over the total, e.g. position 0 with custSum 12
                // reads "1/12".
                holder1.dataRecordTx.setText((position+1) + "/" + mList.get(position).custSum);
                // The store badge needs a positive treasureId. isExpired == 1 is checked first and
                // shows icon_customer_store_not_expired; otherwise isReach == 1 shows
                // icon_customer_store; otherwise the badge is hidden.
                if(mList.get(position).treasureId>0){
                    if(mList.get(position).isExpired == 1) {
                        holder1.mStoreView.setVisibility(View.VISIBLE);
                        holder1.mStoreView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, R.mipmap.icon_customer_store_not_expired)));
                    }else if(mList.get(position).isReach == 1){
                        holder1.mStoreView.setVisibility(View.VISIBLE);
                        holder1.mStoreView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, R.mipmap.icon_customer_store)));
                    }else{
                        // Clearing the background with resource 0 drops any bitmap a recycled row
                        // still holds before hiding it.
                        holder1.mStoreView.setBackgroundResource(0);
                        holder1.mStoreView.setVisibility(View.GONE);
                    }
                }else{
                    holder1.mStoreView.setBackgroundResource(0);
                    holder1.mStoreView.setVisibility(View.GONE);
                }
                break;
            case 2:
                ViewHolderType2 holder2 = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.home_home_newsearch_item3, null);
                    holder2 = new ViewHolderType2();

                    holder2.mMouldTitleTx = (TextView) convertView.findViewById(R.id.mould_title_tx);
                    holder2.mFindMouldLinear = (LinearLayout) convertView.findViewById(R.id.find_mould_linear);
                    holder2.mFindMouldTx = (TextView) convertView.findViewById(R.id.find_mould_tx);

                    holder2.projectName = (TextView) convertView.findViewById(R.id.projectName_tx);
                    holder2.custName = (TextView) convertView.findViewById(R.id.custName_tx);

                    holder2.gc = (TextView) convertView.findViewById(R.id.gc_tx);
                    holder2.jl = (TextView) convertView.findViewById(R.id.jl_tx);

                    holder2.business = (TextView) convertView.findViewById(R.id.business_tx);
                    holder2.design = (TextView) convertView.findViewById(R.id.design_tx);
                    holder2.service = (TextView) convertView.findViewById(R.id.service_tx);
                    holder2.positionLinear = (LinearLayout) convertView.findViewById(R.id.position_linear);

                    holder2.lableLinear = (com.mobile.cloudcubic.widget.view.FlowLayout) convertView.findViewById(R.id.lable_linear);
                    holder2.progressDay = (TextView) convertView.findViewById(R.id.progress_day);
                    holder2.blanceTimeStatus = (TextView) convertView.findViewById(R.id.blanceTime_status);
                    holder2.dataRecordTx = (TextView) convertView.findViewById(R.id.dataRecord_tx);
                    holder2.mNodeTypeTx = (TextView) convertView.findViewById(R.id.node_type_tx);

                    convertView.setTag(holder2);
                    mView = convertView;
                } else {
                    mView = convertView;
                    holder2 = (ViewHolderType2) mView.getTag();
                }

                // Type 2 schedule card; it has no role container, and its header and footer follow
                // the same rules as the other types.
                holder2.projectName.setText(mList.get(position).projectName);
                if(TextUtils.isEmpty(mList.get(position).mouldtype)){
                    holder2.mMouldTitleTx.setVisibility(View.GONE);
                }else{
                    holder2.mMouldTitleTx.setVisibility(View.VISIBLE);
                    holder2.mMouldTitleTx.setText(mList.get(position).mouldtype);
                }
                holder2.mFindMouldLinear.setTag(position);
                holder2.mFindMouldLinear.setOnClickListener(this);
                if(mList.get(position).showmore == 0){
                    holder2.mFindMouldLinear.setVisibility(View.GONE);
                }else{
                    holder2.mFindMouldLinear.setVisibility(View.VISIBLE);
                    holder2.mFindMouldTx.setText("查看更多"+mList.get(position).mouldtypeStr);
                }
                holder2.custName.setText("客户:" + mList.get(position).customerName);

                if (TextUtils.isEmpty(mList.get(position).business) && TextUtils.isEmpty(mList.get(position).design) && TextUtils.isEmpty(mList.get(position).service)) {
                    holder2.positionLinear.setVisibility(View.GONE);
                } else {
                    holder2.positionLinear.setVisibility(View.VISIBLE);
                    isTextContent("", mList.get(position).business, holder2.business);
                    isTextContent("", mList.get(position).design, holder2.design);
                    isTextContent("", mList.get(position).service, holder2.service);
                }

                // gc and jl have no enclosing line to hide, so isTextContent toggles each one by
                // itself.
                isTextContent("", mList.get(position).gcName, holder2.gc);
                isTextContent("", mList.get(position).jlName, holder2.jl);

                if (mList.get(position).lables.size() == 0) {
                    holder2.lableLinear.setVisibility(View.GONE);
                } else {
                    holder2.lableLinear.setVisibility(View.VISIBLE);
                    holder2.lableLinear.setLables(mList.get(position).lables);
                }
                // dayOrTime is followed by a slash, and blanceTime sits in the next view, so the
                // pair reads as a fraction.
                holder2.progressDay.setText(mList.get(position).dayOrTime + "/");
                holder2.blanceTimeStatus.setText(mList.get(position).blanceTime);
                // custType holds a hex colour without the "#", e.g. "FF5722" becomes #FF5722;
                // Color.parseColor throws IllegalArgumentException on text it cannot parse.
                if(mList.get(position).custType!=null) {
                    holder2.blanceTimeStatus.setTextColor(Color.parseColor("#"+mList.get(position).custType));
                }
                // Types 6 and 7 match the construction and design schedule screens that goToIntent
                // opens for the same values.
                if(mList.get(position).type == 6){
                    holder2.mNodeTypeTx.setText("施工工期");
                }else if(mList.get(position).type == 7){
                    holder2.mNodeTypeTx.setText("设计工期");
                }
                break;
        }
        return mView;
    }

    /**
     * Must be called before a footer is tapped, or goToIntent receives null as the search text.
     */
    public void setSearchContent(String str){
        searchStr = str;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.find_mould_linear){
            HomeNewSearchIntentEntity.goToIntent(mContext,mList.get((int) view.getTag()).type,searchStr);
        }
    }

    /**
     * Cached child views of the itemtype 0 layout, so findViewById runs only when a row is first
     * inflated.
     */
    private class ViewHolder {
        TextView mMouldTitleTx;
        LinearLayout mFindMouldLinear;
        TextView mFindMouldTx;
        CircleImageView approvalCircle;
        TextView approvalName;
        TextView approvalTime;
        TextView approvalContent;
    }

    /**
     * Cached child views of the itemtype 1 customer layout, including the position, role and label
     * containers toggled as a whole.
     */
    private class ViewHolderType1 {
        TextView mMouldTitleTx;
        LinearLayout mFindMouldLinear;
        TextView mFindMouldTx;
        TextView projectName;
        TextView custName;
        TextView custTime;

        TextView business;
        TextView design;
        TextView service;

        TextView gc;
        TextView jl;
        TextView ex;

        LinearLayout positionLinear;
        LinearLayout roleLinear;
        FlowLayout lableLinear;
        TextView dataRecordTx;
        View mStoreView;
    }

    /**
     * Cached child views of the itemtype 2 schedule layout; it has no role container and no store
     * badge.
     */
    private class ViewHolderType2 {
        TextView mMouldTitleTx;
        LinearLayout mFindMouldLinear;
        TextView mFindMouldTx;
        TextView projectName;
        TextView custName;
        TextView gc;
        TextView jl;
        TextView business;
        TextView design;
        TextView service;
        LinearLayout positionLinear;
        FlowLayout lableLinear;
        TextView progressDay;
        TextView blanceTimeStatus;
        TextView dataRecordTx;
        TextView mNodeTypeTx;
    }

    /**
     * A non-empty content sets the text and shows the view, and an empty string clears and hides
     * it. A null content only hides it, so the old text stays in the hidden view.
     */
    private void isTextContent(String title, String content, TextView textView) {
        if (content != null) {
            if (!content.equals("")) {
                textView.setText(content);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setText("");
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
