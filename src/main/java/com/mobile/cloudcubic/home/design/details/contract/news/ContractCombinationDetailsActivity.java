/*
 * Shows one merged contract's detail screen and lets the user add attachment files to it. onCreate
 * reads the contract id, project id and contract type from the intent, then getData posts them to
 * the server; the reply comes back through onSuccess under request code 357 and getDateList
 * rebuilds every section from it. Adding a file is a chain of calls: a permission check (4707), a
 * picker screen (732 or 1), a raw upload (20840), and a call that links the uploaded paths to the
 * contract (20872), which then reloads the page. A broadcast with action
 * "ContractCombinationDetails" and a pull-down refresh both re-run getData.
 */
package com.mobile.cloudcubic.home.design.details.contract.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.adapter.ContactUpLoadImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedArrowAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.chargeback.ChargeBackApprovalProcessActivity;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 *合并合同详情界面
 */
public class ContractCombinationDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener,ContactUpLoadImgItemAdapter.ClickUpload{
    /**
     * detailsLinear and customerLinear are emptied and refilled on every load; pics_img_linear
     * wraps the attachment grid and is shown or hidden by getDateList.
     */
    private LinearLayout detailsLinear,customerLinear,pics_img_linear;
    /**
     * Attachment grid; getDateList gives it a three-column layout manager that does not scroll on
     * its own, so the outer pull-to-refresh ScrollView scrolls the whole page.
     */
    private RecyclerView mRecyclerGird;
    private PullToRefreshScrollView mScrollView;
    /**
     * E-sign row; getDateList stores the html and pdf paths as tags on mESignNameTx and
     * mESignSealTx, and onClick reads them back as Strings to open the preview.
     */
    private RelativeLayout mESignLinear;
    private TextView mESignNameTx,mESignSealTx;
    private View mESignSealView;
    private LinearLayout procedureRela;
    private TextView procedureNameTx;
    private LinearLayout chargebackRela;
    private TextView chargebackNameTx;
    /**
     * Header of the operation-log section; tapping it shows or hides mOpinionList and turns
     * mMeasureAntiIcon.
     */
    private LinearLayout mMeasureAntiAuditOpinionRela;
    private View mMeasureAntiIcon;
    private ListViewScroll mOpinionList;

    private MeasureOpinionAdapter mOpinionAdapter;
    private ContactUpLoadImgItemAdapter mGridAdapter;

    /**
     * Attachment rows followed by one trailing "add" tile with fileType 1; the grid adapter and
     * click() both index into this same list, so positions line up with what is on screen.
     */
    private ArrayList<FileProjectDynamic> imageRows= new ArrayList<>();
    /**
     * The adapter holds this same list object, so getDateList clears and refills it in place and
     * then calls notifyDataSetChanged instead of replacing it.
     */
    private List<MeasureOpinion> opinionsList=new ArrayList<>();
    /**
     * Both come from intent extras and default to 0 when absent; they are sent with the detail
     * request, the upload call and the permission check.
     */
    private int id,projectId;//主键
    /**
     * Beyond display, typeId chooses the upload type number, the permission-check URL and the
     * "type" extra sent to the chargeback screen.
     */
    private int typeId;//1:合同,2:合作方合同,4:审计合同,5:分包合同,6:供应商合同,7:预算单,8:审计单主,9:分包单主,10：辅材料单
    /**
     * Both are copied from the detail response and forwarded as extras when the e-sign or
     * chargeback screen is opened.
     */
    private int isShowesignbutton,isShowMoney;//1显示，2隐藏
    /**
     * isReturn decides whether the chargeback row is shown, returnStatus picks its text colour,
     * and templateId is passed on to the e-sign preview.
     */
    private int isReturn,returnStatus,templateId;
    private String checkEsignUrl,AccountMsg;
    /**
     * Until the first detail response arrives these stay 0 or null, so a tap before loading
     * finishes forwards those defaults.
     */
    private int myWorkFlowId,AccountStatus,esignBottomButton,esignStatus;

    //注册广播
    private BroadCast mBroadReceiver;
    /**
     * Lets other screens ask this one to reload; it is registered in onCreate and unregistered in
     * onDestroy, so it only fires while the activity exists.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action has to match the string passed to the IntentFilter in onCreate, otherwise
            // the receiver would never be called for it.
            if (intent.getAction().equals("ContractCombinationDetails")) {
                getData();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the application's list of open activities.
        SysApplication.getInstance().addActivity(this);
        // A missing extra leaves the value at 0, and it is still sent to the server as 0.
        id=getIntent().getIntExtra("id",0);
        projectId=getIntent().getIntExtra("projectId",0);
        typeId=getIntent().getIntExtra("type",0);

        // The receiver is registered before the first load, so a reload request broadcast while
        // the first request is running is still received.
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("ContractCombinationDetails");
        registerReceiver(mBroadReceiver, filter);

        // initView has to run before getData, because the response handlers write into the views
        // it looks up and into the opinion adapter it creates.
        initView();
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout that holds every view id initView looks up.
        setContentView(R.layout.home_design_details_contract_combination_details_activity);
    }

    private void initView(){
        detailsLinear=findViewById(R.id.details_linear);
        customerLinear=findViewById(R.id.customer_linear);
        pics_img_linear=findViewById(R.id.pics_img_linear);
        mRecyclerGird=findViewById(R.id.listview_contractinfo_rl);

        mScrollView=findViewById(R.id.pullScrollview);
        // Both pull directions are enabled; pull-down reloads the details, while pull-up only ends
        // the refresh animation.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);

        mESignLinear=findViewById(R.id.e_sign_linear);
        mESignLinear.setOnClickListener(this);
        mESignNameTx=findViewById(R.id.e_sign_name_tx);
        mESignSealTx=findViewById(R.id.e_sign_seal_tx);
        mESignSealView=findViewById(R.id.e_sign_seal_view);

        procedureRela=findViewById(R.id.procedure_rela);
        procedureNameTx=findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);

        chargebackRela=findViewById(R.id.chargeback_rela);
        chargebackNameTx=findViewById(R.id.chargeback_name_tx);
        chargebackRela.setOnClickListener(this);

        mMeasureAntiAuditOpinionRela=findViewById(R.id.contract_anti_audit_opinion_rela);
        mMeasureAntiIcon=findViewById(R.id.contract_anti_icon);
        mOpinionList=findViewById(R.id.contract_anti_list);
        mMeasureAntiAuditOpinionRela.setOnClickListener(this);
        // The adapter is bound to opinionsList, which starts empty and is filled by getDateList.
        mOpinionAdapter=new MeasureOpinionAdapter(this,opinionsList);
        mOpinionList.setAdapter(mOpinionAdapter);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "合同详情";
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Shows the loading dialog and posts id, projectId and typeId (sent as contractType). A reply
     * with code 357 is handled by getDateList; if this request fails, onFailure closes the screen.
     */
    private void getData(){
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ContractManagement/GetContractDetil", 357, mapParameter(
                put("id", id),
                put("projectId", projectId),
                put("contractType",typeId)),this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // No more data is loaded on pull-up; this only stops the refresh indicator so the list
        // does not stay stuck.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String content, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 20840) {
            // Step two of the upload chain: content holds the server's reply to the raw file
            // upload and is sent on unchanged as "pathstr", to be linked to this contract.
            setLoadingDiaLog(true);
            Map<String, String> fileMap = new HashMap<>();
            fileMap.put("pathstr", content);
            // Types 4 and 5 both map to 2, and every other type becomes typeId minus one; for
            // example typeId 1 sends 0 and typeId 6 sends 5.
            int uploadType=typeId==4||typeId==5?2:typeId-1;//合同类型
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=uploadv1"+
                    "&id="+id+"&type="+uploadType+"&projectId="+projectId, 20872, fileMap, this);
        } else if (requestCode == 20872) {
            JSONObject json = Utils.jsonIsTrue(content);
            // On status 200 this tells "design_contract" listeners that the contract changed,
            // shows the server message and reloads; any other status shows the message in an
            // alert.
            if (json.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this,new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(this,json.getString("msg"));
                getData();
            } else {
                DialogBox.alert602(this,json.getString("msg"),content);
            }
        } else if (requestCode == 357) {
            getDateList(content);
        } else if (requestCode == 4707) {//上传照片时验证是否允许上传
            // Reply to the permission check started in click(); the source menu only appears when
            // the server answers with status 200.
            JSONObject isTrueObj = Utils.jsonIsTrue(content);
            if (isTrueObj.getIntValue("status") == 200) {
                new ActionSheetDialog(this).builder().setTitle("选择照片来源")
                        .setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(ContractCombinationDetailsActivity.this, ContinuityCameraNewActivity.class);
                                intent.putExtra("selector_max_image_number", 9);//多选
                                intent.putExtra("selector_min_image_size", 100000);//过滤图片大小
                                intent.putExtra("selector_show_camera", true);
                                intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                                intent.putExtra("isWaterMark",0);
                                // The camera and gallery choices use the same request code, so
                                // onActivityResult handles both in one branch through the
                                // "selector_results" list.
                                startActivityForResult(intent, 732);
                            }
                        }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(ContractCombinationDetailsActivity.this, ImagesSelectorActivity.class);
                        intent.putExtra("selector_max_image_number", 9);//多选
                        intent.putExtra("selector_min_image_size", 100000);//过滤图片大小
                        intent.putExtra("selector_show_camera", true);//第一位是否显示相机图片
                        intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                        startActivityForResult(intent, 732);
                    }
                }).addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue, which -> {
                    Intent intent = new Intent(this, CloudFileManagerActivity.class);
                    intent.putExtra("selectSize", 9);
                    // The file-manager choice uses request code 1 and returns a set of FileInfo
                    // objects instead of a path list, so onActivityResult converts them
                    // separately.
                    startActivityForResult(intent, 1);
                }).show();
            } else {
                DialogBox.alert602(this, isTrueObj.getString("msg"), content);
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only a failure of the detail load closes the screen, because without that data there is
        // nothing to show; a failed upload or permission check keeps the screen open.
        if(requestCode==357){
            finish();
        }
        Config.setRequestFailure(this,error);
    }

    /**
     * Rebuilds the whole screen from the detail reply. Top-level flags come from "data", and all
     * display sections come from its nested "moreContractInfo" object: base rows, custom rows,
     * attachments and the operation log.
     */
    private void getDateList(String content){
        JSONObject json=Utils.jsonIsTrue(content);
        // On a non-200 status the server message is shown and nothing on screen or in the fields
        // is changed.
        if(json.getIntValue("status")!=200){
            DialogBox.alertFins(this,json.getString("msg"));
            return;
        }
        // jsonObject is only declared here and is reused for each row of the base and custom lists
        // below; object holds the parsed "data" value.
        JSONObject jsonObject, object = JSON.parseObject(JSON.parseObject(content).getString("data"));
        if (object == null) {
            return;
        }
        isShowMoney=object.getIntValue("isShowMoney");
        myWorkFlowId = object.getIntValue("myWorkFlowId");
        isReturn=object.getIntValue("isReturn");
        templateId=object.getIntValue("templateId");//模板类型
        returnStatus=object.getIntValue("returnStatus");
        isShowesignbutton=object.getIntValue("isShowesignbutton");
        esignBottomButton=object.getIntValue("esignBottomButton");
        checkEsignUrl = object.getString("checkEsignUrl");
        JSONObject more = JSON.parseObject(object.getString("moreContractInfo"));

        AccountMsg = more.getString("AccountMsg");
        AccountStatus =more.getIntValue("AccountStatus");
        esignStatus = more.getIntValue("esignStatus");

        // The process row is shown only when the myWorkFlowId inside moreContractInfo is non-zero,
        // while a tap on the row opens the workflow id taken from the top-level data.
        if (more.getIntValue("myWorkFlowId") == 0) {//流程按钮
            procedureRela.setVisibility(View.GONE);
        } else {
            procedureRela.setVisibility(View.VISIBLE);
        }
        procedureNameTx.setText(more.getString("nodeName"));

        if(isReturn==1){
            chargebackRela.setVisibility(View.VISIBLE);
        }else{
            chargebackRela.setVisibility(View.GONE);
        }
        chargebackNameTx.setText(more.getString("returnStatusStr"));
        // Any exception raised while looking up the colour is only printed, so the rest of the
        // screen still gets built.
        try {
            if(returnStatus==2){
                chargebackNameTx.setTextColor(ContextCompat.getColor(this,R.color.wuse37));
            }else{
                chargebackNameTx.setTextColor(ContextCompat.getColor(this,R.color.wuse388));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //esignStatus显示
        if(more.getIntValue("isShowesign") == 1){
            mESignLinear.setVisibility(View.VISIBLE);
            mESignSealView.setVisibility(View.VISIBLE);
        }else {
            mESignLinear.setVisibility(View.GONE);
            mESignSealView.setVisibility(View.GONE);
        }
        mESignNameTx.setText(more.getString("pdfName"));
        // The html path goes on the name view and the pdf path on the seal view; onClick sends
        // them as "path" and "downPath".
        mESignNameTx.setTag(more.getString("htmlPath"));
        mESignSealTx.setText(more.getString("esignStatusStr"));
        mESignSealTx.setTag(more.getString("pdfPath"));

        //盖章状态图标
        if(esignStatus == 0){
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
        }else if(esignStatus == 1){
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
        }else if(esignStatus == 2){
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
        }else if(esignStatus == 3){
            mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status4);
        }

        //合同基本详情
        detailsLinear.removeAllViews();
        JSONArray systemList= JSON.parseArray(more.getString("systemList"));
        if(systemList!=null) {
            for (int i = 0; i < systemList.size(); i++) {
                jsonObject = JSON.parseObject(systemList.get(i).toString());
                if(jsonObject==null)
                    continue;
                // Rows whose label contains "附件" are skipped, because attachments are shown in the
                // image grid below.
                if(jsonObject.getString("label").contains("附件")){
                    continue;
                }
                // Each row shows the label with a full-width colon added, next to its valueInfo
                // text.
                detailsLinear.addView(ContractConfigView.getDetailsGroup(this,jsonObject.getString("label")+"：",jsonObject.getString("valueInfo")));
            }
        }

        //合同自定义信息
        customerLinear.removeAllViews();
        JSONArray customList=JSON.parseArray(more.getString("customList"));
        if(customList!=null){
            for (int i = 0; i < customList.size(); i++) {
                jsonObject = JSON.parseObject(customList.get(i).toString());
                if(jsonObject==null)
                    continue;
                customerLinear.addView(ContractConfigView.getDetailsGroup(this,jsonObject.getString("title")+"：",jsonObject.getString("remark")));

                // A type-14 row also gets a nested list built from its conditionLableRows, added
                // right under its title row.
                if(jsonObject.getIntValue("type")==14){//合同模板分组
                    ArrayList<CustomAttrs> attrsList = new ArrayList<>();
                    JSONArray conditionLableRows = JSON.parseArray(jsonObject.getString("conditionLableRows"));
                    if (conditionLableRows != null) {
                        for (int j = 0; j < conditionLableRows.size(); j++) {
                            JSONObject object1 = JSON.parseObject(conditionLableRows.get(j).toString());
                            if (object1 == null)
                                continue;
                            CustomAttrs customAttr = new CustomAttrs();
                            customAttr.name = object1.getString("title");
                            customAttr.type = object1.getIntValue("type");
                            customAttr.auIcon = R.drawable.transparent;
                            // Sub-rows keep type 15 and all others are set to 7; for example
                            // sub-rows of types 15, 3 and 9 are shown as 15, 7 and 7.
                            if(object1.getIntValue("type")!=15)
                                customAttr.type=7;//非15类型统一按7显示
                            customAttr.isShow = 0;
                            customAttr.isShowArrow = 1;
                            customAttr.inputStr = object1.getString("remark");
                            customAttr.childList=new ArrayList<>();
                            attrsList.add(customAttr);
                        }
                    }

                    // Wrapper that adds 12dp of horizontal padding around the nested list.
                    RelativeLayout mRelativeLayout = new RelativeLayout(this);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mRelativeLayout.setLayoutParams(layoutParams);
                    mRelativeLayout.setPaddingRelative(Utils.dip2px(this, 12), 0, Utils.dip2px(this, 12), 0);//左右内边距
                    RecyclerView mRecyclerView = new RecyclerView(this);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mRecyclerView.setLayoutParams(params);
                    // Bottom padding of 12dp gives the bordered background some room under the
                    // last item.
                    mRecyclerView.setPaddingRelative(0, 0, 0, Utils.dip2px(this, 12));//向下增加高度
                    mRecyclerView.setBackgroundResource(R.drawable.shape_acceptance_border_bg_f5f5f5);
                    // Vertical scrolling is turned off and nested scrolling disabled, so the
                    // RecyclerView lays out all its rows and the outer ScrollView handles
                    // scrolling.
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
                        @Override
                        public boolean canScrollVertically() {
                            return false; //禁止内部滚动
                        }

                    });
                    mRecyclerView.setNestedScrollingEnabled(false);
                    ContractDefinedArrowAdapter mArrowDefinedAdapter = new ContractDefinedArrowAdapter(this, attrsList, mRecyclerView);
                    mRecyclerView.setAdapter(mArrowDefinedAdapter);
                    mRelativeLayout.addView(mRecyclerView);
                    customerLinear.addView(mRelativeLayout);
                }
            }
        }

        //合同附件图片
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false; //禁止内部滚动
            }
        };
        mRecyclerGird.setLayoutManager(mLayoutManager);
        // The list is cleared even when fileRows is missing, so stale attachments from an earlier
        // load disappear.
        imageRows.clear();

        JSONArray fileRows= JSON.parseArray(more.getString("fileRows"));
        JSONObject object1;
        if(fileRows!=null){
            imageRows.clear();
            for (int i=0;i<fileRows.size();i++) {
                object1 = fileRows.getJSONObject(i);
                FileProjectDynamic rowsEntity = new FileProjectDynamic();
                rowsEntity.url=object1.getString("path");
                rowsEntity.fileName=object1.getString("title");
                imageRows.add(rowsEntity);
            }
        }
        // The add tile is always appended last. click() depends on this, because it removes the
        // tile and still uses the tapped position as the index into the rest of the list.
        FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
        fileProjectDynamic.fileType = 1;
        fileProjectDynamic.url = Utils.getHost();
        imageRows.add(fileProjectDynamic);
        mGridAdapter = new ContactUpLoadImgItemAdapter(this, imageRows);
        mGridAdapter.setClickUpload(this);
        mRecyclerGird.setAdapter(mGridAdapter);
        if (imageRows.size() == 0) {
            pics_img_linear.setVisibility(View.GONE);
        }else {
            pics_img_linear.setVisibility(View.VISIBLE);
        }

        //合同操作区域
        JSONArray dataLogRows=JSON.parseArray(more.getString("dataLogRows"));
        if(dataLogRows!=null){
            opinionsList.clear();
            MeasureOpinion opinion;
            for (int i=0;i<dataLogRows.size();i++) {
                // Reuses the object variable, since the top-level data is no longer needed at this
                // point.
                object = dataLogRows.getJSONObject(i);
                if(object==null)
                    continue;
                opinion = new MeasureOpinion();
                opinion.name=object.getString("actionUserName");
                opinion.headImg=object.getString("actionUserAvatars");
                opinion.time=object.getString("actionUserTime");
                opinion.opinion=object.getString("description");
                opinionsList.add(opinion);
            }
        }
        mOpinionAdapter.notifyDataSetChanged();
        // The log section is shown only when at least one entry was parsed.
        if (opinionsList.size() > 0) {
            mMeasureAntiAuditOpinionRela.setVisibility(View.VISIBLE);
        } else {
            mMeasureAntiAuditOpinionRela.setVisibility(View.GONE);
        }
    }

    //图片附件上传
    @Override
    public void click(int position) {
        if (imageRows.get(position).fileType == 1) {//等于1是加
            setLoadingDiaLog(true);
            String url="";
            // The permission URL depends on the contract type: type 1 has its own check, types 4
            // and 5 share one, and every other type uses the third.
            if(typeId==1){
                url = "/newmobilehandle/checkPower.ashx?action=checkisccupload&projectId=" + projectId + "";//合同
            }else if(typeId==4||typeId==5){
                url = "/newmobilehandle/checkPower.ashx?action=checkisocupload&projectId=" + projectId + "";//审计合同
            }else{
                url = "/newmobilehandle/checkPower.ashx?action=checkisdcupload&projectId=" + projectId + "";//其他合同
            }
            _Volley().volleyRequest_GET(url, 4707, this);
        } else {//预览
            // The add tile is removed before previewing. Because it is last, the tapped position
            // still points at the same file, e.g. rows [a, b, add] with a tap on 1 opens b.
            List<FileProjectDynamic> mFileList = new ArrayList<>();
            for (int i = 0; i < imageRows.size(); i++) {
                if (imageRows.get(i).fileType == 1) {//最后一个是增加
                    continue;
                } else {
                    mFileList.add(imageRows.get(i));
                }
            }
            FileLoaderUtil.getInstance(this).mFindFile(mFileList, position, "附件预览");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732 && resultCode == RESULT_OK) {//多相册选择
            // Used by both the camera screen and the gallery picker, since both were started with
            // code 732.
            ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(pathList, 20840, this);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<String> pathList = new ArrayList<>();
            HashSet<FileInfo> fileInfoHashSet = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            for (FileInfo fileInfo : fileInfoHashSet) {
                String filePath=fileInfo.getFilePath();
                filePath="file://"+filePath;
                Uri fileUri = Uri.parse(filePath);
                String realpath = AboutUsActivity.getPath(this, fileUri);
                pathList.add(realpath);
            }
            setLoadingContent("上传文件中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(pathList, 20840, this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.e_sign_linear://电子合同预览
                intent=new Intent(this, ESignPDFWebViewActivity.class);
                intent.putExtra("title",mESignNameTx.getText().toString());
                // The tags were set in getDateList, so before the first successful load they are
                // null.
                intent.putExtra("path",(String) mESignNameTx.getTag());
                intent.putExtra("downPath",(String) mESignSealTx.getTag());
                intent.putExtra("isShowesignbutton", isShowesignbutton);//1显示，2隐藏
                intent.putExtra("esignBottomButton", esignBottomButton);
                intent.putExtra("checkEsignUrl", checkEsignUrl);
                intent.putExtra("typeId", typeId);
                // Values 0 and 1 select the bidding or contract module, as the comment describes.
                intent.putExtra("module",1);//0招投标，1合同
                intent.putExtra("AccountStatus", AccountStatus);
                intent.putExtra("AccountMsg", AccountMsg);
                intent.putExtra("id", id);//主键
                intent.putExtra("projectId", projectId);
                intent.putExtra("templateId", templateId);
                startActivity(intent);
                break;
            case R.id.procedure_rela://流程
                intent = new Intent(this, ApprovalDetailsNewActivity.class);
                intent.putExtra("id", myWorkFlowId);
                intent.putExtra("intentType",1);
                startActivity(intent);
                break;
            case R.id.chargeback_rela://退回
                intent = new Intent(this, ChargeBackApprovalProcessActivity.class);
                // Only contract types 1, 2, 8 and 9 are mapped to a chargeback type; any other
                // typeId opens the screen with no "type" extra.
                if(typeId==1){
                    intent.putExtra("type", 2);//合同
                }else if(typeId==2){
                    intent.putExtra("type", 3);//合作方合同
                }else if(typeId==8){
                    intent.putExtra("type", 9);//审计单
                }else if(typeId==9){
                    intent.putExtra("type", 10);//分包单
                }
                intent.putExtra("id", id);//主键,id
                intent.putExtra("isShowMoney", isShowMoney);//是否显示金额
                startActivity(intent);
                break;
            case R.id.contract_anti_audit_opinion_rela:
                // Toggles the log list and turns the arrow icon, 0 degrees for collapsed and 180
                // for expanded.
                if(mOpinionList.getVisibility()== View.VISIBLE){
                    mMeasureAntiIcon.setRotation(0);
                    mOpinionList.setVisibility(View.GONE);
                }else{
                    mMeasureAntiIcon.setRotation(180);
                    mOpinionList.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        unregisterReceiver(mBroadReceiver);
    }
}
