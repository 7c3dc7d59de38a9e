/*
 * Shows a form for adding a start-of-work briefing to a project and saves it through
 * /api/ProjectDisclose/save. onCreate wires the views, then getDateList fills in project details,
 * payment figures, members, existing images and custom label rows from the JSON string passed in
 * the "result" extra. Submitting takes two network steps: _submit validates and uploads the images
 * as request 20840, then onSuccess passes the upload response to submitBase, which builds the
 * payload and posts it as request 20872. The fields position and checkPeopleIndex carry the
 * clicked custom row from onItemClick to the EventBus handler that receives a chosen person.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectPersonBean;
import com.mobile.cloudcubic.home.project.dynamic.repair.adapter.AddRepairOrderAdapter;
import com.mobile.cloudcubic.home.project.dynamic.repair.entity.RepairCustomerData;
import com.mobile.cloudcubic.home.sms.activity.SmsSendActivity;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on its own views and on the detail rows it builds, and receives the
 * custom-field adapter's item, auxiliary, phone and text-input callbacks.
 */
public class AddDiscloseDetailsActivity extends BaseActivity  implements View.OnClickListener, AddRepairOrderAdapter.AddCustomerItemClickListener {

    /**
     * Project id from the launching intent, 0 when the extra is absent; it goes into the save
     * payload, the process checker intent and the dialer call.
     */
    private int projectId;
    /**
     * Blocks a second upload while one is running: _submit clears it before uploading, and both
     * onSuccess and onFailure set it back so a failed attempt can be retried.
     */
    private Boolean mSubmitType = true;

    private LinearLayout detailsLinear, mPaymentInfoLinear; //详细信息
    //其他自定义
    private EditText remarkEd;
    /**
     * The adapter is built with mOtherList itself, so getDateList refills that same list in place
     * and then notifies the adapter instead of replacing the list.
     */
    private AddRepairOrderAdapter mOtherAdapter;
    private RecyclerViewRelease mOtherRecycler;
    private List<CustomAttrs> mOtherList = new ArrayList<>();
    //其他图片
    private ImageSelectView mSelectView;
    /**
     * Image paths that the domain check treats as already on the server; refilled when data loads
     * and on each camera click, and placed ahead of the selector's results in onActivityResult.
     */
    private ArrayList<String> gallPics = new ArrayList<>();

    //详细数据
    private TextView projectPersonNum; //项目成员数量
    private LinearLayout mHorizontalView; //项目成员布局

    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_commencement_add_disclosure_activity);
    }

    @Override
    protected String setTitleString() {
        return "新增开工交底";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setTitleContent(getIntent().getStringExtra("title"));
        projectId = getIntent().getIntExtra("projectId", 0);
        // Paired with the unregister in onDestroy, so onEventMainThread receives person selections
        // only while this screen exists.
        EventBus.getDefault().register(this);
        mPaymentInfoLinear = (LinearLayout) findViewById(R.id.payment_info_linear);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        remarkEd = (EditText) findViewById(R.id.remark_ed);
        projectPersonNum = (TextView) findViewById(R.id.project_person_num);
        mHorizontalView = (LinearLayout) findViewById(R.id.tab_correlation_people);

        findViewById(R.id.repair_type_linear).setOnClickListener(this);
        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(AddDiscloseDetailsActivity.this, LinearLayout.VERTICAL);
        // Lets the custom-field list scroll with the enclosing page rather than on its own.
        mOtherRecycler.setNestedScrollingEnabled(false);
        mOtherAdapter = new AddRepairOrderAdapter(AddDiscloseDetailsActivity.this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        // The same Config.fileMaxSize limit caps both the grid and the number of images the
        // selector may return below.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current images into server paths, kept in gallPics, and local paths,
                // handed to the selector as its initial selection, so that the list rebuilt in
                // onActivityResult has no server path twice.
                int selectS = 0;
                gallPics.clear();
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        strings.add(mSelectView.getResults().get(i));
                    } else {
                        selectS++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(AddDiscloseDetailsActivity.this, ImagesSelectorActivity.class);
                // Room left for new picks: with a limit of 9 and 3 server images the selector
                // allows 6; with 9 or more server images the expression gives 0.
                intent.putExtra("selector_max_image_number", (selectS >= Config.fileMaxSize ? selectS : Config.fileMaxSize) - selectS);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", strings);
                // The picked paths come back in onActivityResult under this same request code
                // 0x2DC.
                startActivityForResult(intent, 0x2DC);
            }
        });
        findViewById(R.id.submit_btn).setOnClickListener(this);
        // Runs last because it writes into the views, adapter and image selector set up above.
        getDateList(getIntent().getStringExtra("result"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_process_rela: //检查流程
                Intent checkProcessIntent = new Intent(AddDiscloseDetailsActivity.this, CheckProcessActivity.class);
                checkProcessIntent.putExtra("projectId", projectId);
                checkProcessIntent.putExtra("type", 9);
                // Opens the process checker for this project with type 9, under request code
                // 0x123.
                startActivityForResult(checkProcessIntent, 0x123);
                break;
            case R.id.repair_type_linear:
                // Opens the dialog that fills the chose_type text, which _submit requires and
                // submitBase sends as the date.
                ControlGroupUtils.showDataTimeDialog(AddDiscloseDetailsActivity.this, R.id.chose_type);
                break;
            case R.id.submit_btn:
                _submit();
                break;
        }
    }

    /**
     * Checks the date, copies typed text into the custom rows, checks required rows, and only then
     * starts the image upload. Each early exit closes the loading dialog it opened, so the screen
     * is not left blocked.
     */
    private void _submit() {
        if (TextUtils.isEmpty(((TextView) findViewById(R.id.chose_type)).getText().toString())) {
            ToastUtils.showShortCenterToast(AddDiscloseDetailsActivity.this, "请选择开工交底日期");
            return;
        }
        setLoadingDiaLog(true);
        try {
            // Text fields are read back from the visible row views because the list only holds
            // what the adapter last reported.
            for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                // Rows are matched by position only when every list entry has a child view;
                // otherwise child i might belong to a different entry and the copy is skipped.
                if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                    if (mOtherList.get(i).isinput == 1) {
                        LinearLayout ip = (LinearLayout) mOtherRecycler.getChildAt(i);
                        // Relies on each input row being a LinearLayout whose second child holds
                        // the input_edit field; a different row layout throws a cast or null
                        // error, which the catch below reports.
                        LinearLayout iq = (LinearLayout) ip.getChildAt(1);
                        EditText editText = (EditText) iq.findViewById(R.id.input_edit);
                        CustomAttrs customAttrs = mOtherList.get(i);
                        customAttrs.inputStr = editText.getText().toString();
                        mOtherList.set(i, customAttrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(AddDiscloseDetailsActivity.this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }

        String verificationStr = "";
        boolean isVerification = false; //标志是否有非空
        for (int i = 0; i < mOtherList.size(); i++) {
            // A checkNull value of 1 or 2 marks the row as required; any other value lets it stay
            // empty. The first empty required row stops the loop.
            if (mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) {
                if (TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
                    verificationStr = "必填项不能为空！";
                    isVerification = true;
                    break;
                }
            }
        }

        if (isVerification) {
            ToastUtils.showShortCenterToast(AddDiscloseDetailsActivity.this, verificationStr);
            setLoadingDiaLog(false);
            return;
        }
        // Only one upload starts per round; the flag stays false until a network callback resets
        // it.
        if (mSubmitType) {
            mSubmitType = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            // Uploads every path in the selector, server paths included; the response string comes
            // back to onSuccess with id 20840 and becomes the argument of submitBase.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /**
     * Builds the save payload from the form, given the comma-separated paths returned by the
     * upload step, and posts it.
     */
    private void submitBase(String str) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject object = new JSONObject();
        object.put("projectId", projectId);
        object.put("date", ((TextView) findViewById(R.id.chose_type)).getText().toString()); //开工交底日期
        object.put("remark", ((TextView) findViewById(R.id.remark_ed)).getText().toString()); //备注

        String image = ""; //已经上传到服务器的路径
        // Server paths are sent without their host part. For example, with host HOST, the path
        // HOST/img/a.jpg becomes /img/a.jpg; local paths are skipped here because they arrive
        // through str.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {//已上传
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (image.equals("")) {
                    image += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    image += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }

        // The final imagePath lists server images first, then newly uploaded ones, comma
        // separated. Example: image "a.jpg" and str "b.jpg,c.jpg" give "a.jpg,b.jpg,c.jpg". If
        // image is empty, str is sent as it is.
        if (str.equals("")) {
            str = image;
        } else if (!image.equals("")) {
            str = image + "," + str;
        }
        object.put("imagePath", str);

        try {
            // The custom rows go in as the text of a JSON array, not as a nested array.
            object.put("customLabels", getDefineCustomerArray(mOtherList).toString());
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(AddDiscloseDetailsActivity.this, "数据获取失败");
            e.printStackTrace();
            return;
        }
        //上传服务器
        setLoadingDiaLog(true);
        // The whole payload is serialized once more and sent as the single With_array parameter;
        // the reply returns to onSuccess with id 20872.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectDisclose/save", 20872, mapParameter(put("With_array", object.toString())), this);
    }

    @Override
    public void onSuccess(String string, int id) {
        // Both responses re-enable submitting and close the loading dialog before being handled.
        mSubmitType = true;
        setLoadingDiaLog(false);
        if (id == 20840) { //上传图片和模板数据
            // A finished upload continues straight into building and posting the save request.
            submitBase(string);
        } else if (id == 20872) { // 请求保存
            JSONObject jsonObject = Utils.jsonIsTrue(string);
            if (jsonObject.getIntValue("status") == 200) {
                // On status 200, sends the project_Disclose_details broadcast before showing the
                // server message through alertFins; any other status only shows the message
                // through alert.
                BRConstants.sendBroadcastActivity(AddDiscloseDetailsActivity.this, new String[]{"project_Disclose_details"}, true);
                DialogBox.alertFins(AddDiscloseDetailsActivity.this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(AddDiscloseDetailsActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object object, int code) {
        // A failed upload or save request leaves the form as it is, so the user can submit again.
        mSubmitType = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(AddDiscloseDetailsActivity.this, object);
    }

    /**
     * Fills the screen from the response string handed over by the launching screen. A status
     * other than 200 shows the server message and stops; a missing data object stops without a
     * message.
     */
    private void getDateList(String string) {
        JSONObject jsonObject = Utils.jsonIsTrue(string);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(AddDiscloseDetailsActivity.this, jsonObject.getString("msg"));
            return;
        }
        // The raw string is parsed again here because jsonIsTrue only serves the status and
        // message check above.
        JSONObject json = JSON.parseObject(JSON.parseObject(string).getString("data"));
        if (json == null) {
            return;
        }

        // An isShowMoneyInfo of 0 hides the payment block; any other value shows it.
        if (json.getIntValue("isShowMoneyInfo") == 0) {
            mPaymentInfoLinear.setVisibility(View.GONE);
        } else {
            mPaymentInfoLinear.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.this_payment_tx)).setText(json.getString("totalAmount"));
        ((TextView) findViewById(R.id.amount_payable_tx)).setText(json.getString("firstPrice"));
        ((TextView) findViewById(R.id.cumulative_payment_tx)).setText(json.getString("paidPrice"));

        //项目详细信息
        detailsLinear.removeAllViews();
        // Spacer views of 12 and 8 dp separate the label rows; some rows pair two label-value
        // groups side by side.
        detailsLinear.addView(getLinesView(AddDiscloseDetailsActivity.this, 12));
        detailsLinear.addView(getDetailsGroup(AddDiscloseDetailsActivity.this, "项目名称：", json.getString("projectName")));
        detailsLinear.addView(getLinesView(AddDiscloseDetailsActivity.this, 8));
        detailsLinear.addView(getDetailsGroup(AddDiscloseDetailsActivity.this, "项目地址：", json.getString("projectAddress")));
        detailsLinear.addView(getLinesView(AddDiscloseDetailsActivity.this, 8));
        detailsLinear.addView(getDetailsGroup(AddDiscloseDetailsActivity.this, "派单公司：", json.getString("companyName")));
        detailsLinear.addView(getLinesView(AddDiscloseDetailsActivity.this, 8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(AddDiscloseDetailsActivity.this, getDetailsGroup(AddDiscloseDetailsActivity.this, "业主姓名：", json.getString("clientName")), getDetailsGroup(AddDiscloseDetailsActivity.this, "房屋面积：", json.getString("area"))));
        detailsLinear.addView(getLinesView(AddDiscloseDetailsActivity.this, 8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(AddDiscloseDetailsActivity.this, getDetailsGroup(AddDiscloseDetailsActivity.this, "联系电话：", json.getString("mobile")), getDetailsGroup(AddDiscloseDetailsActivity.this, "装修风格：", json.getString("projectStyle"))));
        detailsLinear.addView(getLinesView(AddDiscloseDetailsActivity.this, 8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(AddDiscloseDetailsActivity.this, getDetailsGroup(AddDiscloseDetailsActivity.this, "楼号：", json.getString("floorCode")), getDetailsGroup(AddDiscloseDetailsActivity.this, "房号：", json.getString("roomCode"))));
        detailsLinear.addView(getLinesView(AddDiscloseDetailsActivity.this, 8));
        detailsLinear.addView(ViewUtils.getLinesView(AddDiscloseDetailsActivity.this, 0));
        detailsLinear.addView(getLinesView(AddDiscloseDetailsActivity.this, 8));
        detailsLinear.addView(ContractConfigView.getDetailsLinear(AddDiscloseDetailsActivity.this, getDetailsGroup(AddDiscloseDetailsActivity.this, "合同开工：", json.getString("beginDate")), getDetailsGroup(AddDiscloseDetailsActivity.this, "合同工期：", json.getString("planDay"))));
        detailsLinear.addView(getLinesView(AddDiscloseDetailsActivity.this, 8));
        detailsLinear.addView(getDetailsGroup(AddDiscloseDetailsActivity.this, "合同竣工：", json.getString("endDate")));
        detailsLinear.addView(getLinesView(AddDiscloseDetailsActivity.this, 8));

        ((TextView) findViewById(R.id.chose_type)).setText(json.getString("date")); //开工交底日期
        ((TextView) findViewById(R.id.remark_ed)).setText(json.getString("remark")); //备注
        // Places the cursor after the prefilled remark so typing continues at its end.
        Utils.setEditCursorLast(remarkEd);

        List<ProjectPersonBean> mlist = new ArrayList<>();
        // Members come from userRows; null entries are skipped, and a missing array leaves the
        // list empty.
        JSONArray array = JSON.parseArray(json.getString("userRows")); //项目成员
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (object != null) {
                    ProjectPersonBean personBean = new ProjectPersonBean();
                    personBean.shenfen = object.getString("roleName");
                    personBean.realName = object.getString("userName");
                    personBean.avatar = object.getString("avatars");
                    personBean.mobile = object.getString("mobile");
                    mlist.add(personBean);
                }
            }
        }

        // Shows the member count, for example "(3人)" for three members; the strip is hidden when
        // there are none.
        projectPersonNum.setText("(" + mlist.size() + "人)");
        mHorizontalView.removeAllViews();
        if (mlist.size() > 0) {
            setData(mlist);
            mHorizontalView.setVisibility(View.VISIBLE);
        } else
            mHorizontalView.setVisibility(View.GONE);

        gallPics.clear();
        // Existing images are turned into full URLs so that the domain check later treats them as
        // server images; the selector is updated only when imageRows is present.
        JSONArray array2 = JSON.parseArray(json.getString("imageRows"));
        if (array2 != null) {
            for (int i = 0; i < array2.size(); i++) {
                JSONObject obj = JSON.parseObject(array2.get(i).toString());
                if (obj != null) {
                    gallPics.add(Utils.getImageFileUrl(obj.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
        //其他自定义标签
        mOtherList.clear();
        // Each label becomes one custom row; the adapter is notified once at the end.
        JSONArray otherArray = JSON.parseArray(json.getString("customlabels")); //自定义选项
        if (otherArray != null) {
            for (int i = 0; i < otherArray.size(); i++) {
                JSONObject obj = JSON.parseObject(otherArray.get(i).toString());
                if (obj != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = obj.getIntValue("id");
                    customAttrs.name = obj.getString("title");
                    customAttrs.inputHint = obj.getString("defaultContent");
                    customAttrs.type = obj.getIntValue("type");
                    // getType with 1 gives 1 for text types 1, 2 and 9 and returns the type
                    // unchanged for all others, so isinput is 1 only for those three types, the
                    // rows whose text _submit and onInputContent read back.
                    customAttrs.isinput = getType(obj.getIntValue("type"), 1);
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type);
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    // checkNull decides whether _submit treats the row as required.
                    customAttrs.isRequired = obj.getIntValue("checkNull");
                    customAttrs.ishide = obj.getIntValue("status");
                    customAttrs.number = obj.getIntValue("number");
                    customAttrs.customLabelDataID = obj.getIntValue("customLabelDataID");
                    customAttrs.choiseId = obj.getIntValue("customLableItemInfo"); //选择以后返回的id
                    customAttrs.choiseIdStr = obj.getString("muliteItemID"); //多选以后返回的id
                    customAttrs.code = obj.getString("code");
                    // The saved remark replaces the empty inputStr set above, so prefilled text
                    // shows in the row.
                    customAttrs.inputStr = obj.getString("remark");

                    customAttrs.childList = new ArrayList<>();
                    // Option children carry their checked state, remark, code and selected label
                    // data for the adapter to display.
                    JSONArray array1 = obj.getJSONArray("childRows");
                    if (array1 != null && array1.size() > 0) {
                        for (int j = 0; j < array1.size(); j++) {
                            JSONObject obj1 = array1.getJSONObject(j);
                            CalendrCustomChildBean customChildBean = new CalendrCustomChildBean();
                            customChildBean.id = obj1.getIntValue("id");
                            customChildBean.checkStatus = obj1.getIntValue("isCheck");
                            customChildBean.remark = obj1.getString("remark");
                            customChildBean.code = obj1.getString("code");
                            customChildBean.labelData = obj1.getString("selectCustomLabelData");
                            customAttrs.childList.add(customChildBean);
                        }
                    }
                    mOtherList.add(customAttrs);
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
    }

    /**
     * Adds one fixed-width card per member to the horizontal strip; tapping a card offers to call
     * the member or send them a text message.
     */
    private void setData(List<ProjectPersonBean> lists) {
        View view;
        CircleImageView imageView;
        TextView tvName, tvPost;
        LinearLayout perClick;

        int wid = (int) getResources().getDimension(R.dimen.project_correlation_person_width);

        for (int i = 0; i < lists.size(); i++) {
            view = LayoutInflater.from(AddDiscloseDetailsActivity.this).inflate(R.layout.home_project_dynamic_project_correlation_people_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            perClick = (LinearLayout) view.findViewById(R.id.person_click);
            imageView = (CircleImageView) view.findViewById(R.id.person_head);
            tvName = (TextView) view.findViewById(R.id.person_name);
            tvPost = (TextView) view.findViewById(R.id.person_post);

            ImagerLoaderUtil.getInstance(AddDiscloseDetailsActivity.this).displayMyImage(lists.get(i).avatar, imageView, R.drawable.userhead_portrait);
            tvName.setText(lists.get(i).realName);
            tvPost.setText(lists.get(i).shenfen);
            // Copied into a final local so the click handlers pick the member of this card and not
            // the last loop value.
            final int finalI = i;
            perClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActionSheetDialog sheetDialog = new ActionSheetDialog(AddDiscloseDetailsActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                    sheetDialog.addSheetItem("拨打电话", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            try {
                                DialPhoneConstants.getInstance().setDial(AddDiscloseDetailsActivity.this, lists.get(finalI).mobile, AddDiscloseDetailsActivity.this, projectId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    sheetDialog.addSheetItem("发送短信", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            try {
                                SmsCustomerBean smsCustomerBean = new SmsCustomerBean();
                                smsCustomerBean.name = lists.get(finalI).mobile;
                                smsCustomerBean.mobile = lists.get(finalI).mobile;
                                // The member is added to SmsSendActivity's static selection list
                                // before that screen starts.
                                SmsSendActivity.allSelectList.add(smsCustomerBean);
                                Intent intent = new Intent(AddDiscloseDetailsActivity.this, SmsSendActivity.class);
                                intent.putExtra("isCustomer", true);
                                intent.putExtra("isReceiver", true);
                                intent.putExtra("smsSurplus", 1);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                }
            });
            mHorizontalView.addView(view);
        }
    }

    /**
     * Index of the custom row last clicked, set by each adapter callback; getDefineTypeIntent and
     * onEventMainThread write their result to this row.
     */
    private int position = 0;

    /**
     * Passes the row's type and list to RepairCustomerData.getDefineTypeIntent along with the
     * current position; both branches make the same call, so keyId and keyName do not change the
     * outcome.
     */
    private void getDefineTypeIntent(int type, int keyId, String keyName, List<CustomAttrs> list, AddRepairOrderAdapter addCustomerAdapter) {
        if (keyId > 0) {
            switch (keyName) {
                default:
                    RepairCustomerData.getDefineTypeIntent(type, keyId, list, addCustomerAdapter, position, AddDiscloseDetailsActivity.this);
                    break;
            }
        } else {
            RepairCustomerData.getDefineTypeIntent(type, keyId, list, addCustomerAdapter, position, AddDiscloseDetailsActivity.this);
        }
    }

    /**
     * Set to 3 when a row of the custom list is clicked; onEventMainThread applies a selected
     * person only at that value.
     */
    private int checkPeopleIndex;

    /**
     * Receives a person chosen on another screen and writes its id and name into the last clicked
     * custom row. Events with an empty name or id are ignored, and an out-of-range position is
     * caught and reported by a toast.
     */
    public void onEventMainThread(CopyPeople peopleBean) {
        try {
            if (peopleBean != null && !TextUtils.isEmpty(peopleBean.name) && !TextUtils.isEmpty(peopleBean.stringId)) {
                if (checkPeopleIndex == 3) {
                    CustomAttrs customAttrs1 = mOtherList.get(position);
                    customAttrs1.choiseIdStr = peopleBean.stringId;
                    customAttrs1.inputStr = peopleBean.name;
                    mOtherList.set(position, customAttrs1);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(AddDiscloseDetailsActivity.this, "选取人员失败");
        }
    }

    /**
     * Turns the custom rows into the customLabels array. Only rows whose keyId is zero or less are
     * sent, each with its saved data id, label id, chosen item id and remark.
     */
    private JSONArray getDefineCustomerArray(List<CustomAttrs> list) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            CustomAttrs customAs = list.get(i);
            if (customAs.keyId <= 0) { //不包含标准字段
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ID", customAs.customLabelDataID);
                jsonObject.put("number", customAs.number);
                jsonObject.put("type", customAs.type);
                jsonObject.put("title", customAs.name);
                jsonObject.put("customLableInfo", customAs.id);
                jsonObject.put("customLableItemInfo", customAs.choiseId);
                if (customAs.type == 1 || customAs.type == 2 || customAs.type == 8 || customAs.type == 9) {
                    // For text and date types the remark joins the chosen ids and the typed text,
                    // with null as empty: choiseIdStr "7" and inputStr "abc" give "7abc". Other
                    // types send choiseIdStr alone.
                    jsonObject.put("remark", (customAs.choiseIdStr == null ? "" : customAs.choiseIdStr) + (customAs.inputStr == null ? "" : customAs.inputStr));
                } else {
                    jsonObject.put("remark", customAs.choiseIdStr);
                }
                array.add(jsonObject);
            }
        }
        return array;
    }

    /**
     * Picks the row's trailing icon: types 3 to 7 and 13 get the more arrow, type 8 the clock, and
     * all other types a transparent image.
     */
    private int getDefineTypeIcon(int type) {
        if (type == 1 || type == 2 || type == 9) {
            return R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7 || type == 13) {
            return R.mipmap.icon_all_more;
        } else if (type == 8) {//日期
            return R.mipmap.time2;
        } else
            return R.drawable.transparent;
    }

    /**
     * Returns 0 or 1 for types 1, 2 and 9 according to inputis, and the type itself for any other
     * type.
     */
    private int getType(int type, int inputis) {
        if (type == 1 || type == 2 || type == 9) {
            if (inputis == 0) {
                return 0;
            } else return 1;
        } else {
            return type;
        }
    }

    /**
     * Builds one detail row: a grey label and a dark value placed to its right. Clicks on the row
     * go to this activity's onClick.
     */
    private RelativeLayout getDetailsGroup(Activity activity, String keyId, String keyName) {
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        relativeLayout.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, keyId), params);

        RelativeLayout.LayoutParams itemDetailsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The value is placed by the label's id, so this id must match the one given to the label
        // view above.
        itemDetailsParams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        itemDetailsParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView detailsText = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, keyName);
        detailsText.setText(keyName);
        detailsText.setEllipsize(TextUtils.TruncateAt.END);
        relativeLayout.addView(detailsText, itemDetailsParams);
        relativeLayout.setOnClickListener((View.OnClickListener) activity);
        return relativeLayout;
    }

    /**
     * Returns a blank full-width spacer whose height is given in dp and converted to pixels; a
     * null activity gives null.
     */
    private View getLinesView(Activity activity, int height) {
        if (activity == null) return null;
        View view = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, height));
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onItemClick(RecyclerViewRelease recyclerView, int index) {
        position = index;
        try {
            switch (recyclerView.getId()) {
                case R.id.other_details_recycler:
                    checkPeopleIndex = 3;
                    getDefineTypeIntent(mOtherList.get(index).type, mOtherList.get(index).keyId, mOtherList.get(index).keyName, mOtherList, mOtherAdapter);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease recyclerView, int index) {
        // Only records the row so later results land on it.
        position = index;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease recyclerView, int index, String phone) {
        position = index;
    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyclerView, int mInputIndex, String inputStr) {
        try {
            switch (mRecyclerView.getId()) {
                case R.id.other_details_recycler:
                    for (int i = 0; i < mOtherRecycler.getChildCount(); i++) {
                        if (mOtherList.size() == mOtherRecycler.getChildCount()) {
                            if (mOtherList.get(i).isinput == 1) {
                                LinearLayout ip = (LinearLayout) mOtherRecycler.getChildAt(i);
                                LinearLayout iq = (LinearLayout) ip.getChildAt(1);
                                EditText editText = (EditText) iq.findViewById(R.id.input_edit);
                                CustomAttrs customAttrs = mOtherList.get(i);
                                customAttrs.inputStr = editText.getText().toString();
                                mOtherList.set(i, customAttrs);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(AddDiscloseDetailsActivity.this, "填写信息获取失败，请检查数据格式！");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the stored rangePersonnodeId to 0 when the screen closes.
        SharePreferencesUtils.setBasePreferencesInteger(AddDiscloseDetailsActivity.this, "rangePersonnodeId", 0);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x2DC) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> results = data.getStringArrayListExtra("selector_results");
                ArrayList<String> s = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    s.add(gallPics.get(i));
                }
                for (int i = 0; i < results.size(); i++) {
                    s.add(results.get(i));
                }
                mSelectView.setResults(s);
            }
        }
    }
}
