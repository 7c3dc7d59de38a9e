/*
 * Collects the details needed to insure one project and asks the server for an insurance page
 * link. A project id comes either from the launching intent, which fetches the project details at
 * once under request flag 357, or from a picker screen whose result runs a project-list search
 * under flag 355. Both replies fill the same company and contact fields plus the editable region,
 * address and area fields. The confirm button checks every field and splits the region into three
 * parts. After a confirmation dialog it posts them under flag 20872, and a successful reply opens
 * the returned URL in InsuranceWebViewActivity.
 */
package com.mobile.cloudcubic.home.project.dynamic.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.MapParameter;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.customer.addcustom.utils.PCA3LevelLinkageUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.HashMap;
import java.util.Map;

public class InsuranceActivity extends BaseActivity implements View.OnClickListener, PCA3LevelLinkageUtils.SelectPCAI {

    /**
     * Region picker built from the first address-list reply (flag 732). Later taps reuse its
     * dialog instead of building a new one, although each tap still requests the list again.
     */
    private PCA3LevelLinkageUtils mPCA;
    /**
     * Id of the chosen project. 0 means none is chosen yet, and submitting is refused while it
     * stays 0.
     */
    private int projectId;
    /**
     * Guard against a second confirmation dialog and duplicate submissions. It is cleared when the
     * dialog opens and set back on cancel, on the 20872 reply and on any request failure.
     */
    private boolean isSubmit = true;
    /**
     * Text shown in the confirmation dialog, taken from the 357 reply or from the picker's result
     * extras.
     */
    private String insureConfirmTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//管理Activity
        // A missing extra gives 0, so the project row becomes clickable and the user must pick a
        // project. Otherwise the details load at once.
        projectId = getIntent().getIntExtra("projectId", 0);
        getTextView(R.id.project_name_text).setText(getIntent().getStringExtra("projectName"));
        if (projectId == 0) {
            findViewById(R.id.project_name_linear).setOnClickListener(this);
        } else {
            setLoadingDiaLog(true);
            // The reply is handled in onSuccess under flag 357.
            _Volley().ok_http_netCodeRequest_GET_JSON("/api/Y_project/GetGongdiProjectTab?isRrefresh=" + 0 + "&isAndroid=" + 1 + "&projectId=" + projectId, 357, this);
        }
        findViewById(R.id.province_city_county_text).setOnClickListener(this);
        findViewById(R.id.determine_btn).setOnClickListener(this);
        ((EditText) findViewById(R.id.project_address_text)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Undoes the red error state that the confirm handler sets on an empty address:
                // once text is typed, the warning row hides, the hint returns and the gray border
                // is restored. The visibility check keeps this from repeating on every keystroke.
                if (findViewById(R.id.project_address_linear).getVisibility() == View.VISIBLE && arg0.length() > 0) {
                    findViewById(R.id.project_address_linear).setVisibility(View.GONE);
                    getTextView(R.id.project_address_text).setHint("请输入项目地址");
                    getTextView(R.id.project_address_text).setBackgroundResource(R.drawable.munifame_grayborder_white_radius2);
                }
            }
        });
        ((EditText) findViewById(R.id.project_area_text)).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Same reset as the address watcher, applied to the building-area field.
                if (findViewById(R.id.project_area_linear).getVisibility() == View.VISIBLE && arg0.length() > 0) {
                    findViewById(R.id.project_area_linear).setVisibility(View.GONE);
                    getTextView(R.id.project_area_text).setHint("请输入建筑面积");
                    getTextView(R.id.project_area_text).setBackgroundResource(R.drawable.munifame_grayborder_white_radius2);
                }
            }
        });
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_insurance_insurance_activity);
    }

    @Override
    protected String setTitleString() {
        return "立即投保";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int flag) {
        // The loading dialog is closed for every flag before branching, including flags whose
        // branch shows nothing.
        setLoadingDiaLog(false);
        if (flag == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Status 200 means success; any other status shows the server's msg text instead of
            // filling the form.
            if (jsonObject.getIntValue("status") == 200) {
                // The data field holds a JSON string, so it is parsed a second time.
                JSONObject pro_jsonObject = JSON.parseObject(jsonObject.getString("data"));
                insureConfirmTips = pro_jsonObject.getString("insureConfirmTips");
                getTextView(R.id.company_name_text).setText(pro_jsonObject.getString("companyWholeName"));
                getTextView(R.id.social_credit_text).setText(pro_jsonObject.getString("companyNumber"));
                getTextView(R.id.contacts_text).setText(pro_jsonObject.getString("InsureContact"));
                getTextView(R.id.contacts_tell_text).setText(pro_jsonObject.getString("InsurePhone"));
                getTextView(R.id.contacts_email_text).setText(pro_jsonObject.getString("InsureMail"));
                getTextView(R.id.contacts_address_text).setText(pro_jsonObject.getString("InsureAddress"));
                getTextView(R.id.project_text).setText(pro_jsonObject.getString("projectName"));
                getTextView(R.id.engineering_cost_text).setText("¥ " + pro_jsonObject.getString("sgMoney"));
                // The region is filled only when province, city and county are all present, so a
                // missing part leaves it empty for the user to pick. The 355 branch below adds a
                // separator only after a non-empty province or city.
                String province = pro_jsonObject.getString("province");
                String city = pro_jsonObject.getString("city");
                String county = pro_jsonObject.getString("county");
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(county)) {
                    getTextView(R.id.province_city_county_text).setText("");
                } else {
                    getTextView(R.id.province_city_county_text).setText(province + "/" + city + "/" + county);
                }
                getTextView(R.id.project_address_text).setText(pro_jsonObject.getString("address"));
                getTextView(R.id.project_area_text).setText(pro_jsonObject.getString("area"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (flag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
                // The list comes from a paged search by project name (page 1, up to 1000 rows), so
                // several rows may match. The loop fills the form from the first row whose id
                // equals projectId and then stops.
                JSONArray jsonArray = JSON.parseArray(jsonObject1.getString("rows"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject pro_jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                        if (pro_jsonObject != null) {
                            if (pro_jsonObject.getIntValue("id") == projectId) {
                                getTextView(R.id.company_name_text).setText(pro_jsonObject.getString("companyWholeName"));
                                getTextView(R.id.social_credit_text).setText(pro_jsonObject.getString("companyNumber"));
                                getTextView(R.id.contacts_text).setText(pro_jsonObject.getString("InsureContact"));
                                getTextView(R.id.contacts_tell_text).setText(pro_jsonObject.getString("InsurePhone"));
                                getTextView(R.id.contacts_email_text).setText(pro_jsonObject.getString("InsureMail"));
                                getTextView(R.id.contacts_address_text).setText(pro_jsonObject.getString("InsureAddress"));
                                getTextView(R.id.project_text).setText(pro_jsonObject.getString("projectName"));
                                getTextView(R.id.engineering_cost_text).setText("¥ " + pro_jsonObject.getString("sgMoney"));
                                // A separator is added only after a non-empty province or city.
                                // For example, province A, empty city and county C give "A" + "/"
                                // + "" + "" + "C" = "A/C". That splits into two parts, so submit
                                // rejects it until the user picks a region.
                                String city_separate = "";
                                String county_separate = "";
                                if (!TextUtils.isEmpty(pro_jsonObject.getString("province"))) {
                                    city_separate = "/";
                                }
                                if (!TextUtils.isEmpty(pro_jsonObject.getString("city"))) {
                                    county_separate = "/";
                                }
                                getTextView(R.id.province_city_county_text).setText(pro_jsonObject.getString("province") + city_separate + pro_jsonObject.getString("city") + county_separate + pro_jsonObject.getString("county"));
                                getTextView(R.id.project_address_text).setText(pro_jsonObject.getString("address"));
                                getTextView(R.id.project_area_text).setText(pro_jsonObject.getString("area"));
                                break;
                            }
                        }
                    }
                }
            }
        } else if (flag == 732) {
            try {
                // The raw reply string is handed to the picker. Any exception while building or
                // showing it is caught and ignored, which leaves no picker on screen.
                if (mPCA == null) {
                    mPCA = new PCA3LevelLinkageUtils().showDayDialog(this, this, result);
                } else {
                    if (mPCA.dialog != null)
                        mPCA.dialog.show();
                }
            } catch (Exception e) {
            }
        } else if (flag == 20872) {//获取投保地址
            // Reset whatever the status, so the user can try again after an error message.
            isSubmit = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject pro_jsonObject = JSON.parseObject(jsonObject.getString("data"));
                // InsuranceWebViewActivity loads "path" as a page when it contains "http" and as
                // raw HTML otherwise.
                Intent intent = new Intent(this, InsuranceWebViewActivity.class);
                intent.putExtra("path", pro_jsonObject.getString("url"));
                intent.putExtra("title", "立即投保");
                startActivity(intent);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        // Re-enables submitting after any failed request, including the 20872 post.
        isSubmit = true;
        Config.setRequestFailure(this, result);
    }

    /**
     * 选择区域
     */
    @Override
    public void selectPCA(String province, String city, String county) {
        // The picker always yields three parts joined by "/", which is the shape the submit check
        // splits back into province, city and county.
        getTextView(R.id.province_city_county_text).setText(province + "/" + city + "/" + county);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_name_linear: {
                Intent intent = new Intent(this, ChoseProjectActivity.class);
                intent.putExtra("isSign", 4);
                // The result returns to onActivityResult under request code 0x3858.
                startActivityForResult(intent, 0x3858);
                break;
            }
            case R.id.province_city_county_text: {
                setLoadingDiaLog(true);
                // The address list arrives under flag 732 and opens the region picker.
                _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=addresslist", 732, this);
                break;
            }
            case R.id.determine_btn: {
                // Without a chosen project there is nothing to insure, so no field checks run.
                if (projectId == 0) {
                    DialogBox.alert(this, "请选择项目");
                    return;
                }
                // isPrompt becomes false when any required field is empty. tips_msg collects the
                // labels of the empty read-only fields, joined by "、". For example, an empty
                // company name and email give "公司名称、联系邮箱" before the fixed suffix.
                boolean isPrompt = true;
                String tips_msg = "";
                String companyWholeName = getTextView(R.id.company_name_text).getText().toString();
                if (TextUtils.isEmpty(companyWholeName)) {
                    isPrompt = false;
                    tips_msg += "公司名称";
                }
                String companyNumber = getTextView(R.id.social_credit_text).getText().toString();
                if (TextUtils.isEmpty(companyNumber)) {
                    isPrompt = false;
                    if (TextUtils.isEmpty(tips_msg)) {
                        tips_msg += "统一社会信用代码";
                    } else {
                        tips_msg += "、统一社会信用代码";
                    }
                }
                String contacts = getTextView(R.id.contacts_text).getText().toString();
                if (TextUtils.isEmpty(contacts)) {
                    isPrompt = false;
                    if (TextUtils.isEmpty(tips_msg)) {
                        tips_msg += "联系人";
                    } else {
                        tips_msg += "、联系人";
                    }
                }
                String contacts_tell = getTextView(R.id.contacts_tell_text).getText().toString();
                if (TextUtils.isEmpty(contacts_tell)) {
                    isPrompt = false;
                    if (TextUtils.isEmpty(tips_msg)) {
                        tips_msg += "联系电话";
                    } else {
                        tips_msg += "、联系电话";
                    }
                }
                String contacts_email = getTextView(R.id.contacts_email_text).getText().toString();
                if (TextUtils.isEmpty(contacts_email)) {
                    isPrompt = false;
                    if (TextUtils.isEmpty(tips_msg)) {
                        tips_msg += "联系邮箱";
                    } else {
                        tips_msg += "、联系邮箱";
                    }
                }
                String contacts_address = getTextView(R.id.contacts_address_text).getText().toString();
                if (TextUtils.isEmpty(contacts_address)) {
                    isPrompt = false;
                    if (TextUtils.isEmpty(tips_msg)) {
                        tips_msg += "联系地址";
                    } else {
                        tips_msg += "、联系地址";
                    }
                }
                String province_city_county = getTextView(R.id.province_city_county_text).getText().toString();
                if (TextUtils.isEmpty(province_city_county)) {
                    isPrompt = false;
                    if (TextUtils.isEmpty(tips_msg)) {
                        tips_msg += "所在区域";
                    } else {
                        tips_msg += "、所在区域";
                    }
                }
                String projectAddress = getTextView(R.id.project_address_text).getText().toString();
                // Address and area are editable, so they are not added to tips_msg. Their fields
                // are marked with a red border and a warning row instead, which the text watchers
                // clear once text is typed.
                if (TextUtils.isEmpty(projectAddress)) {
                    isPrompt = false;
                    findViewById(R.id.project_address_linear).setVisibility(View.VISIBLE);
                    getTextView(R.id.project_address_text).setHint("");
                    getTextView(R.id.project_address_text).setBackgroundResource(R.drawable.munifame_redborder_white_radius2);
                }
                String projectArea = getTextView(R.id.project_area_text).getText().toString();
                if (TextUtils.isEmpty(projectArea)) {
                    isPrompt = false;
                    findViewById(R.id.project_area_linear).setVisibility(View.VISIBLE);
                    getTextView(R.id.project_area_text).setHint("");
                    getTextView(R.id.project_area_text).setBackgroundResource(R.drawable.munifame_redborder_white_radius2);
                }
                if (!isPrompt) {
                    DialogBox.alert(this, tips_msg + "信息不全，请联系管理员完善信息");
                    return;
                }
                // Exactly three parts are required. "A/B/C" passes, but "A/C" fails. String.split
                // also drops trailing empty strings, so "A/B/" yields only two parts.
                final String[] pca_str = province_city_county.split("/");
                if (pca_str.length != 3) {
                    DialogBox.alert(this, "所在区域信息不全，请手动选择或联系管理员完善信息");
                    return;
                }
                // While a dialog is open or a post is pending, further taps do nothing.
                if (isSubmit) {
                    isSubmit = false;
                    new AlertDialog(this).builder().setTitle("确认投保")
                            .setMsg(insureConfirmTips)
                            .setCancelable(false)
                            .setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121), v1 -> {
                                // Cancelling allows the dialog to be opened again.
                                isSubmit = true;
                            }).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLoadingDiaLog(true);
                            // Address and area are read when the user confirms, while the region
                            // parts come from the split taken before the dialog opened. The reply
                            // arrives under flag 20872.
                            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Insurance/NewBuyInsurance", 20872,
                                    mapParameter(put("address", getTextView(R.id.project_address_text).getText().toString()),
                                            put("projectId", projectId),
                                            put("area", getTextView(R.id.project_area_text).getText().toString()),
                                            put("province", pca_str[0]),
                                            put("city", pca_str[1]),
                                            put("county", pca_str[2])), InsuranceActivity.this);
                        }
                    }).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0x1526 from the picker is acted on. Any other result leaves the current
        // project and form unchanged.
        if (requestCode == 0x3858) {
            if (resultCode == 0x1526) {
                insureConfirmTips = data.getStringExtra("insureConfirmTips");
                projectId = data.getIntExtra("projectId", 0);
                getTextView(R.id.project_name_text).setText(data.getStringExtra("projectName"));
                setLoadingDiaLog(true);
                Map<String, String> map = new HashMap<>();
                map.put("keyWord", data.getStringExtra("projectName"));
                // The picker's name is used as a search keyword. The matching row is then chosen
                // by id in the 355 branch of onSuccess.
                _Volley().volleyStringRequest_POST_PAGE("/newmobilehandle/applyAccept.ashx?action=projectlist&isAll=3", 1, 1000, 355, map, this);
            }
        }
    }
}
