/*
 * Loads one bid customer's form definition and current values from the server by clientId, and
 * shows them as four row lists (customer info, project details, outreach filing, custom labels)
 * plus a remark box and a 9-slot image grid. The user edits rows inline, through pickers started
 * for a result, or through EventBus events. Every picker result and event writes into the row at
 * the shared position index in the section picked by the click. Loading runs getData (tag 355),
 * then Bind, then a source/company request (tag 732) handled by getCheckData. Saving runs the
 * button, then the Handler and _submit, which reads the EditTexts and validates. An image upload
 * follows (tag 20840), then submitBase posts the edit (tag 20872).
 */
package com.mobile.cloudcubic.home.customer.bid.customer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.MobilePhoneAddressBookActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.ChoseSourceActivity;
import com.mobile.cloudcubic.home.customer.addcustom.utils.BidCustomerOperation;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidDefinedAddAdapter;
import com.mobile.cloudcubic.home.customer.bid.entity.BidCustomAttrs;
import com.mobile.cloudcubic.home.customer.bid.entity.Liaison;
import com.mobile.cloudcubic.home.customer.news.entity.Company;
import com.mobile.cloudcubic.home.customer.news.entity.Source;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户自定义编辑信息
 */
public class BidCustomerDefinedEditActivity extends BaseActivity implements View.OnClickListener, BidDefinedAddAdapter.AddCustomerItemClickListener {

    private Button mCustomerAddBtn;
    /**
     * Each recycler is paired with one adapter and one backing list in initSwap; callbacks tell
     * sections apart by comparing the recycler's view id.
     */
    private RecyclerViewRelease mCustomerInfo, mProjectDetails, mOutreachRecyclers, mOtherRecycler;  //客户信息，项目详情，外展备案，其它信息
    private BidDefinedAddAdapter mInfoAdapter, mDetailsAdapter, mOutreachAdapter, mOtherAdapter;   //客户的 基本信息，项目的详细信息，外展备案，其它信息
    /**
     * These four lists are handed to the adapters in initSwap and are only cleared, refilled or
     * updated in place, so the notify calls that follow each change refer to the same list
     * objects.
     */
    private List<BidCustomAttrs> mInfoList = new ArrayList<>();
    private List<BidCustomAttrs> mDetailsList = new ArrayList<>();
    private List<BidCustomAttrs> mOutreachList = new ArrayList<>();
    private List<BidCustomAttrs> mOtherList = new ArrayList<>();
    /**
     * position is the row index of the last clicked row in whichever section was clicked;
     * checkPeopleIndex (0 to 3) records that section for the CopyPeople event; choiseMould picks
     * the prompt title in getDesignType; projectNameId is set by the project picker result and
     * sent as buildID.
     */
    private int position, projectNameId, choiseMould, checkPeopleIndex;
    /**
     * Holds a slash-separated region string from the project picker; submitBase splits it into
     * province, city and county only when it has exactly three parts.
     */
    private String pca;
    /**
     * Filled by the project picker result; submitBase sends both as strings, and the keyId 14 row
     * shows them as "longitude,latitude".
     */
    private double longitude, latitude;
    private EditText mRemarkInputEdit;
    /**
     * Cleared just before the image upload starts, and reset to true by every onSuccess and
     * onFailure, so a second tap while the upload is pending does not start another upload.
     */
    private Boolean sumbittype = true;
    /**
     * Filled by getCheckData from the tag 732 response; the keyId 2 source picker opens only once
     * mSourceList has at least one entry.
     */
    private List<Source> mSourceList = new ArrayList<>();
    private List<Company> mCompanyList = new ArrayList<>();
    /**
     * Read from preferences in getCheckData and posted as companycode; it stays "" if that
     * response never arrived.
     */
    private String mCompanyCode = "";
    /**
     * Read from the launching intent (0 when absent) and appended to both the load URL and the
     * edit URL.
     */
    private int clientId;
    private ImageSelectView mSelectView;

    /**
     * Every message, whatever its what value, runs _submit; the button posts 294 here, so the
     * harvest and validation run on a later pass of the main looper instead of inside the click
     * callback.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            _submit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // A missing extra yields clientId 0, which is still sent as-is in the load request.
        clientId = getIntent().getIntExtra("clientId", 0);
        // The intent title replaces the default from setTitleString only when it is non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mCustomerAddBtn = (Button) findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        mRemarkInputEdit = (EditText) findViewById(R.id.remark_input_edit);
        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        mCustomerInfo.setLinearLayoutManager(this, 1);
        // Nested scrolling is turned off on each list so the four lists scroll together with their
        // outer page instead of each scrolling on its own.
        mCustomerInfo.setNestedScrollingEnabled(false);
        mProjectDetails = (RecyclerViewRelease) findViewById(R.id.project_details_recycler);
        mProjectDetails.setLinearLayoutManager(this, 1);
        mProjectDetails.setNestedScrollingEnabled(false);
        mOutreachRecyclers = (RecyclerViewRelease) findViewById(R.id.outreach_details_recycler);
        mOutreachRecyclers.setLinearLayoutManager(this, 1);
        mOutreachRecyclers.setNestedScrollingEnabled(false);
        mOtherRecycler = (RecyclerViewRelease) findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(this, 1);
        mOtherRecycler.setNestedScrollingEnabled(false);
        // Adapters must exist before getData, because Bind calls notifyDataSetChanged on all four
        // of them.
        initSwap();
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // The grid holds at most 9 images; the picker limit below is derived from this same 9.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the grid's current entries into already-uploaded URLs (kept in gallPics)
                // and local paths (passed to the picker as preselected). Example: 3 URLs and 2
                // local paths give a picker limit of 9 - 3 = 6, with the 2 paths preselected. The
                // picker's result later replaces all local paths, and gallPics is put in front of
                // it.
                gallPics.clear();
                //相机或相册
                ArrayList<String> al = new ArrayList<>();
                int picNum = 0;//已上传照片的个数
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        al.add(mSelectView.getResults().get(i));
                    } else {//已上传的图片
                        picNum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(BidCustomerDefinedEditActivity.this, ImagesSelectorActivity.class);
                //设置最大选择图片数目
                intent.putExtra("selector_max_image_number", 9 - picNum);
                //设置图片最小size
                intent.putExtra("selector_min_image_size", 100000);
                // 是否显示拍摄图片
                intent.putExtra("selector_show_camera", true);
                //已选中的图片path列表
                intent.putStringArrayListExtra("selector_initial_selected_list", al);
                // Request code 732 is matched in onActivityResult. The tag 732 used for the
                // source/company request travels through onSuccess, a separate channel, so the two
                // do not collide.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        // Starts the load chain; nothing can be edited meaningfully until Bind has filled the
        // lists.
        getData();
    }

    /**
     * Shows the loading dialog and requests the form definition with values for clientId; the
     * reply arrives in onSuccess with tag 355. The "Refresh" event also calls this.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobilehandle/tender/tenderClient.ashx?action=getdetailform&type=1&v=1&clientId=" + clientId, 355, BidCustomerDefinedEditActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_biddefinedadd_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener; its click is turned into a
        // Handler message rather than calling _submit directly.
        if (v.getId() == R.id.customer_add_btn) {
            mHander.sendEmptyMessage(294);
        }
    }

    @Override
    protected String setTitleString() {
        return "投标客户编辑";
    }

    /**
     * Every reply resets sumbittype and hides the loading dialog before dispatching on the request
     * tag, so a new submit is possible after any response.
     */
    @Override
    public void onSuccess(String result, int tag) {
        sumbittype = true;
        setLoadingDiaLog(false);
        // The source/company request is sent only after Bind has filled mDetailsList, because
        // getCheckData looks for the keyId 32 row there to prefill the company.
        if (tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientadd.ashx?action=list", 732, BidCustomerDefinedEditActivity.this);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        } else if (tag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"BidOther", "BidLiaison"});
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (tag == 20840) {//图片上传完成，提交投标客户
            submitBase(result);
        } else if (tag == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            }
        } else if (tag == 732) {
            getCheckData(result);
        } else if (tag == 390) {//设计类型
            getDesignType(result);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // On failure the submit guard and loading dialog are reset as in onSuccess; a failed
        // initial load (tag 355) closes the screen, since there is no form to edit.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
        if (tag == 355) {
            finish();
        }
    }

    /**
     * Turns the "rows" array into two parallel arrays, names for display and ids for the choice,
     * then opens a single-choice dialog that writes into mDetailsList at position. Example: rows
     * [{id:5,name:"A"},{id:7,name:"B"}] give labelstr ["A","B"] and labelids [5,7]. A null rows
     * array does nothing; an empty one shows a toast; a choiseMould outside 0 to 3 opens no
     * dialog.
     */
    private void getDesignType(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject json = jsonObject.getJSONObject("data");
            JSONArray array = json.getJSONArray("rows");
            if (array != null) {
                String[] labelstr = new String[array.size()];
                Integer[] labelids = new Integer[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    labelids[i] = obj.getIntValue("id");
                    labelstr[i] = obj.getString("name");
                }
                if (labelstr.length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                    return;
                }
                // choiseMould changes only the dialog title; the target list and row are the same
                // in all four branches.
                if (choiseMould == 0) {
                    BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, labelstr, labelids, "请选择房屋结构", position, this);
                } else if (choiseMould == 1) {
                    BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, labelstr, labelids, "请选择设计类别", position, this);
                } else if (choiseMould == 2) {
                    BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, labelstr, labelids, "请选择套餐类别", position, this);
                } else if (choiseMould == 3) {
                    BidCustomerOperation.choiseSingleData(mDetailsList, mDetailsAdapter, labelstr, labelids, "请选择项目活动", position, this);
                }
            }
        }
    }

    /**
     * Rebuilds mSourceList and mCompanyList from the reply, then prefills the first details row
     * with keyId 32 with the company name and code from preferences, and redraws the details
     * section.
     */
    private void getCheckData(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            JSONObject json = jsonObject.getJSONObject("data");
            JSONArray array = json.getJSONArray("source");
            JSONArray company = json.getJSONArray("company");
            // Both lists are cleared first, so a repeated load after "Refresh" replaces them
            // instead of appending.
            mSourceList.clear();
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Source sou = new Source();
                sou.name = obj.getString("sourceName");
                sou.id = obj.getIntValue("id");
                mSourceList.add(sou);
            }
            mCompanyList.clear();
            for (int i = 0; i < company.size(); i++) {
                JSONObject obj = company.getJSONObject(i);
                Company com = new Company();
                com.name = obj.getString("companyname");
                com.companycode = obj.getString("companycode");
                mCompanyList.add(com);
            }
            mCompanyCode = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode");
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 32) {
                    BidCustomAttrs attrs = mDetailsList.get(i);
                    attrs.inputStr = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companyname");
                    attrs.choiseIdStr = mCompanyCode;
                    // Stops at the first keyId 32 row; any later row with the same keyId is left
                    // untouched.
                    break;
                }
            }
            mDetailsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 绑定数据
     *
     * @param jsonValue 返回的数据
     */
    public void Bind(String jsonValue) {
        // The "data" member is read as a string and parsed again, and each array below is handled
        // the same way, so each array element is handled as its own JSON string.
        JSONObject jsonObject = JSON.parseObject(jsonValue);
        JSONObject data = JSON.parseObject(jsonObject.getString("data"));
        //图片处理
        JSONArray imageRows = JSON.parseArray(data.getString("imageRows"));
        if (imageRows != null) {
            gallPics.clear();
            for (int i = 0; i < imageRows.size(); i++) {
                JSONObject imgObj = JSON.parseObject(imageRows.get(i).toString());
                if (imgObj != null) {
                    gallPics.add(Utils.getImageFileUrl(imgObj.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }

        // All four lists are emptied before parsing, so a reload through "Refresh" rebuilds the
        // rows instead of duplicating them.
        mInfoList.clear();
        mDetailsList.clear();
        mOutreachList.clear();
        mOtherList.clear();

        // Each client row becomes one BidCustomAttrs. type is kept raw in type and custType;
        // isinput is collapsed by getType, so types 1, 2 and 9 are harvested from an EditText;
        // auIcon is chosen by getDefineTypeIcon. The "chilrows" options become child beans with an
        // empty code and labelData.
        JSONArray client = JSON.parseArray(data.getString("clientRows"));  //客户基本信息
        if (client != null) {
            for (int i = 0; i < client.size(); i++) {
                JSONObject clientObj = JSON.parseObject(client.get(i).toString());
                if (clientObj != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = clientObj.getIntValue("ID");
                    attrs.keyId = clientObj.getIntValue("keyId");
                    // isEditSource is set to 1 only for client rows and label rows; details and
                    // outreach rows leave it unset here.
                    attrs.isEditSource = 1;
                    attrs.name = clientObj.getString("title");
                    attrs.keyName = clientObj.getString("keyName");
                    attrs.inputHint = clientObj.getString("placeholder");
                    attrs.custType = clientObj.getIntValue("type");
                    attrs.type = clientObj.getIntValue("type");
                    attrs.isinput = getType(clientObj.getIntValue("type"));
                    attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId); //辅助类型icon
                    // A missing valueid is kept as an empty string, not a Java null.
                    attrs.choiseIdStr = clientObj.getString("valueid") == null ? "" : clientObj.getString("valueid");
                    attrs.inputStr = clientObj.getString("value");
                    // checkNull values 1 and 2 are both treated as required by _submit's
                    // validation.
                    attrs.isRequired = clientObj.getIntValue("checkNull");
                    attrs.ishide = clientObj.getIntValue("status");
                    attrs.number = clientObj.getIntValue("number");
                    //多选处理
                    attrs.category = clientObj.getIntValue("category");
                    attrs.childList = new ArrayList<>();
                    JSONArray ch_array = clientObj.getJSONArray("chilrows");
                    if (ch_array != null && ch_array.size() > 0) {
                        for (int j = 0; j < ch_array.size(); j++) {
                            JSONObject obj = ch_array.getJSONObject(j);
                            CalendrCustomChildBean labelobj = new CalendrCustomChildBean();
                            labelobj.id = obj.getIntValue("id");//内容id
                            labelobj.checkStatus = obj.getIntValue("isCheck");//是否选中
                            labelobj.remark = obj.getString("name");//内容
                            labelobj.code = "";//选中的代码
                            labelobj.labelData = "";//自定义label数据
                            attrs.childList.add(labelobj);
                        }
                    }
                    mInfoList.add(attrs);//基础信息
                }
            }
        }
        // Notified even when clientRows is absent, so the section redraws from the now empty list.
        mInfoAdapter.notifyDataSetChanged();

        // Project detail rows are parsed the same way as client rows, except that isEditSource and
        // custType are not set.
        JSONArray projectRows = JSON.parseArray(data.getString("behalfRows"));   //项目详细信息
        if (projectRows != null) {
            for (int i = 0; i < projectRows.size(); i++) {
                JSONObject projectRowsObj = JSON.parseObject(projectRows.get(i).toString());
                if (projectRowsObj != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = projectRowsObj.getIntValue("ID");
                    attrs.keyId = projectRowsObj.getIntValue("keyId");
                    attrs.name = projectRowsObj.getString("title");
                    attrs.keyName = projectRowsObj.getString("keyName");
                    attrs.inputHint = projectRowsObj.getString("placeholder");
                    attrs.type = projectRowsObj.getIntValue("type");
                    attrs.isinput = getType(projectRowsObj.getIntValue("type"));
                    attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId); //辅助类型icon
                    attrs.choiseIdStr = projectRowsObj.getString("valueid") == null ? "" : projectRowsObj.getString("valueid");
                    attrs.inputStr = projectRowsObj.getString("value");
                    attrs.isRequired = projectRowsObj.getIntValue("checkNull");
                    attrs.ishide = projectRowsObj.getIntValue("status");
                    attrs.number = projectRowsObj.getIntValue("number");
                    //多选处理
                    attrs.category = projectRowsObj.getIntValue("category");
                    attrs.childList = new ArrayList<>();
                    JSONArray ch_array = projectRowsObj.getJSONArray("chilrows");
                    if (ch_array != null && ch_array.size() > 0) {
                        for (int j = 0; j < ch_array.size(); j++) {
                            JSONObject obj = ch_array.getJSONObject(j);
                            CalendrCustomChildBean labelobj = new CalendrCustomChildBean();
                            labelobj.id = obj.getIntValue("id");//内容id
                            labelobj.checkStatus = obj.getIntValue("isCheck");//是否选中
                            labelobj.remark = obj.getString("name");//内容
                            labelobj.code = "";//选中的代码
                            labelobj.labelData = "";//自定义label数据
                            attrs.childList.add(labelobj);
                        }
                    }
                    mDetailsList.add(attrs);//项目信息
                }
            }
        }
        mDetailsAdapter.notifyDataSetChanged();

        // Outreach rows carry their contact people in "chilrows"; each becomes a Liaison appended
        // to the row's mLiaisonList instead of a child option bean, and childList is not set for
        // these rows.
        JSONArray outreachRows = JSON.parseArray(data.getString("wluserRows"));  //外展备案
        if (outreachRows != null) {
            for (int k = 0; k < outreachRows.size(); k++) {
                JSONObject outreachRowsObj = JSON.parseObject(outreachRows.get(k).toString());
                if (outreachRowsObj != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = outreachRowsObj.getIntValue("ID");
                    attrs.keyId = outreachRowsObj.getIntValue("keyId");
                    attrs.name = outreachRowsObj.getString("title");
                    attrs.keyName = outreachRowsObj.getString("keyName");
                    attrs.inputHint = outreachRowsObj.getString("placeholder");
                    attrs.type = outreachRowsObj.getIntValue("type");
                    attrs.isinput = getType(outreachRowsObj.getIntValue("type"));
                    attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId); //辅助类型icon
                    attrs.choiseIdStr = outreachRowsObj.getString("valueid") == null ? "" : outreachRowsObj.getString("valueid");
                    attrs.inputStr = outreachRowsObj.getString("value");
                    attrs.isRequired = outreachRowsObj.getIntValue("checkNull");
                    attrs.ishide = outreachRowsObj.getIntValue("status");
                    attrs.number = outreachRowsObj.getIntValue("number");
                    attrs.category = outreachRowsObj.getIntValue("category");
                    //联系人列表
                    JSONArray tw_array = JSON.parseArray(outreachRowsObj.getString("chilrows"));
                    if (tw_array != null) {
                        for (int m = 0; m < tw_array.size(); m++) {
                            JSONObject twObj = tw_array.getJSONObject(m);
                            if (twObj != null) {
                                Liaison liaison = new Liaison();
                                liaison.name = twObj.getString("name");
                                liaison.first = twObj.getIntValue("first");
                                liaison.mobile = twObj.getString("mobile");
                                // The contact id is read as a string, matching the string id the
                                // liaison picker returns.
                                liaison.id = twObj.getString("ID");
                                attrs.mLiaisonList.add(liaison);
                            }
                        }
                    }
                    mOutreachList.add(attrs);//外展备案
                }
            }
        }
        mOutreachAdapter.notifyDataSetChanged();

        // Every row writes the remark box, so with several rows only the last row's value stays
        // visible.
        JSONArray otherRows = JSON.parseArray(data.getString("otherRows"));  //其它信息
        if (otherRows != null) {
            for (int n = 0; n < otherRows.size(); n++) {
                JSONObject otherRowsObj = JSON.parseObject(otherRows.get(n).toString());
                if (otherRowsObj != null) {
                    mRemarkInputEdit.setText(otherRowsObj.getString("value"));
                }
            }
        }

        // Label definitions become the custom rows of mOtherList. No keyId is read from these
        // rows, and getDefineCustomerArray serializes only rows with keyId <= 0. The ids read here
        // (customLabelDataID, customLableItemInfo, muliteItemID) are sent back under the names ID,
        // customLableItemInfo and remark.
        JSONArray labelObjs = JSON.parseArray(data.getString("labels"));  //标签数据
        if (labelObjs != null) {
            for (int t = 0; t < labelObjs.size(); t++) {
                JSONObject labelDividerObj = JSON.parseObject(labelObjs.get(t).toString());
                if (labelDividerObj != null) {
                    BidCustomAttrs attrs = new BidCustomAttrs();
                    attrs.id = labelDividerObj.getIntValue("id");
                    attrs.name = labelDividerObj.getString("title");
                    attrs.isEditSource = 1;
                    attrs.inputHint = labelDividerObj.getString("defaultContent");
                    attrs.type = labelDividerObj.getIntValue("type");
                    attrs.isinput = getType(labelDividerObj.getIntValue("type"));
                    attrs.auIcon = getDefineTypeIcon(attrs.type, attrs.keyId); //辅助类型icon
                    attrs.auStr = "";
                    attrs.inputStr = "";
                    attrs.isRequired = labelDividerObj.getIntValue("checkNull");
                    attrs.ishide = labelDividerObj.getIntValue("status");
                    attrs.number = labelDividerObj.getIntValue("number");
                    attrs.customLabelDataID = labelDividerObj.getIntValue("customLabelDataID");
                    attrs.choiseId = labelDividerObj.getIntValue("customLableItemInfo");
                    attrs.choiseIdStr = labelDividerObj.getString("muliteItemID");
                    attrs.code = labelDividerObj.getString("code");
                    // remark replaces the empty string assigned to inputStr a few lines above, so
                    // a label row shows the saved remark.
                    attrs.inputStr = labelDividerObj.getString("remark");

                    //多选处理
                    attrs.childList = new ArrayList<>();
                    // Label options use "childRows" and also keep their code and the selected
                    // label data, unlike the empty values given to client and details options.
                    JSONArray ch_array = labelDividerObj.getJSONArray("childRows");
                    if (ch_array != null && ch_array.size() > 0) {
                        for (int j = 0; j < ch_array.size(); j++) {
                            JSONObject obj = ch_array.getJSONObject(j);
                            CalendrCustomChildBean labelobj = new CalendrCustomChildBean();
                            labelobj.id = obj.getIntValue("id");//内容id
                            labelobj.checkStatus = obj.getIntValue("isCheck");//是否选中
                            labelobj.remark = obj.getString("remark");//内容
                            labelobj.code = obj.getString("code");//选中的代码
                            labelobj.labelData = obj.getString("selectCustomLabelData");//自定义label数据
                            attrs.childList.add(labelobj);
                        }
                    }
                    mOtherList.add(attrs);//其它类型
                }
            }
        }
        mOtherAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化适配器
     */
    private void initSwap() {
        //客户信息部分
        mInfoAdapter = new BidDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        //项目详情部分
        mDetailsAdapter = new BidDefinedAddAdapter(this, mDetailsList, mProjectDetails);
        mDetailsAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);
        mProjectDetails.setAdapter(mDetailsAdapter);
        //外展备案部分
        mOutreachAdapter = new BidDefinedAddAdapter(this, mOutreachList, mOutreachRecyclers);
        mOutreachAdapter.setOnItemClickListener(this);
        //其它信息部分
        mOtherAdapter = new BidDefinedAddAdapter(this, mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOutreachRecyclers.setAdapter(mOutreachAdapter);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }

    /**
     * Holds the grid entries already on the server. Bind fills it from imageRows, and each camera
     * click refills it from the grid before the picker opens.
     */
    private ArrayList<String> gallPics = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择图片
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                //返回数据
                ArrayList<String> netPathList = data.getStringArrayListExtra("selector_results");
                ArrayList<String> results = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    results.add(gallPics.get(i));
                }
                for (int i = 0; i < netPathList.size(); i++) {
                    results.add(netPathList.get(i));
                }
                mSelectView.setResults(results);
            }
        } else if ((requestCode == 296) && (resultCode == 294)) { //客户联系人
            for (int i = 0; i < mInfoList.size(); i++) {
                if (mInfoList.get(i).keyId == 4) {
                    BidCustomAttrs attrs = mInfoList.get(i);
                    attrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mInfoList.set(i, attrs);
                    break;
                }
            }
            BidCustomAttrs attrs = mInfoList.get(position);
            attrs.inputStr = data.getStringExtra("name");
            mInfoList.set(position, attrs);
            try {
                mInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((requestCode == 297) && (resultCode == 294)) { //项目负责人联系人
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 11) {
                    BidCustomAttrs attrs = mDetailsList.get(i);
                    attrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
                    mDetailsList.set(i, attrs);
                    break;
                }
            }
            BidCustomAttrs attrs = mDetailsList.get(position);
            attrs.inputStr = data.getStringExtra("name");
            mDetailsList.set(position, attrs);
            try {
                mDetailsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((requestCode == 355) && (resultCode == 293)) { //获取项目信息
            projectNameId = data.getIntExtra("projectNameId", 0);
            pca = data.getStringExtra("pca");
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            for (int i = 0; i < mDetailsList.size(); i++) {
                if (mDetailsList.get(i).keyId == 13) {
                    BidCustomAttrs attrs = mDetailsList.get(i);
                    attrs.inputStr = data.getStringExtra("projectAddress").replace(" ", "");
                    mDetailsList.set(i, attrs);
                } else if (mDetailsList.get(i).keyId == 14) {
                    BidCustomAttrs attrs = mDetailsList.get(i);
                    attrs.inputStr = longitude + "," + latitude;
                    mDetailsList.set(i, attrs);
                }
            }
            BidCustomAttrs attrs = mDetailsList.get(position);
            attrs.inputStr = data.getStringExtra("projectName");
            mDetailsList.set(position, attrs);
            mDetailsAdapter.notifyDataSetChanged();
        } else if ((requestCode == 4645) && (resultCode == 4648)) {//项目的竞争对手
            BidCustomAttrs attrs = mDetailsList.get(position);
            attrs.choiseIdStr = data.getStringExtra("competeId");
            attrs.inputStr = data.getStringExtra("competeName");
            mDetailsList.set(position, attrs);
            mDetailsAdapter.notifyDataSetChanged();
        } else if (requestCode == 4901 && resultCode == 293) { //客户来源
            BidCustomAttrs attrs = mInfoList.get(position);
            attrs.choiseIdStr = data.getIntExtra("choseId", 0) + "";
            attrs.inputStr = data.getStringExtra("choseName");
            mInfoList.set(position, attrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 256 && resultCode == 256) { //选择人员
            BidCustomAttrs attrs = mInfoList.get(position);
            attrs.choiseIdStr = data.getStringExtra("addId");
            attrs.inputStr = data.getStringExtra("addName");
            mInfoList.set(position, attrs);
            mInfoAdapter.notifyItemChanged(position);
        } else if (requestCode == 257 && resultCode == 5414) { //外展备案
            BidCustomAttrs attrs = mOutreachList.get(position);
            attrs.choiseIdStr = data.getStringExtra("liaisonId");
            attrs.inputStr = data.getStringExtra("liaisonName");
            attrs.mLiaisonList.clear();
            attrs.mLiaisonList.addAll((List<Liaison>) data.getSerializableExtra("checklist"));
            mOutreachList.set(position, attrs);
            mOutreachAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onItemClick(RecyclerViewRelease mRecyclerViews, int position) {
        // position and checkPeopleIndex are stored before the picker starts, because
        // onActivityResult and onEventMainThread arrive later and write into the row these two
        // fields name.
        this.position = position;
        try {
            if (mRecyclerViews.getId() == R.id.customer_info_recycler) { //基础信息
                //intent跳转
                checkPeopleIndex = 0;
                getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId, mInfoList, mInfoAdapter);
            } else if (mRecyclerViews.getId() == R.id.project_details_recycler) { //项目详细信息
                checkPeopleIndex = 1;
                getDefineTypeIntent(mDetailsList.get(position).type, mDetailsList.get(position).keyId, mDetailsList, mDetailsAdapter);
            } else if (mRecyclerViews.getId() == R.id.outreach_details_recycler) { //外展备案
                checkPeopleIndex = 2;
                getDefineTypeIntent(mOutreachList.get(position).type, mOutreachList.get(position).keyId, mOutreachList, mOutreachAdapter);
            } else if (mRecyclerViews.getId() == R.id.other_details_recycler) { //其它信息
                checkPeopleIndex = 3;
                getDefineTypeIntent(mOtherList.get(position).type, mOtherList.get(position).keyId, mOtherList, mOtherAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyclerViews, int position) {
        // Auxiliary icon taps open the phone address book only for customer keyId 3 and details
        // keyId 10, the same keys getDefineTypeIcon gives the contact icon. Results come back as
        // request codes 296 and 297.
        this.position = position;
        try {
            if (mRecyclerViews.getId() == R.id.customer_info_recycler) {
                if (mInfoList.get(position).keyId == 3) {
                    //客户联系人
                    Intent intent = new Intent(this, MobilePhoneAddressBookActivity.class); //调用手机通讯录
                    startActivityForResult(intent, 296);
                }
            } else if (mRecyclerViews.getId() == R.id.project_details_recycler) {
                if (mDetailsList.get(position).keyId == 10) {
                    //项目负责人取联系人
                    Intent intent = new Intent(this, MobilePhoneAddressBookActivity.class); //调用手机通讯录
                    startActivityForResult(intent, 297);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyclerViews, int position, String mobile) {
        // Only the clicked position is recorded here, as in the other row callbacks.
        this.position = position;
        try {
            if (mRecyclerViews.getId() == R.id.customer_info_recycler) {
                //联系手机
                int keyId = mInfoList.get(position).keyId;
            } else {
                //联系手机
                int keyId = mDetailsList.get(position).keyId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInputContent(RecyclerViewRelease mRecyclerViews, int position, String content) {
        // Copies the current text of each input row's EditText into the section's list, pairing
        // child view i with list item i. The loop runs only when the recycler's child count equals
        // the list size: with 5 rows but 4 attached views, nothing is copied. Rows whose isinput
        // is not 1 keep their picker-set values.
        try { //数据填写获取
            if (mRecyclerViews.getId() == R.id.customer_info_recycler) {  //客户信息
                for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                    if (mInfoList.get(i).isinput == 1) { //只有输入框类型才进行提取  将固定值类型去除
                        // The EditText is found in the first child of each row's root layout; a
                        // row laid out differently fails the cast and is reported by the catch
                        // below.
                        EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mInfoList.get(i);
                        attrs.inputStr = inputEdit.getText().toString(); //获取数据设置 添加原始数据和填写数据
                        mInfoList.set(i, attrs);
                    }
                }
            } else if (mRecyclerViews.getId() == R.id.project_details_recycler) { //项目信息
                for (int i = 0; i < mProjectDetails.getChildCount() && mDetailsList.size() == mProjectDetails.getChildCount(); i++) {
                    if (mDetailsList.get(i).isinput == 1) { //只有输入框类型才进行提取  将固定值类型去除
                        EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mDetailsList.get(i);
                        attrs.inputStr = inputEdit.getText().toString(); //获取数据设置 添加原始数据和填写数据
                        mDetailsList.set(i, attrs);
                    }
                }
            } else if (mRecyclerViews.getId() == R.id.outreach_details_recycler) { //外展备案
                for (int i = 0; i < mOutreachRecyclers.getChildCount() && mOutreachList.size() == mOutreachRecyclers.getChildCount(); i++) {
                    if (mOutreachList.get(i).isinput == 1) { //只有输入框类型才进行提取  将固定值类型去除
                        EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mOutreachRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mOutreachList.get(i);
                        attrs.inputStr = inputEdit.getText().toString(); //获取数据设置 添加原始数据和填写数据
                        mOutreachList.set(i, attrs);
                    }
                }
            } else if (mRecyclerViews.getId() == R.id.other_details_recycler) { //其它信息
                for (int i = 0; i < mOtherRecycler.getChildCount() && mOtherList.size() == mOtherRecycler.getChildCount(); i++) {
                    if (mOtherList.get(i).isinput == 1) { //只有输入框类型才进行提取  将固定值类型去除
                        EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mOtherRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                        BidCustomAttrs attrs = mOtherList.get(i);
                        attrs.inputStr = inputEdit.getText().toString(); //获取数据设置 添加原始数据和填写数据
                        mOtherList.set(i, attrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    /**
     * 自定义类型获取
     *
     * @param type
     * @param keyId
     * @param mList
     * @param mAdapter
     */
    private void getDefineTypeIntent(int type, int keyId, List<BidCustomAttrs> mList, BidDefinedAddAdapter mAdapter) {
        // keyId > 0 marks built-in fields with their own pickers (2 source, 6 personnel, 8
        // liaison); every other built-in key and every custom label row (keyId <= 0) goes to the
        // shared handler in BidCustomerOperation, which picks by type.
        if (keyId > 0) { //键值自定义类型
            if (keyId == 2) {//客户来源
                // The source picker opens only after getCheckData has loaded at least one source;
                // before that, the tap does nothing.
                if (mSourceList.size() > 0) {
                    Intent intent = new Intent(this, ChoseSourceActivity.class);
                    startActivityForResult(intent, 4901);
                }
            } else if (keyId == 6) { //选择人员
                Intent intent = new Intent(this, XZPersonnelActivity.class);
                Bundle bundle = new Bundle();
                // "num" 1 is passed in a bundle under "data"; the picker's reply is handled under
                // request code 256.
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 256);
            } else if (keyId == 8) {//外展备案
                // The row's current contacts are passed in, so the liaison picker opens with them
                // already checked.
                startActivityForResult(new Intent(this, CheckLiaisonActivity.class).putExtra("checklist", (Serializable) mList.get(position).mLiaisonList), 257);
            } else { //其它共同类型
                BidCustomerOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
            }
        } else {  //自定义类型
            BidCustomerOperation.getDefineTypeIntent(type, mList, mAdapter, this, position);
        }
    }

    /**
     * Fills the clicked row with a person chosen through an EventBus post. The event is ignored
     * unless both name and stringId are non-empty, and checkPeopleIndex, set by onItemClick, picks
     * the section list written at position.
     */
    public void onEventMainThread(CopyPeople people) {
        try {
            if (people != null && !TextUtils.isEmpty(people.name) && !TextUtils.isEmpty(people.stringId)) {
                if (checkPeopleIndex == 0) {
                    BidCustomAttrs attrs = mInfoList.get(position);
                    attrs.choiseIdStr = people.stringId;
                    attrs.inputStr = people.name;
                    mInfoList.set(position, attrs);
                    mInfoAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 1) {
                    BidCustomAttrs attrs = mDetailsList.get(position);
                    attrs.choiseIdStr = people.stringId;
                    attrs.inputStr = people.name;
                    mDetailsList.set(position, attrs);
                    mDetailsAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 2) {
                    BidCustomAttrs attrs = mOutreachList.get(position);
                    attrs.choiseIdStr = people.stringId;
                    attrs.inputStr = people.name;
                    mOutreachList.set(position, attrs);
                    mOutreachAdapter.notifyItemChanged(position);
                } else if (checkPeopleIndex == 3) {
                    BidCustomAttrs attrs = mOtherList.get(position);
                    attrs.choiseIdStr = people.stringId;
                    attrs.inputStr = people.name;
                    mOtherList.set(position, attrs);
                    mOtherAdapter.notifyItemChanged(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * A "Refresh" event reloads the whole form through getData and Bind; other strings are
     * ignored.
     */
    public void onEventMainThread(String event) {
        if (!TextUtils.isEmpty(event)) {
            if (event.equals("Refresh")) {
                getData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the EventBus subscription made in onCreate, so events posted after this
        // activity closes no longer reach its handlers.
        EventBus.getDefault().unregister(this);
        mInfoList.clear();
        mDetailsList.clear();
        mHander.removeCallbacks(null);
        System.gc();
    }

    /**
     * 发布数据处理
     */
    private void _submit() {
        //发布客户的方法
        setLoadingDiaLog(true);
        // Harvests all four sections the same way onInputContent does. Each loop copies only when
        // the child count equals the list size; any cast or lookup failure aborts the submit with
        // an alert.
        try {
            for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.get(i).isinput == 1) { //只有输入框类型才进行提取  将固定值类型去除
                    EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mInfoList.get(i);
                    attrs.inputStr = inputEdit.getText().toString(); //获取数据设置 添加原始数据和填写数据
                    mInfoList.set(i, attrs);
                }
            }

            for (int i = 0; i < mProjectDetails.getChildCount() && mDetailsList.size() == mProjectDetails.getChildCount(); i++) {
                if (mDetailsList.get(i).isinput == 1) { //只有输入框类型才进行提取  将固定值类型去除
                    EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mDetailsList.get(i);
                    attrs.inputStr = inputEdit.getText().toString(); //获取数据设置 添加原始数据和填写数据
                    mDetailsList.set(i, attrs);
                }
            }

            for (int i = 0; i < mOutreachRecyclers.getChildCount() && mOutreachList.size() == mOutreachRecyclers.getChildCount(); i++) {
                if (mOutreachList.get(i).isinput == 1) { //只有输入框类型才进行提取  将固定值类型去除
                    EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mOutreachRecyclers.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mOutreachList.get(i);
                    attrs.inputStr = inputEdit.getText().toString(); //获取数据设置 添加原始数据和填写数据
                    mOutreachList.set(i, attrs);
                }
            }
            for (int i = 0; i < mOtherRecycler.getChildCount() && mOtherList.size() == mOtherRecycler.getChildCount(); i++) {
                if (mOtherList.get(i).isinput == 1) { //只有输入框类型才进行提取  将固定值类型去除
                    EditText inputEdit = (EditText) ((LinearLayout) ((LinearLayout) mOtherRecycler.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
                    BidCustomAttrs attrs = mOtherList.get(i);
                    attrs.inputStr = inputEdit.getText().toString(); //获取数据设置 添加原始数据和填写数据
                    mOtherList.set(i, attrs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
            setLoadingDiaLog(false);
            return;
        }
        // model becomes true when any section fails. Each loop stops at its first failing row, but
        // later loops still run and overwrite msg, so the last failing section's message is shown.
        // Example: an empty required info row and a bad details email show the email message.
        boolean model = false;
        String msg = "";//错误提示
        for (int i = 0; i < mInfoList.size(); i++) {
            BidCustomAttrs attrs = mInfoList.get(i);
            if ((attrs.isRequired == 1 || attrs.isRequired == 2) && TextUtils.isEmpty(attrs.inputStr)) { //必填为空
                model = true;
                msg = "必填项不能为空！";
                break;
            } else if (attrs.keyId > 0 && attrs.keyId == 4) {
                if (!TextUtils.isEmpty(attrs.inputStr)) { //联系手机
                    if (!Validator.isMobile(attrs.inputStr)) {
                        model = true;
                        msg = "手机号码格式不正确，请检查！";
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < mDetailsList.size(); i++) {
            BidCustomAttrs attrs = mDetailsList.get(i);
            if ((mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2) && TextUtils.isEmpty(mDetailsList.get(i).inputStr)) { //必填为空
                model = true;
                msg = "必填项不能为空！";
                break;
            } else if (attrs.keyId > 0) {
                // Details email (keyId 12) and mobile (keyId 11) are format-checked only when
                // non-empty; the required check above runs first for the same row.
                if (attrs.keyId == 12) {
                    if (!TextUtils.isEmpty(attrs.inputStr)) { //联系邮箱
                        if (!Validator.isEmail(attrs.inputStr)) {
                            model = true;
                            msg = "邮箱格式不正确，请检查！";
                            break;
                        }
                    }
                } else if (attrs.keyId == 11) { //联系手机
                    if (!TextUtils.isEmpty(attrs.inputStr)) {
                        if (!Validator.isMobile(attrs.inputStr)) {
                            model = true;
                            msg = "手机号码格式不正确，请检查！";
                            break;
                        }
                    }
                }
            }
        }
        // Outreach and custom label rows get only the required-field check, with no format checks.
        for (int i = 0; i < mOutreachList.size(); i++) {
            if ((mOutreachList.get(i).isRequired == 1 || mOutreachList.get(i).isRequired == 2) && TextUtils.isEmpty(mOutreachList.get(i).inputStr)) { //必填为空
                model = true;
                msg = "必填项不能为空！";
                break;
            }
        }
        for (int i = 0; i < mOtherList.size(); i++) {
            if ((mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2) && TextUtils.isEmpty(mOtherList.get(i).inputStr)) { //必填为空
                model = true;
                msg = "必填项不能为空！";
                break;
            }
        }
        if (model) {
            ToastUtils.showShortCenterToast(BidCustomerDefinedEditActivity.this, msg);
            setLoadingDiaLog(false);
            return;
        }
        // The upload request is sent even when the grid is empty; the loading text changes only
        // when there is something to upload. The reply, tag 20840, reaches submitBase through
        // onSuccess.
        if (sumbittype) {
            sumbittype = false;
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            _Volley().volleyUpload(mSelectView.getResults(), 20840, BidCustomerDefinedEditActivity.this);
        }
    }

    /**
     * Builds the edit request. The main JSON holds region, coordinates, project id, every
     * customer, details and outreach field by keyName, the remark, and photolist. Custom label
     * rows go separately in customEntityStr, and the company code in companycode. The POST reply,
     * tag 20872, is handled in onSuccess.
     */
    private void submitBase(String picurl) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> stringMap = new HashMap<>();
        JSONObject customjson = new JSONObject();
        if (!TextUtils.isEmpty(pca)) {
            // Only an exact three-part split is used. Example: "P/C/D" gives province P, city C,
            // county D; "P/C", or a null pca, gives three empty strings.
            String[] pcaArray = pca.split("/");
            if (pcaArray.length == 3) {
                customjson.put("province", pcaArray[0]);
                customjson.put("city", pcaArray[1]);
                customjson.put("county", pcaArray[2]);
            } else {
                customjson.put("province", "");
                customjson.put("city", "");
                customjson.put("county", "");
            }
        } else {
            customjson.put("province", "");
            customjson.put("city", "");
            customjson.put("county", "");
        }
        // Coordinates and project id are sent as strings; they stay 0 unless the project picker
        // returned values.
        customjson.put("lng", longitude + "");
        customjson.put("lat", latitude + "");
        customjson.put("buildID", projectNameId + "");
        // All three sections write into one object, so when two rows share a keyName, the later
        // section's value wins.
        getDefineCustomerObject(mInfoList, customjson);
        getDefineCustomerObject(mDetailsList, customjson);
        getDefineCustomerObject(mOutreachList, customjson);
        customjson.put("memo", mRemarkInputEdit.getText().toString());
        String photoPaths = "";
        // Gathers the grid entries that Utils.mIncluteDomainUrl accepts, strips Utils.getHost()
        // from each, and joins them with commas; local paths are skipped, since they come back
        // from the upload as picurl.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {//获取已经上传的图片
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (photoPaths.equals("")) {
                    photoPaths = photoPaths + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    photoPaths = photoPaths + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // An empty upload reply sends only the paths gathered above; otherwise the upload reply is
        // added after them.
        if (picurl.equals("")) {//上传具体图片
            customjson.put("photolist", photoPaths);
        } else {
            // If photoPaths is empty only picurl is sent, so the list never starts with a comma.
            customjson.put("photolist", photoPaths.equals("") ? picurl : photoPaths + "," + picurl);
        }
        try {
            String customjsonString = customjson.toString();
            // Only mOtherList rows with keyId <= 0 are serialized here, as an array of label
            // objects.
            JSONArray customentityjsonarray = getDefineCustomerArray(mOtherList);
            String customentitystr = customentityjsonarray.toString();
            stringMap.put("json", TextUtils.isEmpty(customjsonString) ? "" : customjsonString);
            stringMap.put("customEntityStr", TextUtils.isEmpty(customentitystr) ? "" : customentitystr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        stringMap.put("companycode", mCompanyCode);
        setLoadingDiaLog(true);
        // clientId in the URL selects which customer the server updates; the reply is tag 20872.
        _Volley().volleyStringRequest_POST("/mobilehandle/tender/tenderClient.ashx?action=edit&v=1&clientId=" + clientId, 20872, stringMap, this);
    }

    /**
     * 客户信息JSON（不包含自定义）
     *
     * @param list
     * @param customjson
     */
    private void getDefineCustomerObject(List<BidCustomAttrs> list, JSONObject customjson) {
        // Text-like types 1, 2, 8 and 9 send the typed inputStr. Other types send choiseId when it
        // is non-zero and choiseIdStr otherwise. Example: a type 3 row with choiseId 0 and
        // choiseIdStr "5,7" sends "5,7"; with choiseId 12 it sends the number 12.
        for (int i = 0; i < list.size(); i++) {
            BidCustomAttrs attrs = list.get(i);
            if (attrs.type == 1 || attrs.type == 2 || attrs.type == 8 || attrs.type == 9) {
                customjson.put(attrs.keyName, attrs.inputStr);
            } else {
                customjson.put(attrs.keyName, attrs.choiseId == 0 ? attrs.choiseIdStr : attrs.choiseId);
            }
        }
    }

    /**
     * 自定义数据返回
     *
     * @param list
     * @return
     */
    private JSONArray getDefineCustomerArray(List<BidCustomAttrs> list) {
        // Builds one object per custom row (keyId <= 0), sending the label's data id, order
        // number, type, title, definition id and selected item id back to the server.
        JSONArray customjsonarray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            BidCustomAttrs attrs = list.get(i);
            if (attrs.keyId <= 0) {
                JSONObject labeljson = new JSONObject();
                labeljson.put("ID", attrs.customLabelDataID);
                labeljson.put("number", attrs.number);
                labeljson.put("type", attrs.type);
                labeljson.put("title", attrs.name);
                labeljson.put("customLableInfo", attrs.id);
                labeljson.put("customLableItemInfo", attrs.choiseId);
                // For text-like types, remark joins choiseIdStr and inputStr, with null read as
                // "": choiseIdStr "" and inputStr "abc" give "abc". Other types send only
                // choiseIdStr.
                if (attrs.type == 1 || attrs.type == 2 || attrs.type == 8 || attrs.type == 9) {
                    labeljson.put("remark", (attrs.choiseIdStr == null ? "" : attrs.choiseIdStr) + (attrs.inputStr == null ? "" : attrs.inputStr));
                } else {
                    labeljson.put("remark", attrs.choiseIdStr);
                }
                customjsonarray.add(labeljson);
            }
        }
        return customjsonarray;
    }

    /**
     * 获取辅助图标类型
     *
     * @param type
     * @return
     */
    private int getDefineTypeIcon(int type, int keyId) {
        // keyId 3 and 10 always get the contact icon whatever their type. Otherwise types 1, 2 and
        // 9 are transparent, 3 to 7 get an arrow and 8 the time icon; any other type stays
        // transparent.
        int auIcon = R.drawable.transparent;
        if (keyId == 3 || keyId == 10) {
            auIcon = R.mipmap.icon_forms_tcontacts_n; //联系人
        } else {
            if (type == 1 || type == 2 || type == 9) {
                auIcon = R.drawable.transparent;
            } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
                auIcon = R.drawable.arrow;
            } else if (type == 8) { //时间类型
                auIcon = R.mipmap.time2;
            }
        }
        return auIcon;
    }

    /**
     * 获取输入框显示类型
     *
     * @param type 当前类型
     * @return 1：输入框类型，其它返回原类型
     */
    private int getType(int type) {
        // Types 1, 2 and 9 collapse to 1, the only value the harvest loops read from an EditText.
        // Type 8 keeps its value, so time rows are filled by pickers, yet getDefineCustomerObject
        // still sends their inputStr as text.
        int customtype = type;
        if (type == 1 || type == 2 || type == 9) { //自定义文本类型、数字类型、邮箱类型（都当文本类型处理）
            customtype = 1;  //文本输入框类型
        }
        return customtype;
    }
}
