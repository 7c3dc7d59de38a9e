/*
 * Shows and drives the start-of-work disclosure record of one project. It loads the record by
 * project ID and renders its contract details, related people, images, attachment groups and
 * custom fields, then shows the action buttons that match the record's status. Loads start from
 * executeLoad, pull-down, a broadcast or an EventBus "Refresh", all of which call getData.
 * onSuccess routes each reply by request code: the detail reply (357) triggers the flow check
 * (5682), which in turn triggers the range-person check (5717). Submitting runs _submit to
 * validate and upload images (20840), then submitBase to save or submit (20872), with a resend
 * when the server answers 801. Fields such as processId, isChonseFlow, workFlowCount, isSubmit and
 * position carry state between these asynchronous steps, so the order of replies matters.
 */
package com.mobile.cloudcubic.home.project.dynamic.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.activity.AddDiscloseDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DiscloseDetailsRecyclerAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectPersonBean;
import com.mobile.cloudcubic.home.project.dynamic.entity.DiscloseDetails;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.AddRepairOrderAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.RepairCustomerData;
import com.mobile.cloudcubic.home.sms.activity.SmsSendActivity;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineJsonDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目动态-开工交底
 */
public class DiscloseDetailsFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener,
        AdapterView.OnItemClickListener, AddRepairOrderAdapter.AddCustomerItemClickListener {
    /**
     * Root layout inflated in onCreate; getDateList and submitBase look up the date, remark and
     * payment views through it.
     */
    private View view;
    private int projectId;
    /**
     * Server ID of the disclosure record; 0 means none is saved yet, which hides the system
     * content block and labels the edit button as create.
     */
    private int discloseId;
    private PullToRefreshScrollView mScrollView;
    private TextView mEditTx, mSubmitTx;
    private LinearLayout mExamineLinear, mNoExamineLinear, mMoreLinear, procedureLinear, customLinear, detailsLinear;
    private AddRepairOrderAdapter mOtherAdapter;
    private RecyclerViewRelease mOtherRecycler;
    private List<CustomAttrs> mOtherList = new ArrayList<>();
    private LinearLayout mHorizontalView,mPaymentInfoLinear;
    /**
     * Guards against starting a second upload: _submit clears it before uploading, and every
     * onSuccess or onFailure sets it back to true.
     */
    private Boolean mSubmitType = true;
    /**
     * Image entries kept across the picker round trip. The camera click collects the entries that
     * Utils.mIncluteDomainUrl accepts, and onActivityResult puts them before the newly picked
     * ones; getDateList also refills it from the record's images.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    private ImageSelectView mSelectView;
    private TextView procedureNameTx;
    private TextView projectPersonNum;
    private RecyclerView gencenter_list;
    private DiscloseDetailsRecyclerAdapter imageAdapter;
    private ArrayList<DiscloseDetails> imageRows = new ArrayList<>();
    private EditText remarkEd;
    /**
     * getDateList maps values 0 to 4 onto button sets, and onClick blocks the date picker whenever
     * this is above 0.
     */
    private int mDiscloseStatus;//状态
    /**
     * 1 when the flow must be chosen manually; first read from the detail reply, then replaced by
     * isEnable from the flow check.
     */
    private int isChonseFlow;
    /**
     * processId is the flow to submit with and may change when the user picks one; processOldId
     * keeps the flow from the detail reply so submitBase can tell whether it changed, and
     * isOldRangePerson belongs to that original flow.
     */
    private int processId, processOldId, isOldRangePerson, rangePersonnodeId;
    private int myWorkFlowId;
    private boolean mAllowInput;
    /**
     * Number of flows reported by the flow check; more than 1 makes a manual submit open the flow
     * picker.
     */
    private int workFlowCount;
    private Dialog mProcessDialog;
    private GroupEditionAdapter editionAdapter;
    private List<GroupEdition> mEditionList = new ArrayList<>();
    /**
     * checkPeopleIndex tells onEventMainThread(CopyPeople) which list a picked person belongs to
     * (3 means the custom fields), position is the custom field row last touched, and isSubmit is
     * 1 for a submit and 0 for a save in submitBase.
     */
    private int checkPeopleIndex, position, isSubmit;
    /**
     * Paths returned by the last image upload, kept so that an 801 reply can resend submitBase
     * with the same paths.
     */
    private String pathList="";
    private BroadCast mBroadReceiver;
    /**
     * Range-person flag for the flow in processId, set by the 5717 check or an 801 reply;
     * submitBase uses it instead of isOldRangePerson once the flow differs or on the 801 resend.
     */
    private int isRangePerson;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewMain =  inflater.inflate(R.layout.home_project_dynamic_commencement_disclosure_fragment, container, false);

        // Only projectId is read from the arguments; it stays 0 when none were given, and every
        // request below sends it.
        Bundle bundle = getArguments();
        if (bundle!=null){
            projectId = bundle.getInt("projectId",0);
        }
        // Posting "Refresh" reaches subscribers whose onEventMainThread(String) handles it, such
        // as the one in this class, which reloads the details.
        EventBus.getDefault().post("Refresh");
        // Drops a receiver left from an earlier view creation, so only one is registered at a
        // time; onDestroy unregisters the current one.
        if (mBroadReceiver != null) getActivity().unregisterReceiver(mBroadReceiver);
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("project_Disclose_details");
        getActivity().registerReceiver(mBroadReceiver, filter);
        view = viewMain;
        initView(viewMain);

        return viewMain;
    }

    /**
     * Reloads the details whenever a broadcast with action project_Disclose_details arrives.
     */
    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("project_Disclose_details")){
                getData();
            }
        }
    }

    @Override
    protected void executeLoad() {
        // The loading dialog is shown here and again in getData; onSuccess and onFailure hide it.
        setLoadingDiaLog(true);
        getData();
    }

    /**
     * Binds views and listeners once per view creation; it has to run before any detail reply
     * arrives, because getDateList writes into these views.
     */
    private void initView(View viewMain){
        mPaymentInfoLinear = (LinearLayout) viewMain.findViewById(R.id.payment_info_linear);//付款信息

        detailsLinear = (LinearLayout) viewMain.findViewById(R.id.details_linear);
        customLinear = (LinearLayout) viewMain.findViewById(R.id.custom_linear);
        remarkEd = (EditText) viewMain.findViewById(R.id.remark_ed);
        mScrollView = (PullToRefreshScrollView) viewMain.findViewById(R.id.pullScrollview);
        // Pull is enabled in both directions, but only pull-down reloads; pull-up just ends the
        // refresh.
        ScrollConstants.setAppBarScroll(getActivity(), mScrollView);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        procedureLinear = (LinearLayout) viewMain.findViewById(R.id.procedure_rela);
        procedureNameTx = (TextView) viewMain.findViewById(R.id.procedure_name_tx);
        procedureLinear.setOnClickListener(this);

        projectPersonNum = (TextView) viewMain.findViewById(R.id.project_person_num);
        mHorizontalView = (LinearLayout) viewMain.findViewById(R.id.tab_correlation_people);

        mOtherRecycler = (RecyclerViewRelease) viewMain.findViewById(R.id.other_details_recycler);
        // Nested scrolling is turned off so the outer pull-to-refresh scroll view does the
        // scrolling.
        mOtherRecycler.setLinearLayoutManager(getActivity(), 1);
        mOtherRecycler.setNestedScrollingEnabled(false);
        // The adapter shares mOtherList, so getDateList and the event handlers change that list in
        // place and then notify the adapter.
        mOtherAdapter = new AddRepairOrderAdapter(getActivity(), mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);

        gencenter_list = (RecyclerView) viewMain.findViewById(R.id.gencenter_list); //项目附件
        // Attachment groups share imageRows; getDateList clears and refills it, then calls
        // notifyDataSetChanged.
        imageAdapter = new DiscloseDetailsRecyclerAdapter(getActivity(),imageRows);
        imageAdapter.setIsLayoutType(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        gencenter_list.setLayoutManager(manager);
        gencenter_list.setAdapter(imageAdapter);
        gencenter_list.setNestedScrollingEnabled(false);

        mSelectView = (ImageSelectView) viewMain.findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        // Caps the grid at Config.fileMaxSize entries, the same limit the camera click uses when
        // it sizes the picker.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setWaterMark(1);//是否添加时间、地址水印
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current entries: those Utils.mIncluteDomainUrl accepts are counted
                // and kept in gallPics, and the rest go to the picker as its initial selection.
                gallPics.clear();
                ArrayList<String> onlineList = new ArrayList<String>();
                int num = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i)) == false) {
                        onlineList.add(mSelectView.getResults().get(i));
                    } else {
                        num++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                // Number the picker may still add. With a limit of 9 and 3 counted entries, max is
                // 9 and the picker allows 6; with 12 counted entries, max becomes 12 and the
                // picker allows 0, never a negative count.
                int max = num < Config.fileMaxSize ? Config.fileMaxSize : num;
                Intent intent = new Intent(getContext(), ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", max - num);//最大值
                intent.putExtra("selector_min_image_size", 100000);//最小值
                intent.putExtra("selector_show_camera", true);//是否支持本地拍照
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", onlineList);
                // Request code 732 ties the picker result to onActivityResult.
                startActivityForResult(intent, 732);
            }
        });

        mExamineLinear = (LinearLayout) viewMain.findViewById(R.id.measure_examine_linear);
        mNoExamineLinear = (LinearLayout) viewMain.findViewById(R.id.measure_no_examine_linear);
        mMoreLinear = (LinearLayout) viewMain.findViewById(R.id.measure_more_linear);
        mExamineLinear.setOnClickListener(this);
        mNoExamineLinear.setOnClickListener(this);
        mMoreLinear.setOnClickListener(this);

        mSubmitTx = (TextView) viewMain.findViewById(R.id.measure_submit_tx);
        mSubmitTx.setOnClickListener(this);
        mEditTx = (TextView) viewMain.findViewById(R.id.measure_edit_tx);
        mEditTx.setOnClickListener(this);
    }

    /**
     * Reloads the whole record; the reply comes back to onSuccess under request code 357.
     */
    private void getData(){
        setLoadingDiaLog(true);
        String url = "/api/ProjectDisclose/GetDetail";
        _Volley().ok_http_netCodeRequest_POST_JSON(url, 357, mapParameter(put("projectId", projectId)),this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Only ends the refresh animation; there is nothing more to page in.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Every reply resets the upload guard, hides the loading dialog and ends any pull refresh
        // before it is routed by request code.
        mSubmitType = true;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 20840) {//图片上传成功
            // The upload reply is passed on as the image path string; 0 marks a normal save or
            // submit rather than the 801 resend.
            submitBase(result, 0);
        }else if (requestCode == 357) {//详情
            getDateList(result);
            // Once the details are drawn, the flow check is fetched; its reply (5682) sets the
            // flow fields that the submit button relies on.
            _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=53&projectid="
                    + projectId, 5682, this);
        }else if (requestCode == 732) {
            JSONObject objects = Utils.jsonIsTrue(result);
            if (objects.getIntValue("status") == 200) {
                getData();
                ToastUtils.showShortCenterToast(getActivity(), objects.getString("msg"));
            } else {
                DialogBox.alert(getActivity(), objects.getString("msg"));
            }
        }else if (requestCode == 20872) {//保存、提交返回
            JSONObject objects = Utils.jsonIsTrue(result);
            if (objects.getIntValue("status") == 200) {
                getData();
                ToastUtils.showShortCenterToast(getActivity(), objects.getString("msg"));
            } else if (objects.getIntValue("status") == 801) {
                JSONObject jsonObject = JSON.parseObject(objects.getString("data"));
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(),"rangePersonnodeId",jsonObject.getIntValue("rangePersonnodeId"));
                submitBase(pathList, 801);
                isRangePerson = 0;
            } else {
                DialogBox.alert(getActivity(), objects.getString("msg"));
            }
        }else if (requestCode == 5682) {//整合流程
            JSONObject objects = Utils.jsonIsTrue(result);
            if (objects.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                ToastUtils.showShortToast(getActivity(), objects.getString("msg"));
            }
        }else if (requestCode == 5475) {
            JSONObject objects = Utils.jsonIsTrue(result);
            if (objects.getIntValue("status") == 200) {
                setProcessList(result);
            } else {
                ToastUtils.showShortToast(getActivity(), objects.getString("msg"));
            }
        }else if (requestCode == 5717) {//指定流程校验范围
            JSONObject objects = Utils.jsonIsTrue(result);
            if (objects.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(objects.getString("data"));
                SharePreferencesUtils.setBasePreferencesInteger(getActivity(),"rangePersonnodeId",jsonObject.getIntValue("rangePersonnodeId"));
                isRangePerson = jsonObject.getIntValue("isRangePerson");
            } else {
                DialogBox.alert(getActivity(), objects.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Failures reset the same state as replies, so the submit button works again after a
        // failed upload.
        mSubmitType = true;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();

        Config.setRequestFailure(getActivity(), result);
    }

    /**
     * Raw detail reply, kept so the edit button can hand it to AddDiscloseDetailsActivity.
     */
    private String result;
    private void getDateList(String result) {
        this.result = result;
        // A non-200 status shows the message and leaves the current views untouched.
        JSONObject objects = Utils.jsonIsTrue(result);
        if (objects.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), objects.getString("msg"));
            return;
        }

        // The data object is parsed again from the raw string; a missing data field ends rendering
        // here.
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (jsonObject == null) return;

        if (jsonObject.getIntValue("isShowMoneyInfo") == 0) {//不显示付款
            mPaymentInfoLinear.setVisibility(View.GONE);
        } else {
            mPaymentInfoLinear.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.this_payment_tx)).setText(jsonObject.getString("totalAmount"));//本期应付金额
        ((TextView) view.findViewById(R.id.amount_payable_tx)).setText(jsonObject.getString("firstPrice"));
        ((TextView) view.findViewById(R.id.cumulative_payment_tx)).setText(jsonObject.getString("paidPrice"));//累计支付金额

        // Rows are rebuilt from scratch on every load so repeated refreshes do not stack them;
        // spacer views of 8 dp separate the rows and one of 12 dp leads.
        detailsLinear.removeAllViews();
        detailsLinear.addView(getLinesView(getActivity(),12));
        detailsLinear.addView(getDetailsGroup(getActivity(),"项目名称：",jsonObject.getString("projectName")));
        detailsLinear.addView(getLinesView(getActivity(),8));
        detailsLinear.addView(getDetailsGroup(getActivity(),"项目地址：",jsonObject.getString("projectAddress")));
        detailsLinear.addView(getLinesView(getActivity(),8));
        detailsLinear.addView(getDetailsGroup(getActivity(),"派单公司：",jsonObject.getString("companyName")));
        detailsLinear.addView(getLinesView(getActivity(),8));
        // Paired fields share one row through ContractConfigView.getDetailsLinear.
        detailsLinear.addView(ContractConfigView.getDetailsLinear(getActivity(),getDetailsGroup(getActivity(),"业主姓名：",jsonObject.getString("clientName")),
                getDetailsGroup(getActivity(),"房屋面积：",jsonObject.getString("area"))));
        detailsLinear.addView(getLinesView(getActivity(),8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(getActivity(),getDetailsGroup(getActivity(),"联系电话：",jsonObject.getString("mobile")),
                getDetailsGroup(getActivity(),"装修风格：",jsonObject.getString("projectStyle"))));
        detailsLinear.addView(getLinesView(getActivity(),8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(getActivity(),getDetailsGroup(getActivity(),"楼号：",jsonObject.getString("floorCode")),
                getDetailsGroup(getActivity(),"房号：",jsonObject.getString("roomCode"))));
        detailsLinear.addView(getLinesView(getActivity(),8));
        detailsLinear.addView(ViewUtils.getLinesView(getActivity(),0));
        detailsLinear.addView(getLinesView(getActivity(),8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(getActivity(),getDetailsGroup(getActivity(),"合同开工：",jsonObject.getString("beginDate")),
                getDetailsGroup(getActivity(),"合同工期：",jsonObject.getString("planDay"))));
        detailsLinear.addView(getLinesView(getActivity(),8));
        detailsLinear.addView(getDetailsGroup(getActivity(),"合同竣工：",jsonObject.getString("endDate")));
        detailsLinear.addView(getLinesView(getActivity(),8));

        ((TextView) view.findViewById(R.id.chose_type)).setText(jsonObject.getString("date"));   //开工交底时间
        ((TextView) view.findViewById(R.id.remark_ed)).setText(jsonObject.getString("remark"));   //备注
        // Keeps the cursor at the end of the remark text after it is replaced.
        Utils.setEditCursorLast(remarkEd);

        // Both start from the same workFlow value; only a flow pick in onItemClick or the flow
        // check can make processId differ from processOldId.
        processId = jsonObject.getIntValue("workFlow");//流程ID
        processOldId = jsonObject.getIntValue("workFlow");
        myWorkFlowId = jsonObject.getIntValue("myWorkFlow");//审批ID
        isChonseFlow = jsonObject.getIntValue("isChonseFlow");//是否启动快速审批流程
        isOldRangePerson = jsonObject.getIntValue("isRangePerson");//验证流程范围
        rangePersonnodeId = jsonObject.getIntValue("rangePersonnodeId");//接收下个节点的指定审批人
        procedureNameTx.setText(jsonObject.getString("nodeName"));
        // The approval-progress row is shown only when there is an approval record, since its
        // click opens myWorkFlowId.
        if (jsonObject.getIntValue("myWorkFlow") == 0) {
            procedureLinear.setVisibility(View.GONE);
        } else {
            procedureLinear.setVisibility(View.VISIBLE);
        }

        List<ProjectPersonBean> projectPersonBeans = new ArrayList<>();
        // Null entries in userRows are skipped, so the count shown is the number of people
        // actually kept.
        JSONArray userRows = JSON.parseArray(jsonObject.getString("userRows"));
        for (int i = 0; i < userRows.size(); i++) {
            JSONObject jsonAdd = userRows.getJSONObject(i);
            if(jsonAdd!=null){
                ProjectPersonBean projectPersonBean = new ProjectPersonBean();
                projectPersonBean.shenfen = jsonAdd.getString("roleName");
                projectPersonBean.realName = jsonAdd.getString("userName");
                projectPersonBean.avatar = jsonAdd.getString("avatars");
                projectPersonBean.mobile = jsonAdd.getString("mobile");
                projectPersonBeans.add(projectPersonBean);
            }
        }

        projectPersonNum.setText("(" + projectPersonBeans.size() + "人)");
        mHorizontalView.removeAllViews();
        // The strip is cleared first so setData appends to an empty row; with no people it is
        // hidden.
        if (projectPersonBeans.size() > 0) {
            setData(projectPersonBeans);
            mHorizontalView.setVisibility(View.VISIBLE);
        } else {
            mHorizontalView.setVisibility(View.GONE);
        }

        //交底图片
        gallPics.clear();
        // Record images replace gallPics, but mSelectView is only updated when imageRows is
        // present, so a missing field leaves the previous grid on screen.
        JSONArray designPic = JSON.parseArray(jsonObject.getString("imageRows"));
        if (designPic != null) {
            for (int k = 0; k < designPic.size(); k++) {
                JSONObject object = JSON.parseObject(designPic.get(k).toString());
                if (object != null) {
                    gallPics.add(Utils.getImageFileUrl(object.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }

        //项目附件分类
        imageRows.clear();
        // Each category adds one titled group only when its array has entries, and the groups
        // appear in this call order.
        getImageRows("项目附件",result,"projectFile");
        getImageRows("设计进度附件",result,"designFile");
        getImageRows("定金附件",result,"depositFile");
        getImageRows("量房附件",result,"amountFile");
        getImageRows("工程预算附件",result,"budgetFile");
        getImageRows("施工合同附件",result,"contractFile");
        getImageRows("选材清单附件",result,"materialFile");
        imageAdapter.notifyDataSetChanged();


        // Custom fields are kept in two forms: read-only text rows in customLinear, and editable
        // CustomAttrs in mOtherList for the adapter and submission; the recycler itself is hidden
        // further down.
        mOtherList.clear();
        customLinear.removeAllViews();
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("customlabels"));
        if(jsonArray!=null){
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                if(object!=null){
                    customLinear.addView(getLinesView(getActivity(),8));
                    customLinear.addView(getDetailsGroup(getActivity(),object.getString("title") + "：",object.getString("remark")));

                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = object.getIntValue("id");
                    customAttrs.name = object.getString("title");
                    customAttrs.inputHint = object.getString("defaultContent");
                    customAttrs.type = object.getIntValue("type");
                    // getType with 1 yields 1 for the text types 1, 2 and 9 and the type itself
                    // otherwise, so isinput == 1 marks exactly the rows whose text is read back
                    // from an EditText.
                    customAttrs.isinput = getType(object.getIntValue("type"), 1);
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type);
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = object.getIntValue("checkNull");
                    customAttrs.ishide = object.getIntValue("status");
                    customAttrs.number = object.getIntValue("number");
                    customAttrs.customLabelDataID = object.getIntValue("customLabelDataID");
                    customAttrs.choiseId = object.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = object.getString("muliteItemID");
                    customAttrs.code = object.getString("code");
                    // inputStr is first emptied and then set to the saved remark, so existing
                    // values are carried into a later save or submit.
                    customAttrs.inputStr = object.getString("remark");
                    customAttrs.childList = new ArrayList<>();
                    JSONArray array = object.getJSONArray("childRows");
                    if (array != null && array.size() > 0) {
                        for (int j = 0; j < array.size(); j++) {
                            JSONObject temporary = array.getJSONObject(j);
                            CalendrCustomChildBean customChildBean = new CalendrCustomChildBean();
                            customChildBean.id = temporary.getIntValue("id");
                            customChildBean.checkStatus = temporary.getIntValue("isCheck");
                            customChildBean.remark = temporary.getString("remark");
                            customChildBean.code = temporary.getString("code");
                            customChildBean.labelData = temporary.getString("selectCustomLabelData");
                            customAttrs.childList.add(customChildBean);
                        }
                    }
                    mOtherList.add(customAttrs);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();

        mDiscloseStatus = jsonObject.getIntValue("status");
        // Whatever the status, the form is left read-only here: the editable recycler is hidden,
        // the text rows are shown and the remark cannot take focus, while editing happens in
        // AddDiscloseDetailsActivity.
        mSelectView.setClientUrlStyle();
        mOtherRecycler.setVisibility(View.GONE);
        customLinear.setVisibility(View.VISIBLE);
        mAllowInput = true;
        remarkEd.setFocusable(false);
        remarkEd.setFocusableInTouchMode(false);

        //开工交底id
        discloseId = jsonObject.getIntValue("id");
        // The system content block is only shown once a record exists.
        if(discloseId == 0){
            view.findViewById(R.id.system_content_linear).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.system_content_linear).setVisibility(View.VISIBLE);
        }
        // Button sets by status, in the order edit, submit, agree, reject, finish. Status 0
        // unsaved shows only create, 0 saved shows edit and submit, and 1 shows agree and reject
        // unless isSubmitFlow is 1. Status 2 shows finish, 3 shows agree and reject, 4 shows edit
        // and submit, and any other value shows none.
        if (mDiscloseStatus == 0) {
            if (discloseId == 0) {//未保存
                mEditTx.setText("创建交底");
                setBottomButton(1,0,0,0,0);
            } else {//已保存
                mEditTx.setText("编辑");
                mEditTx.setTextColor(ContextCompat.getColor(getActivity(), R.color.purpose_important_blue_color_1f79ff));
                mEditTx.setBackgroundResource(R.drawable.munifame_blueborder_white_radius2);
                setBottomButton(1,1,0,0,0);
            }
        } else if (mDiscloseStatus == 1) {
            if (jsonObject.getIntValue("isSubmitFlow") == 1) {
                setBottomButton(0,0,0,0,0);
            } else {
                setBottomButton(0,0,1,1,0);
            }
        } else if (mDiscloseStatus == 2) {
            setBottomButton(0,0,0,0,1);
        } else if (mDiscloseStatus == 3) {
            setBottomButton(0,0,1,1,0);
        } else if (mDiscloseStatus == 4) {
            setBottomButton(1,1,0,0,0);
        }else{
            setBottomButton(0,0,0,0,0);
        }
    }

    /**
     * 底部按钮显示
     * @param isEdit
     * @param isOther
     * @param isAgree
     * @param isReject
     * @param isApprovalDone
     */
    private void setBottomButton(int isEdit,int isOther,int isAgree,int isReject,int isApprovalDone){
        // Because && binds tighter than ||, each button needs its flag at 1 and either a package
        // type other than 13 with a condition other than 1, or package type 13 with condition 2;
        // for example, type 13 with condition 1 hides every button.
        if(isEdit == 1 && (ProjectDisUtils.getAppPackType() !=13 && ProjectDisUtils.getHaierCondition() != 1
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))){
            mEditTx.setVisibility(View.VISIBLE);
        }else{
            mEditTx.setVisibility(View.GONE);
        }
        if(isOther == 1 && (ProjectDisUtils.getAppPackType() !=13 && ProjectDisUtils.getHaierCondition() != 1
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))){
            mSubmitTx.setVisibility(View.VISIBLE);
        }else{
            mSubmitTx.setVisibility(View.GONE);
        }

        if(isAgree == 1 && (ProjectDisUtils.getAppPackType() !=13 && ProjectDisUtils.getHaierCondition() != 1
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))){
            mExamineLinear.setVisibility(View.VISIBLE);
        }else{
            mExamineLinear.setVisibility(View.GONE);
        }
        if(isReject == 1 && (ProjectDisUtils.getAppPackType() !=13 && ProjectDisUtils.getHaierCondition() != 1
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))){
            mMoreLinear.setVisibility(View.VISIBLE);
        }else{
            mMoreLinear.setVisibility(View.GONE);
        }
        if(isApprovalDone == 1 && (ProjectDisUtils.getAppPackType() !=13 && ProjectDisUtils.getHaierCondition() != 1
                || (ProjectDisUtils.getAppPackType() == 13 && ProjectDisUtils.getHaierCondition() == 2))){
            mNoExamineLinear.setVisibility(View.VISIBLE);
        }else{
            mNoExamineLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the full reply again for each category, so it needs the raw string with a data
     * object; a missing or empty array adds nothing.
     */
    private void getImageRows(String Title,String data,String elementTitle){
        JSONArray projectFile = JSON.parseArray(JSON.parseObject(JSON.parseObject(data).getString("data"))
                .getString(elementTitle));
        if(projectFile!=null){
            if(projectFile.size() == 0){
                return;
            }
            DiscloseDetails details = new DiscloseDetails();
            details.title = Title;
            for (int k=0;k<projectFile.size();k++){
                JSONObject jsonObject = projectFile.getJSONObject(k);
                PicsItems picsItems = new PicsItems();
                picsItems.setTitle(jsonObject.getString("fileName"));
                // URLs are trimmed before Utils.getImageFileUrl builds the full address.
                picsItems.setImg_url(Utils.getImageFileUrl(jsonObject.getString("url").trim()));
                details.pics.add(picsItems);
            }
            imageRows.add(details);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result is used; the grid becomes gallPics followed by the
        // selector's results, so cancelling keeps the current grid.
        if (requestCode == 732 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> list = data.getStringArrayListExtra("selector_results");//获取本地选择的照片
            ArrayList<String> gall = new ArrayList<String>();
            for(int i=0;i<gallPics.size();i++){
                gall.add(gallPics.get(i));
            }
            for (int k = 0; k < list.size(); k++) {
                gall.add(list.get(k));
            }
            mSelectView.setResults(gall);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.measure_submit_tx://提交审批
                isSubmit = 1;
                // With no flow chosen yet and manual choice enabled, the flow list is fetched and
                // the picker dialog opens from its reply instead of submitting.
                if (processId == 0 && isChonseFlow == 1) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="
                            + projectId + "&type=53", 5475, this);
                } else {
                    if (isChonseFlow == 1) {//手动提交
                        // With more than one flow, the list is fetched the first time and the
                        // existing picker, whose confirm button submits, is reopened after that;
                        // with one flow or none the submit goes straight ahead.
                        if (workFlowCount > 1) {
                            if (mEditionList.size() == 0) {
                                setLoadingDiaLog(true);
                                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId="
                                        + projectId + "&type=53", 5475, this);
                                return;
                            }
                            if (mProcessDialog != null) {
                                mProcessDialog.show();
                            }
                        } else {
                            _submit();
                        }
                    } else {
                        _submit();
                    }
                }
                break;
            case R.id.measure_edit_tx:
                // isSubmit 0 makes any later submitBase save instead of submit; the editor
                // receives the raw detail reply, and only its title differs between create and
                // edit.
                isSubmit = 0;
                if (discloseId == 0) {//创建交底
                    startActivity(new Intent(getContext(), AddDiscloseDetailsActivity.class).putExtra("projectId", projectId)
                            .putExtra("title", "新增开工交底").putExtra("result", result));
                } else {//编辑
                    startActivity(new Intent(getContext(), AddDiscloseDetailsActivity.class).putExtra("projectId", projectId)
                            .putExtra("title", "编辑开工交底").putExtra("result", result));
                }
                break;
            case R.id.procedure_rela:
                startActivity(new Intent(getActivity(), ApprovalDetailsNewActivity.class).putExtra("id", myWorkFlowId)
                        .putExtra("intentType", 1));
                break;
            case R.id.measure_examine_linear://同意审批
                // Agree, finish and reject all post to the same submit endpoint with submitype 2,
                // 3 and 4; ToExamineJsonDialog sends the request.
                new ToExamineJsonDialog(getActivity()).builder().setChannel(12).setToExamine(2403).setUrl("/api/ProjectDisclose/submit")
                        .setMap(mapParameter(put("projectId",projectId),put("submitype",2))).setCanceledOnTouchOutside(false).show();
                break;
            case R.id.measure_no_examine_linear://完成审批
                new ToExamineJsonDialog(getActivity()).builder().setChannel(12).setToExamine(3).setUrl("/api/ProjectDisclose/submit")
                        .setMap(mapParameter(put("projectId",projectId),put("submitype", 3))).setCanceledOnTouchOutside(false).show();
                break;
            case R.id.measure_more_linear://驳回审批
                new ToExamineJsonDialog(getActivity()).builder().setChannel(12).setToExamine(1).setUrl("/api/ProjectDisclose/submit")
                        .setMap(mapParameter(put("projectId",projectId),put("submitype", 4))).setCanceledOnTouchOutside(false).show();
                break;
            case R.id.repair_type_linear:
                // The date can only be changed while the record is in status 0.
                if (mDiscloseStatus > 0) return;
                ControlGroupUtils.showDataTimeDialog(getActivity(), R.id.chose_type);
                break;
            case R.id.determine_btn:
                // Confirm in the flow picker submits with the chosen processId and closes the
                // dialog.
                isSubmit = 1;
                _submit();
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh flow picker each time the list arrives; it ignores back and outside touches,
     * so it closes only through confirm in onClick.
     */
    private void mProcessBuilder() {
        View mProcessView = LayoutInflater.from(getActivity()).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        LinearLayout linearLayout = (LinearLayout) mProcessView.findViewById(R.id.lLayout_diabg);
        ListView mListView = (ListView) mProcessView.findViewById(R.id.company_list);
        Button butt = (Button) mProcessView.findViewById(R.id.determine_btn);
        // The list height comes from Utils.getUISize with 0.5, and the dialog width is 85% of
        // DynamicView.dynamicWidth.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.5));
        mListView.setLayoutParams(linearParams);
        editionAdapter = new GroupEditionAdapter(getActivity(), R.layout.home_groupedition_dialog_item, mEditionList);
        mProcessDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
        mProcessDialog.setContentView(mProcessView);
        mProcessDialog.setCancelable(false);
        mProcessDialog.setCanceledOnTouchOutside(false);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(getActivity()) * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(frameParams);
        mListView.setAdapter(editionAdapter);

        butt.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Clearing mEditionList makes the next manual submit with several flows fetch the list again.
     */
    private void setProcessData(String result) {
        mEditionList.clear();
        JSONObject delecteJson = Utils.jsonIsTrue(result);
        JSONObject jsonData = JSON.parseObject(delecteJson.getString("data"));

        // isEnable 1 means manual flow choice, which also changes the submit label.
        workFlowCount = jsonData.getIntValue("workFlowCount");
        isChonseFlow = jsonData.getIntValue("isEnable");//是否启动快速审批流程：是
        if (isChonseFlow == 1) {//手动提交
            mSubmitTx.setText("提交审批");
        } else {
            mSubmitTx.setText("立即提交");
        }
        // processId now follows the flow check, and the range check for it is sent right away; its
        // reply sets isRangePerson.
        processId = jsonData.getIntValue("workFlowId");//流程ID

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId="
                + projectId + "&flowId=" + processId + "&type=53", 5717, this);


        // With manual choice on and no flow available, the server's msgStr is shown.
        if (workFlowCount == 0 && (isChonseFlow == 1)) {//没有流程
            DialogBox.alert(getActivity(), jsonData.getString("msgStr"));
        }
    }

    /**
     * Each flow starts unchecked; with no rows, no dialog is built or shown.
     */
    private void setProcessList(String result) {
        mEditionList.clear();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));

        JSONArray rows = JSON.parseArray(data.getString("row"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject object = JSON.parseObject(rows.get(i).toString());
                GroupEdition groupEdition = new GroupEdition();
                groupEdition.ischeck = false;
                groupEdition.id = object.getIntValue("id");
                groupEdition.isRangePerson = object.getIntValue("isRangePerson");//范围人，人数为0，不是范围人，有人是范围人
                groupEdition.company = object.getString("name");
                mEditionList.add(groupEdition);
            }
        }
        if (mEditionList.size() == 0) { //没有可选流程
            return;
        }
        mProcessBuilder();
        editionAdapter.notifyDataSetChanged();
        mProcessDialog.show();
    }

    /**
     * Appends one fixed-width card per person to mHorizontalView; the caller clears the strip
     * first.
     */
    private void setData(List<ProjectPersonBean> projectPersonBeanList) {
        int width = (int) getResources().getDimension(R.dimen.project_correlation_person_width);
        for (int j = 0; j < projectPersonBeanList.size(); j++) {
            View person = LayoutInflater.from(getActivity()).inflate(R.layout.home_project_dynamic_project_correlation_people_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            person.setLayoutParams(params);

            LinearLayout person_click = (LinearLayout) person.findViewById(R.id.person_click);
            CircleImageView person_head = (CircleImageView) person.findViewById(R.id.person_head);
            TextView person_name = (TextView) person.findViewById(R.id.person_name);
            TextView person_post = (TextView) person.findViewById(R.id.person_post);

            ImagerLoaderUtil.getInstance(getActivity())
                    .displayMyImage(projectPersonBeanList.get(j).avatar, person_head, R.drawable.userhead_portrait);
            person_name.setText(projectPersonBeanList.get(j).realName);
            person_post.setText(projectPersonBeanList.get(j).shenfen);

            // 相关人员设置点击事件
            final int index = j;
            person_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ActionSheetDialog dialog = new ActionSheetDialog(getActivity())
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false);
                    dialog.addSheetItem("拨打电话", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    try {
                                        // Dialing only happens when the package type is below 2;
                                        // otherwise the item does nothing.
                                        if(ProjectDisUtils.getAppPackType() < 2){
                                            DialPhoneConstants.getInstance().setDial(getActivity(),projectPersonBeanList.get(index).mobile,
                                                    DiscloseDetailsFragment.this,projectId);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    dialog.addSheetItem("发送短信", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // 进入短信页面
                                    try {
                                        SmsCustomerBean smsCustomerBean = new SmsCustomerBean();
                                        // Both the name and the mobile of the SMS recipient take
                                        // the person's mobile number, and the entry is added to
                                        // SmsSendActivity's static allSelectList before that
                                        // activity starts.
                                        smsCustomerBean.name = projectPersonBeanList.get(index).mobile;
                                        smsCustomerBean.mobile = projectPersonBeanList.get(index).mobile;

                                        SmsSendActivity.allSelectList.add(smsCustomerBean);

                                        Intent intent = new Intent(getActivity(), SmsSendActivity.class);
                                        intent.putExtra("isCustomer", true);
                                        intent.putExtra("isReceiver", true);	//选择项目直接到客户页面
                                        intent.putExtra("smsSurplus", 1);	//短信余额

                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();

                }
            });

            mHorizontalView.addView(person);
        }
    }

    /**
     * 定义动态属性的 数据设置  跳转
     */
    private void getDefineTypeIntent(int id, int keyId, String keyName, List<CustomAttrs> mField, AddRepairOrderAdapter mAdapter) {
        // Both branches make the same call; the picked field's type and keyId, together with the
        // row stored in position, are passed to RepairCustomerData.
        if (keyId > 0) {//选人控件
            keyName.hashCode();
            RepairCustomerData.getDefineTypeIntent(id, keyId, mField, mAdapter, position, getActivity());
        } else {//基础控件
            RepairCustomerData.getDefineTypeIntent(id, keyId, mField, mAdapter, position, getActivity());
        }
    }

    /**
     * Result of a person pick. It applies only when both name and ID are set and the pick came
     * from a custom field row (checkPeopleIndex 3), writing the ID to choiseIdStr and the name to
     * inputStr of the row in position.
     */
    public void onEventMainThread(CopyPeople info) {
        try {
            if (info != null) {
                if (!TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(info.stringId)) {
                    if (checkPeopleIndex == 3) {
                        CustomAttrs attrs = mOtherList.get(position);
                        attrs.choiseIdStr = info.stringId;//选择的参数
                        attrs.inputStr = info.name;
                        mOtherList.set(position, attrs);
                        mOtherAdapter.notifyItemChanged(position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(getActivity(), "选取人员失败");
        }
    }

    /**
     * Reload request from EventBus, including the one onCreate posts.
     */
    public void onEventMainThread(String info){
        if(!TextUtils.isEmpty(info)){
            if(info.equals("Refresh")){
                getData();
            }
        }
    }

    //提交
    private void _submit() {
        // The date is required; an empty date stops the submit before the loading dialog shows.
        String date = ((TextView) view.findViewById(R.id.chose_type)).getText().toString();
        if (TextUtils.isEmpty(date)) {
            ToastUtils.showShortCenterToast(getActivity(), "请选择开工交底日期");
            return;
        }

        setLoadingDiaLog(true);//弹出加载对话框
        //保存自定义字段内容
        try {
            // Typed text is copied back from the rows on screen, matching child i to list item i;
            // if the counts differ, nothing is copied and the stored inputStr values are used.
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.size() != mOtherRecycler.getChildCount()) {
                    break;
                }
                if (mOtherList.get(i).isinput == 1) {
                    LinearLayout inputLinear = (LinearLayout) mOtherRecycler.getChildAt(i);
                    // Each row's second child holds the input_edit field; a row with a different
                    // layout throws, and that is reported below.
                    LinearLayout mLinear = (LinearLayout) inputLinear.getChildAt(1);
                    EditText input = (EditText) mLinear.findViewById(R.id.input_edit);
                    CustomAttrs attrs = mOtherList.get(i);
                    attrs.inputStr = input.getText().toString();
                    mOtherList.set(i, attrs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(getActivity(), "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }

        Boolean mBoolean = false;
        String mString = "";
        for (int k = 0; k < mOtherList.size(); k++) {
            // isRequired 1 and 2 both mean required, and the first empty one stops the submit.
            if (mOtherList.get(k).isRequired == 1 || mOtherList.get(k).isRequired == 2) {
                if (TextUtils.isEmpty(mOtherList.get(k).inputStr)) {
                    mString = "必填项不能为空！";
                    mBoolean = true;
                    break;
                }
            }
        }

        if (mBoolean) {
            ToastUtils.showShortCenterToast(getActivity(), mString);
            setLoadingDiaLog(false);//取消加载对话框
            return;
        }
        // The upload is requested whether or not there are images, and only the loading text
        // depends on that; its reply (20840) continues in submitBase.
        if (mSubmitType) {
            mSubmitType = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);//上传照片
        }
    }

    /**
     * Builds the JSON body from the date, remark, images and custom fields, then saves when
     * isSubmit is 0 or submits when it is 1; replies come back as 20872.
     */
    private void submitBase(String result, int isSelectPeople) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject object = new JSONObject();
        object.put("projectId", projectId);
        object.put("date", ((TextView) view.findViewById(R.id.chose_type)).getText().toString());//开工交底日期
        object.put("remark", ((TextView) view.findViewById(R.id.remark_ed)).getText().toString());//备注

        String imgPathAll = "";
        // Entries that Utils.mIncluteDomainUrl accepts are joined with commas after
        // Utils.getHost() is removed, e.g. host + "/a.jpg" and host + "/b.jpg" become
        // "/a.jpg,/b.jpg".
        for(int i=0;i<mSelectView.getResults().size();i++){
            if(Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))){
                if (imgPathAll.equals("")) {
                    imgPathAll += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    imgPathAll += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }

        // With no online images and a non-empty upload result, only the upload result is sent.
        if (result.equals("")) {
            object.put("imagePath", imgPathAll);
            pathList = result;
        } else {
            // Otherwise the upload result is appended after the kept paths, e.g. "/a.jpg" and
            // "x.jpg" give "/a.jpg,x.jpg".
            object.put("imagePath", imgPathAll.equals("") ? result : imgPathAll + "," + result);
            pathList = result;
        }

        // A failure while building the custom field array stops here without sending a request.
        try {
            object.put("customLabels", getDefineCustomerArray(mOtherList).toString());//自定义数据集合
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(getActivity(), "数据获取失败");
            e.printStackTrace();
            return;
        }
        if (isSubmit == 0) {
            setLoadingDiaLog(true);//弹出加载对话框
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectDisclose/save", 20872,
                    mapParameter(put("With_array", object.toString())),this);
        } else {
            object.put("submitype", 1);//提交类型：1 提交，2 同意，3 完成，4 驳回
            object.put("flowId", processId);//流程Id
            object.put("description", "");//备注

            Boolean modifyBaoGui;
            // The detail reply's range flag only applies when the flow is unchanged and this is
            // not the 801 resend; otherwise isRangePerson from the range check or the 801 reply
            // decides.
            if (processId == processOldId && isSelectPeople != 801) {
                modifyBaoGui = isOldRangePerson == 1 ? true : false;
            } else {
                modifyBaoGui = isRangePerson == 1 ? true : false;
            }
            // With a range person, SelectNodeReviewerJsonManager takes over the request so a
            // receiver can be chosen, still under request code 20872; the body is passed there as
            // a JSON object but as a string below.
            if (modifyBaoGui) {//校验范围人，可指定接收人
                SelectNodeReviewerJsonManager.getInstance()
                        .SelectNodeReviewerInit(getActivity(), getLoadingDialog(), projectId, processId, myWorkFlowId,
                                35, this)
                        .getView("/api/ProjectDisclose/submit", mapParameter(put("With_array", object)), 20872);
            } else {
                setLoadingDiaLog(true);//弹出加载对话框
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectDisclose/submit", 20872,
                        mapParameter(put("With_array", object.toString())),this);
            }
        }
    }

    //自定义数据
    private JSONArray getDefineCustomerArray(List<CustomAttrs> list) {
        // Only fields whose keyId is 0 or less are sent.
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            CustomAttrs attr = list.get(i);
            if (attr.keyId <= 0) {
                JSONObject obj = new JSONObject();
                obj.put("ID", attr.customLabelDataID);//字段编号
                obj.put("number", attr.number);//数字编号
                obj.put("type", attr.type);//类型
                obj.put("title", attr.name);//字段名称
                obj.put("customLableInfo", attr.id);//自定义ID
                obj.put("customLableItemInfo", attr.choiseId);//选择单选Id


                // For types 1, 2, 8 and 9 the remark is choiseIdStr followed by inputStr, with
                // nulls as empty, e.g. null and "abc" give "abc"; other types send choiseIdStr
                // alone.
                if (attr.type == 1 || attr.type == 2 || attr.type == 8 || attr.type == 9) {//选中输入框
                    obj.put("remark", (attr.choiseIdStr == null ? "" : attr.choiseIdStr) + (attr.inputStr == null ? "" : attr.inputStr));
                } else {//选人，选择----
                    obj.put("remark", attr.choiseIdStr);
                }
                array.add(obj);
            }
        }
        return array;
    }

    /**
     * 详情框样式
     */
    private RelativeLayout getDetailsGroup(Activity activity, String hint, String value) {
        // The hint label gets the fixed ID 100000003 so the value label can be placed RIGHT_OF it;
        // the hosting activity must implement View.OnClickListener, or the cast below throws.
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,activity.getResources().getColor(R.color.white));
        relativeLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView textViewHint = ViewUtils.getHintTextView(activity,100000003,activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),14,RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,hint);
        relativeLayout.addView(textViewHint, hintParams);

        RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        valueParams.addRule(RelativeLayout.RIGHT_OF,100000003);
        valueParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView textViewValue = ViewUtils.getTextView(activity,10000005,activity.getResources().getColor(R.color.purpose_important_color_212121),14,RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,value);
        textViewValue.setText(value);
        textViewValue.setEllipsize(TextUtils.TruncateAt.END);
        relativeLayout.addView(textViewValue, valueParams);
        relativeLayout.setOnClickListener((View.OnClickListener) activity);
        return relativeLayout;
    }

    /**
     * 分割线
     * height 线条高度
     */
    private View getLinesView(Activity activity,int height) {
        // Returns null when the fragment has no activity; otherwise an empty view whose height is
        // the given dp converted to pixels.
        if(activity == null){ return null;}
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Utils.dip2px(activity,height));
        View view = new View(activity);
        view.setLayoutParams(layoutParams);
        return view;
    }

    //调整流程
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a flow sets processId and requests its range check at once, and the check mark
        // moves to the picked row.
        processId = mEditionList.get(position).id;//流程ID
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId="
                + projectId + "&flowId=" + processId + "&type=53", 5717, this);

        for (int j = 0; j < mEditionList.size(); j++) {
            GroupEdition groupEdition = mEditionList.get(j);
            groupEdition.ischeck = false;
            mEditionList.set(j, groupEdition);
        }
        GroupEdition groupEdition = mEditionList.get(position);
        groupEdition.ischeck = true;
        mEditionList.set(position, groupEdition);
        editionAdapter.notifyDataSetChanged();
    }

    /**
     * 跳转自定义
     */
    @Override
    public void onItemClick(RecyclerViewRelease v, int position) {
        // Stores the row so that onEventMainThread(CopyPeople) writes to it; only clicks from
        // other_details_recycler open a picker.
        this.position = position;
        try {
            if (v.getId() == R.id.other_details_recycler) {
                checkPeopleIndex = 3;
                getDefineTypeIntent(mOtherList.get(position).type,
                        mOtherList.get(position).keyId, mOtherList.get(position).keyName, mOtherList, mOtherAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease v, int position) {
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease v, int position, String mobileNo) {
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease v, int position, String inputConent) {
        // Copies typed text from the rows into mOtherList the same way _submit does, with the same
        // rule that the counts must match.
        try {
            if (v.getId() == R.id.other_details_recycler) {
                for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.size() != mOtherRecycler.getChildCount()) {
                        break;
                    }
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout inputLinear = (LinearLayout) mOtherRecycler.getChildAt(i);
                        LinearLayout mLinear = (LinearLayout) inputLinear.getChildAt(1);
                        EditText input = (EditText) mLinear.findViewById(R.id.input_edit);
                        CustomAttrs attrs = mOtherList.get(i);
                        attrs.inputStr = input.getText().toString();
                        mOtherList.set(i, attrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(getActivity(), "填写信息获取失败，请检查数据格式！");
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and the broadcast, and resets the stored rangePersonnodeId to
        // 0.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(),"rangePersonnodeId",0);
        getActivity().unregisterReceiver(mBroadReceiver);
    }

    /**
     * Stores projectId for onCreate; projectName goes into the arguments too.
     */
    public static DiscloseDetailsFragment newInstance(int projectId, String projectName) {
        Bundle args = new Bundle();
        args.putInt("projectId", projectId);
        args.putString("projectName", projectName);
        DiscloseDetailsFragment fragment = new DiscloseDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Text types, person types and types with no match get the transparent icon; choice types get
     * the more icon, and type 8 gets the time icon.
     */
    private int getDefineTypeIcon(int type) {
        int resId = R.drawable.transparent;
        if (type == 0 || type == 1 || type == 2 || type == 9) {//文字
            resId = R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 13) {//选择
            resId = R.mipmap.icon_all_more;
        } else if (type == 8) {//时间
            resId = R.mipmap.time2;
        } else if (type == 10 || type == 11 || type == 12) {//选人
            resId = R.drawable.transparent;
        }
        return resId;
    }

    /**
     * With st 0 the text types 1, 2 and 9 give 0, otherwise 1; every other type is returned
     * unchanged.
     */
    private int getType(int type, int st) {
        if (type == 1 || type == 2 || type == 9) {//输入框
            if (st == 0) {
                return 0;
            } else {
                return 1;
            }
        }
        return type;
    }
}
