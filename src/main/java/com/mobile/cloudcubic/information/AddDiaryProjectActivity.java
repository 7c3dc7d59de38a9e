/*
 * Screen for creating a diary project: the user picks one cover image, fills in title, area,
 * layout, style, decoration method, address and company, then submits. Submitting first uploads
 * the selected images (request 20840); the upload result string becomes the image path field of a
 * form that is validated and then posted (request 20872). The sumbittype flag blocks a second
 * submit while either request is in flight and is reset on every failure, validation error or
 * final response. On a 200 status the old diary list screen is removed and the user is sent back
 * to it through an alert.
 */
package com.mobile.cloudcubic.information;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddDiaryProjectActivity extends BaseActivity implements View.OnClickListener {

    private ImageView riji_img;          //项目图片
    private LinearLayout project;        //项目布局
    private EditText rTitle,rMeasure,rApart,rStyle,rWay,rAddress,rCompany;    //项目标题,面积,户型,风格,装修方式,项目地址,公司名字
    /**
     * Neither id is reassigned in this class, so the submit URL always carries id=0 and
     * projectid=0.
     */
    private int diaryid = 0;   //日记ID
    private int projectid = 0; //项目ID
    /**
     * Submit guard: true means a new submit may start.
     */
    private Boolean sumbittype = true;
    /**
     * Holds the selected image paths; it is also handed back to the selector as the initial
     * selection.
     */
    private ArrayList<String> mResults;    //图片

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application so removeActivity calls elsewhere can close this screen.
        SysApplication.getInstance().addActivity(this);
        mResults = new ArrayList<>();
        inItFind();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mation_add_diaryproject_main);
    }

    @Override
    protected String setTitleString() {
        return "我的项目";
    }

    /**
     * 初始化
     */
    private void inItFind() {
        setOperationContent("提交");
        riji_img = (ImageView) findViewById(R.id.riji_img);
        riji_img.setImageBitmap(Utils.readBitMap(this, R.drawable.dailytop));

        project = (LinearLayout) findViewById(R.id.project_inten);
        project.setOnClickListener(this);

       //标题,面积,户型,风格,装修方式,项目地址,公司名字

        rTitle =(EditText)findViewById(R.id.rijtitle_ed);
        rMeasure =(EditText)findViewById(R.id.measure_ed);
        rApart =(EditText)findViewById(R.id.apart_ed);
        rStyle =(EditText)findViewById(R.id.style_ed);
        rWay =(EditText)findViewById(R.id.way_ed);
        rAddress =(EditText)findViewById(R.id.address_ed);
        rCompany =(EditText)findViewById(R.id.company_ed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the header image set in inItFind when the screen goes away.
        Utils.ImageViewRecycle(new ImageView[]{riji_img});
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.project_inten:
                // Request code 732 is matched in onActivityResult, and the extras limit selection
                // to a single image.
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 1);
                // min size of image which will be shown
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                // start the selector
                startActivityForResult(intent, 732);
                break;
        }
    }

    /**
     * 提交
     * @param v
     */
    @Override
    protected void onIntentClick(View v) {
        // Clearing the flag before the upload means repeated taps do nothing until a response
        // resets it.
        if (sumbittype) {
            sumbittype = false;
            // The loading text changes only when an image is chosen, but the upload call runs
            // either way, even with an empty list.
            if (mResults.size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mResults, 20840, this);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        if (requestCode == 20840) {
            if (mResults.size() > 0) {
                setLoadingContent("数据提交中");
            }
            // The upload response string is passed on as the image path for the form.
            rjTiJiao(result);
        } else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            // The guard is reset before the status check, so a non-200 reply closes the dialog and
            // allows another submit without any message.
            sumbittype = true;
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Removes any existing diary list screen first, then passes a fresh intent for it
                // to the alert before closing this one.
                SysApplication.getInstance().removeActivity(MyDiaryActivity.class);
                Intent intent = new Intent(this, MyDiaryActivity.class);
                DialogBox.alertIntent(this, object.getString("msg"), intent);
                finish();
            }
        }
    }

    @Override
    public void onFailure(Object msg, int requestCode) {
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20840) {
            Config.setRequestFailure(this, msg);
        } else if (requestCode == 20872) {
            Config.setRequestFailure(this, msg);
        }
    }

    /**
     * 项目的提交
     * @param result
     */
    private void rjTiJiao(String result) {

        String title = rTitle.getText().toString();
        String area = rMeasure.getText().toString();
        String housetype = rApart.getText().toString();
        String style = rStyle.getText().toString();
        String decoratetype = rWay.getText().toString();
        String projectName = rAddress.getText().toString();
        String companyname= rCompany.getText().toString();

        Map<String, Object> map = new HashMap<>();
        map.put("title",title);
        map.put("area",area);
        map.put("housetype",housetype);
        map.put("style",style);
        map.put("decoratetype",decoratetype);
        map.put("projectName",projectName);
        map.put("companyname",companyname);
        map.put("img_src",result);

        // Checks run in order image, title, address, and only the first failure is reported;
        // because they run after the upload, an empty upload result is what signals a missing
        // image.
        if (result.length()<1){
            DialogBox.alert(this, "项目图片必须添加");
            sumbittype = true;
            setLoadingDiaLog(false);
        }else if (title.length()<1){
            DialogBox.alert(this, "标题是必填项");
            sumbittype = true;
            setLoadingDiaLog(false);
        }else if (projectName.length()<1){
            DialogBox.alert(this, "项目地址不能为空");
            sumbittype = true;
            setLoadingDiaLog(false);
        }else {
            // Only reached when all three required values are present; the other four fields may
            // be empty strings.
            _Volley().volleyStringRequest_POST("/mobileHandle/users/diaryhandler.ashx?action=editProject&id=" + diaryid + "&projectid=" + projectid +"&phoneType=ios", 20872, map, this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            // Get the result list of select image paths
            if (resultCode == RESULT_OK) {
                // With a one-image limit, the first entry is the chosen picture.
                mResults = data.getStringArrayListExtra("selector_results");
                File file = new File(mResults.get(0));
                // If the returned path no longer exists on disk, a bundled default image is shown
                // instead.
                Uri uri = file.exists() ? Uri.fromFile(file) : FileUtils.getUriByResId(R.drawable.default_image);
                riji_img.setImageURI(uri);
            }
        }
    }
}
