/*
 * Shows a paged, searchable list of notification messages for one module, whose id comes from the
 * launching intent's "data" bundle. Every list load goes through initData, which posts the page
 * number, page size, unread filter and keyword and is answered under tag 355. onSuccess routes
 * replies by tag: 355 fills rows through Bind, while 732 (notification switch) and 20872 (delete)
 * both reload page 1. Bind and HandlerAdapter share the setStrat list: page 1 replaces its rows
 * and later pages append to them. Tapping a row marks it read and may open a details screen, and a
 * long-click offers to delete it.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.UtilsManager;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.MessageSearchView;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MesNotificaClassDetailsActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, View.OnClickListener{

    /**
     * Rows on screen; the adapter is given this same list instance, so clearing or adding here and
     * then calling notifyDataSetChanged changes what the list shows.
     */
    private List<mHandler> setStrat;
    private HandlerAdapter mAdapter;
    private ListViewScroll gencenter_list;
    private String id, url, title; //模块详情ID
    private int isNotice; //是否关闭模块的通知

    /**
     * pageIndex is 1-based, and every path that restarts the list (search, pull-down, filter
     * toggle, switch toggle, delete) sets it to 1 before initData so that Bind clears the old
     * rows.
     */
    private int pageSize = 20;
    private int pageIndex = 1;
    private PullToRefreshScrollView mScrollView;
    private MessageSearchView searchView;
    /**
     * Sent with every list request; it starts empty and only the search callback changes it.
     */
    private String keyword = "";
    private View mPopupView;
    private PopupWindow mPopupWindow;
    private int mPopupHeight, mTitleHeight;
    private int showunread; //是否显示全部的消息，1显示未读消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Without the bundle the activity finishes before any view is set up, so no request is
        // ever sent.
        Bundle bundle = this.getIntent().getBundleExtra("data");
        if(bundle == null){
            ToastUtils.showShortToast(this, "获取消息通知信息异常，请联系客服");
            this.finish();
            return;
        }
        // An exception while reading the extras is swallowed, which leaves title and id null, and
        // id is then concatenated into url as-is.
        try {
            title = bundle.getString("title");
            id =  bundle.getString("id");
        }catch (Exception e){
        }

        searchView = (MessageSearchView) findViewById(R.id.search_view);
        searchView.setHint("请输入搜索内容");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new MessageSearchView.onSearch() {
            @Override
            public void startSearch(String key) {
                pageIndex = 1;
                // Removes a "&keyword=" fragment and surrounding spaces, e.g. " &keyword=pump "
                // becomes "pump".
                keyword = key.replace("&keyword=","").trim();
                initData();
            }
        });

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this); //设置空显示
        setStrat = new ArrayList<>();
        // The adapter keeps a reference to setStrat itself rather than a copy, which is why Bind
        // only needs to notify it.
        mAdapter = new HandlerAdapter(this, setStrat, R.layout.home_classdetail_item);
        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemLongClickListener(this);
        setTitleContent(title);
        url = "/mobileHandle/users/message.ashx?action=list&id=" + id; //请求地址

        // Tapping the filter row reaches this activity's onClick, which flips showunread and
        // reloads.
        findViewById(R.id.checked_selected_linear).setOnClickListener(this);

        //下拉刷新和上拉加载监听
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull-down, which reloads page 1, and pull-up, which loads the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced before the request and is rolled back on failure, so a
                // failed load is requested again on the next pull-up.
                pageIndex = pageIndex + 1;
                initData();
            }
        });

        // 通过布局文件生成View对象 用来设置浮动窗口
        LayoutInflater layoutInflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopupView = layoutInflater.inflate(R.layout.im_popupwindow_item, null);

        // Records the popup content's measured height before each draw; returning true lets the
        // draw go ahead.
        mPopupView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onPreDraw() {
                mPopupHeight = mPopupView.getMeasuredHeight();
                return true;
            }
        });

        // Setting a background drawable together with outside-touchable lets a touch outside the
        // popup dismiss it.
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true); // 弹窗可获取焦点
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // First load: pageIndex is 1, showunread is 0 and keyword is empty.
        initData();
    }

    /**
     * Shows the loading dialog, which onSuccess and onFailure hide again, and posts the current
     * page, page size, filter and keyword to url under tag 355.
     */
    private void initData() {
        setLoadingDiaLog(true);
        Map<String, String> map = mapStringParameter(
                put("showunread", showunread),
                put("keyword", keyword));
        _Volley().volleyStringRequest_POST_PAGE(url,pageIndex,pageSize,355,map, this);
    }

    @Override
    public void onClick(View view){
        // showunread alternates between 0 and 1, and the icon follows it: 0 becomes 1 with the
        // selected icon, 1 becomes 0 with the unchecked icon.
        if(showunread == 0){
            showunread = 1;
            ((ImageView) findViewById(R.id.checked_selected_item)).setImageResource(R.mipmap.icon_empty_distribution_select);
        }else{
            showunread = 0;
            ((ImageView) findViewById(R.id.checked_selected_item)).setImageResource(R.mipmap.icon_empty_distribution_unchecked);
        }
        pageIndex = 1;
        initData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_mesnotificaclassdetails_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Sends isNotice, which Bind last set to the opposite of the server's isopen value, so each
     * tap asks for the other state; the 732 reply reloads page 1, and Bind then updates isNotice
     * and the icon.
     */
    @Override
    protected void onIntentClick(View view) {
        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("moduleId", "" + id);
        map.put("isopenorclose", "" + isNotice);
        _Volley().volleyStringRequest_POST("/mobileHandle/users/mymessage.ashx?action=add_openorclose", 732, map, this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Runs for every tag so the pull indicator stops whichever request finished.
        mScrollView.onRefreshComplete();
        // Tag 20872 is the delete request sent from the long-click dialog. Its reply is shown and
        // the list is reloaded from page 1, so the rows already held are replaced.
        if(tag == 20872){
            JSONObject object = Utils.jsonIsTrue(result);
            DialogBox.alert(this, object.getString("msg"));
            pageIndex = 1;
            initData();
        }else if(tag == 355) {
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                Bind(result);
            } else {
                // Rolls back the page that pull-up advanced, but never below 1: a rejected page 3
                // sets pageIndex to 2, so the next pull-up asks for 3 again.
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
                DialogBox.alert(this, object.getString("msg"));
            }
        }else if(tag == 732){
            JSONObject object = Utils.jsonIsTrue(result);
            if(object.getIntValue("status") == 200){
                pageIndex = 1;
                initData();
                // The toast is shown while the reload it triggered is still pending.
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
            }else{
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only list requests advanced the page, so other tags leave pageIndex alone.
        if (tag == 355 && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
        Config.setRequestFailure(this, error);
    }

    public void Bind(String result) {
        // The reply's "data" field is read as a string and parsed again to reach "isopen" and
        // "rows".
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (pageIndex == 1) {
            setStrat.clear();
        }

        // isopen 0 gives isNotice 1 with the open-notice icon; any other value gives isNotice 0
        // with the close-notice icon.
        if(jsonObject.getIntValue("isopen") == 0){
            isNotice = 1;
            setOperationImage(R.mipmap.icon_all_open_notice);
        }else{
            isNotice = 0;
            setOperationImage(R.mipmap.icon_all_close_notice);
        }

        JSONArray rows = JSON.parseArray(jsonObject.getString("rows"));
        // If rows is absent, page 1 still ends up empty because it was cleared above, and later
        // pages keep their rows; the adapter is notified in both cases.
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                // Each element is serialized and parsed again as an object; elements that parse to
                // null are skipped.
                JSONObject object = JSON.parseObject(rows.get(i).toString());
                if(object != null) {
                    mHandler info = new mHandler();
                    info.id = object.getIntValue("id");
                    info.title = object.getString("title");
                    info.url = object.getString("url");
                    info.state = object.getIntValue("state");
                    info.isTongBu = object.getIntValue("isTongBu");
                    info.companycode = object.getString("companycode");
                    info.createtime = object.getString("createtime");
                    info.tongBuMsg = object.getString("tongBuMsg");

                    info.linkTitle = object.getString("linkTitle");
                    setStrat.add(info);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        mScrollView.onRefreshComplete();
    }

    /**
     * Binds setStrat rows into the item layout and handles taps on each row's details area.
     * getItem returns null, so callers index mList by position instead.
     */
    private class HandlerAdapter extends BaseAdapter implements View.OnClickListener {
        private Activity mContext;
        private LayoutInflater inflater;
        private List<mHandler> mList;
        private int resourceId;

        public HandlerAdapter(Activity mContext,List<mHandler> mList, int resourceId) {
            super();
            this.mContext = mContext;
            this.mList = mList;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view is inflated only when there is none to reuse; its child views are
            // cached in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.handler_img = (ImageActi) convertView.findViewById(R.id.coherent_img);
                holder.homeintent_rela = (RelativeLayout) convertView.findViewById(R.id.homeintent_rela);
                holder.homeIntentView = convertView.findViewById(R.id.home_intent_view);
                holder.detail_time = (TextView) convertView.findViewById(R.id.detail_time);
                holder.detailtitle_tx = (TextView) convertView.findViewById(R.id.detailtitle_tx);

                holder.detailstate_tx = (TextView) convertView.findViewById(R.id.detailstate_tx);
                holder.detailstateView = convertView.findViewById(R.id.detailstate_view);
                holder.detailcontent_tx = (TextView) convertView.findViewById(R.id.detailcontent_tx);
                holder.detailsee_tx = (TextView) convertView.findViewById(R.id.detailsee_tx);
                holder.findDetails = (LinearLayout) convertView.findViewById(R.id.find_details);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.detail_time.setText(mList.get(position).createtime);
            // The heading is fixed text; the message's title field is shown as the body through
            // Utils.isContentHtml.
            holder.detailtitle_tx.setTextSize(16);
            holder.detailtitle_tx.setText("温馨提示");
            holder.detailcontent_tx.setText(Utils.isContentHtml(mList.get(position).title));
            holder.handler_img.setVisibility(View.GONE);
            holder.detailstate_tx.setVisibility(View.GONE);
            // state 1 shows the marker view; a tap on the row sets state to 0, which hides it on
            // the next bind.
            if(mList.get(position).state == 1){
                holder.detailstateView.setVisibility(View.VISIBLE);
            }else{
                holder.detailstateView.setVisibility(View.GONE);
            }
            // The same check decides navigation in onClick: when it returns true the go-to-details
            // area is hidden and a tap does not navigate, otherwise the area is shown and a tap
            // opens the details.
            if(UtilsManager.getIsIntentDetails(mContext,id,mList.get(position).id,mList.get(position).url,mList.get(position).companycode)){
                holder.homeintent_rela.setVisibility(View.GONE);
                holder.homeIntentView.setVisibility(View.GONE);
            }else{
                holder.homeIntentView.setVisibility(View.VISIBLE);
                holder.homeintent_rela.setVisibility(View.VISIBLE);
            }
            // The position is written again on every bind because row views are recycled, and the
            // single shared listener reads it back to find its row.
            holder.findDetails.setTag(position);
            holder.findDetails.setOnClickListener(this);
            holder.detailsee_tx.setText(mList.get(position).linkTitle);
            return convertView;
        }

        class ViewHolder {
            LinearLayout findDetails;
            TextView detail_time;
            TextView detailstate_tx;
            View detailstateView;
            TextView detailtitle_tx;
            TextView detailcontent_tx;
            TextView detailsee_tx;
            ImageActi handler_img;
            RelativeLayout homeintent_rela;
            View homeIntentView;
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // isTongBu 0 shows tongBuMsg and stops, so the row is neither marked read nor opened.
            if(mList.get(position).isTongBu == 0){
                DialogBox.alert(mContext,mList.get(position).tongBuMsg);
                return;
            }
            // The row is marked read on screen right away, and the state change is not undone
            // whatever the tag 357 request returns.
            if(mList.get(position).state == 1){
                _Volley().volleyRequest_GET("/mobileHandle/users/message.ashx?action=upstate&noticemessageid=" + mList.get(position).id, 357, MesNotificaClassDetailsActivity.this);
                mHandler handler = mList.get(position);
                handler.state = 0;
                mList.set(position,handler);
                mAdapter.notifyDataSetChanged();
            }
            if(!UtilsManager.getIsIntentDetails(mContext,id,mList.get(position).id,mList.get(position).url,mList.get(position).companycode)){
                UtilsManager.getIntentDetails(mContext,id,mList.get(position).id,mList.get(position).url,mList.get(position).companycode);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Asks for confirmation before deleting; the confirm button reads the row id from setStrat
        // at the moment it is pressed, and the reply comes back under tag 20872.
        AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setTitle("[" + getResources().getString(R.string.activity_name) + "]");
        dialog.setMsg("您确定要删除该提示？");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _Volley().volleyRequest_GET("/mobileHandle/users/message.ashx?action=delete&id=" + setStrat.get(position).id,20872,MesNotificaClassDetailsActivity.this );
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
        // Returns false, so the long click is not reported as consumed.
        return false;
    }

    @Override
    protected String setTitleString() {
        // Returns null; the title is set through setTitleContent in onCreate instead.
        return null;
    }

    /**
     * One message row filled by Bind: state 1 shows the unread marker, and isTongBu 0 blocks
     * opening the row and shows tongBuMsg instead.
     */
    private class mHandler {
        public int id;
        public String title;
        public String url;
        public int state;
        public int isTongBu;
        public String companycode;
        public String createtime;
        public String tongBuMsg;
        public String linkTitle;
    }
}
