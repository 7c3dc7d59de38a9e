/*
 * Shows the recorded follow-up results for a cspid and num as groups in FollowResultAdapter, each
 * group holding its checked items. onCreate and a pull-down both send the same GET with tag 732.
 * onSuccess clears followDetailInfoList and rebuilds it from the reply's rows, then notifies the
 * adapter. Each group becomes a FollowDetails whose children are FollowDetailInfo entries carrying
 * the result, notes, actual value, template and added pictures, and custom label fields as Process
 * entries. Pull-up only ends the refresh, and the submit action and the click handler do nothing.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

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
import com.mobile.cloudcubic.home.coordination.process.utils.MoneyUtil;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.FollowResultAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetails;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScrollH;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟进填报-跟进结果
 **/
public class FollowResultActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    public final String TAG = "FollowResultActivity";
    private int cspid;
    /**
     * Read from the Intent with a default of 1 and sent with cspid on every load.
     */
    private int num;
    private ListViewScrollH followLv;
    private PullToRefreshScrollView scrollView;
    /**
     * Shared with FollowResultAdapter; onSuccess clears and refills this same list, so the adapter
     * keeps seeing it.
     */
    private List<FollowDetails> followDetailInfoList;
    private FollowResultAdapter followResultAdapter;
    private RecyclerView recyv;
    private LinearLayout standardLine;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_flollows_results);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        cspid = getIntent().getIntExtra("cspid", 0);
        num = getIntent().getIntExtra("num", 1);
        followDetailInfoList = new ArrayList<>();
        initViews();
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=marklistbytemplatedetailv2&cspid=" + cspid + "&num=" + num, 732, this);
    }

    @Override
    protected String setTitleString() {
        return "跟进结果";
    }

    private void initViews() {
        standardLine=findViewById(R.id.line_standard);
       // The standard section stays hidden on this screen.
       standardLine.setVisibility(View.GONE);
        scrollView = findViewById(R.id.pullScrollview);
        // Mode BOTH enables both pull directions, though only pull-down reloads.
        ScrollConstants.setScrollInit(scrollView, PullToRefreshBase.Mode.BOTH, false);
        scrollView.setOnRefreshListener(this);
        recyv=findViewById(R.id.recyv);
        followResultAdapter = new FollowResultAdapter(this, followDetailInfoList);
        MyLayouManager myLayouManager = new MyLayouManager(this, LinearLayoutManager.VERTICAL, false);
        recyv.setLayoutManager(myLayouManager);
        recyv.setAdapter(followResultAdapter);
    }

    private class MyLayouManager extends LinearLayoutManager {

        public MyLayouManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The refresh indicator is stopped for every reply, whether it came from onCreate or a
        // pull-down.
        scrollView.onRefreshComplete();
        Log.e(TAG, "onSuccess: " + result);
        setLoadingDiaLog(false);
        JSONObject obj = Utils.jsonIsTrue(result);
        // On a non-200 status the list is left as it was and only the message is shown.
        if (obj.getIntValue("status") != 200) {
            DialogBox.alert(this, obj.getString("msg"));
            return;
        }
        if (tag == 732) {
            followDetailInfoList.clear();
            JSONArray rowArray = obj.getJSONObject("data").getJSONArray("rows");
            // The rows, chilRows, image arrays and label rows each sit behind a null check, so a
            // group or item with no such data is still added, just empty.
            if (rowArray != null) {
                for (int i = 0; i < rowArray.size(); i++) {
                    JSONObject data = rowArray.getJSONObject(i);
                    FollowDetails followDetails = new FollowDetails();
                    followDetails.id = data.getIntValue("id");
                    followDetails.title = data.getString("title");
                    // Only the first group starts expanded.
                    if (i == 0)
                        followDetails.isExpanded = true;
                    followDetails.followDetailInfoList = new ArrayList<>();
                    JSONArray chilArray = data.getJSONArray("chilRows");
                    if (chilArray != null) {
                        for (int j = 0; j < chilArray.size(); j++) {
                            JSONObject chilData = chilArray.getJSONObject(j);
                            FollowDetailInfo followDetailInfo = new FollowDetailInfo();
                            // Server fields map to different names here: result to checkStatus,
                            // templateRemark to remark, remark to explainStr and actureValue to
                            // reality.
                            followDetailInfo.checkStatus = chilData.getIntValue("result");
                            followDetailInfo.remark = chilData.getString("templateRemark");
                            followDetailInfo.explainStr = chilData.getString("remark");
                            followDetailInfo.reality = chilData.getString("actureValue");

                            // Template images go into pics and picList, and added images into
                            // addPics and addPicList; each pair lists the same paths in the same
                            // order, once as PicsItems and once as URL strings.
                            JSONArray imgArray = chilData.getJSONArray("templateImageRows");
                            if (imgArray != null) {
                                for (int k = 0; k < imgArray.size(); k++) {
                                    JSONObject dataImg = imgArray.getJSONObject(k);
                                    PicsItems info = new PicsItems();
                                    // isPanorama is 1 for any non-empty isVR and 0 otherwise, with
                                    // the raw isVR text kept in panoramaStr.
                                    info.isPanorama = TextUtils.isEmpty(dataImg.getString("isVR")) ? 0 : 1;
                                    info.panoramaStr = dataImg.getString("isVR");
                                    info.shareTitle = dataImg.getString("title");
                                    info.setImg_url(Utils.getImageFileUrl(dataImg.getString("path")));
                                    info.setTitle(dataImg.getString("title"));
                                    followDetailInfo.pics.add(info);
                                }
                                for (int k = 0; k < imgArray.size(); k++) {
                                    followDetailInfo.picList.add(Utils.getImageFileUrl(imgArray.getJSONObject(k).getString("path")));
                                }
                            }

                            JSONArray addImgArray = chilData.getJSONArray("imageRows");
                            if (addImgArray != null) {

                                for (int k = 0; k < addImgArray.size(); k++) {
                                    JSONObject dataImg = addImgArray.getJSONObject(k);
                                    PicsItems info = new PicsItems();
                                    info.isPanorama = TextUtils.isEmpty(dataImg.getString("isVR")) ? 0 : 1;
                                    info.panoramaStr = dataImg.getString("isVR");
                                    info.shareTitle = dataImg.getString("title");
                                    info.setImg_url(Utils.getImageFileUrl(dataImg.getString("path")));
                                    info.setTitle(dataImg.getString("title"));
                                    followDetailInfo.addPics.add(info);
                                }
                                for (int k = 0; k < addImgArray.size(); k++) {
                                    followDetailInfo.addPicList.add(Utils.getImageFileUrl(addImgArray.getJSONObject(k).getString("path")));
                                }
                            }
                            followDetailInfo.mProcess = new ArrayList<>();

                            // The label rows are read as a string and then parsed, so the list is
                            // built from whatever JSON text the field holds.
                            JSONArray detailArray = JSON.parseArray(chilData.getString("customLableDataRows"));
                            if (detailArray != null) {
                                for (int k = 0; k < detailArray.size(); k++) {
                                    JSONObject object = JSON.parseObject(detailArray.get(k).toString());
                                    com.mobile.cloudcubic.home.coordination.process.entity.Process data1 = new com.mobile.cloudcubic.home.coordination.process.entity.Process();
                                    data1.id = object.getIntValue("id");
                                    data1.name = object.getString("name");
                                    // type is set to 0 for every entry whatever the server sends,
                                    // and choiseId is left empty; the server type is only checked
                                    // for 9 below.
                                    data1.type = 0;
                                    data1.typeStr = object.getString("typeStr");

                                    data1.choiseId = "";
                                    // For type 9, a non-empty value gets its Chinese amount
                                    // appended, so 100 becomes 100 followed by the
                                    // MoneyUtil.toChinese text in brackets; an empty value, or an
                                    // exception from the conversion, keeps the raw value.
                                    if (object.getIntValue("type") == 9) {
                                        try {
                                            if (TextUtils.isEmpty(object.getString("value"))) {
                                                data1.contentStr = object.getString("value");
                                            } else {
                                                data1.contentStr = object.getString("value") + "(" + MoneyUtil.toChinese(object.getString("value")) + ")";
                                            }
                                        }catch (Exception e){
                                            data1.contentStr = object.getString("value");
                                        }
                                    } else {
                                        data1.contentStr = object.getString("value");
                                    }
                                    // Worked example: controlId 10 at k 2 gives 12, and labelId 5
                                    // at k 2 gives 5 + 2 + 30032 = 30039.
                                    data1.controlId = object.getIntValue("controlId") + k;//加偏移量避免id重复
                                    data1.labelId = object.getIntValue("labelId") + k + 30032;

                                    ArrayList<com.mobile.cloudcubic.home.coordination.process.entity.Process.Children> child = new ArrayList<>();
                                    // Each label's chilRows become Process.Children with chilId
                                    // and chilName; no chilRows gives an empty list rather than
                                    // null.
                                    JSONArray childArray = JSON.parseArray(object.getString("chilRows"));
                                    if (childArray != null) {
                                        for (int l = 0; l < childArray.size(); l++) {
                                            JSONObject object1 = JSON.parseObject(childArray.get(l).toString());
                                            com.mobile.cloudcubic.home.coordination.process.entity.Process.Children chile = new com.mobile.cloudcubic.home.coordination.process.entity.Process.Children();
                                            chile.chilId = object1.getIntValue("chilId");
                                            chile.chilName = object1.getString("chilName");
                                            child.add(chile);
                                        }
                                    }
                                    data1.children = child;
                                    followDetailInfo.mProcess.add(data1);
                                }
                            }
                            // The item joins its group only after its pictures and labels are all
                            // filled in.
                            followDetails.followDetailInfoList.add(followDetailInfo);
                        }
                    }
                    followDetailInfoList.add(followDetails);
                }
            }
            // One notify after the full rebuild redraws every group.
            followResultAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onFailure(Object error, int tag) {
        // Failures only stop the loading dialog and the refresh indicator; the previous list stays
        // on screen and no message is shown.
        setLoadingDiaLog(false);
        scrollView.onRefreshComplete();
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // Same request and tag as onCreate, so the reply replaces the whole list.
        _Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=marklistbytemplatedetailv2&cspid=" + cspid + "&num=" + num, 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up loads nothing and just ends the refresh gesture.
        scrollView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {

    }


}
