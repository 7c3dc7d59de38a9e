/*
 * Detail screen for one ranked user, whose username arrives in the "data" bundle from the ranking
 * list. initData loads the user's profile header and project list with request code 355, and
 * tapping dian_zan sends a praise request with code 357. onSuccess branches on the request code,
 * and a praise answered with one exact message reloads the page so the praise count updates.
 * Pulling the scroll view either way reruns initData, and onFailure ends the pull and shows a
 * toast.
 */
package com.mobile.cloudcubic.home.push;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class RankingDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView proname_tx, prosum_tx, txt_kowninfo_praise;
    private CircleImageView prohead_img;
    private RelativeLayout dian_zan;
    private ListViewScroll gencenter_list;
    /**
     * Replaced with an empty list by each initData, filled by the 355 reply and handed to a new
     * RankAdapter.
     */
    private List<RankingDe> rank;
    /**
     * Appended as-is to both request urls.
     */
    private String username;
    private PullToRefreshScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The screen must be started with a "data" bundle holding "username", as ProaZuanActivity
        // does; without it, data is null here and the next line throws.
        Bundle data = this.getIntent().getBundleExtra("data");
        username = data.getString("username");
        proname_tx = (TextView) findViewById(R.id.proname_tx);
        prosum_tx = (TextView) findViewById(R.id.prosum_tx);
        txt_kowninfo_praise = (TextView) findViewById(R.id.txt_kowninfo_praise);
        prohead_img = (CircleImageView) findViewById(R.id.prohead_img);
        dian_zan = (RelativeLayout) findViewById(R.id.dian_zan);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        dian_zan.setOnClickListener(this);
        //下拉，上拉控件
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH lets a pull down and a pull up fire the same listener, and each reloads the whole
        // page rather than adding more rows.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Current time shown with date and time in abbreviated form as the last-updated
                // label.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                initData();
            }
        });
        initData();
    }

    /**
     * Opens the loading dialog, resets the list, then requests the profile and projects with code
     * 355.
     */
    private void initData() {
        setLoadingDiaLog(true);
        rank = new ArrayList<>();
        String url = "/mobileHandle/client/clientrank.ashx?action=getclientrankinfo&&wlusername=" + username;
        _Volley().volleyRequest_GET(url, 355, RankingDetailsActivity.this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Called first for every request code, so the pull indicator also stops when the reply is
        // to a praise request.
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        // 355 is the page load from initData and 357 is the praise request from onClick; any other
        // code is ignored apart from the two calls above.
        if (requestCode == 355) {
            JSONObject jobj = JSON.parseObject(result);
            if (jobj.getIntValue("status") == 200) {
                JSONObject job = JSON.parseObject(jobj.getString("top"));
                String praisecount = job.getString("praisecount");//点赞个数
                String Avatars = job.getString("Avatars");//头像
                String nickname = job.getString("nickname");//昵称
                String age = job.getString("age");//年龄
                String sex = job.getString("sex");//性别
                String city = job.getString("city");//城市
                // Concatenating with "" turns a missing nickname or praisecount into the text
                // "null".
                proname_tx.setText("" + nickname);//名字
                txt_kowninfo_praise.setText("" + praisecount);//点赞
                // Sex, age with its suffix, and city joined by two spaces; for example sex S, age
                // "30" and city C give "S  30 followed by the age suffix, then C".
                prosum_tx.setText(sex + "  " + age + "岁  " + city);
                ImagerLoaderUtil.getInstance(RankingDetailsActivity.this).displayMyImage(Avatars, prohead_img, R.drawable.defaultportrait);
                JSONArray jaray = JSON.parseArray(jobj.getString("data"));
                // A null or empty "data" array installs an adapter over an empty list, which
                // clears the previous rows.
                if (jaray != null && jaray.size() > 0) {
                    for (int i = 0; i < jaray.size(); i++) {
                        JSONObject keywordObject = JSON.parseObject(jaray.get(i).toString());
                        if (keywordObject != null) {
                            String projectname = keywordObject.getString("projectname");
                            String housetype = keywordObject.getString("housetype");
                            String area = keywordObject.getString("area");
                            String companyName = keywordObject.getString("companyName");
                            String createTime = keywordObject.getString("createTime");
                            RankingDe rankingDe = new RankingDe(projectname, housetype, area, companyName, createTime);
                            rank.add(rankingDe);
                        }
                    }
                }
                // A new adapter is built on every successful load over the list filled above.
                gencenter_list.setAdapter(new RankAdapter(RankingDetailsActivity.this, rank, R.layout.home_push_rankingdetails_item));
            } else {
                DialogBox.alert(RankingDetailsActivity.this, jobj.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject jobj = JSON.parseObject(result);
            if (jobj.getIntValue("status") == 200) {
                String msg = jobj.getString("msg");
                DialogBox.alert(RankingDetailsActivity.this, msg);
                // Only this exact message triggers a reload to refresh the praise count; any other
                // 200 reply just shows its message.
                if (msg.equals("点赞成功！")) {
                    initData();
                }
            } else {
                DialogBox.alert(RankingDetailsActivity.this, jobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Closes both the loading dialog and the pull indicator, whichever request failed.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();//关闭刷新
        ToastUtils.showShortToast(RankingDetailsActivity.this, Config.RequestFailure);
    }

    @Override
    protected String setTitleString() {
        return "详细信息";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_rankingdetails_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Only dian_zan registers this listener. The praise request opens no loading dialog, and its
     * reply comes back through onSuccess with code 357.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dian_zan:
                String url = "/mobileHandle/client/clientrank.ashx?action=makepraise&&wlusername=" + username;
                _Volley().volleyRequest_GET(url, 357, RankingDetailsActivity.this);
                break;
        }
    }

    /**
     * Holds one project row's fields exactly as the server sent them, all as strings.
     */
    private class RankingDe {
        private String projectname;
        private String housetype;
        private String area;
        private String companyName;
        private String createTime;

        public String getProjectname() {
            return projectname;
        }

        public String getHousetype() {
            return housetype;
        }

        public String getArea() {
            return area;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCreateTime() {
            return createTime;
        }

        //构造函数
        public RankingDe(String projectname, String housetype, String area, String companyName, String createTime) {
            this.projectname = projectname;
            this.housetype = housetype;
            this.area = area;
            this.companyName = companyName;
            this.createTime = createTime;
        }
    }

    /**
     * Binds the five strings of each RankingDe to the five text views of the row layout.
     */
    private class RankAdapter extends BaseAdapter {

        private Context mContext;
        private int resourceId; //子视图设计
        private List<RankingDe> rank;
        private LayoutInflater inflater; //获取LayoutInflater

        public RankAdapter(Context mContext, List<RankingDe> rank, int resourceId) {
            this.mContext = mContext;
            this.rank = rank;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return rank.size();
        }

        @Override
        public Object getItem(int position) {
            return rank.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankingDe rank = (RankingDe) getItem(position);  //获取当前项的实例
            TextView txtTitle_Ranking, txtTitle_houseType, txtTitle_Area, txtTitle_Company, txtTitle_TiTime;
            // A newly inflated row looks up its five views once and stores them in a ViewHolder
            // tag, and a recycled row reads them back from that tag.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                txtTitle_Ranking = (TextView) convertView.findViewById(R.id.title_tx);
                txtTitle_houseType = (TextView) convertView.findViewById(R.id.apartment_it_tx);
                txtTitle_Area = (TextView) convertView.findViewById(R.id.area_it_tx);
                txtTitle_Company = (TextView) convertView.findViewById(R.id.company_it_tx);
                txtTitle_TiTime = (TextView) convertView.findViewById(R.id.time_it_tx);
                convertView.setTag(new ViewHolder(txtTitle_Ranking, txtTitle_houseType, txtTitle_Area, txtTitle_Company, txtTitle_TiTime));
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                txtTitle_Ranking = holder.title_tx;
                txtTitle_houseType = holder.apartment_it_tx;
                txtTitle_Area = holder.area_it_tx;
                txtTitle_Company = holder.company_it_tx;
                txtTitle_TiTime = holder.time_it_tx;
            }

            // All five texts are set on every call, so a recycled row shows none of its previous
            // item's values.
            txtTitle_Ranking.setText(rank.getProjectname());
            txtTitle_houseType.setText(rank.getHousetype());
            txtTitle_Area.setText(rank.getArea());
            txtTitle_Company.setText(rank.getCompanyName());
            txtTitle_TiTime.setText(rank.getCreateTime());

            return convertView;
        }

        //优化效率
        class ViewHolder {
            TextView title_tx;  //项目名称
            TextView apartment_it_tx;
            TextView area_it_tx;
            TextView company_it_tx;
            TextView time_it_tx;

            /**
             * Fields are assigned only here and read back when a row is recycled.
             */
            public ViewHolder(TextView title_tx, TextView apartment_it_tx, TextView area_it_tx,
                              TextView company_it_tx, TextView time_it_tx) {
                this.title_tx = title_tx;
                this.apartment_it_tx = apartment_it_tx;
                this.area_it_tx = area_it_tx;
                this.company_it_tx = company_it_tx;
                this.time_it_tx = time_it_tx;
            }
        }
    }
}
