/*
 * Lists subordinates page by page, either at level one or at level two under a given user id, with
 * totals of people and red-packet money above the list. onCreate picks the level from the "num"
 * extra, and pageData builds each GET from the current sort tab, the level and the page number.
 * onSuccess hands the reply to GenBind, which rewrites the totals and appends the rows to the list
 * the adapter shares. The three tabs and a pull down clear the list and restart at page 1, a pull
 * up asks for the next page, and tapping a row opens that subordinate's details.
 */
package com.mobile.cloudcubic.home.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.TabAdvanced;

import java.util.ArrayList;
import java.util.List;

public class MySubordinatesActivity extends BaseActivity implements TabAdvanced.onTabCick{
    private TextView zongnum_text;
    private TextView jinum_text;
    private TextView zongmoney_text;
    private TextView jimoney_text;
    private ListViewScroll genhezuo_list;
    private SubordinatesAdapter adapter; //下级适配器
    private List<Subordinates> subordinates;
    private TabAdvanced tabBtn;//分类按钮
    private PullToRefreshScrollView mScrollView;
    /**
     * Only 1 and 2 are handled; any other value leaves type null, so the query is sent with
     * "type=null".
     */
    private int num;//1一级，2二级
    private int id;
    /**
     * For level 2 this also carries "&userid=" plus the id, so pasting it into the URL adds a
     * second query parameter.
     */
    private String type;//类型
    private int generalIndex=0;//0:添加时间，1:红包金额，2:下级人数



    /**
     * GenBind overwrites this with each parsed row's id, so after a page it holds the last row's
     * id; the click handler reads ids from the list items instead.
     */
    private int posiid;//下级id
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        num = bundle.getInt("num");

        zongnum_text = (TextView) findViewById(R.id.zongnum_text);
        jinum_text = (TextView) findViewById(R.id.jinum_text);
        zongmoney_text = (TextView) findViewById(R.id.zongmoney_text);
        jimoney_text = (TextView) findViewById(R.id.jimoney_text);
        genhezuo_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        tabBtn = (TabAdvanced) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("添加时间", "红包金额", "下级人数");
        tabBtn.setOnTabClick(this);
        subordinates = new ArrayList<Subordinates>();
        // Example: num 2 with id 57 gives type "second&userid=57", while num 1 gives "first" and
        // reads no id.
        if(num==1){
            type="first";
        }else if(num==2){
            id = bundle.getInt("id");
            type="second&userid="+id;
        }
        url = "/mobileHandle/project/mybottomline.ashx?tabIndex=";
        // The adapter gets this list, the same one GenBind appends to and the tabs clear, so each
        // change to it must be followed by notifyDataSetChanged.
        subordinates = new ArrayList<Subordinates>();
        adapter = new SubordinatesAdapter(this,subordinates,R.layout.home_push_mysubordinates_item);
        genhezuo_list.setAdapter(adapter);
        page_index = 1;
        // The first request goes out with sort 0 (add time) and page 1.
        pageData();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH turns on both gestures: pull down reloads from page 1 and pull up fetches the
        // next page.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The current tab index is 0, 1 or 2, never 3, so this always takes the reset
                // branch in initData.
                initData(generalIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData(3);
            }
        });
        genhezuo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into the shared list, and the detail screen receives
                // that row's id and an index equal to this screen's level.
                Subordinates data = subordinates.get(position);
                if(num==1||num==2){
                    Intent intent = new Intent(MySubordinatesActivity.this, SubordinateDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", data.getId());
                    if(num==2) {
                        bundle.putInt("index", 2);
                    }else{
                        bundle.putInt("index", 1);
                    }
                    intent.putExtra("data",bundle);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * The parameter only chooses between paging and resetting; pageData reads the generalIndex
     * field, so a pull up passing 3 keeps the current sort tab.
     */
    private void initData(int generalIndex) {
        if (generalIndex == 3) {//上拉加载下一页
            page_index++;
            pageData();
        } else {
            // Clearing and notifying before the request empties the visible list at once, so rows
            // from the previous ordering never mix with the new page.
            subordinates.clear();
            adapter.notifyDataSetChanged();
            page_index = 1;
            pageData();
        }
    }

    /**
     * Because it is static, one counter is shared by every instance of this activity; onCreate,
     * each tab and each pull down set it back to 1.
     */
    static int page_index = 1;//当前页脚

    private void pageData(){
        setLoadingDiaLog(true);
        // Example: sort 1, level "first", page 2 requests
        // "/mobileHandle/project/mybottomline.ashx?tabIndex=1&type=first&pageSize=" plus
        // Config.pageSize plus "&pageindex=2".
        _Volley().volleyRequest_GET(url+generalIndex+"&type="+type+"&pageSize="+ Config.pageSize +"&pageindex="+page_index, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_mysubordinates_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "我的下级";
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // The pull-to-refresh animation ends whatever the reply's status.
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        if(json.getIntValue("status")==200){
            // GenBind parses the raw result string again instead of reusing the object returned by
            // jsonIsTrue.
            GenBind(result);
        }else{
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // On failure the page number is rolled back, so the next pull up requests the page that
        // failed again.
        if (page_index > 1) {
            page_index--;
        }
        ToastUtils.showShortToast(this,Config.RequestFailure);
    }

    /**
     * Renders the shared list of Subordinates rows; it holds the list by reference, so it shows
     * whatever the activity adds or clears.
     */
    private class SubordinatesAdapter extends BaseAdapter {

        private Context mContext;
        private int resourceId;
        private List<Subordinates> subordinates;//下级列表
        private LayoutInflater inflater;

        public SubordinatesAdapter(Context context,  List<Subordinates> subs, int resource) {
            mContext = context;
            subordinates = subs;
            resourceId = resource;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return subordinates.size();
        }

        @Override
        public Object getItem(int position) {
            return subordinates.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position stands in as the item id.
            return position;
        }

        class ViewHolder {
            ImageActi coherent_img;
            TextView title_name_tx;
            TextView xiaji_num_tx;
            TextView myget_red_tx;
            TextView getme_red_tx;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Subordinates i = (Subordinates) getItem(position);
            ViewHolder holder;
            // A new row is inflated only when there is no view to recycle; a recycled view brings
            // its ViewHolder in its tag, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.coherent_img = (ImageActi)convertView.findViewById(R.id.coherent_img);
                holder.title_name_tx = (TextView)convertView.findViewById(R.id.title_name_tx);
                holder.xiaji_num_tx = (TextView)convertView.findViewById(R.id.xiaji_num_tx);
                holder.myget_red_tx = (TextView)convertView.findViewById(R.id.myget_red_tx);
                holder.getme_red_tx = (TextView)convertView.findViewById(R.id.getme_red_tx);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The userhead_portrait drawable is passed as the fallback image for the avatar.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(i.getImgurl(),holder.coherent_img,R.drawable.userhead_portrait);
            holder.title_name_tx.setText(i.getName());
            holder.xiaji_num_tx.setText("下级数:  "+i.getChildrenNum());
            holder.myget_red_tx.setText(i.getIgivemoney());//我给他红包
            holder.getme_red_tx.setText(i.getGivememoney());//给我红包
            return convertView;
        }
    }

    /**
     * Holds one row of the reply; the adapter shows the name, image, subordinate count and both
     * amounts, while state and status are only stored on the object.
     */
    private class Subordinates {
        private int id;
        private String name;
        private String imgurl;
        private String state;//状态
        private String childrenNum;//下级数
        private String givememoney;//给我红包
        private String igivemoney;//我给他红包
        private String status;//钱包状态

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getChildrenNum() {
            return childrenNum;
        }

        public void setChildrenNum(String childrenNum) {
            this.childrenNum = childrenNum;
        }

        public String getGivememoney() {
            return givememoney;
        }

        public void setGivememoney(String givememoney) {
            this.givememoney = givememoney;
        }

        public String getIgivemoney() {
            return igivemoney;
        }

        public void setIgivemoney(String igivemoney) {
            this.igivemoney = igivemoney;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Subordinates(int id, String name,String imgurl, String state,String childrenNum,String givememoney,String igivemoney,String status) {
            this.id = id;
            this.name= name;
            this.imgurl= imgurl;
            this.state= state;
            this.childrenNum= childrenNum;
            this.givememoney= givememoney;
            this.igivemoney= igivemoney;
            this.status= status;
        }

    }

    private void GenBind(String json){
        JSONObject jsonObject = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        String totalpersonnum = data.getString("totalpersonnum");//总人数
        String firstLeve = data.getString("firstLeve");//1级人数
        String secondLeve = data.getString("secondLeve");//2级人数
        String firstLeveMoney = data.getString("firstLeveMoney");//1级金额
        String secondLeveMoney = data.getString("secondLeveMoney");//2级金额
        String totalMoney = data.getString("totalMoney");//总金额
        // The totals are rewritten from every page's reply, so they always show the most recent
        // response.
        zongnum_text.setText("总人数： " + totalpersonnum + " (人)");
        jinum_text.setText("1级:" + firstLeve + "  2级:" + secondLeve);
        zongmoney_text.setText("总金额： " + totalMoney+ " (元)");
        jimoney_text.setText("1级:" + firstLeveMoney + "  2级:" + secondLeveMoney);
        JSONArray jsonArray = data.getJSONArray("rows");
        // A missing or empty rows array adds nothing, so the list stays as it was, for example
        // after a pull up past the last page.
        if(jsonArray!=null && jsonArray.size()>0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is turned back into a string and parsed again; elements that parse
                // to null are skipped.
                JSONObject jobj = JSON.parseObject(jsonArray.get(i).toString());
                if (jobj != null) {
                    posiid = jobj.getIntValue("id");
                    String name = jobj.getString("name");//名字
                    String imgurl = jobj.getString("imgurl");//图片
                    String state = jobj.getString("state");//状态
                    String childrenNum = jobj.getString("childrenNum");//下级数
                    String givememoney = jobj.getString("givememoney");//给我红包
                    String igivemoney = jobj.getString("igivemoney");//我给他红包
                    String status = jobj.getString("status");//钱包状态
                    Subordinates data1 = new Subordinates(posiid,name,imgurl,state, childrenNum, givememoney,igivemoney, status);
                    this.subordinates.add(data1);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void tabLeft() {
        // Each tab does the same reset and differs only in the index it sets: 0 here, 1 in
        // tabCenter and 2 in tabRight, sent as tabIndex.
        generalIndex = 0;
        subordinates.clear();
        adapter.notifyDataSetChanged();
        page_index = 1;
        pageData();
    }

    @Override
    public void tabCenter() {
        generalIndex=1;
        subordinates.clear();
        adapter.notifyDataSetChanged();
        page_index = 1;
        pageData();
    }

    @Override
    public void tabRight() {
        generalIndex=2;
        subordinates.clear();
        adapter.notifyDataSetChanged();
        page_index = 1;
        pageData();
    }
}
