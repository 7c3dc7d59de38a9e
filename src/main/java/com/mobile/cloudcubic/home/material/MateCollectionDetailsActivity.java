/*
 * Shows one material's details and lets the user add images to it. onCreate wires the views and
 * requests the detail with code 355, using the numeric id, or materialId when the id is 0.
 * onSuccess routes replies by request code, and matelistBind fills the text fields, inventory
 * lines, spec groups and image grid from the reply. A tap on the grid's trailing "+" tile in the
 * adapter starts the image selector with code 732. onActivityResult then uploads the chosen files
 * (20840), onSuccess saves the returned path against the material (20872), and a successful save
 * triggers a fresh 355 request. The activity and the adapter share one imageRows list.
 */
package com.mobile.cloudcubic.home.material;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.adapter.AllCustomerScreenAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:材料详情页面
 */
public class MateCollectionDetailsActivity extends BaseActivity implements View.OnClickListener {
    private String materialId;//传入的materialId
    /**
     * Comes from the intent's "data" bundle. A value of 0 makes onCreate look the material up by
     * materialId instead. matelistBind overwrites it with the server's id, so later upload-path
     * saves and reloads use that value.
     */
    private int id;//材料id
    /**
     * Copied onto the trailing "+" item in matelistBind, so the adapter can decide whether to open
     * the selector or show isUploadStr.
     */
    private int isUpload;//上传文件权限判断【1有权限；0无权限】
    private String isUploadStr;//上传文件没权限提示
    private ImageActi mImgView;//材料图片
    private TextView matecode_tx,matename_tx,matetype_tx,matespec_tx,matenumber_tx,matecurrent_tx,matecompany_tx,
            matebrand_tx,mateplace_tx,matestorage_tx,mateselling_tx,matemarket_tx,remark_tx;//获取赋值控件
    private LinearLayout detailsLinear;//库存信息
    private RecyclerView mRecyclerGird;//材料图片顺延下方多个图片
    /**
     * The same list instance is handed to mGridAdapter, so changes here only need
     * notifyDataSetChanged. After binding, the last entry is the "+" item with fileType 1.
     */
    private ArrayList<FileProjectDynamic> imageRows=new ArrayList<>();//材料图片顺延下方多个图片
    private MateCollectionDetailsImgItemAdapter mGridAdapter;//图片样式

    private ListViewScroll mTypeChildList;//材料规格
    private AllCustomerScreenAdapter mTypeAdapter;//材料规格
    private ArrayList<AllCustomerEntity> mScreenTypeEntity=new ArrayList<>();//材料规格

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        materialId=getIntent().getStringExtra("materialId");
        // The intent must carry a bundle under "data"; getInt returns 0 when "id" is absent, which
        // selects the materialId lookup below.
        id=getIntent().getBundleExtra("data").getInt("id");
        mImgView=findViewById(R.id.img_material_details);

        findViewById(R.id.now_img_count_rela).setOnClickListener(this);//所有图片预览

        matecode_tx=(TextView) findViewById(R.id.matecode_tx);
        matename_tx=(TextView) findViewById(R.id.matename_tx);
        matetype_tx=(TextView) findViewById(R.id.matetype_tx);
        matespec_tx=(TextView) findViewById(R.id.matespec_tx);
        matenumber_tx=(TextView) findViewById(R.id.matenumber_tx);
        matecurrent_tx=(TextView) findViewById(R.id.matecurrent_tx);
        matecompany_tx=(TextView) findViewById(R.id.matecompany_tx);
        matebrand_tx=(TextView) findViewById(R.id.matebrand_tx);
        mateplace_tx=(TextView) findViewById(R.id.mateplace_tx);
        matestorage_tx=(TextView) findViewById(R.id.matestorage_tx);
        mateselling_tx=(TextView) findViewById(R.id.mateselling_tx);
        matemarket_tx=(TextView) findViewById(R.id.matemarket_tx);
        remark_tx=(TextView) findViewById(R.id.remark_tx);

        detailsLinear=(LinearLayout)findViewById(R.id.details_linear);

        mRecyclerGird = (RecyclerView) findViewById(R.id.listview_progress_rl);
        // Three columns per row; returning false stops the grid from scrolling on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(this,3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(layoutManager);
        mGridAdapter =new MateCollectionDetailsImgItemAdapter(MateCollectionDetailsActivity.this,imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);

        mTypeChildList=(ListViewScroll)findViewById(R.id.typechild_list);
        // Starts with an empty list; mScreenTypeBind fills mScreenTypeEntity and notifies this
        // adapter.
        mTypeAdapter=new AllCustomerScreenAdapter(this,mScreenTypeEntity,new HashMap<>());
        mTypeChildList.setAdapter(mTypeAdapter);

        // The loading dialog stays up until onSuccess or onFailure hides it.
        setLoadingDiaLog(true);
        if(id==0) {//没有材料id时通过materialId查详情
            // Both branches use request code 355, so onSuccess handles the reply the same way
            // whichever id was used.
            _Volley().volleyRequest_GET("/mobileHandle/materialapply/goodsdictionary.ashx?action=detailv1&id=" + materialId, 355, this);
        }else{//通过材料id查详情
            _Volley().volleyRequest_GET("/mobileHandle/materialapply/goodsdictionary.ashx?action=detailv1&id=" + id, 355, this);
        }
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_matecollectdetails_main);
    }
    @Override
    protected String setTitleString() {
        return "材料详情";
    }
    @Override
    protected void onBackClick(View view) {//返回
        finish();
    }
    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Hides the dialog for every request code. The 20872 branch shows it again before
        // reloading.
        setLoadingDiaLog(false);
        // 20840 is the reply from volleyUpload. The whole result string is posted as "path" to
        // uploadpath for the current id under code 20872.
        if(requestCode==20840){
            Map<String, String> map = new HashMap<String, String>();
            map.put("path",result);
            _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/goodsdictionary.ashx?action=uploadpath&id=" + id, 20872, map, this);
        }else if(requestCode==355){
            JSONObject mJson=Utils.jsonIsTrue(result);
            // Only status 200 binds the data; any other status shows the server's "msg" in an
            // alert.
            if(mJson.getIntValue("status")== 200){
                matelistBind(result);
            }else{
                DialogBox.alert(MateCollectionDetailsActivity.this,mJson.getString("msg"));
            }

        }else if(requestCode==20872){
            JSONObject mJson=Utils.jsonIsTrue(result);
            if(mJson.getIntValue("status")== 200){
                setLoadingDiaLog(true);
                // A successful save reloads the detail with code 355, so the grid and image count
                // include the new image.
                _Volley().volleyRequest_GET("/mobileHandle/materialapply/goodsdictionary.ashx?action=detailv1&id=" + id, 355, this);
                ToastUtils.showShortCenterToast(MateCollectionDetailsActivity.this,mJson.getString("msg"));
            }else{
                DialogBox.alert(MateCollectionDetailsActivity.this,mJson.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Covers a failure of any of the three requests (355, 20840, 20872) with one generic
        // toast.
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 732 is the code the adapter uses when it starts the image selector. The chosen paths
        // come back under "selector_results".
        if (resultCode == RESULT_OK && requestCode == 732) {
            ArrayList<String> mResults=data.getStringArrayListExtra("selector_results");
            setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            // The reply arrives in onSuccess with code 20840, which chains on to the path save.
            _Volley().volleyUpload(mResults, 20840, this);
        }
    }

    //绑定数据
    public void matelistBind(String result) {
        JSONObject mJson = JSON.parseObject(result);
        // The "data" field is read as a string and parsed again into its own object. Every field
        // below is taken from that inner object.
        JSONObject mJsons = JSON.parseObject(mJson.getString("data"));

        // Any value other than 0 shows the batch label.
        int isBatchManage=mJsons.getIntValue("isBatchManage");//批次管理
        if(isBatchManage==0){
            findViewById(R.id.batch_tx).setVisibility(View.GONE);
        }else{
            findViewById(R.id.batch_tx).setVisibility(View.VISIBLE);
        }

        // Replaces the id from the intent, so a page opened by materialId uploads and reloads by
        // the numeric id.
        id=mJsons.getIntValue("id");
        isUpload=mJsons.getIntValue("isUpload");
        isUploadStr=mJsons.getString("isUploadStr");
        matecode_tx.setText(mJsons.getString("j_number"));//材料编号
        matename_tx.setText(mJsons.getString("goodsName"));//材料名称
        matetype_tx.setText(mJsons.getString("categoryName"));//材料种类
        matespec_tx.setText(mJsons.getString("j_spec"));//材料规格型号
        getTextView(R.id.mate_big_categories_tx).setText(mJsons.getString("bigCategoryName"));//所属大类
        getTextView(R.id.mate_attribute_tx).setText(mJsons.getString("propertyStr"));//材料属性
        matenumber_tx.setText(mJsons.getString("j_barCode"));//材料主条码
        matecurrent_tx.setText(mJsons.getString("currentInventory"));//当前总库存
        matecompany_tx.setText(mJsons.getString("unitName"));//单位
        matebrand_tx.setText(mJsons.getString("brandname"));//品牌
        mateplace_tx.setText(mJsons.getString("locality"));//产地
        matestorage_tx.setText(mJsons.getString("storeHouseName"));//采购仓库
        mateselling_tx.setText(mJsons.getString("j_salePrice"));//销售单价(元)
        matemarket_tx.setText(mJsons.getString("marketPrice"));//市场价(元)
        getTextView(R.id.mate_business_tx).setText(mJsons.getString("supplierName"));//供应商
        // The remark is rendered as HTML, with a gray "备注：" label in front of the j_remark text.
        remark_tx.setText(Utils.isContentHtml("<font color='#9E9E9E'>备注：</font>"+mJsons.getString("j_remark")));

        //库存信息
        detailsLinear.removeAllViews();
        // Each inventory row becomes one line showing the warehouse name and the quantity (read
        // from "blance").
        JSONArray inventoryRows=JSON.parseArray(mJsons.getString("inventoryRows"));
        if(inventoryRows!=null){
            for(int i=0;i<inventoryRows.size();i++){
                JSONObject mObJson=inventoryRows.getJSONObject(i);
                LinearLayout mLayout1 = ContractConfigView.getDetailsLinear(this,
                        getDetailsGroup(this, "仓库：", mObJson.getString("storeHouseName"), 14),
                        getDetailsGroup(this, "数量：",mObJson.getString("blance"), 14));
                detailsLinear.addView(mLayout1);
            }

            // The section is shown only when there is at least one row and isYZ is 0. If
            // inventoryRows is null, visibility is left as it was here.
            if(inventoryRows.size()>0 && mJsons.getIntValue("isYZ")==0){
                detailsLinear.setVisibility(View.VISIBLE);
            }else{
                detailsLinear.setVisibility(View.GONE);
            }
        }

        // Receives the outer response object; mScreenTypeBind parses "data" again itself to reach
        // multiSpecRows.
        mScreenTypeBind(mJson);//绑定规格

        // isYZ 1 hides the owner-hidden block, the market-price row and the inventory section.
        // Otherwise the market row appears only when marketPrice is non-empty.
        if(mJsons.getIntValue("isYZ")==1){
            findViewById(R.id.owner_no_see_linear).setVisibility(View.GONE);
            findViewById(R.id.mate_market_linear).setVisibility(View.GONE);
            detailsLinear.setVisibility(View.GONE);
        }else{
            findViewById(R.id.owner_no_see_linear).setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(mJsons.getString("marketPrice"))){
                findViewById(R.id.mate_market_linear).setVisibility(View.GONE);
            }else{
                findViewById(R.id.mate_market_linear).setVisibility(View.VISIBLE);
            }
        }


        //获取材料多个图片
        String image="";
        JSONArray imagesRows=JSON.parseArray(mJsons.getString("imagesRows"));
        if(imagesRows!=null){
            // The count text is set from imagesRows, which does not include the "+" item added
            // later.
            getTextView(R.id.tv_now_img_count).setText(imagesRows.size()+"");//图片数量

            if(imagesRows.size()==0){
                findViewById(R.id.now_img_count_linear).setVisibility(View.GONE);//图片数量
            }else{
                findViewById(R.id.now_img_count_linear).setVisibility(View.VISIBLE);//图片数量
            }

            imageRows.clear();
            for (int i=0;i<imagesRows.size();i++){
                JSONObject mObj=imagesRows.getJSONObject(i);
                FileProjectDynamic mFitem=new FileProjectDynamic();
                mFitem.id=mObj.getIntValue("id");
                mFitem.url=mObj.getString("path");
                // The first jpg or png URL becomes the cover. For example, paths [a.pdf, b.png,
                // c.jpg] give b.png; the pdf is still added to the grid.
                if(TextUtils.isEmpty(image) && (mFitem.url.contains(".jpg") || mFitem.url.contains(".png"))){
                    image=mFitem.url;//材料封面图片
                }
                imageRows.add(mFitem);
            }
        }

        //添加上传文件的+号
        FileProjectDynamic fileItem=new FileProjectDynamic();
        fileItem.fileType=1;
        fileItem.isUpload=isUpload;
        fileItem.isUploadStr=isUploadStr;
        fileItem.url= Utils.getHost();
        imageRows.add(fileItem);
        mGridAdapter.notifyDataSetChanged();

        //显示第一个材料图片
        ImagerLoaderUtil.getInstance(this).displayMyImage(image, mImgView, R.mipmap.icon_material_img);
    }

    /**
     * 绑定规格
     */
    private void mScreenTypeBind(JSONObject jsonObject) {
        // Cleared before rebuilding so a reload replaces the spec groups rather than appending to
        // them.
        mScreenTypeEntity.clear();
        // Each multiSpecRows entry becomes one group named by "name", with its "children" as
        // ChangeScreen items. Every child starts with state 0.
        JSONArray mTypes = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("multiSpecRows"));
        if (mTypes != null) {
            for (int i = 0; i < mTypes.size(); i++) {
                JSONObject mObJ = JSON.parseObject(mTypes.get(i).toString());
                // Null entries are skipped; a group with null "children" is still added with an
                // empty list.
                if (mObJ == null) {
                    continue;
                }
                AllCustomerEntity mEntity = new AllCustomerEntity();
                mEntity.name = mObJ.getString("name");
                mEntity.number = 3;
                mEntity.isClick = 1;
                mEntity.mScreenList = new ArrayList<ChangeScreen>();
                JSONArray mTypeChild = JSON.parseArray(mObJ.getString("children"));
                if (mTypeChild != null) {
                    for (int j = 0; j < mTypeChild.size(); j++) {
                        JSONObject mObjStage = JSON.parseObject(mTypeChild.get(j).toString());
                        if (mObjStage == null) {
                            continue;
                        }
                        ChangeScreen screentSage = new ChangeScreen();
                        screentSage.id = mObjStage.getIntValue("id");
                        screentSage.name = mObjStage.getString("name");
                        screentSage.state = 0;
                        mEntity.mScreenList.add(screentSage);
                    }
                }
                mScreenTypeEntity.add(mEntity);
            }
        }
        mTypeAdapter.notifyDataSetChanged();

        // The spec section is hidden when no groups were built.
        if (mScreenTypeEntity.size()==0) {
            findViewById(R.id.spec_linear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.spec_linear).setVisibility(View.VISIBLE);
        }
    }

    //线性布局内部样式
    private RelativeLayout getDetailsGroup(Activity mContext, String name, String intentStr, int textSize) {
        RelativeLayout.LayoutParams mparams = null;
        //布局容器
        RelativeLayout mRelativeLayout = ViewUtils.getRelaLayout(mContext, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources().getColor(R.color.white));
        mRelativeLayout.setBackgroundResource(R.drawable.all_bg_tran);

        //标题名称
        mparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView mTextName = ViewUtils.getHintTextView(mContext, 100000003, mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt), textSize, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, name);
        mRelativeLayout.addView(mTextName, mparams);

        //内容
        mparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mparams.addRule(RelativeLayout.RIGHT_OF, 100000003);
        mparams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView mTextValue = ViewUtils.getTextView(mContext, 10000005, mContext.getResources().getColor(R.color.wuse4), textSize, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, intentStr);
        mTextValue.setText(intentStr);
        mRelativeLayout.addView(mTextValue, mparams);
        //设置内边距
        mRelativeLayout.setPadding(ViewUtils.dip2px(mContext, 0), ViewUtils.dip2px(mContext, 5), ViewUtils.dip2px(mContext, 0), ViewUtils.dip2px(mContext, 5));

        //设置点击事件
        mRelativeLayout.setOnClickListener((View.OnClickListener) mContext);
        return mRelativeLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.now_img_count_rela:
                // Requires more than one entry, meaning at least one real image besides the
                // trailing "+" item. The preview list skips the "+" item, turns each url into a
                // full URL and opens at index 0.
                if(imageRows.size()>1){
                    ArrayList<FileProjectDynamic> files=new ArrayList<>();
                    for(int i=0;i<imageRows.size();i++){
                        if(imageRows.get(i).fileType!=1) {//1是上传文件的+号
                            FileProjectDynamic fileItem = new FileProjectDynamic();
                            fileItem.url = Utils.getImageFileUrl(imageRows.get(i).url) ;
                            files.add(fileItem);
                        }
                    }
                    FileLoaderUtil.getInstance(this).mFindFile(files,0,"预览");
                }
                break;
        }
    }
}
