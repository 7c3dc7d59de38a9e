/*
 * Shows one work plan's details and its two-level comment thread, fetched from the server by plan
 * id. onCreate reads the id and index from the "data" bundle, wires the views, then requests the
 * detail URL. onSuccess routes each response by its request tag, and Bind fills the header views,
 * the picture grid and the setStrat list that JobDetailAdapter renders. Each comment carries its
 * own reply list, which a nested JobDetailListAdapter shows. Like and unlike share tag 357 and
 * trigger a reload, delete uses tag 20872, and a pull-down or a "JobDetails" string posted on
 * EventBus also reloads.
 */
package com.mobile.cloudcubic.home.coordination.workplan.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划中心---工作计划详情
 */
public class JobDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Plan id from the incoming bundle; it is used in every request URL and passed on to the edit,
     * reply and share-list screens.
     */
    private int id;//跳转传值
    /**
     * 0 shows the reply/like bar and any other value shows the edit/delete bar. It must be set
     * before init() runs, because init branches on it.
     */
    private int index;//区分自己和他人
    private PullToRefreshScrollView mScrollView;
    /**
     * This is the same list instance JobDetailAdapter holds, so Bind clears and refills it in
     * place instead of reassigning it.
     */
    private List<JobDetail> setStrat;//评论列表
    private JobDetailAdapter jobAdapter;//评论
    private LinearLayout replylike;//回复、点赞操作
    private LinearLayout editdelete;//编辑、删除操作
    private RelativeLayout editor;
    private RelativeLayout delete;
    private RelativeLayout clicklike;
    private RelativeLayout reply;
    private ListViewScroll gencenter_list;
    private RelativeLayout plan_rela;
    private ImageActi usernameImg;
    private TextView username;
    private TextView creatime;
    private TextView time;
    private TextView title;
    private TextView content;
    private View clicklike_dis;//点赞图片
    private TextView copynum;//分享人数
    private TextView clicknum;//点赞人数
    private TextView plan;//分享人姓名
    /**
     * 0 means the current user has not liked the plan. It picks both the thumb drawable and which
     * like URL onClick sends, and it changes only when a detail response is bound.
     */
    private int isthumb;//是否点赞
    /**
     * The "shareid" string from the detail response, forwarded to PlanCopyActivity; it stays null
     * until the first detail response has been bound.
     */
    private String planId;
    /**
     * Scratch list that collects one comment's replies while Bind walks the rows. A new list
     * replaces it after each comment, so the stored reply lists are never shared.
     */
    private List<JobDetail> child;
    private GridViewScroll pingsum_grid;//图片
    /**
     * Detail endpoint, built once in onCreate and reused by every reload path.
     */
    private String url;
    /**
     * Picture list handed to PhotoViewActivity. Bind rebuilds it whenever the grid has pictures,
     * and the click listener reads it at tap time.
     */
    private ArrayList<PicsItems> datas = new ArrayList<>();


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_jobdetails_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration here is paired with unregister in onDestroy; between the two,
        // onEventMainThread receives posted strings.
        EventBus.getDefault().register(this);
        Bundle data = getIntent().getBundleExtra("data");
        // Both values are read before init(), which needs index to decide which action bar to
        // show.
        id = data.getInt("id");
        index = data.getInt("index");
        init();
        // Built only after id is known, e.g. an id of 42 ends the query with
        // "action=detail&id=42".
        url = "/mobileHandle/myproject/calenderprogramme.ashx?action=detail&id=" + id;
        setStrat = new ArrayList<>();
        child = new ArrayList<>();
        pingsum_grid = (GridViewScroll) findViewById(R.id.pingsum_grid);
        // The adapter keeps a reference to setStrat, so Bind's in-place edits followed by
        // notifyDataSetChanged are enough to redraw the list.
        jobAdapter = new JobDetailAdapter(this, setStrat, R.layout.home_coordination_jobdetails_item);
        gencenter_list.setAdapter(jobAdapter);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Pulling is enabled in both directions, but only a pull-down reloads.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData(url);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // There is no paging, so a pull-up only ends the refresh indicator to keep it from
                // spinning.
                mScrollView.onRefreshComplete();
            }
        });
        getData(url);
    }

    /**
     * EventBus delivers posted String events on the main thread. Only "JobDetails" triggers a
     * reload, and any other string is ignored.
     */
    public void onEventMainThread(String str) {
        if (str.equals("JobDetails")) {
            getData(url);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    void init() {
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        editor = (RelativeLayout) findViewById(R.id.editor_rela);
        delete = (RelativeLayout) findViewById(R.id.delete_rela);
        reply = (RelativeLayout) findViewById(R.id.reply_rela);
        clicklike = (RelativeLayout) findViewById(R.id.clicklike_rela);
        editdelete = (LinearLayout) findViewById(R.id.editdelete_linear);
        replylike = (LinearLayout) findViewById(R.id.replylike_linear);
        plan_rela = (RelativeLayout) findViewById(R.id.plan_rela);
        clicklike_dis = findViewById(R.id.clicklike_dis);
        usernameImg = (ImageActi) findViewById(R.id.job_usernameImg);
        username = (TextView) findViewById(R.id.job_username);
        creatime = (TextView) findViewById(R.id.job_creatime);
        time = (TextView) findViewById(R.id.job_time);
        title = (TextView) findViewById(R.id.job_title);
        content = (TextView) findViewById(R.id.job_content);
        copynum = (TextView) findViewById(R.id.job_copynum);
        clicknum = (TextView) findViewById(R.id.clicknum);
        plan = (TextView) findViewById(R.id.job_plan);
        // Only one bar is made visible here; the other keeps the visibility the layout gives it.
        if (index == 0) {//分享人
            replylike.setVisibility(View.VISIBLE);
        } else {//自己
            editdelete.setVisibility(View.VISIBLE);
        }
        // One shared onClick handles all five targets by switching on the view id.
        editor.setOnClickListener(this);
        delete.setOnClickListener(this);
        reply.setOnClickListener(this);
        clicklike.setOnClickListener(this);
        plan_rela.setOnClickListener(this);
    }

    private void getData(String action) {
        // Tag 355 marks detail responses, and the result arrives later in onSuccess or onFailure.
        _Volley().volleyRequest_GET(action, 355, this);
    }


    @Override
    public void onSuccess(String result, int tag) {
        // The loading dialog and the refresh indicator are cleared for every response, whatever
        // its tag.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Parsed once for all tags. A status of 200 means success, and otherwise the server's
        // "msg" is shown in an alert.
        JSONObject json = Utils.jsonIsTrue(result);
        if (tag == 355) {
            if (json.getIntValue("status") == 200) {
                // Bind parses the raw result again instead of reusing json.
                Bind(result);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (tag == 357) {
            if (json.getIntValue("status") == 200) {
                // Sets the shared Utils.ISDISCIP flag to 1, as the delete branch also does.
                Utils.ISDISCIP = 1;
                DialogBox.alert(this, json.getString("msg"));
                // The comment list is emptied and redrawn before the reload, so it stays blank
                // until the new detail arrives. That reload is what brings back the new isThumbUp
                // value and like count.
                setStrat.clear();
                jobAdapter.notifyDataSetChanged();
                getData(url);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (tag == 20872) {
            if (json.getIntValue("status") == 200) {
                Utils.ISDISCIP = 1;
                // On a successful delete the message goes through alertFins rather than alert.
                DialogBox.alertFins(this, json.getString("msg"));
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object arg0, int tag) {
        // The lists keep whatever was last bound; only the indicators are cleared and a generic
        // toast is shown.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "计划详情";
    }

    /**
     * One comment or reply. Top-level comments use the seven-argument constructor; replies use the
     * six-argument one, which leaves childList null, and the reply adapter never reads that field.
     */
    private class JobDetail {
        private int id;
        private String name;//评论人姓名
        private String avatars;//评论人头像
        private String content;//评论内容
        private int classlayer;//评论层数
        private String createTime;//评论时间
        private List<JobDetail> childList;//评论

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatars() {
            return avatars;
        }

        public String getContent() {
            return content;
        }

        public int getClasslayer() {
            return classlayer;
        }

        public String getCreateTime() {
            return createTime;
        }

        public List<JobDetail> getChildList() {
            return childList;
        }

        /**
         * Used for top-level comments, where Bind always passes a non-null, possibly empty, reply
         * list.
         */
        public JobDetail(int id, String name, String avatars, String content, int classlayer, String createTime, List<JobDetail> childList) {
            this.id = id;
            this.name = name;
            this.avatars = avatars;
            this.content = content;
            this.classlayer = classlayer;
            this.createTime = createTime;
            this.childList = childList;
        }

        public JobDetail(int id, String name, String avatars, String content, int classlayer, String createTime) {
            this.id = id;
            this.name = name;
            this.avatars = avatars;
            this.content = content;
            this.classlayer = classlayer;
            this.createTime = createTime;
        }
    }

    /*********
     * 绑定数据
     ******/
    public void Bind(String result) {
        // The "data" field is re-parsed from its string form, so this works whether the server
        // sends it as a nested object or as a JSON string.
        JSONObject json = JSON.parseObject(result);
        JSONObject dataObject = JSON.parseObject(json.getString("data"));
        // Clearing both lists first makes repeated calls replace the thread instead of appending
        // to it.
        setStrat.clear();
        child.clear();
        ImagerLoaderUtil.getInstance(this).displayMyImage(dataObject.getString("avatars"), usernameImg, R.drawable.userhead_portrait);
        username.setText(dataObject.getString("username"));
        title.setText(Utils.isContentHtml(dataObject.getString("title")));
        content.setText(Utils.isContentHtml(dataObject.getString("content")));
        creatime.setText("发表于  " + dataObject.getString("createTime"));
        // Shown as beginDate, a space, beginTime, " - ", endTime; only one date is shown, with the
        // end time after it.
        time.setText(dataObject.getString("beginDate") + " " + dataObject.getString("beginTime") + " - " + dataObject.getString("endTime"));
        // For example, a count of 3 shows as "( 3人 )".
        copynum.setText("( " + dataObject.getIntValue("sharePersonCount") + "人 )");
        planId = dataObject.getString("shareid");
        isthumb = dataObject.getIntValue("isThumbUp");
        clicknum.setText("点赞  " + dataObject.getIntValue("thumbUpCount"));
        // ASCII commas between names are swapped for full-width commas for display.
        plan.setText(dataObject.getString("sharename").replace(",", "，"));
        // The share row is only ever made visible here and is not hidden on later reloads.
        if (dataObject.getIntValue("sharePersonCount") > 0) {
            plan_rela.setVisibility(View.VISIBLE);
        }
        if (isthumb == 0) {
            clicklike_dis.setBackgroundResource(R.drawable.thumb_up_work);
        } else {
            clicklike_dis.setBackgroundResource(R.drawable.thumb_up02_work);
        }
        //图片
        JSONArray pictureArr = JSON.parseArray(dataObject.getString("imageRows"));
        // The length is 0 when "imageRows" is absent, and imagePaths is sized to match, so index i
        // lines up across both loops below.
        int lenth = pictureArr == null ? 0 : pictureArr.size();
        String imagePaths[] = new String[lenth];
        // With no "imageRows" array, the grid's visibility, its adapter and datas all keep their
        // earlier state.
        if (pictureArr != null) {
            if (pictureArr.size() > 0) {
                pingsum_grid.setVisibility(View.VISIBLE);
                for (int i = 0; i < pictureArr.size(); i++) {
                    JSONObject pictureObject = JSON.parseObject(pictureArr.get(i).toString());
                    // A null entry hides the grid but leaves its slot in imagePaths as null. The adapter
                    // is still set afterward.
                    if (pictureObject != null) {
                        imagePaths[i] = pictureObject.getString("path");
                    } else {
                        pingsum_grid.setVisibility(View.GONE);
                    }
                }
                // The grid receives the raw paths, while datas below holds full URLs from
                // Utils.getImageFileUrl for the photo viewer.
                pingsum_grid.setAdapter(new ImageAdpater(JobDetailsActivity.this, imagePaths));
                datas.clear();
                // Every slot is copied, so a grid position maps one-to-one to a datas index in the
                // viewer.
                for (int i = 0; i < lenth; i++) {
                    PicsItems photoItem = new PicsItems();
                    photoItem.setImg_url(Utils.getImageFileUrl(imagePaths[i]));
                    datas.add(photoItem);
                }
                // Passes the tapped position and the whole datas list, so the viewer can open at
                // that picture and page through the others.
                pingsum_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView,
                                            int position, long rowId) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        bundle.putString("title", "合同详情");
                        intent.putExtra("data", bundle);
                        intent.putExtra("img_data", datas);
                        intent.setClass(JobDetailsActivity.this,
                                PhotoViewActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                // An empty array hides the grid.
                pingsum_grid.setVisibility(View.GONE);
            }
        }

        // "rows" holds the top-level comments, each with an optional "childList" of replies.
        JSONArray jsonArray = JSON.parseArray(dataObject.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject detailObject = JSON.parseObject(jsonArray.get(i).toString());
                if (detailObject != null) {
                    // Replies are gathered into child before their parent comment is built.
                    JSONArray childArray = JSON.parseArray(detailObject.getString("childList"));
                    if (childArray != null) {
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject childObject = JSON.parseObject(childArray.get(j).toString());
                            if (childObject != null) {
                                child.add(new JobDetail(childObject.getIntValue("id"), childObject.getString("name"), childObject.getString("avatars"), childObject.getString("content"), childObject.getIntValue("classlayer"), childObject.getString("createTime")));
                            }
                        }
                    }
                    // Even a comment with no replies gets an empty, non-null list here, and
                    // JobDetailAdapter.getView relies on that when it calls size().
                    setStrat.add(new JobDetail(detailObject.getIntValue("id"), detailObject.getString("name"), detailObject.getString("avatars"), detailObject.getString("content"), detailObject.getIntValue("classlayer"), detailObject.getString("createTime"), child));
                    // A fresh list keeps the next comment from sharing this one's replies.
                    child = new ArrayList<>();
                }
            }
        }
        // Notified once, after all rows have been added.
        jobAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // num 2 tells AddPlanActivity to edit the plan with this id.
            case R.id.editor_rela: //编辑
                Intent i = new Intent();
                Bundle bu = new Bundle();
                i.setClass(JobDetailsActivity.this, AddPlanActivity.class);
                bu.putInt("id", id);
                bu.putInt("num", 2);//num:2 编辑
                i.putExtra("data", bu);
                startActivity(i);
                break;
            case R.id.delete_rela://删除
                // The dialog cannot be dismissed by cancelling, and the delete request is sent
                // only from the positive button; its reply comes back with tag 20872.
                new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该工作计划？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                _Volley().volleyRequest_GET("/mobileHandle/myproject/calenderprogramme.ashx?action=delete&id=" + id, 20872, JobDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }

                }).show();
                break;
            case R.id.clicklike_rela://点赞
                // The like action toggles on isthumb: 0 sends "thumbup" and anything else sends
                // "cacleThumbUp". Both use tag 357, so onSuccess reloads and refreshes isthumb.
                if (isthumb == 0) {
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/calenderprogramme.ashx?action=thumbup&id=" + id, 357, this);
                } else {
                    _Volley().volleyRequest_GET("/mobileHandle/myproject/calenderprogramme.ashx?action=cacleThumbUp&id=" + id, 357, this);
                }
                break;
            case R.id.reply_rela:
                // Replies to the plan itself with num 1 and no replyId.
                Intent intent = new Intent(this, PostReplyActivity.class);
                Bundle b = new Bundle();
                b.putInt("id", id);
                b.putInt("num", 1);//num:1 回复
                intent.putExtra("data", b);
                startActivity(intent);
                break;
            // Opens the share list with the plan id and the shareid last bound into planId.
            case R.id.plan_rela:
                Intent iplan = new Intent();
                Bundle bundle = new Bundle();
                iplan.setClass(JobDetailsActivity.this, PlanCopyActivity.class);
                bundle.putInt("id", id);
                bundle.putString("shareid", planId);
                iplan.putExtra("data", bundle);
                startActivity(iplan);
                break;
        }
    }

    /**
     * 计划评论
     */
    private class JobDetailAdapter extends BaseAdapter implements View.OnClickListener {

        private LayoutInflater inflater;
        private int resourceId;
        private List<JobDetail> material;
        private Activity mContext;

        /**
         * Stores the list reference passed in, which is the activity's setStrat, so getCount and
         * getItem always read the current contents.
         */
        public JobDetailAdapter(Activity context, List<JobDetail> material, int resId) {
            this.material = material;
            this.mContext = context;
            this.resourceId = resId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            final JobDetail item = (JobDetail) getItem(position);
            // Views are inflated only when no recycled row is given. Otherwise the holder saved in
            // the tag is reused, and every field is rebound below.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                vh = new ViewHolder();
                vh.img_circle = (CircleImageView) convertView.findViewById(R.id.img_circle);
                vh.text_mname = (TextView) convertView.findViewById(R.id.text_mname);
                vh.text_time = (TextView) convertView.findViewById(R.id.text_time);
                vh.text_conten = (TextView) convertView.findViewById(R.id.text_conten);
                vh.job_list = (ListViewScroll) convertView.findViewById(R.id.job_list);
                vh.reply_rela = (RelativeLayout) convertView.findViewById(R.id.reply_rela);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(item.getAvatars(), vh.img_circle, R.drawable.userhead_portrait);
            vh.text_mname.setText(item.getName());
            vh.text_conten.setText(item.getContent());
            vh.text_time.setText(item.getCreateTime());
            // A new nested adapter is built on each bind, and a recycled row with no replies has
            // its list hidden again.
            if (item.getChildList().size() > 0) {
                vh.job_list.setVisibility(View.VISIBLE);
                vh.job_list.setAdapter(new JobDetailListAdapter(mContext, item.getChildList(), R.layout.home_coordination_jobdetails_listitem));
            } else {
                vh.job_list.setVisibility(View.GONE);
            }
            // The tag carries the row position, so the adapter's single click handler can find
            // which comment was tapped. The listener is re-set on every bind.
            vh.reply_rela.setTag(position);
            vh.reply_rela.setOnClickListener(this);
            return convertView;
        }

        class ViewHolder {
            public CircleImageView img_circle;//头像
            public TextView text_mname;//评论人名
            public TextView text_time;//时间
            public TextView text_conten;//内容
            private RelativeLayout reply_rela;//回复
            private ListViewScroll job_list;//评论回复
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(mContext, PostReplyActivity.class);
            bundle.putInt("id", id);
            bundle.putInt("replyId", material.get((int) view.getTag()).getId());
            bundle.putInt("num", 2);//num:2 回复回复
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }

    /**
     * 计划评论回复
     */
    private class JobDetailListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private int resourceId;
        private List<JobDetail> material;

        /**
         * No context is kept; getView takes one from the avatar view when loading images.
         */
        public JobDetailListAdapter(Activity context, List<JobDetail> material, int resId) {
            this.material = material;
            this.resourceId = resId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            final JobDetail item = (JobDetail) getItem(position);
            if (convertView == null) {
                // Inflated without a parent and held in a ViewHolder, in the same pattern as the
                // comment adapter.
                convertView = inflater.inflate(resourceId, null);
                vh = new ViewHolder();
                vh.img_circle = (CircleImageView) convertView.findViewById(R.id.img_circle);
                vh.text_mname = (TextView) convertView.findViewById(R.id.text_mname);
                vh.text_time = (TextView) convertView.findViewById(R.id.text_time);
                vh.text_conten = (TextView) convertView.findViewById(R.id.text_conten);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The image loader's context comes from the view itself, because this adapter stores
            // none.
            ImagerLoaderUtil.getInstance(vh.img_circle.getContext()).displayMyImage(item.getAvatars(), vh.img_circle, R.drawable.userhead_portrait);
            vh.text_mname.setText(item.getName());
            vh.text_conten.setText(item.getContent());
            vh.text_time.setText(item.getCreateTime());
            return convertView;
        }

        class ViewHolder {
            public CircleImageView img_circle;//头像
            public TextView text_mname;//评论人名
            public TextView text_time;//时间
            public TextView text_conten;//内容
        }
    }
}
