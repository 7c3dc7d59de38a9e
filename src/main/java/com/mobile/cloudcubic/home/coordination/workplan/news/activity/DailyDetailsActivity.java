/*
 * Shows one work report or task, chosen by the intent's "typeId" and "id", as a scrollable detail
 * page. onCreate reads the extras, registers for EventBus, relabels five title and content rows to
 * suit the type, and sends one GET tagged 0x163. onSuccess passes the response to mBind, which
 * fills the author header, the five content texts, five horizontal lists (images, files,
 * executors, shared people, readers) and the comment list. Pull-down and a "DailayDetails" event
 * send the same request again. The server's "status" field, saved by mBind, decides whether
 * onIntentClick opens an edit screen.
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.adapter.DailyCommentAdapter;
import com.mobile.cloudcubic.home.coordination.workplan.news.adapter.DailyImageFileAdapter;
import com.mobile.cloudcubic.home.coordination.workplan.news.beans.PeopleInfo;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsReplyItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Both pull callbacks are implemented because initViews sets Mode.BOTH; only pull-down reloads
 * data.
 */
public class DailyDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshScrollView mScrollView;
    private ImageView mHeadImg;
    private TextView mNickName;
    private TextView mTime;

    /**
     * The five titles pair, in order, with the five content views below: title1 with
     * mFinishedContent through title5 with mRemarkContent. onCreate labels them by type and mBind
     * fills them with type-specific JSON keys, so the two type switches must stay in step.
     */
    private TextView mTitle1Tx;
    private TextView mTitle2Tx;
    private TextView mTitle3Tx;
    private TextView mTitle4Tx;
    private TextView mTitle5Tx;

    private TextView mFinishedContent;
    private TextView mNofinishedContent;
    private TextView mNeedhelpContent;
    private TextView mHelpContent;
    private TextView mRemarkContent;

    /**
     * Dividers for rows 4 and 5 and for the executor section; they are hidden together with the
     * rows they separate.
     */
    private View mTitleLine4View,mExecutorView,mTitleLine5View;

    //附件
    private RecyclerView recyv_picture;
    /**
     * The image and file strips use the same adapter class and differ only in the list each one is
     * given.
     */
    private DailyImageFileAdapter mImageAdapter;
    private RecyclerView recyv_file;
    private DailyImageFileAdapter mFileAdapter;

    /**
     * These lists are handed by reference to their adapters in initViews, so mBind must clear and
     * refill these same instances; assigning new lists would leave the adapters showing the old
     * ones.
     */
    private ArrayList<FileProjectDynamic> imageList = new ArrayList<>();
    private ArrayList<FileProjectDynamic> fileList = new ArrayList<>();

    private LinearLayout mExecutorLinear;
    private  RecyclerView recyv_executor;
    private TextView mExecutorCountTx;
    private PeopleRecycylerAdapter mExecutorAdapter;
    /**
     * The three people lists follow the same rule: each belongs to its PeopleRecycylerAdapter, and
     * mBind changes them in place and then notifies.
     */
    private List<PeopleInfo> mExecutorList = new ArrayList<>();

    private TextView mCopyPeopleTx;
    private  RecyclerView recyv_people;
    private PeopleRecycylerAdapter mShareAdapter;
    private List<PeopleInfo> mShareList = new ArrayList<>();

    private TextView mReadCountTx;
    private  RecyclerView recyv_readpeople;
    private PeopleRecycylerAdapter mReadAdapter;
    private List<PeopleInfo> mReadList = new ArrayList<>();

    //评论回复
    private LinearLayout btn_reply_comment;//回复留言
    /**
     * Comments and their nested replies, rebuilt from the response's "rows" array on each load.
     */
    private ListViewScroll recyvComment;
    private DailyCommentAdapter mCommentAdapter;
    private List<FollowUpDeatilsItem> mCommentList = new ArrayList<>();


    private int mDailyId;//日报任务的id
    private int mDailyType;//0.项目任务,1.日报',2.周报',3.月报'
    /**
     * Starts at 1 so the edit action in onIntentClick does nothing until a response arrives; only
     * a server status of 0 enables editing.
     */
    private int status=1;
    /**
     * Appended as the companycode parameter to every detail request this screen sends.
     */
    private String companyCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, which selects the task layout below.
        mDailyId = getIntent().getIntExtra("id", 0);
        mDailyType = getIntent().getIntExtra("typeId", 0);
        companyCode = getIntent().getStringExtra("companycode");
        // Registered before the first request so a "DailayDetails" post can trigger a reload;
        // onDestroy unregisters it.
        EventBus.getDefault().register(DailyDetailsActivity.this);
        initViews();

        //是否显示 执行人
        mExecutorLinear.setVisibility(View.GONE);
        recyv_executor.setVisibility(View.GONE);
        mExecutorView.setVisibility(View.GONE);
        // Row use by type: daily (1) hides row 4, weekly (2) and monthly (3) use all five rows,
        // and task (0) keeps only rows 1 to 3, giving title, date range and content.
        if(mDailyType == 1){
            setTitleContent("日报详情");
            mTitle1Tx.setText("今日完成工作");
            mTitle2Tx.setText("未完成工作");
            mTitle3Tx.setText("需协调工作");
            mTitle4Tx.setVisibility(View.GONE);
            mTitleLine4View.setVisibility(View.GONE);
            mTitle5Tx.setText("备注");
        }else if(mDailyType == 2){
            setTitleContent("周报详情");
            mTitle1Tx.setText("本周完成工作");
            mTitle2Tx.setText("本周工作总结");
            mTitle3Tx.setText("下周工作计划");
            mTitle4Tx.setText("需协调与帮助");
            mTitle5Tx.setText("备注");
        }else if(mDailyType == 3){
            setTitleContent("月报详情");
            mTitle1Tx.setText("本月完成工作");
            mTitle2Tx.setText("本月工作总结");
            mTitle3Tx.setText("下月工作计划");
            mTitle4Tx.setText("需协调帮助");
            mTitle5Tx.setText("备注");
        }else if(mDailyType ==0){
            setTitleContent("任务详情");
            // This view is made visible only in the task layout.
            findViewById(R.id.view_null_content).setVisibility(View.VISIBLE);
            mTitle1Tx.setText("任务标题");
            mTitle2Tx.setText("起止时间");
            mTitle3Tx.setText("任务内容");
            mTitle4Tx.setVisibility(View.GONE);
            mTitle5Tx.setVisibility(View.GONE);
            mTitleLine4View.setVisibility(View.GONE);
            mTitleLine5View.setVisibility(View.GONE);

            //是否显示 执行人
            recyv_executor.setVisibility(View.VISIBLE);
            mExecutorLinear.setVisibility(View.VISIBLE);
        }


        // The same URL is built in onPullDownToRefresh and onEventMainThread; flag 0x163 is the
        // value onSuccess switches on.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/calenderprogramme.ashx?action=newdetail&id=" + mDailyId + "&companycode=" + companyCode, 0x163, this);
    }

    /**
     * 下拉刷新
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Repeats the initial request; onRefreshComplete is called in both onSuccess and
        // onFailure, so the pull indicator stops whether or not the request succeeds.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/calenderprogramme.ashx?action=newdetail&id=" + mDailyId + "&companycode=" + companyCode, 0x163, this);
    }

    /**
     * 上拉刷新
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is nothing more to load, so the pull-up gesture is ended at once.
        mScrollView.onRefreshComplete();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workplan_coordination_news_daily_details);
    }

    @Override
    protected String setTitleString() {
        // Empty here because onCreate sets the real title with setTitleContent once it knows the
        // type.
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // status 0 comes from mBind, which also sets the "编辑" operation text. Daily reports open
        // EditDailyActivity, weekly and monthly both open EditWeeklyActivity and are told apart by
        // the "class" extra, and any other type opens EditMissionActivity without a "class" extra.
        // The id is sent as a String here.
        if (status ==0){
            if(mDailyType == 1){
                Intent intent = new Intent(this,EditDailyActivity.class);
                intent.putExtra("id","" + mDailyId);
                intent.putExtra("status",status);
                intent.putExtra("class", "editdaily");
                startActivity(intent);
            }else  if(mDailyType == 2){
                Intent intent = new Intent(this,EditWeeklyActivity.class);
                intent.putExtra("id","" + mDailyId);
                intent.putExtra("status",status);
                intent.putExtra("class", "editweekly");
                startActivity(intent);
            }else  if(mDailyType == 3){
                Intent intent = new Intent(this,EditWeeklyActivity.class);
                intent.putExtra("id","" + mDailyId);
                intent.putExtra("status",status);
                intent.putExtra("class", "editmonthly");
                startActivity(intent);
            }else {
                Intent intent = new Intent(this,EditMissionActivity.class);
                intent.putExtra("id","" + mDailyId);
                intent.putExtra("status",status);
                startActivity(intent);
            }
        }
    }

    /**
     * Only the reply button is given this listener; clicks from other ids fall through the switch
     * and do nothing.
     */
    View.OnClickListener listener = new  View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_reply_comment:
                    //跳转到添加留言界面
                    Intent intent = new Intent(DailyDetailsActivity.this, AddCommentActivity.class);
                    // The id goes to AddCommentActivity as an int, unlike the edit screens, which
                    // receive it as a String.
                    intent.putExtra("id", mDailyId);
                    startActivity(intent);
                    break;
            }
        }
    };

    private void initViews() {

        mScrollView = (PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        // Mode.BOTH lets both pull directions reach the callbacks registered on the next line.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);

        // The layout holds a CircleImageView, but it is stored through the ImageView type because
        // that is all the image loader needs.
        mHeadImg = (CircleImageView)findViewById(R.id.iv_head);
        mNickName = (TextView)findViewById(R.id.tv_nickName);
        mTime = (TextView)findViewById(R.id.tv_time);

        mTitleLine4View = findViewById(R.id.titleline4_view);
        mTitleLine5View = findViewById(R.id.titleline5_view);
        mExecutorView = findViewById(R.id.executor_view);
        mTitle1Tx= (TextView)findViewById(R.id.title1_tx);
        mTitle2Tx= (TextView)findViewById(R.id.title2_tx);
        mTitle3Tx= (TextView)findViewById(R.id.title3_tx);
        mTitle4Tx= (TextView)findViewById(R.id.title4_tx);
        mTitle5Tx= (TextView)findViewById(R.id.title5_tx);

        mExecutorLinear = (LinearLayout) findViewById(R.id.executor_linear);
        mFinishedContent = (TextView)findViewById(R.id.tv_content_finished);
        mNofinishedContent = (TextView)findViewById(R.id.tv_content_nofinished);
        mNeedhelpContent = (TextView)findViewById(R.id.tv_content_needhelp);
        mHelpContent = (TextView)findViewById(R.id.tv_helpcontent);
        mRemarkContent = (TextView)findViewById(R.id.tv_content);

        mExecutorCountTx = (TextView)findViewById(R.id.executor_count_tx);
        mCopyPeopleTx = (TextView)findViewById(R.id.tv_copy_people);
        mReadCountTx = (TextView)findViewById(R.id.read_count_tx);

        // Each horizontal strip gets its own LinearLayoutManager, because a RecyclerView will not
        // accept a layout manager that is already attached to another one.
        LinearLayoutManager maManager = new LinearLayoutManager(this);
        maManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyv_picture = (RecyclerView) findViewById(R.id.recyv_picture);
        recyv_picture.setLayoutManager(maManager);
        mImageAdapter = new DailyImageFileAdapter(this,imageList);
        recyv_picture.setAdapter(mImageAdapter);

        LinearLayoutManager maFileManager = new LinearLayoutManager(this);
        maFileManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyv_file = (RecyclerView) findViewById(R.id.recyv_file);
        recyv_file.setLayoutManager(maFileManager);
        mFileAdapter = new DailyImageFileAdapter(this,fileList);
        recyv_file.setAdapter(mFileAdapter);

        LinearLayoutManager maExecutroManager = new LinearLayoutManager(this);
        maExecutroManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyv_executor = (RecyclerView) findViewById(R.id.recyv_executor);
        recyv_executor.setLayoutManager(maExecutroManager);
        mExecutorAdapter = new PeopleRecycylerAdapter(this,mExecutorList);
        recyv_executor.setAdapter(mExecutorAdapter);

        LinearLayoutManager maShareManager = new LinearLayoutManager(this);
        maShareManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyv_people = (RecyclerView) findViewById(R.id.recyv_people);
        recyv_people.setLayoutManager(maShareManager);
        mShareAdapter = new PeopleRecycylerAdapter(this,mShareList);
        recyv_people.setAdapter(mShareAdapter);

        LinearLayoutManager maReadManager = new LinearLayoutManager(this);
        maReadManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyv_readpeople = (RecyclerView) findViewById(R.id.recyv_readpeople);
        recyv_readpeople.setLayoutManager(maReadManager);
        mReadAdapter = new PeopleRecycylerAdapter(this,mReadList);
        recyv_readpeople.setAdapter(mReadAdapter);

        //回复数据展示
        recyvComment = (ListViewScroll) findViewById(R.id.recyv_comment);
        // Sets up how the comment list looks when it has no entries before the adapter is
        // attached.
        ScrollConstants.setListViewEmpty(recyvComment, this);
        // The comment adapter also receives mDailyId, so it can refer to this report when handling
        // its items.
        mCommentAdapter = new DailyCommentAdapter(this, mCommentList, mDailyId);
        recyvComment.setAdapter(mCommentAdapter);

        //留言
        btn_reply_comment = (LinearLayout) findViewById(R.id.btn_reply_comment);
        btn_reply_comment.setOnClickListener(listener);
    }

    /**
     * EventBus calls this on the main thread for every posted String. Only the exact text
     * "DailayDetails", spelled this way, reloads the page, so anyone posting it must use the same
     * spelling.
     */
    public void onEventMainThread(String event) {
        if (event.equals("DailayDetails")) { //刷新
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/myproject/calenderprogramme.ashx?action=newdetail&id=" + mDailyId + "&companycode=" + companyCode, 0x163, this);
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Both callbacks stop the pull indicator and close the loading dialog before doing
        // anything else, so the UI never stays stuck in a loading state.
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        switch (flag) {
            case 0x163://获取当前日报的详情
                mBind(result);
                break;
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
    }

    private void mBind(String result) {
        // A status other than 200 only shows the server's msg; the page keeps whatever it showed
        // before.
        JSONObject obj = Utils.jsonIsTrue(result);
        if (obj.getIntValue("status") != 200) {
            DialogBox.alertFins(this, obj.getString("msg"));
        }else {
            // Reads "data" from a fresh parse of the raw result. If it is absent, mBind returns,
            // leaving the earlier content and lists as they were.
            JSONObject dataObj = JSON.parseObject(JSON.parseObject(result).getString("data"));
            if (dataObj == null) {
                return;
            }

            // The editable state is refreshed on every load, but the "编辑" text is set only when
            // the new value is 0.
            status = dataObj.getIntValue("status");
            if (status ==0){
                setOperationContent("编辑");
            }

            // Posted on every successful load, refreshes included; this activity ignores it
            // because its own handler reacts only to "DailayDetails".
            EventBus.getDefault().post("WorkReport");
            ImagerLoaderUtil.getInstance(this).displayMyImage(dataObj.getString("avatars"),mHeadImg, R.drawable.userhead_portrait);
            mNickName.setText(dataObj.getString("username"));
            mTime.setText("发布于 "+ dataObj.getString("createTime"));

            // The key for each row depends on the type. For a daily report helpWork fills row 3,
            // while weekly and monthly reports put nextWork in row 3 and helpWork in row 4.
            if (mDailyType == 1){//0.项目任务,1.日报',2.周报',3.月报'
                mFinishedContent.setText(dataObj.getString("completedWork"));
                mNofinishedContent.setText(dataObj.getString("unfinishedWork"));
                mNeedhelpContent.setText(dataObj.getString("helpWork"));
                mHelpContent.setVisibility(View.GONE);
                mRemarkContent.setText(dataObj.getString("content"));
            }else if(mDailyType ==2){
                mFinishedContent.setText(dataObj.getString("completedWork"));
                mNofinishedContent.setText(dataObj.getString("summaryWork"));
                mNeedhelpContent.setText(dataObj.getString("nextWork"));
                mHelpContent.setText(dataObj.getString("helpWork"));
                mRemarkContent.setText(dataObj.getString("content"));
            }else if(mDailyType ==3){
                mFinishedContent.setText(dataObj.getString("completedWork"));
                mNofinishedContent.setText(dataObj.getString("summaryWork"));
                mNeedhelpContent.setText(dataObj.getString("nextWork"));
                mHelpContent.setText(dataObj.getString("helpWork"));
                mRemarkContent.setText(dataObj.getString("content"));
            }else if (mDailyType ==0){//0.项目任务
                mFinishedContent.setText(dataObj.getString("title"));
                // Joins the two dates with " - ", so a start and an end date show as "start - end"
                // in the second row.
                mNofinishedContent.setText(dataObj.getString("beginDate")+" - "+dataObj.getString("endDate"));
                mNeedhelpContent.setText(dataObj.getString("content"));
                mHelpContent.setVisibility(View.GONE);
                mRemarkContent.setVisibility(View.GONE);
            }
            // If "imageRows" is missing, the list is not cleared and the old items decide
            // visibility. If it is present but empty, the list is cleared and the strip is hidden
            // without notifying the adapter.
            JSONArray imageArray = JSON.parseArray(dataObj.getString("imageRows"));
            if (imageArray!=null){
                imageList.clear();
                for(int i = 0; i < imageArray.size(); i++){
                    JSONObject object = imageArray.getJSONObject(i);
                    FileProjectDynamic item = new FileProjectDynamic();
                    // Only "path" is read for each entry; no other fields of FileProjectDynamic
                    // are set.
                    item.url = object.getString("path");
                    imageList.add(item);
                }
            }
            // The adapter is notified only when something will be shown; an empty strip is simply
            // hidden.
            if (imageList.size()==0){
                recyv_picture.setVisibility(View.GONE);
            }else{
                recyv_picture.setVisibility(View.VISIBLE);
                mImageAdapter.notifyDataSetChanged();
            }

            // Files follow the same clear, refill and show-or-hide pattern as images and also
            // carry only the path.
            JSONArray fileArray = JSON.parseArray(dataObj.getString("fileRows"));
            if (fileArray != null){
                fileList.clear();
                for(int i = 0; i < fileArray.size(); i++){
                    JSONObject object = fileArray.getJSONObject(i);
                    FileProjectDynamic item = new FileProjectDynamic();
                    item.url = object.getString("path");
                    fileList.add(item);
                }

            }
            if (fileList.size()==0){
                recyv_file.setVisibility(View.GONE);
            }else{
                recyv_file.setVisibility(View.VISIBLE);
                mFileAdapter.notifyDataSetChanged();
            }

            // "allExecutor" is parsed for every type, but the section holding the count is visible
            // only for tasks, because onCreate hides mExecutorLinear for the other types.
            JSONArray excutorArray = JSON.parseArray(dataObj.getString("allExecutor"));
            if (excutorArray != null){
                mExecutorList.clear();
                for(int i = 0; i < excutorArray.size(); i++){
                    JSONObject object = excutorArray.getJSONObject(i);
                    PeopleInfo item = new PeopleInfo();
                    item.headUrl = object.getString("avatars");
                    item.name = object.getString("name");
                    mExecutorList.add(item);
                }
            }
            if (mExecutorList.size()==0){
                recyv_executor.setVisibility(View.GONE);
            }else{
                recyv_executor.setVisibility(View.VISIBLE);
                mExecutorAdapter.notifyDataSetChanged();
            }
            // The count shows the list size followed by "人". If the array was missing it still
            // shows the earlier size, because the list was not cleared.
            mExecutorCountTx.setText(mExecutorList.size() + "人");

            // The shared-people list is read from the "allShireId" key, spelled as the response
            // sends it.
            JSONArray shareArray = JSON.parseArray(dataObj.getString("allShireId"));
            if (shareArray != null){
                mShareList.clear();
                for(int i = 0; i < shareArray.size(); i++){
                    JSONObject object = shareArray.getJSONObject(i);
                    PeopleInfo item = new PeopleInfo();
                    item.headUrl = object.getString("avatars");
                    item.name = object.getString("name");
                    mShareList.add(item);
                }

            }
            if (mShareList.size()==0){
                recyv_people.setVisibility(View.GONE);
            }else{
                recyv_people.setVisibility(View.VISIBLE);
                mShareAdapter.notifyDataSetChanged();
            }
            mCopyPeopleTx.setText(mShareList.size() + "人");

            // Readers come from "allRead" and follow the same pattern, with the count in
            // mReadCountTx.
            JSONArray readArray = JSON.parseArray(dataObj.getString("allRead"));
            if (readArray != null){
                mReadList.clear();
                for(int i = 0; i < readArray.size(); i++){
                    JSONObject object = readArray.getJSONObject(i);
                    PeopleInfo item = new PeopleInfo();
                    item.headUrl = object.getString("avatars");
                    item.name = object.getString("name");
                    mReadList.add(item);
                }

            }
            if (mReadList.size()==0){
                recyv_readpeople.setVisibility(View.GONE);
            }else{
                recyv_readpeople.setVisibility(View.VISIBLE);
                mReadAdapter.notifyDataSetChanged();
            }
            mReadCountTx.setText(mReadList.size() + "人");

            // Each entry in "rows" becomes one comment, and its "childList" becomes that comment's
            // replyRows. If "rows" is missing, the earlier comments are kept.
            JSONArray array = JSON.parseArray(dataObj.getString("rows"));
            if (array != null) {
                mCommentList.clear();
                for (int i = 0; i < array.size(); i++) {
                    // Each element is turned into text and parsed again into a JSONObject; an
                    // element that parses to null is skipped, so the comment count can be lower
                    // than the array size.
                    JSONObject obJson = JSON.parseObject(array.get(i).toString());
                    if (obJson != null) {
                        FollowUpDeatilsItem item = new FollowUpDeatilsItem();
                        item.id = obJson.getIntValue("id");
                        item.isReply = obJson.getIntValue("isReply");
                        item.avatar = obJson.getString("avatars");
                        item.userName = obJson.getString("name");
                        item.createTime = obJson.getString("createTime");
                        item.remark = obJson.getString("content");
                        // Image lists are set to empty for comments and replies alike, since no
                        // image data is read from the response here.
                        item.imageRows = new ArrayList<>();

                        JSONArray replyArray = JSON.parseArray(obJson.getString("childList"));
                        item.replyRows = new ArrayList<>();
                        if (replyArray !=null){
                            for (int j = 0; j < replyArray.size(); j++) {
                                JSONObject replyobJson = JSON.parseObject(replyArray.get(j).toString());
                                if (replyobJson != null) {
                                    FollowUpDeatilsReplyItem replyitem = new FollowUpDeatilsReplyItem();
                                    replyitem.replyId = replyobJson.getIntValue("id");
                                    replyitem.userName = replyobJson.getString("name");
                                    // Keeps the name of the person being replied to next to the
                                    // reply's author, so the adapter can show who answered whom.
                                    replyitem.replyUserName = replyobJson.getString("replyUserName");
                                    replyitem.remark = replyobJson.getString("content");
                                    replyitem.imageRows = new ArrayList<>();
                                    item.replyRows.add(replyitem);
                                }
                            }
                        }
                        mCommentList.add(item);
                    }
                }
            }
            // The comment adapter is notified on every successful bind, even when "rows" was
            // missing; the other lists are notified only when they have items.
            mCommentAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus to match the register call in onCreate, then empties the five
        // lists shared with the horizontal strips.
        super.onDestroy();
        EventBus.getDefault().unregister(DailyDetailsActivity.this);
        imageList.clear();
        fileList.clear();
        mExecutorList.clear();
        mShareList.clear();
        mReadList.clear();
    }

    /**
     * 头像
     */
    class PeopleRecycylerAdapter extends RecyclerView.Adapter<PeopleRecycylerAdapter.ViewHolder>{

        /**
         * Keeps the caller's list by reference and makes no copy, so changes made by mBind appear
         * after notifyDataSetChanged.
         */
        private Activity mContext;
        private List<PeopleInfo> mList;

        public PeopleRecycylerAdapter(Activity context,List<PeopleInfo> list){
            mContext = context;
            mList = list;
        }
        @Override
        public PeopleRecycylerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Every row inflates the same avatar-and-name layout; viewType is not used.
            View view = inflater.inflate(R.layout.home_workplan_coordination_news_daily_details_people_item1, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PeopleRecycylerAdapter.ViewHolder holder, int position) {
            // Loads the avatar URL for this row, passing the default portrait drawable, the same
            // one the header avatar uses.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).headUrl,holder.imageView, R.drawable.userhead_portrait);
            holder.tvNickName.setText(mList.get(position).name);
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, so it shows zero items instead of throwing.
            return mList==null ? 0 : mList.size();
        }

        class  ViewHolder extends RecyclerView.ViewHolder{

            public ImageView imageView;
            public TextView tvNickName;

            public ViewHolder(View itemView) {
                super(itemView);
                // tv_nickName is looked up inside the row's view, so it finds the row's own name
                // label even though the page header uses the same id.
                imageView =(ImageView) itemView.findViewById(R.id.iv_daily_detail_people_pic);
                tvNickName =(TextView)itemView.findViewById(R.id.tv_nickName);
            }
        }
    }
}
