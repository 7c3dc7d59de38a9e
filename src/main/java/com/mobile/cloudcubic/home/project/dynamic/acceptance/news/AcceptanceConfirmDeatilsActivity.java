/*
 * Shows the details of one confirmed construction acceptance, fetched from the server and redrawn
 * in full on each pull-down refresh. onCreate reads id, cspId and projectId from the intent, and
 * init wires up the views and sends the first GET request, tagged with code 357. onSuccess fills
 * the text views, the signature image and the photo grid, and builds a single ScoreEntity for the
 * list adapter. The click handlers read the pics list, the signature tag and clientPhone that the
 * latest successful response left behind, so they reflect whatever was loaded last.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AcceptanceConfirmAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.entity.ScoreEntity;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MyGridView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the request callback: getData passes this to volleyRequest_GET, and results come
 * back through onSuccess and onFailure.
 */
public class AcceptanceConfirmDeatilsActivity extends BaseActivity implements View.OnClickListener,  AdapterView.OnItemClickListener {

    private TextView acceptanceDateTx;//验收日期

    private TextView acceptanceNodeTx;//验收节点

    private ImageView mSignImg;//签名图片

    private View tv_phonecall;

    private TextView acceptanceResultTx;//验收结果

    private TextView callOwnerTx;//电话业主

    private TextView ownerNameTx;//业主名字

    private TextView ownerAttitudeTx;//业主态度

    private TextView acceptanceRemarkTx;//验收备注

    private TextView scoreTx;//评分

    private LinearLayout signLinear;//签名

    private MyGridView mGridView;

    private PullToRefreshScrollView mScrollView;

    private ListViewScroll mListView;

    private AcceptanceConfirmAdapter mAdapter;

    /**
     * Rebuilt from confirmImages on each successful response; onItemClick walks it in order, so a
     * grid position maps straight to an index here.
     */
    public ArrayList<PicsItems> pics = new ArrayList<>();

    /**
     * Set from each successful response and passed unchanged to the dialer; before the first
     * response it holds null.
     */
    private String clientPhone;

    /**
     * The same list object is handed to the adapter in init; each successful response clears it
     * and adds exactly one ScoreEntity.
     */
    private ArrayList<ScoreEntity> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0, and all three values go into the request query in getData.
        id = getIntent().getIntExtra("id",0);
        cspId = getIntent().getIntExtra("cspId",0);
        projectId = getIntent().getIntExtra("projectId",0);
        init();
    }

    private void init() {
        mListView = (ListViewScroll) findViewById(R.id.id_list_acceptance_project_child);
        mScrollView= (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        tv_phonecall = findViewById(R.id.tv_phonecall);
        callOwnerTx = (TextView) findViewById(R.id.call_owner_tx);
        tv_phonecall.setOnClickListener(this);
        callOwnerTx.setOnClickListener(this);
        ownerNameTx = (TextView) findViewById(R.id.owner_name_tx);
        acceptanceDateTx = (TextView) findViewById(R.id.acceptance_date_tx);
        acceptanceNodeTx = (TextView) findViewById(R.id.acceptance_node_tx);
        acceptanceResultTx = (TextView) findViewById(R.id.acceptance_result_tx);
        ownerAttitudeTx = (TextView) findViewById(R.id.owner_attitude_tx);
        acceptanceRemarkTx = (TextView) findViewById(R.id.acceptance_remark_tx);
        signLinear = (LinearLayout) findViewById(R.id.sign_linear);
        mSignImg= (ImageView) findViewById(R.id.sign_img);
        mSignImg.setOnClickListener(this);
        scoreTx = (TextView) findViewById(R.id.score_tx);
        mGridView = (MyGridView) findViewById(R.id.gridview_comment_message);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just closes its
        // indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mAdapter = new AcceptanceConfirmAdapter(this,datas);
        mListView.setEmptyText(AcceptanceConfirmDeatilsActivity.this);
        mListView.setAdapter(mAdapter);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The details are a single record with nothing to page, so pull-up ends the
                // refresh at once without a request.
                mScrollView.onRefreshComplete();
            }
        });
        // The first load starts here rather than waiting for a pull gesture.
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_acceptance_confirm_activity);
    }

    @Override
    protected String setTitleString() {
        return "确认详情";
    }

    @Override
    protected void onBackClick(View pressedView) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Written from the clientId field of each successful response.
     */
    private int clientId;
    private void getData() {
        setLoadingDiaLog(true);
        // For example, id=5, cspId=7 and projectId=9 give a query ending in
        // confirmdetail&id=5&cspId=7&projectId=9; the code 357 comes back as the code argument of
        // onSuccess, which is the only case its switch handles.
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=confirmdetail&id="+id+"&cspId="+cspId+"&projectId="+projectId,357,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String json, int code) {
        // The loading dialog and refresh indicator are closed before the status check, so a
        // rejected response still stops the spinner.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject object = Utils.jsonIsTrue(json);
        // Any status other than 200 shows the server's msg and returns before any view or list is
        // touched, so the previous content stays on screen.
        if (object.getIntValue("status") != 200) {
            DialogBox.alertFins(this, object.getString("msg"));
            return;
        }
        switch (code) {
            case 357:
                JSONObject jsonObject = JSON.parseObject(json);
                // The data field is read as text and parsed again, which works whether the server
                // sends it as an object or as JSON in a string.
                JSONObject object1 = JSON.parseObject(jsonObject.getString("data"));
                clientId = object1.getIntValue("clientId");
                clientPhone = object1.getString("clientPhone");
                acceptanceDateTx.setText(object1.getString("confirmDate"));
                acceptanceNodeTx.setText(object1.getString("cspName"));
                ownerNameTx.setText(object1.getString("clientName"));
                acceptanceResultTx.setText(object1.getString("stateStr"));
                ownerAttitudeTx.setText(object1.getString("confirmState"));
                acceptanceRemarkTx.setText(object1.getString("confirmRemark"));
                scoreTx.setText(object1.getString("evaluation"));
                // A missing or empty signature URL hides the whole signature block; otherwise the
                // URL is also kept as the view's tag so onClick can open it full screen.
                if (TextUtils.isEmpty(object1.getString("writestr"))){
                    signLinear.setVisibility(View.GONE);
                }else{
                    mSignImg.setTag(object1.getString("writestr"));
                    ImagerLoaderUtil.getInstance(this).displayMyImage(object1.getString("writestr"),mSignImg,R.drawable.transparent);
                    signLinear.setVisibility(View.VISIBLE);
                }
                // Cleared first so that a refresh replaces the photos instead of appending to
                // them.
                pics.clear();
                JSONArray array = JSON.parseArray(object1.getString("confirmImages"));
                if(array != null){
                    for (int i = 0;i<array.size();i++){
                        JSONObject obj = array.getJSONObject(i);
                        if (obj != null) {
                            PicsItems items = new PicsItems();
                            // Any non-empty isVR string sets isPanorama to 1, and a missing or
                            // empty one gives 0; the raw string is kept in panoramaStr as well.
                            items.isPanorama = TextUtils.isEmpty(obj.getString("isVR"))? 0:1;
                            items.panoramaStr = obj.getString("isVR");
                            items.shareTitle = obj.getString("title");
                            // The path is trimmed before Utils.getImageFileUrl builds the image
                            // address from it.
                            items.setImg_url(Utils.getImageFileUrl(obj.getString("path").trim()));
                            pics.add(items);
                        }
                    }
                }
                // The adapter and click listener are set again on every response, and the grid is
                // hidden when no photos came back.
                if (pics != null && pics.size() > 0) {
                    mGridView.setVisibility(View.VISIBLE);
                    mGridView.setAdapter(new ImgGridAdapter(this, pics,1));
                    mGridView.setOnItemClickListener(this);
                } else {
                    mGridView.setVisibility(View.GONE);
                }
                // The adapter shows a single entry, built from the score strings and the four
                // arrays below.
                datas.clear();
                ScoreEntity info = new ScoreEntity();
                info.constructionScoreStr = object1.getString("constructionScoreStr");
                info.serviceScoreStr = object1.getString("serviceScoreStr");
                info.evalRemark = object1.getString("evalRemark");

                // Each constructionImage entry becomes an ImagePath of its path and text; when the
                // array is absent nothing is added.
                JSONArray constructionServicesArr = JSON.parseArray(object1.getString("constructionImage"));
                if(constructionServicesArr != null) {
                    for (int i = 0; i < constructionServicesArr.size(); i++) {
                        // Each element is turned back into text and parsed again, and null results
                        // are skipped.
                        JSONObject constructionServicesObj = JSON.parseObject(constructionServicesArr.get(i).toString());
                        if (constructionServicesObj!=null) {
                            String src = constructionServicesObj.getString("path");
                            String name = constructionServicesObj.getString("text");
                            ImagePath bean = new ImagePath(src,name);
                            info.constructionServicesList.add(bean);
                        }
                    }
                }

                // Built the same way as the construction list, but from serviceScoreImage into
                // serviceAttitudeList.
                JSONArray serviceAttitudeArr = JSON.parseArray(object1.getString("serviceScoreImage"));
                if(serviceAttitudeArr != null) {
                    for (int i = 0; i < serviceAttitudeArr.size(); i++) {
                        JSONObject serviceAttitudeObj = JSON.parseObject(serviceAttitudeArr.get(i).toString());
                        if (serviceAttitudeObj!=null) {
                            String src = serviceAttitudeObj.getString("path");
                            String name = serviceAttitudeObj.getString("text");
                            ImagePath bean = new ImagePath(src,name);
                            info.serviceAttitudeList.add(bean);
                        }
                    }
                }

                JSONArray laberRowsArr = JSON.parseArray(object1.getString("laberRows"));
                if(laberRowsArr != null) {
                    for (int i = 0; i < laberRowsArr.size(); i++) {
                        JSONObject laberRowsObj = JSON.parseObject(laberRowsArr.get(i).toString());
                        if (laberRowsObj!=null) {
                            // Labels carry no image, so each ImagePath gets an empty path and the
                            // label as its name.
                            ImagePath bean = new ImagePath("",laberRowsObj.getString("label"));
                            info.laberRows.add(bean);
                        }
                    }
                }

                // Parsed like confirmImages but stored in info.evalImages, so these photos never
                // join pics and are not reachable through onItemClick.
                JSONArray scoreImgArr = JSON.parseArray(object1.getString("evalImages"));
                if(scoreImgArr != null){
                    for (int i = 0;i<scoreImgArr.size();i++){
                        JSONObject obj = scoreImgArr.getJSONObject(i);
                        if (obj != null) {
                            PicsItems items = new PicsItems();
                            items.isPanorama = TextUtils.isEmpty(obj.getString("isVR"))? 0:1;
                            items.panoramaStr = obj.getString("isVR");
                            items.shareTitle = obj.getString("title");
                            items.setImg_url(Utils.getImageFileUrl(obj.getString("path").trim()));
                            info.evalImages.add(items);
                        }
                    }
                }
                datas.add(info);
                // Needed because datas was changed in place; the adapter holds the same list
                // object.
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Closes the dialog and refresh indicator and hands the failure to Config.setRequestFailure;
     * the views keep what the last success put there.
     */
    @Override
    public void onFailure(Object json, int code) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, json);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts every photo in pics, in order, so the clicked position selects the matching
        // file in the list passed to the file loader.
        List<FileProjectDynamic> files = new ArrayList<FileProjectDynamic>();
        for (int i = 0; i < pics.size(); i++) {
            FileProjectDynamic file = new FileProjectDynamic();
            file.url = pics.get(i).getImg_url();
            file.fileName = pics.get(i).getTitle();
            files.add(file);
        }
        FileLoaderUtil.getInstance(this).mFindFile(files, position, "详情预览");
    }

    private int id;
    private int cspId;//验收节点ID
    private int projectId;//项目ID

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.call_owner_tx:
            // Both phone views take the same path, passing the client phone from the last response
            // and the projectId from the intent.
            case R.id.tv_phonecall://打电话
                DialPhoneConstants.getInstance().setDial(AcceptanceConfirmDeatilsActivity.this,clientPhone,this, projectId);
                break;
            case R.id.sign_img:
                // Wraps the signature URL kept in the tag into a one-item list, so position 0 in
                // the bundle points at it.
                ArrayList<PicsItems> img_resource = new ArrayList<PicsItems>();
                PicsItems items = new PicsItems();
                // The tag is set only when a signature URL arrived; with no URL the block is
                // hidden and the image can't be tapped.
                items.setImg_url((String) mSignImg.getTag());
                img_resource.add(items);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putString("title", "查看签名");
                intent.putExtra("data", bundle);
                intent.putExtra("img_data", img_resource);
                intent.setClass(this, PhotoViewActivity.class);
                startActivity(intent);
                break;

        }
    }

}
