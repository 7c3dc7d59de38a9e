/*
 * Shows a company's commission rules in two grids, loaded from the tcList endpoint for the id
 * passed in the intent's "data" bundle. onCreate wires the views and pull-to-refresh, then getData
 * starts a GET; onSuccess checks for status 200 and hands the raw JSON to Bind. Bind builds one
 * adapter over the returned rows and a second over a single design-commission entry. The list
 * setStrat is shared state: getData must create it before Bind appends to it, and Bind swaps it
 * for a new list before building the second grid. CommissionAdapter renders each Commission as a
 * percentage and an amount range in units of 10,000 (万).
 */
package com.mobile.cloudcubic.home.push.decoration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 提成说明---装修通公司详情
 */
public class CommissionNoteActivity extends BaseActivity{
    public CommissionNoteActivity() {
    }

    /**
     * commgrid lists the tiered rows from the server; decommision_grid shows only the single
     * design-commission entry that Bind builds.
     */
    private GridViewScroll commgrid, decommision_grid;
    private PullToRefreshScrollView mScrollView;
    /**
     * Working list filled by Bind; it is created in getData and replaced inside Bind, so its
     * contents depend on where in that sequence it is read.
     */
    private List<Commission> setStrat;
    /**
     * Endpoint path ending in "id="; getData appends the id field to it on every call.
     */
    private String url;
    /**
     * Company id read from the intent; Bundle.getInt gives 0 when the "id" key is absent.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The intent must carry a Bundle extra named "data"; the id inside it selects the company.
        Bundle bundle = this.getIntent().getBundleExtra("data");
        id = bundle.getInt("id");
        commgrid = (GridViewScroll)findViewById(R.id.commision_grid);
        decommision_grid = (GridViewScroll) findViewById(R.id.decommision_grid);
        ScrollConstants.setGridViewEmpty(commgrid, this);
        ScrollConstants.setGridViewEmpty(decommision_grid, this);
        setOperationContent("规则");
        url = "/mobileHandle/company/company.ashx?action=tcList&id=";//提成说明
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads data.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Nothing loads on pull-up; completing the refresh at once stops the indicator
                // from staying active.
                mScrollView.onRefreshComplete();
            }
        });
        // Initial load; the same call serves every pull-down refresh.
        getData(url);
    }
    private void getData(String url) {
        // A fresh list for each request, so Bind never adds onto rows from an earlier response;
        // Bind must therefore run only after this call.
        setStrat = new ArrayList<>();
        setLoadingDiaLog(true);
        // Request code 355 is passed, but onSuccess and onFailure do not branch on it.
        _Volley().volleyRequest_GET(url+id,355,this);
    }

    @Override
    public void onSuccess(String json, int action) {
        setLoadingDiaLog(false);
        // Ends the pull-to-refresh state for both the initial load and refreshes.
        mScrollView.onRefreshComplete();
        JSONObject object = Utils.jsonIsTrue(json);
        // Only status 200 fills the grids; any other status shows the server's msg and leaves the
        // grids as they were.
        if(object.getIntValue("status")==200){
            this.Bind(json);
        }else{
            DialogBox.alert(this, object.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object json, int action) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, json);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The layout set here holds the views that onCreate looks up by id.
        this.setContentView(R.layout.home_push_decoration_commissionnote_main);
    }

    @Override
    protected String setTitleString() {
        return "提成说明";
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens BusinessRulesActivity with no extras, so it receives no company id.
        Intent in_a = new Intent();
        in_a.setClass(this,BusinessRulesActivity.class);
        startActivity(in_a);
    }

    //GridView数据适配器
    private class CommissionAdapter extends BaseAdapter {
        /**
         * The adapter holds the caller's list itself; Bind gives each grid its own list, so the
         * design entry does not appear in the first grid.
         */
        private List<Commission> material;
        private LayoutInflater inflater;
        /**
         * Item layout inflated for each new row.
         */
        private int resourceId;

        public CommissionAdapter(Context context, List<Commission> material, int resourceId) {
            this.material = material;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.material.size();
        }

        @Override
        public Object getItem(int position) {
            return this.material.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView title_name,content_sum;
            View xianciview,shuxian;
            Commission orderamply = (Commission) getItem(position);
            // One-based index used only by the bottom-line test below.
            int rightPosit = position + 1;
            // Views are looked up once per inflated row and cached in a ViewHolder tag; recycled
            // rows reuse them.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                title_name = (TextView) convertView.findViewById(R.id.percentage);
                content_sum = (TextView) convertView.findViewById(R.id.amountrange);
                xianciview=convertView.findViewById(R.id.bottomxianciview);
                shuxian=convertView.findViewById(R.id.rightxianciview);
                convertView.setTag(new ViewHolder(title_name,content_sum ,xianciview,shuxian));
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                title_name = holder.title_name;
                content_sum = holder.content_sum;
                xianciview = holder.bottomxianciview;
                shuxian=holder.rightxianciview;
            }
            // Odd positions hide the right divider and even positions show it; the else branch
            // matters because a recycled row may arrive with the line already hidden.
            if(position%2==1){//右侧竖线
                shuxian.setVisibility(View.GONE);
            }else{
                shuxian.setVisibility(View.VISIBLE);
            }
            // The bottom line is hidden only when the last item sits at an even position, i.e. an
            // odd item count: with 3 items, position 2 gives rightPosit 3, which is odd and equal
            // to the size.
            if(rightPosit%2==1 && rightPosit==material.size()){//左侧最后一个
                xianciview.setVisibility(View.GONE);
            }
            else{
                xianciview.setVisibility(View.VISIBLE);
            }
            // Percent signs are stripped from tctype, e.g. "5%" shows as "5".
            title_name.setText("" + orderamply.getTctype().replace("%",""));
            // Both bounds go through isFolat and get the 万 suffix, e.g. "50000" and "100000" show
            // as "5万-10万".
            content_sum.setText(isFolat(orderamply.getBeginprice())+"万"+"-"+isFolat(orderamply.getEndprice())+"万");
            return convertView;
        }

        //判断是否弄小数点
        public String isFolat(String str){
            // Divides the amount by 10,000; when the float text contains ".0", e.g. 50000 gives
            // "5.0", every ".0" is removed to give "5"; otherwise the last three characters of the
            // text are cut off. Text that is not a number makes Float.valueOf throw.
            if(String.valueOf(Float.valueOf(str)/10000).indexOf(".0")>-1){
                return String.valueOf(Float.valueOf(str)/10000).replace(".0","");
            }else{
                return String.valueOf(Float.valueOf(str)/10000).substring(0,(String.valueOf(Float.valueOf(str)/10000).length()-3));
            }

        }
        /**
         * Caches the four views of a row so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView title_name,content_sum ;
            View bottomxianciview,rightxianciview;
            public ViewHolder(TextView title_name, TextView content_sum, View xianciview, View shuxian) {
                this.title_name = title_name;
                this.content_sum = content_sum;
                this.bottomxianciview = xianciview;
                this.rightxianciview = shuxian;
            }
        }
    }


    //提成区间
    private class Commission {
        /**
         * Amounts are kept as the server's strings and only parsed when displayed.
         */
        private String beginprice;
        private String endprice;
        private String tctype;


        public String getBeginprice() {
            return this.beginprice;
        }

        public String getEndprice() {
            return this.endprice;
        }
        public String getTctype() {
            return this.tctype;
        }

        public Commission(String beginprice, String endprice,String tctype) {
            super();
            this.beginprice = beginprice;
            this.endprice = endprice;
            this.tctype = tctype;
        }
    }


    /**
     * Reads data.rows into setStrat and binds it to commgrid, then builds a second, one-item list
     * for decommision_grid from data.designTc. When rows is missing or empty, commgrid still gets
     * an adapter with no items.
     */
    public void Bind(String json){
        JSONObject fullObject= JSON.parseObject(json);
        JSONObject object = JSON.parseObject(fullObject.getString("data"));
        String designTc=object.getString("designTc");//设计提成
        JSONArray contactarray =JSON.parseArray( object.getString("rows"));
        if(contactarray!=null && contactarray.size()>0){
            for(int i = 0; i<contactarray.size(); i++) {
                // Each element is re-parsed from its string form; elements that parse to null are
                // skipped.
                JSONObject jsonobject = JSON.parseObject(contactarray.get(i).toString());
                if (jsonobject != null) {
                    String beginprice = jsonobject.getString("beginprice");
                    String endprice = jsonobject.getString("endprice");
                    String tctype = jsonobject.getString("tctype");
                    Commission commission_Class = new Commission(beginprice, endprice, tctype);
                    setStrat.add(commission_Class);
                }
            }

        }
        CommissionAdapter special = new CommissionAdapter(this, setStrat,R.layout.home_push_decoration_commission_item);
        commgrid.setAdapter(special);
        // A new list is needed here: adding to setStrat would put the design entry into the
        // adapter commgrid already holds.
        setStrat = new ArrayList<>();
        // The design commission spans fixed bounds shown as "0万-999万": 0.0000 becomes 0.0 and then
        // "0", and 9990000.0000 becomes 999.0 and then "999".
        Commission commission_Class = new Commission("0.0000", "9990000.0000", designTc);
        setStrat.add(commission_Class);
        CommissionAdapter desig = new CommissionAdapter(this, setStrat,R.layout.home_push_decoration_commission_item);
        decommision_grid.setAdapter(desig);

    }
}
