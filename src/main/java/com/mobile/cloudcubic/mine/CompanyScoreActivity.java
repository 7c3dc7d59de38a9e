/*
 * Shows a company's user reviews under three filter tabs, loading each tab from the server and
 * listing every review with its image thumbnails. The company id comes from the launching intent.
 * The first load, each tab click and each pull-down refresh all call getData with the tab index,
 * and the reply comes back through onSuccess or onFailure. onSuccess passes the JSON to Bind,
 * which builds Rows objects with their ImagePath lists and installs a new ScoreAdapter, and each
 * review row nests a PingFenAdapter for its images. The fields row, setStrat and tabindex are
 * shared by the click handler, the refresh path and Bind.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.mine.entity.Rows;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:用户评分主页
 */
public class CompanyScoreActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * The three buttons work as one segmented tab control: onClick gives the selected button
     * color2 and its highlighted background, and gives the other two the hidden style.
     */
    private Button genleft;//好评
    private Button gencenter;//中评
    private Button genright;//差评
    private ListViewScroll gencenter_list;//数据ListView
    private PullToRefreshScrollView mScrollView;//上下滑动控件

    /**
     * Holds the rows currently handed to the list adapter; Bind replaces it with a new list on
     * each successful reply.
     */
    private List<Rows> row; //整体数据
    /**
     * Scratch list that collects one review's images while Bind parses, and is replaced after each
     * review.
     */
    private List<ImagePath> setStrat; //图片集合
    /**
     * Current filter: 0, 1 or 2 for the left, centre and right buttons. It is sent as tabIndex,
     * and pull-down refresh reuses it to reload the same tab.
     */
    private int tabindex = 0;//标签索引页
    /**
     * Company id sent as companyid in every request and passed on to the activity opened from the
     * title action.
     */
    private int id;//公司id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//在Activity中添加代码，注册到Application中
        // The launching intent must carry a "data" bundle with an int "id". Without the bundle,
        // getInt is called on null and onCreate throws.
        id = this.getIntent().getBundleExtra("data").getInt("id");
        genleft= (Button) findViewById(R.id.genleft_btn);
        gencenter= (Button) findViewById(R.id.gencenter_btn);
        genright= (Button) findViewById(R.id.genright_btn);
        gencenter_list= (ListViewScroll) findViewById(R.id.gencenter_list);
        row = new ArrayList<Rows>();
        setStrat = new ArrayList<ImagePath>();
        genleft.setText("好评");
        gencenter.setText("中评");
        genright.setText("差评");
        setOperationContent("点评");
        this.setOperationImage(R.mipmap.icon_all_add);
        genleft.setOnClickListener(this);
        gencenter.setOnClickListener(this);
        genright.setOnClickListener(this);

        //监听滚动控件
        getData(tabindex);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);//下拉控件
        // Mode.BOTH turns on both pull directions; the listener below decides what each direction
        // does.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        ScrollConstants.setListViewEmpty(gencenter_list, CompanyScoreActivity.this);//文档展示控件

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Pull-down clears both lists and reloads the tab that is currently selected.
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up loads nothing and only ends the refresh state, so the indicator does not
                // stay visible.
                mScrollView.onRefreshComplete();//刷新完成
            }
        });
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.mine_companyscore_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens the next screen with the same "data" bundle shape this activity reads, holding the
        // company id plus num set to 1.
        Intent intent_bu = new Intent(CompanyScoreActivity.this, ImeCompanyActivity.class);
        Bundle budata = new Bundle();
        budata.putInt("id",id);
        budata.putInt("num",1);
        intent_bu.putExtra("data", budata);
        startActivity(intent_bu);
    }

    @Override
    public void onSuccess(String result, int flag)
    {
        // getData is the only sender of requests here and always uses the same flag, so flag is
        // not checked. Both tab loads and refresh loads end the loading dialog and the pull state
        // here.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        mScrollView.setFocusable(true);
        mScrollView.setFocusableInTouchMode(true);
        Bind(result);
    }

    @Override
    public void onFailure(Object error, int flag)
    {
        // On failure the list keeps its current adapter; only the dialog and pull state are reset
        // and a toast is shown.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(CompanyScoreActivity.this, Config.RequestFailure);
    }

    /**
     * 初始化内容数据
     */
    private void initData(){
        // Bind starts a fresh row list, and setStrat is replaced before reloading.
        row = new ArrayList<Rows>();
        setStrat = new ArrayList<ImagePath>();
        getData(tabindex);
    }


    @Override
    public void onClick(View v) {
        Resources redCl=getResources();
        switch (v.getId())
        {
            case R.id.genleft_btn://好评
                genleft.setTextColor(redCl.getColor(R.color.color2));
                genleft.setBackgroundResource(R.drawable.agenleftbk);
                gencenter.setTextColor(redCl.getColor(R.color.Blue_Btn_Tx_Stare));
                gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
                genright.setTextColor(redCl.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agenhidebk);
                // Both lists are reset before the new tab is requested; the reply is then bound by
                // Bind. The other two cases follow the same pattern with indices 1 and 2.
                row = new ArrayList<Rows>();
                setStrat = new ArrayList<ImagePath>();
                tabindex=0;
                getData(0);
                break;
            case R.id.gencenter_btn://中评
                genleft.setTextColor(redCl.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                gencenter.setTextColor(redCl.getColor(R.color.color2));
                gencenter.setBackgroundResource(R.drawable.agencenterbk);
                genright.setTextColor(redCl.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agenhidebk);
                row = new ArrayList<Rows>();
                setStrat = new ArrayList<ImagePath>();
                tabindex=1;
                getData(1);
                break;
            case R.id.genright_btn://差评
                genleft.setTextColor(redCl.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                gencenter.setTextColor(redCl.getColor(R.color.Blue_Btn_Tx_Stare));
                gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
                genright.setTextColor(redCl.getColor(R.color.color2));
                genright.setBackgroundResource(R.drawable.agenrightbk);
                row = new ArrayList<Rows>();
                setStrat = new ArrayList<ImagePath>();
                tabindex=2;
                getData(2);
                break;
        }
    }

    /**
     * 获取访问数据
     * @param tabindex
     */
    private void getData(int tabindex)
    {
        setLoadingDiaLog(true);
        // Relative request path with the company id and tab as query values. For example, company
        // 12 on the centre tab gives companyid=12&tabIndex=1.
        String sUrl = "/mobileHandle/project/companycomment.ashx?companyid=" + id + "&tabIndex=" + tabindex;
        // This activity is the listener, so the reply arrives in onSuccess or onFailure.
        this._Volley().volleyRequest_GET(sUrl, 0x163, this);
    }

    /**
     * 解析点评数据并绑定列表
     */
    public void Bind(String json){
        JSONObject jsonObject = Utils.jsonIsTrue(json);
        // A status of 200 means the data is bound; any other status shows the server's msg in a
        // dialog, and the list is left unchanged.
        int status = jsonObject.getIntValue("status");
        if(status == 200)
        {
            // The "data" field is read as a string and parsed again into an object.
            JSONObject rd = JSON.parseObject(jsonObject.getString("data"));
            int total = rd.getIntValue("total");
            int page = rd.getIntValue("page");
            int records = rd.getIntValue("records");
            int companyid=rd.getIntValue("companyid");
            int applystate=rd.getIntValue("applystate");
            int hp=rd.getIntValue("hp");
            String companyname = rd.getString("companyname");
            JSONArray rows = rd.getJSONArray("rows");
            // Each response fills a fresh list, so an earlier tab's answer arriving late is not
            // mixed into it.
            row = new ArrayList<Rows>();
            // A null or empty rows array leaves row empty, so the new adapter shows no items.
            if(rows != null && rows.size() >0 )
            {
                for(int i=0;i<rows.size();i++)
                {
                    // Each element is turned into a string and parsed again to get a JSONObject.
                    JSONObject rowstr = JSON.parseObject(rows.get(i).toString());
                    if(rowstr != null)
                    {
                        // This local id shadows the company id field, so each Rows gets the
                        // review's own id.
                        int id = rowstr.getIntValue("id");
                        JSONArray imgstr=rowstr.getJSONArray("setStratImgPath");
                        // Creating the Rows object and adding it to row both happen inside this
                        // image check.
                        if(imgstr != null && imgstr.size()>0)
                        {
                            for (int j=0;j<imgstr.size();j++)
                            {
                                JSONObject fileStr =JSON.parseObject(imgstr.get(j).toString());
                                if(fileStr!=null)
                                {
                                    String spath=fileStr.getString("path");
                                    String stext=fileStr.getString("text");
                                    ImagePath imgpath=new ImagePath(spath,stext);
                                    setStrat.add(imgpath);
                                }
                            }
                            String avggrade = rowstr.getString("avggrade");
                            String remark = rowstr.getString("remark");
                            String createtime = rowstr.getString("createtime");
                            String username = rowstr.getString("username");

                            Rows rowd = new Rows(id, setStrat, avggrade, remark,createtime, username);
                            row.add(rowd);
                        }
                        // Each review starts collecting its images into a new list, so the next
                        // review's images are not added to the list just given to the previous
                        // Rows.
                        setStrat = new ArrayList<ImagePath>();
                    }
                }
            }

            // A new adapter is created on every reply and replaces whatever the previous tab or
            // refresh showed.
            gencenter_list.setAdapter(new ScoreAdapter(this, row, R.layout.mine_companyscore_item));
        }
        else
        {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    protected String setTitleString() {
        return "用户点评";
    }


    /**
     * 封装评分数据
     */
    private class ScoreAdapter extends BaseAdapter {

        /**
         * Points at the list passed in from Bind; getCount and getItem read it directly.
         */
        private List<Rows> row;
        private Context mContext;
        private int resourceId;
        private LayoutInflater inflater;

        public ScoreAdapter(Context context, List<Rows> list, int resoure) {
            this.mContext = context;
            this.row = list;
            this.resourceId = resoure;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 通过inflate获取layoutinflater
        }

        @Override
        public int getCount() {
            return row.size();
        }

        @Override
        public Object getItem(int position) {
            return row.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The cast is needed because getItem returns Object.
            final Rows rows = (Rows) getItem(position);
            ViewHolder holder;
            // Inflates the row layout once and caches its four views in a ViewHolder stored as the
            // tag, so recycled views skip findViewById.
            if(convertView==null) {
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.pingsum_linear = (GridViewScroll) convertView.findViewById(R.id.pingsum_grid);
                holder.cohetitle_tx = (TextView) convertView.findViewById(R.id.pingname_tx);
                holder.coheconter_tx = (TextView) convertView.findViewById(R.id.pingcont_tx);
                holder.cohephone_tx = (TextView) convertView.findViewById(R.id.pingtime_tx);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // A new image adapter is set every time a row is bound, so a recycled view shows this
            // review's images and not those of the row it last held.
            holder.pingsum_linear.setAdapter(new PingFenAdapter(mContext, rows.getSetStratImgPath(), R.layout.mine_imgsamll_item));
            holder.cohetitle_tx.setText(rows.getUsername());
            // The remark is passed through Utils.isContentHtml before it is displayed.
            holder.coheconter_tx.setText(Utils.isContentHtml(rows.getRemark()));
            holder.cohephone_tx.setText(rows.getCreatetime());
            return  convertView;
        }

        class ViewHolder {
            GridViewScroll pingsum_linear;
            TextView cohetitle_tx;
            TextView coheconter_tx;
            TextView cohephone_tx;
        }
    }

    /**
     * 图片显示
     */
    private class PingFenAdapter extends BaseAdapter {

        /**
         * One review's images, taken from Rows.getSetStratImgPath in ScoreAdapter.getView.
         */
        private List<ImagePath> path;
        private Context mContext;
        private int resourceId;
        private LayoutInflater inflater;

        public PingFenAdapter(Context context, List<ImagePath> list, int resoure) {
            this.mContext = context;
            this.path = list;
            this.resourceId = resoure;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 通过inflate获取layoutinflater
        }

        @Override
        public int getCount() {
            return path.size();
        }

        @Override
        public Object getItem(int position) {
            return path.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ImagePath paths = (ImagePath) getItem(position);
            ImageView pingfen_img;
            // The same inflate-once pattern as ScoreAdapter, but the holder keeps only the
            // ImageView.
            if(convertView==null) {
                convertView = inflater.inflate(resourceId, null);
                pingfen_img = (ImageView) convertView.findViewById(R.id.pingfen_img);
                convertView.setTag(new ViewHolder(pingfen_img));
            }else{
                ViewHolder holder=(ViewHolder) convertView.getTag();
                pingfen_img =holder.coherent_img;
            }
            // The URL is a fixed host prefix followed directly by the stored path, with no
            // separator added. For example, the path a/b.jpg is appended right after the prefix's
            // trailing slash.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage("http://m.service-host.example/" + paths.getPath(), pingfen_img, R.drawable.xx3);
            return convertView;
        }

        /**
         * Wraps the single ImageView so a recycled cell can get it back from its tag.
         */
        class ViewHolder {
            ImageView coherent_img;
            public ViewHolder(ImageView coherent_img) {
                this.coherent_img = coherent_img;
            }
        }
    }
}
