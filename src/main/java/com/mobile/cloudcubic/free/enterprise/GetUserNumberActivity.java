/*
 * Shows an enterprise's user quota and the rewards it has earned through sharing, loaded by a
 * single GET request when the screen opens. onCreate binds the views, sizes the reward image and
 * the share button, and sends request code 355 with the company id taken from the intent.
 * onSuccess passes a status-200 reply to Bind, which writes the counts into the text views and
 * then enlarges and colours parts of each text. Clicks on the three reward rows open
 * ServiceFreeCouponRecordActivity with the same id and a type of 1, 2 or 3. The share button opens
 * a share dialog, and the common-problem row folds or unfolds a panel.
 */
package com.mobile.cloudcubic.free.enterprise;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.free.widget.TextViewSizeColor;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 获取用户数详情
 */
public class GetUserNumberActivity extends BaseActivity implements View.OnClickListener {
    private TextView mCompanyUserSumTx;// 企业用户数总数
    private TextViewSizeColor mGetUserNumberTx;// 用户数
    private TextViewSizeColor mGetFreeCouponTx;// 免单券
    private TextViewSizeColor mGetVoucherTx;//代金券

    private LinearLayout mGetUserNumberLinear;// 企业用户数布局
    private LinearLayout mGetFreeCouponLinear;// 免单券布局
    private LinearLayout mGetVoucherLinear;//代金券布局

    private RelativeLayout mCommonProblemRela;// 常用问题布局
    private LinearLayout mCommonProblem;// 常用问题
    /**
     * Starts false. The click handler sets it true when it hides the panel and false when it shows
     * it, so the first click hides the panel.
     */
    private boolean isShowCommonProblem;// 是否显示常用问题
    private View mCommonProblemIcon;// 箭头
    private ImageView mGetUsernameRoleImg;// 奖励说明图片

    private TextViewSizeColor mSumNumberTx;// 用户总数
    private TextViewSizeColor mUsedNumberTx;// 已用用户数
    private TextViewSizeColor mResidueNumberTx;// 剩余用户数
    /**
     * Stays 0 when the intent carries no "id". The value goes into the request URL, the
     * record-screen extras and the share link.
     */
    private int id = 0;// 企业ID
    private Button mShareBtn;// 分享有奖

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        mCompanyUserSumTx = (TextView)findViewById(R.id.companyusersum_tx);
        mCompanyUserSumTx.setText(getIntent().getStringExtra("name")+"总数");
        mSumNumberTx = (TextViewSizeColor)findViewById(R.id.sumnumber_tx);
        mUsedNumberTx = (TextViewSizeColor)findViewById(R.id.used_number_tx);
        mResidueNumberTx = (TextViewSizeColor)findViewById(R.id.residue_number_tx);

        mGetUserNumberTx  = (TextViewSizeColor)findViewById(R.id.getusernumber_tx);
        mGetFreeCouponTx = (TextViewSizeColor)findViewById(R.id.getfreecoupon_tx);
        mGetUserNumberLinear = (LinearLayout)findViewById(R.id.getusernumber_linear);
        mGetFreeCouponLinear = (LinearLayout)findViewById(R.id.getfreecoupon_linear);
        mGetVoucherLinear = (LinearLayout)findViewById(R.id.getvoucher_linear);
        mGetUserNumberLinear.setOnClickListener(this);
        mGetFreeCouponLinear.setOnClickListener(this);
        mGetVoucherLinear.setOnClickListener(this);

        mGetVoucherTx = (TextViewSizeColor)findViewById(R.id.getvoucher_tx);

        mCommonProblemRela = (RelativeLayout)findViewById(R.id.common_problem_rela);
        mCommonProblemIcon = findViewById(R.id.common_problem_icon);
        mCommonProblem = (LinearLayout)findViewById(R.id.common_problem);

        mGetUsernameRoleImg = (ImageView)findViewById(R.id.getusername_role_img);
        DynamicView.dynamicSizeLinear(Utils.getUISize(this,0.97),Utils.getUISize(this,1.5),mGetUsernameRoleImg);
        mGetUsernameRoleImg.setImageBitmap(Utils.readBitMap(this,R.mipmap.icon_reward_description));

        mShareBtn = (Button)findViewById(R.id.share_btn);
        DynamicView.dynamicSizeLinear(Utils.getUISize(this,0.5),Utils.getUISize(this,0.13),mShareBtn);
        mShareBtn.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(this,R.mipmap.icon_free_share_btn)));


        mCommonProblemRela.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        // The loading dialog shown here is closed in onSuccess or onFailure. Code 355 is the only
        // request code onSuccess acts on.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/company/company.ashx?action=share&companyid="+id,355,this);
    }

    /** 可以让text不同字体大小和字体颜色 */
    private void setTextSizeColor(TextView textView, String start, String end) {
        // The span bounds come from the first occurrence of start and end. For "已获得服务免单券 3张" with
        // "券" and "张", size 55 covers " 3", the final "张" gets size 23, and the colour runs from
        // after "券" to the end. A missing end marker gives a bound of -1 and setSpan throws;
        // Bind's try block catches this.
        SpannableString str = new SpannableString(textView.getText().toString());
        str.setSpan(new AbsoluteSizeSpan(55), textView.getText().toString().indexOf(start) + 1,
                textView.getText().toString().indexOf(end), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // AbsoluteSizeSpan(int) takes pixels, and this span always covers only the last character,
        // the unit.
        str.setSpan(new AbsoluteSizeSpan(23), textView.getText().length() - 1, textView.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range does not pick
        // up the colour.
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wuse37)), textView.getText().toString().indexOf(start) + 1, textView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_problem_rela:// 常用问题点击
                if (isShowCommonProblem){
                    isShowCommonProblem = false;
                    mCommonProblemIcon.setRotation(180);
                    mCommonProblem.setVisibility(View.VISIBLE);
                }else {
                    isShowCommonProblem = true;
                    mCommonProblemIcon.setRotation(0);
                    mCommonProblem.setVisibility(View.GONE);
                }
                break;
            // The three reward cases differ only in the "type" extra. It tells the record screen
            // which list to show, using the mapping given beside each putExtra.
            case R.id.getusernumber_linear:// 用户数详情
                Intent intent = new Intent(GetUserNumberActivity.this,ServiceFreeCouponRecordActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("type",1);// 免费劵类型 1：提升用户 2：免单劵 3：代金券
                startActivity(intent);
                break;
            case R.id.getfreecoupon_linear:// 免单劵详情
                Intent intent1 = new Intent(GetUserNumberActivity.this,ServiceFreeCouponRecordActivity.class);
                intent1.putExtra("id",id);
                intent1.putExtra("type",2);// 免费劵类型 1：提升用户 2：免单劵 3：代金券
                startActivity(intent1);
                break;
            case R.id.getvoucher_linear:// 代金券详情
                Intent intent2 = new Intent(GetUserNumberActivity.this,ServiceFreeCouponRecordActivity.class);
                intent2.putExtra("id",id);
                intent2.putExtra("type",3);// 免费劵类型 1：提升用户 2：免单劵 3：代金券
                startActivity(intent2);
                break;
            case R.id.share_btn:// 点击分享
                // The shared link is Utils.getHost() plus the company id. The title and body come
                // from string resources.
                new ShareUtils(GetUserNumberActivity.this).builder().getShareDialog(getResources().getString(R.string.free_share_title),
                        getResources().getString(R.string.free_share_content),
                        Utils.getHost()+"/companyshare.aspx?companyid="+id,R.mipmap.icon_small_share_img).show();
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_enterprise_getusernumber_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "企业用户数限制";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 355){
            JSONObject jsStr = Utils.jsonIsTrue(result);
            // Any status other than 200 shows the server's "msg" through DialogBox.alertFins
            // instead of binding.
            if (jsStr.getIntValue("status") == 200) {// 请求成功
                Bind(result);
            }else {
                DialogBox.alertFins(GetUserNumberActivity.this, jsStr.getString("msg"));
            }
        }
    }

    public void Bind(String result) {
        // The "data" member is read back as a JSON string and parsed a second time into its own
        // object.
        JSONObject js = JSON.parseObject(JSON.parseObject(result).getString("data"));
        String sumStr = js.getString("companyPersonCountStr");// 企业用户数总数
        String residueStr = js.getString("blancePersonCountStr");// 剩余用户数
        mUsedNumberTx.setText(js.getString("usedPersonCount")+"人");
        mGetUserNumberTx.setText("已获得提升用户数 "+js.getString("addPersonNum")+"人");
        mGetFreeCouponTx.setText("已获得服务免单券 "+js.getString("freeTicketCount")+"张");
        mGetVoucherTx.setText("已获得ERP现金抵用券 "+js.getString("theCouponCount")+"元");

        // Styling stops at the first exception. For example, a missing key makes sumStr null and
        // contains throws, and the rest of the block is skipped. Texts already set stay plain.
        try {
            // A total that contains "限制" is shown as sent, with the whole string enlarged.
            // Otherwise "人" is appended and only the number is enlarged. For example, "50" becomes
            // "50人", and indexOf("人") = 2 sizes "50" at 75.
            if(sumStr.contains("限制")){
                mSumNumberTx.setText(sumStr);
                mResidueNumberTx.setText(residueStr);
                mSumNumberTx.setTextSectionSize(0,sumStr.length(),75);
                mResidueNumberTx.setTextSectionSize(0,residueStr.length(),55);
            }else{
                mSumNumberTx.setText(sumStr+"人");
                mResidueNumberTx.setText(residueStr+"人");
                mSumNumberTx.setTextSectionSize(0,mSumNumberTx.getText().toString().indexOf("人"),75);
                mResidueNumberTx.setTextSectionSize(0,mResidueNumberTx.getText().toString().indexOf("人"),55);
            }
            // The used count already ends in "人" from above, so only the digits before it are
            // enlarged.
            mUsedNumberTx.setTextSectionSize(0,mUsedNumberTx.getText().toString().indexOf("人"),55);
            setTextSizeColor(mGetUserNumberTx,"数","人");// 提升用户数
            setTextSizeColor(mGetFreeCouponTx,"券","张");// 服务免单券
            setTextSizeColor(mGetVoucherTx,"券","元");//ERP现金抵用券
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Config.setRequestFailure handles the error after the loading dialog is closed.
        Config.setRequestFailure(GetUserNumberActivity.this,error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the reward image's bitmap, which was loaded in onCreate with Utils.readBitMap.
        Utils.ImageViewRecycle(new ImageView[]{mGetUsernameRoleImg});
    }
}
