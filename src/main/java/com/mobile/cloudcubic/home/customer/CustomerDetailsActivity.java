/*
 * Shows one customer record in one of two modes picked by the "num" extra. Mode 1 is a project
 * customer with three tabs (details, a related-company list, and an anonymity/intention edit
 * form), and mode 2 is a commission record shown in the same detail views. onCreate picks the
 * request URL and sends a GET with code 357. onSuccess routes each reply by its request code to a
 * bind method that fills the views and stores the phone number and anonymity flag in fields. Later
 * taps read those fields: tab switches refetch the list with code 355, the update form posts with
 * code 20872, and tapping the phone number opens the dialer.
 */
package com.mobile.cloudcubic.home.customer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.CustomerDetailsAdapter;
import com.mobile.cloudcubic.home.customer.entity.CustomerDetails;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ViewPagerNer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 功能:客户详情
 *
 */
public class CustomerDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView custname_text;//客户名称
    private TextView custphone_text;//联系电话
    private TextView custdanwei_text;//公司名称
    private TextView custtime_text;//进场时间
    private TextView custgenjin_text;//当前跟进状态
    private TextView custhuxing_text;//户型
    private TextView custmianji_text;//面积
    private TextView rigxian_tx;
    private Button cust_genz,cust_update;//客户跟踪
    private LinearLayout add_viewlinear;//显示跟进状态布局
    private FrameLayout img_rela;
    /**
     * Record id from the launching bundle; it goes into every request URL and into the bundle sent
     * to the follow-up log screen.
     */
    private int id;//传递的Id
    private String title;//标题
    private String url;//查询请求路径
    /**
     * Read only in mode 1. Value 1 builds a cloud list URL and six-field list rows, and value 0
     * builds a "detail" list URL, four-field rows and a two-tab layout.
     */
    private int iscloud;//是否有云
    /**
     * Mode selector from the bundle: 1 means customer detail and 2 means commission detail. It
     * also decides which phone field the dial dialog uses.
     */
    private int num;
    /**
     * Set by commissionBind (mode 2) and dialled when the phone text is tapped in that mode.
     */
    private String phone;//电话
    /**
     * Set by Bind (mode 1) and dialled when the phone text is tapped in that mode.
     */
    private String contactMobile;//电话2
    /**
     * GET URL for the related-company tab in mode 1. It stays unset in mode 2, where that tab is
     * never wired.
     */
    private String cloudurl;
    private TextView gentitle_tx4,gentitle_tx5,gentitle_tx6,gentitle_tx7;//标题
    private Button culeft_btn,curight_btn,curupdate_btn;//切换按钮
    private RadioButton raButtonone,raButtontwo;
    private RadioGroup radio_group;
    private LinearLayout click_rela,privacy_linear;//显示跟进内容和点击按钮
    private ListViewScroll gencenter_list;//点击详情显示
    /**
     * Rows for the related-company list. accountBind appends to it, and the right-tab click swaps
     * in a fresh list before each refetch so rows do not pile up.
     */
    private List<CustomerDetails> accountDe;//集数数组
    /**
     * Sent as "isanonymity" by the update post; "1" means anonymous and "0" means named.
     */
    private String isanonymity;//是否匿名
    private EditText yix_edit;//意向
    /**
     * Image paths from the detail reply, handed to the pager.
     */
    private String[] mImageRes;
    private ViewPagerNer kanner;
    /**
     * Guard against repeated update posts. The update tap sets it false, and it returns to true
     * only when the 20872 reply arrives or any request fails.
     */
    private boolean sumbittype=true;//防止重复提交
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Every value below is read from the nested "data" bundle, so the launching intent must
        // carry that bundle.
        Bundle extras = getIntent().getBundleExtra("data");
        title = extras.getString("title");
        id = extras.getInt("id");
        num=extras.getInt("num");
        custname_text = (TextView) findViewById(R.id.custname_text);
        custphone_text = (TextView) findViewById(R.id.custphone_text);
        custdanwei_text = (TextView) findViewById(R.id.custdanwei_text);
        custtime_text = (TextView) findViewById(R.id.custtime_text);
        custgenjin_text = (TextView) findViewById(R.id.custgenjin_text);
        custhuxing_text= (TextView) findViewById(R.id.custhuxing_text);
        custmianji_text = (TextView) findViewById(R.id.custmianji_text);
        add_viewlinear=(LinearLayout) findViewById(R.id.add_viewlinear);
        cust_genz=(Button) findViewById(R.id.cust_genz);
        img_rela=(FrameLayout) findViewById(R.id.img_rela);
        // The screen title comes from the launching bundle rather than from setTitleString.
        setTitleContent(title);
        accountDe = new ArrayList<CustomerDetails>();
        // Mode 1 binds the tab buttons, list and edit form. Mode 2 leaves those fields null and
        // never registers their click listeners, so onClick cannot reach the tab cases there.
        if(num==1){
            iscloud=extras.getInt("iscloud");
            url="/mobileHandle/project/clientdetail.ashx?projectInfoId="+id;
            culeft_btn=(Button) findViewById(R.id.culeft_btn);
            curight_btn=(Button) findViewById(R.id.curight_btn);
            curupdate_btn=(Button) findViewById(R.id.curupdate_btn);
            privacy_linear=(LinearLayout) findViewById(R.id.privacy_linear);
            radio_group=( RadioGroup)findViewById(R.id.radio_group);
            raButtonone=(RadioButton) findViewById(R.id.radio_anony);
            raButtontwo=(RadioButton) findViewById(R.id.radio_real);
            yix_edit=(EditText) findViewById(R.id.yix_edit);
            cust_update=(Button) findViewById(R.id.cust_update);
            rigxian_tx=(TextView) findViewById(R.id.rigxian_tx);
            culeft_btn.setOnClickListener(this);
            curight_btn.setOnClickListener(this);
            curupdate_btn.setOnClickListener(this);
            gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
            // With iscloud 0 the third tab is hidden and the middle tab is relabelled as partner
            // companies. The list URL uses action=detail instead of the iscloud flag.
            if(iscloud==1){
                cloudurl = "/mobileHandle/project/clientdetail.ashx?projectInfoId=" + id + "&tabIndex=1&iscloud="+iscloud;
            }else if(iscloud==0){
                cloudurl = "/mobileHandle/project/clientdetail.ashx?projectInfoId=" + id + "&tabIndex=1&action=detail";
                rigxian_tx.setVisibility(View.GONE);
                curight_btn.setText("合作单位");
                curupdate_btn.setVisibility(View.GONE);
            }
        }else if(num==2){
            url="/mobileHandle/project/commissiondetail.ashx?id="+id;
            gentitle_tx4=(TextView) findViewById(R.id.gentitle_tx4);
            gentitle_tx5=(TextView) findViewById(R.id.gentitle_tx5);
            gentitle_tx6=(TextView) findViewById(R.id.gentitle_tx6);
            gentitle_tx7=(TextView) findViewById(R.id.gentitle_tx7);
            click_rela=(LinearLayout)findViewById(R.id.click_rela);
            click_rela.setVisibility(View.GONE);
            add_viewlinear.setVisibility(View.VISIBLE);
        }
        // Both modes can open the follow-up log and can dial from the phone text.
        cust_genz.setOnClickListener(this);
        custphone_text.setOnClickListener(this);
        kanner=(ViewPagerNer)findViewById(R.id.kanner);
        // Starts the only request sent on creation; its reply arrives in onSuccess with code 357.
        getData(this, url);
    }

    @Override
    public void onSuccess(String result, int id) {
        // Hides the spinner for every reply, including the 20872 post, which never turned it on.
        setLoadingDiaLog(false);
        if (id == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                accountBind(result);
            }else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (id == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // The same detail code feeds two parsers, chosen by the mode set in onCreate.
                if(num==1){
                    Bind(result, this);
                }else if(num==2){
                    commissionBind(result,this);
                }
            }else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }else if (id == 20872){
            // Reopens the update button whatever the server status, so the user can retry after an
            // error message.
            sumbittype=true;
            JSONObject json = JSON.parseObject(result);
            if(json.getIntValue("status")==200){
                // On success the dialog comes from alertFins rather than alert, the plain dialog
                // used for errors.
                DialogBox.alertFins(this,json.getString("msg"));
            }else{
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object error, int id) {
        // A failed request also clears the submit guard; otherwise a network error would block the
        // update button for good.
        sumbittype=true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }
    @Override
    protected void onCreateView(Bundle extras) {
        setContentView(R.layout.home_customer_customerde_main);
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
        return null;
    }

    /**
     * One-shot flag so the image pager gets its URLs only the first time Bind sees a non-empty
     * image list.
     */
    private int inxz=0;
    @Override
    public void onClick(View v) {
        Resources resources = getResources();
        switch (v.getId()) {
            // The three tab cases share one pattern. The chosen tab gets the blue text, the
            // left-shape background and 15sp text, the others get 13sp grey, and then only the
            // chosen tab's section is shown.
            case R.id.culeft_btn:
                culeft_btn.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                culeft_btn.setBackgroundResource(R.drawable.acust_left);
                culeft_btn.setTextSize(15.0f);
                curight_btn.setTextSize(13f);
                curight_btn.setTextColor(resources.getColor(R.color.wuse4));
                curight_btn.setBackgroundResource(R.drawable.acust_right);

                curupdate_btn.setTextSize(13f);
                curupdate_btn.setTextColor(resources.getColor(R.color.wuse4));
                curupdate_btn.setBackgroundResource(R.drawable.acust_right);

                add_viewlinear.setVisibility(View.VISIBLE);
                cust_genz.setVisibility(View.VISIBLE);
                privacy_linear.setVisibility(View.GONE);
                cust_update.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.GONE);
                break;
            case R.id.curight_btn:
                curupdate_btn.setTextColor(resources.getColor(R.color.wuse4));
                curupdate_btn.setBackgroundResource(R.drawable.acust_right);

                culeft_btn.setTextColor(resources.getColor(R.color.wuse4));
                culeft_btn.setBackgroundResource(R.drawable.acust_right);

                curight_btn.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                curight_btn.setBackgroundResource(R.drawable.acust_left);

                culeft_btn.setTextSize(13f);
                curupdate_btn.setTextSize(13f);
                curight_btn.setTextSize(15f);

                gencenter_list.setVisibility(View.VISIBLE);
                add_viewlinear.setVisibility(View.GONE);
                cust_genz.setVisibility(View.GONE);
                privacy_linear.setVisibility(View.GONE);
                cust_update.setVisibility(View.GONE);
                // A fresh list is needed before the GET because accountBind only appends. Without
                // it, each tap on this tab would repeat the rows.
                accountDe = new ArrayList<CustomerDetails>();
                getDatarows(this,cloudurl);
                break;
            case R.id.curupdate_btn:
                culeft_btn.setTextColor(resources.getColor(R.color.wuse4));
                culeft_btn.setBackgroundResource(R.drawable.acust_right);

                curight_btn.setTextColor(resources.getColor(R.color.wuse4));
                curight_btn.setBackgroundResource(R.drawable.acust_right);

                curupdate_btn.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
                curupdate_btn.setBackgroundResource(R.drawable.acust_left);

                culeft_btn.setTextSize(13f);
                curight_btn.setTextSize(13f);
                curupdate_btn.setTextSize(15f);
                add_viewlinear.setVisibility(View.GONE);
                cust_genz.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.GONE);
                privacy_linear.setVisibility(View.VISIBLE);
                cust_update.setVisibility(View.VISIBLE);
                cust_update.setOnClickListener(this);
                // The listener is attached again on each visit to this tab, replacing the previous
                // one. Until the user changes the radio, the value preselected by Bind stays in
                // the field.
                radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // raButtonone is reassigned to the checked button here, so the first check
                        // matches and sets "1". The second check then overwrites it with "0" when
                        // the named option is the one checked.
                        raButtonone=(RadioButton) radio_group.findViewById(checkedId);
                        if(raButtonone.getId()==checkedId){
                            isanonymity="1";//匿名
                        }
                        if(raButtontwo.getId()==checkedId){
                            isanonymity="0";//不匿名
                        }
                    }
                });
                break;
            case R.id.cust_genz:
                // Opens the follow-up log for this record. num 1 in that bundle is separate from
                // this screen's own num.
                Intent imt=new Intent(CustomerDetailsActivity.this,DocumentaryLogActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("title", "客户跟踪");
                bundle.putInt("id",id);// 客户Id
                bundle.putInt("num", 1);//项目标识
                imt.putExtra("data", bundle);
                startActivity(imt);
                break;
            case R.id.cust_update:
                // A second tap while a post is in flight does nothing, because the flag is false
                // until the 20872 reply or a failure.
                if(sumbittype==true){
                    sumbittype=false;
                    String yix_edittext=yix_edit.getText().toString();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("joinintention",yix_edittext);
                    // The field comes from Bind's preselection or the radio listener.
                    params.put("isanonymity", isanonymity);// 1 :匿名 0:不匿名
                    // The intention text is sent as typed, even when empty. The reply comes back
                    // through onSuccess with code 20872.
                    _Volley().volleyStringRequest_POST("/mobileHandle/project/addclient.ashx?action=update&projectId="+id+"&phoneType=ios",20872,params,this);
                }
                break;

            case R.id.custphone_text:
                // The two branches differ only in the number shown and dialled: contactMobile in
                // mode 1 and phone in mode 2.
                if(num==1){
                    new AlertDialog(this)
                            .builder()
                            .setTitle(contactMobile)
                            .setPositiveButton("呼叫", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // ACTION_DIAL only opens the dialer with the number filled in.
                                    // Even so, the intent is started only after CALL_PHONE is
                                    // granted; otherwise the permission is requested and the user
                                    // must tap again.
                                    String tel = "tel:" + contactMobile;
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
                                    if (ActivityCompat.checkSelfPermission(CustomerDetailsActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {//没有打电话权限
                                        PermissionUtils.requestCustomerMultiPermissions(CustomerDetailsActivity.this,
                                                new String[]{android.Manifest.permission.CALL_PHONE},null);
                                    }else{//开了打电话权限
                                        startActivity(intent); //启动意图
                                    }
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }else if(num==2){
                    new AlertDialog(this)
                            .builder()
                            .setTitle(phone)
                            .setPositiveButton("呼叫", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String tel = "tel:" + phone;
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
                                    if (ActivityCompat.checkSelfPermission(CustomerDetailsActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {//没有打电话权限
                                        PermissionUtils.requestCustomerMultiPermissions(CustomerDetailsActivity.this,
                                                new String[]{android.Manifest.permission.CALL_PHONE},null);
                                    }else{//开了打电话权限
                                        startActivity(intent); //启动意图
                                    }
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
        }
    }
    /**
     * Loads the related-company rows. Request code 355 routes the reply to accountBind.
     */
    private void getDatarows(Context context,String url){
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }
    /**
     * 获取信息
     * @param context
     */
    private void getData(Context context,String url) {
        // Loads the main record. Request code 357 routes the reply to Bind or commissionBind,
        // depending on num.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 357, this);
    }
    /**
     * 绑定客户数据
     * @param results
     * @param context
     */
    public void Bind(String results, Context context) {
        // onSuccess has already checked the status, so the inner check does not change the result
        // for replies that reach here.
        JSONObject json = JSON.parseObject(results);
        if (json.getIntValue("status") == 200) {
            JSONObject object = JSON.parseObject(json.getString("data"));
            int page = object.getIntValue("page");
            int total = object.getIntValue("total");
            int records = object.getIntValue("records");
            String name = object.getString("name");
            contactMobile = object.getString("contactMobile");
            String company = object.getString("company");
            String createtime = object.getString("createtime");
            String state = object.getString("state");
            String conpany = object.getString("conpany");
            String area = object.getString("area");
            String joinintention = object.getString("joinintention");
            // This local shadows the field; it sets the radio below, which also sets the field
            // used by the update post.
            String isanonymity=object.getString("isanonymity");//是否匿名
            String housetype=object.getString("housetype");//户型
            //图片
            JSONArray array = object.getJSONArray("imagesrows");
            // A missing "imagesrows" array leaves the image area as it was, while an empty array
            // hides it. For example, two entries give mImageRes a length of 2, holding each
            // entry's "path".
            if (array!=null){
                if (array.size()>0){
                    img_rela.setVisibility(View.VISIBLE);
                    mImageRes=new String[array.size()];
                    for(int i=0;i<array.size();i++){
                        JSONObject object2 = JSON.parseObject(array.get(i).toString());
                        mImageRes[i] = object2.getString("path");//路径
                    }
                    if(inxz==0){
                        inxz=1;
                        kanner.setImagesUrl(mImageRes,null);
                    }
                }else{
                    img_rela.setVisibility(View.GONE);
                }
            }
            // The "" + value form makes a missing JSON value appear as the text "null" instead of
            // throwing.
            custname_text.setText("" + name);
            custphone_text.setText("" + contactMobile);
            custdanwei_text.setText("" + company);
            custtime_text.setText("" + createtime);
            custgenjin_text.setText("" + state);
            custhuxing_text.setText("" + housetype);
            custmianji_text.setText("" + area);
            // Any value other than "0" is treated as anonymous, so "1" or "2" both set the field
            // to "1" and check the anonymous radio. The radios are touched only in mode 1, where
            // they exist.
            if(isanonymity.equals("0")){//不匿名
                this.isanonymity="0";
                if(num==1){
                    raButtontwo.setChecked(true);
                }
            }else {//匿名
                this.isanonymity="1";
                if(num==1){
                    raButtonone.setChecked(true);
                }
            }
            // Reveals the info block only after the fields are filled.
            add_viewlinear.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 绑定佣金数据
     * @param results
     * @param context
     */
    public void commissionBind(String results, Context context) {
        JSONObject json = JSON.parseObject(results);
        if (json.getIntValue("status") == 200) {
            JSONObject object = JSON.parseObject(json.getString("data"));
            int id=object.getIntValue("id");
            String companyname=object.getString("companyname");
            phone=object.getString("phone");
            String name=object.getString("name");
            String date=object.getString("date");
            String status=object.getString("status");
            String price=object.getString("price");
            String commssion=object.getString("commssion");
            String propertyName=object.getString("propertyName");
            String floorCode=object.getString("floorCode");
            String roomCode=object.getString("roomCode");
            // Mode 2 reuses the mode-1 views with new labels: the time row shows the signing date,
            // the layout row shows the contract price and the area row shows the commission.
            gentitle_tx4.setText("签单日期：");
            gentitle_tx5.setText("跟进状态：");
            gentitle_tx6.setText("合同造价：");
            gentitle_tx7.setText("代理佣金：");

            custname_text.setText("" + name);
            custphone_text.setText("" + phone);
            custdanwei_text.setText("" + companyname);
            custtime_text.setText("" + date);

            Resources resources = getResources();
            custgenjin_text.setText("" + status);
            // Strips the server's fixed decimal padding. "12000.00000" becomes "12000", while
            // "1500.50000" does not contain ".00000" and is shown unchanged. The commission line
            // does the same with ".0000", so "350.0000" becomes "350".
            custhuxing_text.setText("" + price.replace(".00000",""));
            custmianji_text.setText("" + commssion.replace(".0000",""));

            // Value rows switch to the wuse7 colour only in commission mode.
            custgenjin_text.setTextColor(resources.getColor(R.color.wuse7));
            custhuxing_text.setTextColor(resources.getColor(R.color.wuse7));
            custmianji_text.setTextColor(resources.getColor(R.color.wuse7));
        }

    }
    //绑定数据
    private void accountBind(String results) {
        JSONObject json = JSON.parseObject(results);
        if (json.getIntValue("status") == 200) {

            JSONObject data_obj =JSON.parseObject(json.getString("data"));
            // The rows are re-parsed from the "rows" string. If it is missing, obj is null and the
            // loop is skipped, so the list then shows the empty state.
            JSONArray obj=JSON.parseArray(data_obj.getString("rows"));
            if (obj!=null && obj.size()>0){
                for(int i=0;i<obj.size();i++){
                    JSONObject object = JSON.parseObject(obj.get(i).toString());
                    if(object!=null){
                        // Cloud rows also carry intention and anonymity and use the six-argument
                        // bean. Rows with iscloud values other than 0 or 1 are dropped.
                        if(iscloud==1){
                            String projectId=object.getString("projectId");
                            String companyName=object.getString("companyName");
                            String companyCode=object.getString("companyCode");
                            String companyAddress=object.getString("companyAddress");
                            String joinintention=object.getString("joinintention");//意向度
                            String isanonymity=object.getString("isanonymity");
                            CustomerDetails bean=new CustomerDetails(projectId,companyName,companyCode,companyAddress, joinintention,isanonymity);
                            accountDe.add(bean);
                        }else if(iscloud==0){
                            String projectId=object.getString("projectId");
                            String companyName=object.getString("companyName");
                            String companyCode=object.getString("companyCode");
                            String companyAddress=object.getString("companyAddress");
                            CustomerDetails bean=new CustomerDetails(projectId,companyName,companyCode,companyAddress);
                            accountDe.add(bean);
                        }
                    }
                }
            }
            // A reply with no usable rows shows the empty placeholder instead of an adapter. A new
            // adapter is built on each load, because the list object was replaced before the
            // fetch.
            if (accountDe.size() == 0) {
                ScrollConstants.setListViewEmpty(gencenter_list, CustomerDetailsActivity.this);
            }else{
                CustomerDetailsAdapter customerDetailsAdapter=new CustomerDetailsAdapter(CustomerDetailsActivity.this,accountDe,R.layout.home_customer_custdetails_item);
                gencenter_list.setAdapter(customerDetailsAdapter);
                gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {

                        // The position indexes accountDe directly, which holds only while the
                        // adapter shows that same list in order.
                        CustomerDetails bean = accountDe.get(position);
                        Intent imt=new Intent(CustomerDetailsActivity.this,DocumentaryLogActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("title", "项目状态");
                        // The log screen gets a fixed id of 55 and num 4, while the row's
                        // projectId and companyCode (under the key "cloud") identify the project.
                        bundle.putInt("id",55);
                        bundle.putInt("num", 4);//项目标识
                        bundle.putString("projectId",bean.getProjectId() );
                        bundle.putString("cloud", bean.getCompanyCode());
                        imt.putExtra("data", bundle);
                        startActivity(imt);
                    }
                });
            }
        }
    }
}
