/*
 * Lets the user pick one image as the company logo, previews it and saves it in two chained
 * requests. onClick opens the image selector with request code 732. onActivityResult shows the
 * chosen file and uploads it with tag 20840. onSuccess for 20840 posts the upload reply as the
 * "logo" field to setlogo with tag 20872, and a status 200 reply broadcasts "Organization".
 * Results is shared state: it seeds the selector's initial selection and tells onDestroy whether
 * an image was picked.
 */
package com.mobile.cloudcubic.free.enterprise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**@Title:SetUpCompanyLogoActivity
 * @Description:设置公司标志
 * */
public class SetUpCompanyLogoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView companyLogo;//公司头像
	private Button addPhotoBtn;//添加头像
	private int id;
	/**
	 * Local paths returned by the selector, holding at most one entry because the maximum is set
	 * to 1.
	 */
	private ArrayList<String> Results=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		id=getIntent().getIntExtra("id", 0);
		companyLogo=(ImageView)findViewById(R.id.company_logo);
		// The same width value is passed for both dimensions, so the logo view is square.
		DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this),DynamicView.dynamicWidth(this),companyLogo);//公司标志
		// If the "logo" extra is absent, getStringExtra gives null and replace throws, so the
		// catch shows the default logo.
		try {
			// Every "_thum" substring is removed from the URL before it is loaded.
			ImagerLoaderUtil.getInstance(this).displayMyImage(getIntent().getStringExtra("logo").replace("_thum", ""),companyLogo,R.mipmap.icon_default_company_logo_nor);
		} catch (Exception e) {
			companyLogo.setImageResource(R.mipmap.icon_default_company_logo_nor);
		}
		addPhotoBtn=(Button)findViewById(R.id.add_photo_btn);
		addPhotoBtn.setOnClickListener(this);
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_enterprise_setupcompanylogo_activity);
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
		return "设置公司标志";
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the view only when an image was picked in this screen.
		if (Results.size()>0) {
			Utils.ImageViewRecycle(new ImageView[]{companyLogo});
		}
	}
	@Override
	public void onSuccess(String t, int tag) {
	   if (tag==20840) {
		    Map<String, String> map=new HashMap<String, String>();
		    // The upload reply string itself becomes the logo value posted to setlogo.
		    map.put("logo",t);
		    // The loading dialog stays up across both steps and is hidden only on the 20872 reply
		    // or on a failure.
		    _Volley().volleyStringRequest_POST("/mobileHandle/company/company.ashx?action=setlogo&id="+id, 20872, map,this);
	   }else if (tag==20872) {
		    setLoadingDiaLog(false);
		    JSONObject object=Utils.jsonIsTrue(t);
		    if (object.getIntValue("status")==200) {
			     // Sent so screens listening for "Organization" can reload the new logo.
			     BRConstants.sendBroadcastActivity(this, new String[]{"Organization"});//刷新界面
			     DialogBox.alert(this, object.getString("msg"));	
		     }else{
		    	 DialogBox.alert(this, object.getString("msg"));
		     }
	   }
	}
	@Override
	public void onFailure(Object t, int tag) {
	   // A failure at either step hides the dialog and reports it the same way.
	   setLoadingDiaLog(false);
       if (tag==20840) {
		   Config.setRequestFailure(this, t);
	   }else {
		   Config.setRequestFailure(this, t);
	   }
	}
	@Override
	public void onClick(View v) {
	   //选择头像
	   Intent imageIntent = new Intent(this, ImagesSelectorActivity.class);
       // 最大图片选择数量
       imageIntent.putExtra("selector_max_image_number", 1);
       // 最小图片大小
       imageIntent.putExtra("selector_min_image_size", 100000);
       // 是否显示拍摄图片
       imageIntent.putExtra("selector_show_camera", true);
       // 默认选择
       imageIntent.putStringArrayListExtra("selector_initial_selected_list",Results);
       // Code 732 is matched in onActivityResult; other codes are ignored there.
       startActivityForResult(imageIntent, 732);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> HeadImages = data.getStringArrayListExtra("selector_results");
            // Clearing before addAll makes the new selection replace the previous one.
            Results.clear();
            Results.addAll(HeadImages);
            if (Results.size()>0) {
                   //设置头像
            	   companyLogo.setImageURI(Uri.parse(Results.get(0)));
            	   if (Results.size()>0) {
            		 setLoadingContent("上传图片中");
     			     }
            	   setLoadingDiaLog(true);
            	   _Volley().volleyUpload(Results,20840,this);
            }
		}
	}
}
