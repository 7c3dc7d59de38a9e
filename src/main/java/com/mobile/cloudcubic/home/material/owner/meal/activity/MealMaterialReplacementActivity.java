/*
 * Shows the replacement candidates for one package material in three lists: equal-value, upgrade
 * and downgrade. The candidates are fetched from the server page by page. onCreate reads the
 * project id, selection index and related material id from the launching Intent, binds each list
 * to its own adapter and backing list, and wires pull-to-refresh to getData. getData sends a GET
 * tagged 355, and onSuccess passes that tag's response to Bind, which fills all three lists from
 * one response and refreshes the adapters. Tapping any row opens MealReplaceDetailActivity with
 * the chosen entry and the same ids passed on.
 */
package com.mobile.cloudcubic.home.material.owner.meal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal.activity.newactivity.MealReplaceDetailActivity;
import com.mobile.cloudcubic.home.material.owner.meal.adapter.MaterialReplacementAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐材料--更换材料
 */
public class MealMaterialReplacementActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private ListViewScroll mMaterialEquivalenceList;//等值替换
    private ListViewScroll mMaterialUpgradeList;//升级替换
    private ListViewScroll mMaterialDowngradeList;//降级替换
    /**
     * Backing list of the equal-value adapter. It and the two lists below are cleared only when
     * page 1 is loaded, so later pages append to them.
     */
    private List<Material.MaterialSearch> mList = new ArrayList<Material.MaterialSearch>();
    private List<Material.MaterialSearch> mUpgradeList = new ArrayList<Material.MaterialSearch>();
    private List<Material.MaterialSearch> mDowngradeList = new ArrayList<Material.MaterialSearch>();
    private MaterialReplacementAdapter recordAdapter;
    private MaterialReplacementAdapter recordUpgradeAdapter;
    private PullToRefreshScrollView mScrollView;//拖动刷新区域
    private MaterialReplacementAdapter recordDowngradeAdapter;
    /**
     * Page to request next. Pull-down resets it to 1 and pull-up increments it before fetching, so
     * the first pull-up after the screen opens asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * Fixed page size sent with every request and never changed.
     */
    private int pageSize = 20;
    private int projectId;//项目id
    /**
     * Not used for loading; it is only forwarded unchanged to the detail screen on every row
     * click.
     */
    private int selectIndex;
    private int regionmaterilid;//关联材料id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0, and that 0 goes into the request query string as is.
        projectId = getIntent().getIntExtra("projectId", 0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
        //等值材料
        mMaterialEquivalenceList = (ListViewScroll) findViewById(R.id.material_equivalence_list);
        ScrollConstants.setListViewEmpty(mMaterialEquivalenceList, this);
        //升级替换
        mMaterialUpgradeList = (ListViewScroll) findViewById(R.id.material_upgrade_list);
        ScrollConstants.setListViewEmpty(mMaterialUpgradeList, this);
        //降级替换
        mMaterialDowngradeList = (ListViewScroll) findViewById(R.id.material_downgrade_list);
        ScrollConstants.setListViewEmpty(mMaterialDowngradeList, this);
        // Three instances of the same adapter class each wrap a different list. This activity
        // listens to all three lists, and onItemClick tells them apart by the parent view id.
        recordAdapter = new MaterialReplacementAdapter(this, mList);
        mMaterialEquivalenceList.setAdapter(recordAdapter);
        mMaterialEquivalenceList.setOnItemClickListener(this);
        recordUpgradeAdapter = new MaterialReplacementAdapter(this, mUpgradeList);
        mMaterialUpgradeList.setAdapter(recordUpgradeAdapter);
        mMaterialUpgradeList.setOnItemClickListener(this);
        recordDowngradeAdapter = new MaterialReplacementAdapter(this, mDowngradeList);
        mMaterialDowngradeList.setAdapter(recordDowngradeAdapter);
        mMaterialDowngradeList.setOnItemClickListener(this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables both pull directions, matching the two callbacks of the listener
        // below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Restarting at page 1 makes Bind clear all three lists before adding the fresh
                // rows.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request and not rolled back if the request fails, so the
                // next pull-up continues from the new value.
                pageIndex++;
                getData();
            }
        });
        // First load runs with pageIndex 1, so Bind clears the still empty lists and fills them.
        getData();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "材料更换";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_mealmaterialreplacement_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String content, int requestCode) {
        // Both the loading dialog and the pull spinner are stopped before the response is checked,
        // so they end for error responses too.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (requestCode) {
            // 355 is the tag getData attaches to its request. Responses with other codes are
            // ignored here.
            case 355:
                JSONObject JOApply = Utils.jsonIsTrue(content);
                // Only status 200 reaches Bind. Any other status shows the server's msg in an
                // alert and leaves the lists as they were.
                if (JOApply.getIntValue("status") == 200) {//正确返回
                    Bind(content);
                } else {//服务器错误
                    DialogBox.alert(this, JOApply.getString("msg"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // The lists keep their previous contents when a request fails.
        Config.setRequestFailure(this, error);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // For regionmaterilid 7 and projectId 3, the first pull-up requests
        // ...&regionmaterilid=7&projectId=3&pageIndex=2&pageSize=20.
        _Volley().volleyRequest_GET(
                "/mobileHandle/materialcategory/clientchosematerial.ashx?action=getchangematerials&regionmaterilid="
                        + regionmaterilid + "&projectId=" + projectId + "&pageIndex="
                        + pageIndex + "&pageSize=" + pageSize, 355, this);
    }

    /**
     * 解析数据
     */
    public void Bind(String content) {
        // The payload is a string under data and is parsed a second time; the three row arrays
        // below are read from it by key.
        JSONObject jsonObj = JSON.parseObject(JSON.parseObject(content).getString("data"));
        // Page 1 replaces all three lists. Any later page appends to what is already there, so a
        // row the server sends again appears twice.
        if (pageIndex == 1) {
            mList.clear();
            mUpgradeList.clear();
            mDowngradeList.clear();
        }
        // djrows fills the equal-value list. If the key is absent, the null check skips it and
        // that list gets nothing from this page.
        JSONArray jsonArray = JSON.parseArray(jsonObj.getString("djrows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is turned back into text and reparsed, so a null element gives a
                // null object and is skipped.
                JSONObject obj = JSON.parseObject(jsonArray.get(i).toString());
                if (obj != null) {
                    Material.MaterialSearch material = new Material.MaterialSearch();
                    material.id = obj.getIntValue("id");
                    material.goodsId = obj.getIntValue("goodsid");
                    material.name = obj.getString("goodsname");
                    // Both j_Number and spec are taken from the same spec field.
                    material.j_Number = obj.getString("spec");
                    material.spec = obj.getString("spec");
                    material.unitname = obj.getString("unitname");
                    material.barcode = obj.getString("barcode");
                    // The price difference is kept as the raw upgradePrice string and is not
                    // converted to a number.
                    material.excessprice = obj.getString("upgradePrice");
                    material.brand = obj.getString("brandname");
                    // Quantity is also stored as text, taken unchanged from totalQuantity.
                    material.count = obj.getString("totalQuantity");
                    material.HeadImage = obj.getString("goodsimg");
                    mList.add(material);
                }
            }
        }

        // sjrows fills the upgrade list, using the same field mapping as the equal-value rows.
        JSONArray jsonArraySj = JSON.parseArray(jsonObj.getString("sjrows"));
        if (jsonArraySj != null) {
            for (int i = 0; i < jsonArraySj.size(); i++) {
                JSONObject obj = JSON.parseObject(jsonArraySj.get(i).toString());
                if (obj != null) {
                    Material.MaterialSearch material = new Material.MaterialSearch();
                    material.id = obj.getIntValue("id");
                    material.goodsId = obj.getIntValue("goodsid");
                    material.name = obj.getString("goodsname");
                    material.j_Number = obj.getString("spec");
                    material.spec = obj.getString("spec");
                    material.unitname = obj.getString("unitname");
                    material.barcode = obj.getString("barcode");
                    material.excessprice = obj.getString("upgradePrice");
                    material.brand = obj.getString("brandname");
                    material.count = obj.getString("totalQuantity");
                    material.HeadImage = obj.getString("goodsimg");
                    mUpgradeList.add(material);
                }
            }
        }

        // jjrows fills the downgrade list, again with the same field mapping.
        JSONArray jsonArrJJ = JSON.parseArray(jsonObj.getString("jjrows"));
        if (jsonArrJJ != null) {
            for (int i = 0; i < jsonArrJJ.size(); i++) {
                JSONObject obj = JSON.parseObject(jsonArrJJ.get(i).toString());
                if (obj != null) {
                    Material.MaterialSearch material = new Material.MaterialSearch();
                    material.id = obj.getIntValue("id");
                    material.goodsId = obj.getIntValue("goodsid");
                    material.name = obj.getString("goodsname");
                    material.j_Number = obj.getString("spec");
                    material.spec = obj.getString("spec");
                    material.unitname = obj.getString("unitname");
                    material.barcode = obj.getString("barcode");
                    material.excessprice = obj.getString("upgradePrice");
                    material.brand = obj.getString("brandname");
                    material.count = obj.getString("totalQuantity");
                    material.HeadImage = obj.getString("goodsimg");
                    mDowngradeList.add(material);
                }
            }
        }
        // All three adapters are notified after parsing, since a single response can change every
        // list.
        recordAdapter.notifyDataSetChanged();
        recordUpgradeAdapter.notifyDataSetChanged();
        recordDowngradeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent view id picks which backing list the clicked position indexes. Any list other
        // than the first two falls to the downgrade list.
        switch (parent.getId()) {
            case R.id.material_equivalence_list:
                // Each branch sends typeNumber 1 along with the clicked material and the ids
                // received at start. The adapter's row id goes under the id extra.
                startActivity(new Intent(MealMaterialReplacementActivity.this, MealReplaceDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", regionmaterilid)
                        .putExtra("selectIndex", selectIndex)
                        .putExtra("typeNumber", 1)
                        .putExtra("materialsEntity", mList.get(position))
                        .putExtra("id", id)
                );
                break;
            // The upgrade list uses the same extras, with the entry taken from mUpgradeList.
            case R.id.material_upgrade_list:
                startActivity(new Intent(MealMaterialReplacementActivity.this, MealReplaceDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", regionmaterilid)
                        .putExtra("selectIndex", selectIndex)
                        .putExtra("typeNumber", 1)
                        .putExtra("materialsEntity", mUpgradeList.get(position))
                        .putExtra("id", id)
                );
                break;
            // The default branch serves the downgrade list and reads the entry from mDowngradeList
            // at the clicked position.
            default:
                startActivity(new Intent(MealMaterialReplacementActivity.this, MealReplaceDetailActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", regionmaterilid)
                        .putExtra("selectIndex", selectIndex)
                        .putExtra("typeNumber", 1)
                        .putExtra("materialsEntity", mDowngradeList.get(position))
                        .putExtra("id", id)
                );
                break;
        }
    }
}
