/*
 * Edits an existing contract of a project and saves it back to the server. onCreate builds a form
 * of fixed rows (code, name, amount and party, plus a category and three dates when the type is
 * 3), a list of custom fields and an image grid, then requests the contract detail under flag 357.
 * That handler fills the form and starts a workflow lookup (flag 355). Saving runs checkSubmit,
 * which validates and then uploads local images (flag 20840). Its result feeds submitData, which
 * posts the edit (flag 20872), either directly or through node reviewer selection. Picker screens
 * report back through onActivityResult and EventBus, and all steps share the supplier, flow and
 * submit-guard fields.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.design.details.adapter.ContractDefinedAddAdapter;
import com.mobile.cloudcubic.home.design.details.utils.ContractCustomerData;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the rows built at runtime (onClick compares their ids), as the
 * change listener for the flow switch, and as the item listener for the custom-field adapter.
 */
public class EditOtherContractActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ContractDefinedAddAdapter.AddCustomerItemClickListener {

    private LinearLayout mAddLinear;
    private TextView momeText;
    private ImageSelectView720Panorama mSelectView;
    private Button mContractSaveBtn;
    private RecyclerViewRelease mCustomerInfo;
    private EditText inputContact;
    private Switch mOpenMeasureSw;
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    /**
     * Maps the fixed input ids 100001040 to 100001042 to the EditTexts that
     * ContractView.getSingleInputGroup registers here. checkSubmit, submitData and ContractBind
     * read it, and onDestroy clears it.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<Integer, EditText>();
    /**
     * Ids of the required text inputs. checkSubmit treats an id with no registered EditText, or
     * one with empty text, as a missing value.
     */
    private ArrayList<Integer> intId = new ArrayList<Integer>();

    private ContractDefinedAddAdapter mInfoAdapter;
    private List<CustomAttrs> mInfoList;//自定义字段数据

    /**
     * typeId comes from the "type" extra. A value of 3 adds the category and date rows. Values 4
     * and 5 switch the party picker, add usertype and change the flow lookup type. contractTypeId
     * starts at 1 because the type dialog preselects index contractTypeId-1.
     */
    private int typeId, projectId, id, supplierId, isChonseFlow, workFlowCount, otherTypeId,
            contractTypeId = 1, isSubmitType, myWorkFlowId;
    /**
     * processOldId and isOldRangePerson keep the values loaded in ContractBind. submitData
     * compares against them to tell whether the user picked a different flow.
     */
    private int processId, processOldId, isRangePerson, isOldRangePerson;
    private String msgStr;
    /**
     * Server-hosted image URLs. The camera click rebuilds this list, and the 732 result puts these
     * URLs ahead of newly chosen local paths.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    private String supplierTypeStr;
    /**
     * Set when the upload starts. It is cleared on the 20872 response, on any failure, and before
     * reviewer selection takes over, so a second tap cannot start a second upload while one is
     * pending.
     */
    private boolean isSubmit;

    /**
     * Ids given to the clickable row containers, which onClick dispatches on. The value text views
     * inside the rows use separate ids (100002051, 100002053, 100001048 to 100001050), which later
     * code finds with findViewById.
     */
    int otherTypeViewId = 100001051,
            contractTypeViewId = 100001055,
            supplierViewId = 100001056,
            measureDateViewId = 100001057,
            setupDateViewId = 100001058,
            deliveryDateViewId = 100001059;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onEventMainThread receive CopyPeople events. onDestroy unregisters
        // it.
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        momeText = (TextView) findViewById(R.id.mome_text);
        mInfoList = new ArrayList<>();
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        typeId = getIntent().getIntExtra("type", 0);
        setOperationContent("保存");
        momeText.setText("合同说明");
        setTitleContent("编辑"+getIntent().getStringExtra("title"));
        // This must run after typeId is read, because typeId decides which rows are added. It must
        // also run after mAddLinear is found, because the rows are added to it.
        initConstruction();

        mOpenMeasureSw = (Switch) findViewById(R.id.createcontract_sw);
        mOpenMeasureSw.setOnCheckedChangeListener(this);

        checkProcessRela = (RelativeLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);

        mCustomerInfo = (RecyclerViewRelease) findViewById(R.id.customer_info_recycler);
        // 1 = vertical orientation
        mCustomerInfo.setLinearLayoutManager(this, 1);
        mCustomerInfo.setNestedScrollingEnabled(false);

        // The adapter holds the same mInfoList instance. The 357 handler fills that list in place
        // and then only calls notifyDataSetChanged.
        mInfoAdapter = new ContractDefinedAddAdapter(this, mInfoList, mCustomerInfo);
        mInfoAdapter.setOnItemClickListener(this);
        mCustomerInfo.setAdapter(mInfoAdapter);

        inputContact = (EditText) findViewById(R.id.input_contact);
        mContractSaveBtn = (Button)findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setText("保存并提交");
        mContractSaveBtn.setOnClickListener(this);
        // The submit button starts hidden, but its click still routes to onClick with isSubmitType
        // 1.
        mContractSaveBtn.setVisibility(View.GONE);

        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Splits the current grid into server URLs, which are kept in gallPics, and local
                // paths, which are passed to the selector as its initial selection.
                gallPics.clear();
                ArrayList<String> picturePaths = new ArrayList<>();//本地图片
                int nameNum = 0;
                for(int i = 0; i < mSelectView.getResults().size(); i++) {
                    if(!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        picturePaths.add(mSelectView.getResults().get(i));
                    } else {
                        nameNum++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                // onNum is the larger of Config.fileMaxSize and the server image count, so the
                // selector limit is onNum-nameNum. For example, a limit of 9 with 3 server images
                // allows 6 picks, and 9 or more server images allow 0.
                int onNum = 0;
                if(nameNum>=Config.fileMaxSize){
                    onNum = nameNum;
                }else{
                    onNum = Config.fileMaxSize;
                }

                Intent imagesIntent = new Intent(EditOtherContractActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                imagesIntent.putExtra("selector_max_image_number", onNum-nameNum);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                imagesIntent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                imagesIntent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                imagesIntent.putStringArrayListExtra("selector_initial_selected_list", picturePaths);
                // start the selector
                startActivityForResult(imagesIntent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });

        // The detail response arrives in onSuccess under flag 357, which binds the form and then
        // queries the flow setting.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=detailv1&projectId="+
                projectId+"&id="+id+"&type="+typeId + "&version=1",357, this);

    }

    @Override
    public void onClick(View v) {
        // Only type 3 builds the category row. Its options come from the 5413 response, which
        // opens showSingleChoiceTypeDialog.
        if (v.getId() == otherTypeViewId) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=getqttype&projectId="+
                    projectId, 5413, this);
        } else if (v.getId() == contractTypeViewId) {

            String[] single_list = {"劳务合同","分包合同","其它合同"};
            // The chosen index plus one becomes contractTypeId, so the first entry maps to 1.
            showSingleChoiceDialog(single_list);

        } else if (v.getId() == supplierViewId) {
            // Types 4 and 5 use the group picker, whose result comes back as 10002 with result
            // code 256. Other types use the business chooser, which returns as 1589 with result
            // code 1848.
            if (typeId == 4 || typeId == 5) {
                Intent intent = new Intent(this, PickGroupActivity.class).putExtra("projectId", projectId).putExtra("isCopy", 4);
                startActivityForResult(intent, 10002);
            } else {
                Intent business = new Intent(EditOtherContractActivity.this, ChoiseBusinessActivity.class);
                business.putExtra("projectId", projectId);
                startActivityForResult(business, 1589);
            }
        } else if (v.getId() == measureDateViewId) {
            // Each date dialog writes into the text view with the given id, and submitData reads
            // that view for measuredate, setupdate and deliveydate.
            ContractView.showDataTimeDialog(this, 100001048, 0, 0);
        } else if (v.getId() == setupDateViewId) {
            ContractView.showDataTimeDialog(this, 100001049, 0, 0);
        } else if (v.getId() == deliveryDateViewId) {
            ContractView.showDataTimeDialog(this, 100001050, 0, 0);
        } else if(v.getId() == R.id.check_process_rela) {
            Intent intent = new Intent(this, CheckProcessActivity.class);
            intent.putExtra("projectId", projectId);
            // The flow type maps 4 to 30, 5 to 31 and anything else to 7. This is the same mapping
            // the 357 handler uses for the checkischonse lookup.
            if(typeId == 4) {
                intent.putExtra("type", 30);
            } else if(typeId == 5) {
                intent.putExtra("type", 31);
            } else {
                intent.putExtra("type", 7);
            }
            startActivityForResult(intent, 296);
        } else if(v.getId() == R.id.contractsave_btn){
            // isSubmitType 1 makes the 20872 handler send a submitv1 request after a successful
            // edit. The title action sets it to 0 and only saves.
            isSubmitType = 1;
            checkSubmit();
        }
    }

    /**
     * Checks run in order: required inputs, then the party, then the flow when its row is visible.
     * The upload starts only if all three pass.
     */
    private void checkSubmit() {
        boolean isToast = false;
        // Stops at the first empty required input, since one is enough to block the save.
        for (int i = 0; i < intId.size(); i++) {
            String inputText = "";
            if (hashEditView.get(intId.get(i)) != null) {
                inputText = hashEditView.get(intId.get(i)).getText().toString();
            }
            if (inputText.equals("")) {
                isToast = true;
                break;
            }
        }

        // A supplierId of 0 means no party is set. ContractBind loads it, and the 1589 and 10002
        // results replace it.
        if (supplierId == 0) {
            isToast = true;
        }
        if (isToast) {
            ToastUtils.showShortToast(this, "必填项不能为空！");
            return;
        }

        //是否出现流程
        if (checkProcessRela.getVisibility() == View.VISIBLE) {
            if (processId == 0) {
                ToastUtils.showShortToast(this, "审批流程不能为空！");
                return;
            }
        }

        //用于上传到服务器的图片路径
        if (!isSubmit) {
            // The upload call is made even with zero local paths, so its 20840 success always
            // leads on to submitData.
            isSubmit = true;
            ArrayList<String> picturePaths = new ArrayList<>();// 本地图片
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    picturePaths.add(mSelectView.getResults().get(i));
                }
            }

            if (picturePaths.size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(picturePaths, 20840, this);
        }

    }


    /**
     * imagePaths is the string returned by the upload, which is empty when nothing was uploaded.
     * The rest of the payload comes from the form views and fields.
     */
    private void submitData(String imagePaths) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        // A missing EditText sends an empty string rather than failing.
        paramsMap.put("code", hashEditView.get(100001040)!=null?hashEditView.get(100001040).getText().toString():"");
        paramsMap.put("contractname", hashEditView.get(100001041)!=null?hashEditView.get(100001041).getText().toString():"");
        paramsMap.put("totalamount", hashEditView.get(100001042)!=null?hashEditView.get(100001042).getText().toString():"");
        paramsMap.put("contracttype", contractTypeId+"");
        // usertype is sent only for types 4 and 5, taken from the group picker or from
        // ContractBind.
        if (typeId == 4 || typeId == 5) {
            paramsMap.put("usertype", supplierTypeStr+"");
        }
        paramsMap.put("suplierid", supplierId+"");
        paramsMap.put("workflowid", processId+"");
        paramsMap.put("qttype", otherTypeId+"");
        // The date rows exist only for type 3. The null checks guard against a view that cannot be
        // found.
        if (typeId == 3) {
            TextView measureDate = (TextView) findViewById(100001048);
            paramsMap.put("measuredate", measureDate!=null?measureDate.getText().toString():"");

            TextView setupDate = (TextView) findViewById(100001049);
            paramsMap.put("setupdate", setupDate!=null?setupDate.getText().toString():"");

            TextView deliveyDate = (TextView) findViewById(100001050);
            paramsMap.put("deliveydate", deliveyDate!=null?deliveyDate.getText().toString():"");
        }
        paramsMap.put("type", typeId+"");
        paramsMap.put("memo", inputContact.getText().toString());

        if (!imagePaths.equals("")) {
            paramsMap.put("imagelist", imagePaths);
        }
        try {
            // If the custom fields cannot be serialized, a toast is shown and the post still goes
            // out without customEntityStr.
            JSONArray jsonArray = ContractCustomerData.getDefineCustomerArray(mInfoList);

            String jsonStr = jsonArray.toString();
            paramsMap.put("customEntityStr", TextUtils.isEmpty(jsonStr) ? "" : jsonStr);
        } catch (Exception e) {
            ToastUtils.showShortCenterToast(this, "数据获取失败");
            e.printStackTrace();
        }
        //原图片
        String serverImages = "";
        // Strips the host from each server URL and joins the results with commas. For example, two
        // server images plus an upload result of "a.jpg" give "p1,p2,a.jpg" at the step below.
        for (int j = 0; j < mSelectView.getResults().size(); j++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(j))) {
                if (serverImages.equals("")) {
                    serverImages += mSelectView.getResults().get(j).replace(Utils.getHost(), "");
                } else {
                    serverImages += "," + mSelectView.getResults().get(j).replace(Utils.getHost(), "");
                }
            }
        }

        // This replaces the imagelist put earlier, with server paths first and uploaded paths
        // after them.
        if (imagePaths.equals("")) {
            paramsMap.put("imagelist", serverImages);
        } else {
            paramsMap.put("imagelist", serverImages.equals("") ? imagePaths : serverImages + "," + imagePaths);
        }

        //是否需要选人
        boolean isOpenPerson = false;

        //判断是否更改过流程
        if (processId == processOldId) {
            // With the flow unchanged, the need to choose people comes from the loaded contract. A
            // changed flow uses isRangePerson from the 355 response or the 296 result.
            if (isOldRangePerson == 1) {//有选人
                isOpenPerson = true;
            }
        } else {//更改过流程，判断新流程是否需要选人
            if (isRangePerson == 1) {
                isOpenPerson = true;
            }
        }

        //是否需要选人
        if (isOpenPerson) {
            // The dialog is hidden and the guard cleared because SelectNodeReviewerManager takes
            // the same URL, parameters and flag 20872 and posts once reviewers are chosen.
            setLoadingDiaLog(false);
            isSubmit = false;
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId,
                    processId, myWorkFlowId, 4).getView("/newmobilehandle/ContractManagement.ashx?action=editv2&projectId=" + projectId +
                    "&id=" + id, paramsMap, 20872);
        } else {
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=editv2&projectId=" + projectId +
                    "&id=" + id, 20872, paramsMap, this);
        }

    }

    @Override
    public void onSuccess(String result, int  flag) {
        if (flag == 20840) {
            // The upload result is the comma-joined path string that submitData appends to the
            // image list.
            submitData(result);
        } else if (flag == 357) {
            setLoadingDiaLog(false);
            JSONObject mes = Utils.jsonIsTrue(result);
            if (mes.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(mes.getString("data"));
                // This runs before ContractBind. If changing the switch fires onCheckedChanged and
                // zeroes processId, ContractBind restores the loaded flow right after.
                if (data.getIntValue("isChonseFlow") == 0) {
                    mOpenMeasureSw.setChecked(false);
                } else {
                    mOpenMeasureSw.setChecked(true);
                }

                // ContractBind parses the raw result again and expects the three text inputs to be
                // registered in hashEditView.
                ContractBind(result);
                ContractCustomerData.getBaseData(data, mInfoList);
                mInfoAdapter.notifyDataSetChanged();

                // Each attachment row's path is turned into a full URL and added to gallPics,
                // which then seeds the grid.
                JSONArray rows = JSON.parseArray(data.getString("rows"));

                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject array = JSON.parseObject(rows.get(i).toString());
                        if (array != null) {
                            gallPics.add(Utils.getImageFileUrl(array.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
                // The flow lookup type follows the contract kind, as in onClick. The 355 handler
                // replaces the flow only when processId is still 0.
                _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type="
                                + (typeId == 4 ? 30 : typeId == 5 ? 31 : 7) + "&projectid=" + projectId,
                        355, this);

            } else {
                ToastUtils.showShortCenterToast(this, mes.getString("msg"));
            }
        } else if (flag == 20872) {  //提交数据
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject mes = Utils.jsonIsTrue(result);
            if (mes.getIntValue("status") == 200) {
                // The broadcast and the EventBus post tell other screens that contracts changed.
                BRConstants.sendBroadcastActivity(this, new String[]{
                        "design_contract"
                }, true);
                EventBus.getDefault().post("ContractManagement");
                //直接提交
                if (isSubmitType == 1) {
                    //提交
                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitv1&projectId="
                            + projectId + "&id=" + mes.getIntValue("id") + "&type=3&actiontype=1", 732, EditOtherContractActivity.this);
                }

                //广播 自定义字段列表
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract_other"}, true);

                DialogBox.alertFins(this, mes.getString("msg"));
            } else {
                DialogBox.alert602(this, mes.getString("msg"), result);
            }
        } else if (flag == 355) {
            // isEnable decides whether the flow row is shown. The default flow is adopted only
            // while processId is still 0, so a flow loaded or picked earlier is kept.
            JSONObject mes = Utils.jsonIsTrue(result);
            if (mes.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(mes.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }

                if (processId == 0) {
                    processId = data.getIntValue("workFlowId");
                    isRangePerson = data.getIntValue("isRangePerson");
                    checkProcess.setText(data.getString("workFlowName"));
                }
            } else if (mes.getIntValue("status") == 500) {
                DialogBox.alert602(this, mes.getString("msg"), result);
            }

        } else if (flag == 5413) {
            setLoadingDiaLog(false);
            JSONObject mes = Utils.jsonIsTrue(result);
            if (mes.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(mes.getString("data"));
                JSONArray rows = JSON.parseArray(data.getString("rows"));

                if (rows != null) {
                    // These are parallel arrays, so the dialog index selects both the name shown
                    // and the id stored in otherTypeId.
                    Integer[] id_list = new Integer[rows.size()];
                    String[] single_list = new String[rows.size()];
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject array = rows.getJSONObject(i);
                        id_list[i] = array.getIntValue("id");
                        single_list[i] = array.getString("name");
                    }
                    showSingleChoiceTypeDialog(single_list, id_list);
                }
            } else {
                DialogBox.alert602(this, mes.getString("msg"), result);
            }
        }
    }

    @Override
    public void onFailure(Object err, int flag) {
        // Clearing the guard on every failure lets the user retry the save.
        isSubmit = false;
        setLoadingDiaLog(false);
        if(flag == 20840) {
            Config.setRequestFailure(this, err);
        } else {
            Config.setRequestFailure(this, err);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_contract_createdcontract_activity);
    }
    @Override
    protected String setTitleString() {
        return "新建合同";
    }
    /**
     * 返回事件
     */
    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The title action saves without the follow-up submitv1 request.
        isSubmitType = 0;
        checkSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because the camera click rebuilt gallPics just before opening the selector, the grid
        // becomes the server images followed by the selected local files.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> picturePaths = data.getStringArrayListExtra("selector_results");
                //合成数据
                ArrayList<String> showFileStr = new ArrayList<>();
                for (int k = 0; k < gallPics.size(); k++) {
                    showFileStr.add(gallPics.get(k));
                }
                for (int j = 0; j < picturePaths.size(); j++) {
                    showFileStr.add(picturePaths.get(j));
                }
                mSelectView.setResults(showFileStr);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//文件
            // Converts each chosen file into a file Uri, resolves it to a path through
            // AboutUsActivity.getPath, and appends it after the current grid entries.
            HashSet<FileInfo> fileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> it = fileInfos.iterator();
            ArrayList<String> picturePaths = new ArrayList<>();//本地图片
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                picturePaths.add(mSelectView.getResults().get(i));
            }
            while (it.hasNext()) {
                FileInfo f = it.next();
                String fPath = f.getFilePath();
                Uri uri = Uri.parse("file://" + fPath);
                picturePaths.add(AboutUsActivity.getPath(this, uri));
            }
            mSelectView.setResults(picturePaths);
        } else if (requestCode == 1589 && resultCode == 1848) {
            TextView mBusinessTx = (TextView) findViewById(100002053);
            mBusinessTx.setText(data.getStringExtra("name"));
            supplierId = data.getIntExtra("id", 0);
        } else if (requestCode == 10002 && resultCode == 256) {
            supplierTypeStr = data.getStringExtra("type");
            try {
                // The group picker returns the id as a string. If parsing fails, the previous
                // supplierId stays while the shown name changes.
                supplierId = Integer.parseInt(data.getStringExtra("addId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            TextView mBusinessTx = (TextView) findViewById(100002053);
            mBusinessTx.setText(data.getStringExtra("addName"));
        } else if (requestCode == 296 && resultCode == 293){
            // Only processId and isRangePerson change here. processOldId keeps the loaded value,
            // so submitData detects the switch to a new flow.
            processId = data.getIntExtra("processId", 0);
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            checkProcess.setText(data.getStringExtra("name"));
        }
    }

    /**
     * 选取人员的回调接口
     */
    public void onEventMainThread(CopyPeople copyPeople){
        try {
            if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {
                CustomAttrs attr = mInfoList.get(position);
                attr.choiseIdStr = copyPeople.stringId;
                attr.inputStr = copyPeople.name;
                mInfoList.set(position, attr);
                mInfoAdapter.notifyItemChanged(position);
            }
        } catch (Exception e){
            e.printStackTrace();
            ToastUtils.showShortCenterToast(this, "选取人员失败");
        }
    }

    /**
     * Adds rows top to bottom, each followed by a thin divider line. getSingleInputGroup receives
     * hashEditView so each input is registered under its id.
     */
    private void initConstruction() {

        // These three ids are the required inputs that checkSubmit checks.
        intId.add(100001040);
        intId.add(100001041);
        intId.add(100001042);

        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001040, " 合同编号", "请输入编号  示范：Y-2017-001", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        if (typeId == 3) {
            mAddLinear.addView(getChoiceGroup(this, otherTypeViewId, 100002051, ViewUtils.getDrawView(this, 100564654,
                            15, 15, R.drawable.arrow), " 合同类别", "请选择合同类别", 1));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        }

        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001041, " 合同名称", "请输入合同名称", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));
        mAddLinear.addView(ContractView.getSingleInputGroup(this, 100001042, " 合同金额", "请输入金额", 1, 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        String str = "商家";
        if (typeId == 4 || typeId == 5) {
            str = "合同方";
        }

        // The party row is labeled "商家" by default and "合同方" for types 4 and 5. The other row
        // labels are fixed.
        mAddLinear.addView(getChoiceGroup(this, supplierViewId, 100002053, ViewUtils.getDrawView(this, 100564654, 15,
                15, R.drawable.arrow), " "+str, "请选择"+str, 1));
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

        if (typeId == 3) {
            // The date rows use ContractView.getChoiceGroup, while the category and party rows use
            // the local getChoiceGroup.
            mAddLinear.addView(ContractView.getChoiceGroup(this, measureDateViewId, 100001048, ViewUtils.getDrawView(this, 100564654, 15,
                    15, R.drawable.icon_appoval_time), " 测量时间", "请选择日期", 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

            mAddLinear.addView(ContractView.getChoiceGroup(this, setupDateViewId, 100001049, ViewUtils.getDrawView(this, 100564654, 15,
                    15, R.drawable.icon_appoval_time), " 安装时间", "请选择日期", 0));
            mAddLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.3)));

            mAddLinear.addView(ContractView.getChoiceGroup(this, deliveryDateViewId, 100001050, ViewUtils.getDrawView(this, 100564654, 15,
                    15, R.drawable.icon_appoval_time), " 送货时间", "请选择日期", 0));
        }
    }

    /**
     * 显示未编辑之前的信息
     */
    private void ContractBind(String result) {
        // Fills the form from the detail data. The type 3 branches touch only views that
        // initConstruction added for that type.
        JSONObject mes = JSON.parseObject(result);
        JSONObject data = JSON.parseObject(mes.getString("data"));

        hashEditView.get(100001040).setText(data.getString("clientContractCode"));
        hashEditView.get(100001041).setText(data.getString("contractName"));
        hashEditView.get(100001042).setText(data.getString("totalAmount"));

        // contractType and supplierId from the server override the defaults, so a save without
        // edits sends the loaded values back.
        contractTypeId = data.getIntValue("contractType");
        supplierId = data.getIntValue("supplierId");
        supplierTypeStr = data.getString("usertype");

        if (typeId == 3) {
            TextView otherTypes = (TextView) findViewById(100002051);
            String name = data.getString("qtTypeName");
            otherTypes.setText(name);
            otherTypeId = data.getIntValue("qtType");
        }
        TextView mBusinessTx = (TextView) findViewById(100002053);
        mBusinessTx.setText(data.getString("supplierName"));

        if (typeId == 3) {
            TextView measureDate = (TextView) findViewById(100001048);
            measureDate.setText(data.getString("measureDate"));

            TextView setupDate = (TextView) findViewById(100001049);
            setupDate.setText(data.getString("setupDate"));

            TextView deliveyDate = (TextView) findViewById(100001050);
            deliveyDate.setText(data.getString("deliveyDate"));
        }

        inputContact.setText(data.getString("memo"));

        // Snapshots the loaded flow and its choose-people flag, so submitData can compare them
        // later.
        processId = data.getIntValue("workFlow");
        processOldId = processId;
        myWorkFlowId = data.getIntValue("myWorkFlowId");
        isRangePerson = data.getIntValue("isRangePerson");
        isOldRangePerson = data.getIntValue("isRangePerson");
        checkProcess.setText(data.getString("nodeName"));
    }

    /**
     * 选择控件
     */
    private RelativeLayout getChoiceGroup(Activity activity, int viewId, int textViewId, View markFive,
                                          String mHint, String mTextHint, int isNecessary) {
        // Builds one choice row: a star, a label at 25% of the UI width to its right, a value view
        // at 55% right of the label, and an optional icon aligned right. The row's click goes to
        // the activity, which must implement View.OnClickListener.
        RelativeLayout relativeLayout = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                activity.getResources().getColor(R.color.white));
        relativeLayout.setId(viewId);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.25), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp0.addRule(RelativeLayout.RIGHT_OF, 100000048);
        lp0.addRule(RelativeLayout.CENTER_VERTICAL);

        // A non-required row still gets a star, drawn transparent, so its label lines up with
        // required rows.
        if (isNecessary == 1) {
            relativeLayout.addView(ViewUtils.getHintTextView(activity, 100000048, activity.getResources().getColor(R.color.wuse39),
                    13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"), lp);
        } else {
            relativeLayout.addView(ViewUtils.getHintTextView(activity, 100000048, activity.getResources().getColor(R.color.transparent),
                    13, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, "*"), lp);
        }
        relativeLayout.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.wuse41),
                13, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mHint), lp0);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Utils.getUISize(activity, 0.55), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.RIGHT_OF, 100000003);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);

        relativeLayout.addView(ViewUtils.getTextView(activity, textViewId, activity.getResources().getColor(R.color.wuse41),
                13, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mTextHint), lp1);
        if (markFive != null) {
            // Adding the view first lets the RelativeLayout give it RelativeLayout.LayoutParams,
            // so the cast and rules below apply.
            relativeLayout.addView(markFive);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) markFive.getLayoutParams();
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            markFive.setLayoutParams(lp2);
        }
        relativeLayout.setPadding(ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 15), ViewUtils.dip2px(activity, 15));
        relativeLayout.setOnClickListener((View.OnClickListener) activity);

        return relativeLayout;
    }

    private void showSingleChoiceDialog(final String[] single_list) {
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择合同类型");
        // The preselected index is contractTypeId-1, and a pick stores which+1. For example,
        // "分包合同" at index 1 sets contractTypeId to 2 and writes the name into view 100002052.
        singleChoiceDialog.setSingleChoiceItems(single_list, contractTypeId-1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TextView contractTypeTx = (TextView) findViewById(100002052);
                        String name = single_list[which];
                        contractTypeTx.setText(name);
                        dialog.dismiss();
                        contractTypeId = which+1;
                    }
                });
        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = singleChoiceDialog.create();
        // The transparent window background shows only the Holo dialog body.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    private void showSingleChoiceTypeDialog(final String[] single_list, final Integer[] id_list) {
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        singleChoiceDialog.setTitle("选择类别");
        // 第二个参数是默认选项，此处设置为0
        singleChoiceDialog.setSingleChoiceItems(single_list, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TextView contractTypes = (TextView) findViewById(100002051);
                        String name = single_list[which];
                        contractTypes.setText(name);
                        dialog.dismiss();
                        otherTypeId = id_list[which];
                    }
                });
        singleChoiceDialog.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = singleChoiceDialog.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the off state is handled. It zeroes the flow and hides its row, so checkSubmit
        // skips the flow check and submitData sends workflowid 0.
        if (!isChecked) {
            processId = 0;
            isRangePerson = 0;
            checkProcessRela.setVisibility(View.GONE);
        }
    }

    /**
     * Last adapter position touched, which onEventMainThread uses to know which custom field the
     * chosen people belong to.
     */
    private int position;
    @Override
    public void onItemClick(RecyclerViewRelease parent, int position) {
        this.position = position;
        try {
            // Opens the editor for the field's type. Any exception is only logged.
            ContractCustomerData.getDefineTypeIntent(mInfoList.get(position).type, mInfoList.get(position).keyId,
                    mInfoList, mInfoAdapter, position, this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease parent, int position) {
        this.position = position;
    }

    @Override
    public void onMobileRequest(RecyclerViewRelease parent, int position, String content) {
        this.position = position;
    }

    @Override
    public void onInputContent(RecyclerViewRelease parent, int position, String content) {
        this.position = position;
        try {
            // Copies typed text from the visible rows into mInfoList. It stops when the child
            // count differs from the list size, because child i may then not match item i.
            for (int i = 0; i < mCustomerInfo.getChildCount(); i++) {
                if (mInfoList.size() != mCustomerInfo.getChildCount()) {
                    break;
                }

                if (mInfoList.get(i).isinput == 1) {
                    // Assumes each row is a LinearLayout whose first child holds the input_edit
                    // field.
                    LinearLayout linearLayout = (LinearLayout)mCustomerInfo.getChildAt(i);
                    LinearLayout linearLayoutItem = (LinearLayout)linearLayout.getChildAt(0);
                    EditText editText = (EditText) linearLayoutItem.findViewById(R.id.input_edit);
                    CustomAttrs attr = mInfoList.get(i);
                    attr.inputStr = editText.getText().toString();
                    mInfoList.set(i, attr);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
            DialogBox.alert(this, "填写信息获取失败，请检查数据格式！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no events reach the finished activity.
        EventBus.getDefault().unregister(this);
        for (Map.Entry<Integer, EditText> dom : hashEditView.entrySet()) {
            EditText editText = dom.getValue();
        }
        if (hashEditView != null) {
            hashEditView.clear();
            hashEditView = null;
        }
    }

}
