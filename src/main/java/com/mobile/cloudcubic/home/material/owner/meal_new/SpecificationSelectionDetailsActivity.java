/*
 * Shows one material's details and its specification groups, so the user can pick one option per
 * group before moving on to a follow-up screen chosen by the "state" extra. onCreate reads the
 * launch extras, wires the pull-to-refresh scroll view and both lists, then calls getData, which
 * sends a GET tagged 357. Its success reply goes to Bind, which either forwards at once when the
 * material has no multiple specs or fills the header, option groups, accessory list and image
 * gallery. The spec adapter reports taps through click, which swaps the shown image and gallery
 * between an option's own pictures and the product-level ones. The confirm button checks that
 * every group has an entry in selectId, joins the chosen ids and names, and starts the next
 * activity with them.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.AllSpecificationScreenAdapter;
import com.mobile.cloudcubic.home.material.owner.meal_new.adapter.OptionalMaterialsListAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, refresh, list-item, accessory-adapter and spec-adapter callback, and
 * receives network replies through onSuccess and onFailure.
 */
public class SpecificationSelectionDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, OptionalMaterialsListAdapter.AuxiliaryLis, AdapterView.OnItemClickListener, AllSpecificationScreenAdapter.onClick {

    /**
     * Set up for both pull directions, but only pull-down reloads; each request outcome calls
     * onRefreshComplete, so the spinner stops after the first load and after each refresh.
     */
    private PullToRefreshScrollView mScrollView;
    private ImageActi mIv;//图片
    private TextView checkTv;//确认修改
    private TextView mNameTv,mSizeTv,mSpecTv,brandTv,categoryTv,mImgCountTv;
    private TextView optional_tx;//材料配件
    /**
     * Product-level image URL from the last reply, kept so click can restore it when an option has
     * no pictures of its own.
     */
    private String goodsImg;
    /**
     * Sent as goodsId in each request; it starts from the launch extra and is replaced by the
     * server's goodsid in Bind, so a refresh asks by the id the server returned.
     */
    private String goodsid;

    private RelativeLayout mImgCountRela;//材料图集
    private LinearLayout mImgCountLinear;

    private ListViewScroll materialsList;//材料配件
    private OptionalMaterialsListAdapter recordAdapter;
    private int isEdit;
    private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    private ArrayList<String> goodids = new ArrayList<String>();//选择材料的id

    private ListViewScroll mTypeChildList;
    private AllSpecificationScreenAdapter mTypeAdapter;//规格选择

    /**
     * Gallery currently shown and opened by the image-count row; it holds either the product's
     * pictures or the chosen option's.
     */
    private List<ProjectFile> mFileList = new ArrayList<ProjectFile>();//材料图证
    /**
     * One entry per spec group from specRows, in reply order; its size is the number of picks the
     * confirm button requires.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();//规格名称
    /**
     * Chosen option id per group, keyed by group name as matched against mScreenTypeEntity names;
     * handed to AllSpecificationScreenAdapter at construction and only cleared and read in this
     * class.
     */
    private HashMap<String, String> selectId = new HashMap<String, String>();// 选中ID

    /**
     * All read once from launch extras with 0 as default; state picks which screen the confirm
     * button and the single-spec shortcut open.
     */
    private int projectId, selectIndex, stage, state, typeNumber;
    private int regionmaterilid;
    /**
     * Either empty or "ercode", and sent as the type request parameter.
     */
    private String type="";

    /**
     * Product-level pictures from the reply; it stays fixed while mFileList changes, so click can
     * fall back to it.
     */
    private List<ProjectFile> mAllFileList = new ArrayList<ProjectFile>();//材料图证
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_new_standard_spec_select_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "规格选择";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        projectId = getIntent().getIntExtra("projectId", 0);
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        stage = getIntent().getIntExtra("stage", 0);
        state = getIntent().getIntExtra("state", 0);
        isEdit=getIntent().getIntExtra("isEdit", 0);
        regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        // getIntExtra returns the default 0 when the extra is absent or not stored as an int, so
        // "0" means the id must be read as a String. For example, an int extra 58 gives "58" and
        // type stays empty, while a String extra is read on the next line and type becomes
        // "ercode".
        goodsid = getIntent().getIntExtra("goodsId", 0) + "";
        if (goodsid.equals("0")) {
            goodsid = getIntent().getStringExtra("goodsId");
            type="ercode";
        }

        // isCode 1 forces the "ercode" type even when goodsId arrived as an int.
        if (getIntent().getIntExtra("isCode", 0) == 1) {
            type="ercode";
        }
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        //设置它的刷新与加载模式
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
        mScrollView.setOnRefreshListener(this);

        // Views and adapters must exist before getData, because the reply handlers write into
        // them.
        initView();
        getData();
    }

    /**
     * Each call shows the loading dialog and sends the same query built from the current field
     * values; the reply reaches onSuccess or onFailure with tag 357.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getmultispec&id=" + regionmaterilid + "&projectId=" + projectId + "&stageId=" + stage
                + "&type=" + type + "&goodsId=" + goodsid, 357, this);

    }

    private void initView() {
        mIv = (ImageActi) findViewById(R.id.iv_now);
        mNameTv = (TextView) findViewById(R.id.tv_now_name);
        mSizeTv = (TextView) findViewById(R.id.serial_number_material_details);//物料编号、名称
        mSpecTv = (TextView) findViewById(R.id.spec_material_details);//型号、规格
        brandTv = (TextView) findViewById(R.id.name_material_details);//品牌
        categoryTv = (TextView) findViewById(R.id.category_material_details);//分类
        optional_tx = (TextView) findViewById(R.id.optional_tx);
        optional_tx.setVisibility(View.GONE);
        mImgCountRela = (RelativeLayout) findViewById(R.id.now_img_count_rela);
        mImgCountRela.setOnClickListener(this);
        mImgCountLinear = (LinearLayout) findViewById(R.id.now_img_count_linear);
        mImgCountTv = (TextView) findViewById(R.id.tv_now_img_count);
        materialsList = (ListViewScroll) findViewById(R.id.materials_list);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);

        // The adapter works on mScreenTypeEntity and selectId, so refilling them needs a
        // notifyDataSetChanged before the change shows.
        mTypeAdapter = new AllSpecificationScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeAdapter.setOnClick(this);
        mTypeChildList.setAdapter(mTypeAdapter);

        // recordAdapter wraps mList; the confirm button reads the adapter's getList rather than
        // mList.
        recordAdapter = new OptionalMaterialsListAdapter(this, mList);
        recordAdapter.setAuxiliaryLis(this);
        materialsList.setAdapter(recordAdapter);

        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
    }

    @Override
    public void setAdd(String id) {
        for (int i = 0; i < recordAdapter.getList().size(); i++) {
            if (goodids.contains(recordAdapter.getList().get(i))) {
            } else {
            }
        }
    }

    @Override
    public void setRemove(String id) {
        goodids.remove(id);
        for (int i = 0; i < recordAdapter.getList().size(); i++) {
            if (goodids.contains(recordAdapter.getList().get(i))) {
            } else {
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void click(int position, int number, String allCustomerName, String id) {

        if (number == 1) {
            // The break below leaves only the inner option loop, so later groups are still scanned
            // for the same name.
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(allCustomerName)) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        if ((mScreenTypeEntity.get(i).mScreenList.get(j).id + "").equals(id)) {
                            if (mScreenTypeEntity.get(i).mScreenList.get(j).mFileList.size() > 0) {
                                ImagerLoaderUtil.getInstance(this).displayMyImage(mScreenTypeEntity.get(i).mScreenList.get(j).goodsImg, mIv, R.mipmap.icon_material_img);
                                mFileList.clear();
                                mFileList.addAll(mScreenTypeEntity.get(i).mScreenList.get(j).mFileList);
                                mImgCountTv.setText(mFileList.size() + "");
                                if (mFileList.size() == 0) {
                                    mImgCountLinear.setVisibility(View.GONE);
                                } else {
                                    mImgCountLinear.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ImagerLoaderUtil.getInstance(this).displayMyImage(goodsImg, mIv, R.mipmap.icon_material_img);
                                mFileList.clear();
                                // Restores the product pictures by copying entries, so later
                                // clears of mFileList leave mAllFileList intact.
                                mFileList.addAll(mAllFileList);
                                mImgCountTv.setText(mFileList.size() + "");
                                if (mFileList.size() == 0) {
                                    mImgCountLinear.setVisibility(View.GONE);
                                } else {
                                    mImgCountLinear.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            // Any number other than 1 resets the image and gallery to the product level.
            ImagerLoaderUtil.getInstance(this).displayMyImage(goodsImg, mIv, R.mipmap.icon_material_img);
            mFileList.clear();
            mFileList.addAll(mAllFileList);
            mImgCountTv.setText(mFileList.size() + "");
            if (mFileList.size() == 0) {
                mImgCountLinear.setVisibility(View.GONE);
            } else {
                mImgCountLinear.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int tag) {

        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Tag 357 is the detail load from getData. Tag 20872 is a separate reply that, on success,
        // broadcasts "area_marking" with selectIndex, shows the message and closes this screen.
        if (tag == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(result);
            } else {
                // A non-200 status shows the server's msg in a dialog and leaves the views as they
                // were.
                DialogBox.alert(SpecificationSelectionDetailsActivity.this, json.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Intent intent = new Intent();
                intent.putExtra("selectIndex", selectIndex);
                intent.setAction("area_marking");
                sendBroadcast(intent);

                ToastUtils.showShortCenterToast(SpecificationSelectionDetailsActivity.this, json.getString("msg"));
                finish();
            } else {
                DialogBox.alert(SpecificationSelectionDetailsActivity.this, json.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object result, int tag) {

        // A failure still stops the dialog and the refresh spinner before the error is reported.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.now_img_count_rela://材料图集
                // Nothing opens when the gallery is empty; each stored path is turned into a full
                // URL with Utils.getImageFileUrl, and the preview starts at the first picture.
                if (mFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> fpdList = new ArrayList<FileProjectDynamic>();
                    for (int i = 0; i < mFileList.size(); i++) {
                        FileProjectDynamic fpd = new FileProjectDynamic();
                        fpd.url = Utils.getImageFileUrl(mFileList.get(i).filePath);
                        fpdList.add(fpd);
                    }
                    FileLoaderUtil.getInstance(this).mFindFile(fpdList, 0, "预览");
                }
                break;

            case R.id.tv_check://确认修改
                // Every group needs a chosen id; with three groups and two picks the sizes differ,
                // and only a toast is shown.
                if (selectId.size() != mScreenTypeEntity.size()) {
                    ToastUtils.showShortCenterToast(this, "每项规格必须选取");
                } else {
                    String specId = "", specStr = "", apolegamyStr = "";
                    // Ids and names are appended in one pass over selectId's HashMap key order,
                    // which need not follow the group order, but specId and specStr stay
                    // position-aligned. For example, picks Color→12 and Size→7 give specId "12,7"
                    // with the names in the same order, or both reversed.
                    for (String key : selectId.keySet()) {
                        if (TextUtils.isEmpty(specId)) {
                            specId = selectId.get(key);
                        } else {
                            specId = specId + "," + selectId.get(key);
                        }

                        // The name for each chosen id is found by matching the group name first,
                        // then the option id compared as text.
                        for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                            if (mScreenTypeEntity.get(i).name.equals(key)) {
                                for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                    if ((mScreenTypeEntity.get(i).mScreenList.get(j).id + "").equals(selectId.get(key))) {
                                        if (TextUtils.isEmpty(specStr)) {
                                            specStr = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                        } else {
                                            specStr = specStr + "," + mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Joins every entry of the adapter's list with commas; an empty list leaves
                    // apolegamyStr empty.
                    for (int i = 0; i < recordAdapter.getList().size(); i++) {
                        if (TextUtils.isEmpty(apolegamyStr)) {
                            apolegamyStr = recordAdapter.getList().get(i);
                        } else {
                            apolegamyStr = apolegamyStr + "," + recordAdapter.getList().get(i);
                        }
                    }
                    // Only states 3, 2 and 100 open a next screen, and any other value does
                    // nothing. Unlike the shortcut in Bind, this screen is not finished, so it
                    // stays under the one started.
                    if (state == 3) {//标准点位
                        startActivity(new Intent(SpecificationSelectionDetailsActivity.this, StandardMealConfirmDetailActivity.class).putExtra("projectId", projectId) .putExtra("regionmaterilid", regionmaterilid).putExtra("stage", stage).
                                putExtra("selectIndex", selectIndex).putExtra("typeNumber", typeNumber).putExtra("specStr", specStr).putExtra("specId", specId).putExtra("id",getIntent().getIntExtra("id",0)));
                    } else if (state == 2) {//规格变更
                        startActivity(new Intent(SpecificationSelectionDetailsActivity.this, StandardMealReplaceDetailActivity.class).putExtra("projectId", projectId) .putExtra("regionmaterilid", regionmaterilid).putExtra("stage", stage).
                                putExtra("typeNumber", typeNumber).putExtra("selectIndex", selectIndex).putExtra("specStr", specStr).putExtra("specId", specId).putExtra("apolegamyStr", apolegamyStr).
                                putExtra("mGoodsIdResultStr",getIntent().getStringExtra("mGoodsIdResultStr")).putExtra("mChangegoodsId",getIntent().getIntExtra("mChangegoodsId",0)));
                    } else if (state == 100) {//扫码点位
                        // With isCode 1, the int extra goodsId1 replaces goodsId for the next
                        // screen.
                        int goodsIdCode=getIntent().getIntExtra("goodsId", 0);
                        if (getIntent().getIntExtra("isCode", 0) == 1) {
                            goodsIdCode= getIntent().getIntExtra("goodsId1", 0);
                        }
                        startActivity(new Intent(SpecificationSelectionDetailsActivity.this, StandardMealScanCodeAddToActivity.class)
                                .putExtra("projectId", projectId)
                                .putExtra("regionmaterilid", regionmaterilid)
                                .putExtra("regioninfo", getIntent().getIntExtra("regioninfo", 0))
                                .putExtra("goodsId", goodsIdCode)
                                .putExtra("mGoodsIdResultStr",getIntent().getStringExtra("mGoodsIdResultStr"))
                                .putExtra("stage", getIntent().getIntExtra("stage", 0))
                                .putExtra("specStr", specStr)
                                .putExtra("specId", specId)
                                .putExtra("apolegamyStr", apolegamyStr)
                                .putExtra("selectIndex", selectIndex)
                                .putExtra("typeNumber", typeNumber).putExtra("id",getIntent().getIntExtra("id",0))

                        );
                    }

                }
                break;
        }
    }

    /**
     * Parses the whole reply again and reads its data object; onSuccess calls it only for status
     * 200.
     */
    public void Bind(String result) {
        JSONObject json = JSON.parseObject(result);
        JSONObject obj = JSON.parseObject(json.getString("data"));
        // isMultiSpec 0 means there is nothing to choose. States 2 and 100 forward at once with
        // empty spec, id and apolegamyStr values, skip the transition animation, and finish so
        // Back does not return here. Any other state returns with the views left unfilled.
        if (obj.getIntValue("isMultiSpec") ==0 ) {
            if (state == 2) {
                startActivity(new Intent(SpecificationSelectionDetailsActivity.this, StandardMealReplaceDetailActivity.class).putExtra("projectId", projectId).putExtra("regionmaterilid", regionmaterilid).putExtra("stage", stage).
                        putExtra("typeNumber", typeNumber).putExtra("selectIndex", selectIndex).putExtra("specStr", "").putExtra("specId", "").putExtra("apolegamyStr", "").
                        putExtra("mGoodsIdResultStr",getIntent().getStringExtra("mGoodsIdResultStr")).putExtra("mChangegoodsId",getIntent().getIntExtra("mChangegoodsId",0)));
                overridePendingTransition(0, 0);
                finish();
            }else if(state == 100){
                // Same goodsId1 substitution as the confirm path when isCode is 1.
                int goodsIdCode=getIntent().getIntExtra("goodsId", 0);
                if (getIntent().getIntExtra("isCode", 0) == 1) {
                    goodsIdCode= getIntent().getIntExtra("goodsId1", 0);
                }
                startActivity(new Intent(SpecificationSelectionDetailsActivity.this, StandardMealScanCodeAddToActivity.class)
                        .putExtra("projectId", projectId)
                        .putExtra("regionmaterilid", regionmaterilid)
                        .putExtra("regioninfo", getIntent().getIntExtra("regioninfo", 0))
                        .putExtra("goodsId", goodsIdCode)
                        .putExtra("mGoodsIdResultStr",getIntent().getStringExtra("mGoodsIdResultStr"))
                        .putExtra("stage", getIntent().getIntExtra("stage", 0))
                        .putExtra("specStr", "")
                        .putExtra("specId", "")
                        .putExtra("apolegamyStr", "")
                        .putExtra("selectIndex", selectIndex)
                        .putExtra("typeNumber", typeNumber).putExtra("isEdit",isEdit) .putExtra("id",getIntent().getIntExtra("id",0))
                );
                overridePendingTransition(0, 0);
                finish();
            }
            return;
        }
        // From here on the material has selectable specs, and the header is filled from data;
        // categoryTv shows barCode.
        goodsImg = obj.getString("goodsimg");
        ImagerLoaderUtil.getInstance(this).displayMyImage(obj.getString("goodsimg"), mIv, R.mipmap.icon_material_img);// 物料图片
        goodsid = obj.getIntValue("goodsid") + "";
        mNameTv.setText(obj.getString("name"));

        mSizeTv.setText(obj.getString("j_number"));
        brandTv.setText( obj.getString("brandname"));
        mSpecTv.setText(obj.getString("spec"));
        categoryTv.setText(obj.getString("barCode"));

        // Rebuilds the groups and clears selectId, so a refresh drops earlier picks.
        mScreenTypeBind(json);//规格选择

        // Each apolegamyRows entry becomes one AuxiliaryPurchaseMaterialList. A missing array or
        // null entries are skipped, and the optional_tx heading shows only when at least one entry
        // was added.
        mList.clear();
        JSONArray apolegamyRows = JSON.parseArray(obj.getString("apolegamyRows"));
        if (apolegamyRows != null) {
            for (int i = 0; i < apolegamyRows.size(); i++) {
                JSONObject apolegamyRowsJson = JSON.parseObject(apolegamyRows.get(i).toString());
                if (apolegamyRowsJson != null) {
                    Material.AuxiliaryPurchaseMaterialList model = new Material.AuxiliaryPurchaseMaterialList();
                    model.id = apolegamyRowsJson.getIntValue("id");
                    model.goodsId=apolegamyRowsJson.getIntValue("goodsid");
                    model.name = apolegamyRowsJson.getString("j_name");
                    model.j_number = apolegamyRowsJson.getString("j_number");
                    model.spec = apolegamyRowsJson.getString("j_spec");
                    model.barCode = apolegamyRowsJson.getString("j_barCode");
                    model.brandName = apolegamyRowsJson.getString("brandname");
                    model.imgPath = apolegamyRowsJson.getString("image");

                    mList.add(model);
                }
            }
        }
        if (mList.size() == 0) {
            optional_tx.setVisibility(View.GONE);
        } else {
            optional_tx.setVisibility(View.VISIBLE);
        }

        // Both lists receive the same ProjectFile objects, so the current gallery starts out as
        // the product gallery.
        mFileList.clear();
        mAllFileList.clear();
        JSONArray array = obj.getJSONArray("imageRow");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject image = array.getJSONObject(i);
                if (image != null) {
                    ProjectFile filedata = new ProjectFile();
                    filedata.id = image.getIntValue("id");
                    filedata.filePath = image.getString("path");
                    filedata.fileName = image.getString("title");
                    filedata.uploadTime = image.getString("createTime");
                    filedata.fileSize = image.getString("size");
                    filedata.uploadName = "";

                    mFileList.add(filedata);
                    mAllFileList.add(filedata);
                }
            }
        }

        // The count row is hidden when there are no pictures.
        mImgCountTv.setText(mFileList.size() + "");
        if (mFileList.size() == 0) {
            mImgCountLinear.setVisibility(View.GONE);
        } else {
            mImgCountLinear.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds one AllCustomerEntity per specRows entry, with its options as ChangeScreen items;
     * each option carries its own goodsimg and imageRow pictures that click later shows. Null
     * groups or options are skipped, every group gets number 3, and every option starts with state
     * 0.
     */
    private void mScreenTypeBind(JSONObject json) {
        mScreenTypeEntity.clear();
        selectId.clear();
        JSONObject obj = JSON.parseObject(json.getString("data"));
        JSONArray array = JSON.parseArray(obj.getString("specRows"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject spec = JSON.parseObject(array.get(i).toString());
                if (spec != null) {
                    AllCustomerEntity model = new AllCustomerEntity();
                    model.moduleIDStr = spec.getIntValue("id") + "";
                    model.name = spec.getString("name");
                    model.number = 3;
                    model.mScreenList = new ArrayList<>();

                    JSONArray rows = JSON.parseArray(spec.getString("rows"));
                    if (rows != null) {
                        for (int j = 0; j < rows.size(); j++) {
                            JSONObject option = JSON.parseObject(rows.get(j).toString());

                            if (option != null) {
                                ChangeScreen screen = new ChangeScreen();

                                screen.id = option.getIntValue("id");
                                screen.name = option.getString("name");
                                screen.state=0;
                                screen.goodsImg=option.getString("goodsimg");
                                JSONArray array3 = option.getJSONArray("imageRow");
                                if (array3 != null) {
                                    for (int k = 0; k < array3.size(); k++) {
                                        JSONObject image = array3.getJSONObject(k);
                                        if (image != null) {
                                            ProjectFile filedata = new ProjectFile();
                                            filedata.id = image.getIntValue("id");
                                            filedata.filePath = image.getString("path");
                                            filedata.fileName = image.getString("title");
                                            filedata.uploadTime = image.getString("createTime");
                                            filedata.fileSize = image.getString("size");
                                            filedata.uploadName = "";

                                            screen.mFileList.add(filedata);
                                        }
                                    }
                                }
                                model.mScreenList.add(screen);
                            }
                        }
                    }

                    mScreenTypeEntity.add(model);
                }
            }
        }

        // Only the spec adapter is refreshed here.
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        getData();

    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
