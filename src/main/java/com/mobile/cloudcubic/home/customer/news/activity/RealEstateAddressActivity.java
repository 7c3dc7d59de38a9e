/*
 * Lets the user pick a property from a paged, searchable server list, or create a new one, and
 * returns the choice to the caller with result code 293. List requests (tag 355) fill mList, which
 * the inner adapter shows. Pull-down restarts at page 1 with no keyword, pull-up asks for the next
 * page, and a failed page request rolls the counter back. The add dialog built by builder()
 * collects a name, a "province/city/county" string from a picker (tag 357) and a detail address.
 * Coordinates come either from a map screen (request 403) or by geocoding the typed address, and
 * isInput decides which. Both paths end in an addproperty POST (tag 732), whose success hands back
 * the new id and fields.
 */
package com.mobile.cloudcubic.home.customer.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.department.ChoseMapAddressActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.PropertiesEntity;
import com.mobile.cloudcubic.home.customer.addcustom.utils.PCA3LevelLinkageUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择楼盘地址
 */
public class RealEstateAddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,PCA3LevelLinkageUtils.SelectPCAI, OnGetGeoCoderResultListener {
    private SearchView searchView;
    private Button mAddAddress;
    private ListViewScroll gencenter_list;
    private PullToRefreshScrollView mScrollView;
    private RealEstateAdapter mAdapter;
    /**
     * Shared with the adapter by reference, so clearing or appending here and then calling
     * notifyDataSetChanged is enough to refresh the list.
     */
    private List<PropertiesEntity> mList = new ArrayList<>();
    private Dialog mDialog;
    /**
     * Read from the launching intent; 0 hides the add button, so the add dialog can never be
     * opened.
     */
    private int isAddProperName;
    private String url;
    /**
     * One-based page of the list request. Pull-up increments it, pull-down and a new search reset
     * it to 1, and onFailure undoes a failed increment.
     */
    private int pageIndex = 1;
    /**
     * Sent with every list request, so pull-up keeps paging through the same search until
     * pull-down clears it.
     */
    private String keyWord = "";
    /**
     * Taken from the "ismust" field of each successful list response. At 1 the
     * province/city/county must be chosen before adding; at 0 the required marker is hidden when
     * the dialog is built.
     */
    private int ismust;
    /**
     * Built on the first address-list response and reused afterwards.
     */
    private PCA3LevelLinkageUtils mPCA;
    /**
     * These dialog views stay null until builder() runs, and each call to it replaces them with
     * the newest dialog's views.
     */
    private TextView checkPca;
    private View mCheckAddressView;
    private EditText detailsAddress,nameEt;
    /**
     * Created the first time a typed address is geocoded, and released in onDestroy.
     */
    private GeoCoder mCoder;

    /**
     * Sent with every addproperty request. They stay 0.0 until a map pick or a geocode succeeds,
     * and they keep their last values across dialog openings.
     */
    private double latitude;
    private double longitude;

    /**
     * Any edit to the detail address sets this to true, including the setText done in
     * onActivityResult, which is why that method clears it afterwards.
     */
    private boolean isInput;//  根据详细地址定位 还是 根据定位地图坐标获取的地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        isAddProperName = getIntent().getIntExtra("isAddProperName", 0);
        url = "/mobileHandle/client/myclientadd.ashx?action=propertyname";
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索楼盘名称");
        searchView.setHintImage(R.drawable.serach3);
        mAddAddress = (Button) findViewById(R.id.add_address);
        // Without the flag no add dialog can be opened, so these screens only allow picking an
        // existing entry.
        if (isAddProperName == 0) {
            mAddAddress.setVisibility(View.GONE);
        }
        mAddAddress.setOnClickListener(this);

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures: pull-down to reload and pull-up to load the next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        ScrollConstants.setListViewEmpty(gencenter_list, this);

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down resets the search: it clears the search box and the keyword and starts
                // again at page 1, so onSuccess replaces the list instead of appending to it.
                searchView.setClear();
                setLoadingDiaLog(true);
                pageIndex = 1;
                keyWord = "";
                Map<String, String> params = new HashMap<>();
                params.put("KeyWord", keyWord);
                setLoadingDiaLog(true);
                // Tag 355 routes the response to the list branch of onSuccess and onFailure.
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, RealEstateAddressActivity.this);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Incremented before the request; if the request fails, onFailure decrements it so
                // the same page is retried.
                pageIndex++;
                Map<String, String> params = new HashMap<>();
                params.put("KeyWord", keyWord);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, RealEstateAddressActivity.this);
            }
        });
        // 搜索点击事件
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String search) {
                // A new search starts at page 1 so onSuccess clears the old rows before adding the
                // new ones.
                pageIndex = 1;
                // Strips any "&keyword=" text so only the term is sent. For example,
                // "&keyword=abc" becomes "abc".
                keyWord = search.replace("&keyword=", "");
                Map<String, String> params = new HashMap<>();
                params.put("KeyWord", keyWord);
                _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, RealEstateAddressActivity.this);
            }
        });
        mAdapter = new RealEstateAdapter(this, mList);

        gencenter_list.setAdapter(mAdapter);
        gencenter_list.setOnItemClickListener(this);
        // First load: page 1 with an empty keyword.
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("KeyWord", keyWord);
        _Volley().volleyStringRequest_POST_PAGE(url, pageIndex, Config.pageSize, 355, params, this);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_realestateaddress_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "选择楼盘地址";
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.add_address:

                builder();
                break;
            // Fetches the region list with tag 357; the picker dialog itself is opened in
            // onSuccess.
            case R.id.check_pca_tx://省市区
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=addresslist", 357, this);
                break;
            case R.id.query_added_area_name_dialog:// 新增楼盘信息

                // A blank or whitespace-only name stops the request before any region or address
                // checks.
                if (TextUtils.isEmpty(nameEt.getText().toString().trim())) {
                    ToastUtils.showShortToast(RealEstateAddressActivity.this, "楼盘名称不能为空");
                    return;
                }
                // When the detail address was typed, the address is geocoded first and the POST is
                // sent from onGetGeoCodeResult. Otherwise, meaning a map pick or an empty address,
                // the POST is sent here with the current coordinates.
                if(isInput && !TextUtils.isEmpty(detailsAddress.getText().toString())) {
                    // On this path the region is required whatever ismust says, because its city
                    // part is needed for geocoding.
                    if (checkPca.getText().toString().length() == 0) {
                        ToastUtils.showShortCenterToast(this, "请选择省市区");
                        return;
                    }

                    // checkPca holds "province/city/county" as written by selectPCA or the map
                    // result, so index 1 is the city. For example, "A/B/C" gives city "B".
                    String[] pcaList = checkPca.getText().toString().split("/");
                    // 地址搜索
                    if (mCoder == null) {
                        mCoder = GeoCoder.newInstance();
                        // 设置地址解析结果监听，成功或失败的结果都会在此代理方法中返回
                        mCoder.setOnGetGeoCodeResultListener(this);
                    }
                    // 发送地址解析请求
                    mCoder.geocode(new GeoCodeOption()
                            .city(pcaList[1])
                            .address(detailsAddress.getText().toString().trim()));

                }else{
                    Map<String, String> params = new HashMap<>();
                    // On this path the region is only enforced when the server returned ismust =
                    // 1.
                    if (ismust == 1) {
                        if (checkPca.getText().toString().length() == 0) {
                            ToastUtils.showShortCenterToast(this, "请选择省市区");
                            return;
                        }
                    }
                    String[] pcaList = checkPca.getText().toString().split("/");
                    params.put("propertyName", nameEt.getText().toString());
                    params.put("latitude", latitude+"");
                    params.put("longitude", longitude+"");

                    // Region fields are sent only when the text splits into exactly three parts;
                    // an empty region sends just the name and coordinates.
                    if (pcaList.length == 3) {
                        params.put("province", pcaList[0]);
                        params.put("city", pcaList[1]);
                        params.put("county", pcaList[2]);
                    }

                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=addproperty", 732, params, RealEstateAddressActivity.this);
                }
                break;
            case R.id.close_added_area_name_dialog:// 关闭新增 弹出框-
                // The dialog is not cancelable, so this close button and a successful add are the
                // only ways it closes.
                mDialog.cancel();
                break;
            case R.id.check_address_view:
                // The city is passed to the map screen; it stays empty when no region has been
                // chosen yet.
                String cityStr = "";
                if(checkPca.getText().toString().length() != 0){
                    String[] data = checkPca.getText().toString().split("/");
                    cityStr = data[1];
                }
                // 地图选定
                if (SharePreferencesUtils.getBasePreferencesInteger(RealEstateAddressActivity.this, "permission_params_Prohibit_Location")==1){//无百度地图权限
                    DialogBox.alert(this, "当前公司未配置地图Key，无法使用，请联系管理员！");
                    return;
                }
                intent = new Intent(this, ChoseMapAddressActivity.class);
                intent.putExtra("inputAddress", nameEt.getText().toString());
                intent.putExtra("city",cityStr);
                intent.putExtra("address", detailsAddress.getText().toString());
                // Request 403 is matched in onActivityResult, which only accepts result code 339.
                startActivityForResult(intent,403);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh dialog on every tap and rebinds nameEt, checkPca, detailsAddress and mDialog
     * to it, so the later handlers read the newest dialog.
     */
    private void builder() {
        View view;

        view = LayoutInflater.from(this).inflate(R.layout.home_customer_news_added_realestate_address_dialog, null);
        // Sets the content width to 0.85 of the size from Utils.getUISize; a failure only prints
        // the stack trace, leaving the layout's own size.
        try {
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.content_added_area_name_dialog);
            DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.85), LinearLayout.LayoutParams.WRAP_CONTENT, linearLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }


        ImageView close_added_area_name_dialog = (ImageView) view.findViewById(R.id.close_added_area_name_dialog);
        nameEt = (EditText) view.findViewById(R.id.name_added_area_name_dialog);
        checkPca = (TextView) view.findViewById(R.id.check_pca_tx);

        TextView istSust = (TextView) view.findViewById(R.id.ismust_tx);
        // Uses the ismust value from the most recent list response.
        if (ismust == 0) {
            istSust.setVisibility(View.GONE);
        }

        detailsAddress = (EditText) view.findViewById(R.id.input_details_address_edit);
        // The watcher is what sets isInput, which later chooses between geocoding and sending the
        // map coordinates.
        detailsAddress.addTextChangedListener(new AttTextWatcher());


        mCheckAddressView = view.findViewById(R.id.check_address_view);

        checkPca.setOnClickListener(this);
        mCheckAddressView.setOnClickListener(this);


        Button query_aded_area_name_dialog = (Button) view.findViewById(R.id.query_added_area_name_dialog);
        mDialog = new Dialog(this, R.style.AlertDialogStyle);

        mDialog.setContentView(view);
        // Neither back nor an outside touch dismisses it, so the entered data survives until close
        // or success.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        close_added_area_name_dialog.setOnClickListener(this);
        query_aded_area_name_dialog.setOnClickListener(this);
    }

    /**
     * Only afterTextChanged acts; it marks the address as typed by hand.
     */
    private class AttTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            isInput = true;
        }
    }

    /**
     * Callback for mCoder.geocode. Coordinates are replaced only on a located, error-free result;
     * otherwise the previous values, possibly 0.0, are posted.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

        if (result != null && result.getLocation() != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            latitude = result.getLocation().latitude;
            longitude = result.getLocation().longitude;
        }

        // With ismust = 1 an empty region stops the request here, after geocoding has already run.
        if (ismust == 1) {
            if (checkPca.getText().toString().length() == 0) {
                ToastUtils.showShortCenterToast(this, "请选择省市区");
                return;
            }
        }

        Map<String, String> params = new HashMap<>();
        String[] pcaList = checkPca.getText().toString().split("/");
        params.put("propertyName", nameEt.getText().toString());
        params.put("latitude", latitude+"");
        params.put("longitude", longitude+"");

        if (pcaList.length == 3) {
            params.put("province", pcaList[0]);
            params.put("city", pcaList[1]);
            params.put("county", pcaList[2]);
        }

        // Tag 732 sends the response to the add branch of onSuccess.
        _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=addproperty", 732, params, RealEstateAddressActivity.this);

    }

    /**
     * Takes the location of the first point of interest from an error-free result, then posts the
     * same addproperty request as onGetGeoCodeResult.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        if(reverseGeoCodeResult!=null&&reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR){
            latitude = reverseGeoCodeResult.getPoiList().get(0).location.latitude;
            longitude = reverseGeoCodeResult.getPoiList().get(0).location.longitude;
        }
        Map<String, String> params = new HashMap<>();
        String[] pcaList = checkPca.getText().toString().split("/");
        params.put("propertyName", nameEt.getText().toString());
        params.put("latitude", latitude+"");
        params.put("longitude", longitude+"");
        if (pcaList.length == 3) {
            params.put("province", pcaList[0]);
            params.put("city", pcaList[1]);
            params.put("county", pcaList[2]);
        }
        _Volley().volleyStringRequest_POST("/mobileHandle/client/myclientadd.ashx?action=addproperty", 732, params, RealEstateAddressActivity.this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 403 is the map screen's request and 339 its success code; any other result leaves the
        // dialog unchanged.
        if (requestCode==403&&resultCode== 339 ) {
            nameEt.setText(data.getStringExtra("name"));
            Utils.setEditCursorLast(nameEt);

            try{
                // The "province" extra is a "p/c/a" string, stored under three preference keys. If
                // it has fewer than three parts, the exception is printed and nothing is stored.
                String[] pcaList = data.getStringExtra("province").split("/");
                SharePreferencesUtils.setBasePreferencesStrGroup(RealEstateAddressActivity.this,new String[]{"province","city","area",},new String[]{pcaList[0],pcaList[1],pcaList[2]});
            }catch (Exception e){
                e.printStackTrace();
            }

            checkPca.setText(data.getStringExtra("province"));
            // A missing extra gives 0.0.
            latitude = data.getDoubleExtra("latitude",0);
            longitude = data.getDoubleExtra("longitude",0);
            detailsAddress.setText(data.getStringExtra("address"));
            Utils.setEditCursorLast(detailsAddress);
            // Reset after setText, because setText fires the watcher and sets isInput to true.
            // This way confirming sends the map coordinates instead of geocoding again.
            isInput = false;
        }
    }

    /**
     * Picker callback; joins with "/" so the confirm and map handlers can split the text back into
     * three parts.
     */
    @Override
    public void selectPCA(String province, String district, String road) {
        checkPca.setText(province + "/" + district + "/" + road);
    }

    /**
     * Holds the activity's own list, so it sees every change made in onSuccess.
     */
    private class RealEstateAdapter extends BaseAdapter {

        private Activity mContext;
        private List<PropertiesEntity> mList;

        public RealEstateAdapter(Activity context, List<PropertiesEntity> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and tags a holder only for new rows; recycled rows reuse the stored holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_project_change_projectchange_process_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.name_tx);
                convertView.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Joins province, city, county and name with no separator, so "P", "C", "D", "N" shows
            // as "PCDN".
            holder.name.setText(mList.get(position).province + mList.get(position).city + mList.get(position).county +  mList.get(position).propterName);
            return convertView;
        }

        class ViewHolder {
            public TextView name;
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Runs for every tag: it hides the loading dialog and ends any pull in progress.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Page 1 replaces the rows, and later pages append to them.
                if (pageIndex == 1) {
                    mList.clear();
                }
                JSONObject dataJObject = JSON.parseObject(jsonObject.getString("data"));
                ismust = dataJObject.getIntValue("ismust");

                JSONArray listArray = JSON.parseArray(dataJObject.getString("rows"));
                if (listArray != null) {
                    for (int i = 0; i < listArray.size(); i++) {
                        JSONObject itemObject =JSON.parseObject(listArray.get(i).toString());
                        if (itemObject != null) {
                            PropertiesEntity mEntity = new PropertiesEntity();
                            mEntity.id = itemObject.getIntValue("id");
                            mEntity.propterName = itemObject.getString("propterName");
                            mEntity.province = itemObject.getString("province");
                            mEntity.city = itemObject.getString("city");
                            mEntity.county = itemObject.getString("county");

                            try {
                                // "y" maps to latitude and "x" to longitude; an empty or missing
                                // value gives 0. A parse error is printed and the row is still
                                // added.
                                mEntity.latitude = TextUtils.isEmpty(itemObject.getString("y"))?0:itemObject.getDoubleValue("y");
                                mEntity.longitude = TextUtils.isEmpty(itemObject.getString("x"))?0:itemObject.getDoubleValue("x");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            mEntity.propterAddress = itemObject.getString("projectAddress");
                            mList.add(mEntity);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // On a non-200 status the server's msg is shown and the list is left as it was.
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (flag == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Returns the new id together with what was entered in the dialog, using the same
                // keys and result code 293 as onItemClick.
                Intent intent = new Intent();
                intent.putExtra("projectNameId", jsonObject.getIntValue("id"));
                intent.putExtra("projectName", nameEt.getText().toString());
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("pca", checkPca.getText().toString().trim());
                intent.putExtra("projectAddress", detailsAddress.getText().toString().trim());
                setResult(293, intent);

                if (mDialog != null) {
                    mDialog.cancel();
                }
                finish();
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (flag == 357) {//省市区
            try {
                // The picker is built from the first response only; later taps reshow that dialog
                // without parsing the newer response, and any exception is ignored.
                if (mPCA == null) {
                    mPCA = new PCA3LevelLinkageUtils().showDayDialog(this, this, result);
                } else {
                    if (mPCA.dialog != null) {
                        mPCA.dialog.show();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the pull-up increment so the next pull-up asks for the same page; page 1 is never
        // decremented.
        if (flag == 355 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(RealEstateAddressActivity.this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList directly. The region is rebuilt as "province/city/county" to
        // match the dialog format, and a null or empty address is returned as "".
        Intent intent = new Intent();
        intent.putExtra("projectNameId", mList.get(position).id);
        intent.putExtra("latitude", mList.get(position).latitude);
        intent.putExtra("longitude", mList.get(position).longitude);
        intent.putExtra("pca", mList.get(position).province + "/" + mList.get(position).city + "/" + mList.get(position).county);
        intent.putExtra("projectName", mList.get(position).propterName);
        intent.putExtra("projectAddress", TextUtils.isEmpty(mList.get(position).propterAddress)?"":mList.get(position).propterAddress);
        setResult(293, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The geocoder exists only if a typed address was ever geocoded, hence the null check.
        if (mCoder != null) {
            mCoder.destroy();
        }
    }
}
