/*
 * Shows the notices already sent for a project order, loaded by a POST to
 * /api/ProjectOrder/NoticeDetailList with projectId, orderId and type from the launching intent
 * plus a supplierId filter. onCreate wires pull-to-refresh and the list, then calls getData;
 * onSuccess with tag 355 keeps the raw response in result and passes its data object to Bind,
 * which rebuilds mList and switches between the list and the empty image. The operation button
 * opens NewNoticeScreenActivity with that stored response, and a return with result code 5459 sets
 * the supplier filter and reloads.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.NewFindNoticeAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.FindNotice;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;

/**
 *      通知查询
 */

public class NewFindNoticeActivity extends BaseActivity {

    private PullToRefreshScrollView mScrollView;
    private RecyclerView mRecyclerView;
    private ArrayList<FindNotice> mList = new ArrayList<>();
    private NewFindNoticeAdapter mAdapter = null;
    private ImageView nocontent_img;

    private int projectId, orderId, type;
    /**
     * Starts empty, so the first load sends no supplier filter; replaced by the "screenType" extra
     * returned from the filter screen.
     */
    private String supplierId = "";
    /**
     * Raw JSON of the last response whose status was 200; the filter screen reads
     * filterSupplierList out of it, so before any successful load it receives an empty string and
     * shows nothing.
     */
    private String result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        setOperationImage(R.mipmap.icon_all_screen);
        setTitleContent(getIntent().getStringExtra("title"));
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        type = getIntent().getIntExtra("type", 0);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Pull-up is enabled as well, but there is no paging, so its handler below only stops the
        // refresh indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyv);
        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);
        mAdapter = new NewFindNoticeAdapter(this,mList);
        // Turning off the RecyclerView's own vertical scrolling lets it lay out every item inside
        // the ScrollView, so the outer PullToRefreshScrollView does all scrolling and pull
        // gestures.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        getData();

    }

    private void getData(){
        setLoadingDiaLog(true);
        // Tag 355 is the value onSuccess checks to recognise this response; each call reloads the
        // whole list with the current supplierId.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectOrder/NoticeDetailList", 355, mapParameter(
                put("projectId", projectId), put("orderId", orderId), put("type", type), put("supplierId", supplierId)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_fragment_purchaseorder_notice_find_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this, NewNoticeScreenActivity.class);
        intent.putExtra("result", result);
        // Request code 291 is matched in onActivityResult together with result code 5459.
        startActivityForResult(intent, 291);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    public void onSuccess(String result,int tag) {
        setLoadingDiaLog(false);
        // The refresh indicator is ended on every response, success or failure, so a pull never
        // stays spinning.
        mScrollView.onRefreshComplete();
        if(tag == 355){
            JSONObject jo = Utils.jsonIsTrue(result);
            if(jo.getIntValue("status") == 200){
                // Stored only for status 200, so the filter screen always gets the last good
                // response even after a failed reload.
                this.result = result;
                Bind(JSON.parseObject(jo.getString("data")));
            }else{
                // A non-200 status shows the server's msg through DialogBox.alertFins and leaves
                // the current list as it was.
                DialogBox.alertFins(NewFindNoticeActivity.this,jo.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result,int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(NewFindNoticeActivity.this, result);
    }

    public void Bind(JSONObject jo){
        // A missing data object returns before clearing, so the previous list and its visibility
        // stay unchanged.
        if(jo == null) return;
        JSONArray ja = JSON.parseArray(jo.getString("list"));
        // Cleared before parsing so each load replaces the list; if "list" is absent, ja is null
        // and the list ends empty, which shows the empty image below.
        mList.clear();
        if(ja != null){
            for(int i=0;i<ja.size();i++){
                JSONObject itemJo = ja.getJSONObject(i);
                // Null entries in the array are skipped, so mList can hold fewer items than the
                // array.
                if(itemJo != null){
                    FindNotice item = new FindNotice();
                    item.id = itemJo.getIntValue("id");
                    item.supplierName = itemJo.getString("supplierName");
                    // The server's "date" field fills startDataTime.
                    item.startDataTime = itemJo.getString("date");
                    item.remark = itemJo.getString("noticeRemark");

                    // Attachment paths of the notice go to imageRows and those of the reply
                    // (resultFileRows) to readImageRows, each path wrapped in its own PicsItems.
                    JSONArray fileJa = JSON.parseArray(itemJo.getString("noticeFileRows"));
                    if(fileJa != null){
                        for(int j=0;j<fileJa.size();j++){
                            JSONObject fileJo = fileJa.getJSONObject(j);
                            PicsItems img = new PicsItems();
                            img.setImg_url(fileJo.getString("path"));
                            item.imageRows.add(img);
                        }
                    }

                    item.result = itemJo.getString("resultRemark");
                    JSONArray readFileJa = JSON.parseArray(itemJo.getString("resultFileRows"));

                    if(readFileJa != null){
                        for(int k=0;k<readFileJa.size();k++){
                            JSONObject readJo = readFileJa.getJSONObject(k);
                            PicsItems readImg = new PicsItems();
                            readImg.setImg_url(readJo.getString("path"));
                            item.readImageRows.add(readImg);
                        }
                    }
                    mList.add(item);
                }
            }
        }
        mAdapter.notifyDataSetChanged();

        // For example, a response with an empty "list" array gives size 0, which hides the
        // RecyclerView and shows nocontent_img.
        if(mList.size() == 0){
            mRecyclerView.setVisibility(View.GONE);
            nocontent_img.setVisibility(View.VISIBLE);
        }else{
            mRecyclerView.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the filter screen by back sets no 5459 result, so the filter and list stay as
        // they were.
        if(requestCode == 291 && resultCode == 5459){
            supplierId = data.getStringExtra("screenType");
            getData();
        }
    }
}
