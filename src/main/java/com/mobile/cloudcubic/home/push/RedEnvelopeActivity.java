/*
 * Shows a paged list of red-envelope records for one user, together with a total amount, split
 * across three tabs. The launching intent's "data" bundle supplies the title, the three tab
 * labels, "num" (which picks the GiveMe or iGive query) and the user id. Tabs and pull-down
 * restart at page 1 after clearing the shared list, and pull-up asks for the next page. pageData
 * builds a GET request from generalIndex, type, id, page_size and the static page_index. onSuccess
 * hands the body to GenBind, which appends rows to redEnvel, and RedEnvelopeAdapter renders that
 * same list.
 */
package com.mobile.cloudcubic.home.push;

import android.content.Context;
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
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.TabAdvanced;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopeActivity extends BaseActivity implements TabAdvanced.onTabCick {
    // 我的红包
    static final int page_size = 50;
    /**
     * Because this is static, the value is shared by every instance of this activity, which is why
     * onCreate sets it back to 1.
     */
    static int page_index = 1;
    private ListViewScroll genhezuo_list;
    private List<RedEnvel> redEnvel;
    private RedEnvelopeAdapter mRedEnvelopeter;
    private PullToRefreshScrollView mScrollView;
    /**
     * Tab index 0, 1 or 2, sent as tabIndex. tabLeft, tabCenter and tabRight set it, and pull-down
     * reuses it.
     */
    private int generalIndex = 0;
    private TabAdvanced tabBtn;
    /**
     * Stays null when num is neither "1" nor "2". String concatenation then puts the text "null"
     * into the query.
     */
    private String type;
    private String url;
    private int id;
    private TextView red_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Precondition: the intent must carry the "data" bundle with a non-null "num". Otherwise
        // extras.getString or num.equals throws.
        Bundle extras = getIntent().getBundleExtra("data");
        String title = extras.getString("title");
        String left = extras.getString("left");
        String center = extras.getString("center");
        String right = extras.getString("right");
        String num = extras.getString("num");
        // Sent as the userid query parameter.
        id = extras.getInt("id");
        // The base URL ends at "tabIndex=", so pageData appends generalIndex right after it.
        url = "/mobileHandle/myproject/myprojectlist.ashx?action=redpackdetail&tabIndex=";
        if (num.equals("1")) {//接受红包
            type = "GiveMe";
        }else if(num.equals("2")){
            type = "iGive";
        }
        red_num = (TextView) findViewById(R.id.red_num);
        genhezuo_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        redEnvel = new ArrayList<RedEnvel>();
        // The adapter receives this same list instance, so later add and clear calls here show up
        // once notifyDataSetChanged runs.
        mRedEnvelopeter = new RedEnvelopeAdapter(this, redEnvel, R.layout.home_push_redenvelope_item);
        genhezuo_list.setAdapter(mRedEnvelopeter);
        ScrollConstants.setListViewEmpty(genhezuo_list, this);
        tabBtn = (TabAdvanced) findViewById(R.id.tabBtn_view);
        tabBtn.setContent(left, center, right);
        tabBtn.setOnTabClick(this);

        setTitleContent(title);
        // The total stays blank until the first successful response sets it in GenBind.
        red_num.setText("");
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down and pull-up gestures.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Passing generalIndex (0–2) makes initData clear the list and reload the current
                // tab from page 1.
                initData(generalIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 3 is the value initData treats as "load next page and append".
                initData(3);
            }
        });
        // Reset before the first request, because a previous instance may have left the shared
        // static index higher.
        page_index = 1;
        pageData();
    }

    /**
     * The parameter type hides the field of the same name. Values 0, 1 and 2 clear the list and
     * restart at page 1, 3 loads the next page, and any other value does nothing.
     */
    private void initData(int type) {
        if (type == 3) {//上拉加载
            // The page is advanced before the request; onFailure steps it back so a failed
            // load-more is retried on the next pull.
            page_index++;
            pageData();
        } else if (type == 0) {
            redEnvel.clear();
            mRedEnvelopeter.notifyDataSetChanged();
            page_index = 1;
            pageData();
        } else if (type == 1 || type == 2) {
            redEnvel.clear();
            mRedEnvelopeter.notifyDataSetChanged();
            page_index = 1;
            pageData();
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        // The loading dialog and the pull animation are ended before parsing, so they close on
        // both the 200 and the error path.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsb = Utils.jsonIsTrue(result);
        // Only status 200 reaches GenBind. Any other status shows the server's msg, and the list
        // keeps what it had.
        if (jsb.getIntValue("status") == 200) {
            GenBind(result);
        } else {
            DialogBox.alert(RedEnvelopeActivity.this, jsb.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        // The guard keeps the index at 1 or more. For example, if page 1 fails it stays 1; if a
        // pull-up moved it from 1 to 2 and that fails, it returns to 1.
        if (page_index > 1) {
            page_index--;
        }
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(RedEnvelopeActivity.this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_redenvelope_main);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    private void pageData() {
        setLoadingDiaLog(true);
        // For example, the center tab with type GiveMe, id 7 and page 2 requests
        // "...tabIndex=1&type=GiveMe&userid=7&pageSize=50&pageindex=2". The flag 355 comes back in
        // the callbacks, which ignore it.
        _Volley().volleyRequest_GET(url + generalIndex + "&type=" + type + "&userid=" + id + "&pageSize=" + page_size + "&pageindex=" + page_index, 355, this);
    }

    /**
     * Parses the body again and reads "data" as a string, which is itself parsed as JSON. Rows are
     * appended, never replaced, so callers must clear the list before asking for page 1.
     */
    private void GenBind(String result) {
        JSONObject jsb = JSON.parseObject(result);
        if (jsb.getIntValue("status") == 200) {
            JSONObject jb = JSON.parseObject(jsb.getString("data"));

            String money = jb.getString("money");

            // A missing money key is shown as the text "null", because concatenation turns null
            // into that string.
            red_num.setText(""+money);

            JSONArray ja = jb.getJSONArray("rows");
            // A null or empty rows array adds nothing, but the adapter is still notified below.
            if (ja != null && ja.size() > 0) {
                for (int i = 0; i < ja.size(); i++) {
                    // Each element is turned into text and parsed again. Entries that parse to
                    // null are skipped.
                    JSONObject job = JSON.parseObject(ja.get(i).toString());
                    if (job != null) {
                        // This local id hides the activity's id field inside the loop.
                        int id = job.getIntValue("id");
                        String propertyName = job.getString("propertyName");
                        String projectname = job.getString("projectname");
                        String floorCode = job.getString("floorCode");
                        String roomCode = job.getString("roomCode");
                        String companyname = job.getString("companyname");
                        String commsion = job.getString("commsion");
                        String redpack = job.getString("redpack");
                        String imgPath = job.getString("imgPath");
                        RedEnvel it = new RedEnvel(id, propertyName, projectname, floorCode, roomCode, companyname, commsion, redpack, imgPath);
                        redEnvel.add(it);
                    }
                }
            }
            // One notification after the whole batch redraws the list once instead of once per
            // row.
            mRedEnvelopeter.notifyDataSetChanged();
        } else {
            DialogBox.alert(RedEnvelopeActivity.this, jsb.getString("msg"));
        }
    }

    @Override
    public void tabLeft() {
        // generalIndex has to be set before pageData, because pageData reads it to build tabIndex.
        generalIndex = 0;
        // Clearing and notifying before the request removes the previous tab's rows at once, so
        // they never mix with the new tab's results.
        redEnvel.clear();
        mRedEnvelopeter.notifyDataSetChanged();
        page_index = 1;
        pageData();
    }

    @Override
    public void tabCenter() {
        // Same sequence as tabLeft, with tabIndex 1.
        generalIndex = 1;
        redEnvel.clear();
        mRedEnvelopeter.notifyDataSetChanged();
        page_index = 1;
        pageData();
    }

    @Override
    public void tabRight() {
        // Same sequence as tabLeft, with tabIndex 2.
        generalIndex = 2;
        redEnvel.clear();
        mRedEnvelopeter.notifyDataSetChanged();
        page_index = 1;
        pageData();
    }

    /**
     * Holds the views of one inflated row, so a recycled row skips findViewById. zaojiao* are the
     * left label/value pair and yjin* the right pair.
     */
    class ViewHolder {
        ImageActi coherent_img;
        TextView zaojiaoname, zaojiamoney, cohetitle_tx, coheconter_tx;
        TextView yjinname, yjinmoney;
        TextView position_tx;
        TextView size_tx;
    }


    /**
     * One row of the response. Each field is copied as-is from the JSON key of the same name, and
     * every field except id is kept as text.
     */
    private class RedEnvel {
        private int id;
        private String propertyName;
        private String projectname;
        private String floorCode;
        private String roomCode;
        private String companyname;
        private String commsion;
        private String redpack;
        private String imgPath;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getProjectname() {
            return projectname;
        }

        public void setProjectname(String projectname) {
            this.projectname = projectname;
        }

        public String getFloorCode() {
            return floorCode;
        }

        public void setFloorCode(String floorCode) {
            this.floorCode = floorCode;
        }

        public String getRoomCode() {
            return roomCode;
        }

        public void setRoomCode(String roomCode) {
            this.roomCode = roomCode;
        }

        public String getCompanyname() {
            return companyname;
        }

        public void setCompanyname(String companyname) {
            this.companyname = companyname;
        }

        public String getCommsion() {
            return commsion;
        }

        public void setCommsion(String commsion) {
            this.commsion = commsion;
        }

        public String getRedpack() {
            return redpack;
        }

        public void setRedpack(String redpack) {
            this.redpack = redpack;
        }

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public RedEnvel(int id, String propertyName, String projectname, String floorCode, String roomCode, String companyname, String commsion, String redpack, String imgPath) {
            this.id = id;
            this.propertyName = propertyName;
            this.projectname = projectname;
            this.floorCode = floorCode;
            this.roomCode = roomCode;
            this.companyname = companyname;
            this.commsion = commsion;
            this.redpack = redpack;
            this.imgPath = imgPath;
        }
    }

    /**
     * 红包列表
     */
    private class RedEnvelopeAdapter extends BaseAdapter {
        /**
         * The inflater is fetched once in the constructor and reused for every new row.
         */
        private LayoutInflater inflater;
        private Context mContext;
        private List<RedEnvel> redEnvel;
        private int resourceId;

        public RedEnvelopeAdapter(Context mContext, List<RedEnvel> redEnvel, int resourceId) {
            this.mContext = mContext;
            this.redEnvel = redEnvel;
            this.resourceId = resourceId;
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return redEnvel.size();
        }

        @Override
        public Object getItem(int position) {
            return redEnvel.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so ids change whenever the list is cleared or
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RedEnvel re = (RedEnvel) getItem(position);
            ViewHolder vh;
            // A new row is inflated only when no recycled view is offered. Recycled views get
            // their holder back from the tag.
            if (convertView == null) {
                // Passing null as the parent means the row's root layout parameters are not
                // resolved against the list.
                convertView = inflater.inflate(resourceId, null);
                vh = new ViewHolder();
                vh.coherent_img = (ImageActi) convertView.findViewById(R.id.coherent_img);
                vh.cohetitle_tx = (TextView) convertView.findViewById(R.id.cohetitle_tx);
                vh.coheconter_tx = (TextView) convertView.findViewById(R.id.coheconter_tx);

                vh.zaojiaoname = (TextView) convertView.findViewById(R.id.left_wuse_tx);
                vh.zaojiamoney = (TextView) convertView.findViewById(R.id.left_red_tx);

                vh.yjinname = (TextView) convertView.findViewById(R.id.right_wuse_tx);
                vh.yjinmoney = (TextView) convertView.findViewById(R.id.right_red_tx);


                vh.position_tx = (TextView) convertView.findViewById(R.id.position_wuse_tx);
                vh.size_tx = (TextView) convertView.findViewById(R.id.size_red_tx);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The image at imgPath is displayed, with userhead_portrait passed as the default
            // picture.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(re.getImgPath(), vh.coherent_img, R.drawable.userhead_portrait);
            // The three parts are joined with no separator. For example, "Garden", "3" and "301"
            // show as "Garden3301".
            vh.cohetitle_tx.setText(re.getPropertyName() + re.getFloorCode() + re.getRoomCode());
            vh.coheconter_tx.setText(re.getCompanyname());
            vh.zaojiaoname.setText("佣金:");
            // Commission and red-pack values are shown as received; a null shows as "null".
            vh.zaojiamoney.setText(""+re.getCommsion());

            vh.yjinname.setText("红包:");
            vh.yjinmoney.setText(""+re.getRedpack());

            // These two fields are always set to empty, so a recycled row never keeps old text in
            // them.
            vh.position_tx.setText("");
            vh.size_tx.setText("");


            return convertView;
        }


    }


}
