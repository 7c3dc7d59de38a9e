/*
 * Loads the bill types of one project from the server and hands the user's choice back to the
 * caller as an activity result with code 256. onCreate reads the project id and any preselected
 * ids and names, then requests page one. Search, pull-down refresh and the "SelectBill" event also
 * reload page one, and onSuccess rebuilds signInfoList, marking each row whose id is already in
 * selectId. Tapping a row returns that one type, while the select-all toggle and the confirm
 * button return the whole selection joined with commas. The name dialog sends add or edit
 * requests, and add, edit and delete replies share request code 20872, whose success reloads the
 * list.
 */
package com.mobile.cloudcubic.home.material.purchase;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.purchase.adapter.SelectBillTypeAdapter;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建采购订单-选择单据类型
 */
public class SelectBillTypeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * List view showing the types; initSwipeMenu attaches its edit and delete swipe menu.
     */
    private SideslipListView mListScroll;
    /** 返回的Scrollview */
    private PullToRefreshScrollView mScrollView;
    /**
     * Rows shown by the adapter, which receives this same list object, so changes here appear
     * after notifyDataSetChanged; item clicks, swipe actions and select-all all index into it by
     * position.
     */
    private List<SignInfo> signInfoList = new ArrayList<SignInfo>();
    private SelectBillTypeAdapter signAdapter;
    /**
     * Only ever set to 1 in this class, so every load replaces the rows rather than appending a
     * further page.
     */
    private int pageIndex = 1;
    /**添加编辑Dialog**/
    private AlertDialog.Builder albuilder;
    private AlertDialog alertDialog;
    private View dialogView;
    private EditText mLableNameEdit;
    private int projectId;
    /**
     * Ids of the checked types, shared by reference with the adapter; the confirm button expects
     * selectName to hold the matching name at the same index.
     */
    private ArrayList<String> selectId = null;
    private ArrayList<String> selectName = null;
    private SearchView searchView;
    private ImageView checkedIv;
    private TextView checkTv;

    /**
     * 0 while the select-all toggle is off and 1 while it is on; onClick flips it and swaps the
     * icon.
     */
    private int checkId;//全选id
    private String mDataUrl = "";
    /**判断是否新增判断**/
    private int isAdd;
    /**标签ID**/
    private String editId = "";
    private String title = "";
    private String keyWord = "";
    /**
     * Bound to the looper of the thread that builds the activity, the main thread, so delayed
     * reloads run on the UI thread.
     */
    private Handler handler=new Handler(Looper.myLooper());
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_newpurchase_select_bill_type_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing projectId defaults to 0, and missing id or name lists become empty ones, so
        // later size() loops and the adapter never see null.
        projectId = getIntent().getIntExtra("projectId", 0);
        selectId  = getIntent().getStringArrayListExtra("selectId");
        if (selectId == null) {
            selectId = new ArrayList<String>();
        }
        selectName  = getIntent().getStringArrayListExtra("selectName");
        if (selectName == null) {
            selectName = new ArrayList<String>();
        }
        // Registered before the first load so a "SelectBill" event can trigger a reload at any
        // time; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        super.setOperationImage(R.mipmap.icon_all_add);
        initViews();
        // Shared by every reload; request code 355 routes each reply to the list branch of
        // onSuccess.
        mDataUrl = "/newmobilehandle/newRequestOrder.ashx?action=ordertypelist&type=36&projectid="+projectId;
        super.setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(mDataUrl,pageIndex, Config.pageSize, 355, this);
    }

    private void initViews(){
        searchView=((SearchView)findViewById(R.id.search_view));
        searchView.setHint("请输入单据类型名称搜索");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String word) {
                pageIndex=1;
                // Strips a "&keyword=" fragment if the search view includes one, so
                // "&keyword=steel" becomes "steel", which is posted as the keyWord field for page
                // one.
                keyWord = word.replace("&keyword=","");
                Map<String,String> map =new HashMap<String, String>();
                map.put("keyWord",keyWord);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(mDataUrl,pageIndex, Config.pageSize,
                        355, map, SelectBillTypeActivity.this);
            }
        });
        mScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            /**下拉刷新*/
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down clears the search box and keyword, so a refresh always shows the
                // unfiltered first page.
                searchView.setClear();
                pageIndex = 1;
                keyWord = "";
                Map<String,String> map =new HashMap<String,String>();
                map.put("keyWord",keyWord);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(mDataUrl,pageIndex, Config.pageSize, 355, map, SelectBillTypeActivity.this);
            }
            /**上拉时直接结束刷新*/
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // No further page is requested; onRefreshComplete only hides the pull-up
                // indicator.
                mScrollView.onRefreshComplete();
            }
        });
        mListScroll = (SideslipListView) this.findViewById(R.id.lv_sign);
        ScrollConstants.setListViewEmpty(mListScroll,this);
        checkedIv =(ImageView)findViewById(R.id.checked_selected_item);
        checkedIv.setOnClickListener(this);
        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
        // The adapter gets the same selection lists and the confirm TextView so it can update the
        // selection and the shown count as rows are toggled.
        signAdapter = new SelectBillTypeAdapter(this, signInfoList,selectId,selectName,checkTv);
        mListScroll.setAdapter(signAdapter);
        mListScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Single pick: returns the tapped row's id and name plus the current selectId
                // list, then closes.
                Intent intent=new Intent();
                intent.putExtra("billIdList",selectId);
                intent.putExtra("billId",signInfoList.get(i).id);
                intent.putExtra("billName",signInfoList.get(i).name);
                setResult(256,intent);
                finish();
            }
        });
    }

    /**
     * EventBus string subscriber; only the "SelectBill" string reloads page one, and any other
     * string is ignored here.
     */
    public void onEventMainThread(String event) {
        if (event.equals("SelectBill")) {
            pageIndex = 1;
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE(mDataUrl, pageIndex, Config.pageSize, 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds two swipe actions per row: index 0 is edit and index 1 is delete, which is the order
     * onMenuItemClick tests.
     */
    void initSwipeMenu(){
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu swipeMenu) {
                createMenu(swipeMenu);
            }
            /**创建菜单*/
            private void createMenu(SwipeMenu swipeMenu){
                SwipeMenuItem updateItem = new SwipeMenuItem(getApplicationContext());
                updateItem.setBackground(new ColorDrawable(Color.rgb(0xFA, 0x90, 0x16)));
                updateItem.setWidth(Utils.dp2px(SelectBillTypeActivity.this, 70));
                updateItem.setTitle("编辑");
                updateItem.setTitleSize(15);
                updateItem.setTitleColor(Color.WHITE);
                swipeMenu.addMenuItem(updateItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3D, 0x3E)));
                deleteItem.setWidth(Utils.dp2px(SelectBillTypeActivity.this, 70));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                swipeMenu.addMenuItem(deleteItem);
            }
        };
        mListScroll.setMenuCreator(creator);
        mListScroll.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                if(index==0){
                    // Edit mode: sets isAdd to 1 and records the row's name and id before opening
                    // the dialog, so tv_off later sends an edit for editId.
                    isAdd=1;
                    title=signInfoList.get(position).name;
                    editId=signInfoList.get(position).id;
                    showEditSignDialog();
                }else{
                    new com.mobile.cloudcubic.widget.dialog.AlertDialog(SelectBillTypeActivity.this).builder()
                            .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                            .setMsg("您确定要删除该标签？")
                            .setCancelable(false)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setLoadingDiaLog(true);
                                    Map<String,String> map=new HashMap<String,String>();
                                    // The delete request also uses code 20872, so its success
                                    // reloads the list just like add and edit.
                                    map.put("labelIdStr",signInfoList.get(position).id+"");
                                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=deletelabel",
                                            20872,map,SelectBillTypeActivity.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                return false;
            }
        });
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "选择单据类型";
    }

    @Override
    protected void onIntentClick(View view) {
        // The top-bar add icon opens the dialog in add mode with no preset name.
        isAdd=0;
        title="";
        showEditSignDialog();
    }

    @Override
    public void onSuccess(String t, int i) {
        // The loader and the refresh indicator are ended before any branch, whatever the request
        // code or status.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (i == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(t);
            if (jsonObject.getIntValue("status") == 200) {
                // Page one clears the old rows so a reload replaces them; a reply without a rows
                // array leaves the list empty.
                if (pageIndex == 1) {
                    signInfoList.clear();
                }

                JSONObject js = JSON.parseObject(jsonObject.getString("data"));
                JSONArray jsonArray = JSON.parseArray(js.getString("rows"));
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.size(); j++) {
                        JSONObject jo = JSON.parseObject(jsonArray.get(j).toString());
                        if (jo != null) {
                            SignInfo item = new SignInfo();
                            item.id = jo.getString("id");
                            item.name = jo.getString("name");
                            item.signName="";
                            item.isCheck=false;
                            // Linear scan of the preselected ids; a match checks the row and
                            // appends its name to selectName. For example, selectId ["5"] and a
                            // row with id 5 named "Steel" gives a checked row and "Steel" added.
                            for (int k = 0; k < selectId.size(); k++) {
                                if (item.id.equals(selectId.get(k))) {
                                    item.isCheck = true;
                                    selectName.add(item.name);
                                    break;
                                }
                            }
                            signInfoList.add(item);
                        }
                    }
                }
                // Notified even when no rows arrived, so the list's empty view can appear.
                signAdapter.notifyDataSetChanged();
            }else{
                // A non-200 status shows the server's msg and leaves the current rows as they are.
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }else if(i==20872){
            JSONObject jsonObject=Utils.jsonIsTrue(t);
            if(jsonObject.getIntValue("status")==200){
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                // The reload is posted 800 ms later through the handler, which gives the toast
                // time to appear before the loading dialog covers it without blocking the thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndex=1;
                        setLoadingDiaLog(true);
                        _Volley().volleyStringRequest_GET_PAGE(mDataUrl, pageIndex, Config.pageSize, 355, SelectBillTypeActivity.this);
                    }
                }, 800);
            }else{
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }else if(i==732){
            JSONObject jsonObject = Utils.jsonIsTrue(t);
            if(jsonObject.getIntValue("status") == 200){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post("lable");
                    }
                }, 800);
                ToastUtils.showShortCenterToast(SelectBillTypeActivity.this , jsonObject.getString("msg"));
                finish();
            }else{
                ToastUtils.showShortCenterToast(SelectBillTypeActivity.this , jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object t, int i) {
        // Failure also ends the loader and refresh indicator so the screen is not left waiting.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, t);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.checked_selected_item:{
                if(checkId == 0){
                    checkId = 1;
                    checkedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
                    // Select-all rebuilds both lists from the loaded rows in list order, which
                    // keeps ids and names aligned by index; with three rows the button then reads
                    // "确定(3)".
                    selectId.clear();
                    selectName.clear();
                    for(int j =0; j < signInfoList.size(); j++){
                        selectId.add(signInfoList.get(j).id);
                        selectName.add(signInfoList.get(j).name);
                        signInfoList.get(j).isCheck = true;
                    }
                    signAdapter.notifyDataSetChanged();
                }else{
                    checkId = 0;
                    checkedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
                    // Turning the toggle off clears every selected id, including preselected ones
                    // that are not among the loaded rows.
                    selectId.clear();
                    selectName.clear();
                    for(int i =0; i < signInfoList.size(); i++){
                        signInfoList.get(i).isCheck = false;
                    }
                    signAdapter.notifyDataSetChanged();
                }
                checkTv.setText("确定(" + selectId.size() + ")");
            }
            break;
            case R.id.tv_check:{
                // With nothing selected a toast is shown and no result is set.
                if(selectId.size() == 0){
                    ToastUtils.showShortCenterToast(SelectBillTypeActivity.this , "请先选择单据类别");
                    return;
                }
                Intent intent =new Intent();
                String tempId = "", tempName = "";
                // Joins ids and names with commas in selection order: ids ["3","7"] and names
                // ["A","B"] give billId "3,7" and billName "A,B".
                for(int k = 0; k < selectId.size(); k++) {
                    if (tempId.equals("")) {
                        tempId = selectId.get(k);
                        tempName = selectName.get(k);
                    } else {
                        tempId = tempId + "," + selectId.get(k);
                        tempName = tempName + "," + selectName.get(k);
                    }
                }
                intent.putExtra("billIdList",selectId);
                intent.putExtra("billId",tempId);
                intent.putExtra("billName",tempName);
                setResult(256,intent);
                finish();
            }
            break;
            case R.id.iv_close:{
                // mLableNameEdit and alertDialog exist here because this listener is only attached
                // when showEditSignDialog builds the dialog.
                mLableNameEdit.setText("");
                alertDialog.dismiss();
            }
            break;
            case R.id.line_create_sign:
                showEditSignDialog();
                break;
        case R.id.tv_off:{
            // TextUtils.isEmpty does not trim, so only a truly empty name is rejected; spaces
            // pass.
            if(TextUtils.isEmpty(mLableNameEdit.getText().toString())){
                ToastUtils.showShortCenterToast(this , "单据类型名称不能为空");
                return;
            }
            setLoadingDiaLog(true);
            Map<String ,String> params = new HashMap<String ,String>();
            params.put("name", mLableNameEdit.getText().toString());
            // Add and edit both reply with code 20872, so a success in either case shows the
            // message and reloads page one after 800 ms.
            if(isAdd==0){
                _Volley().volleyStringRequest_POST("/newmobilehandle/newRequestOrder.ashx?action=addordertype&type=36&projectid=" + projectId, 20872, params, SelectBillTypeActivity.this);
            }else{
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=editlabel&projectId="+projectId+"&isAllUsable=&id="+editId, 20872, params, SelectBillTypeActivity.this);
            }
            // The field is cleared and the dialog closed as soon as the request is sent, before
            // any reply arrives.
            mLableNameEdit.setText("");
            alertDialog.dismiss();
        }
        break;
        default:
            break;
        }
    }

    private void showEditSignDialog(){
        // The dialog is built once; its heading and the field's starting text are set only during
        // that first build, and later calls show the same view.
        if(alertDialog == null){
            albuilder = new AlertDialog.Builder(this , R.style.DialogStyle);
            alertDialog = albuilder.create();
            dialogView = LayoutInflater.from(this).inflate(R.layout.edit_sign_dialog, null);
            TextView mTextView = (TextView) dialogView.findViewById(R.id.lable_title_tx);
            if(isAdd==0){
                mTextView.setText("新增单据类型");
            }else{
                mTextView.setText("编辑单据类型");
            }
            ((TextView)dialogView.findViewById(R.id.iv_close)).setOnClickListener(this);
            mLableNameEdit = (EditText) dialogView.findViewById(R.id.et_sign_name);
            mLableNameEdit.setHint("请输入单据类型名称");
            mLableNameEdit.setText(title);
            dialogView.findViewById(R.id.setting_relative).setVisibility(View.GONE);
            ((TextView)dialogView.findViewById(R.id.tv_off)).setOnClickListener(this);
            alertDialog.setCanceledOnTouchOutside(true); //可点击空白处消失
            dialogView.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 这里是 删除按钮的事件
                    mLableNameEdit.setText("");
                }
            });
        }
        alertDialog.show();
        // The content view is set after show(), and clearing FLAG_ALT_FOCUSABLE_IM lets the
        // EditText in a plain AlertDialog bring up the soft keyboard.
        alertDialog.setContentView(dialogView);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
