/*
 * Lets the user edit a small fee bill. The user picks a category, enters an amount and a remark,
 * attaches up to nine images and, where approval flow is enabled, picks a flow, then saves the
 * bill and may also submit it for approval. On start it sends two GET requests: one checks whether
 * approval flow is enabled, which chains a detail request that fills the form when an id was
 * passed, and one loads the category list. Every network reply arrives in onSuccess and is routed
 * by the integer function code given with its request. Saving is a chain: images are uploaded, the
 * upload reply is merged into the save POST and, for "save and submit", the returned bill id is
 * submitted to the chosen flow.
 */
package com.mobile.cloudcubic.home.project.dynamic.small_single_fee;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 编辑小单费
 */
public class EditSmallSingleFeeActivity extends BaseActivity implements View.OnClickListener {

    private Context context = this;
    //选择图片的结果
    private ImageSelectView720Panorama mSelectView;

    private EditText remarkTv;

    private int projectId;
    private Button complementBt,complement_added_process;

    private EditText inputChangeMoney;
    /**
     * Filled by the category-list reply; its order matches the names shown in the category dialog,
     * so a dialog index is also an index into this list.
     */
    private List<AllTitleBar> mFixedCollectionPeriod = new ArrayList<>();//小单费类别
    private TextView mChangeReceivables;//选择类别
    /**
     * Starts at 0 and changes only when a dialog item is picked, so it marks the last pick made in
     * the dialog, not the category loaded from the server.
     */
    private int mCheckPeriodIndex;//选中的类别下标
    private TextView checkProcess;//选择审批流程
    private RelativeLayout checkProcessRela;//选择审批流程
    /**
     * Flow currently chosen; 0 means none, which blocks saving while approval flow is enabled.
     */
    private int processId;
    /**
     * Flow stored on the bill when its detail was loaded; submit() compares it with processId to
     * tell whether the user changed the flow.
     */
    private int processOldId;
    /**
     * -1 means no category chosen, and onClick refuses to save until the dialog or the detail
     * reply sets a real id.
     */
    private int typeId = -1;
    /**
     * Read from the detail reply and passed to the reviewer picker in submit().
     */
    private int myWorkFlowId;
    private int isChonseFlow;//0为未启用审批流程，1为启用审批流程
    /**
     * Set to 1 only when the save-and-submit button started the save; the save reply reads it to
     * decide whether to submit next.
     */
    private int saveApproval;//保存并提交
    private boolean sumbittype = true;//防连点
    /**
     * Full URLs of images already on the server, kept apart from local picks so the picker can
     * merge them back in.
     */
    private ArrayList<String> gallPics = new ArrayList<>();//服务器图片
    private int workFlowCount;//审批流程数量
    private String msgStr;

    private int goodsid;
    /**
     * Taken from the "id" extra; above 0 it triggers the detail load, and it is always sent as id
     * in the save POST.
     */
    private int billFeeId;

    /**
     * Set from a 801 submit reply together with isOldRangePerson, and reset to 0 once submit()
     * returns.
     */
    private int isRangePerson;//是否启用计算范围审批人
    private int isOldRangePerson;
    /**
     * Id returned by the save reply; the submit URL uses it.
     */
    private int submitBillFeeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_project_dynamic_orderactivity_smallsinglefee_activity);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "编辑小单费";
    }

    /**
     * Binds the views, wires the image picker, reads projectId, goodsid and id from the intent,
     * and then sends the flow-check and category requests without waiting for either reply.
     */
    private void init() {
        complement_added_process = findViewById(R.id.complement_added_process);
        complementBt = findViewById(R.id.complement_added_follow_up);
        remarkTv = findViewById(R.id.remark_added_follow_up);//备注
        inputChangeMoney = findViewById(R.id.input_changeMoney);
        mChangeReceivables = findViewById(R.id.input_changereceivables);
        mChangeReceivables.setOnClickListener(this);
        checkProcessRela = findViewById(R.id.check_process_rela);//选择审批流程
        checkProcess = findViewById(R.id.check_process);
        //选择图片视图
        mSelectView = findViewById(R.id.imgage_select_view);
        // Nine slots, the same total the picker limit below is computed from.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Rebuilt on every click from the images now shown, so server images removed in
                // the view are dropped from gallPics.
                gallPics.clear();
                int ipathNum = 0;
                ArrayList<String> list = new ArrayList();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    // A result that contains the domain is a server image, counted and kept in
                    // gallPics. Any other result is a local file passed to the picker as its
                    // initial selection.
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {//本地
                        list.add(mSelectView.getResults().get(i));
                    } else {//服务器网络图片
                        ipathNum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(EditSmallSingleFeeActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                final int num = 9 - ipathNum;//选择图片数量
                intent.putExtra("selector_max_image_number", num);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);

                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", list);
                // start the selector
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
            }
        });

        mSelectView.clearStyle(R.color.white);

        // Each extra falls back to 0 when absent.
        projectId = getIntent().getIntExtra("projectId", 0);
        goodsid = getIntent().getIntExtra("goodsid",0);

        billFeeId = getIntent().getIntExtra("id",0);

        complementBt.setOnClickListener(this);
        complement_added_process.setOnClickListener(this);
        checkProcessRela.setOnClickListener(this);

        // Function 357; its reply decides whether the flow controls are shown and may start the
        // detail load.
        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=checkischonseflow&projectId=" + projectId+"&goodsid="+goodsid+"&billType="+getIntent().getIntExtra("billType",0), 357, this);
        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=billtypelist&projectId=" + projectId, 732, this);

    }

    @Override
    public void onClick(View view) {
        // Reset on every click so a plain save never inherits the submit choice from an earlier
        // tap.
        saveApproval = 0;
        switch (view.getId()) {
            // There is no break, so this button sets saveApproval to 1 and then runs the same
            // checks and save as the plain save button.
            case R.id.complement_added_process://保存并提交   有审批流程
                saveApproval = 1;
            case R.id.complement_added_follow_up://保存  无审批流程
                if (typeId==-1) {
                    ToastUtils.showShortToast(context, "请选择小单费类别");
                    return;
                }
                if (TextUtils.isEmpty(inputChangeMoney.getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "请输入小单费金额");
                    return;
                }
                // msgStr comes from the flow-check reply and explains why no flow is available.
                if (isChonseFlow == 1 && workFlowCount == 0) {//启用了审批流程但没有可用流程
                    ToastUtils.showShortCenterToast(EditSmallSingleFeeActivity.this, msgStr);
                    return;
                }
                if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(EditSmallSingleFeeActivity.this, "请选择一项审批流程");
                    return;
                }
                // Cleared here and set back to true by the save or submit reply, or by onFailure,
                // so repeated taps send nothing meanwhile.
                if (sumbittype) {//防连点
                    sumbittype = false;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0)
                        setLoadingContent("上传图片中");
                    // The full result list, server URLs included, goes to the upload. Its reply
                    // string, under function 20840, becomes the fileUrl that uploadData merges in.
                    _Volley().volleyUpload(mSelectView.getResults(),20840,this);
                }
                break;
            case R.id.input_changereceivables:
                // Before the category reply arrives this array is empty, and the dialog shows no
                // items.
                String[] period = new String[mFixedCollectionPeriod.size()];
                for (int i = 0; i < mFixedCollectionPeriod.size(); i++) {
                    period[i] = mFixedCollectionPeriod.get(i).name;
                }
                showSingleChoiceDialog(period);
                break;
            case R.id.check_process_rela:
                // Type 22 and the project id select the flows; the choice returns under request
                // 291 with result 293.
                Intent intent1 = new Intent(this, CheckProcessActivity.class);
                intent1.putExtra("type", 22);
                intent1.putExtra("projectId", projectId);
                startActivityForResult(intent1, 291);
                break;
        }
    }

    /**
     * 选择小单费类别
     */
    private void showSingleChoiceDialog(final String[] single_list) {
        // Type选择项
        AlertDialog.Builder singleDialog = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        // Builds the category dialog; picking an item stores its index, category id and name, then
        // closes the dialog.
        singleDialog.setTitle("选择类别");

        // 设置一个单项选择下拉框 第一个参数指定我们要显示的一组下拉框数据 第二个参数代表索引,表示默认哪个 第三个参数给每一个单选项绑定一个响应事件
        singleDialog.setSingleChoiceItems(single_list, mCheckPeriodIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCheckPeriodIndex = which;
                        // Same index into mFixedCollectionPeriod, because the names array was
                        // built in list order.
                        typeId = mFixedCollectionPeriod.get(which).id;
                        mChangeReceivables.setText(single_list[which]);
                        dialog.dismiss();
                    }
                });
        singleDialog.setPositiveButton("取 消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = singleDialog.create();
        // Clears the window background behind the Holo dialog theme.
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();
    }

    /**
     * Dispatches on function: 20840 upload, 357 flow check, 732 categories, 355 bill detail, 291
     * submit. Any other code is handled as the save reply.
     */
    @Override
    public void onSuccess(String result, int function) {
        // Hidden for every reply; branches that start further work show it again.
        setLoadingDiaLog(false);
        if (function == 20840) {
            uploadData(result);//数据上传
        } else if (function == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                // A count of 0 while flow is enabled makes onClick show msgStr instead of saving.
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");//1表示启用了审批流程
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                    complement_added_process.setVisibility(View.VISIBLE);
                }else {
                    // Only the flow row is hidden here; the submit button keeps whatever
                    // visibility it already had.
                    checkProcessRela.setVisibility(View.GONE);
                }
                // The server's default flow is preselected, and the detail reply may replace it.
                processId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));

               // The detail is requested only after the flow check, so isChonseFlow is already set
               // when the detail reply decides the visibility below.
               if(billFeeId>0){
                   setLoadingDiaLog(true);
                   _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=billdetail&id=" + billFeeId + "&projectId="+projectId, 355, this);
               }

            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (function == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                JSONArray jsonArray = com.alibaba.fastjson.JSON.parseArray(data.getString("rows"));
                // Cleared first so a repeated reply does not duplicate entries; a missing "rows"
                // leaves the list empty.
                mFixedCollectionPeriod.clear();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObjectType = jsonArray.getJSONObject(i);
                        AllTitleBar allTitleBar = new AllTitleBar();
                        allTitleBar.id = jsonObjectType.getIntValue("id");
                        allTitleBar.name = jsonObjectType.getString("name");
                        mFixedCollectionPeriod.add(allTitleBar);
                    }
                }
            } else if (jsonObject.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (function == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                // Taken from the detail, so saving passes the category check without reopening the
                // dialog.
                typeId = data.getIntValue("type");
                mChangeReceivables.setText(data.getString("typeStr"));
                inputChangeMoney.setText(data.getString("money"));
                // Both ids get the stored flow, so submit() can tell whether the user later picks
                // a different one.
                processId=data.getIntValue("workFlow");
                processOldId=data.getIntValue("workFlow");
                myWorkFlowId=data.getIntValue("myWorkFlow");
                checkProcess.setText(data.getString("workFlowStr"));
                remarkTv.setText(data.getString("remark"));
                // Here the flow controls are shown or hidden by whether the bill has a flow or
                // approval flow is enabled, overriding the visibility set by the flow check.
                if (processId> 0 || isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                    complement_added_process.setVisibility(View.VISIBLE);
                }else {
                    checkProcessRela.setVisibility(View.GONE);
                    complement_added_process.setVisibility(View.GONE);
                }
                // Stored paths are turned into full URLs and added to gallPics, the list the
                // picker and the save step treat as server images.
                JSONArray jsonArray = com.alibaba.fastjson.JSON.parseArray(data.getString("imageRows"));
                if (jsonArray != null) {
                    for (int a = 0; a < jsonArray.size(); a++) {
                        JSONObject itemobj = JSON.parseObject(jsonArray.get(a).toString());
                        if (itemobj != null) {
                            gallPics.add(Utils.getImageFileUrl(itemobj.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);

                }

            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (function == 291) {//提交
            final JSONObject jsonObject = Utils.jsonIsTrue(result);
            // Reset before the status check, so any submit reply allows another tap.
            sumbittype = true;
            if (jsonObject.getIntValue("status") == 200) {
                DialogBox.alertFins(context, jsonObject.getString("msg"), true);
            } else if(jsonObject.getIntValue("status") == 801){//审批范围人员
                isRangePerson=jsonObject.getIntValue("isRangePerson");
                isOldRangePerson=jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(EditSmallSingleFeeActivity.this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                submit();
                isRangePerson=0;
                isOldRangePerson=0;
            }else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else {
            // Any other function code lands here; only 20872, the save reply, is acted on when the
            // status is 200, while a non-200 reply for any code shows its message.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            sumbittype = true;

            if (jsonObject.getIntValue("status") == 200) {
                if (function==20872){
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    submitBillFeeId=data.getIntValue("id");
                    // With saveApproval 1 the new id goes straight to submit(); otherwise the save
                    // counts as done.
                    if (saveApproval == 1) {//有审批流程
                        submit();
                    } else {
                        DialogBox.alertFins(context, jsonObject.getString("msg"), true);
                    }
                }
            } else {
                DialogBox.alert(context, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int function) {
        // Runs for every request, including the first loads, so a failed save can be retried.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the node id written by a 801 submit reply, setting it back to 0 when the screen
        // closes.
        SharePreferencesUtils.setBasePreferencesInteger(EditSmallSingleFeeActivity.this, "rangePersonnodeId", 0);
    }

    /**
     * Chooses between the reviewer picker and a plain GET, both aimed at the same submit URL under
     * function 291.
     */
    private void submit() {
        boolean isSubmit;//是否需要选择范围审批人

        // An unchanged flow uses the flag tied to the stored flow. For example, loaded flow 5 and
        // chosen flow 7 fall through to isRangePerson instead.
        if(processId==processOldId){
            isSubmit=(isOldRangePerson==1)?true:false;
        }else{
            isSubmit=(isRangePerson==1)?true:false;
        }

        if(isSubmit){
            // The dialog is hidden and taps re-enabled before the picker opens; the picker
            // receives the loading dialog and the submit URL.
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(EditSmallSingleFeeActivity.this, getLoadingDialog(), projectId, processId, myWorkFlowId, 22)
                    .getView("/newmobilehandle/newGoodsOrder.ashx?action=submitflowbill&id=" + submitBillFeeId + "&projectId="+projectId+"&flowId=" + processId, new HashMap<String, String>(), 291);

        }else{
            // Plain submit; its reply comes back to the 291 branch of onSuccess.
            _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=submitflowbill&id=" + submitBillFeeId + "&projectId="+projectId+"&flowId=" + processId, 291, this);
        }
    }

    /**
     * On a touch-down outside the focused EditText the keyboard is hidden, and the event is then
     * dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //隐藏键盘
            if (shouldHideInput(getCurrentFocus(), ev)) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * Returns true only when an EditText has focus and the touch falls outside its bounds in
     * window coordinates.
     */
    private boolean shouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside. With left 40
            // and width 200, x must lie between 40 and 240 to keep the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            }
            return true;
        }
        // No focus, or focus on a view that is not an EditText, never hides the keyboard.
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 293 from the flow picker is accepted; anything else leaves the chosen
        // flow as it was.
        if (requestCode == 291 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 732) {
            // A cancelled picker returns no data, and the current images stay as they are.
            if (data == null) {
                return;
            }
            ArrayList<String> tmpList = data.getStringArrayListExtra("selector_results");
            ArrayList<String> list = new ArrayList<>();
            // Server images come first, followed by the new picks. For example, 2 server images
            // and 3 picks give 5 results in that order.
            for (int i = 0; i < gallPics.size(); i++) {
                list.add(gallPics.get(i));
            }
            for (int i = 0; i < tmpList.size(); i++) {
                list.add(tmpList.get(i));
            }
            mSelectView.setResults(list);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Each returned file's path is resolved and appended after the images already shown.
            HashSet<FileInfo> sendSelectedFiles = (HashSet<FileInfo>) data
                    .getSerializableExtra("sendSelectedFiles");
            // 获取到文件的绝对路径
            Iterator<FileInfo> it = sendSelectedFiles.iterator();
            ArrayList<String> mList = new ArrayList<String>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                mList.add(mSelectView.getResults().get(i));
            }
            while (it.hasNext()) {
                FileInfo file = it.next();
                mList.add(AboutUsActivity.getPath(this,
                        Uri.parse("file://" + file.getFilePath())));
            }
            mSelectView.setResults(mList);
        }
    }
    /**
     * 提交小单费数据
     *
     * @param fileUrl 新上传图片的路径
     */
    private void uploadData(String fileUrl) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String remarkss = remarkTv.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("isEnableFlow", isChonseFlow + "");
        params.put("remark", remarkss);
        params.put("money", inputChangeMoney.getText().toString());
        params.put("type", typeId + "");

        // Server URLs are comma-joined with the host prefix stripped, so "<host>/img/a.jpg" is
        // sent as "/img/a.jpg". Local paths are left out here because their uploaded paths arrive
        // in fileUrl.
        String imagepath = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (imagepath.equals("")) {
                    imagepath += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    imagepath += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // An empty fileUrl means nothing new was uploaded. Otherwise it is appended, after a comma
        // when there are server images, giving for example "a.jpg,new.jpg".
        if (fileUrl.equals("")) {
            params.put("imagePath", imagepath);
        } else {
            params.put("imagePath", imagepath.equals("") ? fileUrl : imagepath + "," + fileUrl);
        }
        // The id is billFeeId, 0 when none was passed, and flowId is the flow currently chosen.
        // The reply arrives as function 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/newGoodsOrder.ashx?action=savebill&projectId=" + projectId+"&goodsid="+goodsid+"&id="+billFeeId+"&billType="+getIntent().getIntExtra("billType",0)+"&flowId=" + processId, 20872, params, this);
    }
}
