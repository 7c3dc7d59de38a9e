/*
 * Shows one follow-up record and its replies for a project. onCreate reads the "id" and
 * "projectid" extras, builds two adapters over lists kept for the activity's lifetime, and sends a
 * GET with request tag 732; pulling down resends the same request. onSuccess treats the first
 * returned row as the follow-up itself, filling the header views, the picture grid and replyId,
 * and treats each later row as a reply. The reply button opens AddNewLogActivity with projectId
 * and the current replyId.
 */
package com.mobile.cloudcubic.home.customer.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.AddNewLogActivity;
import com.mobile.cloudcubic.home.customer.news.adapter.CommentInfoAdapter;
import com.mobile.cloudcubic.home.customer.news.adapter.PicItemDecoration;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.customer.news.entity.ReplyRows;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：跟进详情回复
 *
 */
public class FollowDetailInfoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2{

    private final String TAG = "FollowDetailInfoActivity";
    /**
     * Follow-up id from the "id" extra; 0 when the extra is absent, and it is still sent as is.
     */
    private int id;
    private int projectId;
    /**跟进id，用于下次对回复人进行回复**/
    private int replyId = 0;
    /**跟进图片**/
    private List<String> urls;
    private TextView nameTv,timeTv,commemtTv,nextTime;
    private CircleImageView headIV;
    private RecyclerView recyvPicture;
    private PictureAdapter pictureAdapter;
    private ListViewScroll commentLv;
    private CommentInfoAdapter commentInfoAdapter;
    private ImageView replyIv;
    private PullToRefreshScrollView pullScrollView;//跟进信息
    private List<ReplyRows> commentContents;

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_customer_follow_detail);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id",0);
        projectId = getIntent().getIntExtra("projectid",0);
        // The adapters are given these same list objects, so onSuccess clears and refills them in
        // place; assigning new lists would leave the views bound to the old ones.
        urls = new ArrayList<String>();
        commentContents = new ArrayList<ReplyRows>();
        pictureAdapter = new PictureAdapter(this, urls,true);
        commentInfoAdapter = new CommentInfoAdapter(this, commentContents);
        initViews();
        // The loading dialog opened here is closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=trackingdetail&"
                + "id=" + id + "&projectid=" + projectId,732, this);
    }

    @Override
    protected String setTitleString() {
        return "跟进详情";
    }

    private void initViews(){
        nameTv = findViewById(R.id.tv_name);
        timeTv = findViewById(R.id.tv_time);
        commemtTv = findViewById(R.id.tv_content);
        nextTime = findViewById(R.id.tv_next_date);
        headIV = findViewById(R.id.iv_head);
        replyIv = findViewById(R.id.iv_reply);
        commentLv = findViewById(R.id.commtent_lv);
        recyvPicture = findViewById(R.id.recyv_picture);
        pullScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH also allows pulling up, but only a pull-down triggers a reload.
        ScrollConstants.setScrollInit(pullScrollView, PullToRefreshBase.Mode.BOTH, false);
        pullScrollView.setOnRefreshListener(this);
        pullScrollView.scrollTo(0, 0);
        commentLv.setAdapter(commentInfoAdapter);
        // The follow-up pictures are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyvPicture.setLayoutManager(gridLayoutManager);
        recyvPicture.addItemDecoration(new PicItemDecoration(0));
        recyvPicture.setAdapter(pictureAdapter);

        // replyId is read when the button is clicked, so a click before the first successful load
        // sends 0.
        replyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(FollowDetailInfoActivity.this, AddNewLogActivity.class);
                // All three values go into one Bundle placed under the "data" extra, not into
                // separate intent extras.
                bundle.putInt("id",projectId);
                bundle.putInt("replyId",replyId);
                bundle.putInt("num",2);
                intent.putExtra("data",bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSuccess(String result, int totag) {
        setLoadingDiaLog(false);
        pullScrollView.onRefreshComplete();
        JSONObject resultJson = Utils.jsonIsTrue(result);
        // Only a status of 200 replaces the content; any other status leaves the lists as they
        // were.
        if (resultJson.getIntValue("status") == 200){
            // Both lists are emptied before refilling, so a refresh does not append duplicates of
            // rows already shown.
            urls.clear();
            commentContents.clear();
            JSONObject data = resultJson.getJSONObject("data");
            JSONArray rows = data.getJSONArray("rows");
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // Row 0 is the follow-up itself and goes to the header views; rows 1 and up become
                // replies.
                if (i == 0){
                    nameTv.setText(row.getString("userName"));
                    timeTv.setText(row.getString("createTime"));
                    commemtTv.setText(row.getString("remark"));
                    // Set from the first row, so a new reply answers the follow-up itself.
                    replyId = row.getIntValue("id");
                    ImagerLoaderUtil.getInstance(FollowDetailInfoActivity.this)
                            .displayMyImage(row.getString("avatars"), headIV, R.drawable.userhead_portrait);
                    // An empty trackingTime hides the next-date line. Nothing here makes it
                    // visible again, so it stays hidden on later refreshes even if a date arrives.
                    if (row.getString("trackingTime").equals("")) {
                        nextTime.setVisibility(View.GONE);
                    } else {
                        nextTime.setText(row.getString("trackingTime"));
                    }

                    //跟进图片
                    JSONArray trackingLogRows = row.getJSONArray("trackingLogImageRows");
                    // Each image path is appended to urls, the list the picture grid displays.
                    for (int j = 0; j < trackingLogRows.size(); j++) {
                        JSONObject trackingLogRowsX = trackingLogRows.getJSONObject(j);
                        urls.add(trackingLogRowsX.getString("path"));
                    }

                }else {
                    ReplyRows replyRows = new ReplyRows();
                    replyRows.replyHead = row.getString("avatars");
                    replyRows.replyTime = row.getString("createTime");
                    replyRows.userName = row.getString("userName");
                    replyRows.replyUserName = row.getString("replyUserName");
                    replyRows.remark = row.getString("remark");
                    // The reply's id field holds the project id; the row's own id goes to replyId.
                    replyRows.id = projectId;
                    replyRows.replyId = row.getIntValue("id");
                    JSONArray replyRowImages = row.getJSONArray("trackingLogImageRows");
                    for (int k = 0; k < replyRowImages.size(); k++) {
                        JSONObject rowImage = replyRowImages.getJSONObject(k);
                        replyRows.picList.add(rowImage.getString("path"));
                    }
                    commentContents.add(replyRows);
                }
                // Both adapters are notified inside the loop, once per row; with 4 rows that is 4
                // refreshes each. With an empty rows array the lists are cleared but no notify
                // call runs.
                pictureAdapter.notifyDataSetChanged();
                commentInfoAdapter.notifyDataSetChanged();
            }
        }else {
            // The server's msg is shown in a dialog and the displayed content is kept.
            DialogBox.alert(this, resultJson.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object msg, int totag) {
        // Closes the loading dialog and pull indicator; the lists keep whatever was shown before.
        setLoadingDiaLog(false);
        pullScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Same request and tag as in onCreate, so onSuccess handles both paths alike.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=trackingdetail&"
                + "id=" + id + "&projectid=" + projectId,732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up has nothing to load; ending the gesture at once stops the indicator from
        // spinning.
        pullScrollView.onRefreshComplete();
    }
}
