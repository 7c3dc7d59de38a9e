/*
 * Lets the user fill in a standard follow-up from a template. It loads the template rows for cspid
 * and typeid and shows them in AddFollowItemAdapter, then on the submit action uploads each row's
 * added pictures before posting the results. Uploads run one row at a time through onSuccess with
 * tag 20840, storing each returned path in that row and calling postPic for the next row; after
 * the last row, submit builds the mark string and posts it with tag 20872. The reply to that post
 * queues the pictures through UploadPicsUtils, broadcasts a refresh to
 * SinglePlanOrNodeDetailsActivity and closes the screen. followDetailInfoList is shared with the
 * adapter and is read back from it before each submit or picture result.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.AddFollowItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增标准跟进
 **/
public class AddFollowActivity extends BaseActivity {
    public final String TAG = "AddFollowActivity";
    /**
     * Read from the launching Intent, 0 when absent; together with typeid it goes into both the
     * template request and the submit URL.
     */
    private int cspid;
    private int typeid;
    private RecyclerView recyv;
    /**
     * Result of UploadPicsUtils.getIsWifi for the current submit: 1 starts the upload chain, 2
     * submits without uploading, and 0 is checked again when an upload reply arrives.
     */
    private int isUploadValue;

    private AddFollowItemAdapter addFollowAdapter;
    /**
     * One FollowDetailInfo per template row; this order is the order of the mark records and of
     * the upload chain, and postPicItem indexes into it.
     */
    private List<FollowDetailInfo> followDetailInfoList;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_add_flollows);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        cspid=getIntent().getIntExtra("cspid",0);
        typeid=getIntent().getIntExtra("typeid",0);
        initViews();
        // Tag 732 routes the template reply into onSuccess, which fills the list.
        _Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=gettrackingtemplatev1&cspid="+cspid+"&typeid="+typeid, 732, this);
        setLoadingDiaLog(true);


    }

    @Override
    protected String setTitleString() {
        return "新增跟进";
    }
    private void initViews(){
        setOperationContent("提交");
        recyv=findViewById(R.id.recyv);
        followDetailInfoList=new ArrayList<>();
        addFollowAdapter=new AddFollowItemAdapter(this,followDetailInfoList);
        MyLayouManager myLayouManager = new MyLayouManager(this,LinearLayoutManager.VERTICAL, false);
        recyv.setLayoutManager(myLayouManager);
        recyv.setAdapter(addFollowAdapter);

    }
    private class MyLayouManager extends LinearLayoutManager {

        public MyLayouManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically(){
            return false;
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        // Upload replies are handled before the JSON status check: the raw result string is taken
        // as the uploaded path of the row at postPicItem.
        if (tag==20840) {//图片上传
            // When the network check gave 0 and UploadPicsUtils now reports 2, no path is stored
            // and the form is submitted straight away.
            if (isUploadValue == 0 && UploadPicsUtils.getIsUploadValue() == 2) {
                setLoadingDiaLog(false);
                postPicItem = 0;
                submit();
                return;
            }
            Log.e(TAG, "onSuccess: "+result );
            FollowDetailInfo followDetailInfo=followDetailInfoList.get(postPicItem);
            followDetailInfo.stringsPath =result;
            followDetailInfoList.set(postPicItem,followDetailInfo);
            // Advancing the index and calling postPic again chains the uploads: with three rows
            // and postPicItem starting at 0, the replies fill rows 0, 1 and 2, and the third reply
            // resets the index and calls submit.
            postPicItem++;
            if (postPicItem < followDetailInfoList.size()) {
                postPic(postPicItem);
            } else {
                setLoadingDiaLog(false);
                postPicItem = 0;
                submit();
            }
            return;
        }
        setLoadingDiaLog(false);
        JSONObject obj = Utils.jsonIsTrue(result);
        // A non-200 status from either the template load or the submit shows the server message
        // and returns, so the activity stays open.
        if (obj.getIntValue("status") != 200) {
            DialogBox.alert(this, obj.getString("msg"));
            return;
        }
        if (tag == 732) {
            followDetailInfoList.clear();
            // Each row's template images go into both picList as URLs and addPics as PicsItems; an
            // empty isVR gives isPanorama 0, any other value gives 1.
            JSONArray rowArray = obj.getJSONObject("data").getJSONArray("rows");
            for (int i=0; i < rowArray.size(); i++){
                JSONObject data=rowArray.getJSONObject(i);
                JSONArray imgArray=data.getJSONArray("imageRows");
                ArrayList<String> picList = new ArrayList<>();
                for (int j=0; j < imgArray.size(); j++){
                    picList.add(Utils.getImageFileUrl(imgArray.getJSONObject(j).getString("path")));
                }
                FollowDetailInfo followDetailInfo=new FollowDetailInfo();
                for (int j=0; j < imgArray.size(); j++){
                    JSONObject dataImg=imgArray.getJSONObject(j);
                    PicsItems info = new PicsItems();
                    info.isPanorama = TextUtils.isEmpty(dataImg.getString("isVR")) ? 0 : 1;
                    info.panoramaStr = dataImg.getString("isVR");
                    info.shareTitle =dataImg.getString("title");
                    info.setImg_url(Utils.getImageFileUrl(dataImg.getString("path")));
                    info.setTitle(dataImg.getString("title"));
                    followDetailInfo.addPics.add(info);
                }

                followDetailInfo.id=data.getIntValue("id");
                followDetailInfo.remark=data.getString("remark");
                followDetailInfo.picList=picList;
                followDetailInfoList.add(followDetailInfo);
            }
            addFollowAdapter.notifyDataSetChanged();
        }else if (tag==20872){
            if (obj.getIntValue("status") == 200) {
                try {
                    JSONArray rowArray = obj.getJSONArray("rows");
                    // Reply rows are paired with list rows by index, and only when the counts
                    // match; each non-empty addPicList is handed to UploadPicsUtils.setImageTerm
                    // with that reply row's addUrl and name.
                    if(rowArray.size()==followDetailInfoList.size()) {
                        for (int i = 0; i < rowArray.size(); i++) {
                            JSONObject data = rowArray.getJSONObject(i);
                            ArrayList<String> pics = new ArrayList<>();
                            List<String> addPicList = followDetailInfoList.get(i).addPicList;
                            for (int j = 0; j < addPicList.size(); j++)
                                pics.add(addPicList.get(j));
                            if (pics.size() > 0)
                                UploadPicsUtils.setImageTerm(this,pics, data.getString("addUrl"), "标准跟进", data.getString("name"));
                        }
                    }
                }catch (Exception e){
                    // Errors here are only printed, so the toast, broadcast and finish below still
                    // run.
                    e.printStackTrace();
                }

            }
            ToastUtils.showShortToast(this,obj.getString("msg"));
            BRConstants.sendBroadcastActivity(this,new String[]{"SinglePlanOrNodeDetailsActivity"},true);
            finish();
        }
    }

    /**
     * Builds one record per row as id|checkStatus|explainStr|stringsPath|reality, joined with ^,
     * and posts it as the mark field with tag 20872. For rows with ids 5 and 6, status 1 and 0,
     * notes ok and bad, paths a and b, and reality empty and 3, the result is
     * 5|1|ok|a|0^6|0|bad|b|3.
     */
    private void submit(){
        String url="/mobilehandle/myproject/newconstructionschedule.ashx?action=addmarknewv1&cspid="+cspid+"&typeid="+typeid;
        Map<String,String> map=new HashMap<>();
        String markStr="";
        for (int i=0 ;i <followDetailInfoList.size();i++){
            FollowDetailInfo followDetailInfo=followDetailInfoList.get(i);
            // A checkStatus of -1 on any row aborts the whole submit with an alert before anything
            // is sent.
            if(followDetailInfo.checkStatus==-1)
            {
                DialogBox.alert(this,"请选择是否合格");
                return;
            }
            if(markStr.equals(""))
                markStr=followDetailInfo.id+"|"+followDetailInfo.checkStatus+"|"+followDetailInfo.explainStr+"|"+followDetailInfo.stringsPath+"|"+(followDetailInfo.reality.equals("")?0:followDetailInfo.reality);
            else
                markStr=markStr+"^"+followDetailInfo.id+"|"+followDetailInfo.checkStatus+"|"+followDetailInfo.explainStr+"|"+followDetailInfo.stringsPath+"|"+(followDetailInfo.reality.equals("")?0:followDetailInfo.reality);
        }
        Log.e(TAG, "onIntentClick: "+markStr );
        map.put("mark",markStr);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST(url,20872, map, this);
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The adapter's list is read back so that the edits made in the rows are what gets
        // uploaded and submitted.
        followDetailInfoList=addFollowAdapter.getList();
        setLoadingDiaLog(true);
        setLoadingContent("上传图片中");
        ArrayList<String> pics = new ArrayList<>();
        // The loop stops at the first row that has added pictures, so pics holds only that row's
        // paths and postPicItem becomes that row's index; pics is what getIsWifi is given.
        for (int i = 0; i <followDetailInfoList.size(); i++) {
            List<String> list = followDetailInfoList.get(i).addPicList;
            for (int j = 0; j < list.size(); j++) {
                pics.add(list.get(j));
            }
            if (pics.size() > 0){
                postPicItem=i;
                break;
            }

        }
        isUploadValue = UploadPicsUtils.getIsWifi(this,pics);
        if (isUploadValue == 1) {
            postPic(postPicItem);//有图片先上传图片

        } else if (isUploadValue == 2){
            setLoadingDiaLog(false);
            submit();
        }
    }
    private int postPicItem=0;
    /**
     * Uploads the added pictures of row i with tag 20840; the reply comes back through onSuccess.
     */
    private void postPic(int i) {
        ArrayList<String> pics = new ArrayList<>();

       if(followDetailInfoList.size()>0){
           List<String> list = followDetailInfoList.get(i).addPicList;
           for (int j = 0; j < list.size(); j++)
               pics.add(list.get(j));
       }
        _Volley().volleyUpload(pics, 20840, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is a picture pick for one row. That row is found through the adapter's current
        // position, and its added-picture list is replaced rather than appended to.
        if (resultCode == RESULT_OK) {//添加图片
            ArrayList<String> resultList = data.getStringArrayListExtra("selector_results");
            // The adapter's current position is the row whose picture picker was opened.
            int postition=addFollowAdapter.getCurrentPosition();
            followDetailInfoList=addFollowAdapter.getList();
            FollowDetailInfo followDetailInfo=followDetailInfoList.get(postition);
            followDetailInfo.addPicList=resultList;
            followDetailInfoList.set(postition,followDetailInfo);
            // The payload 100 lets the adapter update just that row.
            addFollowAdapter.notifyItemChanged(postition,100);

        }else  if(resultCode==5411)
        {
            // Result code 5411 carries one picture list per row, matched to rows by index, so
            // resultList needs at least as many entries as the list has rows.
            ArrayList<ArrayList<String>> resultList = (ArrayList<ArrayList<String>>) data.getSerializableExtra("selector_results");
            followDetailInfoList=addFollowAdapter.getList();
            for (int i=0;i<followDetailInfoList.size();i++){
                FollowDetailInfo followDetailInfo=followDetailInfoList.get(i);
                followDetailInfo.addPicList=resultList.get(i);
                followDetailInfoList.set(i,followDetailInfo);

            }
            addFollowAdapter.notifyDataSetChanged();

        }

    }
}
