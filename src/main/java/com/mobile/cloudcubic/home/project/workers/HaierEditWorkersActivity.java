/*
 * Edits the saved dispatch contract of one project: it builds form rows in code, loads the stored
 * values, lets the user pick staff and images, then saves in two requests. onCreate reads the
 * intent extras, builds rows through initConstruction and sends the load request (flag 357), whose
 * reply ContractBind and the image grid consume. Staff rows open XZPersonnelActivity, and
 * onActivityResult stores the returned ids. Both save paths validate required rows, set isSubmit,
 * upload images (flag 20840), then submitData posts the form (flag 20872). All methods share
 * numeric view ids read through findViewById, so they must stay in step.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Description:海尔项目 -- 派工合同编辑
 */

public class HaierEditWorkersActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Guards against a second save while one is in flight; set before the upload and reset in
     * onSuccess for flag 20872 and in onFailure, so a failed request lets the user retry.
     */
    private boolean isSubmit;//是否可以提交
    /**
     * Read in onCreate before initConstruction runs, because it decides whether the subcontract
     * amount row and the "save and create plan" button text are built.
     */
    private int isManager;//是否有管理权限  1--有   0--无
    private int projectId;//当前项目id
    /**
     * Chosen at save time: the toolbar save always uses 0, the bottom button uses 1 only when
     * isManager is not 0; onSuccess for flag 20872 reads it to decide whether to offer the
     * receivables plan screen.
     */
    private int isSubmitType;//当前项目提交类型  0--直接提交   1--提交并创建计划
    /**
     * The staff id fields start as empty strings so the save checks can treat "" as "not chosen";
     * ContractBind and onActivityResult overwrite them.
     */
    private String materiId = "";//场景总监
    private String exId = "";//设计师
    private String gcId = "";//中央空调工程师
    private String amaldarId = "";//地暖工程师
    private String dnId = "";//净水工程师
    private String xfId = "";//新风工程师
    private String cgId = "";//橱柜工程师
    private String qwId = "";//全屋智能
    private EditText inputContact;//编辑合同
    private ImageSelectView mSelectView;//图片选择
    /**
     * Maps a view id to the EditText created for it, so values can be read back by id;
     * getSingleInputGroup adds entries, and ContractBind, onClick and submitData read ids
     * 100001041 and 100001042 from it.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();
    private Button mContractSaveBtn;//特殊项目按钮变更（无收款计划）
    /**
     * Ids of EditTexts that must not be empty on save: 100001042 always, plus 100001041 only when
     * that amount row is editable.
     */
    private ArrayList<Integer> intId = new ArrayList<>();//判断ID集合
    private Switch mOpenMeasureSw;
    private LinearLayout mAddLinear;//自定义记次布局
    private TextView momeText;//特殊项目名称更改（补充条款）
    /**
     * Holds the images that are already remote URLs, kept apart so the picker only manages local
     * files and the remote ones stay at the front of the grid.
     */
    private ArrayList<String> gallPics = new ArrayList<>();//记录图片是网址的

    /**
     * Click ids of the choice rows; each pairs with a value TextView id of the same suffix one
     * step higher, e.g. 100001051 is clicked and 100002051 shows the chosen name. The two date
     * rows pair with 100001049 and 100001050 instead.
     */
    int sceneSupervisorChoiceId = 100001051;
    int designerChoiceId = 100001052;
    int centralAcEngineerChoiceId = 100001053;
    int floorHeatingEngineerChoiceId = 100001054;
    int beginDateChoiceId = 100001055;
    int endDateChoiceId = 100001056;
    int waterPurifierEngineerChoiceId = 100001057;
    int freshAirEngineerChoiceId = 100001058;
    int cabinetEngineerChoiceId = 100001059;
    int wholeHouseSmartEngineerChoiceId = 100001060;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mAddLinear = findViewById(R.id.add_linear);
        momeText = findViewById(R.id.mome_text);
        // The project id goes into both the load URL and the save URL; 0 is used if the extra is
        // missing.
        projectId = getIntent().getIntExtra("projectId", 0);
        isManager = getIntent().getIntExtra("isManager", 0);
        setOperationContent("保存");
        if (hashEditView == null) {
            hashEditView = new HashMap<>();
        }
        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);
        mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);
        // Must run after mAddLinear and mContractSaveBtn are found and isManager is read, since it
        // adds rows to the former, sets text on the button and branches on the permission.
        initConstruction();
        momeText.setText("合同补充条款");
        inputContact = (EditText) findViewById(R.id.input_contact);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        // Before opening the picker, current grid entries are split: remote URLs go back into
        // gallPics and local paths become the picker's preselection, so only local files can be
        // toggled there.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                gallPics.clear();
                final ArrayList<String> voiceArray = new ArrayList<>();
                int httpCount = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        voiceArray.add(mSelectView.getResults().get(i));
                    } else {
                        httpCount++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(HaierEditWorkersActivity.this, ImagesSelectorActivity.class);
                // The picker limit leaves room for the remote images already shown, e.g. 4 remote
                // images allow 5 more picks, keeping the grid at its 9 cells.
                intent.putExtra("selector_max_image_number", 9 - httpCount);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", voiceArray);
                startActivityForResult(intent, 732); // 启动图片选择器
            }
        });
        // The loading dialog opened here is closed by onSuccess for flag 357 or by onFailure.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=list&v=1.0&projectId=" + projectId, 357, this);
        // For app pack type 13 the bottom button is hidden, so only the toolbar save (submit type
        // 0) remains.
        if (ProjectDisUtils.getAppPackType() == 13) {
            mContractSaveBtn.setVisibility(View.GONE);
            momeText.setText("补充条款");
        }
    }

    @Override
    public void onClick(View v) {
        // The date rows are handled here, and the bottom save button below; staff rows fall
        // through to the picker branch after this chain.
        if (v.getId() == beginDateChoiceId) {
            // Prefixing "0" lets an empty field parse as 0 and leaves digits unchanged, e.g. ""
            // becomes "0" and "15" becomes "015", which is 15.
            int planDay = Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0");
            // Passes the start-date text id, the planned days and the end-date text id; the
            // end-date row passes only its own id with zeros.
            ContractView.showDataTimeDialog(this, 100001049, planDay, 100001050);
        } else if (v.getId() == endDateChoiceId) {
            ContractView.showDataTimeDialog(this, 100001050, 0, 0);
        } else if (v.getId() == R.id.contractsave_btn) {
            // Only users with isManager not 0 go on to the receivables plan after a save from this
            // button.
            if (isManager == 0) {
                isSubmitType = 0;
            } else {
                isSubmitType = 1;
            }
            // Any empty required EditText, or an empty start or end date text, marks the form
            // incomplete; all checks run before one toast is shown.
            boolean isComplete = false;
            for (int i = 0; i < intId.size(); i++) {
                String datas = hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
                if (datas.equals("")) {
                    isComplete = true;
                }
            }
            TextView startTime = (TextView) findViewById(100001049);
            String timeStr = startTime != null ? startTime.getText().toString() : "";
            if (timeStr.equals("")) {
                isComplete = true;
            }
            TextView endTime = (TextView) findViewById(100001050);
            String endStr = endTime != null ? endTime.getText().toString() : "";
            if (endStr.equals("")) {
                isComplete = true;
            }
            if (isComplete) {
                ToastUtils.showShortToast(this, "必填项不能为空！");
                return;
            }
            // At least one of exId (designer row) and amaldarId (filled from request code 258 or
            // from clerkManager) must be set.
            if (exId.equals("") && amaldarId.equals("")) {
                DialogBox.alert(this, Utils.getCustomName(this, "custom_params_exStr") + "或" + Utils.getCustomName(this, "custom_params_jlStr") + "必须选择一个！");
                return;
            }
            // gcId is filled by the picker with request code 257 or from designerManager in
            // ContractBind.
            if (gcId.equals("")) {
                DialogBox.alert(this, Utils.getCustomName(this, "custom_params_gcStr") + "不能为空！");
                return;
            }
            // Checked after validation so an invalid form never sets the flag; a second tap while
            // a save runs does nothing.
            if (isSubmit) {
                return;
            }
            isSubmit = true;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            // The upload runs even with no images; its success reply (flag 20840) triggers
            // submitData with the returned path string.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);

        }
        // The picker intent is built for every click but started only when a staff row id matches;
        // "checkSend" and the request code differ per row, and onActivityResult uses the request
        // code to choose which id field to fill.
        Intent intent = new Intent(this, XZPersonnelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("num", 25);

        if (v.getId() == sceneSupervisorChoiceId) {//场景总监
            bundle.putInt("checkSend", 13);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 256);
        } else if (v.getId() == designerChoiceId) {//设计师
            bundle.putInt("checkSend", 1);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 16);
        } else if (v.getId() == centralAcEngineerChoiceId) {//中央空调工程师
            bundle.putInt("checkSend", 4);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 258);
        } else if (v.getId() == floorHeatingEngineerChoiceId) {//地暖工程师
            bundle.putInt("checkSend", 5);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 257);
        } else if (v.getId() == waterPurifierEngineerChoiceId) {//净水工程师
            bundle.putInt("checkSend", 7);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 513);
        } else if (v.getId() == freshAirEngineerChoiceId) {//新风工程
            bundle.putInt("checkSend", 6);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 514);
        } else if (v.getId() == cabinetEngineerChoiceId) {//橱柜工程师
            bundle.putInt("checkSend", 4);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 515);
        } else if (v.getId() == wholeHouseSmartEngineerChoiceId) {//全屋智能工程
            bundle.putInt("checkSend", 9);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 516);
        }
    }

    /**
     * Builds and posts the save form once the upload has finished; path is the upload reply string
     * for the newly uploaded images.
     */
    private void submitData(String path) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<String, String>();
        String fenbaoStr = "";
        String pathStr = "";
        // Rebuilds the list of images already on the server: each remote URL has the host removed
        // and entries are joined with commas, e.g. two remote images A and B give "A,B".
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (pathStr.equals("")) {
                    pathStr = pathStr + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    pathStr = pathStr + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // The new upload path is appended after the existing ones, e.g. "A,B" plus "C" gives
        // "A,B,C".
        if (path.equals("")) {
            map.put("path", pathStr);
        } else {
            // When there are no earlier images, pathStr is empty and only the new path is sent.
            map.put("path", pathStr.equals("") ? path : pathStr + "," + path);
        }
        // The date texts are read straight from the choice rows, so they hold whatever the date
        // dialog or ContractBind last wrote there.
        TextView startTime = (TextView) findViewById(100001049);
        String timeStr = startTime != null ? startTime.getText().toString() : "";
        map.put("beginDatTime", timeStr);
        TextView endTime = (TextView) findViewById(100001050);
        String endStr = endTime != null ? endTime.getText().toString() : "";
        map.put("endDateTime", endStr);
        map.put("contract", inputContact.getText().toString());
        // Each form key carries the id string stored for one choice row; an unchosen row sends "".
        map.put("gcId", "" + materiId);//场景总监
        map.put("designer", "" + exId);//设计师
        map.put("kongtiao", "" + gcId);//中央空调工程师
        map.put("dinuan", "" + amaldarId);//地暖工程师
        map.put("jingshui", "" + dnId);//净水工程
        map.put("xinfeng", "" + xfId);//新风工程
        map.put("chugui", "" + cgId);//橱柜工程
        map.put("quanwu", "" + qwId);//全屋智能工程
        String versionStr;
        // Pack type 13 posts to a separate endpoint; all other builds post to the same handler the
        // details were loaded from, with action=edit.
        if (ProjectDisUtils.getAppPackType() == 13) {
            versionStr = "/haier/pieSingle.ashx?action=edit";
        } else {
            versionStr = "/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=edit&v=1.0";
        }
        // Planned days and the subcontract amount travel as query parameters, not form fields;
        // fenbao is empty unless an editable amount EditText was registered under 100001041.
        _Volley().volleyStringRequest_POST(versionStr + "&projectId=" + projectId + "&planday=" + (hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "") + "&fenbao=" + (hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : fenbaoStr), 20872, map, this);
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Flag 20840 is the image upload, 357 the details load and 20872 the save post; the upload
        // reply is passed on as-is to start the save.
        if (flag == 20840) {
            submitData(result);
        } else if (flag == 357) {
            setLoadingDiaLog(false);
            // On load success the reply is bound twice: ContractBind fills the rows from its data
            // object, then the data rows are turned into image URLs for the grid.
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            if (jsonObj.getIntValue("status") == 200) {
                JSONObject json = JSON.parseObject(jsonObj.getString("data"));
                ContractBind(result);
                JSONArray datas = JSON.parseArray(json.getString("rows"));
                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        JSONObject object = JSON.parseObject(datas.get(i).toString());
                        if (object != null) {
                            // Appends to gallPics, so these loaded URLs become the remote images
                            // that the picker logic later keeps apart.
                            gallPics.add(Utils.getImageFileUrl(object.getString("path")));//图片
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
            } else {
                ToastUtils.showShortCenterToast(this, jsonObj.getString("msg"));
            }
        } else if (flag == 20872) {
            // The guard is released on any save reply, success or not, so the user can submit
            // again after an error message.
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Broadcasts and the event bus post ask other screens to refresh after a
                // successful edit.
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract", "project_workers_details"}, true);
                BRConstants.sendBroadcastActivity(this, new String[]{"project_contract_details"}, true);
                EventBus.getDefault().post("ContractManagement");//刷新上一页数据
                // With submit type 1 the success dialog leads on to the receivables plan screen,
                // passing the id the server returned and the contract amount from this screen's
                // intent.
                if (isSubmitType == 1) {
                    Intent intent = new Intent(HaierEditWorkersActivity.this, CreatedWorkersReceivablesPlanActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("id", json.getIntValue("id"));
                    intent.putExtra("totalAmount", getIntent().getStringExtra("contractAmount"));
                    DialogBox.alertIntent(this, json.getString("msg"), intent);
                } else {
                    DialogBox.alertFins(this, json.getString("msg"));
                }
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        // Any failed request, load, upload or save, releases the guard and closes the dialog.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (flag == 20840) {
            Config.setRequestFailure(this, result);
        } else {
            Config.setRequestFailure(this, result);
        }
    }

    @Override
    protected String setTitleString() {
        return "编辑派工合同";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_workers_createdworkers_activity);
    }

    @Override
    protected void onBackClick(final View v) {
        finish();
    }

    /**
     * Toolbar save: checks only the required text and date rows, not the staff rows, and always
     * saves with type 0, so no receivables plan follows.
     */
    @Override
    protected void onIntentClick(final View v) {//直接保存
        isSubmitType = 0;
        boolean isComplete = false;
        for (int i = 0; i < intId.size(); i++) {
            String datas = hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
            if (datas.equals("")) {
                isComplete = true;
            }
        }
        TextView startTime = (TextView) findViewById(100001049);
        String timeStr = startTime != null ? startTime.getText().toString() : "";
        if (timeStr.equals("")) {
            isComplete = true;
        }
        TextView endTime = (TextView) findViewById(100001050);
        String endStr = endTime != null ? endTime.getText().toString() : "";
        if (endStr.equals("")) {
            isComplete = true;
        }
        if (isComplete) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
            return;
        }
        if (isSubmit) {
            return;
        }
        isSubmit = true;
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
    }

    /**
     * Result codes: 732 is the image picker; the staff picker replies with result code 256 for
     * every row, and the request code picks the id field and the name TextView to update.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the grid becomes the remote images followed by the picker's selection, e.g. 2
        // remote plus 3 picked gives 5 entries with the remote ones first.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) { // 获取返回的图片列表
                ArrayList<String> results = data.getStringArrayListExtra("selector_results");
                ArrayList<String> picResults = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    picResults.add(gallPics.get(i));
                }
                for (int j = 0; j < results.size(); j++) {
                    picResults.add(results.get(j));
                }
                mSelectView.setResults(picResults);
            }
        } else if (requestCode == 256 && resultCode == 256) {//场景总监
            materiId = data.getStringExtra("addId");
            TextView deputyText = (TextView) findViewById(100002051);
            deputyText.setText(data.getStringExtra("addName"));
        } else if (requestCode == 16 && resultCode == 256) {//设计师
            exId = data.getStringExtra("addId");
            TextView deputyText = (TextView) findViewById(100002052);
            deputyText.setText(data.getStringExtra("addName"));
        } else if (requestCode == 257 && resultCode == 256) {//地暖工程师
            gcId = data.getStringExtra("addId");
            TextView deputyText = (TextView) findViewById(100002054);
            deputyText.setText(data.getStringExtra("addName"));
        } else if (requestCode == 258 && resultCode == 256) {//中央空调工程师
            amaldarId = data.getStringExtra("addId");
            TextView deputyText = (TextView) findViewById(100002053);
            deputyText.setText(data.getStringExtra("addName"));
        } else if (requestCode == 513 && resultCode == 256) {//净水工程
            dnId = data.getStringExtra("addId");
            TextView deputyText = (TextView) findViewById(100002057);
            deputyText.setText(data.getStringExtra("addName"));
        } else if (requestCode == 514 && resultCode == 256) {//新风工程
            xfId = data.getStringExtra("addId");
            TextView deputyText = (TextView) findViewById(100002058);
            deputyText.setText(data.getStringExtra("addName"));
        } else if (requestCode == 515 && resultCode == 256) {//橱柜工程
            cgId = data.getStringExtra("addId");
            TextView deputyText = (TextView) findViewById(100002059);
            deputyText.setText(data.getStringExtra("addName"));
        } else if (requestCode == 516 && resultCode == 256) {//全屋智能工程
            qwId = data.getStringExtra("addId");
            TextView deputyText = (TextView) findViewById(100002060);
            deputyText.setText(data.getStringExtra("addName"));
        }
    }

    /**
     * 初始化合同收款信息
     */
    private void initConstruction() {
        // Planned days is always required; its row is added further down for every pack type.
        intId.add(100001042);//计划天数
        // Money rows are built only outside pack type 13; the explicit indexes 0 to 3 put them
        // first, in order, while later rows are appended.
        if (ProjectDisUtils.getAppPackType() != 13) {
            mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001040, null, " 施工总造价", getIntent().getStringExtra("contractAmount") != null ? getIntent().getStringExtra("contractAmount") : "0", 0), 0);
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 1);
            // The subcontract amount row and the "save and create plan" text exist only for
            // managers.
            if (isManager == 1) {
                // With the intent's hasPiePay at 0 the amount is an editable required field;
                // otherwise it is a read-only row with the same id 100001041, so ContractBind must
                // branch the same way to find the right view.
                if (getIntent().getIntExtra("hasPiePay", 0) == 0) {
                    intId.add(100001041);
                    mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 分包金额", "请输入金额", 1, 1, hashEditView), 2);
                    try {
                        hashEditView.get(100001041).setText(getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001041, null, " 分包金额", getIntent().getStringExtra("fenbao") != null ? getIntent().getStringExtra("fenbao") : "0", 1), 2);
                }
                mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)), 3);
                // Set here because initConstruction runs after the button is found in onCreate.
                mContractSaveBtn.setText("保存并创建收款计划");
            } else {
                mContractSaveBtn.setText("保存");
            }
        }
        // Uses this class's own input builder, which attaches the focus listener that recomputes
        // the end date from planned days.
        mAddLinear.addView(getSingleInputGroup(this, 100001042, " 计划天数", "请输入天数", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // Each choice row takes a click id, which onClick compares, and a value TextView id, which
        // is read or written through findViewById.
        mAddLinear.addView(ContractView.getChoiceGroup(this, beginDateChoiceId, 100001049, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), " 开始日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, endDateChoiceId, 100001050, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), " 结束日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001047, null, " 房屋面积", getIntent().getStringExtra("area") != null ? getIntent().getStringExtra("area") + "㎡" : "---- -- --", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, sceneSupervisorChoiceId, 100002051, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 场景总监", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, designerChoiceId, 100002052, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 设计师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, centralAcEngineerChoiceId, 100002053, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 中央空调工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, floorHeatingEngineerChoiceId, 100002054, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 地暖工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, waterPurifierEngineerChoiceId, 100002057, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 净水工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, freshAirEngineerChoiceId, 100002058, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 新风工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, cabinetEngineerChoiceId, 100002059, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 橱柜工程师", "请选择", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, wholeHouseSmartEngineerChoiceId, 100002060, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.arrow), " 全屋智能工程师", "请选择", 0));
    }

    /**
     * 合同详情数据绑定
     */
    private void ContractBind(String results) {
        // Expects the same reply already checked for status 200 in onSuccess; fills every row and
        // the staff id fields from its data object.
        String jsondate = JSON.parseObject(results).getString("data");
        JSONObject json = JSON.parseObject(jsondate);
        // Mirrors the branching in initConstruction: views 100001040 and 100001041 exist only
        // outside pack type 13 and for managers.
        if (ProjectDisUtils.getAppPackType() != 13) {
            TextView shigong = findViewById(100001040);//施工总造价
            shigong.setText(json.getString("contractAmount"));
            if (isManager == 1) {
                if (json.getIntValue("hasPiePay") == 0) {
                    hashEditView.get(100001041).setText(json.getString("fenbao"));//分包金额
                } else {
                    TextView fenbao = findViewById(100001041);
                    fenbao.setText(json.getString("fenbao"));//分包金额
                }
            }
        }
        // Planned days is looked up in hashEditView because that row is an EditText registered by
        // getSingleInputGroup.
        hashEditView.get(100001042).setText(json.getString("planDay"));//计划天数
        TextView beginDatTime = findViewById(100001049);
        beginDatTime.setText(json.getString("durationStart"));//开始日期
        TextView endDateTime = findViewById(100001050);
        endDateTime.setText(json.getString("durationEnd"));//结束日期

        TextView fangwu = findViewById(100001047);//房屋面积
        // Any unit already in the stored area is stripped before adding it back, so "120㎡" and
        // "120" both show as "120㎡".
        fangwu.setText(json.getString("area").replace("㎡", "") + "㎡");

        // Loaded ids replace the empty defaults, so the staff checks on save pass when the stored
        // contract already names those people.
        materiId = json.getString("gcid");
        TextView deputyText = (TextView) findViewById(100002051);//场景总监
        deputyText.setText(json.getString("gcName"));
        exId = json.getString("designerid");//设计师
        TextView designer1 = (TextView) findViewById(100002052);
        designer1.setText(json.getString("designerName"));
        amaldarId = json.getString("clerkManager");//中央空调工程
        TextView clerkManager = (TextView) findViewById(100002053);
        clerkManager.setText(json.getString("clerkManagerUserName"));
        gcId = json.getString("designerManager");//地暖工程
        TextView designerManager = (TextView) findViewById(100002054);
        designerManager.setText(json.getString("designerManagerUserName"));
        dnId = json.getString("gcManager");//净水工程
        TextView gcManager = (TextView) findViewById(100002057);
        gcManager.setText(json.getString("gcManagerUserName"));
        xfId = json.getString("serviceManager");//新风工程
        TextView serviceManager = (TextView) findViewById(100002058);
        serviceManager.setText(json.getString("serviceManagerUserName"));
        cgId = json.getString("clid");//橱柜工程
        TextView clName = (TextView) findViewById(100002059);
        clName.setText(json.getString("clName"));
        qwId = json.getString("budgeterUser");//全屋智能工程
        TextView budgeterUser = (TextView) findViewById(100002060);
        budgeterUser.setText(json.getString("budgeterUserName"));
        inputContact.setText(json.getString("remark"));
    }


    /**
     * 单个编辑框组合
     */
    private RelativeLayout getSingleInputGroup(Activity context, int id, String startStr, String hintStr, int inputType, int requStyle, HashMap<Integer, EditText> hashEditView) {
        // Builds one input row: a star marker, a label at a quarter of the UI width and an
        // EditText at three quarters, each laid out right of the one before through ids 100000048
        // and 100000049.
        RelativeLayout mRelaLayout = ViewUtils.getRelaLayout(context, -1, -2, context.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams mTreaParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTreaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams mTreaParams1 = new RelativeLayout.LayoutParams(Utils.getUISize(context, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        mTreaParams1.addRule(RelativeLayout.RIGHT_OF, 100000048);
        mTreaParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        // Non-required rows still get the star, in a transparent colour, so their labels line up
        // with required ones.
        if (requStyle == 1) {
            mRelaLayout.addView(ViewUtils.getHintTextView(context, 100000048, context.getResources().getColor(R.color.wuse39), 13, -1, -2, "*"), mTreaParams);
        } else {
            mRelaLayout.addView(ViewUtils.getHintTextView(context, 100000048, context.getResources().getColor(R.color.transparent), 13, -1, -2, "*"), mTreaParams);
        }
        // The fixed ids 100000048 and 100000049 repeat in every row built here; the RIGHT_OF rules
        // resolve only inside this row's own RelativeLayout.
        mRelaLayout.addView(ViewUtils.getHintTextView(context, 100000049, context.getResources().getColor(R.color.wuse41), 13, -1, -2, startStr), mTreaParams1);
        RelativeLayout.LayoutParams mTreaParams2 = new RelativeLayout.LayoutParams(Utils.getUISize(context, 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        mTreaParams2.addRule(RelativeLayout.RIGHT_OF, 100000049);
        mTreaParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        // The id is set on the EditText itself, so it can be found by id and is registered in
        // hashEditView when a map is passed.
        EditText mEdit = ViewUtils.getEditText(context, id, context.getResources().getColor(R.color.wuse41), 13, -1, -2, hintStr, inputType);
        if (hashEditView != null) {
            hashEditView.put(id, mEdit);
        }
        // Overrides whatever inputType was passed, so these rows accept digits only.
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves the field, a positive planned-days count and a non-empty start
                // date set the end date to the start date plus that many days; zero or an empty
                // start date leave the end date alone.
                if (!hasFocus) {
                    try {
                        TextView beginDatTime = findViewById(100001049);
                        // Reads the planned-days field by id, not the field that lost focus; the
                        // "0" prefix again makes an empty field parse as 0.
                        int days = Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0");
                        if (days > 0 && beginDatTime.getText().length() > 0) {
                            TextView dateEdit = findViewById(100001050);
                            dateEdit.setText(getDateStr(beginDatTime.getText().toString(), (Integer.parseInt(hashEditView.get(100001042) != null ? "0" + hashEditView.get(100001042).getText().toString() : "0"))));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mRelaLayout.addView(mEdit, mTreaParams2);
        mRelaLayout.setPadding(ViewUtils.dip2px(context, 15), ViewUtils.dip2px(context, 15), ViewUtils.dip2px(context, 15), ViewUtils.dip2px(context, 15));
        return mRelaLayout;
    }

    /**
     * 传日期加多少天后的日期
     */
    public static String getDateStr(String pre,
                                    long DayCount) {

        // Both the input and the output use the yyyy-MM-dd pattern, matching the text the date
        // rows hold.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(pre);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DayCount is a long, so the millisecond product is computed in long arithmetic; e.g. 10
        // days adds 864,000,000 ms, and month or year boundaries are handled by the Date
        // conversion.
        Date descDate = new Date(date.getTime() + DayCount * 24 * 60 * 60 * 1000);
        SimpleDateFormat descFormat = new SimpleDateFormat(
                "yyyy-MM-dd");
        return descFormat.format(descDate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Iterator iter = hashEditView.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            EditText val = (EditText) entry.getValue();
        }
        // Emptying and dropping the map removes its references to this screen's EditTexts once the
        // activity is destroyed.
        if (hashEditView != null) {
            hashEditView.clear();
            hashEditView = null;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
