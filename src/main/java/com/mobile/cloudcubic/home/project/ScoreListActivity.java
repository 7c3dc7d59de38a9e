/*
 * Shows the ratings for one node of a project. A header holds the node name, the rounded average
 * score, the number of raters and one bar per star level, and below it is a list of individual
 * reviews with star icons, remarks, time and photos. Loading takes two requests in a fixed order.
 * First a GET (flag 5682) fetches the node name and stores it in shared preferences; only a 200
 * reply to it triggers the POST (flag 355), whose reply Bind parses. Bind refills the activity's
 * lists and builds Rows for ScoreAdapter, which nests PingFenAdapter for each row's stars and
 * IndivGridAdapter for its photos. Pull-down repeats only the POST, and onDestroy blanks the
 * stored node name.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own pull-to-refresh and click listener, and receives onSuccess and onFailure
 * because it passes itself as the callback to every _Volley request.
 */
public class ScoreListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    private ListView gencenter_list;
    private TextView scorelist_tx;//评论
    /**
     * Filled from the reply's avgstartimgpath array and cleared at the start of each Bind.
     */
    private List<ImagePath> avgstartimgpath;
    /**
     * Scratch list that gathers the star icons of the row Bind is parsing; it is handed to that
     * row and then swapped for a new list.
     */
    private List<ImagePath> everyavgstartimgpath;
    /**
     * Filled from the reply's myavgstartimgpath array and cleared at the start of each Bind.
     */
    private List<ImagePath> myavgstartimgpath;
    /**
     * Both come from the launching bundle; id is sent as cspId and as id, and an id of 0 becomes
     * cspId=-1 in the node-name request only, while priid is sent as projectid.
     */
    private int id, priid;
    private TextView title_fang_tx;
    private TextView avgnum_tx;
    private TextView sumrnum_tx;
    /**
     * The five yanse_blue views are the bars for star levels 5 down to 1; Bind sets each one's
     * pixel width from that level's share of raters, or hides it when the count is zero.
     */
    private TextView yanse_blue5;
    private TextView yanse_blue4;
    private TextView yanse_blue3;
    private TextView yanse_blue2;
    private TextView yanse_blue1;
    /**
     * The rnum views show the rater count per level with the 人 suffix.
     */
    private TextView rnum_tx5;
    private TextView rnum_tx4;
    private TextView rnum_tx3;
    private TextView rnum_tx2;
    private TextView rnum_tx1;
    private RelativeLayout score_rela;
    /**
     * Pixel length of a bar covering every rater, computed once in initView.
     */
    private double width;
    private PullToRefreshScrollView mScrollView;
    /**
     * Rows shown by ScoreAdapter; the adapter keeps this same list object, so Bind clears and
     * refills it in place.
     */
    private List<Rows> row;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The launching Intent must carry a "data" bundle; without one getBundleExtra returns null
        // and the getInt call below throws.
        Bundle bundle = getIntent().getBundleExtra("data");
        id = bundle.getInt("id");
        priid = bundle.getInt("priid");
        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        initView();
        // Pack type 13 replaces the title-bar add icon with the visible scorelist_tx button. Both
        // open ImeCommentActivity, and onIntentClick checks the same type again.
        if (ProjectDisUtils.getAppPackType() != 13) {
            setOperationImage(R.mipmap.icon_all_add);
        } else {
            scorelist_tx.setVisibility(View.VISIBLE);
        }
        // The lists must exist before any reply arrives, since Bind starts by clearing them.
        avgstartimgpath = new ArrayList<ImagePath>();
        myavgstartimgpath = new ArrayList<ImagePath>();
        row = new ArrayList<Rows>();
        everyavgstartimgpath = new ArrayList<ImagePath>();
        // The dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        // The node-name request goes first; its success branch in onSuccess calls getData, so the
        // score list is never requested if this request fails or returns a non-200 status.
        if (id == 0) {
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=getFullNodeName&cspId=-1&projectid=" + priid, 5682, this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=getFullNodeName&cspId=" + id + "&projectid=" + priid, 5682, this);
        }

    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both directions are enabled, but only pull-down reloads; pull-up just ends the refresh
        // because there is no paging.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        scorelist_tx = (TextView) findViewById(R.id.scorelist_tx);
        scorelist_tx.setOnClickListener(this);
        title_fang_tx = (TextView) findViewById(R.id.title_fang_tx);
        avgnum_tx = (TextView) findViewById(R.id.avgnum_tx);
        sumrnum_tx = (TextView) findViewById(R.id.sumrnum_tx);
        yanse_blue5 = (TextView) findViewById(R.id.yanse_blue5);
        yanse_blue4 = (TextView) findViewById(R.id.yanse_blue4);
        yanse_blue3 = (TextView) findViewById(R.id.yanse_blue3);
        yanse_blue2 = (TextView) findViewById(R.id.yanse_blue2);
        yanse_blue1 = (TextView) findViewById(R.id.yanse_blue1);
        rnum_tx5 = (TextView) findViewById(R.id.rnum_tx5);
        rnum_tx4 = (TextView) findViewById(R.id.rnum_tx4);
        rnum_tx3 = (TextView) findViewById(R.id.rnum_tx3);
        rnum_tx2 = (TextView) findViewById(R.id.rnum_tx2);
        rnum_tx1 = (TextView) findViewById(R.id.rnum_tx1);
        score_rela = (RelativeLayout) findViewById(R.id.score_rela);
        width = DynamicView.dynamicWidth(this);//手机真实的宽度
        // For example, a screen 1080 px wide gives 604.8, which Bind uses as the length of a bar
        // holding all raters.
        width = Double.valueOf(width * 0.56);//图形最长的宽度
        Log.i("MainActivity.this", "宽度" + width);
    }

    /**
     * Posts projectid and id under flag 355, and onSuccess routes the reply to Bind. It runs after
     * the node-name reply and again on every pull-down.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/MyConstructionSite/GetMyProjectCommentChildPFDetailList", 355, mapParameter(put("projectid", priid), put("id", id)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_scorelist_main);
    }

    @Override
    protected String setTitleString() {
        // Pack type 13 labels the screen with 评价 instead of 评分; the same test picks the photo
        // viewer title inside ScoreAdapter.
        if (ProjectDisUtils.getAppPackType() == 13) {
            return "评价列表";
        }
        return "评分列表";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Acts only for pack types other than 13, matching the add icon that onCreate sets for
        // those types.
        if (ProjectDisUtils.getAppPackType() != 13) {
            Intent intent = new Intent(this, ImeCommentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            bundle.putInt("priid", priid);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scorelist_tx://评论
                Intent intent = new Intent(this, ImeCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("priid", priid);
                intent.putExtra("data", bundle);
                // Unlike onIntentClick, this path also passes a title extra to ImeCommentActivity.
                intent.putExtra("title", "我要评价");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no next page to load, so pull-up only stops the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    /**
     * Renders one review per row: avatar, star icons through PingFenAdapter in mode 1, user name,
     * remarks, creation time and a photo grid through IndivGridAdapter.
     */
    private class ScoreAdapter extends BaseAdapter {   //评分列表
        private LayoutInflater inflater;
        private Context mContext;
        private int resourceId;
        private List<Rows> row;
        /**
         * Rebuilt on every photo tap from the tapped row's paths and passed to PhotoViewActivity
         * as img_data.
         */
        private ArrayList<PicsItems> datas = new ArrayList<PicsItems>();

        public ScoreAdapter(Context context, List<Rows> row, int resourceId) {
            mContext = context;
            this.row = row;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row is read before the holder work so the click listener below can capture it.
            Rows coherent = (Rows) getItem(position);
            // Standard view recycling: a holder is built once per inflated view, stored as its tag
            // and read back when the view is reused.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.scoretoppic = (CircleImageView) convertView.findViewById(R.id.score_toppic);//头像
                holder.pingsum_linear = (GridViewScroll) convertView.findViewById(R.id.pingsum_grid);
                holder.cohetitle_tx = (TextView) convertView.findViewById(R.id.pingname_tx);
                holder.coheconter_tx = (TextView) convertView.findViewById(R.id.pingcont_tx);
                holder.cohephone_tx = (TextView) convertView.findViewById(R.id.pingtime_tx);
                holder.indivdual_grid = (GridViewScroll) convertView.findViewById(R.id.indivdual_grid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(coherent.getAvatars(), holder.scoretoppic, R.drawable.userhead_portrait);//头像
            holder.pingsum_linear.setVisibility(View.VISIBLE);
            // A fresh PingFenAdapter is made on every bind; mode 1 shows icons only, without
            // caption text.
            holder.pingsum_linear.setAdapter(new PingFenAdapter(mContext, coherent.getEveryavgstartimgpath(), R.layout.mine_imgsamll_item, 1));
            holder.cohetitle_tx.setText(coherent.getUserName());
            holder.coheconter_tx.setText(coherent.getRemarks());
            holder.cohephone_tx.setText(coherent.getCreateTime());
            // Also rebuilt on every bind; mode 1 is the only mode in which IndivGridAdapter loads
            // images.
            holder.indivdual_grid.setAdapter(new IndivGridAdapter(mContext, coherent.getImgrows(), R.layout.home_push_decoration_companydetails_indivgridimg_item, 1));
            // The listener is replaced on every bind, so a recycled view opens the photos of the
            // row it currently shows.
            holder.indivdual_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Each stored path is expanded to a full URL with Utils.getImageFileUrl, and
                    // i, the tapped index, tells the viewer which photo to open first.
                    datas = new ArrayList<PicsItems>();
                    for (int n = 0; n < coherent.getImgrows().length; n++) {
                        PicsItems picsItems = new PicsItems();
                        picsItems.setImg_url(Utils.getImageFileUrl(coherent.getImgrows()[n]));
                        datas.add(picsItems);
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", i);
                    if (ProjectDisUtils.getAppPackType() == 13) {
                        bundle.putString("title", "评价详情");
                    } else {
                        bundle.putString("title", "评分详情");

                    }
                    intent.putExtra("data", bundle);
                    intent.putExtra("img_data", datas);
                    intent.setClass(mContext, PhotoViewActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            CircleImageView scoretoppic;
            GridViewScroll pingsum_linear;
            TextView cohetitle_tx;
            TextView coheconter_tx;
            TextView cohephone_tx;
            GridViewScroll indivdual_grid;
        }
    }


    // 设置一个网络请求回调接口
    @Override
    public void onSuccess(String result, int flag) {
        // Both flags hide the dialog and end any pull refresh before branching; replies with any
        // other flag do nothing further.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Flag 355 is the score list that goes to Bind; flag 5682 is the node-name reply sent from
        // onCreate.
        if (flag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {//请求成功
                Bind(result);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (flag == 5682) {
            JSONObject mapData = Utils.jsonIsTrue(result);
            // The node name is saved only once the status is 200, so a non-200 reply shows the
            // alert.
            if (mapData.getIntValue("status") == 200) {//请求成功
                // The data field holds a JSON string that is parsed a second time. Its nodeName
                // stays in preferences until onDestroy blanks it, and only after it is stored does
                // the score list request go out.
                SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_nodename",  JSON.parseObject(mapData.getString("data")).getString("nodeName"));
                getData();
            } else {
                DialogBox.alert(this, mapData.getString("msg"));
            }

        }
    }

    /**
     * One star icon: a path that PingFenAdapter matches against file names, plus a caption shown
     * only in mode 2.
     */
    private class ImagePath {
        private String path;
        private String text;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public ImagePath(String path, String text) {
            this.path = path;
            this.text = text;
        }
    }


    /**
     * One review as parsed by Bind. everyavgstartimgpath is its own star icon list, and imgrows
     * holds raw photo paths, with an entry left null where Bind found a null JSON object.
     */
    private class Rows {
        private int id;
        private String avatars;//头像
        private String score;//分数
        private List<ImagePath> everyavgstartimgpath;
        private String remarks;//评论
        private String createTime;//时间
        private String userName;
        private String[] imgrows;//单独

        public void setImgrows(String[] imgrows) {
            this.imgrows = imgrows;
        }

        public String getAvatars() {
            return avatars;
        }

        public void setAvatars(String avatars) {
            this.avatars = avatars;
        }

        public String[] getImgrows() {
            return imgrows;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public List<ImagePath> getEveryavgstartimgpath() {
            return everyavgstartimgpath;
        }

        public void setEveryavgstartimgpath(List<ImagePath> everyavgstartimgpath) {
            this.everyavgstartimgpath = everyavgstartimgpath;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public Rows(int id, String avatars, String score, List<ImagePath> everyavgstartimgpath, String remarks, String createTime, String userName, String[] imgrows) {
            this.id = id;
            this.avatars = avatars;
            this.score = score;
            this.everyavgstartimgpath = everyavgstartimgpath;
            this.remarks = remarks;
            this.createTime = createTime;
            this.userName = userName;
            this.imgrows = imgrows;
        }
    }

    /**
     * Draws star icons from a list of ImagePath. num picks the view ids: 1 uses pingfen_img alone,
     * and 2 uses pingfenbig_img with the pinglv_tx caption.
     */
    private class PingFenAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private int resourceId;
        private List<ImagePath> path;
        private int num;

        public PingFenAdapter(Context context, List<ImagePath> path, int resourceId, int num) {
            mContext = context;
            this.path = path;
            this.num = num;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            ViewHolder holder;
            ImagePath imgp = (ImagePath) getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                holder = null;
                // The holder is built for the mode given at construction, so one adapter instance
                // always reads the same view ids.
                switch (num) {
                    case 1:
                        holder = new ViewHolder((ImageView) convertView.findViewById(R.id.pingfen_img));
                        break;
                    case 2:
                        holder = new ViewHolder((ImageView) convertView.findViewById(R.id.pingfenbig_img), (TextView) convertView.findViewById(R.id.pinglv_tx));
                        break;

                    default:
                        break;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Picks a bundled drawable by the path's file name rather than loading the path. Names
            // containing xx.png give xx1, names containing xx2.png give xx2, and any other name
            // gives xx3; testing xx.png first does not catch xx2.png paths, because the 2 breaks
            // that substring.
            switch (num) {
                case 1:
                    if (imgp.getPath().contains("xx.png")){
                        ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx1,holder.coherent_img);
                    } else if (imgp.getPath().contains("xx2.png")){
                        ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx2,holder.coherent_img);
                    } else {
                        ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx3,holder.coherent_img);
                    }
                    break;
                case 2:
                    if (imgp.getPath().contains("xx.png")){
                        ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx1,holder.coherent_img);
                    } else if (imgp.getPath().contains("xx2.png")){
                        ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx2,holder.coherent_img);
                    } else {
                        ImagerLoaderUtil.getInstance(mContext).setImageResoure(R.drawable.xx3,holder.coherent_img);
                    }
                    // The caption is set only in mode 2, since mode 1 holders have no text view.
                    holder.textname.setText(imgp.getText());
                    break;

                default:
                    break;
            }

            return convertView;
        }

        class ViewHolder {
            ImageView coherent_img;
            TextView textname;

            public ViewHolder(ImageView coherent_img) {
                this.coherent_img = coherent_img;
            }

            public ViewHolder(ImageView coherent_img, TextView textname) {
                this.coherent_img = coherent_img;
                this.textname = textname;
            }
        }
    }

    /**
     * Any failed request, whatever its flag, hides the dialog, ends the refresh and shows a toast.
     * Nothing is retried, and a failed node-name request means the score list is never requested.
     */
    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * Blanks the preference that onSuccess wrote for flag 5682, so the value set by this screen
     * does not outlive it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_nodename", "");
    }

    /**
     * Parses the POST reply and redraws the whole screen: the header, the bars, the per-level
     * counts and the review list.
     */
    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        // The status is checked again here; on a non-200 reply the server's msg is shown and
        // nothing on screen changes.
        if (jsonObject.getIntValue("status") == 200) {
            // Clearing first makes each refresh replace the data instead of appending to it, while
            // row stays the same object that ScoreAdapter holds.
            avgstartimgpath.clear();
            myavgstartimgpath.clear();
            row.clear();
            everyavgstartimgpath.clear();
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            int totalRecords = data.getIntValue("totalRecords");
            // Counts are read as ints but held as doubles, so the bar-width divisions below are
            // done in floating point.
            double one = data.getIntValue("one");
            double two = data.getIntValue("two");
            double three = data.getIntValue("three");
            double four = data.getIntValue("four");
            double five = data.getIntValue("five");
            double avgScore = data.getDoubleValue("avgScore");
            // A failure while parsing this array is printed and Bind carries on; the later arrays
            // are not wrapped this way.
            try {
                JSONArray avgArray = data.getJSONArray("avgstartimgpath");
                if (avgArray != null && avgArray.size() > 0) {
                    for (int i = 0; i < avgArray.size(); i++) {
                        JSONObject imgObj = JSON.parseObject(avgArray.get(i).toString());
                        if (imgObj != null) {
                            avgstartimgpath.add(new ImagePath(imgObj.getString("path"), imgObj.getString("text")));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray myAvgArray = data.getJSONArray("myavgstartimgpath");
            if (myAvgArray != null && myAvgArray.size() > 0) {
                for (int i = 0; i < myAvgArray.size(); i++) {
                    JSONObject imgObj = JSON.parseObject(myAvgArray.get(i).toString());
                    if (imgObj != null) {
                        myavgstartimgpath.add(new ImagePath(imgObj.getString("path"), imgObj.getString("text")));
                    }
                }
            }
            String name = data.getString("name");
            // Each element becomes one Rows entry, in reply order, holding its id, score, star
            // icons, text fields and photos.
            JSONArray rowsArray = data.getJSONArray("rows");
            if (rowsArray != null && rowsArray.size() > 0) {
                for (int i = 0; i < rowsArray.size(); i++) {
                    JSONObject rowObj = JSON.parseObject(rowsArray.get(i).toString());
                    if (rowObj != null) {
                        int rowId = rowObj.getIntValue("id");
                        String score = rowObj.getString("score");
                        JSONArray everyArray = rowObj.getJSONArray("everyavgstartimgpath");
                        // Icons are appended to the scratch list, which is then passed to this
                        // row's constructor.
                        for (int j = 0; j < everyArray.size(); j++) {
                            JSONObject imgObj = JSON.parseObject(everyArray.get(j).toString());
                            if (imgObj != null) {
                                everyavgstartimgpath.add(new ImagePath(imgObj.getString("path"), imgObj.getString("text")));
                            }
                        }
                        String avatars = rowObj.getString("avatars");
                        String remarks = rowObj.getString("remarks");
                        String createTime = rowObj.getString("createTime");
                        String userName = rowObj.getString("userName");
                        // imgrows arrives as a string holding a JSON array. If it parses to null,
                        // the row gets an empty array and IndivGridAdapter shows no photos.
                        JSONArray imgArray = JSON.parseArray(rowObj.getString("imgrows"));
                        String[] imgrows = new String[imgArray != null ? imgArray.size() : 0];
                        if (imgArray != null && imgArray.size() > 0) {
                            for (int j = 0; j < imgArray.size(); j++) {
                                JSONObject imgObj = JSON.parseObject(imgArray.get(j).toString());
                                if (imgObj != null) {
                                    // Only the path field of each photo object is kept.
                                    imgrows[j] = imgObj.getString("path");
                                }
                            }
                        }
                        row.add(new Rows(rowId, avatars, score, everyavgstartimgpath, remarks, createTime, userName, imgrows));
                    }
                    gencenter_list.setAdapter(new ScoreAdapter(this, row, R.layout.home_push_decoration_companydetails_scorelist_item));
                    // each row keeps its own list of star images
                    everyavgstartimgpath = new ArrayList<ImagePath>();
                }
            } else {
                // With no rows, an adapter over the now-empty list still replaces the old one, so
                // stale reviews disappear.
                gencenter_list.setAdapter(new ScoreAdapter(this, row, R.layout.home_push_decoration_companydetails_scorelist_item));
            }
            title_fang_tx.setText("" + name);
            // The average is rounded half-up to one decimal; for example, 4.25 shows as 4.3 and
            // 4.0 shows as 4.0.
            float avg = new BigDecimal(avgScore).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            avgnum_tx.setText("" + avg);
            sumrnum_tx.setText("共" + totalRecords + "人");
            double total = totalRecords;
            // bar length proportional to the share of each star level
            int fiveWidth = Integer.valueOf((int) (five / total * width));
            int fourWidth = Integer.valueOf((int) (four / total * width));
            int threeWidth = Integer.valueOf((int) (three / total * width));
            int twoWidth = Integer.valueOf((int) (two / total * width));
            int oneWidth = Integer.valueOf((int) (one / total * width));
            // With width 604.8, 10 raters and 6 at five stars, fiveWidth is (int)(0.6 × 604.8) =
            // 362 px, truncated rather than rounded. A level with a zero count is hidden instead
            // of drawn with width 0.
            if (five != 0.0) {
                yanse_blue5.setWidth(fiveWidth);
                yanse_blue5.setVisibility(View.VISIBLE);
            } else {
                yanse_blue5.setVisibility(View.GONE);
            }
            if (four != 0.0) {
                yanse_blue4.setWidth(fourWidth);
                yanse_blue4.setVisibility(View.VISIBLE);
            } else {
                yanse_blue4.setVisibility(View.GONE);
            }
            if (three != 0.0) {
                yanse_blue3.setWidth(threeWidth);
                yanse_blue3.setVisibility(View.VISIBLE);
            } else {
                yanse_blue3.setVisibility(View.GONE);
            }
            if (two != 0.0) {
                yanse_blue2.setWidth(twoWidth);
                yanse_blue2.setVisibility(View.VISIBLE);
            } else {
                yanse_blue2.setVisibility(View.GONE);
            }
            if (one != 0.0) {
                yanse_blue1.setWidth(oneWidth);
                yanse_blue1.setVisibility(View.VISIBLE);
            } else {
                yanse_blue1.setVisibility(View.GONE);
            }
            // The casts turn the counts back into whole numbers, so they read 6人 rather than 6.0人.
            rnum_tx5.setText((int) five + "人");
            rnum_tx4.setText((int) four + "人");
            rnum_tx3.setText((int) three + "人");
            rnum_tx2.setText((int) two + "人");
            rnum_tx1.setText((int) one + "人");
        } else {
            DialogBox.alert(this, jsonObject.getString("msg"));
        }
    }

    /**
     * Shows one review's photos. The count is 0 when pics is null, and getItem returns only the
     * index.
     */
    private class IndivGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private int resourceId;
        private String[] pics;
        private int num;

        public IndivGridAdapter(Context context, String[] pics, int resourceId, int num) {
            mContext = context;
            this.pics = pics;
            this.num = num;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (pics != null) {
                return pics.length;
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ImageView distinguish_img = null;
            // The ImageView is looked up once and kept in the holder; recycled views take it back
            // from there.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                distinguish_img = (ImageView) convertView.findViewById(R.id.indiv_img);
                holder = new ViewHolder(distinguish_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                distinguish_img = holder.datatime_tx;
            }
            // Images load only in mode 1, the mode ScoreAdapter uses. Here pics[position] is
            // passed as stored, while the photo-tap handler expands each path with
            // Utils.getImageFileUrl.
            if (num == 1) {
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(pics[position], distinguish_img, R.drawable.defaultproject);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView datatime_tx;

            public ViewHolder(ImageView datatime_tx) {
                this.datatime_tx = datatime_tx;
            }

        }
    }
}
