/*
 * Shows a company's user-rights page with two benefit images, two tappable button images, a
 * company header filled from the server and an action button. The button's text and behaviour
 * depend on the groupId extra. onCreate sizes and loads the images, sets the button text and wires
 * the clicks, then sends a GET for the company info. onSuccess fills in the name, a tier badge and
 * the logo. The groupId extra and the groupId in the server reply are read separately and drive
 * different parts of the screen.
 */
package com.mobile.cloudcubic.free.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

/**
 * 企业用户权益介绍页
 */
public class EnterpriseUserRightsActivity extends BaseActivity implements View.OnClickListener {

    private ImageActi mOrganizationLogo;
    private TextView mOrganizationCompany,mOrganizationUserInfo;
    private ImageView mFreeVipImg,mFreeVipDetailsImg,mFindTx,mFindVipTx;
    private Button mlearnMoreBtn;
    /**
     * Taken from the launching Intent, groupId decides the action button's text and click. The
     * badge uses the groupId returned by the server instead.
     */
    private int groupId;
    private int companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both extras default to 0. A companyId of 0 is still sent in the info request.
        groupId = getIntent().getIntExtra("groupId",0);
        companyId = getIntent().getIntExtra("companyId",0);

        mOrganizationLogo = (ImageActi)findViewById(R.id.organization_logo);
        mOrganizationCompany = (TextView)findViewById(R.id.organization_company);
        mOrganizationUserInfo = (TextView)findViewById(R.id.organization_userinfo);
        mFreeVipImg = (ImageView) findViewById(R.id.free_vip_img);
        mFreeVipDetailsImg = (ImageView) findViewById(R.id.free_vip_details_img);
        mFindTx = (ImageView) findViewById(R.id.find_tx);
        mFindVipTx = (ImageView) findViewById(R.id.findvip_tx);
        mlearnMoreBtn = (Button)findViewById(R.id.learn_more_btn);


        // Each image gets an explicit size from Utils.getUISize fractions. The two benefit images
        // share 0.75 by 0.725 and the two button images share 0.8 by 0.25, so each pair renders at
        // the same size.
        DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.75), Utils.getUISize(this, 0.725), mFreeVipImg);
        DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.75), Utils.getUISize(this, 0.725), mFreeVipDetailsImg);
        DynamicView.dynamicSizeRela(Utils.getUISize(this,0.8), Utils.getUISize(this,0.25), mFindTx);
        DynamicView.dynamicSizeRela(Utils.getUISize(this,0.8), Utils.getUISize(this,0.25), mFindVipTx);
        //margins 视图
        RelativeLayout.LayoutParams freeParames = (RelativeLayout.LayoutParams)mFindTx.getLayoutParams();
        // The current layout params are cast to RelativeLayout params, so these views must sit in
        // a RelativeLayout or the cast throws. Only the top margin changes, set from the 0.53
        // fraction, and the params are assigned back so the change takes effect.
        freeParames.setMargins(0,Utils.getUISize(this,0.53),0,0);
        mFindTx.setLayoutParams(freeParames);
        RelativeLayout.LayoutParams findvipParames = (RelativeLayout.LayoutParams)mFindVipTx.getLayoutParams();
        findvipParames.setMargins(0,Utils.getUISize(this,0.53),0,0);
        mFindVipTx.setLayoutParams(findvipParames);

        // Each bitmap is decoded from its mipmap resource through Utils.readBitMap rather than set
        // by resource id.
        mFreeVipImg.setImageBitmap(Utils.readBitMap(this,R.mipmap.icon_free_userright));
        mFreeVipDetailsImg.setImageBitmap(Utils.readBitMap(this,R.mipmap.icon_free_vip));
        mFindTx.setImageBitmap(Utils.readBitMap(this, R.mipmap.icon_free_userright_btn));
        mFindVipTx.setImageBitmap(Utils.readBitMap(this, R.mipmap.icon_free_vip_btn));

        // Example: groupId 1 shows text asking the user to contact support about VIP, and 5 shows
        // the choose-free-enterprise-user text. Any other value, including the default 0, shows
        // the plain VIP support text.
        if (groupId == 1){
            mlearnMoreBtn.setText("选择VIP企业用户请联系客服了解详情");
        }else if (groupId == 5){
            mlearnMoreBtn.setText("选择免费企业用户");

        }else{
            mlearnMoreBtn.setText("VIP企业用户请联系客服了解详情");
        }

        mFindTx.setOnClickListener(this);
        mFindVipTx.setOnClickListener(this);
        mlearnMoreBtn.setOnClickListener(this);



        setLoadingDiaLog(true);
        // The request goes out last, after the views are ready and the loading dialog is shown.
        // Request code 355 routes the reply in onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=companyinfo&id=" + companyId, 355, this);
    }

    @Override
    protected String setTitleString() {
        return "企业用户权益";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_enterprise_enterpriseuserrights_activity);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        switch (requestCode) {
            case 355:
                JSONObject jsonObject = Utils.jsonIsTrue(result);
                int status = jsonObject.getIntValue("status");
                if (status == 200) {
                    // data arrives as a nested JSON string, so it is read as a string and parsed
                    // again before its fields are used.
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));

                    String logo = data.getString("logo");
                    mOrganizationCompany.setText(data.getString("companyName"));
                    // Only a server groupId of 1 gets the grey trial-user badge. Any other value,
                    // including a missing field read as 0, gets the white-text VIP badge.
                    if (data.getIntValue("groupId") == 1){
                        mOrganizationUserInfo.setText("体验企业用户");
                        mOrganizationUserInfo.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                        mOrganizationUserInfo.setBackgroundResource(R.drawable.shape_free_organization_userinfogree);
                    }else{
                        mOrganizationUserInfo.setText("VIP企业用户");
                        mOrganizationUserInfo.setTextColor(getResources().getColor(R.color.white));
                        mOrganizationUserInfo.setBackgroundResource(R.drawable.shape_free_organization_userinfo);

                    }


                    // The logo is loaded last, with icon_default_company_logo_nor passed as the
                    // fallback resource.
                    ImagerLoaderUtil.getInstance(this).displayMyImage(logo, mOrganizationLogo, R.mipmap.icon_default_company_logo_nor);

                }else{
                    // A non-200 status shows the server's msg through alertFins, and the header is
                    // left unfilled.
                    DialogBox.alertFins(EnterpriseUserRightsActivity.this, jsonObject.getString("msg"));
                }
                break;

        }

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(EnterpriseUserRightsActivity.this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_tx:
                // Both image buttons open the same activity with companyId. Only isVip differs: 0
                // for the free-tier image and 1 for the VIP one.
                Intent intent = new Intent(this,FreeEnterpriseUserActivity.class);
                intent.putExtra("isVip",0);
                intent.putExtra("companyId",companyId);
                startActivity(intent);
                break;
            case R.id.findvip_tx:
                Intent intent1 = new Intent(this,FreeEnterpriseUserActivity.class);
                intent1.putExtra("isVip",1);
                intent1.putExtra("companyId",companyId);
                startActivity(intent1);
                break;
            case R.id.learn_more_btn:
                // Only groupId 5 leads to company creation. Every other value dials the service
                // number with its display name.
                if (groupId == 5){
                    startActivity(new Intent(this, CreateCompanyActivity.class));
                }else{
                    DialPhoneConstants.getInstance().setDial(this, Utils.getServicePhoneNumber(),Utils.getServicePhoneNumberName());
                }
                break;
        }
    }


}
