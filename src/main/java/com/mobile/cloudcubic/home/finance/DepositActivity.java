/*
 * Shows a paged list of partner companies and their deposit states, split into two tabs chosen by
 * the left and right buttons. Every load goes through pageData, which appends the tab index and
 * page number to the base URL and sends a GET with tag 355. onSuccess hands the body to GenBind,
 * which appends the parsed rows to the shared list and sets a new adapter over it. Tab switches
 * and pull down start over at page 1 with an empty list, while pull up raises page_index and adds
 * to the rows already shown. The tab index also decides which actions each row offers and which
 * screen they open.
 */
package com.mobile.cloudcubic.home.finance;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.MyConstructionSiteListActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述：合作保证金
 */
public class DepositActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Base URL ending in "tabIndex=", so pageData can append the tab number directly.
     */
    private String url;
    private PullToRefreshScrollView mScrollView;
    /**
     * Current tab: 0 for the left button, 1 for the right. It is sent as tabIndex and given to
     * each new adapter to choose the row actions.
     */
    private int generalIndex = 0;
    private Button genleft, genright;
    private ListViewScroll genhezuo_list;
    /**
     * Rows collected for the current tab. Each load of page 1 replaces it with an empty list
     * first; a pull up keeps it, so GenBind appends the next page.
     */
    private List<Deposit> deposot;
    static final int page_size = 50;
    /**
     * Static, so it is shared by every instance of this screen; it goes back to 1 on each new load.
     */
    static int page_index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        genleft = (Button) findViewById(R.id.heleft_btn);
        genright = (Button) findViewById(R.id.heright_btn);
        genhezuo_list = (ListViewScroll) findViewById(R.id.genhezuo_list);
        ScrollConstants.setListViewEmpty(genhezuo_list, this);
        url = "/mobileHandle/financial/deposit.ashx?action=companyList&tabIndex=";
        // page_index is static, so it is set back to 1 here in case an earlier instance of this
        // screen left it higher.
        page_index = 1;
        pageData(this, url, generalIndex, page_size, page_index);
        deposot = new ArrayList<DepositActivity.Deposit>();
        genleft.setOnClickListener(this);
        genright.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull down and pull up, and both are handled by the listener
        // below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Passes the current tab, 0 or 1, so initData empties the list and reloads page 1
                // of that same tab.
                initData(generalIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull up passes 3. initData keeps the list and fetches the next page.
                initData(3);
            }
        });
    }

    /**
     * 上拉加载下拉刷新
     * @param flag
     */
    private void initData(int flag){
        // Flag 3 keeps the list and requests the next page. Flags 0 and 1 reset the list, go back
        // to page 1, and request the current tab. Any other flag value sends no request.
        if (flag == 3) {
            // For example, after page 1 has loaded, a pull up sets page_index to 2, and GenBind
            // adds that page's rows below the first page.
            page_index++;
            pageData(this, url, generalIndex, page_size, page_index);
        } else if (flag == 0) {
            deposot = new ArrayList<DepositActivity.Deposit>();
            page_index = 1;
            pageData(this, url, generalIndex, page_size, page_index);
        } else if (flag == 1) {
            deposot = new ArrayList<DepositActivity.Deposit>();
            page_index = 1;
            pageData(this, url, generalIndex, page_size, page_index);
        }
        // Ends the pull gesture at once; onSuccess and onFailure also end it when the response
        // arrives.
        mScrollView.onRefreshComplete();
    }

    /**
     * 初始化数据源
     * @param mContext
     * @param url
     */
    private void pageData(Context mContext, String url, int num, int pagesize, int pageindex) {
        setLoadingDiaLog(true);
        // Builds the query onto the parameter copy of url, so the field keeps its base value for
        // the next call. Tab 1, page 2 gives "...companyList&tabIndex=1&pageSize=" +
        // Config.pageSize + "&pageindex=2".
        url += num + "&pageSize=" + Config.pageSize + "&pageindex=" + pageindex;
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Stops the refresh indicator whatever status comes back.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // On status 200 the rows are added by GenBind. Otherwise the server message is shown
            // and the current adapter is not replaced.
            GenBind(result);
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes a pull up's increment so the next pull up asks for the same page again. If
        // loading page 3 fails, page_index returns to 2; page 1 is left as it is.
        if (page_index > 1) page_index--;
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected String setTitleString() {
        return "合作保证金";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_deposit_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    /**
     * 初始化展示页面列表
     * @param result
     */
    private void GenBind(String result) {
        // Rows are appended to deposot, never swapped in, so whether a load refreshes or extends
        // the list depends on whether the caller created a new list first. Items that parse to
        // null are skipped, and a missing or empty items array adds nothing.
        JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("data"));
            JSONArray jsonArray = jsonObject2.getJSONArray("items");
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject3 = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonObject3 != null) {
                        int ID = jsonObject3.getIntValue("ID");
                        String companyAddress = jsonObject3.getString("companyAddress");
                        String companyName = jsonObject3.getString("companyName");
                        String tel = jsonObject3.getString("tel");
                        String companyid = jsonObject3.getString("companyid");
                        String CompanyCode = jsonObject3.getString("CompanyCode");
                        String commonTelephone = jsonObject3.getString("commonTelephone");
                        int applyreturnstate = jsonObject3.getIntValue("applyreturnstate");
                        int applystopstate = jsonObject3.getIntValue("applystopstate");
                        String logo = jsonObject3.getString("logo");
                        String personnelName = jsonObject3.getString("personnelName");
                        Deposit deposit = new Deposit(ID, companyAddress, companyName, tel, companyid, CompanyCode, commonTelephone, applyreturnstate, applystopstate, logo, personnelName);
                        deposot.add(deposit);
                    }
                }
            }
            // A new adapter is set after every successful load, even when no rows were added. This
            // way a list emptied by a refresh or tab switch shows as empty, and the adapter takes
            // generalIndex as it is at this moment.
            DepositAdapter depositAdapter = new DepositAdapter(DepositActivity.this, deposot, R.layout.home_finance_deposit_item, generalIndex);
            genhezuo_list.setAdapter(depositAdapter);
        } else {
            DialogBox.alert(DepositActivity.this, jsonObject.getString("msg"));
        }
    }

    /**
     * Binds Deposit rows to the item layout. num is the tab index fixed when the adapter is
     * created, and it picks the text and targets of the two action views. The adapter keeps a
     * reference to the activity's list, not a copy.
     */
    private class DepositAdapter extends BaseAdapter {

        private Context mContext;
        private List<Deposit> deposit;
        private LayoutInflater inflater;
        private int resourceId, num;

        public DepositAdapter(Context mContext, List<Deposit> deposit, int resourceId, int num) {
            this.mContext = mContext;
            this.deposit = deposit;
            this.resourceId = resourceId;
            this.num = num;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return deposit.size();
        }

        @Override
        public Object getItem(int position) {
            return deposit.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled through the ViewHolder stored as their tag, so every field
            // below is set on each call. The two status views are cleared or hidden when their
            // state is not 1; otherwise a recycled row would keep another company's label.
            final Deposit entity = (Deposit) getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.coherent_img = (ImageActi) convertView.findViewById(R.id.coherent_img);
                holder.cohetitle_tx = (TextView) convertView.findViewById(R.id.cohetitle_tx);
                holder.coheconter_tx = (TextView) convertView.findViewById(R.id.coheconter_tx);
                holder.phone_tx = (TextView) convertView.findViewById(R.id.phone_tx);
                holder.stop_tx = (TextView) convertView.findViewById(R.id.stop_tx);
                holder.select_tx = (TextView) convertView.findViewById(R.id.select_tx);
                holder.apply_tx = (TextView) convertView.findViewById(R.id.apply_tx);
                holder.applyyajin_tx = (TextView) convertView.findViewById(R.id.applyyajin_tx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Loads the company logo into the image view, passing the default project drawable as
            // the default image.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.getLogo(), holder.coherent_img, R.drawable.defaultproject);
            holder.cohetitle_tx.setText(entity.getCompanyName());//公司名
            holder.coheconter_tx.setText(entity.getCompanyAddress());//公司地址
            holder.phone_tx.setText(entity.getTel());//电话
            // State 1 means a stop request has already been filed; any other value leaves the
            // label empty.
            if (entity.getApplystopstate() == 1) {
                holder.apply_tx.setText("[已申请终止合作]");
            } else {
                holder.apply_tx.setText("");
            }
            if (entity.getApplyreturnstate() == 1) {
                holder.applyyajin_tx.setVisibility(View.VISIBLE);
                holder.applyyajin_tx.setText("[已申请退还押金]");
            } else {
                holder.applyyajin_tx.setVisibility(View.GONE);
            }
            // On tab 0, the first action opens DepositDetailsActivity with the company code under
            // "id" and the stop state; that screen lets the user file or cancel a stop request. On
            // tab 1, the first action opens ApplyDepositDetailsActivity with the row id, both
            // states and the company code. In both tabs the second action opens the construction
            // site list with no extras.
            if (num == 0) {
                holder.stop_tx.setText("申请终止合作");
                holder.select_tx.setText("查看合作项目");//合作项目
                // Listeners are set again on every bind and capture the final entity, so a
                // recycled view opens the row it shows now.
                holder.stop_tx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DepositActivity.this, DepositDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", entity.getCompanyCode());
                        bundle.putInt("applystopstate", entity.getApplystopstate());
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                    }
                });
                holder.select_tx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(DepositActivity.this, MyConstructionSiteListActivity.class));
                    }
                });
            } else if (num == 1) {
                holder.stop_tx.setText("查看押金");
                holder.select_tx.setText("查看合作项目");//合作项目
                holder.stop_tx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DepositActivity.this, ApplyDepositDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", entity.getID());
                        bundle.putInt("returnstate", entity.getApplyreturnstate());
                        bundle.putInt("stopstate", entity.getApplystopstate());
                        bundle.putString("CompanyCode", entity.getCompanyCode());
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                    }
                });
                holder.select_tx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(DepositActivity.this, MyConstructionSiteListActivity.class));
                    }
                });

            }

            return convertView;
        }

        class ViewHolder {

            /**
             * 公司名称，地址，电话,合作，终止合作
             */
            ImageActi coherent_img;
            TextView cohetitle_tx, coheconter_tx, phone_tx, stop_tx, select_tx, apply_tx, applyyajin_tx;
        }

    }

    /**
     * Holder for one JSON item, with fields named after the keys GenBind reads. The two state ints
     * are compared against 1 in getView.
     */
    private class Deposit {

        private int ID;
        private String companyAddress;
        private String companyName;
        private String tel;
        private String companyid;
        private String CompanyCode;
        private String commonTelephone;
        private int applyreturnstate;
        private int applystopstate;
        private String logo;
        private String personnelName;

        public int getID() {
            return ID;
        }

        public void setID(int iD) {
            ID = iD;
        }

        public String getCompanyAddress() {
            return companyAddress;
        }

        public void setCompanyAddress(String companyAddress) {
            this.companyAddress = companyAddress;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getCompanyid() {
            return companyid;
        }

        public void setCompanyid(String companyid) {
            this.companyid = companyid;
        }

        public String getCompanyCode() {
            return CompanyCode;
        }

        public void setCompanyCode(String companyCode) {
            CompanyCode = companyCode;
        }

        public String getCommonTelephone() {
            return commonTelephone;
        }

        public void setCommonTelephone(String commonTelephone) {
            this.commonTelephone = commonTelephone;
        }

        public int getApplyreturnstate() {
            return applyreturnstate;
        }

        public void setApplyreturnstate(int applyreturnstate) {
            this.applyreturnstate = applyreturnstate;
        }

        public int getApplystopstate() {
            return applystopstate;
        }

        public void setApplystopstate(int applystopstate) {
            this.applystopstate = applystopstate;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getPersonnelName() {
            return personnelName;
        }

        public void setPersonnelName(String personnelName) {
            this.personnelName = personnelName;
        }

        public Deposit(int iD, String companyAddress, String companyName, String tel, String companyid, String companyCode, String commonTelephone, int applyreturnstate, int applystopstate, String logo, String personnelName) {
            super();
            ID = iD;
            this.companyAddress = companyAddress;
            this.companyName = companyName;
            this.tel = tel;
            this.companyid = companyid;
            CompanyCode = companyCode;
            this.commonTelephone = commonTelephone;
            this.applyreturnstate = applyreturnstate;
            this.applystopstate = applystopstate;
            this.logo = logo;
            this.personnelName = personnelName;
        }

        public Deposit() {
            super();
        }

    }

    // 切换按钮状体
    @Override
    public void onClick(View v) {
        // Each tab button swaps the colors and backgrounds of the two buttons, sets generalIndex,
        // empties the list and loads page 1 of that tab. Pressing the tab that is already active
        // reloads it the same way.
        Resources resources = getResources();
        switch (v.getId()) {
            case R.id.heleft_btn:
                genleft.setTextColor(resources.getColor(R.color.color2));
                genleft.setBackgroundResource(R.drawable.agenleftbk);
                genright.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agenhidebk);
                // generalIndex must be set before pageData runs, because pageData sends it as
                // tabIndex and GenBind passes it to the new adapter.
                generalIndex = 0;
                deposot = new ArrayList<DepositActivity.Deposit>();
                // page_index is reset here, so each switch loads page 1.
                page_index = 1;
                pageData(this, url, generalIndex, page_size, page_index);
                break;
            case R.id.heright_btn:
                genleft.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                genright.setTextColor(resources.getColor(R.color.color2));
                genright.setBackgroundResource(R.drawable.agenrightbk);
                generalIndex = 1;
                deposot = new ArrayList<DepositActivity.Deposit>();
                page_index = 1;
                pageData(this, url, generalIndex, page_size, page_index);
                break;

            default:
                break;
        }
    }

}
