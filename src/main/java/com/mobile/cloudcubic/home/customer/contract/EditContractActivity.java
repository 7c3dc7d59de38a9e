/*
 * Edits a saved contract of a project, with a construction form when the intent's type is 1 and a
 * design form otherwise, both built in code from rows addressed by fixed numeric view ids. On
 * start the rows are built, then a GET for the saved contract fills them through ContractBind. On
 * save, onClick checks the required fields and uploads the local images (request 20840). onSuccess
 * then hands the upload response to submitData, which posts every field (request 20872) and
 * broadcasts refresh events when the server accepts it. Images that already carry the server host
 * are kept in gallPics and sent back with the host stripped; newly picked files are placed after
 * them.
 */
package com.mobile.cloudcubic.home.customer.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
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
import java.util.Map;
import java.util.Set;

/**
 * Implements View.OnClickListener for the save button and the two date rows, and receives every
 * network result through onSuccess/onFailure keyed by request code.
 */
public class EditContractActivity extends BaseActivity implements View.OnClickListener {
    private TextView momeText;
    private LinearLayout mAddLinear;
    /**
     * Row view id to its EditText, passed to every row builder; the local getSingleInputGroup
     * stores its field here. Validation, ContractBind and submitData read ids from it, so an id
     * must have been built for the current type before it is looked up.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();
    private EditText inputContact;//备注
    private String url;
    private Button mContractSaveBtn;
    private ImageSelectView mSelectView;
    /**
     * Ids walked by the save check, in the order the init methods added them; the type-specific
     * exemptions are applied inside that loop.
     */
    private ArrayList<Integer> intId = new ArrayList<>();
    /**
     * Image entries that already include the server host: filled from the loaded detail rows,
     * rebuilt each time the picker opens, and put ahead of new picks when the picker returns.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    private int projectId;//工程ID
    private int type;//合同类型
    /**
     * Set when a save starts its upload and cleared by the edit response or any failure, so extra
     * taps on save during a request do nothing.
     */
    private boolean isSubmit;//是否提交过数据了
    /**
     * Contract id from the intent (0 when absent), sent in both the detail GET and the edit POST.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mAddLinear = findViewById(R.id.add_linear);
        momeText = findViewById(R.id.mome_text);
        projectId = getIntent().getIntExtra("projectId", 0);
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);
        // The rows must exist before the detail response arrives, because ContractBind finds them
        // by id; any type other than 1 gets the design form.
        if (type == 1) {
            momeText.setText("合同补充条款");
            initConstruction();

        } else {
            momeText.setText("设计说明");
            initDesign();
        }
        inputContact = findViewById(R.id.input_contact);
        mContractSaveBtn = findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        // The grid holds at most 9 images, matching the 9 used as the picker limit below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current results. Entries with the host are kept aside and count
                // against the limit, and local paths become the picker's preselection. Example: 3
                // server images and 2 local files give a limit of 9 - 3 = 6 with the 2 files
                // preselected.
                gallPics.clear();
                ArrayList<String> imgList = new ArrayList();
                int index = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        imgList.add(mSelectView.getResults().get(i));
                    } else {
                        index++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                // The result comes back to onActivityResult under request code 732.
                Intent intent = new Intent(EditContractActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9 - index);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", imgList);
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        // The response arrives in onSuccess with request code 355.
        url = "/newmobilehandle/ContractManagement.ashx?action=detail&projectId=" + projectId + "&id=" + id + "&type=" + type;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);

    }

    /**
     * Ids of the tappable date rows; the date text itself sits in the ids passed next to them to
     * getChoiceGroup, 100001049 for the start date and 100001050 for the bill date.
     */
    int startDateViewId = 100001055;//计划开工时间
    int billDateViewId = 100001056;//签单日期

    @Override
    public void onClick(View view) {
        if (view.getId() == startDateViewId) {
            // The "0" prefix lets an empty planned-days field parse as 0 and leaves a number
            // unchanged, e.g. "30" becomes "030", parsed as 30. The dialog also receives the
            // end-date view id 100001046.
            String contractDays = hashEditView.get(100001045).getText().toString() != null ? ("0" + hashEditView.get(100001045).getText().toString()) : "0";
            ContractView.showDataTimeDialog(EditContractActivity.this, 100001049, Integer.parseInt(contractDays), 100001046);
        } else if (view.getId() == billDateViewId) {//签单日期
            // The bill date dialog targets 100001050 with no day offset and no linked view.
            ContractView.showDataTimeDialog(EditContractActivity.this, 100001050, 0, 0);
        } else if (view.getId() == R.id.contractsave_btn) {
            // Every id in intId must be non-empty except the optional rows built with isRequest 0:
            // the design fee 100001042 and contract scope 100001048 on the construction form, and
            // the unit price 100001045 on the design form.
            boolean isShow = false;
            String detatilStr;
            for (int i = 0; i < intId.size(); i++) {
                detatilStr = hashEditView.get(intId.get(i)).getText() != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
                if (detatilStr.equals("")) {
                    if (type == 1) {
                        if (intId.get(i) != 100001042 && intId.get(i) != 100001048) {
                            isShow = true;
                            break;
                        }
                    } else {
                        if (intId.get(i) != 100001045) {//设计单价非必填
                            isShow = true;
                            break;
                        }
                    }
                }
            }
            // The bill date is a TextView outside hashEditView, so it is checked on its own; both
            // failures show the same toast and stop the save.
            TextView billDate = findViewById(100001050);
            if (isShow || (billDate.getText() != null ? billDate.getText().toString() : "").equals("")) {
                ToastUtils.showShortToast(EditContractActivity.this, "必填项不能为空！");
                return;
            }
            // Only entries without the host are uploaded. The loading text changes only when there
            // is something to upload, and the save continues only through onSuccess with code
            // 20840.
            if (!isSubmit) {
                isSubmit = true;
                ArrayList<String> imgList = new ArrayList();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        imgList.add(mSelectView.getResults().get(i));
                    }
                }
                if (imgList.size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(imgList, 20840, this);
            }
        }
    }

    /**
     * Builds the form for the current type and posts it. imgArray is the raw upload response
     * string, joined into imagelist as it stands.
     */
    private void submitData(String imgArray) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<>();
        map.put("code", hashEditView.get(100001040).getText().toString() != null ? hashEditView.get(100001040).getText().toString() : "");//合同编号
        map.put("totalamount", hashEditView.get(100001041).getText().toString() != null ? hashEditView.get(100001041).getText().toString() : "");//总价
        // Only the construction form has the design fee, warranty, planned days, date range and
        // scope fields, so those keys are sent only for type 1.
        if (type == 1) {
            map.put("designcost", hashEditView.get(100001042).getText().toString() != null ? hashEditView.get(100001042).getText().toString() : "");//设计费
            map.put("servicingdate", hashEditView.get(100001044).getText().toString() != null ? hashEditView.get(100001044).getText().toString() : "");//保修期限
            map.put("planday", hashEditView.get(100001045).getText().toString() != null ? hashEditView.get(100001045).getText().toString() : "");//计划工期
            TextView time = findViewById(100001049);//计划开工时间
            map.put("durationstart", time.getText().toString() != null ? time.getText().toString() : "");//计划开工时间
            TextView timeOver = findViewById(100001046);//计划竣工时间
            String str = timeOver.getText().toString() != null ? timeOver.getText().toString() : "";
            // "---- -- --" is the placeholder the end-date row is created with in
            // initConstruction, so an end date that was never computed is sent as empty.
            if (str.equals("---- -- --")) {
                map.put("durationEnd", "");//计划竣工时间
            } else {
                map.put("durationEnd", str);//计划竣工时间
            }
            map.put("contractscope", hashEditView.get(100001048).getText().toString() != null ? hashEditView.get(100001048).getText().toString() : "");// 承包范围
        } else {
            // On the design form the same view id holds the unit price, so it goes out as price
            // instead of planday.
            map.put("price", hashEditView.get(100001045).getText().toString() != null ? hashEditView.get(100001045).getText().toString() : "");//单价
        }
        map.put("firstprice", hashEditView.get(100001043).getText().toString() != null ? hashEditView.get(100001043).getText().toString() : "");//首付款
        TextView billDateOut = findViewById(100001050);
        map.put("billdate", billDateOut.getText().toString() != null ? billDateOut.getText().toString() : "");//签单日期
        map.put("memo", inputContact.getText().toString());  //备注
        map.put("type", type + "");//合同类型
        String srtImg = "";

        // Kept server images go back with Utils.getHost() removed and are joined by commas, with
        // the upload result appended. Example: if getHost() is H, entries H+"x" and H+"y" with
        // upload result "z" give "x,y,z". With no kept images only the result is sent.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (srtImg.equals("")) {
                    srtImg += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    srtImg += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        if (imgArray.equals("")) {
            map.put("imagelist", srtImg);//文件相对地址
        } else {
            map.put("imagelist", srtImg.equals("") ? imgArray : srtImg + "," + imgArray);//文件相对地址
        }
        // The reply comes back to onSuccess with request code 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=edit&projectId=" + projectId + "&id=" + id, 20872, map, this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 20840) {//上传图片
            submitData(result);
        } else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            // Clearing the flag here lets the user save again after the server rejects an edit.
            isSubmit = false;
            JSONObject resultObj = Utils.jsonIsTrue(result);
            if (resultObj.getIntValue("status") == 200) {
                // Two event strings are posted so that subscribers for both strings get the
                // change. Success uses alertFins, a rejection uses alert.
                EventBus.getDefault().post("ContractManagement");
                EventBus.getDefault().post("ContractDetails");
                DialogBox.alertFins(this, resultObj.getString("msg"));
            } else {
                DialogBox.alert(this, resultObj.getString("msg"));
            }
        } else if (requestCode == 355) {
            JSONObject resultObj = Utils.jsonIsTrue(result);
            if (resultObj.getIntValue("status") == 200) {
                ContractBind(result);
            } else {
                DialogBox.alert(this, resultObj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Any failed request ends the save attempt and hides the dialog; both branches report the
        // failure the same way.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (requestCode == 20840) {
            Config.setRequestFailure(this, result);
        } else {
            Config.setRequestFailure(this, result);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_contract_newcontract_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * 选择图片返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the list as kept server images followed by the picker's results. This relies on
        // gallPics having been refreshed in the camera click just before the picker opened.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> images = data.getStringArrayListExtra("selector_results");
            ArrayList<String> arrList = new ArrayList<>();
            for (int i = 0; i < gallPics.size(); i++) {
                arrList.add(gallPics.get(i));
            }
            for (int i = 0; i < images.size(); i++) {
                arrList.add(images.get(i));
            }
            mSelectView.setResults(arrList);
        }
    }

    /*******************
     * 请求回数据绑定
     **********************/
    public void ContractBind(String result) {
        // The status is checked again even though onSuccess only calls this on 200; a non-200
        // reply here shows its message through alertFins.
        JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject mJson = JSON.parseObject(jsonObject.getString("data"));
            // Each form fills only the rows it built. For type 1 the server's area replaces the
            // text taken from the intent's projectAreaStr.
            if (type == 1) {
                hashEditView.get(100001040).setText(mJson.getString("clientContractCode"));//合同编号
                hashEditView.get(100001041).setText(mJson.getString("totalAmount"));//总价
                hashEditView.get(100001042).setText(mJson.getString("designCost"));//设计费
                hashEditView.get(100001043).setText(mJson.getString("firstPrice"));//首付款
                hashEditView.get(100001044).setText(mJson.getString("servicingDate"));//保修期限
                hashEditView.get(100001045).setText(mJson.getString("planDay"));//计划工期
                TextView time = findViewById(100001049);//计划开工
                time.setText(mJson.getString("durationStart"));
                TextView timeOver = findViewById(100001046);//计划竣工
                timeOver.setText(mJson.getString("durationEnd"));
                TextView billDateOut = findViewById(100001050);//签单日期
                billDateOut.setText(mJson.getString("billDate"));
                TextView area = findViewById(100001047);
                area.setText(mJson.getString("area"));//房屋面积
                hashEditView.get(100001048).setText(mJson.getString("contractScope"));//承包范围
                inputContact.setText(mJson.getString("memo"));//备注

            } else {
                hashEditView.get(100001040).setText(mJson.getString("clientContractCode"));//合同编号
                hashEditView.get(100001041).setText(mJson.getString("totalAmount"));//总价
                hashEditView.get(100001043).setText(mJson.getString("firstPrice"));//首付款
                hashEditView.get(100001045).setText(mJson.getString("price"));//单价
                TextView billDateOut = findViewById(100001050);//签单日期
                billDateOut.setText(mJson.getString("billDate"));
                inputContact.setText(mJson.getString("memo"));//备注
            }
            // Each row's path is turned into a full URL with Utils.getImageFileUrl and added to
            // gallPics. Null entries are skipped, and a missing rows array leaves the image grid
            // unchanged.
            JSONArray jsonArray = JSON.parseArray(mJson.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
                    if (obj != null) {
                        gallPics.add(Utils.getImageFileUrl(obj.getString("path")));
                    }
                }
                mSelectView.setResults(gallPics);
            }
        } else {
            DialogBox.alertFins(EditContractActivity.this, jsonObject.getString("msg"));
        }
    }


    /*****************
     * 添加布局
     *******************/

    private void initConstruction() {
        intId.add(100001040);
        intId.add(100001041);
        intId.add(100001042);
        intId.add(100001043);
        intId.add(100001044);
        intId.add(100001045);
        intId.add(100001048);
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001040, " 合同编号", "请输入编号 " + " " + "示范：Y-2017-001", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 合同总价", "请输入金额", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 设计费", "请输入金额", 1, 0, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001043, " 施工首付款", "请输入金额", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001044, " 保修期限", "请输入月数", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // Planned days uses this class's own builder, whose focus listener recomputes the planned
        // end date; the other inputs come from ContractView.
        mAddLinear.addView(getSingleInputGroup(this, 100001045, " 计划工期", "请输入天数", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, startDateViewId, 100001049, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), " 计划开工", "请选择日期", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getPositionGroup(this, 100500020, 100001046, null, " 计划完工", "---- -- --", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, billDateViewId, 100001050, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), " 签单日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        // House area shows the projectAreaStr extra when present, otherwise the placeholder, until
        // ContractBind overwrites it.
        mAddLinear.addView(ContractView.getPositionGroup(this, 100500021, 100001047, null, " 房屋面积", getIntent().getStringExtra("projectAreaStr") != null ? getIntent().getStringExtra("projectAreaStr") : "---- -- --", 0));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001048, " 承包范围", "请输入内容", 1, 0, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
    }

    /**
     * Registers four ids for the save check. The design form has no start or end date rows, so
     * 100001045 is reused here as the optional unit price and only the bill date can be picked.
     */
    private void initDesign() {
        intId.add(100001040);
        intId.add(100001041);
        intId.add(100001043);
        intId.add(100001045);
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001040, " 合同编号", "请输入编号 " + " " + "示范：Y-2017-001", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 总金额", "请输入金额", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getChoiceGroup(this, billDateViewId, 100001050, ViewUtils.getDrawView(this, 100564654, 20, 20, R.drawable.icon_appoval_time), " 签单日期", "请选择日期", 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001043, " 首付款", "请输入金额", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001045, " 设计单价", "请输入单价，单位：元/m\u00B2", 1, 0, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
    }

    /**
     * Lays out an asterisk, a title at 25% of the UI width and an EditText at 75%, each placed
     * right of the one before through ids 100000048 and 100000049. Those ids only need to be
     * unique within this row's RelativeLayout.
     */
    private RelativeLayout getSingleInputGroup(Activity activity, int viewId, String title, String hint, int editType, final int isRequest, final HashMap<Integer, EditText> hashEditView) {
        RelativeLayout layout = ViewUtils.getRelaLayout(activity, -1, -2, activity.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        markParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.25), RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF, 100000048);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // isRequest 1 shows the asterisk in color; 0 keeps it as a transparent placeholder so the
        // titles still line up.
        if (isRequest == 1) {
            layout.addView(ViewUtils.getHintTextView(activity, 100000048, activity.getResources().getColor(R.color.wuse39), 13, -1, -2, "*"), markParams);
        } else {
            layout.addView(ViewUtils.getHintTextView(activity, 100000048, activity.getResources().getColor(R.color.transparent), 13, -1, -2, "*"), markParams);
        }
        layout.addView(ViewUtils.getHintTextView(activity, 100000049, activity.getResources().getColor(R.color.wuse41), 13, -1, -2, title), titleParams);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.75), RelativeLayout.LayoutParams.WRAP_CONTENT);
        editParams.addRule(RelativeLayout.RIGHT_OF, 100000049);
        editParams.addRule(RelativeLayout.CENTER_VERTICAL);
        EditText editText = ViewUtils.getEditText(activity, viewId, activity.getResources().getColor(R.color.wuse41), 13, -1, -2, hint, editType);
        if (hashEditView != null) {
            hashEditView.put(viewId, editText);
        }
        // This overrides the editType given to ViewUtils.getEditText, so the field accepts only
        // digits.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus with a positive day count and a start date shown, the end date
                // becomes the start plus that many days. Example: a start on the 30th of a 31-day
                // month plus 3 days gives the 2nd of the next month.
                if (!hasFocus) {
                    TextView startTime = findViewById(100001049);
                    String contractDays = hashEditView.get(100001045).getText().toString() != null ? ("0" + hashEditView.get(100001045).getText().toString()) : "0";
                    if (Integer.parseInt(contractDays) > 0 && startTime.getText().length() > 0) {
                        TextView endTime = findViewById(100001046);
                        endTime.setText(getDateStr(startTime.getText().toString(), Integer.parseInt(hashEditView.get(100001045).getText().toString() != null ? ("0" + hashEditView.get(100001045).getText().toString()) : "0")));
                    }
                }
            }
        });
        layout.addView(editText, editParams);
        layout.setPadding(ViewUtils.dip2px(activity, 15.0f), ViewUtils.dip2px(activity, 15.0f), ViewUtils.dip2px(activity, 15.0f), ViewUtils.dip2px(activity, 15.0f));
        return layout;
    }

    /**
     * 根据起始日期和增加时间获取另外一个日期
     *
     * @param startDate 起始日期
     */
    public static String getDateStr(String startDate, long addTime) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date = new Date(date.getTime() + addTime * 24 * 60 * 60 * 1000);
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is emptied and dropped, so the activity no longer refers to its EditText rows
        // after destruction.
        Set<Map.Entry<Integer, EditText>> entrySet = hashEditView.entrySet();
        EditText mEditText = null;
        for (Map.Entry<Integer, EditText> entry : entrySet) {
            mEditText = entry.getValue();
        }
        if (hashEditView != null) {
            hashEditView.clear();
            hashEditView = null;
        }
    }

    @Override
    protected String setTitleString() {
        return "编辑合同";
    }
}
