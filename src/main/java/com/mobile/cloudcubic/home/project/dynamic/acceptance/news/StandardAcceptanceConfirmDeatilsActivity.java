/*
 * Shows the detail screen of an owner-confirmed standard acceptance. It reads id, cspId and
 * projectId from the launching Intent, sends one GET request tagged 357, and fills the header
 * texts, the signature image, a node label list, a confirm-image grid and one score entry from the
 * JSON reply. Pull-down refresh sends the same request again; pull-up only ends the refresh. The
 * lists mList, pics and datas belong to the activity and are shared with their adapters by
 * reference, so onSuccess clears and refills them in place and then notifies the adapters. Taps on
 * the phone views, the signature image or a grid item open the dial helper, a photo viewer or a
 * file preview.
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
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AcceptanceStandardAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;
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

/**业主确认标准验收详情*/
public class StandardAcceptanceConfirmDeatilsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * Shows the score entries in datas through mAdapter. mListStandardView below shows the node
     * labels in mList through adapter.
     */
    private ListViewScroll mListView;
    private ListViewScroll mListStandardView;
    private PullToRefreshScrollView mScrollView;
    private TextView callOwnerTx;
    private TextView ownerNameTx,acceptanceDateTx,acceptanceConfirmTx,acceptanceResultTx,ownerAttitudeTx,
            acceptanceRemarkTx,scoreTx,acceptanceNodeTx;
    private LinearLayout signLinear;
    private ImageView mSignImg;
    private AcceptanceStandardAdapter adapter;
    /**
     * Read from Intent extras in onCreate, each defaulting to 0 when absent. All three go into the
     * query string of getData, and projectId is also handed to the dial helper.
     */
    private int id,cspId, projectId;
    private View tv_phonecall;
    private int clientId;
    /**
     * Stays null until the first successful reply sets it. A tap on a phone view before then
     * passes null to the dial helper.
     */
    private String clientPhone;
    private MyGridView mGridView;
    /**
     * Holds the confirm images shown in mGridView. onItemClick walks this same list, so a grid
     * position indexes the matching entry here.
     */
    public ArrayList<PicsItems> pics = new ArrayList<>();
    /**
     * Refilled on each successful reply with exactly one ScoreEntity, which becomes the single row
     * of mListView.
     */
    private ArrayList<ScoreEntity> datas = new ArrayList<>();
    private AcceptanceConfirmAdapter mAdapter;
    /**
     * Node labels parsed from "rows". The same instance is handed to AcceptanceStandardAdapter, so
     * it must be cleared and refilled rather than replaced.
     */
    private List<AcceptanceSuccessEntity> mList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing extra yields 0, which is still sent to the server as-is.
        id=getIntent().getIntExtra("id",0);
        cspId=getIntent().getIntExtra("cspId",0);
        projectId=getIntent().getIntExtra("projectId",0);
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_acceptance_standardconfirm_activity);
    }

    private void init(){
        mListView=(ListViewScroll)findViewById(R.id.id_list_acceptance_project_child);
        mListStandardView=(ListViewScroll)findViewById(R.id.id_list_acceptance_standard_child);
        mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
        tv_phonecall=findViewById(R.id.tv_phonecall);
        callOwnerTx=(TextView)findViewById(R.id.call_owner_tx);
        tv_phonecall.setOnClickListener(this);
        callOwnerTx.setOnClickListener(this);
        ownerNameTx=(TextView)findViewById(R.id.owner_name_tx);
        acceptanceDateTx=(TextView)findViewById(R.id.acceptance_date_tx);
        acceptanceNodeTx=(TextView)findViewById(R.id.acceptance_node_tx);
        acceptanceConfirmTx=(TextView)findViewById(R.id.acceptance_confirm_tx);
        acceptanceResultTx=(TextView)findViewById(R.id.acceptance_result_tx);
        ownerAttitudeTx=(TextView)findViewById(R.id.owner_attitude_tx);
        acceptanceRemarkTx=(TextView)findViewById(R.id.acceptance_remark_tx);
        signLinear=(LinearLayout)findViewById(R.id.sign_linear);
        mSignImg=(ImageView) findViewById(R.id.sign_img);
        mSignImg.setOnClickListener(this);
        scoreTx=(TextView)findViewById(R.id.score_tx);
        mGridView=(MyGridView)findViewById(R.id.gridview_comment_message);

        //节点列表
        adapter=new AcceptanceStandardAdapter(this,mList);
        // The adapter starts over the empty mList and only shows rows after onSuccess fills the
        // list and calls notifyDataSetChanged.
        mListStandardView.setAdapter(adapter);

        // Mode.BOTH enables pulling in both directions, but only pull-down reloads. The pull-up
        // handler just closes the indicator.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mAdapter=new AcceptanceConfirmAdapter(this,datas);
        mListView.setEmptyText(this);
        mListView.setAdapter(mAdapter);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Ends the pull-up gesture right away because there is no further page to load.
                mScrollView.onRefreshComplete();
            }
        });
        // First load, started as soon as the views are wired.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Both phone views fall through to the same dial call, so either one opens the dialog
            // for clientPhone.
            case R.id.tv_phonecall://拨号弹窗
            case R.id.call_owner_tx://拨号弹窗
                DialPhoneConstants.getInstance().setDial(this,clientPhone,this,projectId);
                break;
            case R.id.sign_img://签名
                //签名照片
                ArrayList<PicsItems> pics=new ArrayList<>();
                PicsItems items=new PicsItems();
                // The tag is the raw "writestr" value stored in onSuccess. Before a reply that has
                // a signature, the tag is null.
                items.setImg_url((String)mSignImg.getTag());
                pics.add(items);

                Intent i = new Intent();
                Bundle b=new Bundle();
                // Position 0 opens the only item in the one-element list.
                b.putInt("position",0);
                b.putString("title","查看签名");
                i.putExtra("data",b);
                i.putExtra("img_data",pics);
                i.setClass(StandardAcceptanceConfirmDeatilsActivity.this, PhotoViewActivity.class);
                startActivity(i);
                break;
        }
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
        return "业主确认标准验收详情";
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Tag 357 is the value onSuccess checks before parsing. Passing this activity makes
        // onSuccess or onFailure below receive the result.
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?"
                        +"action=attanceyhConfirmDetail&id="+id+"&cspId="+cspId+"&projectId="+projectId,
                357,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // The loading dialog and the pull indicator are closed before any parsing, so both are
        // dismissed whatever the reply holds.
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(result);
        // Any status other than 200 skips all view updates and shows the server's msg instead.
        if (json.getIntValue("status") == 200) {
            if (tag==357){
                // The raw result is parsed again and its "data" field, read as a string, is parsed
                // into the object that every field below comes from.
                JSONObject jsonObject1 = JSON.parseObject(JSON.parseObject(result).getString("data"));
                clientId=jsonObject1.getIntValue("clientId");
                clientPhone=jsonObject1.getString("clientPhone");
                acceptanceDateTx.setText(jsonObject1.getString("confirmDate"));
                acceptanceNodeTx.setText(jsonObject1.getString("cspName"));
                ownerNameTx.setText(jsonObject1.getString("clientName"));
                acceptanceConfirmTx.setText(jsonObject1.getString("stateStr"));
                ownerAttitudeTx.setText(jsonObject1.getString("confirmState"));
                acceptanceRemarkTx.setText(jsonObject1.getString("confirmRemark"));
                scoreTx.setText(jsonObject1.getString("evaluation"));
                // A null or empty "writestr" hides the whole signature row. Otherwise the value is
                // kept as the image's tag for the viewer and loaded, with a transparent
                // placeholder.
                if (TextUtils.isEmpty(jsonObject1.getString("writestr"))){
                    signLinear.setVisibility(View.GONE);
                }else{
                    //签名
                    mSignImg.setTag(jsonObject1.getString("writestr"));
                    ImagerLoaderUtil.getInstance(this).displayMyImage(jsonObject1.getString("writestr"),mSignImg,R.drawable.transparent);
                    signLinear.setVisibility(View.VISIBLE);
                }

                //验收节点标签
                mList.clear();
                // JSON.parseArray returns null for a missing "rows", hence the null check. mList
                // then stays empty after the clear above.
                JSONArray array=JSON.parseArray(jsonObject1.getString("rows"));
                if (array!=null){
                    for (int i=0;i<array.size();i++){
                        JSONObject object=array.getJSONObject(i);
                        AcceptanceSuccessEntity acceptanceSuccessEntity =new AcceptanceSuccessEntity();
                        acceptanceSuccessEntity.id=object.getIntValue("id");
                        acceptanceSuccessEntity.name=object.getString("name");
                        // The label text and its text and background colours come per row from
                        // "stateStr", "color" and "bgcolor".
                        acceptanceSuccessEntity.lable=object.getString("stateStr");
                        acceptanceSuccessEntity.textColor=object.getString("color");
                        acceptanceSuccessEntity.backColor=object.getString("bgcolor");
                        mList.add(acceptanceSuccessEntity);
                    }
                }
                adapter.notifyDataSetChanged();
                // The node list is hidden when no rows arrived, so an empty list takes no space.
                if (mList.size()==0){
                    mListStandardView.setVisibility(View.GONE);
                }else{
                    mListStandardView.setVisibility(View.VISIBLE);
                }

                // Clearing first keeps a pull-to-refresh from appending duplicates of the previous
                // images.
                pics.clear();
                JSONArray jsonArray=JSONArray.parseArray(jsonObject1.getString("confirmImages"));
                if (jsonArray!=null){
                    for (int i=0;i<jsonArray.size();i++){
                        JSONObject object=jsonArray.getJSONObject(i);
                        if (object!=null){
                            PicsItems items1=new PicsItems();
                            // The panorama flag is 1 for any non-empty "isVR" and 0 otherwise. For
                            // example, "" or a missing key gives 0. The raw string is kept in
                            // panoramaStr.
                            items1.isPanorama = TextUtils.isEmpty(object.getString("isVR"))?0:1;
                            items1.panoramaStr=object.getString("isVR");
                            items1.shareTitle=object.getString("title");
                            items1.setImg_url(Utils.getImageFileUrl(object.getString("path").trim()));
                            pics.add(items1);
                        }
                    }
                }
                // With at least one image, a new ImgGridAdapter is built over pics and the item
                // listener is attached. With none, the grid is hidden.
                if (pics != null && pics.size()>0) {
                    mGridView.setVisibility(View.VISIBLE);
                    mGridView.setAdapter(new ImgGridAdapter(StandardAcceptanceConfirmDeatilsActivity.this, pics, 1));
                    mGridView.setOnItemClickListener(this);
                }else{
                    mGridView.setVisibility(View.GONE);
                }

                // datas is emptied so the single new ScoreEntity replaces the previous one rather
                // than adding a second row.
                datas.clear();

                ScoreEntity scoreEntity=new ScoreEntity();
                scoreEntity.constructionScoreStr=jsonObject1.getString("constructionScoreStr");
                scoreEntity.serviceScoreStr =jsonObject1.getString("serviceScoreStr");
                scoreEntity.evalRemark=jsonObject1.getString("evalRemark");
                JSONArray constructionArray = JSON.parseArray(jsonObject1.getString("constructionImage"));
                if (constructionArray!=null){
                    for (int i=0;i<constructionArray.size();i++){
                        // Each element is turned back into text and parsed again as an object.
                        // Only "path" and "text" are kept, in construction-score order.
                        JSONObject json1 = JSON.parseObject(constructionArray.get(i).toString());
                        if (json1!=null){
                            String path = json1.getString("path");
                            String text = json1.getString("text");
                            ImagePath imagePath = new ImagePath(path, text);
                            scoreEntity.constructionServicesList.add(imagePath);
                        }
                    }
                }
                JSONArray serviceArray = JSON.parseArray(jsonObject1.getString("serviceScoreImage"));
                if (serviceArray!=null){
                    for (int i=0;i<serviceArray.size();i++){
                        // Same conversion as the construction images, but the results go into
                        // serviceAttitudeList.
                        JSONObject json1 = JSON.parseObject(serviceArray.get(i).toString());
                        if (json1!=null){
                            String path = json1.getString("path");
                            String text = json1.getString("text");
                            ImagePath imagePath = new ImagePath(path, text);
                            scoreEntity.serviceAttitudeList.add(imagePath);
                        }
                    }
                }
                JSONArray serviceArray1 = JSON.parseArray(jsonObject1.getString("laberRows"));
                if (serviceArray1!=null){
                    for (int i=0;i<serviceArray1.size();i++){
                        JSONObject json1 = JSON.parseObject(serviceArray1.get(i).toString());
                        if (json1!=null){
                            // Label rows carry no image, so each ImagePath gets an empty path and
                            // only the "label" text.
                            ImagePath imagePath = new ImagePath("", json1.getString("label"));
                            scoreEntity.laberRows.add(imagePath);
                        }
                    }
                }
                JSONArray array2=JSONArray.parseArray(jsonObject1.getString("evalImages"));
                if (array2!=null){
                    for (int i=0;i<array2.size();i++){
                        JSONObject object=array2.getJSONObject(i);
                        if (object!=null){
                            PicsItems items1=new PicsItems();
                            // Uses the same panorama rule as the confirm images. These evaluation
                            // images are stored inside the score entity, not in pics, so they
                            // never reach the grid or onItemClick.
                            items1.isPanorama = TextUtils.isEmpty(object.getString("isVR"))?0:1;
                            items1.panoramaStr=object.getString("isVR");
                            items1.shareTitle=object.getString("title");
                            items1.setImg_url(Utils.getImageFileUrl(object.getString("path").trim()));
                            scoreEntity.evalImages.add(items1);
                        }
                    }
                }
                // The entity is added only after all its sub-lists are filled, so the adapter is
                // notified once with complete data.
                datas.add(scoreEntity);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // The message comes from the object returned by Utils.jsonIsTrue, the same one whose
            // status was checked.
            DialogBox.alertFins(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        // Like onSuccess, a failure also ends the loading dialog and the pull indicator before the
        // error is reported.
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // This local list shadows the field mList. It maps every entry in pics, in order, to a
        // FileProjectDynamic, so the clicked grid position selects the same file in the preview.
        List<FileProjectDynamic> mList = new ArrayList<>();
        for (int j = 0; j < pics.size(); j++) {
            FileProjectDynamic item = new FileProjectDynamic();
            item.url = pics.get(j).getImg_url();
            item.fileName = pics.get(j).getTitle();
            mList.add(item);
        }
        // The preview opens at the tapped position, with the fixed title "详情预览".
        FileLoaderUtil.getInstance(this).mFindFile(mList, position, "详情预览");
    }
}
