/*
 * Shows a ranking board with three tabs, each tab's index sent to the server as tabIndex, and
 * fills in the current user's own rank summary above a list of ranked rows. onCreate wires the tab
 * strip and views, queues a delayed intro animation through the handler, then calls initData,
 * which goes through pageData to issue a GET with request code 355. onSuccess parses the reply,
 * fills the summary texts, builds a fresh row list and installs a new adapter and a tap listener.
 * Each tab callback sets generalIndex, swaps the header images, replays the animations and
 * reloads, so generalIndex is the shared state that decides both the request and how onSuccess and
 * the adapter label values.
 */
package com.mobile.cloudcubic.home.push;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.TabAdvanced;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:龙虎榜
 */

public class ProaZuanActivity extends BaseActivity implements TabAdvanced.onTabCick {
    /**
     * proaz_img plays the R.anim.proa animation on start and on every tab change; both images are
     * swapped to a tab-specific drawable when a tab is chosen.
     */
    private ImageView proaz_img, circu_img;
    /**
     * Slid left by 85% of its own width on start and on every tab change, and held there because
     * fillAfter is set.
     */
    private TextView zheg_tx;
    private TextView numname_tx, namen_t, moneynum_tx;	//排名数量一个月的金额
    /**
     * Rows of the list on screen. initData replaces it with a new list, so each tab load starts
     * empty, and row taps read the list their adapter shows.
     */
    private List<ProaZuan> proa;

    private TabAdvanced tabBtn;
    /**
     * 0, 1 or 2, set by tabLeft, tabCenter and tabRight. It must be set before initData runs
     * because pageData sends it and onSuccess reads it to choose labels.
     */
    private int generalIndex = 0; //大tab页面标识
    private ListViewScroll gencenter_list;
    /**
     * Ends in "tabIndex=" so pageData can append the index directly.
     */
    private String url; //接口地址
    /**
     * Starts at the int default 0 and becomes 1 once pageData has sent its first request, so only
     * the first load of the screen sends 0.
     */
    private int mRefresh;

    /**
     * Any message plays the intro animation; the message's what value is ignored. onCreate sends
     * exactly one, 500 ms after setup, and handleMessage runs later on the main thread, after
     * onCreate has assigned proaz_img and zheg_tx.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Animation anim = AnimationUtils.loadAnimation(ProaZuanActivity.this.getApplicationContext(), R.anim
                    .proa);
            proaz_img.startAnimation(anim);
            // Moves from 0 to -0.85 of the view's own width with no vertical change; for a 200 px
            // wide view it ends 170 px to the left.
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0f, TranslateAnimation.RELATIVE_TO_SELF, -0.85f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                    0f);
            translateAnimation.setDuration(1000);
            translateAnimation.setFillAfter(true);
            zheg_tx.startAnimation(translateAnimation);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        tabBtn = (TabAdvanced) findViewById(R.id.tabBtn_view);
        tabBtn.setContent("客户数量", "签单金额", "获得佣金");
        tabBtn.setOnTabClick(this);

        proaz_img = (ImageView) findViewById(R.id.proaz_img);
        circu_img = (ImageView) findViewById(R.id.circu_img);
        zheg_tx = (TextView) findViewById(R.id.zheg_tx);
        handler.sendEmptyMessageDelayed(1, 500);
        numname_tx = (TextView) findViewById(R.id.numname_tx);
        namen_t = (TextView) findViewById(R.id.namen_t);
        moneynum_tx = (TextView) findViewById(R.id.moneynum_tx);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        // Gives the list an empty-state view, which is what shows when a reply carries no rows.
        ScrollConstants.setListViewEmpty(gencenter_list, ProaZuanActivity.this);
        initData();
    }

    /**
     * The base url is reassigned on each call but never changes, so a reload differs only in
     * generalIndex and mRefresh.
     */
    private void initData() {
        url = "/mobileHandle/client/clientrank.ashx?action=list&tabIndex=";
        proa = new ArrayList<>();
        pageData(url, generalIndex);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog opened by pageData is closed before parsing, so it closes on both the
        // 200 and the error branch.
        setLoadingDiaLog(false);
        JSONObject jobj = JSON.parseObject(result);
        // Any status other than 200 only shows the server's msg; the list from the previous load
        // stays on screen.
        if (jobj.getIntValue("status") == 200) {
            JSONObject job = JSON.parseObject(jobj.getString("top"));
            String myrank = job.getString("myrank");
            String value = job.getString("value");
            // String concatenation turns a missing myrank into the text "null" rather than
            // throwing.
            numname_tx.setText(myrank + "");
            // The label and unit follow generalIndex as it is when the reply arrives; for example
            // value "12" on tab 0 shows as "12" followed by the count unit. An index outside 0 to
            // 2 would leave the previous label in place.
            if (generalIndex == 0) {
                namen_t.setText("一个月的客户数量");
                moneynum_tx.setText(value + "个");
            } else if (generalIndex == 1) {
                namen_t.setText("一个月的签单金额");
                moneynum_tx.setText(value + "元");
            } else if (generalIndex == 2) {
                namen_t.setText("一个月获得佣金");
                moneynum_tx.setText(value + "元");
            }
            // Built fresh and final so the tap listener below captures exactly this load's rows.
            final List<ProaZuan> rows = new ArrayList<>();
            JSONArray jaray = JSON.parseArray(jobj.getString("data"));
            // A null or empty "data" array leaves rows empty, and the list then shows its empty
            // view.
            if (jaray != null && jaray.size() > 0) {
                for (int i = 0; i < jaray.size(); i++) {
                    // Each element is re-serialised and parsed into an object; an element that
                    // parses to null is skipped, so ranks come from the server field, not the
                    // position.
                    JSONObject keywordObject = JSON.parseObject(jaray.get(i).toString());
                    if (keywordObject != null) {
                        String rank = keywordObject.getString("rank");
                        String value1 = keywordObject.getString("value");
                        String username = keywordObject.getString("username");
                        String imgurl = keywordObject.getString("Avatars");
                        String nickname = keywordObject.getString("nickname");
                        ProaZuan pr = new ProaZuan(rank, value1, username, imgurl, nickname);
                        rows.add(pr);
                    }
                }
            }
            proa = rows;
            // A new adapter is installed on every reply and receives generalIndex, which it keeps
            // to label each row's value.
            gencenter_list.setAdapter(new ProaAdapter(ProaZuanActivity.this, rows, R.layout.home_push_billboard_item, generalIndex));
            gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the list given to this adapter, so a tap always maps to the
                    // rows on screen.
                    ProaZuan proa = rows.get(position);
                    // Only the first three positions open the detail screen; for example a tap on
                    // position 1 opens it and a tap on position 3 does nothing. The username
                    // travels in a Bundle under the "data" key, which RankingDetailsActivity
                    // reads.
                    if (position < 3) {
                        Intent intent = new Intent(ProaZuanActivity.this, RankingDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("username", proa.getUsername());
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                    }
                }
            });
        } else {
            DialogBox.alert(ProaZuanActivity.this, jobj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Only a toast is shown; the list and summary keep their previous contents.
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(ProaZuanActivity.this, Config.RequestFailure);
    }

    @Override
    protected String setTitleString() {
        return "龙虎榜单";
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose views onCreate looks up by id.
        setContentView(R.layout.home_push_billboard_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Selects index 0: swaps in this tab's images, replays the same rotation and slide as the
     * intro, then reloads; generalIndex is set before initData so the request carries the new tab.
     */
    @Override
    public void tabLeft() {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, -0.85f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                0f);
        proaz_img.setImageResource(R.drawable.turning_circle2);
        circu_img.setImageResource(R.drawable.circular2);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        Animation anim = AnimationUtils.loadAnimation(ProaZuanActivity.this.getApplicationContext(),
                R.anim.proa);
        proaz_img.startAnimation(anim);
        zheg_tx.startAnimation(translateAnimation);
        generalIndex = 0;
        initData();
    }

    /**
     * Same sequence as tabLeft with this tab's images and index 1.
     */
    @Override
    public void tabCenter() {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, -0.85f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                0f);
        proaz_img.setImageResource(R.drawable.turning_circle1);
        circu_img.setImageResource(R.drawable.circular1);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        Animation anim = AnimationUtils.loadAnimation(ProaZuanActivity.this.getApplicationContext(),
                R.anim.proa);
        proaz_img.startAnimation(anim);
        zheg_tx.startAnimation(translateAnimation);
        generalIndex = 1;
        initData();
    }

    /**
     * Same sequence as tabLeft with this tab's images and index 2.
     */
    @Override
    public void tabRight() {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, -0.85f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                0f);
        proaz_img.setImageResource(R.drawable.turning_circle);
        circu_img.setImageResource(R.drawable.circular);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        Animation anim = AnimationUtils.loadAnimation(ProaZuanActivity.this.getApplicationContext(),
                R.anim.proa);
        proaz_img.startAnimation(anim);
        zheg_tx.startAnimation(translateAnimation);
        generalIndex = 2;
        initData();
    }

    /**
     * Binds each row with a striped background, rank, avatar, nickname and the value with a
     * tab-specific label, and marks the first three rows differently from the rest.
     */
    private class ProaAdapter extends BaseAdapter {

        private Context mContext;
        private int resourceId; //子视图设计
        private List<ProaZuan> proa;
        private Resources resources;
        private LayoutInflater inflater; //获取LayoutInflater
        /**
         * Copy of generalIndex taken when the adapter is built; 0, 1 or 2 picks the label and unit
         * for every row.
         */
        private int num;

        public ProaAdapter(Context mContext, List<ProaZuan> proa, int resourceId,int num) {
            this.mContext = mContext;
            this.proa = proa;
            this.resourceId = resourceId;
            this.num = num;
            resources = mContext.getResources();
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return proa.size();
        }

        @Override
        public Object getItem(int position) {
            return proa.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProaZuan pro = (ProaZuan) getItem(position);  //获取当前项的实例
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                viewHolder = new ViewHolder();
                viewHolder.proacolor_rela = (RelativeLayout) convertView.findViewById(R.id.proacolor_rela);
                viewHolder.prorank_tx = (TextView) convertView.findViewById(R.id.prorank_tx);
                viewHolder.prohead_img = (CircleImageView) convertView.findViewById(R.id.prohead_img);
                viewHolder.proname_tx = (TextView) convertView.findViewById(R.id.proname_tx);
                viewHolder.prosum_tx = (TextView) convertView.findViewById(R.id.prosum_tx);
                viewHolder.tuner_im = (TextView) convertView.findViewById(R.id.tuner_im);
                // Captures the layout's own rank colours once per inflated row, so a recycled row
                // that later lands in the top three can get back the colour that the position > 2
                // branch overwrote.
                viewHolder.rankColors = viewHolder.prorank_tx.getTextColors();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Even positions (0, 2, 4, ...) get the wuse10 colour and odd ones white, giving
            // alternating stripes.
            if (position % 2 == 0) {
                viewHolder.proacolor_rela.setBackgroundColor(resources.getColor(R.color.wuse10));
            } else {
                viewHolder.proacolor_rela.setBackgroundColor(resources.getColor(R.color.white));
            }
            viewHolder.prorank_tx.setText(pro.getRank());
            // The defaultportrait drawable is passed along with the avatar url for the loader.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(pro.getImgurl(), viewHolder.prohead_img,
                    R.drawable.defaultportrait);
            viewHolder.proname_tx.setText(pro.getNickname());
            // Index 0 uses the count label and unit, and indices 1 and 2 use their money labels
            // with the currency unit. The value string is appended unchanged.
            if(num==0){
                viewHolder.prosum_tx.setText("一个月的客户数量" + pro.getValue() + "个");
            }else if (num==2){
                viewHolder.prosum_tx.setText("一个月的获得佣金" + pro.getValue() + "元");
            }else if (num==1){
                viewHolder.prosum_tx.setText("一个月的签单金额" + pro.getValue() + "元");
            }
            // Positions 0 to 2 restore the saved rank colours and show tuner_im; from position 3
            // on, the rank uses wuse1 and tuner_im is removed. Both branches set both properties
            // because row views are recycled.
            if (position > 2) {
                viewHolder.prorank_tx.setTextColor(resources.getColor(R.color.wuse1));
                viewHolder.tuner_im.setVisibility(View.GONE);
            } else {
                viewHolder.prorank_tx.setTextColor(viewHolder.rankColors);
                viewHolder.tuner_im.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        //优化效率
        class ViewHolder {
            RelativeLayout proacolor_rela;
            TextView prorank_tx; //排名
            CircleImageView prohead_img; //头像
            TextView proname_tx; //名字
            TextView prosum_tx;  //统计值
            TextView tuner_im;
            /**
             * Original text colours of prorank_tx, saved at inflation time.
             */
            ColorStateList rankColors;
        }
    }

    /**
     * Holds one row's fields exactly as the server sent them, all as strings; nothing changes them
     * after construction.
     */
    private class ProaZuan {
        private String rank;
        private String value;
        private String username;
        private String imgurl;
        private String nickname;

        public String getRank() {
            return rank;
        }

        public String getValue() {
            return value;
        }

        public String getUsername() {
            return username;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getNickname() {
            return nickname;
        }

        //构造函数
        public ProaZuan(String rank, String value, String username, String imgurl, String nickname) {
            this.rank = rank;
            this.value = value;
            this.username = username;
            this.imgurl = imgurl;
            this.nickname = nickname;
        }
    }

    /**
     * Shows the loading dialog and issues the GET with request code 355. For example, the first
     * load of tab 1 asks for ...&tabIndex=1&mRefresh=0, and every later request sends mRefresh=1.
     */
    private void pageData(String url, final int tabIndex) {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url + Integer.toString(tabIndex)+"&mRefresh="+mRefresh, 355, ProaZuanActivity.this);
        // Set after the request is issued, so the request just sent still carried the old value.
        mRefresh = 1;
    }
}
