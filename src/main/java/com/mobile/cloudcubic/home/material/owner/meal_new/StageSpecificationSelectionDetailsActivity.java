/*
 * Loads one goods record from the server and lets the user pick one option in each of its spec
 * groups, plus optional auxiliary materials, before moving on to MaterialDetailsActivity. onCreate
 * reads the intent extras and calls getData, which sends a GET tagged 357. onSuccess passes the
 * reply to Bind. Bind either forwards at once when the goods has no multiple specs, or fills the
 * header fields, the spec groups, the auxiliary list and the image gallery.
 * AllSpecificationScreenAdapter shares the selectId map and reports picks through click, which
 * swaps the main image and gallery. The check button reads selectId and recordAdapter to build the
 * comma-joined strings it forwards.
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
import com.mobile.cloudcubic.home.material.owner.MaterialDetailsActivity;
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
import java.util.Iterator;
import java.util.List;

/**
 * 标准品规格选择--品牌、规格、图片展示
 */
public class StageSpecificationSelectionDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, OptionalMaterialsListAdapter.AuxiliaryLis, AdapterView.OnItemClickListener, AllSpecificationScreenAdapter.onClick {
    /**
     * Pull-to-refresh container. Pulling down reloads the whole record, and pulling up only ends
     * the refresh animation.
     */
    private PullToRefreshScrollView mScrollView;
    private TextView mNameTv, mSpecTv, categoryTv, brandTv, mSizeTv, mImgCountTv, checkTv, optional_tx;
    private ListViewScroll materialsList, mTypeChildList;
    private ImageActi mIv;
    private OptionalMaterialsListAdapter recordAdapter;
    private AllSpecificationScreenAdapter mTypeAdapter;
    /**
     * mFileList is the gallery currently counted and opened by the image-count row. mAllFileList
     * keeps the goods-level images from the last Bind, so click can restore them when an option
     * has no images of its own.
     */
    private List<ProjectFile> mFileList = new ArrayList<>(), mAllFileList = new ArrayList<>();
    /**
     * Spec groups rebuilt by mScreenTypeBind. Each entity's mScreenList holds that group's
     * options, each with its own main image and file list.
     */
    private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<>();
    /**
     * Shared by reference with mTypeAdapter, which fills it. onClick reads its keys as group names
     * and its values as chosen option ids in string form, and expects exactly one entry per group.
     */
    private HashMap<String, String> selectId = new HashMap<>();
    /**
     * All are intent extras that default to 0, and most are forwarded unchanged to
     * MaterialDetailsActivity. isCode 1 sets the request's type parameter to "ercode".
     */
    private int projectId, id, typeNumber, ChoiceType, productId, productType, chonseRegionId, isCode;
    /**
     * goodsid starts from the intent and is replaced by the server's goodsid in Bind. goodsImg is
     * the goods-level main image that click falls back to.
     */
    private String goodsid, type, goodsImg;
    private LinearLayout mImgCountLinear;
    private RelativeLayout mImgCountRela;
    /**
     * Auxiliary materials parsed from apolegamyRows and shown by recordAdapter, which holds this
     * same list instance.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> mList = new ArrayList<Material.AuxiliaryPurchaseMaterialList>();
    private boolean isAdd;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_new_standard_spec_select_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Reset to empty, so the query carries an empty type value unless isCode is 1.
        type = "";
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        typeNumber = getIntent().getIntExtra("typeNumber", 0);
        ChoiceType = getIntent().getIntExtra("ChoiceType", 0);
        productId = getIntent().getIntExtra("productId", 0);
        productType = getIntent().getIntExtra("productType", 0);
        isCode = getIntent().getIntExtra("isCode", 0);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        chonseRegionId = getIntent().getIntExtra("chonseRegionId", 0);
        // The goods id may arrive as an int or a String extra. For a String extra, getIntExtra
        // yields the default 0, so "0" triggers a second read with getStringExtra. For example, an
        // int extra 15 gives "15" directly, while a String extra "15" first gives "0" and is then
        // read as text.
        goodsid = "" + getIntent().getIntExtra("goodsId", 0);
        if (goodsid.equals("0"))
            goodsid = getIntent().getStringExtra("goodsId");
        if (isCode == 1)
            type = "ercode";
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, handled by onPullDownToRefresh and
        // onPullUpToRefresh.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
        initView();
        // Views and adapters must exist before the request, because onSuccess and Bind write to
        // them.
        getData();
    }


    /**
     * 获取数据
     */
    private void getData() {
        // The loading dialog is closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        // Flag 357 is what onSuccess checks to route this reply to Bind. The parameters are
        // concatenated into the query without encoding.
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getmultispec&id=" + id + "&projectId=" + projectId + "&type=" + type + "&goodsId=" + goodsid, 357, this);
    }

    private void initView() {
        mIv = (ImageActi) findViewById(R.id.iv_now);
        mNameTv = (TextView) findViewById(R.id.tv_now_name);
        mSizeTv = (TextView) findViewById(R.id.serial_number_material_details);
        mSpecTv = (TextView) findViewById(R.id.spec_material_details);
        brandTv = (TextView) findViewById(R.id.name_material_details);
        categoryTv = (TextView) findViewById(R.id.category_material_details);
        optional_tx = (TextView) findViewById(R.id.optional_tx);
        optional_tx.setVisibility(View.GONE);
        mImgCountRela = (RelativeLayout) findViewById(R.id.now_img_count_rela);
        mImgCountRela.setOnClickListener(this);
        mImgCountLinear = (LinearLayout) findViewById(R.id.now_img_count_linear);
        mImgCountTv = (TextView) findViewById(R.id.tv_now_img_count);
        materialsList = (ListViewScroll) findViewById(R.id.materials_list);
        mTypeChildList = (ListViewScroll) findViewById(R.id.typechild_list);
        // The adapter keeps the same list and map instances. Bind and mScreenTypeBind therefore
        // clear and refill them in place, then call notifyDataSetChanged, instead of assigning new
        // collections.
        mTypeAdapter = new AllSpecificationScreenAdapter(this, mScreenTypeEntity, selectId);
        mTypeAdapter.setOnClick(this);
        mTypeChildList.setAdapter(mTypeAdapter);
        // recordAdapter.getList() is what onClick joins into apolegamyStr when the user confirms.
        recordAdapter = new OptionalMaterialsListAdapter(this, mList);
        recordAdapter.setAuxiliaryLis(this);
        materialsList.setAdapter(recordAdapter);
        checkTv = (TextView) findViewById(R.id.tv_check);
        checkTv.setOnClickListener(this);
    }


    /**
     * Intentionally does nothing. The confirm step reads the adapter's list directly instead of
     * tracking adds here.
     */
    @Override
    public void setAdd(String addChangeName) {

    }

    /**
     * Does nothing, for the same reason as setAdd.
     */
    @Override
    public void setRemove(String removeChangeNamed) {

    }

    /**
     * Called by the spec adapter when an option is picked. For type 1 it finds the group whose
     * name equals curentTitle, then the option whose id as a string equals currentValue. If that
     * option has files, its image and files are shown. Otherwise the goods image and mAllFileList
     * are restored. Any other type always restores the goods-level view. For example, picking an
     * option with 3 files sets the count to 3 and shows the count row.
     */
    @Override
    public void click(int currentId, int currentIdType, String curentTitle, String currentValue) {
        if (currentIdType == 1) {
            for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                if (mScreenTypeEntity.get(i).name.equals(curentTitle)) {
                    for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                        // The id is an int and currentValue is a String, so the id is turned into
                        // text before comparing.
                        if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(currentValue)) {
                            if (mScreenTypeEntity.get(i).mScreenList.get(j).mFileList.size() > 0) {
                                ImagerLoaderUtil.getInstance(this).displayMyImage(mScreenTypeEntity.get(i).mScreenList.get(j).goodsImg, mIv, R.mipmap.icon_material_img);
                                mFileList.clear();
                                mFileList.addAll(mScreenTypeEntity.get(i).mScreenList.get(j).mFileList);
                                mImgCountTv.setText("" + mFileList.size());
                                if (mFileList.size() == 0) {
                                    mImgCountLinear.setVisibility(View.GONE);
                                } else {
                                    mImgCountLinear.setVisibility(View.VISIBLE);
                                }
                                // This break ends only the option loop, so the outer loop still
                                // checks the remaining groups against curentTitle.
                                break;
                            } else {
                                // An option without its own files reverts to the goods-level image
                                // and the full gallery.
                                ImagerLoaderUtil.getInstance(this).displayMyImage(goodsImg, mIv, R.mipmap.icon_material_img);
                                mFileList.clear();
                                mFileList.addAll(mAllFileList);
                                mImgCountTv.setText("" + mFileList.size());
                                if (mFileList.size() == 0) {
                                    mImgCountLinear.setVisibility(View.GONE);
                                } else {
                                    mImgCountLinear.setVisibility(View.VISIBLE);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // This path covers every non-1 type, for example a deselect, and resets to the
            // goods-level image and gallery.
            ImagerLoaderUtil.getInstance(this).displayMyImage(goodsImg, mIv, R.mipmap.icon_material_img);
            mFileList.clear();
            mFileList.addAll(mAllFileList);
            mImgCountTv.setText("" + mFileList.size());
            if (mFileList.size() == 0) {
                mImgCountLinear.setVisibility(View.GONE);
            } else {
                mImgCountLinear.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSuccess(String content, int flag) {
        setLoadingDiaLog(false);
        // The refresh ends on success and on failure alike, so the pull indicator never stays
        // open.
        mScrollView.onRefreshComplete();
        if (flag == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(content);
            // Only status 200 binds data. Any other status shows the server's msg in a dialog and
            // leaves the screen as it was.
            if (jsonObject.getIntValue("status") == 200) {
                Bind(content);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check:
                // Requires one choice per group. For example, with 2 groups and only one picked,
                // the size is 1, not 2, so a toast appears and nothing is sent. With zero groups
                // and an empty map, the check passes and the strings stay empty.
                if (selectId.size() != mScreenTypeEntity.size()) {
                    ToastUtils.showShortCenterToast(this, "每项规格必须选取");
                    return;
                }
                String apolegamyStr = "", specStr = "", specId = "";
                // Iteration follows HashMap order, not screen order. specId and specStr grow in
                // the same pass, so each name is appended in the same turn as its id.
                Iterator iterator = selectId.keySet().iterator();
                while (iterator.hasNext()) {
                    String next = (String) iterator.next();
                    // The first value is taken bare and later ones get a leading comma. For
                    // example, ids "12" then "30" give "12,30".
                    if (TextUtils.isEmpty(specId)) {
                        specId = selectId.get(next);
                    } else {
                        specId += "," + selectId.get(next);
                    }
                    for (int i = 0; i < mScreenTypeEntity.size(); i++) {
                        if (mScreenTypeEntity.get(i).name.equals(next)) {
                            for (int j = 0; j < mScreenTypeEntity.get(i).mScreenList.size(); j++) {
                                // Matches the stored option id against each option's id as a
                                // string. The break after appending stops the search in that
                                // group.
                                if (("" + mScreenTypeEntity.get(i).mScreenList.get(j).id).equals(selectId.get(next))) {
                                    if (TextUtils.isEmpty(specStr)) {
                                        specStr = mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                        break;
                                    } else {
                                        specStr += "," + mScreenTypeEntity.get(i).mScreenList.get(j).name;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Joins the adapter's current auxiliary strings with commas. An empty list leaves
                // apolegamyStr as "".
                for (int i = 0; i < recordAdapter.getList().size(); i++) {
                    if (TextUtils.isEmpty(apolegamyStr)) {
                        apolegamyStr = recordAdapter.getList().get(i);
                    } else {
                        apolegamyStr += "," + recordAdapter.getList().get(i);
                    }
                }
                Intent choice = new Intent(this, MaterialDetailsActivity.class);
                // With CLEAR_TOP, if MaterialDetailsActivity is already in the task, the
                // activities above it, this one included, are removed rather than a second copy
                // being stacked.
                choice.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                choice.putExtra("status", 0);
                choice.putExtra("projectId", projectId);
                choice.putExtra("goodsId", goodsid);
                choice.putExtra("isCode", isCode);
                choice.putExtra("chonseRegionId", chonseRegionId);
                choice.putExtra("typeNumber", typeNumber);
                choice.putExtra("ChoiceType", ChoiceType);
                choice.putExtra("productId", productId);
                choice.putExtra("productType", productType);
                choice.putExtra("specStr", specStr);
                choice.putExtra("specId", specId);
                choice.putExtra("apolegamyStr", apolegamyStr);
                choice.putExtra("isAdd", true);
                startActivity(choice);
                break;
            case R.id.now_img_count_rela:
                // Does nothing when the gallery is empty. Otherwise each file path becomes a full
                // URL via Utils.getImageFileUrl for the shared viewer.
                if (mFileList.size() > 0) {
                    ArrayList<FileProjectDynamic> mImageFileList = new ArrayList<FileProjectDynamic>();
                    for (int f = 0; f < mFileList.size(); f++) {// 将文件转为查看的集合
                        FileProjectDynamic mTypeFileSonChild = new FileProjectDynamic();
                        mTypeFileSonChild.url = Utils.getImageFileUrl(mFileList.get(f).filePath);
                        mImageFileList.add(mTypeFileSonChild);
                    }
                    // Opens the shared viewer at index 0 with the converted list.
                    FileLoaderUtil.getInstance(this).mFindFile(mImageFileList, 0, "预览");// 共用图片查看
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected String setTitleString() {
        return "规格选择";
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 绑定数据处理
     */
    public void Bind(String json) {
        // The data field is read as a string and parsed again into its own object.
        JSONObject jb = JSON.parseObject(json);
        JSONObject data = JSON.parseObject(jb.getString("data"));
        // isMultiSpec 0 means there is nothing to choose. The activity forwards at once with empty
        // spec and auxiliary strings, then finishes, so going back skips this screen.
        if (data.getIntValue("isMultiSpec") == 0) {
            Intent choice = new Intent(this, MaterialDetailsActivity.class);
            choice.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            choice.putExtra("status", 0);
            choice.putExtra("projectId", projectId);
            choice.putExtra("goodsId", goodsid);
            choice.putExtra("isCode", isCode);
            choice.putExtra("chonseRegionId", chonseRegionId);
            choice.putExtra("typeNumber", typeNumber);
            choice.putExtra("ChoiceType", ChoiceType);
            choice.putExtra("productId", productId);
            choice.putExtra("productType", productType);
            choice.putExtra("specStr", "");
            choice.putExtra("specId", "");
            choice.putExtra("apolegamyStr", "");
            choice.putExtra("isAdd", true);
            startActivity(choice);
            StageSpecificationSelectionDetailsActivity.this.finish();
        } else {
            goodsImg = data.getString("goodsimg");
            ImagerLoaderUtil.getInstance(this).displayMyImage(data.getString("goodsimg"), mIv, R.mipmap.icon_material_img);
            // The server's goodsid replaces the intent value and is what the check button forwards
            // later.
            goodsid = "" + data.getIntValue("goodsid");
            mNameTv.setText(data.getString("name"));
            mSizeTv.setText(data.getString("j_number"));
            brandTv.setText(data.getString("brandname"));
            mSpecTv.setText(data.getString("spec"));
            // categoryTv is filled from the barCode field, not from a category value.
            categoryTv.setText(data.getString("barCode"));
            // Rebuilds the spec groups and clears selectId, so a pull-down refresh drops the
            // earlier picks and the check button requires them again.
            mScreenTypeBind(jb);
            mList.clear();
            // A missing apolegamyRows parses to null and leaves mList empty. Null entries are
            // skipped.
            JSONArray array = JSON.parseArray(data.getString("apolegamyRows"));
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jo = JSON.parseObject(array.get(i).toString());
                    if (jo != null) {
                        Material.AuxiliaryPurchaseMaterialList auxiliary = new Material.AuxiliaryPurchaseMaterialList();
                        auxiliary.id = jo.getIntValue("id");
                        auxiliary.goodsId = jo.getIntValue("goodsid");
                        auxiliary.name = jo.getString("j_name");
                        auxiliary.j_number = jo.getString("j_number");
                        auxiliary.spec = jo.getString("j_spec");
                        auxiliary.barCode = jo.getString("j_barCode");
                        auxiliary.brandName = jo.getString("brandname");
                        auxiliary.imgPath = jo.getString("image");
                        mList.add(auxiliary);
                    }
                }
            }
            // The optional-materials label shows only when at least one auxiliary material was
            // parsed.
            if (mList.size() == 0) {
                optional_tx.setVisibility(View.GONE);
            } else {
                optional_tx.setVisibility(View.VISIBLE);
            }
            // Both lists get the same ProjectFile objects. mAllFileList stays as the goods-level
            // set that click copies back into mFileList.
            mFileList.clear();
            mAllFileList.clear();
            JSONArray mImgArray = data.getJSONArray("imageRow");
            if (mImgArray != null) {
                for (int m = 0; m < mImgArray.size(); m++) {
                    JSONObject imgItem = mImgArray.getJSONObject(m);
                    if (imgItem != null) {
                        ProjectFile file = new ProjectFile();
                        file.id = imgItem.getIntValue("id");
                        file.filePath = imgItem.getString("path");
                        file.fileName = imgItem.getString("title");
                        file.uploadTime = imgItem.getString("createTime");
                        file.fileSize = imgItem.getString("size");
                        file.uploadName = "";
                        mFileList.add(file);
                        mAllFileList.add(file);
                    }
                }
            }
            // The count row is hidden when the goods has no images, so tapping it has nothing to
            // open.
            mImgCountTv.setText("" + mFileList.size());
            if (mFileList.size() == 0) {
                mImgCountLinear.setVisibility(View.GONE);
            } else {
                mImgCountLinear.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Parses specRows from the data object into groups, each with its options and per-option
     * images. Groups or options that parse to null are skipped. A group with no rows still counts
     * as a group, so the check button's size test still expects a choice for it.
     */
    private void mScreenTypeBind(JSONObject jb) {
        mScreenTypeEntity.clear();
        selectId.clear();
        // The data object is parsed again here from the raw reply rather than passed in from Bind.
        JSONArray array = JSON.parseArray(JSON.parseObject(jb.getString("data")).getString("specRows"));
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jo = JSON.parseObject(array.get(i).toString());
                if (jo != null) {
                    AllCustomerEntity entity = new AllCustomerEntity();
                    entity.moduleIDStr = "" + jo.getIntValue("id");
                    entity.name = jo.getString("name");
                    entity.number = 3;
                    entity.mScreenList = new ArrayList<ChangeScreen>();
                    JSONArray mArray = JSON.parseArray(jo.getString("rows"));
                    if (mArray != null && mArray.size() > 0) {
                        for (int j = 0; j < mArray.size(); j++) {
                            JSONObject mJO = JSON.parseObject(mArray.get(j).toString());
                            if (mJO != null) {
                                ChangeScreen changItem = new ChangeScreen();
                                changItem.id = mJO.getIntValue("id");
                                changItem.name = mJO.getString("name");
                                changItem.state = 0;
                                changItem.goodsImg = mJO.getString("goodsimg");
                                // A missing imageRow leaves the option's file list as it was
                                // created, and click then falls back to the goods-level images.
                                JSONArray mImgArray = mJO.getJSONArray("imageRow");
                                if (mImgArray != null) {
                                    for (int m = 0; m < mImgArray.size(); m++) {
                                        JSONObject imgItem = mImgArray.getJSONObject(m);
                                        if (imgItem != null) {
                                            ProjectFile file = new ProjectFile();
                                            file.id = imgItem.getIntValue("id");
                                            file.filePath = imgItem.getString("path");
                                            file.fileName = imgItem.getString("title");
                                            file.uploadTime = imgItem.getString("createTime");
                                            file.fileSize = imgItem.getString("size");
                                            file.uploadName = "";
                                            changItem.mFileList.add(file);
                                        }
                                    }
                                }
                                entity.mScreenList.add(changItem);
                            }
                        }
                    }
                    mScreenTypeEntity.add(entity);
                }
            }
        }
        // The adapter holds mScreenTypeEntity, so notifying it shows the rebuilt groups.
        mTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A full reload. Bind clears every list before refilling, so repeated refreshes never
        // duplicate rows.
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is nothing to page, so pulling up just ends the refresh state.
        mScrollView.onRefreshComplete();
    }
}
