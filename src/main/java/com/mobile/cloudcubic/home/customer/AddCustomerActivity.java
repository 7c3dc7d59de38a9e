/*
 * Lets a user create a customer record. The form and request paths depend on the integer type read
 * from the launching intent: 0 uses the push list form, and any other value uses the my-customer
 * form. Startup requests fill the company spinner, and for type != 0 also the source spinner and
 * the clerk name. Submitting validates the fields, uploads any chosen images, and in the upload
 * callback posts the form with the upload result. The shared sumbittype flag blocks a second
 * submit until a response, a failure or a validation error clears it.
 */
package com.mobile.cloudcubic.home.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.InformationModel;
import com.mobile.cloudcubic.home.AllModularListActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加客戶
 */
public class AddCustomerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Only some of these views exist in each layout: huxx_ed, mianji_ed and yix_edit are looked up
     * only when type is 0, and mearea_ed only otherwise, so code touching them must check type
     * first.
     */
    private EditText jinname_ed, numhao_ed, fangz_ed, huxx_ed, yezhuname_ed, mianji_ed, yezhuphone_ed, identbeizhu_ed, mearea_ed,yix_edit;
    private TextView huxx,ylf_cust,ylf_tuis;
    private Spinner mSpinner,mhSpinner;
    private ArrayAdapter<String> adapter,custadapter;
    /**
     * Display names for the two spinners; each list backs its ArrayAdapter directly, so entries
     * added here appear in the matching spinner.
     */
    private List<String> company,custcompany;//公司列表
    /**
     * Company name/code pairs, filled in the same order as company; submit code finds a code by
     * matching the displayed name, so with duplicate names the first entry wins.
     */
    private List<company> companys;
    /**
     * Source ids kept index-aligned with custcompany, so a spinner position picks the id at the
     * same index.
     */
    private List<Integer> custcompanyid;
    /**
     * Position of the selected source, used by setloadpath as an index into custcompanyid; it
     * stays 0 until the source spinner reports a selection.
     */
    private int custcompanyindex=0;
    /**
     * Set in onCreateView from the "type" int in the intent's "data" bundle; it chooses layout,
     * endpoints, view lookups and posted fields.
     */
    private int type;
    public InformationModel info;
    //匿名/实名选择、录单类型
    private RadioGroup radio_group,groupRDsingle;
    private RadioButton raButtontwo, raButtonone,radio_business,radio_design,radio_customerservice;
    private LinearLayout privacy_linear;
    //防止重复提交
    private Boolean sumbittype = true;
    /**
     * Recording type posted as "resingle": 0 business, 1 design, 2 customer service; it stays 0 if
     * the group is never changed.
     */
    private int resingle;//单选录单类型
    /**
     * Holds one company's name and code for the lookup from displayed name to code that submission
     * needs.
     */
    private class company {
        String companyCode, companyName;

        public String getcompanyCode() {
            return companyCode;
        }

        public String getcompanyName() {
            return companyName;
        }

        /**
         * The id argument is accepted but not stored; only name and code are kept.
         */
        public void setdata(int id, String name, String code) {
            companyCode = code;
            companyName = name;
        }
    }
    //图片选择控件
    private ImageSelectView mSelectView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the app-wide activity list so the submit handler can later close related
        // screens through SysApplication.
        SysApplication.getInstance().addActivity(this);
        // The loading dialog stays up until the first response arrives, because onSuccess and
        // onFailure hide it on every callback.
        setLoadingDiaLog(true);
        // Type 0 loads companies from the push endpoint; otherwise the my-customer endpoint
        // returns companies plus sources, and tag 293 fetches the current user's name for the
        // clerk field. Both lists arrive under tag 291 and are parsed by mPushAndCustomer.
        if(type==0){//客户推送列表
            _Volley().volleyRequest_GET("/mobileHandle/project/addclient.ashx?action=list", 291, this);
        }else{//我的客户
            _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 291, this);
            _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 293, this);//获取我的信息
        }
        if(type==0){
            huxx_ed = (EditText) findViewById(R.id.huxx_ed);
            mianji_ed = (EditText) findViewById(R.id.mianji_ed);
            privacy_linear=(LinearLayout)findViewById(R.id.privacy_linear);
            radio_group = (RadioGroup) findViewById(R.id.radio_group);//匿名/实名单选
            raButtonone = (RadioButton) findViewById(R.id.radio_anony);
            raButtontwo = (RadioButton) findViewById(R.id.radio_real);
            yix_edit=(EditText)findViewById(R.id.yix_edit);
            radio_group.setOnCheckedChangeListener(this);
        }else{
            // The same view id is read as a TextView here, not an EditText, because this layout
            // shows the clerk name and does not edit it.
            huxx = (TextView) findViewById(R.id.huxx_ed);
            ylf_cust=(TextView)findViewById(R.id.ylf_cust);
            mhSpinner = (Spinner) findViewById(R.id.spinner_cust);//选择项目来源
            mearea_ed=(EditText)findViewById(R.id.mearea_ed);//丈量面积
            groupRDsingle=(RadioGroup)findViewById(R.id.radio_groupRecordedsingle);
            radio_business= (RadioButton)findViewById(R.id.radio_business);//录单业务单选
            radio_design= (RadioButton)findViewById(R.id.radio_design);//录单设计单选
            radio_customerservice= (RadioButton)findViewById(R.id.radio_customerservice);//录单客服单选
            // Each recording-type label is built from a configurable role name read through
            // Utils.getCustomName with "录单" appended.
            radio_business.setText(Utils.getCustomName(this,"custom_params_clerkStr")+"录单");
            radio_design.setText(Utils.getCustomName(this,"custom_params_designStr")+"录单");
            radio_customerservice.setText(Utils.getCustomName(this,"custom_params_serviceStr")+"录单");
            groupRDsingle.setOnCheckedChangeListener(this);

        }
        jinname_ed = (EditText) findViewById(R.id.jinname_ed);
        numhao_ed = (EditText) findViewById(R.id.numhao_ed);
        fangz_ed = (EditText) findViewById(R.id.fangz_ed);
        yezhuname_ed = (EditText) findViewById(R.id.yezhuname_ed);
        yezhuphone_ed = (EditText) findViewById(R.id.yezhuphone_ed);
        ylf_tuis = (TextView) findViewById(R.id.ylf_tuis);
        mSpinner = (Spinner) findViewById(R.id.spinner_comp);
        identbeizhu_ed = (EditText) findViewById(R.id.identbeizhu_ed);
        // Both company lists start empty, so until tag 291 arrives the name lookup yields an empty
        // code and submission is refused.
        companys=new ArrayList<AddCustomerActivity.company>();
        company = new ArrayList<>();
        //客户来源
        custcompanyid=new ArrayList<>();
        custcompany = new ArrayList<>();
        setOperationContent("提交");
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Shows up to five thumbnails, matching the selector's maximum of five images set below.
        mSelectView.setGridNum(5);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Start image selector activity
                Intent intent = new Intent(AddCustomerActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 5);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // Passing the current selection lets the selector open with those images already
                // checked, and its result replaces the whole list in onActivityResult.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 must match the check in onActivityResult, or the picked images
                // are ignored.
                startActivityForResult(intent, 732);
            }
        });
        yezhuphone_ed.addTextChangedListener(watcher);
    }
    private final int PUSH_AND_CUSTOMER_CODE = 0x123;//我的推送和我的客户拉取数据标示
    private final int SALESMAN_CODE = 0X125;//我的信息

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener, so the group id decides which field changes.
        switch(group.getId()){
            case R.id.radio_group:
                // After this reassignment the first test matches any checked id, setting "1"; the
                // next test then overrides it to "0" only when the real-name button is the checked
                // one. Net result: "0" for real-name, "1" otherwise.
                raButtonone = (RadioButton) radio_group.findViewById(checkedId);
                if (raButtonone.getId() == checkedId) {
                    isanonymity = "1";
                }
                if (raButtontwo.getId() == checkedId) {
                    isanonymity = "0";
                }
                break;
            case R.id.radio_groupRecordedsingle:
                if (radio_business.getId() == checkedId) {
                    resingle= 0;
                }
                if (radio_design.getId() == checkedId) {
                    resingle= 1;
                }
                if (radio_customerservice.getId() == checkedId) {
                    resingle= 2;
                }


                break;
        }
    }

    //是否匿名
    private String isanonymity = "1";

    //手机号输入监听
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            s.length();
        }
    };

        @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Tag 20840 is the image upload; its result string becomes the "photolist" field of the
        // form post, so the post is only ever sent from here.
        if(tag==20840){
            setloadpath(result);
        }else if (tag == 20872) {
            // Re-enables submit whatever the server answered, so a rejected form can be corrected
            // and sent again.
            sumbittype = true;
            JSONObject object = Utils.jsonIsTrue(result);
            // The list screen is removed whether or not the add succeeded.
            SysApplication.getInstance().removeActivity(AllModularListActivity.class);
            if (object.getIntValue("status") == 200) {
                String companyCode = "";
                // The code is recomputed from the currently displayed company name. For example,
                // if the spinner shows a company whose code is "CLOUD", a follow-up GET with tag
                // 357 is sent.
                for(company com:companys){
                    if(ylf_tuis.getText().toString().equals(com.getcompanyName())){
                        companyCode=com.getcompanyCode();
                        break;
                    }
                }
                //公司编号为CLOUD时自动发送邮件和短信
                if(companyCode.equals("CLOUD")){
                    _Volley().volleyRequest_GET("/mobileHandle/project/addclient.ashx?action=sendEmailSms&companyCode="+companyCode, 357, this);
                }
                Intent intent = new Intent(this, AllModularListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "我的客户");
                // Type 0 shows the success message with alertFins. Otherwise any open
                // ClientArchivesActivity is removed first, and alertIntent is given a fresh intent
                // for it.
                if (type == 0) {
                    bundle.putString("left", "近一月客户");
                    bundle.putString("center", "近半年客户");
                    bundle.putString("right", "全部客户");
                    bundle.putInt("type", type);
                    intent.putExtra("data", bundle);
                    DialogBox.alertFins(this, object.getString("msg"));
                } else {
                    SysApplication.getInstance().removeActivity(ClientArchivesActivity.class);
                    Intent intent1 = new Intent(this, ClientArchivesActivity.class);
                    DialogBox.alertIntent(this, object.getString("msg"), intent1);
                }
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }else if (tag == 291) {
            mPushAndCustomer(result);//获取推送/客户信息
        } else if (tag == 293) {//获取录单人姓名
            JSONObject object = Utils.jsonIsTrue(result);
            // A missing RealName becomes an empty string, so the clerk field shows blank and never
            // the text "null".
            String realName = object.getString("RealName") != null ? object.getString("RealName") : "";
            huxx.setText(realName);
        } else if (tag == 357) {//自动发送邮件和短信
            JSONObject object = Utils.jsonIsTrue(result);
            // Status 200 shows nothing; only a failed email/SMS send is reported to the user.
            if (object.getIntValue("status") != 200) {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object result,int tag) {
        setLoadingDiaLog(false);
        // Any failed request, upload or post included, clears the submit guard so the user can
        // retry.
        sumbittype = true;
        if(tag==20840){
            Config.setRequestFailure(this,result);
        }else{
            Config.setRequestFailure(this,result);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Assumes the intent carries a "data" bundle; the type read here picks one of two layouts
        // whose view ids the rest of the class depends on.
        type = getIntent().getBundleExtra("data").getInt("type");
        if (type == 0) {
            setContentView(R.layout.home_customer_add_main);
        } else {
            setContentView(R.layout.home_push_add_customer_main);
        }
    }
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // While a submit is in flight, taps are ignored. Every early exit below sets the flag back
        // to true so the button works again.
        if (sumbittype) {
            sumbittype = false;
            String companyCode = "";
            // The code comes from matching the displayed company text against the loaded list; if
            // nothing was loaded or matched it stays empty, and the last check blocks the submit.
            for(company com:companys){
                if(ylf_tuis.getText().toString().equals(com.getcompanyName())){
                    companyCode=com.getcompanyCode();
                    break;
                }
            }
            // Checks run in order and only the first empty field is reported: building name,
            // customer name, phone, then company code.
            if (jinname_ed.getText().toString().equals("")) {
                DialogBox.emptythenalert(this, "楼盘名称不能为空！", jinname_ed.getText().toString());
                sumbittype = true;
            } else if (yezhuname_ed.getText().toString().equals("")) {
                DialogBox.emptythenalert(this, "客户姓名不能为空！", yezhuname_ed.getText().toString());
                sumbittype = true;
            } else if (yezhuphone_ed.getText().toString().equals("")) {
                DialogBox.emptythenalert(this, "手机号码不能为空！", yezhuphone_ed.getText().toString());
                sumbittype = true;
            } else if (companyCode.equals("") || companyCode == null) {
                DialogBox.emptythenalert(this, "无效的公司编号！", companyCode);
                sumbittype = true;
            } else {
                // The upload runs even with no images selected; only the loading text differs. Its
                // callback under tag 20840 continues the submit.
                if(mSelectView.getResults().size()>0){
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed selection from request 732 replaces the images; a cancelled picker
        // leaves the current selection unchanged.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            // Get the result list of select image paths
            ArrayList<String> path = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(path);
        }
    }

    //数据获取
    private void mPushAndCustomer(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        // A non-200 status only shows the message, leaving both spinners empty; the submit check
        // then rejects every attempt.
        if (object.getIntValue("status") != 200) {
            DialogBox.alert(this, object.getString("msg"));
        } else {
            JSONArray jsonArray=null;
            JSONObject data = JSON.parseObject(object.getString("data"));
            // The two endpoints differ in shape: type 0 lists companies under data.rows with
            // camel-case keys, while the other lists them under data.company with lower-case keys
            // and adds data.source.
            if(type==0){
                jsonArray=JSON.parseArray(data.getString("rows"));
            }else{
                jsonArray=JSON.parseArray(data.getString("company"));//公司
                JSONArray sourcearray=JSON.parseArray(data.getString("source"));//客户项目来源
                // Ids and names are appended in step so their indexes match. For example, sources
                // [{id:7},{id:9}] with position 1 selected make setloadpath post source "9".
                for (int i = 0; i < sourcearray.size(); i++) {
                    JSONObject object1 = JSON.parseObject(sourcearray.get(i).toString());
                    custcompanyid.add(object1.getIntValue("id"));
                    custcompany.add(object1.getString("sourceName"));
                }
                custadapter = new ArrayAdapter<String>(AddCustomerActivity.this,R.layout.home_customer_add_text_view,custcompany);
                //下拉时的布局。
                custadapter.setDropDownViewResource(R.layout.home_customer_add_spinner_text_item);
                mhSpinner.setAdapter(custadapter);
                mhSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Besides the label, the position is stored for setloadpath to index
                        // custcompanyid.
                        ylf_cust.setText(custadapter.getItem(position));
                        custcompanyindex=position;
                        parent.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        if(custcompany!=null){
                            ylf_cust.setText(custcompany.get(0));//默认选择第一个，也可以让不选
                        }else{
                            ylf_cust.setText("请选择");
                        }
                        parent.setVisibility(View.VISIBLE);
                    }
                });
            }
            if (jsonArray!=null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    company information = new company();
                    JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                    if(type==0){
                        company.add(jsonObject.getString("companyName"));
                        information.setdata(jsonObject.getIntValue("id"), jsonObject.getString("companyName"), jsonObject.getString("companyCode"));

                    }else{
                        company.add(jsonObject.getString("companyname"));
                        information.setdata(jsonObject.getIntValue("id"), jsonObject.getString("companyname"), jsonObject.getString("companycode"));
                    }
                    companys.add(information);
                }
                adapter = new ArrayAdapter<String>(AddCustomerActivity.this,R.layout.home_customer_add_text_view,company);
                //下拉时的布局。
                adapter.setDropDownViewResource(R.layout.home_customer_add_spinner_text_item);
                mSpinner.setAdapter(adapter);
                mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Selecting a company copies its name into ylf_tuis, which every code
                        // lookup reads. So what is sent follows this text, not the spinner
                        // position.
                        ylf_tuis.setText(adapter.getItem(position));
                        String companyCode="";
                        for(company companys1:companys){
                            if(ylf_tuis.getText().toString().equals(companys1.getcompanyName())){
                                companyCode=companys1.getcompanyCode();
                                break;
                            }
                        }
                        // For type 0, the privacy section appears when the chosen company's code
                        // is "CLOUD". This listener only ever makes it visible.
                        if(type==0 && companyCode.equals("CLOUD")){
                            privacy_linear.setVisibility(View.VISIBLE);
                        }
                        parent.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // The same lookup as onItemSelected, applied to the first entry as a
                        // default.
                        if(company!=null){
                            ylf_tuis.setText(company.get(0));//默认选择第一个，也可以让不选
                            String companyCode="";
                            for(company companys1:companys){
                                if(ylf_tuis.getText().toString().equals(companys1.getcompanyName())){
                                    companyCode=companys1.getcompanyCode();
                                    break;
                                }
                            }
                            if(type==0 && companyCode.equals("CLOUD")){
                                privacy_linear.setVisibility(View.VISIBLE);
                            }
                        }else{
                            ylf_tuis.setText("请选择");
                        }
                        parent.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Called only from the upload callback, with the upload response as result. It reads the
     * current form values, so edits made during the upload are included.
     */
    public void setloadpath(String result){
        String propertyName = jinname_ed.getText().toString();
        String floorCode = numhao_ed.getText().toString();
        String roomCode = fangz_ed.getText().toString();
        String name = yezhuname_ed.getText().toString();
        String phone = yezhuphone_ed.getText().toString();
        String companyname = ylf_tuis.getText().toString();
        String remark = identbeizhu_ed.getText().toString();
        Map<String, String> map = new HashMap<>();
        if(type==0){
            String houseType = huxx_ed.getText().toString();
            String area = mianji_ed.getText().toString();
            map.put("houseType", houseType);
            map.put("area", area);
            // Intention and anonymity are added only when the displayed company name equals this
            // exact label; with any other company they are left out.
            if (ylf_tuis.getText().toString().equals("云立方推送")) {
                map.put("joinintention",yix_edit.getText().toString() );//入驻意向
                map.put("isanonymity", isanonymity);//是否匿名
            }
        }else{
            // The clerk name comes from the tag 293 response. It is empty if that reply has not
            // arrived or had no RealName.
            map.put("clerkName",huxx.getText().toString()); //录单人
            // Without loaded sources, indexing custcompanyid would fail. The submit is dropped
            // with a toast and the guard is released, so no post is made.
            if(custcompanyid.size()==0){
                ToastUtils.showShortToast(this,"添加过程中出现异常，请联系客服");
                sumbittype = true;
                return;
            }
            map.put("source",String.valueOf(custcompanyid.get(custcompanyindex))); //客户来源项目
            map.put("resingle",""+resingle); //录单类型
            map.put("mearea",mearea_ed.getText().toString());
        }
        //公共部分
        map.put("propertyName", propertyName);//项目/楼盘
        map.put("floorCode", floorCode);
        map.put("roomCode", roomCode);
        map.put("name", name);//客户姓名
        map.put("phone", phone);//电话
        map.put("remark", remark);//备注
        //推送到哪一个公司地址
        String companyCode = "";
        for(company com:companys){
            if(companyname.equals(com.getcompanyName())){
                companyCode=com.getcompanyCode();
                break;
            }
        }
        map.put("companycode", companyCode);
        map.put("photolist", result);
        // Both endpoints answer under tag 20872, which onSuccess handles the same way except for
        // the closing dialog.
        if (type == 0) {
            _Volley().volleyStringRequest_POST("/mobileHandle/project/addclient.ashx?action=add&phoneType=ios", 20872, map, this);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=add&phoneType=ios", 20872, map, this);
        }
    }

    @Override
    protected String setTitleString() {
        return "新增客户";
    }
}
