/*
 * Shows owners' reviews of a decoration company. onCreate reads companyCode and id from the
 * launching intent, builds the commentList URL and issues a GET, which is repeated on each
 * pull-down. onSuccess passes a status-200 response to Bind. Bind fills the shared row list with
 * one CompanyProfile per review, turning each avgScore into five star drawables at half its value,
 * and sets the summary average, reviewer count and four category progress bars. ProfileAdapter
 * renders each review with a RathingAdapter star grid and an IndivGridAdapter photo grid, and
 * tapping a photo opens PhotoViewActivity over all of that review's images. getData must run
 * before Bind because it swaps in the empty list that Bind appends to.
 */
package com.mobile.cloudcubic.home.push.decoration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.mobile.cloudcubic.mine.ImeCompanyActivity;
import com.mobile.cloudcubic.mine.adapter.RathingAdapter;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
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
 * 内容摘要：业主评价<br>
 */
public class OwnerEvaluationActivity extends BaseActivity {
    /**
     * Scratch state for the star conversion in Bind, overwritten for each review: isRathingIndex
     * counts full stars, and isRathing holds the leftover fraction (0 or 0.5) until the half star
     * is placed.
     */
    private int isRathingIndex;
    private float isRathing;
    private TextView avgnum_tx,sumrnum_tx;
    private ProgressBar yanse_blue5,yanse_blue4,yanse_blue3,yanse_blue2;
    private PullToRefreshScrollView mScrollView;
    private ListView gencenter_list;
    /**
     * Reviews for the current response; getData swaps in a new empty list before each request and
     * Bind appends to it, so a refresh replaces entries rather than duplicating them.
     */
    private List<CompanyProfile> row;
    /**
     * Float copy of the current review's avgScore, the input to the star conversion.
     */
    private float isRathingSum;
    /**
     * Five drawable ids for one review; a new array is made for each review because CompanyProfile
     * keeps the reference.
     */
    private int[] ratingBar=null;
    private String companyCode;
    private String url;
    private int id;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Expects a "data" bundle carrying companyCode and id; the same keys are written back when
        // opening ImeCompanyActivity.
        Bundle bundle = getIntent().getBundleExtra("data");
        companyCode=bundle.getString("companyCode");
        id=bundle.getInt("id");

        //单组ListView加载圆形,如果一屏以上内容不存在就显示屏幕中间
        gencenter_list=(ListView) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        initView();

        // companyCode is appended as-is to the commentList query; this one URL serves both the
        // first load and every pull-down refresh.
        url="/mobileHandle/company/company.ashx?action=commentList&companyCode="+companyCode;

        //MODE.BOTH:默认下拉刷新，上拉加载更多
        mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pull-down fetches data; pull-up is answered
        // in the listener below by ending the refresh.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //禁止上拉刷新
                mScrollView.onRefreshComplete();
            }
        });

        // Initial load; the response arrives in onSuccess or onFailure.
        getData(url);
    }

    /**
     * 初始化视图数据
     */
    private void initView() {
        avgnum_tx=(TextView) findViewById(R.id.avgnum_tx);
        sumrnum_tx=(TextView) findViewById(R.id.sumrnum_tx);
        yanse_blue5=(ProgressBar) findViewById(R.id.yanse_blue5);
        yanse_blue4=(ProgressBar) findViewById(R.id.yanse_blue4);
        yanse_blue3=(ProgressBar) findViewById(R.id.yanse_blue3);
        yanse_blue2=(ProgressBar) findViewById(R.id.yanse_blue2);

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Both callbacks clear the loading dialog and the pull state first, so a rejected or
        // failed request does not leave the spinner showing.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject= Utils.jsonIsTrue(result);
        // Only status 200 reaches Bind; any other status shows the server's msg text in an alert
        // and leaves what is on screen as it was.
        if(jsonObject.getIntValue("status")==200){//请求成功
            Bind(result);
        }else{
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
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_push_decoration_owenrevaluation_main);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens ImeCompanyActivity with the same id and companyCode plus num 2, inside a "data"
        // bundle.
        Intent intent=new Intent(this,ImeCompanyActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("id",id);
        bundle.putInt("num",2);
        bundle.putString("companyCode",companyCode);
        intent.putExtra("data",bundle);
        startActivity(intent);
    }

    @Override
    protected String setTitleString() {
        return "业主评价";
    }

    /**
     * 请求评价数据
     * @param url
     */
    private void getData(String url) {
        // Replaces row before the request so Bind starts from an empty list; the adapter already
        // on screen keeps its own reference to the old list until Bind sets a new one.
        row=new ArrayList<CompanyProfile>();

        setLoadingDiaLog(true);
        // 355 is this screen's request code; onSuccess does not check it, as this is the only
        // request issued here.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    public void Bind(String result) {
        JSONObject parseObject= JSON.parseObject(result);
        // Fields missing from data read as 0 through getIntValue, so absent averages show as empty
        // bars and a 0.0 score.
        if(parseObject.getIntValue("status")==200){
            JSONObject data=JSON.parseObject(parseObject.getString("data"));
            //单个评分总平均值
            int construtScoreAvg = data.getIntValue("construtScoreAvg");
            int serviceScoreAvg = data.getIntValue("serviceScoreAvg");
            int gradeScoreAvg = data.getIntValue("gradeScoreAvg");
            int designScoreAvg = data.getIntValue("designScoreAvg");
            int personCount = data.getIntValue("personCount");//总评论人数
            int allAvg = data.getIntValue("allAvg");//综合评分总平均值
            // Each element of row is one review; a missing or empty array skips straight to the
            // summary.
            JSONArray li_image = data.getJSONArray("row");
            if(li_image!=null&&li_image.size()>0){
                for(int i=0;i<li_image.size();i++){
                    // Each element is parsed again from its string form, and a null result is
                    // skipped.
                    JSONObject item=JSON.parseObject(li_image.get(i).toString());
                    if(item!=null){
                        int id=item.getIntValue("id");
                        String userName=item.getString("userName");
                        String imgtoppic=item.getString("avatars");
                        int avgscore=item.getIntValue("avgScore");
                        isRathingSum=((float)avgscore);
                        // The cast binds before the division, so the full-star count is the
                        // integer half of the score and isRathing is the remainder: avgScore 7
                        // gives 7/2 = 3 full stars and 3.5 - 3 = 0.5; avgScore 8 gives 4 and 0.
                        isRathing=isRathingSum/2-(isRathingIndex=(int)isRathingSum/2);
                        ratingBar = new int[5];
                        // Fills five slots: the first isRathingIndex get the full icon, the next
                        // gets the half icon if isRathing is non-zero (then cleared so only one
                        // half appears), and the rest get the empty icon. For 7 this gives full,
                        // full, full, half, empty; any score of 10 or more fills all five.
                        for (int k = 0; k < 5; k++) {
                            if(k<isRathingIndex){
                                ratingBar[k]=R.drawable.icon_comment_sel;
                            }else if(isRathing!=0){
                                isRathing=0;
                                ratingBar[k]=R.drawable.icon_comment_sel2;
                            }else{
                                ratingBar[k]=R.drawable.icon_comment_nor;
                            }
                        }
                        String cohetitle=item.getString("commentRemark");
                        String cohetime=item.getString("createtime");
                        JSONArray imageRows = JSON.parseArray(item.getString("imageRows"));
                        // Array length matches imageRows, or is 0 when absent; a slot whose
                        // element parses to null stays null.
                        String[] imageRow = new String[imageRows!=null?imageRows.size():0];
                        if(imageRows!=null&&imageRows.size()>0){
                            for(int j=0;j<imageRows.size();j++){
                                JSONObject image=JSON.parseObject(imageRows.get(j).toString());
                                if(image!=null){
                                    imageRow[j] = image.getString("path");

                                }
                            }
                        }
                        CompanyProfile cp=new CompanyProfile(id,userName,imgtoppic,avgscore,cohetime,cohetitle,imageRow,ratingBar);
                        row.add(cp);
                    }
                    // Sets a new ProfileAdapter over row; as this runs inside the element loop, it
                    // is replaced once per review and the last one covers the whole list.
                    gencenter_list.setAdapter(new ProfileAdapter(this, row, R.layout.home_push_decoration_companydetails_scorelist_item));
                }
            }
            // allAvg is halved to the five-point scale and rounded half-up to one decimal; since
            // allAvg is an integer the result ends in .0 or .5, e.g. 7 gives 3.5.
            float avg =new BigDecimal(allAvg/2.0).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();

            avgnum_tx.setText(""+avg);
            // Category averages map to bars as follows: construction to yanse_blue5, design to 4,
            // service to 3, grade to 2.
            yanse_blue5.setProgress(construtScoreAvg);
            yanse_blue4.setProgress(designScoreAvg);
            yanse_blue3.setProgress(serviceScoreAvg);
            yanse_blue2.setProgress(gradeScoreAvg);
            sumrnum_tx.setText("共"+personCount+"人");
        }
    }

    /**
     * 对应数据的属性
     *
     */
    private class CompanyProfile {
        /**
         * Per-review record built in Bind and never changed afterwards; avgPath holds the five
         * star drawable ids and imageRows the raw image paths, which the adapters read directly.
         */
        private int id,avgscore;
        private String userName,avatars,createtime,commentremark;
        private String[] imageRows;
        private int[] avgPath;

        public int[] getAvgPath() {
            return avgPath;
        }

        public int getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatars() {
            return avatars;
        }

        public int getAvgscore() {
            return avgscore;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getCommentremark() {
            return commentremark;
        }

        public String[] getImageRows() {
            return imageRows;
        }

        public CompanyProfile(int id, String userName, String avatars, int avgscore, String createtime, String commentremark,String[] imageRows,int[] avgPath) {
            this.id = id;
            this.userName = userName;
            this.avatars = avatars;
            this.avgscore = avgscore;
            this.createtime = createtime;
            this.commentremark = commentremark;
            this.imageRows = imageRows;
            this.avgPath = avgPath;
        }

    }

    /**
     * Renders each CompanyProfile into the review item layout, reusing rows through ViewHolder.
     */
    private class ProfileAdapter extends BaseAdapter{

        private List<CompanyProfile> material; //数据
        private Context mContext;
        private LayoutInflater inflater;//布局装载器对象
        private int resourceId; //资源ID
        /**
         * Rebuilt on every photo tap with full image URLs for the tapped review only.
         */
        private ArrayList<PicsItems> datas=new ArrayList<>();

        public ProfileAdapter(Context context,List<CompanyProfile> Material,int resourceId){
            this.mContext= context;
            this.material=Material;
            this.resourceId=resourceId;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return material.size();
        }

        @Override
        public Object getItem(int position) {
            return material.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CompanyProfile entity=(CompanyProfile) getItem(position);
            View view=null;
            ViewHolder holder=null;
            // 如果缓存convertView为空，则需要创建View
            if (convertView==null) {
                // 根据自定义的Item布局加载布局
                view= inflater.inflate(resourceId, null);
                holder =new ViewHolder();
                // 将布局中的控件加载到ViewHolder中
                holder.scoretoppic=(CircleImageView) view.findViewById(R.id.score_toppic);
                holder.imecot_rat=(GridView) view.findViewById(R.id.imecot_rat);
                holder.cohetitle_tx=(TextView) view.findViewById(R.id.pingname_tx);
                holder.coheconter_tx=(TextView) view.findViewById(R.id.pingcont_tx);
                holder.cohephone_tx=(TextView) view.findViewById(R.id.pingtime_tx);
                holder.indivdual_grid=(GridViewScroll) view.findViewById(R.id.indivdual_grid);
                view.setTag(holder);
            }else{
                view=convertView;
                holder=(ViewHolder) view.getTag();
            }

            //显示图片
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(entity.getAvatars(), holder.scoretoppic, R.drawable.userhead_portrait);
            holder.cohetitle_tx.setText(entity.getUserName());
            holder.coheconter_tx.setText(entity.getCommentremark());
            holder.cohephone_tx.setText(entity.getCreatetime());
            // Child adapters and the click listener are set on every call, because a recycled row
            // may have shown another review.
            holder.imecot_rat.setVisibility(View.VISIBLE);
            holder.imecot_rat.setAdapter(new RathingAdapter(mContext, entity.getAvgPath(),R.layout.all_rathing_item));
            holder.indivdual_grid.setAdapter(new IndivGridAdapter(mContext,entity.getImageRows(),R.layout.home_push_decoration_companydetails_indivgridimg_item,1));
            // The listener captures this position's entity, so taps open that review's images
            // rather than those of the row's previous owner.
            holder.indivdual_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    datas=new ArrayList<>();
                    // Every image path of the review is converted with Utils.getImageFileUrl;
                    // position is the tapped grid cell, so the viewer opens on that picture.
                    for (int i = 0; i < entity.getImageRows().length; i++) {
                        PicsItems items=new PicsItems();
                        items.setImg_url(Utils.getImageFileUrl(entity.getImageRows()[i]));
                        datas.add(items);
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    bundle.putInt("position",position);
                    bundle.putString("title", "评分详情");
                    intent.putExtra("data", bundle);
                    intent.putExtra("img_data",datas );
                    intent.setClass(mContext, PhotoViewActivity.class);
                    startActivity(intent);

                }
            });

            return view;
        }

        class ViewHolder
        {
            CircleImageView scoretoppic;//头像
            GridView imecot_rat;//评分（级）
            TextView cohetitle_tx,coheconter_tx,cohephone_tx;//姓名、评论、时间
            GridViewScroll indivdual_grid;//多个图片显示
        }
    }

    /**
     * 图片适配器
     *
     */
    private class IndivGridAdapter extends BaseAdapter {
        /**
         * Grid adapter for one review's image paths; num selects the behaviour, and the caller
         * above passes 1.
         */
        private Context mContext;
        private String[] pics;
        private int resourceId;
        private int num;
        private LayoutInflater inflater;

        public IndivGridAdapter(Context mContext,String[] pics,int retId,int num) {
            this.mContext=mContext;
            this.pics=pics;
            this.num=num;
            this.resourceId=retId;
            inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null pics array shows an empty grid.
            if (pics != null) {
                return pics.length;
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return pics[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view=null;
            ImageView img = null;
            if (convertView == null) {
                view = inflater.inflate(resourceId, null);
                img = (ImageView) view.findViewById(R.id.indiv_img);
                ViewHolder holder= new ViewHolder(img);
                view.setTag(holder);
            } else {
                view = convertView;
                ViewHolder holder = (ViewHolder) view.getTag();
                // datatime_tx is the holder field that carries the cell's ImageView.
                img = holder.datatime_tx;

            }
            // Only num 1 loads an image, from the path with every "_thum" removed; for any other
            // value the cell is returned without loading.
            if(num==1){
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(pics[position].replace("_thum", ""), img, R.drawable.userhead_portrait);
            }

            return view;
        }

        class ViewHolder{
            public ViewHolder(ImageView img_upphoto) {
                this.datatime_tx=img_upphoto;
            }
            ImageView datatime_tx;
        }
    }
}
