/*
 * Collects a new supplier's data on an 18-row form and posts it to the server in two network
 * steps. onCreate wires the views, registers a broadcast receiver and asks the server for a
 * supplier number, and Bind then builds the rows with that number in row 0. A row tap stores its
 * index in position, and the picker result or broadcast later writes into that row. Submitting
 * copies the EditText values into mInfoList, validates them and uploads the selected images
 * (request 20840). Only that upload's answer triggers submitBase to post the form (request 20872),
 * whose success returns the new supplierId to the caller with result code 293.
 */
package com.mobile.cloudcubic.home.material.purchase.purchase_order;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.material.purchase.adapter.NewAddSupplierAdapter;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述：新增供应商
 */
public class NewAddSupplierActivity extends BaseActivity implements View.OnClickListener, NewAddSupplierAdapter.AddCustomerItemClickListener {
    /**
     * Holds the chosen image paths; getResults feeds both the picker's preselection and the upload
     * in _submit.
     */
    private ImageSelectView720Panorama mSelectView;//图片资料弹框
    private RecyclerViewRelease mCustomerInfo;//供应商资料
    private Button mCustomerAddBtn;//提交数据
    private ImageView checkedIv;//是否创建供应商账号
    /**
     * Filled only by getListData once the supplier number arrives, so until then the adapter has
     * no rows. Each CustomAttrs is edited in place by the input, picker and broadcast handlers.
     */
    private List<CustomAttrs> mInfoList = new ArrayList<CustomAttrs>();//定义供应商数据
    private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<Integer, CustomAttrs>();//提交时候的数据集合
    private NewAddSupplierAdapter mInfoAdapter;
    /**
     * Set to false just before the image upload, and back to true by onFailure and by onSuccess
     * for any request except 20840. A second tap therefore cannot start another upload while the
     * upload-then-post chain is running.
     */
    private Boolean sumbittype = true;//防止重复提交
    /**
     * Starts at 0 and is flipped between 0 and 1 by the checkbox image; submitBase sends it as a
     * query parameter.
     */
    private int isCreateAccount;//是否创建供应商账号
    /**
     * Read from the launching Intent, 0 when absent, and passed unchanged in the submit URL.
     */
    private int projectId;
    private MyBroadCast broadCast;//广播

    /**
     * The submit button only posts a message; whatever its what value, handleMessage runs _submit
     * on this handler's looper, the main thread, so the view reads in _submit happen on the UI
     * thread.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    @Override
    protected String setTitleString() {
        return "新增供应商";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);//提交按钮
        checkedIv = (ImageView) findViewById(R.id.checked_selected_item);//选中供应商账号
        checkedIv.setOnClickListener(this);
        mCustomerAddBtn.setOnClickListener(this);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);//动态生成供应商信息
        mCustomerInfo.setLinearLayoutManager(this, LinearLayout.VERTICAL);
        mCustomerInfo.setNestedScrollingEnabled(false);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        // The grid and the picker launched below both cap the selection at 9 images.
        mSelectView.setGridNum(9);
        mSelectView.setPanoramaStr("");
        mSelectView.clearStyle(R.color.white);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {//拍照按钮+上传
                //启动图片选择器
                Intent intent = new Intent(NewAddSupplierActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // 默认选中已选择的图片
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 is also the id of the supplier-number GET. Activity results
                // arrive in onActivityResult and network answers in onSuccess, so the two do not
                // collide.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
            }
        });
        broadCast = new MyBroadCast();
        IntentFilter myintent = new IntentFilter();
        myintent.addAction("ChoseType");
        myintent.addAction("ChoseBrand");
        // On Android 13 and later the receiver is registered as not exported, so only this app's
        // ChoseType and ChoseBrand broadcasts reach it; it is unregistered in onDestroy. The
        // adapter is attached right after this and the supplier-number request is sent last, so
        // its answer finds mInfoAdapter already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadCast, myintent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadCast, myintent);
        }
        // 构造供应商信息数据
        initSwap();
        //新增供应商---请求一次id
        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=getsuppliercode", 732, this);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_order_newaddsupplier_activity);

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reading the fields and validating them both happen later, in _submit, reached
            // through the handler.
            case R.id.customer_add_btn://提交
                //收集数据并提交至后台
                mHander.sendEmptyMessage(0x126);
                break;
            case R.id.checked_selected_item:
                // The image tracks the flag: selected_work means 1, uncheck_work means 0.
                if (isCreateAccount == 0) {
                    isCreateAccount = 1;//创建供应商账号
                    checkedIv.setImageResource(R.drawable.selected_work);
                } else {
                    isCreateAccount = 0;//不创建供应商账号
                    checkedIv.setImageResource(R.drawable.uncheck_work);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result, int id) {
        // The upload answer (20840) leaves sumbittype false because submitBase starts the form
        // post at once. The flag is released only when that post or another request answers.
        if (id != 20840) {
            sumbittype = true;
        }
        setLoadingDiaLog(false);
        // On status 200 the server's supplierId goes back to the caller. Any other status shows
        // the server message and keeps the screen open for another try.
        if (id == 20872) {//新增供应商提交
            JSONObject msg = Utils.jsonIsTrue(result);
            if (msg.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, msg.getString("msg"));
                Intent intent = new Intent();
                intent.putExtra("supplierId", msg.getIntValue("supplierId"));
                setResult(293, intent);
                finish();
            } else {
                ToastUtils.showShortCenterToast(this, msg.getString("msg"));
            }
        } else if (id == 732) {//生成供应商编号
            Bind(result);
        } else if (id == 20840) {
            // The upload response string itself becomes the imagesPath parameter of the form post.
            submitBase(result);
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * 功能描述:解析生成供应商的id编号
     */
    public void Bind(String result) {
        // Expects a JSON object with a num field; that string is placed in row 0 as the prefilled
        // supplier number.
        JSONObject jsonObject = JSON.parseObject(result);
        // Each call appends 18 rows to mInfoList; it runs once, when the supplier-number request
        // answers.
        getListData(mInfoList, jsonObject.getString("num"));
        mInfoAdapter.notifyDataSetChanged();//刷新供应商信息列表
    }

    /**
     * 功能描述:动态生成供应商信息
     */
    private void getListData(List<CustomAttrs> mList, String supplierId) {
        // The arrays are parallel: index i of each describes the same row, so all five must keep
        // 18 entries in the same order. For example, index 4 is mobile1, labelled 联系电话, type 1,
        // required.
        String mSubmitParameters[] = {"number", "name", "customerType", "name1", "mobile1", "position1", "name2", "mobile2", "position2", "telephone", "telephoneTwo", "address", "telautogram", "web", "email", "QQ", "weChat", "remark"};
        String mInfoItemName[] = {"供应商编号", "供应商名称", "供应商类别", "第一联系人", "联系电话", "职务", "第二联系人", "联系电话", "职务", "固话(一)", "固话(二)", "供应商地址", "公司传真", "公司网址", "公司邮箱", "公司QQ", "公司微信", "备注"};
        String mInfoItemHint[] = {"请输入供应商编号", "请输入供应商名称", "请选择供应商类别", "请输入第一联系人", "请输入联系电话", "请输入职务", "请输入第二联系人", "请输入联系电话", "请输入职务", "请输入固话(一)", "请输入固话(二)",
                "请输入供应商地址", "请输入公司传真", "请输入公司网址", "请输入公司邮箱", "请输入公司QQ", "请输入公司微信", "请输入公司备注"};
        // Only index 2, the supplier category, is type 3. getType maps it to isinput 3, so its
        // text is never read from an EditText and comes from a picker instead.
        Integer[] mInfoItemType = {1, 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        // Rows 0, 1, 2, 3, 4 and 11 (number, name, category, first contact, first phone, address)
        // are required; _submit rejects an empty inputStr for them.
        Integer[] mInputRequired = {1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < mSubmitParameters.length; i++) {
            CustomAttrs customAttrs = new CustomAttrs();
            // keyId is the row index plus 100, so category is 102, the two phones are 104 and 107
            // and the email is 114. getDefineTypeIntent and _submit match on these values, so
            // reordering the arrays changes which rows they treat specially.
            customAttrs.keyId = i + 100;
            customAttrs.mSubmitParameters = mSubmitParameters[i];
            customAttrs.name = mInfoItemName[i];
            customAttrs.inputHint = mInfoItemHint[i];
            customAttrs.type = mInfoItemType[i];
            customAttrs.isRequired = mInputRequired[i];
            // For the types used here, type 1 gives isinput 1 and a transparent icon, and type 3
            // gives isinput 3 and the arrow icon.
            customAttrs.isinput = getType(customAttrs.type);
            customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
            customAttrs.auStr = "";
            if (i == 0) {
                customAttrs.inputStr = supplierId;
            } else {
                customAttrs.inputStr = "";
            }
            // Only the last row, the remark, gets an empty mMoreAttrs list.
            if (i == 17) {
                customAttrs.mMoreAttrs = new ArrayList<>();
            }
            mList.add(customAttrs);
        }
    }

    private void initSwap() {
        mInfoAdapter = new NewAddSupplierAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
    }

    /**
     * Shared between the item callbacks and the result and broadcast handlers: whichever row was
     * tapped last receives the picked value.
     */
    private int position;//记录条目的位置

    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        this.position = position;
        try {
            getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String inputContent) {
        try {
            if (parent.getId() == R.id.customer_info_recycler) {
                for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                    // The child index is used as the list index, which holds only when every row
                    // has a child view; if the counts differ the loop stops at once and no text is
                    // copied. Each row view must be a LinearLayout whose first child is a
                    // LinearLayout holding input_edit, or the cast throws and the alert is shown.
                    if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                        break;
                    }
                    if (mInfoList.get(i).isinput == 1) {
                        LinearLayout mContentLinear = (LinearLayout) mCustomerInfo.getChildAt(i);
                        LinearLayout mContentLineartwo = (LinearLayout) mContentLinear.getChildAt(0);
                        EditText inputEdit = (EditText) mContentLineartwo.findViewById(R.id.input_edit);
                        CustomAttrs addContent = mInfoList.get(i);
                        addContent.inputStr = inputEdit.getText().toString();
                        mInfoList.set(i, addContent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    @Override
    public void onContentCheck(RecyclerViewRelease parent, int position) {
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String phone) {
        this.position = position;
    }

    /**
     * 功能描述:马上进入到条目选择
     */
    private void getDefineTypeIntent(int type, final int keyId, final List<CustomAttrs> mList, final NewAddSupplierAdapter mAdapter) {
        if (type == 8) {
            // 弹出格式化后的时间
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dpd = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    CustomAttrs addContent = mList.get(position);
                    // DatePicker months start at 0, so month 0 and day 5 become year-1-5, with no
                    // zero padding.
                    addContent.inputStr = year + "-" + (month + 1) + "-" + dayOfMonth;
                    mList.set(position, addContent);
                    mAdapter.notifyItemChanged(position);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            DatePicker dp = dpd.getDatePicker();
            // Blocks focus on the picker's inner fields so their text cannot be edited by
            // keyboard.
            dp.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//解决javaCrash
            dpd.show();//显示DatePickerDialog组件
        } else if (type == 3 && keyId == 102) {//供应商类别
            Intent intent1 = new Intent(this, CheckSupplierTypeActivity.class);
            intent1.putExtra("projectId", 0);
            intent1.putExtra("type", 1);//1：供应商类别选择、2：客户类别选择
            startActivityForResult(intent1, 0x165);
        }
    }

    /*
     * 从选择界面返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // 获取返回的图片列表
                ArrayList<String> path = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(path);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Appends the files from the sendSelectedFiles set to the paths already chosen,
            // turning each file path into a file URI and then a path through
            // AboutUsActivity.getPath, and then replaces the grid's list.
            HashSet<FileInfo> set;
            set = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> it = set.iterator();
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                list.add(mSelectView.getResults().get(i));
            }
            while (it.hasNext()) {
                list.add(AboutUsActivity.getPath(this, Uri.parse("file://" + it.next().getFilePath())));
            }
            mSelectView.setResults(list);
        } else if (requestCode == 0x165 && resultCode == 0x1526) {//供应商
            CustomAttrs addContent = mInfoList.get(position);
            addContent.choiseId = data.getIntExtra("projectId", 0);
            addContent.inputStr = data.getStringExtra("projectName");
            mInfoList.set(position, addContent);
            try {
                mInfoAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*提交操作*/
    private void _submit() {
        // The same copy of EditText text as in onInputContent is repeated here, so text typed
        // since the last callback is included.
        setLoadingDiaLog(true);
        try {
            // 读取列表中输入的内容
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                    break;
                }
                if (mInfoList.get(i).isinput == 1) {
                    LinearLayout mContentLinear = (LinearLayout) mCustomerInfo.getChildAt(i);
                    LinearLayout mContentLineartwo = (LinearLayout) mContentLinear.getChildAt(0);
                    EditText inputEdit = (EditText) mContentLineartwo.findViewById(R.id.input_edit);
                    CustomAttrs addContent = mInfoList.get(i);
                    addContent.inputStr = inputEdit.getText().toString();
                    mInfoList.set(i, addContent);
                }
            }
            try {
                closeInputMethod();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rows are checked in list order and the first failure stops the loop, so only one
            // message is shown; an empty name (row 1), for example, is reported before a malformed
            // email (row 14).
            mSubmitMap.clear();
            String errMsg = "";
            boolean isvalidate = false;
            for (int i = 0; i < mInfoList.size(); i++) {
                CustomAttrs customAttrs = mInfoList.get(i);
                // isRequired 2 is treated like 1; the rows built here use only 0 and 1.
                if (customAttrs.isRequired == 1 || customAttrs.isRequired == 2) {
                    //按照格式填充提交的数据
                    if (TextUtils.isEmpty(customAttrs.inputStr)) {
                        errMsg = "必填项不能为空！";
                        isvalidate = true;
                        break;
                    }
                }
                // Phone and email rows are checked only when non-empty, so the optional second
                // phone (107) may be blank, while the first phone (104) must be both filled and
                // valid.
                if (customAttrs.keyId == 104 || customAttrs.keyId == 107) {
                    if (!TextUtils.isEmpty(customAttrs.inputStr)) {
                        if (!Validator.isMobile(customAttrs.inputStr)) {
                            errMsg = "联系电话格式不正确，请检查！";
                            isvalidate = true;
                            break;
                        }
                    }
                } else if (customAttrs.keyId == 114) {//邮箱
                    if (!TextUtils.isEmpty(customAttrs.inputStr)) {
                        if (!Validator.isEmail(customAttrs.inputStr)) {
                            errMsg = "邮箱格式不正确，请检查！";
                            isvalidate = true;
                            break;
                        }
                    }
                }
                mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
            }
            if (isvalidate) {
                ToastUtils.showShortCenterToast(this, errMsg);
                setLoadingDiaLog(false);
                return;
            }
            // Validation errors return above before the flag is touched; past this check a run
            // proceeds only when no upload or post is pending.
            if (sumbittype == true) {
                sumbittype = false;
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                // The upload is started even with an empty image list, because its answer is what
                // triggers submitBase.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }


    /**
     * 功能描述:基本资料的提交
     */
    private void submitBase(String result) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < mInfoList.size(); i++) {
            // Type 3 rows send their id rather than the shown name: choiseIdStr when a broadcast
            // set it, otherwise choiseId as text, so a category id 12 is sent as "12".
            if (mInfoList.get(i).type == 3) {
                if (TextUtils.isEmpty(mInfoList.get(i).choiseIdStr)) {
                    params.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).choiseId + "");
                } else {
                    params.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).choiseIdStr);
                }
            } else {
                params.put(mInfoList.get(i).mSubmitParameters, mInfoList.get(i).inputStr);
            }
        }
        params.put("imagesPath", result);
        setLoadingDiaLog(true);
        // isCreateAccount and projectId travel in the query string, and the form fields and
        // imagesPath in the POST body; the answer arrives as 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/newGoodsOrder.ashx?action=addsupplier&isCreateAccount=" + isCreateAccount + "&projectId=" + projectId, 20872, params, this);
    }

    /*关闭键盘*/
    private void closeInputMethod() {
        //得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            //隐藏输入法键盘
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the list is cleared after it.
        unregisterReceiver(broadCast);
        mInfoList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    // 根据传人不同的type 返回不同的icon 与不同的juage
    private int getDefineTypeIcon(int type, int keyId) {
        if (keyId == 1) {//第一联系人
            return R.mipmap.icon_forms_tcontacts_n;
        }

        // For the rows built here keyId runs from 100 to 117 and never equals 1, 6 or 32, so type
        // 1 rows get transparent and the type 3 category row gets the arrow.
        if (type == 1 || type == 2 || type == 9) {//不可供应商类别点击 获取得是文本类
            return R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
            if (keyId == 6) {
                return R.mipmap.time2;
            } else {
                if (keyId == 32) {
                    return R.drawable.transparent;
                } else {
                    return R.drawable.arrow;
                }
            }
        } else if (type == 8) {
            return R.mipmap.time2;
        }
        return R.drawable.transparent;
    }

    /**
     * 功能描述:根据类型转换判断显示类型
     *
     * @param type
     * @return 1可编辑，其他类型原样返回
     */
    public static int getType(int type) {
        // Types 1, 2 and 9 collapse to 1, which marks a row as a text field whose EditText is read
        // on submit. Every other type is returned unchanged, so 3 stays 3.
        if (type == 1 || type == 2 || type == 9) {
            return 1;
        } else {
            return type;
        }
    }


    /**
     * 功能描述:广播接收
     */
    class MyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions make the same update to the row at position, set by the last row tap.
            // They also set choiseIdStr, which submitBase then sends in place of choiseId.
            if (intent.getAction().equals("ChoseType")) {//供应商类别
                CustomAttrs addContent = mInfoList.get(position);
                addContent.choiseId = intent.getIntExtra("choseId", 0);//供应商类别id
                addContent.choiseIdStr = addContent.choiseId + "";//供应商id
                addContent.inputStr = intent.getStringExtra("choseName");//供应商类别名称
                mInfoList.set(position, addContent);
                try {
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("ChoseBrand")) {//供应商类别
                CustomAttrs addContent = mInfoList.get(position);
                addContent.choiseId = intent.getIntExtra("choseId", 0);//供应商类别id
                addContent.choiseIdStr = addContent.choiseId + "";//类别id
                addContent.inputStr = intent.getStringExtra("choseName");//明细名称
                mInfoList.set(position, addContent);
                try {
                    mInfoAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
