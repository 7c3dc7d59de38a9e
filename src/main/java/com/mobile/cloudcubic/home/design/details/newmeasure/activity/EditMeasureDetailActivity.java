/*
 * Edits an existing measurement record: it loads the record's details by id, shows them, and lets
 * the user attach photos, files, panoramas and video to a main picker and to any number of
 * measurement-area blocks, then uploads the new files and posts everything back. Network replies
 * reach onSuccess keyed by request code: 357 fills the screen, 21172 adds an uploaded video, 20840
 * passes the main upload result to submit, and 20872 confirms the save. Saving runs in a fixed
 * order: postViewsPic starts it, postPosition uploads each area's items one area after another and
 * stores each reply on that area's picker tag, postPic uploads the main items, and submit reads
 * those tags to build the JSON. Picker results return through onActivityResult, where isViewTag
 * and selectTag decide whether the main picker or one area's picker receives them.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.PeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.news.adapter.PictureAdapter;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.newmeasure.bean.ImageListBean;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The screen is driven through BaseActivity hooks: onCreateView sets the layout, onSuccess and
 * onFailure receive replies for requests made with this activity as listener, and setTitleString
 * supplies the header text.
 */
public class EditMeasureDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout moreInfoLinear,detailsLinear,contentViewLine,linear_design_classify;
    private View moreInfoView;
    private ImageView managerIv,responIv;
    private TextView copyCountTv,timeTv,managerNametv,responNameTv,titleTv,planDateTv,designClassTv,createDateTv,typeTv,saveTv,saveAndSubmitTv;
    private EditText remarkEt,opinionEt;
    private RecyclerView remarkPicRecyv;

    private ConstraintLayout addViewCon;
    /**
     * Inflated area blocks in display order; index j here matches child j of contentViewLine,
     * which is why both are removed at the same index when an area is deleted.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Copy recipients parsed from the detail reply; PeopleActivity receives this list through a
     * sticky EventBus post, so it must be filled before tv_copy_count is tapped.
     */
    private ArrayList<CopyPeople> infos = new ArrayList<>();
    /**
     * Main-picker items that pass Utils.mIncluteDomainUrl, saved just before the camera or
     * watermark picker opens; when the picker returns they are placed ahead of the newly chosen
     * items.
     */
    private ArrayList<String> gallPics = new ArrayList<>();

    /**
     * viewTag is the running area number given to each new block, selectTag is the number of the
     * area whose picker was last used, submitStatus is 0 for save and 1 for save-and-submit,
     * isphoto picks the camera screen, and typeId is sent as the measurement type.
     */
    private int projectId,topayforId,type,module,deletteId,deletePosition,viewTag,submitStatus,selectTag,isphoto,typeId;
    /**
     * Routes picker, panorama, file and video-upload results: true sends them to the area whose
     * title tag equals selectTag, false sends them to the main picker.
     */
    private boolean isViewTag;
    private ImageSelectView720Panorama mSelectView;
    /**
     * One ImageListBean is added per addArea call and is looked up by area number minus one, so
     * area 1 uses index 0; its picList holds the items to be kept ahead of a picker's new results.
     */
    private ArrayList<ImageListBean> listBeanArrayList=new ArrayList<>();
    /**
     * Listens for the design_measure action and finishes this screen when the intent carries
     * isRefresh set to true.
     */
    private BroadCast mBroadReceiver;

    @Override
    protected void onCreateView(Bundle saveInstanceState) {
        setContentView(R.layout.home_design_details_edit_measure);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four extras default to 0 when missing; id becomes topayforId, which is the record id
        // sent to the detail, panorama and save requests.
        projectId = getIntent().getIntExtra("projectId", 0);
        topayforId = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        module = getIntent().getIntExtra("module", 0);
        // Registers this screen with the application-wide activity list held by SysApplication.
        SysApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        moreInfoLinear = (LinearLayout) findViewById(R.id.more_info_linear);
        moreInfoLinear.setOnClickListener(this);

        moreInfoView=findViewById(R.id.more_info_view);
        detailsLinear=(LinearLayout)findViewById(R.id.details_linear);
        linear_design_classify = findViewById(R.id.linear_design_classify);
        //包类型为13时隐藏设计分类
        if (ProjectDisUtils.getAppPackType() == 13){
            linear_design_classify.setVisibility(View.GONE);
        }
        addViewCon = findViewById(R.id.const_add_view);
        contentViewLine = (LinearLayout) findViewById(R.id.line_content_view);
        mSelectView = findViewById(R.id.imgage_select_view);
        // The main picker holds up to Config.fileMaxSize items, and the same number caps the
        // selection sizes given to the camera and file screens below.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setWaterMark(1);
        mSelectView.setOpenVideo(true);
        // The video button only marks the main picker as the target; whichever result follows is
        // then routed to mSelectView rather than to an area.
        mSelectView.setCameraVideo(new ImageSelectView720Panorama.onCameraVideo() {
            @Override
            public void click() {
                isViewTag = false;
            }
        });
        mSelectView.setOnContinuityCamerClick(new ImageSelectView720Panorama.onContinuityCamre() {
            @Override
            public void clickContinuityCamre() {
                isViewTag = false;
                gallPics.clear();
                ArrayList<String> stringArrayList = new ArrayList<String>();
                int count = 0;
                for (int j = 0; j < mSelectView.getResults().size(); j++) {
                    if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(j)) == false) {
                        stringArrayList.add(mSelectView.getResults().get(j));
                    } else {
                        count++;
                        gallPics.add(mSelectView.getResults().get(j));
                    }
                }
                //跳转到新的连续拍照页面
                Intent intent = new Intent(EditMeasureDetailActivity.this, ContinuityCameraNewActivity.class);
                // The limit only subtracts the held items; for example, with a cap of 9 and 3
                // passing items the camera may return up to 6, with the failing items already
                // preselected.
                intent.putExtra("selector_max_image_number", Config.fileMaxSize - count);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", stringArrayList);
                intent.putExtra("isWaterMark", 1);
                startActivityForResult(intent, 0x2dc);
            }
            @Override
            public void clickContinuityFile() {
                isViewTag = false;
                Intent intent = new Intent(EditMeasureDetailActivity.this, CloudFileManagerActivity.class);
                // This limit subtracts every item in the main picker, both passing and failing,
                // unlike the camera paths, which subtract only the passing ones.
                intent.putExtra("selectSize", Config.fileMaxSize - mSelectView.getResults().size());
                startActivityForResult(intent, 1);
            }
        });
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                isViewTag = false;
                gallPics.clear();
                ArrayList<String> stringArrayList = new ArrayList<String>();
                int count = 0;
                for (int j = 0; j < mSelectView.getResults().size(); j++) {
                    if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(j)) == false) {
                        stringArrayList.add(mSelectView.getResults().get(j));
                    } else {
                        count++;
                        gallPics.add(mSelectView.getResults().get(j));
                    }
                }
                if (isphoto == 1) {
                    //跳转到新的连续拍照页面
                    Intent intent = new Intent(EditMeasureDetailActivity.this, ContinuityCameraNewActivity.class);
                    intent.putExtra("selector_max_image_number", Config.fileMaxSize - count);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", stringArrayList);
                    intent.putExtra("isWaterMark", 1);
                    startActivityForResult(intent, 0x2dc);
                } else {
                    //跳转到水印图片选择页面
                    Intent intent = new Intent(EditMeasureDetailActivity.this, WaterMarkImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", Config.fileMaxSize - count);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", stringArrayList);
                    startActivityForResult(intent, 0x2dc);
                }
            }

            @Override
            public void clickPanorama() {
                // The panorama maker gets the record id, project and this screen's module; its
                // result comes back as request 0x1213 with result code 0x1632.
                isViewTag = false;
                startActivityForResult(new Intent(EditMeasureDetailActivity.this, Make720PanoramaActivity.class).putExtra("cspId", topayforId).putExtra("projectId", projectId).putExtra("module", module)
                        .putExtra("makeType", 2), 0x1213);
            }
        });
        mSelectView.setPanoramaStr("制作720°全景");
        remarkPicRecyv=(RecyclerView)findViewById(R.id.recyv_remark_pic);

        // Margins and background are cleared so the picker sits flush inside this layout, using
        // the transparent colour resource.
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        //数据
        managerIv=(ImageView)findViewById(R.id.iv_head_manager);
        responIv=(ImageView)findViewById(R.id.iv_head_respon);
        copyCountTv=(TextView)findViewById(R.id.tv_copy_count);
        remarkEt=(EditText)findViewById(R.id.et_remark);
        opinionEt=(EditText)findViewById(R.id.et_opinion);
        timeTv=(TextView)findViewById(R.id.tv_time);
        typeTv=(TextView)findViewById(R.id.tv_type);
        titleTv=(TextView)findViewById(R.id.tv_title);
        saveTv=(TextView)findViewById(R.id.tv_save);
        createDateTv=(TextView)findViewById(R.id.tv_create_date);
        planDateTv=(TextView)findViewById(R.id.tv_plan_date);
        designClassTv=(TextView)findViewById(R.id.tv_design_classify);
        managerNametv=(TextView)findViewById(R.id.tv_manager_name);
        responNameTv=(TextView)findViewById(R.id.tv_respon_names);

        saveTv = findViewById(R.id.tv_save);
        saveAndSubmitTv = findViewById(R.id.tv_save_and_submit);

        copyCountTv.setOnClickListener(this);
        addViewCon.setOnClickListener(this);
        timeTv.setOnClickListener(this);
        typeTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        saveAndSubmitTv.setOnClickListener(this);

        // The receiver is registered here and unregistered in onDestroy, so each screen instance
        // holds exactly one registration.
        mBroadReceiver = new BroadCast();
        IntentFilter intentFilter = new IntentFilter("design_measure");
        registerReceiver(mBroadReceiver, intentFilter);

        // The detail fetch is the last step of setup because its reply writes into every view
        // found above.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);
    }
    /**
     * Fetches the record under request code 357; the reply is handled in the 357 branch of
     * onSuccess, which rebuilds the whole screen.
     */
    private void getData(){
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/MeasurementInfo/MeasurementDetail",357, mapParameter(put("id", topayforId),put("projectId", projectId),put("type",type)),this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // 20840 here comes only from postPic, since the per-area uploads in postPosition use their
        // own listener; the reply string is the main upload result that submit adds to Files.
        if (requestCode==20840){
            submit(result);
        }else if (requestCode==21172){
            setLoadingDiaLog(false);
            if (isViewTag) {
                for (int j = 0; j < views.size(); j++) {
                    View view = views.get(j);
                    TextView titleText = view.findViewById(R.id.tv_title);
                    ImageSelectView720Panorama childSelectView = view.findViewById(R.id.imgage_select_view);
                    if (selectTag == (int) titleText.getTag()) {
                        // The area's current items are kept and the uploaded video is appended
                        // after them.
                        ArrayList<String> stringArrayList = new ArrayList<>(childSelectView.getResults());
                        stringArrayList.add(result.replace("|", "?"));
                        childSelectView.setResults(stringArrayList);
                        break;
                    }
                }
            } else {
                // The main picker's list is copied before appending, so the new video goes after
                // all existing items.
                ArrayList<String> stringArrayList = new ArrayList<>(mSelectView.getResults());
                stringArrayList.add(result.replace("|", "?"));
                mSelectView.setResults(stringArrayList);
            }
        }else if (requestCode==357){
            setLoadingDiaLog(false);
            // Only a status of 200 fills the screen; any other status shows the server's msg in a
            // dialog.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status")==200){
                JSONObject data = object.getJSONObject("data");
                titleTv.setText(data.getString("name"));
                createDateTv.setText(data.getString("createTime"));
                planDateTv.setText(data.getString("projectDate"));
                // The type id is kept apart from the label text because submit sends typeId, not
                // the text shown in typeTv.
                typeId = data.getIntValue("measuretype");
                typeTv.setText(data.getString("measuretypeStr"));
                designClassTv.setText(data.getString("designTypeName"));
                managerNametv.setText(data.getString("jlUserName"));
                responNameTv.setText(data.getString("dutyUserName"));
                // The same flag goes to the picker through setChoiseType and is later used to
                // choose the camera screen.
                isphoto = data.getIntValue("isphoto");
                mSelectView.setChoiseType(isphoto);
                String remark = data.getString("memo");
                // The remark field is shown only when memo has text; an empty or null memo hides
                // it.
                if(TextUtils.isEmpty(remark)){
                    remarkEt.setVisibility(View.GONE);
                }else{
                    remarkEt.setVisibility(View.VISIBLE);
                    remarkEt.setText(remark);
                }

                opinionEt.setText(data.getString("remark"));

                // Old rows are removed first so that a reload after saving does not repeat the
                // custom fields.
                detailsLinear.removeAllViews();
                JSONArray customList=JSON.parseArray(data.getString("customList"));
                if(customList!=null){
                    for(int i=0;i<customList.size();i++){
                        JSONObject jsonObject=JSON.parseObject(customList.get(i).toString());
                        if(jsonObject!=null){
                            // Each custom field shows as a grey title label followed by its
                            // remark, rendered from an HTML font tag.
                            detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "", "<font color='#9E9E9E'>"+jsonObject.getString("title")+"：</font>"+jsonObject.getString("remark")));
                        }
                    }
                }
                timeTv.setText(data.getString("readlDate"));

                ImagerLoaderUtil.getInstance(EditMeasureDetailActivity.this).displayMyImage(data.getString("jlAvatars"), managerIv, R.drawable.userhead_portrait);
                ImagerLoaderUtil.getInstance(EditMeasureDetailActivity.this).displayMyImage(data.getString("avatars"), responIv, R.drawable.userhead_portrait);
                JSONArray copyUserRows=data.getJSONArray("copyUserRows");
                // The recipient list is cleared and refilled only when copyUserRows is present; if
                // the array is absent, infos and the count text keep their old values.
                if(copyUserRows!=null){
                    infos.clear();
                    // The count text is the number of recipients followed by the 人 suffix, for
                    // example 3人.
                    copyCountTv.setText(copyUserRows.size()+"人");
                    for(int i=0;i<copyUserRows.size();i++){
                        JSONObject jsonObject=copyUserRows.getJSONObject(i);
                        CopyPeople bean = new CopyPeople();
                        bean.headUrl=jsonObject.getString("avatars");
                        bean.name=jsonObject.getString("userName");
                        infos.add(bean);
                    }
                }
                //显示备注图片
                JSONArray celiangAttachRows=data.getJSONArray("celiangAttachRows");
                if(celiangAttachRows!=null){
                    ArrayList<String> urls=new ArrayList<>();
                    for(int i=0;i<celiangAttachRows.size();i++){
                        JSONObject jsonObject=celiangAttachRows.getJSONObject(i);
                        String url=jsonObject.getString("path");
                        urls.add(url);
                    }
                    // The read-only remark pictures show in a three-column grid with nested
                    // scrolling off, so the outer page scrolls them.
                    remarkPicRecyv.setNestedScrollingEnabled(false);
                    remarkPicRecyv.setLayoutManager(new GridLayoutManager(EditMeasureDetailActivity.this, 3));
                    PictureAdapter pictureAdapter =new PictureAdapter(this, urls);
                    remarkPicRecyv.setAdapter(pictureAdapter);
                }
                //平面图
                JSONArray pingMianAttachRows = data.getJSONArray("pingMianAttachRows");
                if (pingMianAttachRows != null) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    for (int i = 0; i < pingMianAttachRows.size(); i++) {
                        JSONObject jsonObject = pingMianAttachRows.getJSONObject(i);
                        // Rows with a non-empty isVR become panorama strings of four parts joined
                        // by the |p|a|n|o|r|a| separator and are inserted at index 0; for rows
                        // [image A, panorama P, panorama Q] the list becomes [Q, P, A].
                        if (!TextUtils.isEmpty(jsonObject.getString("isVR"))) {
                            stringArrayList.add(0, "isPanorama|p|a|n|o|r|a|" + Utils.getImageFileUrl(jsonObject.getString("path"))
                                    + "|p|a|n|o|r|a|" + jsonObject.getString("isVR") + "|p|a|n|o|r|a|" + jsonObject.getString("title"));
                        } else {
                            stringArrayList.add(Utils.getImageFileUrl(jsonObject.getString("path")));
                        }
                    }
                    // The list replaces whatever the main picker held, so a reload discards
                    // unsaved local items in it.
                    mSelectView.setResults(stringArrayList);
                }
                //测量区域
                JSONArray regionDataRows = data.getJSONArray("regionDataRows");
                if (regionDataRows != null) {
                    //重置页面
                    contentViewLine.removeAllViews();
                    for (int i = 0; i < regionDataRows.size(); i++) {
                        // The numbering restarts at 1 only when views is empty; otherwise each new
                        // block continues from the last viewTag.
                        if (views.size() == 0) {
                            viewTag = 0;
                        }
                        viewTag++;
                        JSONObject jsonObject = regionDataRows.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String memo = jsonObject.getString("memo");
                        // The server id is kept on the area's name field tag; a value above 0
                        // later marks the area as stored on the server when it is deleted or
                        // saved.
                        int id = jsonObject.getIntValue("id");
                        ArrayList<String> stringArrayList = new ArrayList<>();
                        JSONArray regionAttachRows = jsonObject.getJSONArray("regionAttachRows");
                        if (regionAttachRows != null) {
                            for (int j = 0; j < regionAttachRows.size(); j++) {
                                JSONObject regionAttachRowsObject = regionAttachRows.getJSONObject(j);
                                if (!TextUtils.isEmpty(regionAttachRowsObject.getString("isVR"))) {
                                    stringArrayList.add(0, "isPanorama|p|a|n|o|r|a|" + Utils.getImageFileUrl(regionAttachRowsObject.getString("path"))
                                            + "|p|a|n|o|r|a|" + regionAttachRowsObject.getString("isVR") + "|p|a|n|o|r|a|" + regionAttachRowsObject.getString("title"));
                                } else {
                                    stringArrayList.add(Utils.getImageFileUrl(regionAttachRowsObject.getString("path")));
                                }
                            }
                        }
                        // Passing the server id lets submit send it back so the server can match
                        // the area; new blocks pass 0.
                        addArea(name, memo, stringArrayList, id);
                    }
                }
            }else {
                DialogBox.alertFins(this,object.getString("msg"));
            }
        }else if (requestCode==20872){
            // Resetting postIndex lets the next save begin its uploads again at the first area.
            postIndex = 0;
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status")==200){
                // After a successful save the record is fetched again so the screen shows the
                // stored state, and the design_measure broadcast is sent with a true flag.
                getData();
                BRConstants.sendBroadcastActivity(this, new String[]{"design_measure"}, true);
                ToastUtils.showShortToast(this, object.getString("msg"));
            }else{
                // On failure the server's message and the raw reply are handed to alert602.
                DialogBox.alert602(this,object.getString("msg"), result);
            }
        }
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
        return "编辑测量";
    }

    @Override
    public void onFailure(Object error, int code) {
        // Any failed request resets the upload index and closes the loading dialog, so a later
        // save restarts at the first area.
        postIndex = 0;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_info_linear:
                //展开或收起更多信息
                if(detailsLinear.getVisibility()==View.GONE){
                    moreInfoView.setBackgroundResource(R.mipmap.icon_arrow_up);
                    detailsLinear.setVisibility(View.VISIBLE);
                }else{
                    moreInfoView.setBackgroundResource(R.mipmap.icon_arrow_down);
                    detailsLinear.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_copy_count:
                // With no recipients the tap does nothing; otherwise the list is posted as a
                // sticky event before PeopleActivity starts so that it can read the list on
                // creation.
                if (infos.size()>0){
                    Intent intent = new Intent(this, PeopleActivity.class);
                    intent.putExtra("className", "抄送人");
                    EventBus.getDefault().postSticky(infos);
                    startActivity(intent);
                }
                break;
            case R.id.tv_save:
                // Plain save sends submitType 0 and needs no date.
                submitStatus = 0;
                postViewsPic();
                break;
            case R.id.tv_save_and_submit:
                // Submitting requires the actual measurement time; with an empty tv_time the save
                // is not started and a centred toast is shown.
                if (TextUtils.isEmpty(timeTv.getText().toString())){
                    ToastUtils.showShortCenterToast(this, "请先填写实际测量时间");
                    return;
                }
                submitStatus = 1;
                postViewsPic();
                break;
            case R.id.tv_time:
                // The chosen date-time string goes straight into tv_time, and submit sends that
                // text as RealDate.
                new DateTimeDialog(EditMeasureDetailActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String getDate) {
                        timeTv.setText(getDate);
                    }
                }).show();
                break;
            case R.id.tv_type:
                // The type selector opens with type 2 under request code 0x165.
                startActivityForResult(new Intent(EditMeasureDetailActivity.this, SelectPurchaseOrderSupplierActivity.class).putExtra("type", 2), 0x165);
                break;
            case R.id.delete_view:
                // Every delete button shares this listener, and its tag holds the area number
                // given when the block was built; the loop finds the block with the same number.
                int tag = (int) v.getTag();
                for (int j = 0; j < views.size(); j++) {
                    View view = views.get(j);
                    View delView = view.findViewById(R.id.delete_view);
                    EditText nameText = view.findViewById(R.id.et_name);
                    int id = (int) nameText.getTag();
                    if (tag == ((int) delView.getTag())) {
                        // Areas with a server id go through a confirmation dialog and a server
                        // delete, with the position and id saved in fields for the dialog
                        // callback; new areas (id 0) are removed from the layout and the list at
                        // once.
                        if (id > 0) {
                            deletePosition = j;
                            deletteId = id;
                            showHintDialog();
                        } else {
                            contentViewLine.removeViewAt(j);
                            views.remove(j);
                        }
                    }
                }
                break;
            case R.id.const_add_view:
                // With no blocks left the count restarts, so the next block is titled area 1.
                if (views.size() == 0) {
                    viewTag = 0;
                }
                viewTag++;
                addArea("", "", null, 0);
                break;
        }
    }

    /**
     * Builds one measurement-area block and adds it to the end of contentViewLine, numbered by the
     * current viewTag; name, memo and the list may be empty or null for a new block, and id is 0
     * unless the area came from the server.
     */
    private void addArea(String name, String memo, ArrayList<String> stringArrayList, int id) {
        View view = LayoutInflater.from(EditMeasureDetailActivity.this).inflate(R.layout.home_design_details_add_measure_view, null);
        View deleteView = view.findViewById(R.id.delete_view);
        TextView titleTv = view.findViewById(R.id.tv_title);
        EditText nameEt = view.findViewById(R.id.et_name);
        EditText memoEt = view.findViewById(R.id.et_remark);
        nameEt.setText(name);
        memoEt.setText(memo);
        // The id rides on the name field's tag, which submit and the delete handler read back with
        // an int cast.
        nameEt.setTag(id);
        ImageSelectView720Panorama childSelectView = view.findViewById(R.id.imgage_select_view);
        //添加图片
        if (stringArrayList!=null){
            childSelectView.setResults(stringArrayList);
        }
        // The title tag holds the area number, and each picker callback copies it into selectTag
        // so results can find this block again.
        titleTv.setTag(viewTag);
        // Area pickers are fixed at 9 items, and 9 is the base of every selection limit below.
        childSelectView.setGridNum(9);
        childSelectView.setWaterMark(1);
        childSelectView.setOpenVideo(true);
        childSelectView.setCameraVideo(new ImageSelectView720Panorama.onCameraVideo() {
            @Override
            public void click() {
                // Caches this area's passing items in its ImageListBean before recording the
                // video; the local list built here is not used afterwards.
                selectTag = (int) titleTv.getTag();
                isViewTag = true;
                try {
                    ArrayList<String> stringArrayList = new ArrayList<String>();
                    // The bean is looked up by area number minus one; if no bean exists at that
                    // index the exception is caught and the callback simply ends.
                    listBeanArrayList.get(selectTag - 1).picList.clear();
                    for (int j = 0; j < childSelectView.getResults().size(); j++) {
                        if (Utils.mIncluteDomainUrl(childSelectView.getResults().get(j)) == false) {
                            stringArrayList.add(childSelectView.getResults().get(j));
                        } else {
                            listBeanArrayList.get(selectTag - 1).picList.add(childSelectView.getResults().get(j));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        childSelectView.setOnContinuityCamerClick(new ImageSelectView720Panorama.onContinuityCamre() {
            @Override
            public void clickContinuityCamre() {
                selectTag = (int) titleTv.getTag();
                isViewTag = true;
                ArrayList<String> stringArrayList = new ArrayList<String>();
                int count = 0;
                try {
                    listBeanArrayList.get(selectTag - 1).picList.clear();
                    for (int j = 0; j < childSelectView.getResults().size(); j++) {
                        if (Utils.mIncluteDomainUrl(childSelectView.getResults().get(j)) == false) {
                            stringArrayList.add(childSelectView.getResults().get(j));
                        } else {
                            count++;
                            listBeanArrayList.get(selectTag - 1).picList.add(childSelectView.getResults().get(j));
                        }
                    }
                } catch (Exception e) {
                }
                //跳转到新的连续拍照页面
                Intent intent = new Intent(EditMeasureDetailActivity.this, ContinuityCameraNewActivity.class);
                // For example, an area with 4 passing items lets the camera return at most 5, with
                // the failing items preselected.
                intent.putExtra("selector_max_image_number", 9 - count);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", stringArrayList);
                intent.putExtra("isWaterMark", 1);
                startActivityForResult(intent, 0x2dc);
            }
            @Override
            public void clickContinuityFile() {
                // Here every item in the area is counted and cached, so the file chooser may add 9
                // minus the total; an area holding 7 items allows 2 more files.
                selectTag = (int) titleTv.getTag();
                isViewTag = true;
                int count = 0;
                try {
                    listBeanArrayList.get(selectTag - 1).picList.clear();
                    for (int j = 0; j < childSelectView.getResults().size(); j++) {
                        count++;
                        listBeanArrayList.get(selectTag - 1).picList.add(childSelectView.getResults().get(j));
                    }
                }catch (Exception e){
                }
                Intent intent=new Intent(EditMeasureDetailActivity.this, CloudFileManagerActivity.class);
                intent.putExtra("selectSize", 9 - count);
                startActivityForResult(intent, 1);
            }
        });
        childSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                selectTag = (int) titleTv.getTag();
                isViewTag = true;
                ArrayList<String> stringArrayList = new ArrayList<String>();
                int count = 0;
                try {
                    listBeanArrayList.get(selectTag - 1).picList.clear();
                    for (int j = 0; j < childSelectView.getResults().size(); j++) {
                        if (Utils.mIncluteDomainUrl(childSelectView.getResults().get(j)) == false) {
                            stringArrayList.add(childSelectView.getResults().get(j));
                        } else {
                            count++;
                            listBeanArrayList.get(selectTag - 1).picList.add(childSelectView.getResults().get(j));
                        }
                    }
                } catch (Exception e) {
                }
                // The same isphoto choice as the main picker, but capped by the area's limit of 9.
                if (isphoto == 1) {
                    //跳转到新的连续拍照页面
                    Intent intent = new Intent(EditMeasureDetailActivity.this, ContinuityCameraNewActivity.class);
                    intent.putExtra("selector_max_image_number", 9 - count);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", stringArrayList);
                    intent.putExtra("isWaterMark", 1);
                    startActivityForResult(intent, 0x2dc);
                } else {
                    //跳转到水印图片选择页面
                    Intent intent = new Intent(EditMeasureDetailActivity.this, WaterMarkImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 9 - count);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", stringArrayList);
                    startActivityForResult(intent, 0x2dc);
                }
            }
            @Override
            public void clickPanorama() {
                selectTag = (int) titleTv.getTag();
                isViewTag = true;
                try {
                    listBeanArrayList.get(selectTag - 1).picList.clear();
                    for (int j = 0; j < childSelectView.getResults().size(); j++) {
                        // Only remote items are saved in picList. When the result arrives, the new
                        // panorama is placed in front of the area's current items.
                        if (Utils.mIncluteDomainUrl(childSelectView.getResults().get(j)) == true) {
                            listBeanArrayList.get(selectTag - 1).picList.add(childSelectView.getResults().get(j));
                        }
                    }
                } catch (Exception e) {
                }
                // Area panoramas are made with module 9016 instead of the module extra, and they
                // return through the same 0x1213 handler as the main picker.
                startActivityForResult(new Intent(EditMeasureDetailActivity.this, Make720PanoramaActivity.class).putExtra("cspId", topayforId)
                        .putExtra("projectId", projectId).putExtra("module", 9016).putExtra("makeType", 2), 0x1213);
            }
        });
        childSelectView.setPanoramaStr("制作720°全景");
        childSelectView.clearMargin();
        childSelectView.clearStyle(R.color.trans);
        // The title shows the area number, for example 测量区域(2) for the second block.
        titleTv.setText("测量区域(" + viewTag + ")");
        // This activity's onClick handles the delete, identified by the delete_view id and the
        // block number on its tag.
        deleteView.setOnClickListener(this);
        view.setTag(viewTag);
        deleteView.setTag(viewTag);
        // The block, its bean and its layout child are added together, so views and
        // contentViewLine keep the same order.
        views.add(view);
        listBeanArrayList.add(new ImageListBean());
        contentViewLine.addView(view);
    }

    /**
     * Confirms deleting a server-stored area; it relies on deletteId and deletePosition, which the
     * delete_view click sets before calling it.
     */
    private void showHintDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.home_edittext_save_dialog, null);
        TextView text1Tv = (TextView) dialogView.findViewById(R.id.tv_text1);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView checkTv = (TextView) dialogView.findViewById(R.id.tv_check);
        text1Tv.setText("是否删除测量区域？");
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        checkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setLoadingDiaLog(true);
                // The delete request carries the area id, the project and the type as query
                // parameters and reports through its own listener, not through onSuccess.
                _Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=deleteregionv1&id=" + deletteId + "&projectId=" + projectId + "&type=" + type, 732, new HttpManagerIn() {
                    @Override
                    public void onSuccess(String result, int requestCode) {
                        setLoadingDiaLog(false);
                        JSONObject object = Utils.jsonIsTrue(result);
                        // The server message is shown whether or not the delete worked; only
                        // status 200 removes the block.
                        ToastUtils.showShortToast(EditMeasureDetailActivity.this, object.getString("msg"));
                        if (object.getIntValue("status") == 200) {
                            // The block is removed at the position saved when the dialog opened,
                            // from both the layout and views.
                            contentViewLine.removeViewAt(deletePosition);
                            views.remove(deletePosition);
                        }
                    }

                    @Override
                    public void onFailure(Object error, int code) {
                        setLoadingDiaLog(false);
                        ToastUtils.showShortToast(EditMeasureDetailActivity.this, Config.RequestFailure);
                    }
                });
            }
        });
        // Tapping outside dismisses the dialog as a cancel; the custom view is set after show.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(dialogView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x2dc) {//连续拍照
            if (resultCode == RESULT_OK) {
                // The picker returns only the chosen items, so the held passing items must be
                // added back in front of them.
                ArrayList<String> stringArrayList = data.getStringArrayListExtra("selector_results");
                if (isViewTag) {
                    for (int j = 0; j < views.size(); j++) {
                        View view = views.get(j);
                        TextView titleText = view.findViewById(R.id.tv_title);
                        ImageSelectView720Panorama childSelectView = view.findViewById(R.id.imgage_select_view);
                        if (selectTag == (int) titleText.getTag()) {
                            ArrayList<String> strings = new ArrayList<>();
                            // For an area, the cached picList items come first and the new results
                            // follow; with 2 cached and 3 returned the area shows 5 items.
                            for (int i = 0; i < listBeanArrayList.get(selectTag - 1).picList.size(); i++) {
                                strings.add(listBeanArrayList.get(selectTag - 1).picList.get(i));
                            }
                            for (int i = 0; i < stringArrayList.size(); i++) {
                                strings.add(stringArrayList.get(i));
                            }
                            childSelectView.setResults(strings);
                            break;
                        }
                    }
                } else {
                    ArrayList<String> strings = new ArrayList<>();
                    // The main picker is rebuilt from gallPics and the returned list in that
                    // order, replacing its previous contents.
                    for (int i = 0; i < gallPics.size(); i++) {
                        strings.add(gallPics.get(i));
                    }
                    for (int i = 0; i < stringArrayList.size(); i++) {
                        strings.add(stringArrayList.get(i));
                    }
                    mSelectView.setResults(strings);
                }
            }
        } else if (requestCode == 0x1213) {
            // Only result code 0x1632 carries a new panorama; any other result leaves the pickers
            // as they are.
            if (resultCode == 0x1632) {
                if (isViewTag) {
                    for (int i = 0; i < views.size(); i++) {
                        View view = views.get(i);
                        TextView titleText = view.findViewById(R.id.tv_title);
                        ImageSelectView720Panorama childSelectView = view.findViewById(R.id.imgage_select_view);
                        if (selectTag == (int) titleText.getTag()) {
                            ArrayList<String> strings = new ArrayList<>();
                            // The new panorama string is built from the returned thumbnail, VR
                            // path and name, placed first, and followed by the area's current
                            // items.
                            strings.add(0, "isPanorama|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
                            for (int j = 0; j < childSelectView.getResults().size(); j++) {
                                strings.add(childSelectView.getResults().get(j));
                            }
                            childSelectView.setResults(strings);
                            break;
                        }
                    }
                } else {
                    //加入拍照列表
                    ArrayList<String> strings = new ArrayList<>();
                    // The same four-part string goes to the front of the main picker, ahead of its
                    // existing items.
                    strings.add(0, "isPanorama|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
                    for (int j = 0; j < mSelectView.getResults().size(); j++) {
                        strings.add(mSelectView.getResults().get(j));
                    }
                    mSelectView.setResults(strings);
                }
            }
        }else if (requestCode==357 && resultCode==293){
            // Stores the chosen type id for submit and shows its name; the id defaults to 0 when
            // the extra is missing.
            typeId = data.getIntExtra("projectNameId",0);
            typeTv.setText(data.getStringExtra("projectName"));
        }else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // HashSet order is unspecified, so files appear in the picker in no fixed order.
                HashSet<FileInfo> fileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator iterator = fileInfos.iterator();
                ArrayList<String> stringArrayList = new ArrayList<>();
                if (isViewTag) {
                    while (iterator.hasNext()) {
                        FileInfo fileinfo = (FileInfo) iterator.next();
                        // Each file path is turned into a file URI and resolved back to a path
                        // through AboutUsActivity.getPath before it is added.
                        stringArrayList.add(AboutUsActivity.getPath(this, Uri.parse("file://" + fileinfo.getFilePath())));
                    }
                    for (int j = 0; j < views.size(); j++) {
                        View view = views.get(j);
                        TextView titleText = view.findViewById(R.id.tv_title);
                        ImageSelectView720Panorama childSelectView = view.findViewById(R.id.imgage_select_view);
                        if (selectTag == (int) titleText.getTag()) {
                            ArrayList<String> strings = new ArrayList<>();
                            // For an area, the cached picList goes first, then the resolved files.
                            for (int i = 0; i < listBeanArrayList.get(selectTag - 1).picList.size(); i++) {
                                strings.add(listBeanArrayList.get(selectTag - 1).picList.get(i));
                            }
                            for (int i = 0; i < stringArrayList.size(); i++) {
                                strings.add(stringArrayList.get(i));
                            }
                            childSelectView.setResults(strings);
                            break;
                        }
                    }
                } else {
                    // For the main picker, the current items are copied first and the resolved
                    // files are appended after them.
                    for (int j = 0; j < mSelectView.getResults().size(); j++) {
                        stringArrayList.add(mSelectView.getResults().get(j));
                    }
                    while (iterator.hasNext()) {
                        FileInfo fileinfo = (FileInfo) iterator.next();
                        stringArrayList.add(AboutUsActivity.getPath(this, Uri.parse("file://" + fileinfo.getFilePath())));
                    }
                    mSelectView.setResults(stringArrayList);
                }
            }
        } else if (requestCode == 0x3f4) {
            //视频拍摄
            if (resultCode == -10) {
                ArrayList<FileProjectDynamic> fileProjectDynamices = new ArrayList<>();
                FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                fileProjectDynamic.path = data.getStringExtra("camera_image_path");
                fileProjectDynamic.url = data.getStringExtra("camera_video_path");
                fileProjectDynamices.add(fileProjectDynamic);
                // The new video is placed before the picker's existing videos.
                fileProjectDynamices.addAll(mSelectView.getVideoResults());
                mSelectView.setVideoResults(fileProjectDynamices);

                ArrayList<String> strings = new ArrayList<>();
                strings.add(data.getStringExtra("camera_video_path"));
                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                // Only the video file is uploaded; the 21172 reply then adds the returned string
                // to the target picker's list.
                _Volley().volleyUpload(strings, 21172, EditMeasureDetailActivity.this);
            }
        }
    }

    /**
     * Closes this screen when a design_measure broadcast arrives with isRefresh true; any other
     * action or flag is ignored.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("design_measure")) {
                if (intent.getBooleanExtra("isRefresh", false)) {
                    finish();
                }
            }
        }
    }

    /**
     * Builds and posts the save request; url is the main upload reply from postPic, and each
     * area's picker tag must already hold its own upload reply from postPosition.
     */
    private void submit(String url) {
        //提交数据
        JSONObject jsonElements = new JSONObject();
        // The opinion field is sent as Memo, the picked time as RealDate and typeId as a string
        // under Type.
        jsonElements.put("Memo", opinionEt.getText().toString());
        jsonElements.put("RealDate", timeTv.getText().toString());
        jsonElements.put("Type", typeId+"");

        JSONArray jsonArraygXC = new JSONArray();
        try {
            // Only passing items containing isPanorama are sent as panoramas; other items go into
            // Files further down.
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i)) == true) {
                    if (mSelectView.getResults().get(i).contains("isPanorama") == true) {
                        //isPanorama|p|a|n|o|r|a|+imgPath+|p|a|n|o|r|a|+vrPath+|p|a|n|o|r|a|+panoramaName
                        String[] arrays = mSelectView.getResults().get(i).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                        // Splitting on the separator regex yields four parts, for example
                        // "isPanorama", thumb, vr and title; strings of any other shape are
                        // skipped.
                        if (arrays.length == 4) {
                            JSONObject jsonObject = new JSONObject();
                            // "_thum" is removed from the thumbnail path so that the image path is
                            // sent.
                            jsonObject.put("ImgPath", Utils.getImageFileUrl(arrays[1].replace("_thum","")));
                            // For the main picker the VR path is sent Base64-encoded with the
                            // DEFAULT flags, which add a line break at the end.
                            jsonObject.put("VrPath", Base64.encodeToString(arrays[2].getBytes(), Base64.DEFAULT));
                            jsonObject.put("Title", arrays[3]);
                            jsonArraygXC.add(jsonObject);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // vrencode holds the main picker's panoramas, and regionList holds one object per area
        // block.
        jsonElements.put("vrencode", jsonArraygXC);
        JSONArray JsonArrays = new JSONArray();
        for (int i=0;i<views.size();i++){
            View view=views.get(i);
            EditText remarkEt=view.findViewById(R.id.et_remark);
            EditText nameEt=view.findViewById(R.id.et_name);
            ImageSelectView720Panorama selectView=view.findViewById(R.id.imgage_select_view);

            //测量区域数据
            JSONObject jsonObject = new JSONObject();
            // The area id is sent as a string: the server id for loaded areas and "0" for new
            // ones.
            jsonObject.put("id",(int)nameEt.getTag()+"");
            jsonObject.put("name", nameEt.getText().toString());
            jsonObject.put("remark", remarkEt.getText().toString());
            JSONArray jsonArray = new JSONArray();
            try {
                for (int j = 0; j < selectView.getResults().size(); j++) {
                    if (Utils.mIncluteDomainUrl(selectView.getResults().get(j)) == true) {
                        if (selectView.getResults().get(j).contains("isPanorama") == true) {
                            //isPanorama|p|a|n|o|r|a|+imgPath+|p|a|n|o|r|a|+vrPath+|p|a|n|o|r|a|+panoramaName
                            String[] arrays = selectView.getResults().get(j).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                            if (arrays.length == 4) {
                                JSONObject jsonObjectChild = new JSONObject();
                                jsonObjectChild.put("ImgPath", Utils.getImageFileUrl(arrays[1].replace("_thum","")));
                                // For areas, the VR path is sent as it is, with no encoding.
                                jsonObjectChild.put("VrPath", arrays[2]);
                                jsonObjectChild.put("Title", arrays[3]);
                                jsonArray.add(jsonObjectChild);
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            jsonObject.put("vrencode", jsonArray);

            //重新上传图片的链接
            String files = (String) selectView.getTag();
            //已有图片路径去掉host
            String imgconten = "";
            // Passing non-panorama items are joined with commas after the host is stripped; for
            // example "host/a.jpg" and "host/b.jpg" give "/a.jpg,/b.jpg".
            for (int s = 0; s < selectView.getResults().size(); s++) {
                if (Utils.mIncluteDomainUrl(selectView.getResults().get(s)) == true && selectView.getResults().get(s).contains("isPanorama") == false) {
                    if (imgconten.equals("")) {
                        imgconten = imgconten + selectView.getResults().get(s).replace(Utils.getHost(), "");
                    } else {
                        imgconten = imgconten + "," + selectView.getResults().get(s).replace(Utils.getHost(), "");
                    }
                }
            }
            if (!TextUtils.isEmpty(files)) {
                // The comma is added even when no earlier items exist, so with no kept items and
                // reply R the string is ",R".
                imgconten = imgconten + "," + files;
            }
            // Config.getFilePathList turns the comma string into the value sent under path.
            jsonObject.put("path", Config.getFilePathList(imgconten));
            JsonArrays.add(jsonObject);
        }
        jsonElements.put("regionList", JsonArrays);

        String imgcontent = "";
        // The main picker's kept paths are joined the same way, with the host stripped.
        for (int j = 0; j < mSelectView.getResults().size(); j++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(j)) == true && mSelectView.getResults().get(j).contains("isPanorama") == false) {
                if (imgcontent.equals("")) {
                    imgcontent = imgcontent + mSelectView.getResults().get(j).replace(Utils.getHost(), "");
                } else {
                    imgcontent = imgcontent + "," + mSelectView.getResults().get(j).replace(Utils.getHost(), "");
                }
            }
        }
        // An empty upload reply sends only the kept paths; otherwise the reply follows after a
        // comma.
        if (url.equals("")) {
            jsonElements.put("Files", Config.getFilePathList(imgcontent));
        } else {
            jsonElements.put("Files", Config.getFilePathList(imgcontent + "," + url));
        }

        JSONObject postJsonObject = new JSONObject();
        postJsonObject.put("id", topayforId);
        postJsonObject.put("submitType", submitStatus);
        postJsonObject.put("projectId", projectId);
        // isAuxry is type minus one, so type 1 sends 0 and type 2 sends 1.
        postJsonObject.put("isAuxry", type - 1);
        postJsonObject.put("systemField", jsonElements);
        // The whole payload goes as a string under With_array, and the reply arrives in onSuccess
        // as 20872.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/MeasurementInfo/AddOrUpdateMeasurement", 20872, mapParameter(put("With_array", postJsonObject.toString())), this);
    }

    /**
     * Starts the save chain; with no area blocks it goes straight to the main upload, otherwise
     * areas are uploaded first, one by one.
     */
    private void postViewsPic() {
        setLoadingDiaLog(true);
        if (views.size() == 0) {
            postPic();
        } else {
            setLoadingContent("上传图片中");
            postPosition();
        }
    }

    /**
     * Index of the area whose files are being uploaded; it advances on each upload success and is
     * reset to 0 on failure and after the save reply.
     */
    private int postIndex;
    /**
     * Uploads the failing items of area postIndex; the chain requires postIndex to be within views
     * when called.
     */
    private void postPosition() {
        View view = views.get(postIndex);
        ImageSelectView720Panorama childSelectView = view.findViewById(R.id.imgage_select_view);
        ArrayList<String> stringArrayList = new ArrayList<>();
        for (int j = 0; j < childSelectView.getResults().size(); j++) {
            if (Utils.mIncluteDomainUrl(childSelectView.getResults().get(j)) == false) {
                stringArrayList.add(childSelectView.getResults().get(j));
            }
        }
        // Each upload gets its own listener, so area replies never reach onSuccess, and the next
        // area starts only after the previous reply.
        _Volley().volleyUpload(stringArrayList, 20840, new HttpManagerIn() {
            @Override
            public void onSuccess(String result, int requestCode) {
                // The reply is stored on the area's picker tag, where submit reads it as the
                // area's new file paths.
                childSelectView.setTag(result);
                postIndex++;
                // After the last area, the main picker's upload runs; with 3 areas the indexes 0,
                // 1 and 2 are uploaded and then postPic is called.
                if (postIndex < views.size()) {
                    postPosition();
                } else {
                    postPic();
                }
            }

            @Override
            public void onFailure(Object error, int code) {
                // A failed area upload stops the chain; the next save starts again from the first
                // area.
                postIndex = 0;
                setLoadingDiaLog(false);
                ToastUtils.showShortToast(EditMeasureDetailActivity.this, Config.RequestFailure);
            }
        });
    }

    /**
     * Uploads the main picker's failing items with this activity as listener, so the reply reaches
     * onSuccess as 20840 and then submit; the request is made even when the list is empty.
     */
    private void postPic() {
        //上传主图片后提交全部数据
        ArrayList<String> stringArrayList = new ArrayList<String>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i)) == false) {
                stringArrayList.add(mSelectView.getResults().get(i));
            }
        }
        // The upload message is set only when there are files to send.
        if (stringArrayList.size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(stringArrayList, 20840, EditMeasureDetailActivity.this);
    }
}
