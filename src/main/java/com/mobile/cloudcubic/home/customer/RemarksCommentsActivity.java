/*
 * Lists the remarks attached to one record id, loaded in pages with pull-to-refresh, and lets the
 * user add a remark or open a remark's images. onCreate reads the id, prepares the list and a
 * scroll view that can be pulled in both directions, then loads page 1. Pulling down resets paging
 * to 1 and calls initData, which also empties setStrat. Pulling up increments paging and calls
 * pagingData, which keeps the list so the new page is appended. Both send the same GET with code
 * 0x163; onSuccess checks the status and calls Bind, which turns each row into a Remark, adds it
 * to setStrat and sets a new RemarksAdapter. RemarksAdapter renders each remark with a nested
 * IndivGridAdapter for its images, and tapping an image opens PhotoViewActivity.
 */
package com.mobile.cloudcubic.home.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 备注意见
 */

public class RemarksCommentsActivity extends BaseActivity {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list; //主要
    /**
     * Accumulates remarks across pages; only initData replaces it with a fresh list, and Bind adds
     * to it.
     */
    private List<Remark> setStrat;
    private int id;
    /**
     * Page number sent as pageIndex with a fixed pageSize of 10, starting at 1; e.g. after two
     * pull-ups it is 3 and the request carries pageIndex=3&pageSize=10.
     */
    private int paging=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);
        Bundle data=getIntent().getBundleExtra("data");
        id=data.getInt("id");

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list,RemarksCommentsActivity.this);
        setOperationImage(R.mipmap.icon_all_add);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down and pull-up, which the two callbacks of the listener
        // below handle.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);

        initData();

        //上拉下拉刷新
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Reset before initData because initData reads paging while building its url.
                paging=1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Incremented first so pagingData's url asks for the next page.
                paging++;
                pagingData();
            }
        });
    }
    private void initData(){
        // A new list makes a refresh start from empty rather than appending page 1 again after the
        // rows already shown.
        setStrat = new ArrayList<>();
        setLoadingDiaLog(true);

        String url="/mobileHandle/myproject/constructionScheduleProjectList.ashx?action=remarksList&id=" + id + "&pageIndex=" + paging + "&pageSize=10";

        _Volley().volleyRequest_GET(url, 0x163, this);
    }
    private void pagingData(){
        setLoadingDiaLog(true);

        // Same url as initData; the only difference is that setStrat is not reset, so results are
        // appended.
        String url="/mobileHandle/myproject/constructionScheduleProjectList.ashx?action=remarksList&id=" + id + "&pageIndex=" + paging + "&pageSize=10";

        _Volley().volleyRequest_GET(url, 0x163, this);
    }
    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Ends the pull gesture's refresh indicator; onFailure does the same, so the indicator
        // stops whether or not the request succeeds.
        mScrollView.onRefreshComplete();
        switch (requestCode) {
            case 0x163:
                //判断返回的接口数据是否正确和错误提示信息

                JSONObject json = Utils.jsonIsTrue(result);
                int status = json.getIntValue("status");
                if (status == 200) {
                    //绑定数据
                    Bind(result);
                } else {
                    DialogBox.alert(this, json.getString("msg"));
                }
                break;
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
        setContentView(R.layout.home_customer_laborcost_main);
    }
    @Override
    protected String setTitleString() {
        return "备注意见";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        //新增
        Intent intent=new Intent(this,NewLogActivity.class);
        // Passes this screen's id as "id", with "num" and "submittype" both 6 and "projectid" 0,
        // inside a "data" bundle in the same shape this screen itself reads.
        Bundle data=new Bundle();
        data.putInt("num",6);//备注意见
        data.putInt("id",id);//信息id
        data.putInt("submittype",6);//工地备注
        data.putInt("projectid",0);
        intent.putExtra("data",data);
        startActivity(intent);
    }

    /**
     * Holds one remark row as parsed by Bind; fields are set only in the constructor, and Bind
     * always supplies a non-null imageRows array.
     */
    private  class  Remark{
        private int id;
        private String memo;
        private String name;//职位
        private String userName;//联系人
        private String avatar;//头像
        private String time;//时间
        private String createTime;//创建时间
        private String[] imageRows;


        public int getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMemo() {
            return memo;
        }

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
        }

        public String getTime() {
            return time;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String[] getImageRows() {
            return imageRows;
        }

        //构造函数
        public Remark( int id,String memo,String name, String userName, String avatar, String time,String createTime,
                   String[] imageRows) {
            this.id=id;
            this.memo=memo;
            this.name=name;
            this.userName=userName;
            this.avatar=avatar;
            this.time=time;
            this.createTime=createTime;
            this.imageRows=imageRows;

        }

    }
    //解析数据
    private void Bind(String data) {
        // Reads data.rows from the response and builds one Remark per row, taking id, memo, name,
        // userName, avatar, time, createTime and the paths from imageRows.
        int id;
        String memo; //备注明细
        String name;
        String userName;
        String avatar;
        String time;
        String createTime;

        JSONObject json = JSON.parseObject(data);
        JSONObject json1 = JSON.parseObject(json.getString("data"));
        JSONArray json2 = json1.getJSONArray("rows");
        // A null or empty rows array adds nothing, but the adapter is still reset at the end, so
        // the list shows setStrat as it already was.
        if (json2 != null && json2.size() > 0) {
            for (int i = 0; i < json2.size(); i++) {
                // Each element is turned back into text and parsed as an object; a null result
                // skips that row.
                JSONObject json3 = JSON.parseObject(json2.get(i).toString());
                if (json3 != null) {
                    id = json3.getIntValue("id");
                    memo = json3.getString("memo");
                    name = json3.getString("name");
                    userName = json3.getString("userName");
                    avatar = json3.getString("avatar");
                    time = json3.getString("time");
                    createTime = json3.getString("createTime");

                    // fastjson returns null for a missing imageRows value, which gives a
                    // zero-length array; e.g. [{"path":"a"},{"path":"b"}] gives {"a","b"}.
                    JSONArray jsonsecond = JSON.parseArray(json3.getString("imageRows"));
                    String[] imageRows=new String[jsonsecond != null ? jsonsecond.size() : 0];

                    if (jsonsecond != null && jsonsecond.size() > 0) {
                        for (int index = 0; index < jsonsecond.size(); index++) {
                            JSONObject json4 = JSON.parseObject(jsonsecond.get(index).toString());
                            //图集
                            if (json4!=null){
                                // Only each image's "path" is kept; an element that parses to null
                                // leaves its slot null.
                                imageRows[index] = json4.getString("path");
                            }



                        }
                    }
                    Remark remark = new Remark(id,memo, name, userName, avatar, time, createTime,  imageRows);

                    setStrat.add(remark);
                }
            }
        }
        // A new adapter is built over the same setStrat each time, so after a second page of 10
        // rows arrives on top of 10 the list shows 20.
        gencenter_list.setAdapter(new RemarksAdapter(this, setStrat, R.layout.home_customer_remarks_comments_item));
    }

    /**
     * 备注意见适配器
     */
    private class RemarksAdapter extends BaseAdapter {

        private List<Remark> material;
        private Context mContext;
        private int resourceId;
        private LayoutInflater inflater;
        /**
         * Viewer items; rebuilt from scratch on every image tap.
         */
        private ArrayList<PicsItems> datas=new ArrayList<>();

        public RemarksAdapter(Context mContext, List<Remark> material, int resourceId) {
            this.mContext = mContext;
            this.material = material;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return material.size();
        }

        public Object getItem(int position) {
            return material.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Declared final so the image click listener below can read this row's remark.
            final Remark remark = (Remark) getItem(position);
            ViewHolder holder;
            TextView text_mname;  //联系人
            TextView text_time; //时间
            TextView text_conten;
            CircleImageView img_tou;
            GridViewScroll indiv_grid;

            // A new row view caches its five child views in a ViewHolder tag, so a recycled view
            // skips the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                text_mname=convertView.findViewById(R.id.text_mname);
                text_time =convertView.findViewById(R.id.text_time);
                text_conten=convertView.findViewById(R.id.text_conten);
                img_tou=convertView.findViewById(R.id.img_tou);
                indiv_grid=convertView.findViewById(R.id.indivdual_grid);

                holder = new ViewHolder( img_tou,text_mname,  text_time,   text_conten,  indiv_grid);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
                img_tou = holder.img_tou;
                text_mname = holder.text_mname;
                text_time = holder.text_time;
                text_conten = holder.text_conten;
                indiv_grid = holder.indivdual_grid;
            }
            text_mname.setText(remark.getUserName());
            text_time.setText(remark.getTime());
            text_conten.setText(remark.getMemo());
            // ImagerLoaderUtil loads the avatar, using default_portrait as the fallback image.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(remark.getAvatar(), img_tou, R.drawable.default_portrait);
            //图文列表（适配器的布局）
            if (remark.getImageRows().length==0){
                indiv_grid.setVisibility(View.GONE);
            }else {
                indiv_grid.setVisibility(View.VISIBLE);
                //图片适配器
                indiv_grid.setAdapter(new IndivGridAdapter(mContext, remark.getImageRows(), R.layout.home_push_decoration_companydetails_indivgridimg_item, 1));
                indiv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int checkPosition, long id) {
                        // Every image of this remark is passed, with checkPosition giving the
                        // index of the tapped one. Paths go through Utils.getImageFileUrl here,
                        // while the grid thumbnails use the raw path.
                        datas = new ArrayList<>();
                        for (int i=0;i<remark.getImageRows().length;i++){
                            PicsItems picsItems=new PicsItems();
                            picsItems.setImg_url(Utils.getImageFileUrl(remark.getImageRows()[i]));
                            datas.add(picsItems);
                        }
                        Intent intent=new Intent();
                        Bundle data=new Bundle();
                        data.putInt("position",checkPosition);
                        data.putString("title","备注意见");
                        intent.putExtra("data",data);
                        intent.putExtra("img_data",datas);
                        intent.setClass(mContext, PhotoViewActivity.class);
                        startActivity(intent);
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {
            TextView text_mname;  //联系人
            TextView text_time; //时间
            TextView text_conten;
            CircleImageView img_tou;
            GridViewScroll indivdual_grid;

            public ViewHolder(CircleImageView img_tou,TextView text_mname, TextView text_time, TextView text_conten, GridViewScroll indivdual_grid) {
                this.img_tou = img_tou;
                this.text_mname = text_mname;
                this.text_time = text_time;
                this.text_conten = text_conten;
                this.indivdual_grid = indivdual_grid;
            }
        }

    }

    /**
     * 图片适配器
     */
    private class IndivGridAdapter extends BaseAdapter {

        /**
         * This remark's image paths, the same array the Remark holds.
         */
        private  String[] pics;
        private Context mContext;
        private int resourceId;
        private LayoutInflater inflater;
        /**
         * Copied from the constructor's free argument; getView loads images only when it is 1.
         */
        private int num;

        public IndivGridAdapter(Context mContext, String[] pics, int resourceId, int free) {
            this.mContext = mContext;
            this.pics = pics;
            this.num = free;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // Null pics gives an empty grid instead of an exception.
            if (pics != null) {
                return pics.length;
            } else {
                return 0;
            }

        }

        public Object getItem(int position) {
            // Returns the position itself, not the path; getView reads pics directly.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView datatime_tx;

            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                datatime_tx = (ImageView) convertView.findViewById(R.id.indiv_img);
                ViewHolder holder = new ViewHolder(datatime_tx);
                convertView.setTag(holder);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                datatime_tx = holder.datatime_tx;
            }

            //获取路径
            String file2 = pics[position];
            // Loading happens only when num is 1, the only value this file passes, with
            // defaultproject as the fallback image.
            if (num == 1) {
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(file2, datatime_tx, R.drawable.defaultproject);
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
