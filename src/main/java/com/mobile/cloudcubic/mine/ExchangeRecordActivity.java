/*
 * Lists the user's exchange records on a pull-to-refresh screen with two tabs. initData builds the
 * request URL from generalIndex (0 for the left tab, 1 for the right) and sends a GET with code
 * 355. It runs on every onResume, on each tab click and on pull-down, while pull-up only ends the
 * refresh. A 200 reply goes to eChang, which turns data.rows into ExChange items and sets a new
 * ExChangeAdapter on the list; other statuses show the server's message. Records are not paged:
 * each load replaces the whole list.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageFillet;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: ExchangeRecordActivity
 * @Package com.mobile.cloudcubic.mine
 * @Description: 兑换记录
 */
public class ExchangeRecordActivity extends BaseActivity implements View.OnClickListener {

    private ListViewScroll gencenter_list;
    private Button genleft, genright;
    private PullToRefreshScrollView mScrollView;

    private String url;
    /**
     * Sent as tabIndex; starts at 0, so the first load shows the left tab.
     */
    private int generalIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        genleft = (Button) findViewById(R.id.left_btn);
        genright = (Button) findViewById(R.id.right_btn);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        genleft.setOnClickListener(this);
        genright.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down reloads data.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up only closes the indicator; no further records are requested.
                mScrollView.onRefreshComplete();
            }
        });
    }

    /**
     * Replaced by a new list in initData and again in eChang, so it only ever holds the latest
     * reply.
     */
    private List<ExChange> xChang; // 兑换记录

    private void initData() {
        // The loading dialog and refresh indicator are closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        //兑换记录
        url = "/mobileHandle/users/exchange.ashx?action=getexchangerecord&tabIndex=" + generalIndex;
        xChang = new ArrayList<ExChange>();
        // 355 is the only request this screen sends, so onSuccess does not check requestCode.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_exchangre_main);
    }

    @Override
    protected String setTitleString() {
        return "兑换记录";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            eChang(result);
        } else {
            // A non-200 reply leaves the current list as it is.
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onClick(View v) {
        Resources resources = getResources();
        switch (v.getId()) {
            case R.id.left_btn:
                // The chosen tab gets color2 with its selected background and the other gets the
                // unselected ones; right_btn mirrors this, and each click reloads for the new
                // index.
                genleft.setTextColor(resources.getColor(R.color.color2));
                genleft.setBackgroundResource(R.drawable.agenleftbk);
                genright.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                genright.setBackgroundResource(R.drawable.agenhidebk);
                generalIndex = 0;
                initData();
                break;
            case R.id.right_btn:
                genleft.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                genleft.setBackgroundResource(R.drawable.agenhidebk);
                genright.setTextColor(resources.getColor(R.color.color2));
                genright.setBackgroundResource(R.drawable.agenrightbk);
                generalIndex = 1;
                initData();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not load data, so this call makes the first load and also refreshes when
        // the user comes back.
        initData();
    }

    private void eChang(String result) {
        JSONObject forecastJson = JSON.parseObject(result);
        // 兑换记录
        JSONObject forecastObj = JSON.parseObject(forecastJson.getString("data"));
        // The rows array is read from the data object of the reply.
        JSONArray array = forecastObj.getJSONArray("rows");
        xChang = new ArrayList<ExChange>();
        if (array != null) {
            if (array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    // Each element is turned into text and parsed into a JSONObject; one that
                    // parses to null is skipped.
                    JSONObject exchange = JSON.parseObject(array.get(i)
                            .toString());
                    if (exchange != null) {
                        String prizesname = exchange.getString("prizesname"); // 名称
                        String time = exchange.getString("time");
                        String imgurl = exchange.getString("imgurl"); // 图片
                        String exchangenumber = exchange
                                .getString("exchangenumber");
                        // Values are kept as the server returns them; a missing key becomes null.
                        ExChange exChange = new ExChange(prizesname, time,
                                imgurl, exchangenumber);
                        xChang.add(exChange);
                    }
                }

            }
            ExChangeAdapter exAdapter = new ExChangeAdapter(this, xChang,
                    R.layout.mine_exchangre_item);
            gencenter_list.setAdapter(exAdapter);
        } else {
            ExChangeAdapter exAdapter = new ExChangeAdapter(this, xChang,
                    R.layout.mine_exchangre_item);
            gencenter_list.setAdapter(exAdapter);
        }

    }

    /**
     * Holds the four display strings of one record; they are set once in the constructor and only
     * read by the adapter.
     */
    private class ExChange {
        private String prizesname; // 名称
        private String time;
        private String imgurl; // 图片
        private String exchangenumber; // 兑换数量

        public String getPrizesname() {
            return prizesname;
        }

        public String getTime() {
            return time;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getExchangenumber() {
            return exchangenumber;
        }

        public ExChange(String prizesname, String time, String imgurl,
                        String exchangenumber) {
            this.prizesname = prizesname;
            this.time = time;
            this.imgurl = imgurl;
            this.exchangenumber = exchangenumber;
        }

    }

    private class ExChangeAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Keeps the list reference it is given; eChang always passes a non-null list, which
         * getCount needs.
         */
        private List<ExChange> yunBi;
        private LayoutInflater inflater;
        private int resourceId;

        public ExChangeAdapter(Context context, List<ExChange> yunBi,
                               int resourceId) {
            this.mContext = context;
            this.yunBi = yunBi;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return yunBi.size();
        }

        @Override
        public Object getItem(int position) {
            return yunBi.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, because records carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExChange exChang = (ExChange) getItem(position);
            ViewHolder viewHolder = null;

            // Rows are inflated only when none is recycled; their views are cached in a ViewHolder
            // on the tag, so reused rows skip findViewById.
            if (convertView == null) {
                // With a null parent, the item's root layout parameters are not applied by
                // LayoutInflater.
                convertView = inflater.inflate(resourceId, null);
                viewHolder = new ViewHolder();
                viewHolder.pics_raio_img = (ImageFillet) convertView.findViewById(R.id.pics_raio_img);
                viewHolder.yunbi_name = (TextView) convertView.findViewById(R.id.yunbi_name);
                viewHolder.yunbi_sum = (TextView) convertView.findViewById(R.id.yunbi_sum);
                viewHolder.add_yunbi = (TextView) convertView.findViewById(R.id.add_yunbi);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The image is requested on every bind, because a recycled row may still show the
            // previous record's picture.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(exChang.getImgurl(), viewHolder.pics_raio_img);
            viewHolder.yunbi_name.setText(exChang.getPrizesname());
            viewHolder.yunbi_sum.setText(exChang.getTime());
            viewHolder.add_yunbi.setText(exChang.getExchangenumber());

            return convertView;
        }

        /**
         * Caches the four child views of one row so that each bind only sets their content.
         */
        class ViewHolder {
            ImageFillet pics_raio_img; // 图片
            TextView yunbi_name; // 标题
            TextView yunbi_sum; // 时间
            TextView add_yunbi; // 兑换数量
        }

    }

}
