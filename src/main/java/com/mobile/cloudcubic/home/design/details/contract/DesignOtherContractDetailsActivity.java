/*
 * Shows one contract's details, loaded by a GET whose reply (request code 357) getDateList turns
 * into text rows, an attachment grid, an approval log and status flags. The same fields drive
 * every action: edit, delete, submit, send, examine, revoke, attachment upload and the e-sign PDF.
 * Each action sends a request whose reply comes back through onSuccess, keyed by request code, and
 * most successful replies call getData again to redraw the screen. Submitting with a choice of
 * flow needs this order: flowlist reply (5682) builds the dialog, a tapped row asks the reviewer
 * question (5717), then the confirm button calls submitFlow. Uploading runs a permission check
 * (4707), then a picker, then onActivityResult, the file upload (20840) and the uploadv1 POST
 * (20872). A "design_contract_other" broadcast whose isRefresh extra is true also reloads the
 * details.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.chose_file.CloudFileManagerActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.adapter.ContactUpLoadImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.e_sign_treasure.ESignPDFWebViewActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.ToExamineDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the pull-to-refresh listener, the click listener for its own buttons and the flow
 * dialog, the item listener for the flow list, and the upload callback of the attachment grid, so
 * all user input and network replies meet in this one class.
 */
public class DesignOtherContractDetailsActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener, ContactUpLoadImgItemAdapter.ClickUpload {
    private String AccountMsg;
    private int AccountStatus;
    private String checkEsignUrl;
    private GroupEditionAdapter editionAdapter;
    /**
     * Copied from the detail reply; it is only passed on to ESignPDFWebViewActivity.
     */
    private int esignBottomButton;
    private int esignStatus;
    /**
     * Contract id from the "id" intent extra, 0 when absent; submitting through a flow choice does
     * nothing while it is 0 or below.
     */
    private int id;
    /**
     * When 1, submitting goes through the flow-choice dialog and the submit label reads "提交审批";
     * otherwise it posts submitv1 directly and reads "立即提交".
     */
    private int isChonseFlow;
    /**
     * Reviewer flag of the flow the contract already had at load time; submitFlow reads it while
     * the selected flow is still that one.
     */
    private int isOldRangePerson;
    /**
     * Reviewer flag of a newly picked flow, set by the israngeperson reply (5717) or by a 801
     * reply.
     */
    private int isRangePerson;
    /**
     * When 1, edit, delete, submit, reject, examine and anti-examine all stop with a toast instead
     * of acting.
     */
    private int isShowButton;
    private int isShowesignbutton;
    private TextView mAggregateCollectionTx;
    /**
     * Contract status from the detail reply; onIntentClick chooses its action set from it, and the
     * edit and examine buttons branch on it.
     */
    private int mContractStatus;
    private TextView mContractType;
    private TextView mCreatedTime;
    private TextView mESignNameTx;
    private View mESignSealView;
    private View mEditView;
    private LinearLayout mExamineLinear;
    private TextView mExamineTx;
    private View mExamineView;
    private ContactUpLoadImgItemAdapter mGridAdapter;
    private TextView mInitiatingSignatureTx;
    private TextView mInstallmentPaymentTx;
    private RelativeLayout mMeasureAntiAuditOpinionRela;
    private View mMeasureAntiIcon;
    private MeasureOpinionAdapter mOpinionAdapter;
    private ListViewScroll mOpinionList;
    private RecyclerView mRecyclerGird;
    private PullToRefreshScrollView mScrollView;
    private TextView mSendTx;
    private TextView mSubmitTx;
    private View mViewLine;
    /**
     * Workflow record id; 0 hides the procedure row, and it is sent with the revoke and
     * reviewer-selection calls.
     */
    private int myWorkFlowId;
    private LinearLayout pics_img_linear;
    private TextView procedureNameTx;
    private RelativeLayout procedureRela;
    /**
     * Flow to submit with; it starts equal to processOldId and changes only when a row in the flow
     * dialog is tapped.
     */
    private int processId;
    private int processOldId;
    private BroadCast mBroadReceiver = null;
    private int projectId = 0;
    private int typeId = 0;
    private TextView mRevokeApproveTx = null;
    private LinearLayout mEditLinear = null;
    private LinearLayout mDeleteLinear = null;
    /**
     * Sent as the mRefresh query value; 0 only on the first load.
     */
    private int mRefresh = 0;
    private LinearLayout top_total_linear = null;
    private LinearLayout mESignLinear = null;
    private TextView mEditTx = null;
    private List<MeasureOpinion> opinionsList = new ArrayList();
    private LinearLayout detailsLinear = null;
    /**
     * Attachment rows plus one trailing add item, in grid order, so a grid position passed to
     * click(int) indexes straight into this list.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    /**
     * 0 until a template is picked from the template sheet; forwarded to the e-sign viewer.
     */
    private int templateId = 0;
    private TextView mESignSealTx = null;
    private TextView mInstallmentPaymentHint = null;
    private TextView mAggregateCollectionHint = null;
    /**
     * Backing list of the flow dialog's adapter; it is cleared and refilled on every flowlist
     * reply.
     */
    private List<GroupEdition> editionlist = new ArrayList();
    /**
     * Null until a flowlist reply lists at least one flow; once set, submitting shows it again
     * without asking the server.
     */
    private Dialog mProcessDialog = null;
    private LinearLayout mProcessDiabg = null;
    private ListView companyList = null;
    private Button mChoiseProcessBtn = null;
    private int isShowSend = 0;
    /**
     * Contract type from the detail reply, distinct from typeId; it is sent as contracttype on
     * send, submitflow and israngeperson calls.
     */
    private int contractType = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SysApplication.getInstance().addActivity(this);
        // The three extras default to 0, and every request URL below embeds them as they are.
        this.projectId = getIntent().getIntExtra("projectId", 0);
        this.id = getIntent().getIntExtra("id", 0);
        this.typeId = getIntent().getIntExtra("type", 0);
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);
        initView();
        this.mBroadReceiver = new BroadCast();
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver leaks or unregistering throws.
        registerReceiver(this.mBroadReceiver, new IntentFilter("design_contract_other"));
        // Shows the spinner before the first load; getData sets it again, and onSuccess or
        // onFailure hides it.
        setLoadingDiaLog(true);
        getData();
    }

    private void initView() {
        this.top_total_linear = (LinearLayout) findViewById(R.id.top_total_linear);
        this.mESignLinear = (LinearLayout) findViewById(R.id.e_sign_linear);
        this.mESignLinear.setOnClickListener(this);
        this.mESignNameTx = (TextView) findViewById(R.id.e_sign_name_tx);
        this.mESignSealTx = (TextView) findViewById(R.id.e_sign_seal_tx);
        this.mESignSealView = findViewById(R.id.e_sign_seal_view);
        this.mInitiatingSignatureTx = (TextView) findViewById(R.id.initiating_signature_tx);
        this.mInitiatingSignatureTx.setOnClickListener(this);
        this.mSendTx = (TextView) findViewById(R.id.measure_send_tx);
        this.mContractType = (TextView) findViewById(R.id.contract_type);
        this.mCreatedTime = (TextView) findViewById(R.id.created_time);
        this.mInstallmentPaymentTx = (TextView) findViewById(R.id.installment_payment_tx);
        this.mInstallmentPaymentHint = (TextView) findViewById(R.id.installment_payment_hint);
        this.mAggregateCollectionTx = (TextView) findViewById(R.id.aggregate_collection_tx);
        this.mAggregateCollectionHint = (TextView) findViewById(R.id.aggregate_collection_hint);
        this.procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        this.procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
        this.procedureRela.setOnClickListener(this);
        this.detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        this.pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        this.mRecyclerGird = (RecyclerView) findViewById(R.id.listview_contractinfo_rl);
        this.mMeasureAntiAuditOpinionRela = (RelativeLayout) findViewById(R.id.contract_anti_audit_opinion_rela);
        this.mMeasureAntiIcon = findViewById(R.id.contract_anti_icon);
        this.mOpinionList = (ListViewScroll) findViewById(R.id.contract_anti_list);
        this.mMeasureAntiAuditOpinionRela.setOnClickListener(this);
        this.mOpinionAdapter = new MeasureOpinionAdapter(this, this.opinionsList);
        this.mOpinionList.setAdapter(this.mOpinionAdapter);
        this.mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pulling down reloads; pulling up just ends
        // the indicator.
        ScrollConstants.setScrollInit(this.mScrollView, PullToRefreshBase.Mode.BOTH, false);
        this.mScrollView.setOnRefreshListener(this);
        this.mViewLine = findViewById(R.id.view1);
        this.mEditView = findViewById(R.id.measure_edit_view);
        this.mExamineView = findViewById(R.id.measure_examine_view);
        this.mDeleteLinear = (LinearLayout) findViewById(R.id.measure_delete_linear);
        this.mEditLinear = (LinearLayout) findViewById(R.id.measure_edit_linear);
        this.mExamineLinear = (LinearLayout) findViewById(R.id.measure_examine_linear);
        this.mDeleteLinear.setOnClickListener(this);
        this.mEditLinear.setOnClickListener(this);
        this.mExamineLinear.setOnClickListener(this);
        this.mEditTx = (TextView) findViewById(R.id.measure_edit_tx);
        this.mExamineTx = (TextView) findViewById(R.id.measure_examine_tx);
        this.mSubmitTx = (TextView) findViewById(R.id.measure_submit_tx);
        this.mSubmitTx.setOnClickListener(this);
        this.mSendTx.setOnClickListener(this);
        this.mRevokeApproveTx = (TextView) findViewById(R.id.revoke_approve_tx);
        this.mRevokeApproveTx.setOnClickListener(this);
    }

    private void getData() {
        setLoadingDiaLog(true);
        // For projectId 12, id 5, typeId 3 on the first call this gives
        // ".../ContractManagement.ashx?action=detailv1&version=1&projectId=12&id=5&type=3&mRefresh=0".
        StringBuilder append = new StringBuilder().append("/newmobilehandle/ContractManagement.ashx?action=detailv1&version=1&projectId=").append(this.projectId).append("&id=").append(this.id).append("&type=").append(this.typeId).append("&mRefresh=");
        // Request code 357 routes the reply in onSuccess to getDateList, and a failure with this
        // code closes the screen.
        _Volley().volleyRequest_GET(append.append(this.mRefresh).toString(), 357, this);
        // every request after the first one is flagged as a refresh
        this.mRefresh = 1;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        getData();
    }

    /**
     * There is nothing to page, so a pull up only ends the refresh indicator.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        this.mScrollView.onRefreshComplete();
    }

    /**
     * Single entry for all successful replies; the request code picks the branch, and most
     * branches treat status 200 as success and show the server's msg otherwise.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        // The spinner and pull indicator are ended for every reply first, so a branch that starts
        // a new request must turn the spinner on again itself.
        setLoadingDiaLog(false);
        this.mScrollView.onRefreshComplete();
        // The file upload returned its stored paths as the raw result; that string is posted as
        // "pathstr" to uploadv1, and the reply arrives as 20872, which reloads the details.
        if (requestCode == 20840) {
            HashMap hashMap = new HashMap();
            hashMap.put("pathstr", result);
            _Volley().volleyStringRequest_POST("/newmobilehandle/ContractManagement.ashx?action=uploadv1&id=" + this.id + "&type=2&projectId=" + this.projectId, 20872, hashMap, this);
        } else if (requestCode == 357) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                getDateList(result);
            } else {
                DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            }
        } else if (requestCode == 732) {
            JSONObject jsonIsTrue2 = Utils.jsonIsTrue(result);
            if (jsonIsTrue2.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(this, jsonIsTrue2.getString("msg"));
                finish();
            } else {
                DialogBox.alert602(this, jsonIsTrue2.getString("msg"), result);
            }
        } else if (requestCode == 20872) {
            JSONObject jsonIsTrue3 = Utils.jsonIsTrue(result);
            if (jsonIsTrue3.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"design_contract"}, true);
                ToastUtils.showShortCenterToast(this, jsonIsTrue3.getString("msg"));
                getData();
            } else if (jsonIsTrue3.getIntValue("status") == 801) {
                this.isRangePerson = jsonIsTrue3.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonIsTrue3.getIntValue("rangePersonnodeId"));
                submitFlow(801);
                // Reset right after use, so a later submit with a picked flow depends on a fresh
                // 5712-style reply again rather than this leftover value.
                this.isRangePerson = 0;
            } else {
                DialogBox.alert602(this, jsonIsTrue3.getString("msg"), result);
            }
        } else if (requestCode == 5682) {
            JSONObject jsonIsTrue4 = Utils.jsonIsTrue(result);
            if (jsonIsTrue4.getIntValue("status") == 200) {
                setProcessData(result);
            } else {
                DialogBox.alert602(this, jsonIsTrue4.getString("msg"), result);
            }
        } else if (requestCode == 355) {
            JSONObject jsonIsTrue5 = Utils.jsonIsTrue(result);
            if (jsonIsTrue5.getIntValue("status") == 200) {
                getData();
            } else {
                DialogBox.alert602(this, jsonIsTrue5.getString("msg"), result);
            }
        } else if (requestCode == 4707) {
            JSONObject jsonIsTrue6 = Utils.jsonIsTrue(result);
            if (jsonIsTrue6.getIntValue("status") == 200) {
                // Burst camera and album both return through request code 732 with at most 9
                // images; the file item goes to chooseFileUpload, which uses request code 1.
                new ActionSheetDialog(this).builder().setTitle("选择照片来源").setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int i2) {
                        Intent intent = new Intent(DesignOtherContractDetailsActivity.this, ContinuityCameraNewActivity.class);
                        intent.putExtra("selector_max_image_number", 9);
                        intent.putExtra("selector_min_image_size", 100000);
                        intent.putExtra("selector_show_camera", true);
                        intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<>());
                        intent.putExtra("isWaterMark", 0);
                        DesignOtherContractDetailsActivity.this.startActivityForResult(intent, 732);
                    }
                }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int i2) {
                        Intent intent = new Intent(DesignOtherContractDetailsActivity.this, ImagesSelectorActivity.class);
                        intent.putExtra("selector_max_image_number", 9);
                        intent.putExtra("selector_min_image_size", 100000);
                        intent.putExtra("selector_show_camera", true);
                        intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<>());
                        DesignOtherContractDetailsActivity.this.startActivityForResult(intent, 732);
                    }
                }).addSheetItem("选择文件上传", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public final void onClick(int i2) {
                        DesignOtherContractDetailsActivity.this.chooseFileUpload(i2);
                    }
                }).show();
            } else {
                DialogBox.alert602(this, jsonIsTrue6.getString("msg"), result);
            }
        } else if (requestCode == 6450) {
            JSONObject jsonIsTrue7 = Utils.jsonIsTrue(result);
            if (jsonIsTrue7.getIntValue("status") == 200) {
                final JSONObject parseObject = JSON.parseObject(jsonIsTrue7.getString("data"));
                startActivity(new Intent(this, ESignPDFWebViewActivity.class).putExtra("title", parseObject.getString("pdfName")).putExtra("downPath", parseObject.getString("pdfPath")).putExtra("path", parseObject.getString("htmlPath")).putExtra("esignBottomButton", this.esignBottomButton).putExtra("isShowesignbutton", this.isShowesignbutton).putExtra("checkEsignUrl", this.checkEsignUrl).putExtra("typeId", this.typeId).putExtra("module", 1).putExtra("AccountStatus", this.AccountStatus).putExtra("AccountMsg", this.AccountMsg).putExtra("id", this.id).putExtra("projectId", this.projectId).putExtra("templateId", this.templateId));
                getData();
            } else {
                DialogBox.alert602(this, jsonIsTrue7.getString("msg"), result);
            }
        } else if (requestCode == 5411) {
            JSONObject jsonIsTrue8 = Utils.jsonIsTrue(result);
            if (jsonIsTrue8.getIntValue("status") == 200) {
                // data.rows lists the templates; when it is absent parseArray yields null and no
                // sheet is shown.
                JSONArray parseArray = JSON.parseArray(JSON.parseObject(jsonIsTrue8.getString("data")).getString("rows"));
                if (parseArray != null) {
                    // Cannot be dismissed by back or an outside tap, so the user has to pick a
                    // template.
                    ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                    for (int i2 = 0; i2 < parseArray.size(); i2++) {
                        final JSONObject parseObject2 = JSON.parseObject(parseArray.get(i2).toString());
                        // Null rows are skipped, so the sheet can have fewer items than the array
                        // has entries.
                        if (parseObject2 != null) {
                            dialog.addSheetItem(parseObject2.getString("name"), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int i3) {
                                    // no PDF yet: generate one from the chosen template, otherwise offer to open the existing one
                                    if (TextUtils.isEmpty((CharSequence) DesignOtherContractDetailsActivity.this.mESignSealTx.getTag())) {
                                        DesignOtherContractDetailsActivity.this.setLoadingDiaLog(true);
                                        // Stored before the request so that the later viewer
                                        // launch from the e-sign row gets the same template id.
                                        DesignOtherContractDetailsActivity.this.templateId = parseObject2.getIntValue("contractIndex");
                                        DesignOtherContractDetailsActivity.this._Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=createpdf&module=1&type=" + DesignOtherContractDetailsActivity.this.typeId + "&projectId=" + DesignOtherContractDetailsActivity.this.projectId + "&templateId=" + parseObject2.getIntValue("contractIndex") + "&id=" + DesignOtherContractDetailsActivity.this.id, 6450, DesignOtherContractDetailsActivity.this);
                                        return;
                                    }
                                    // A PDF already exists: the dialog offers to open it using the
                                    // paths kept in the view tags, passing the tapped template's
                                    // contractIndex as templateId.
                                    new AlertDialog(DesignOtherContractDetailsActivity.this).builder().setTitle("[" + DesignOtherContractDetailsActivity.this.getResources().getString(R.string.activity_name) + "]").setMsg("生成合同文档成功，为【PDF】格式，现在去看看。").setCancelable(false).setPositiveButton("去看看", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            DesignOtherContractDetailsActivity.this.startActivity(new Intent(DesignOtherContractDetailsActivity.this, ESignPDFWebViewActivity.class).putExtra("title", DesignOtherContractDetailsActivity.this.mESignNameTx.getText().toString()).putExtra("downPath", (String) DesignOtherContractDetailsActivity.this.mESignSealTx.getTag()).putExtra("path", (String) DesignOtherContractDetailsActivity.this.mESignNameTx.getTag()).putExtra("esignBottomButton", DesignOtherContractDetailsActivity.this.esignBottomButton).putExtra("isShowesignbutton", DesignOtherContractDetailsActivity.this.isShowesignbutton).putExtra("checkEsignUrl", DesignOtherContractDetailsActivity.this.checkEsignUrl).putExtra("typeId", DesignOtherContractDetailsActivity.this.typeId).putExtra("module", 1).putExtra("AccountStatus", DesignOtherContractDetailsActivity.this.AccountStatus).putExtra("AccountMsg", DesignOtherContractDetailsActivity.this.AccountMsg).putExtra("id", DesignOtherContractDetailsActivity.this.id).putExtra("projectId", DesignOtherContractDetailsActivity.this.projectId).putExtra("templateId", parseObject2.getIntValue("contractIndex")));
                                        }
                                    }).setNegativeButton("稍后再看", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    }).show();
                                }
                            });
                        }
                    }
                    // When every row was null, the sheet still opens with no template items.
                    dialog.show();
                }
            } else {
                DialogBox.alert602(this, jsonIsTrue8.getString("msg"), result);
            }
        } else if (requestCode == 5717) {
            JSONObject jsonIsTrue9 = Utils.jsonIsTrue(result);
            if (jsonIsTrue9.getIntValue("status") == 200) {
                JSONObject jSONObject = JSON.parseObject(jsonIsTrue9.getString("data"));
                // Replaces the node id stored by getDateList, matching the newly chosen flow.
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jSONObject.getIntValue("rangePersonnodeId"));
                this.isRangePerson = jSONObject.getIntValue("isRangePerson");
                return;
            }
            DialogBox.alert602(this, jsonIsTrue9.getString("msg"), result);
        }
    }

    /**
     * The sheet index is ignored; the file manager returns its selection on request code 1,
     * limited to 9 files.
     */
    private void chooseFileUpload(int i) {
        Intent intent = new Intent(this, CloudFileManagerActivity.class);
        intent.putExtra("selectSize", 9);
        startActivityForResult(intent, 1);
    }

    /**
     * Every failure ends the spinner and the pull indicator, and the shared failure handler still
     * runs.
     */
    @Override
    public void onFailure(Object obj, int i) {
        setLoadingDiaLog(false);
        this.mScrollView.onRefreshComplete();
        // Without the detail data there is nothing to show, so a failed detail load closes the
        // screen.
        if (i == 357) {
            finish();
        }
        Config.setRequestFailure(this, obj);
    }

    /**
     * The layout holds every view that initView looks up.
     */
    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_design_details_contract_designothercontractdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "合同详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Maps contract status to the menu flags (edit, delete, submit, examine, reject,
     * anti-examine). Status 0 or 4 gives edit, delete and submit; 1 or 3 gives examine and reject;
     * 2 gives only anti-examine; any other status opens no menu. Example: status 1 opens a sheet
     * with "驳回" and "审核".
     */
    @Override
    protected void onIntentClick(View view) {
        int i = this.mContractStatus;
        if (i == 0) {
            setOperationDialog(1, 1, 1, 0, 0, 0);
        } else if (i == 1) {
            setOperationDialog(0, 0, 0, 1, 1, 0);
        } else if (i == 2) {
            setOperationDialog(0, 0, 0, 0, 0, 1);
        } else if (i == 3) {
            setOperationDialog(0, 0, 0, 1, 1, 0);
        } else if (i == 4) {
            setOperationDialog(1, 1, 1, 0, 0, 0);
        }
    }

    /**
     * The reply is checked and parsed again here; a missing data object returns early and leaves
     * the previous screen content in place.
     */
    private void getDateList(String str) {
        JSONObject jsonIsTrue = Utils.jsonIsTrue(str);
        if (jsonIsTrue.getIntValue("status") != 200) {
            DialogBox.alertFins(this, jsonIsTrue.getString("msg"));
            return;
        }
        // data is nested as a JSON string, so it is parsed a second time.
        JSONObject parseObject = JSON.parseObject(JSON.parseObject(str).getString("data"));
        if (parseObject == null) {
            return;
        }
        // The node id is kept in shared preferences under "rangePersonnodeId" and reset to 0 in
        // onDestroy.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", parseObject.getIntValue("rangePersonnodeId"));
        // Both ids start from the same workFlow value, which is how submitFlow detects that no
        // other flow was picked.
        this.processId = parseObject.getIntValue("workFlow");
        this.processOldId = parseObject.getIntValue("workFlow");
        this.myWorkFlowId = parseObject.getIntValue("myWorkFlowId");
        this.isOldRangePerson = parseObject.getIntValue("isRangePerson");
        // No branch here sets the totals row back to visible, so once hidden it stays hidden while
        // this screen lives.
        if (parseObject.getIntValue("isShowMoney") == 0) {
            this.top_total_linear.setVisibility(View.GONE);
        }
        // isShowesignbutton controls the "initiate signature" button; isShowesign controls the
        // whole e-sign row.
        if (parseObject.getIntValue("isShowesignbutton") == 1) {
            this.mInitiatingSignatureTx.setVisibility(View.VISIBLE);
        } else {
            this.mInitiatingSignatureTx.setVisibility(View.GONE);
        }
        if (parseObject.getIntValue("isShowesign") == 1) {
            this.mESignLinear.setVisibility(View.VISIBLE);
            this.mESignSealView.setVisibility(View.VISIBLE);
        } else {
            this.mESignLinear.setVisibility(View.GONE);
            this.mESignSealView.setVisibility(View.GONE);
        }
        this.isShowesignbutton = parseObject.getIntValue("isShowesignbutton");
        this.esignBottomButton = parseObject.getIntValue("esignBottomButton");
        this.checkEsignUrl = parseObject.getString("checkEsignUrl");
        // The tags hold paths rather than display text: htmlPath on the name view and pdfPath on
        // the seal view. intentESign and the template sheet read them, and an empty pdfPath tag
        // makes a template pick generate a PDF.
        this.mESignNameTx.setText(parseObject.getString("pdfName"));
        this.mESignNameTx.setTag(parseObject.getString("htmlPath"));
        this.mESignSealTx.setText(parseObject.getString("esignStatusStr"));
        this.mESignSealTx.setTag(parseObject.getString("pdfPath"));
        this.AccountMsg = parseObject.getString("AccountMsg");
        this.AccountStatus = parseObject.getIntValue("AccountStatus");
        this.esignStatus = parseObject.getIntValue("esignStatus");
        // esignStatus 0 to 3 each pick a seal icon; any other value keeps the previous background.
        int i = this.esignStatus;
        if (i == 0) {
            this.mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status1);
        } else if (i == 1) {
            this.mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status2);
        } else if (i == 2) {
            this.mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status3);
        } else if (i == 3) {
            this.mESignSealView.setBackgroundResource(R.mipmap.icon_esign_seal_status4);
        }
        // Cleared before rebuilding so a reload does not append a second copy of the rows.
        this.detailsLinear.removeAllViews();
        this.isShowSend = parseObject.getIntValue("isShowSend");
        this.contractType = parseObject.getIntValue("contractType");
        this.mContractType.setText(parseObject.getString("contractTypeStr"));
        this.mCreatedTime.setText("创建日期:" + parseObject.getString("createTime"));
        this.mInstallmentPaymentHint.setText("合同金额");
        this.mAggregateCollectionHint.setText("已付金额");
        this.mInstallmentPaymentTx.setText(parseObject.getString("totalAmount"));
        this.mAggregateCollectionTx.setText(parseObject.getString("paidPrice"));
        // The first row pairs the contract code with the contract type side by side.
        View detailsLinear = ContractConfigView.getDetailsLinear(this, ContractConfigView.getDetailsGroup(this, "合同编号：", parseObject.getString("clientContractCode")), ContractConfigView.getDetailsGroup(this, "合同类型：", parseObject.getString("contractTypeStr")));
        this.detailsLinear.addView(detailsLinear);
        // typeId 3 adds a category row here and a block of measure, setup and delivery dates
        // further down.
        int i2 = this.typeId;
        if (i2 == 3) {
            this.detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "合同类别：", parseObject.getString("qtTypeName")));
        }
        this.detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "合同名称：", parseObject.getString("contractName")));
        String merchantLabel = "商家";
        // typeId 4 or 5 labels the party as "合同方："; every other type uses "商家：".
        this.detailsLinear.addView(ContractConfigView.getDetailsGroup(this, (i2 == 4 || i2 == 5) ? "合同方：" : merchantLabel + "：", parseObject.getString("supplierName")));
        this.detailsLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.03d)));
        if (this.typeId == 3) {
            this.detailsLinear.addView(ContractConfigView.getDetailsLinear(this, ContractConfigView.getDetailsGroup(this, "测量日期：", parseObject.getString("measureDate")), ContractConfigView.getDetailsGroup(this, "安装日期：", parseObject.getString("setupDate"))));
            this.detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "发货日期：", parseObject.getString("deliveyDate")));
            this.detailsLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.03d)));
        }
        this.detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "合同说明：", parseObject.getString("memo")));
        // Each extra label from the server adds a separator and one title/remark row; null entries
        // are skipped.
        JSONArray parseArray2 = JSON.parseArray(parseObject.getString("labels"));
        if (parseArray2 != null) {
            for (int i3 = 0; i3 < parseArray2.size(); i3++) {
                JSONObject parseObject2 = JSON.parseObject(parseArray2.get(i3).toString());
                if (parseObject2 != null) {
                    this.detailsLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.03d)));
                    this.detailsLinear.addView(ContractConfigView.getDetailsGroup(this, parseObject2.getString("title") + "：", parseObject2.getString("remark")));
                }
            }
        }
        // With no workflow record the procedure row is hidden; when visible, tapping it opens the
        // approval details for myWorkFlowId.
        if (parseObject.getIntValue("myWorkFlowId") == 0) {
            this.procedureRela.setVisibility(View.GONE);
        } else {
            this.procedureRela.setVisibility(View.VISIBLE);
        }
        this.procedureNameTx.setText(parseObject.getString("nodeName"));
        // Three columns with vertical scrolling off, so the grid grows to its full height and the
        // outer pull-to-refresh view does the scrolling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        this.mRecyclerGird.setLayoutManager(gridLayoutManager);
        // Cleared before parsing so attachments from the previous load are dropped even when rows
        // is absent.
        this.imageRows.clear();
        JSONArray parseArray3 = JSON.parseArray(parseObject.getString("rows"));
        if (parseArray3 != null) {
            this.imageRows.clear();
            for (int i4 = 0; i4 < parseArray3.size(); i4++) {
                JSONObject jSONObject = parseArray3.getJSONObject(i4);
                FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                fileProjectDynamic.url = jSONObject.getString("path");
                fileProjectDynamic.fileName = jSONObject.getString("title");
                this.imageRows.add(fileProjectDynamic);
            }
        }
        // trailing "add" item that opens the upload chooser
        FileProjectDynamic fileProjectDynamic2 = new FileProjectDynamic();
        // fileType 1 marks the add item; click() uses it to tell the add item from real files,
        // which keep the default fileType.
        fileProjectDynamic2.fileType = 1;
        fileProjectDynamic2.url = Utils.getHost();
        this.imageRows.add(fileProjectDynamic2);
        // A new adapter is made on each load, with this activity as its click target.
        this.mGridAdapter = new ContactUpLoadImgItemAdapter(this, this.imageRows);
        this.mGridAdapter.setClickUpload(this);
        this.mRecyclerGird.setAdapter(this.mGridAdapter);
        // The add item is appended first, so the list has at least one entry and this check shows
        // the section.
        if (this.imageRows.size() == 0) {
            this.pics_img_linear.setVisibility(View.GONE);
        } else {
            this.pics_img_linear.setVisibility(View.VISIBLE);
        }
        // The log is cleared only when dataLogRows is present; when it is absent the previous
        // entries stay.
        JSONArray parseArray4 = JSON.parseArray(parseObject.getString("dataLogRows"));
        if (parseArray4 != null) {
            this.opinionsList.clear();
            for (int i5 = 0; i5 < parseArray4.size(); i5++) {
                JSONObject jSONObject2 = parseArray4.getJSONObject(i5);
                if (jSONObject2 != null) {
                    MeasureOpinion measureOpinion = new MeasureOpinion();
                    measureOpinion.name = jSONObject2.getString("actionUserName");
                    measureOpinion.headImg = jSONObject2.getString("actionUserAvatars");
                    measureOpinion.time = jSONObject2.getString("actionUserTime");
                    measureOpinion.opinion = jSONObject2.getString("description");
                    this.opinionsList.add(measureOpinion);
                }
            }
        }
        this.mOpinionAdapter.notifyDataSetChanged();
        // The arrow header shows only when there is at least one log entry; the list itself is
        // opened by tapping the header.
        if (this.opinionsList.size() > 0) {
            this.mMeasureAntiAuditOpinionRela.setVisibility(View.VISIBLE);
        } else {
            this.mMeasureAntiAuditOpinionRela.setVisibility(View.GONE);
            this.mOpinionList.setVisibility(View.GONE);
        }
        // Read at tap time by every guarded action, so a reload changes whether actions are
        // blocked.
        this.isShowButton = parseObject.getIntValue("isShowButton");
        this.isChonseFlow = parseObject.getIntValue("isChonseFlow");
        if (this.isChonseFlow == 1) {
            this.mSubmitTx.setText("提交审批");
        } else {
            this.mSubmitTx.setText("立即提交");
        }
        if (parseObject.getIntValue("isShowRevokeBth") == 1) {
            this.mRevokeApproveTx.setVisibility(View.VISIBLE);
        } else {
            this.mRevokeApproveTx.setVisibility(View.GONE);
        }
        // Set last; onIntentClick and the edit and examine handlers read this value.
        this.mContractStatus = parseObject.getIntValue("status");
    }

    /**
     * Each argument shows its controls when 1 and hides them otherwise. The first and fifth
     * arguments both set the edit row and its divider, and the fourth and sixth both set the
     * examine row, so the later check decides; for example (1,0,0,0,0,0) ends with the edit row
     * hidden.
     */
    private void setBottomButton(int i, int i2, int i3, int i4, int i5, int i6) {
        if (i == 1) {
            this.mViewLine.setVisibility(View.VISIBLE);
            this.mEditLinear.setVisibility(View.VISIBLE);
        } else {
            this.mEditLinear.setVisibility(View.GONE);
            this.mViewLine.setVisibility(View.GONE);
        }
        if (i2 == 1) {
            this.mDeleteLinear.setVisibility(View.VISIBLE);
        } else {
            this.mDeleteLinear.setVisibility(View.GONE);
        }
        if (i3 == 1) {
            this.mSubmitTx.setVisibility(View.VISIBLE);
        } else {
            this.mSubmitTx.setVisibility(View.GONE);
        }
        if (i4 == 1) {
            this.mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            this.mExamineLinear.setVisibility(View.GONE);
        }
        // Applied after the first argument's check, so this value decides the edit row's final
        // visibility.
        if (i5 == 1) {
            this.mViewLine.setVisibility(View.VISIBLE);
            this.mEditLinear.setVisibility(View.VISIBLE);
        } else {
            this.mEditLinear.setVisibility(View.GONE);
            this.mViewLine.setVisibility(View.GONE);
        }
        if (i6 == 1) {
            this.mExamineLinear.setVisibility(View.VISIBLE);
        } else {
            this.mExamineLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the e-sign viewer on the current document: the name text as title, the htmlPath tag as
     * path, the pdfPath tag as download path, plus the e-sign flags, account data, ids and module
     * 1.
     */
    private void intentESign() {
        startActivity(new Intent(this, ESignPDFWebViewActivity.class).putExtra("title", this.mESignNameTx.getText().toString()).putExtra("path", (String) this.mESignNameTx.getTag()).putExtra("downPath", (String) this.mESignSealTx.getTag()).putExtra("esignBottomButton", this.esignBottomButton).putExtra("isShowesignbutton", this.isShowesignbutton).putExtra("checkEsignUrl", this.checkEsignUrl).putExtra("typeId", this.typeId).putExtra("module", 1).putExtra("AccountStatus", this.AccountStatus).putExtra("AccountMsg", this.AccountMsg).putExtra("id", this.id).putExtra("projectId", this.projectId).putExtra("templateId", this.templateId));
    }

    /**
     * One handler for the screen's buttons and the flow dialog's confirm button, dispatched on
     * view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles the approval log and turns the arrow 180 degrees while it is open.
            case R.id.contract_anti_audit_opinion_rela:
                if (this.mOpinionList.getVisibility() == View.VISIBLE) {
                    this.mMeasureAntiIcon.setRotation(0.0f);
                    this.mOpinionList.setVisibility(View.GONE);
                    return;
                }
                this.mMeasureAntiIcon.setRotation(180.0f);
                this.mOpinionList.setVisibility(View.VISIBLE);
                return;
            // Confirm button of the flow dialog: it submits with the current processId, which an
            // item tap may have changed, and then closes the dialog.
            case R.id.determine_btn:
                submitFlow(0);
                Dialog dialog = this.mProcessDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            case R.id.e_sign_linear:
                intentESign();
                return;
            // Asks for the template list; the reply (5411) builds the template sheet.
            case R.id.initiating_signature_tx:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=templatelist&type=" + this.typeId + "&projectId=" + this.projectId, 5411, this);
                return;
            // Blocked while a flow is in approval; otherwise a confirm dialog sends deletev1, and
            // the 732 reply closes the screen.
            case R.id.measure_delete_linear:
                if (this.isShowButton == 1) {
                    ToastUtils.showShortCenterToast(this, "该合同的流程正在审批中，不允许进行此操作。");
                    return;
                } else {
                    new AlertDialog(this).builder().setMsg("确定删除该合同？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {
                            DesignOtherContractDetailsActivity.this.setLoadingDiaLog(true);
                            DesignOtherContractDetailsActivity.this._Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=deletev1&projectId=" + DesignOtherContractDetailsActivity.this.projectId + "&id=" + DesignOtherContractDetailsActivity.this.id + "&type=" + DesignOtherContractDetailsActivity.this.typeId, 732, DesignOtherContractDetailsActivity.this);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view2) {
                        }
                    }).show();
                    return;
                }
            // Status 0 or 4 opens the edit form titled by type (3 other, 4 labor, anything else
            // subcontract); any other status opens the reject/examine form with typeId 1.
            case R.id.measure_edit_linear:
                if (this.isShowButton == 1) {
                    ToastUtils.showShortCenterToast(this, "该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                int i = this.mContractStatus;
                if (i == 0 || i == 4) {
                    Intent intent = new Intent(this, EditOtherContractActivity.class);
                    intent.putExtra("projectId", this.projectId);
                    intent.putExtra("id", this.id);
                    intent.putExtra("type", this.typeId);
                    int i2 = this.typeId;
                    intent.putExtra("title", i2 == 3 ? "其它合同" : i2 == 4 ? "劳务合同" : "分包合同");
                    startActivity(intent);
                    return;
                }
                Intent intent2 = new Intent(this, AddContractRejectOrExamineActivity.class);
                intent2.putExtra("typeId", 1);
                intent2.putExtra("projectId", this.projectId);
                intent2.putExtra("id", this.id);
                intent2.putExtra("contractType", this.typeId);
                startActivity(intent2);
                return;
            // Status 2 opens the form with typeId 3 unless the contract is already sealed
            // (esignStatus 2), which blocks it with a toast; other statuses use typeId 2.
            case R.id.measure_examine_linear:
                if (this.isShowButton == 1) {
                    ToastUtils.showShortCenterToast(this, "该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                Intent intent3 = new Intent(this, AddContractRejectOrExamineActivity.class);
                if (this.mContractStatus == 2) {
                    if (this.esignStatus == 2) {
                        ToastUtils.showShortCenterToast(this, "该项目合同已签署盖章，无法反审核。");
                        return;
                    } else {
                        intent3.putExtra("typeId", 3);
                    }
                } else {
                    intent3.putExtra("typeId", 2);
                }
                intent3.putExtra("contractType", this.typeId);
                intent3.putExtra("projectId", this.projectId);
                intent3.putExtra("id", this.id);
                startActivity(intent3);
                return;
            // Send needs no guard here; its reply shares code 20872 and reloads on success.
            case R.id.measure_send_tx:
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=sendothecon&type=" + this.typeId + "&id=" + this.id + "&contracttype=" + this.contractType + "&projectId=" + this.projectId, 20872, this);
                return;
            // Same submit logic as the "submit" menu item in setOperationDialog; both must change
            // together.
            case R.id.measure_submit_tx:
                if (this.isShowButton == 1) {
                    ToastUtils.showShortCenterToast(this, "该合同的流程正在审批中，不允许进行此操作。");
                    return;
                }
                // With flow choice, an existing dialog is reused; otherwise the flow list is
                // fetched, but only for a saved contract (id above 0).
                if (this.isChonseFlow == 1) {
                    Dialog dialog2 = this.mProcessDialog;
                    if (dialog2 != null) {
                        dialog2.show();
                        return;
                    } else if (this.id <= 0) {
                        return;
                    } else {
                        setLoadingDiaLog(true);
                        int i3 = this.typeId;
                        // The flow type sent depends on typeId: 4 sends 33, 5 sends 34, and every
                        // other type, for example 3, sends 7.
                        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + this.projectId + "&type=" + (i3 == 4 ? 33 : i3 == 5 ? 34 : 7), 5682, this);
                        return;
                    }
                } else {
                    // Without flow choice the contract is submitted directly with actiontype=1.
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitv1&projectId=" + this.projectId + "&id=" + this.id + "&type=" + this.typeId + "&actiontype=1", 20872, this);
                    return;
                }
            // Opens the approval record named by myWorkFlowId; the row is hidden when that id is
            // 0.
            case R.id.procedure_rela:
                startActivity(new Intent(this, ApprovalDetailsNewActivity.class).putExtra("id", this.myWorkFlowId).putExtra("intentType", 1));
                return;
            // Revoke goes to a separate JSON POST endpoint with id, type and myWorkFlowId, and its
            // reply shares code 20872 with the other actions.
            case R.id.revoke_approve_tx:
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/ContractManagementRevokeFlow", 20872, mapParameter(put("id", this.id), put("type", this.typeId), put("myWorkFlowId", this.myWorkFlowId)), this);
                return;
            default:
                return;
        }
    }

    /**
     * Decides between asking for reviewers and submitting straight away. Example: no flow picked
     * and i = 0 means processId equals processOldId, so isOldRangePerson decides; after picking
     * another flow, or when i is 801, isRangePerson decides. When the chosen flag is 1 the
     * reviewer manager handles selection and posts to the same submitflow URL with reply code
     * 20872; otherwise a plain GET is sent.
     */
    private void submitFlow(int i) {
        // keep the original flow's reviewer setting unless another flow was picked or the server asked again (801)
        boolean z = this.processId == this.processOldId && i != 801;
        if (z ? this.isOldRangePerson == 1 : this.isRangePerson == 1) {
            // The reviewer manager gets the loading dialog, the flow and the workflow record, and
            // reports back under 20872 like a direct submit.
            SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), this.projectId, this.processId, this.myWorkFlowId, 1).getView("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + this.typeId + "&id=" + this.id + "&flowid=" + this.processId + "&contracttype=" + this.contractType + "&projectId=" + this.projectId, new HashMap(), 20872);
            return;
        }
        // Direct path: the spinner is turned on here because this path has no reviewer screen.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitflow&type=" + this.typeId + "&id=" + this.id + "&flowid=" + this.processId + "&contracttype=" + this.contractType + "&projectId=" + this.projectId, 20872, this);
    }

    /**
     * Builds the flow-choice dialog: a list of flows plus a confirm button, both wired back to
     * this activity. It cannot be cancelled by back or an outside tap, so the user leaves it only
     * through the confirm button.
     */
    private void mProcessBuilder() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
        this.mProcessDiabg = (LinearLayout) inflate.findViewById(R.id.lLayout_diabg);
        this.companyList = (ListView) inflate.findViewById(R.id.company_list);
        this.mChoiseProcessBtn = (Button) inflate.findViewById(R.id.determine_btn);
        // The list height comes from Utils.getUISize with factor 0.5, and the dialog width is 85%
        // of the screen width from DynamicView.
        this.companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.5d)));
        this.editionAdapter = new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, this.editionlist);
        this.mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
        this.mProcessDialog.setContentView(inflate);
        this.mProcessDialog.setCancelable(false);
        this.mProcessDialog.setCanceledOnTouchOutside(false);
        this.mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(this) * 0.85d), -2));
        this.companyList.setAdapter(this.editionAdapter);
        // The confirm button's id is determine_btn, which the onClick switch handles.
        this.mChoiseProcessBtn.setOnClickListener(this);
        this.companyList.setOnItemClickListener(this);
    }

    /**
     * Fills editionlist from data.row with every flow unchecked, then builds and shows a new
     * dialog.
     */
    private void setProcessData(String str) {
        this.editionlist.clear();
        // data is nested as a JSON string; a missing row array leaves the list empty.
        JSONArray parseArray = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(str).getString("data")).getString("row"));
        if (parseArray != null) {
            for (int i = 0; i < parseArray.size(); i++) {
                JSONObject parseObject = JSON.parseObject(parseArray.get(i).toString());
                GroupEdition groupEdition = new GroupEdition();
                groupEdition.ischeck = false;
                groupEdition.id = parseObject.getIntValue("id");
                groupEdition.isRangePerson = parseObject.getIntValue("isRangePerson");
                groupEdition.company = parseObject.getString("name");
                this.editionlist.add(groupEdition);
            }
        }
        // With no flows, only a toast is shown and mProcessDialog is not created, so the next
        // submit asks the server again.
        if (this.editionlist.size() == 0) {
            ToastUtils.showShortCenterToast(this, "暂无相关流程");
            return;
        }
        // The dialog is built only after the list is filled, and the adapter wraps the same
        // editionlist.
        mProcessBuilder();
        this.editionAdapter.notifyDataSetChanged();
        this.mProcessDialog.show();
    }

    /**
     * Tapping a flow makes it the flow to submit and asks whether it needs reviewers; the 5717
     * reply stores that flag before the user presses confirm.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long j) {
        // Changing processId makes it differ from processOldId, so submitFlow switches to
        // isRangePerson.
        this.processId = this.editionlist.get(i).id;
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=israngeperson&projectId=" + this.projectId + "&flowId=" + this.processId + "&contractType=" + this.contractType + "&id=" + this.id, 5717, this);
        // Unchecks every row and then checks the tapped one, so at most one flow appears selected.
        for (int i2 = 0; i2 < this.editionlist.size(); i2++) {
            GroupEdition groupEdition = this.editionlist.get(i2);
            groupEdition.ischeck = false;
            this.editionlist.set(i2, groupEdition);
        }
        final GroupEdition groupEdition2 = this.editionlist.get(i);
        groupEdition2.ischeck = true;
        this.editionlist.set(i, groupEdition2);
        this.editionAdapter.notifyDataSetChanged();
    }

    /**
     * Runs cleanup after super: the stored node id is reset so the next screen does not inherit
     * it, and the receiver registered in onCreate is removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
        unregisterReceiver(this.mBroadReceiver);
    }

    /**
     * Reloads the details when another screen sends "design_contract_other" with isRefresh set to
     * true.
     */
    class BroadCast extends BroadcastReceiver {
        BroadCast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing isRefresh extra counts as false, so that broadcast is ignored.
            if (intent.getAction().equals("design_contract_other") && intent.getBooleanExtra("isRefresh", false)) {
                DesignOtherContractDetailsActivity.this.getData();
            }
        }
    }

    /**
     * Callback from the attachment grid with the tapped position. A real file opens the preview
     * over all real files; the add item first checks upload permission (4707).
     */
    @Override
    public void click(int i) {
        // Only the add item has fileType 1 and it is last, so position i of a real file matches
        // its index in the filtered list; with three files plus the add item, positions 0 to 2
        // preview and 3 uploads.
        if (this.imageRows.get(i).fileType != 1) {
            ArrayList arrayList = new ArrayList();
            for (int i2 = 0; i2 < this.imageRows.size(); i2++) {
                if (this.imageRows.get(i2).fileType != 1) {
                    arrayList.add(this.imageRows.get(i2));
                }
            }
            FileLoaderUtil.getInstance(this).mFindFile(arrayList, i, "附件预览");
            return;
        }
        // The permission reply opens the source sheet; a refusal shows the server message.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkisocupload&projectId=" + this.projectId, 4707, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Calls super first and then handles only its own request codes 732 and 1.
        super.onActivityResult(requestCode, resultCode, intent);
        // 732 is the image pickers' request code. The chosen paths are uploaded,
        // and the reply comes back as 20840.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Both pickers return their chosen paths under "selector_results"; the list is
                // uploaded as it is, and the reply comes back as 20840.
                ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("selector_results");
                setLoadingContent("上传图片中");
                setLoadingDiaLog(true);
                _Volley().volleyUpload(stringArrayListExtra, 20840, this);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            Iterator it = ((HashSet) intent.getSerializableExtra("sendSelectedFiles")).iterator();
            ArrayList arrayList = new ArrayList();
            while (it.hasNext()) {
                arrayList.add(AboutUsActivity.getPath(this, Uri.parse("file://" + ((FileInfo) it.next()).getFilePath())));
            }
            setLoadingContent("上传文件中");
            setLoadingDiaLog(true);
            _Volley().volleyUpload(arrayList, 20840, this);
        }
    }

    /**
     * Builds the action sheet from the flags given by onIntentClick (edit, delete, submit,
     * examine, reject, anti-examine). Items are added in this order: edit, submit, delete, reject,
     * examine, send, anti-examine. Each item checks isShowButton again when tapped, since a reload
     * may have changed it.
     */
    private void setOperationDialog(final int i, final int i2, final int i3, final int i4, final int i5, final int i6) {
        // Not cancellable by back or an outside tap; the sheet's own items are the way out.
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
        // Same edit screen as the edit button but without the status check, because onIntentClick
        // passes this flag only for status 0 or 4.
        if (i == 1) {
            dialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int i7) {
                    if (DesignOtherContractDetailsActivity.this.isShowButton == 1) {
                        ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该合同的流程正在审批中，不允许进行此操作。");
                        return;
                    }
                    Intent intent = new Intent(DesignOtherContractDetailsActivity.this, EditOtherContractActivity.class);
                    intent.putExtra("projectId", DesignOtherContractDetailsActivity.this.projectId);
                    intent.putExtra("id", DesignOtherContractDetailsActivity.this.id);
                    intent.putExtra("type", DesignOtherContractDetailsActivity.this.typeId);
                    intent.putExtra("title", DesignOtherContractDetailsActivity.this.typeId == 3 ? "其它合同" : DesignOtherContractDetailsActivity.this.typeId == 4 ? "劳务合同" : "分包合同");
                    DesignOtherContractDetailsActivity.this.startActivity(intent);
                }
            });
        }
        if (i3 == 1) {
            // The label follows isChonseFlow at the time the sheet is built, matching the bottom
            // submit button.
            dialog.addSheetItem(this.isChonseFlow == 1 ? "提交审批" : "立即提交", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int i7) {
                    if (DesignOtherContractDetailsActivity.this.isShowButton == 1) {
                        ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该合同的流程正在审批中，不允许进行此操作。");
                        return;
                    }
                    if (DesignOtherContractDetailsActivity.this.isChonseFlow == 1) {
                        if (DesignOtherContractDetailsActivity.this.mProcessDialog != null) {
                            DesignOtherContractDetailsActivity.this.mProcessDialog.show();
                            return;
                        } else if (DesignOtherContractDetailsActivity.this.id <= 0) {
                            return;
                        } else {
                            DesignOtherContractDetailsActivity.this.setLoadingDiaLog(true);
                            int i8 = DesignOtherContractDetailsActivity.this.typeId;
                            DesignOtherContractDetailsActivity.this._Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + DesignOtherContractDetailsActivity.this.projectId + "&type=" + (i8 == 4 ? 33 : i8 == 5 ? 34 : 7), 5682, DesignOtherContractDetailsActivity.this);
                            return;
                        }
                    } else {
                        DesignOtherContractDetailsActivity.this.setLoadingDiaLog(true);
                        DesignOtherContractDetailsActivity.this._Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submitv1&projectId=" + DesignOtherContractDetailsActivity.this.projectId + "&id=" + DesignOtherContractDetailsActivity.this.id + "&type=" + DesignOtherContractDetailsActivity.this.typeId + "&actiontype=1", 20872, DesignOtherContractDetailsActivity.this);
                    }
                }
            });
        }
        // Added after submit although it is the second argument; the confirm dialog sends
        // deletev1, and its 732 reply closes the screen.
        if (i2 == 1) {
            dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int i7) {
                    if (DesignOtherContractDetailsActivity.this.isShowButton == 1) {
                        ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该合同的流程正在审批中，不允许进行此操作。");
                    } else {
                        new AlertDialog(DesignOtherContractDetailsActivity.this).builder().setMsg("确定删除该合同？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DesignOtherContractDetailsActivity.this.setLoadingDiaLog(true);
                                DesignOtherContractDetailsActivity.this._Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=deletev1&projectId=" + DesignOtherContractDetailsActivity.this.projectId + "&id=" + DesignOtherContractDetailsActivity.this.id + "&type=" + DesignOtherContractDetailsActivity.this.typeId, 732, DesignOtherContractDetailsActivity.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).show();
                    }
                }
            });
        }
        // The fifth flag adds reject before the fourth adds examine.
        if (i5 == 1) {
            dialog.addSheetItem("驳回", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int i7) {
                    if (DesignOtherContractDetailsActivity.this.isShowButton == 1) {
                        ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该合同的流程正在审批中，不允许进行此操作。");
                    } else {
                        // The reject dialog gets two submitv1 URLs, with actiontype 2 and 4, and
                        // mode 1 from setToExamine.
                        new ToExamineDialog(DesignOtherContractDetailsActivity.this).builder().setChannel(1).setToExamine(1).setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + DesignOtherContractDetailsActivity.this.id + "&projectid=" + DesignOtherContractDetailsActivity.this.projectId + "&type=" + DesignOtherContractDetailsActivity.this.typeId + "&actiontype=2", "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + DesignOtherContractDetailsActivity.this.id + "&projectid=" + DesignOtherContractDetailsActivity.this.projectId + "&type=" + DesignOtherContractDetailsActivity.this.typeId + "&actiontype=4").setCanceledOnTouchOutside(false).show();
                    }
                }
            });
        }
        // Blocked while in approval, or when the contract is at status 2 and already sealed.
        if (i4 == 1) {
            dialog.addSheetItem("审核", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int i7) {
                    if (DesignOtherContractDetailsActivity.this.isShowButton == 1) {
                        ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该合同的流程正在审批中，不允许进行此操作。");
                    } else if (DesignOtherContractDetailsActivity.this.mContractStatus == 2 && DesignOtherContractDetailsActivity.this.esignStatus == 2) {
                        ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该项目合同已签署盖章，无法反审核。");
                    } else {
                        // Same two URLs as reject but mode 2 from setToExamine.
                        new ToExamineDialog(DesignOtherContractDetailsActivity.this).builder().setChannel(1).setToExamine(2).setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + DesignOtherContractDetailsActivity.this.id + "&projectid=" + DesignOtherContractDetailsActivity.this.projectId + "&type=" + DesignOtherContractDetailsActivity.this.typeId + "&actiontype=2", "/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + DesignOtherContractDetailsActivity.this.id + "&projectid=" + DesignOtherContractDetailsActivity.this.projectId + "&type=" + DesignOtherContractDetailsActivity.this.typeId + "&actiontype=4").setCanceledOnTouchOutside(false).show();
                    }
                }
            });
        }
        // Send does not depend on the flags; it appears only when the server allows sending and
        // the status is 2.
        if (this.isShowSend == 1 && this.mContractStatus == 2) {
            dialog.addSheetItem("发送", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int i7) {
                    DesignOtherContractDetailsActivity.this.setLoadingDiaLog(true);
                    DesignOtherContractDetailsActivity.this._Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=sendothecon&type=" + DesignOtherContractDetailsActivity.this.typeId + "&id=" + DesignOtherContractDetailsActivity.this.id + "&contracttype=" + DesignOtherContractDetailsActivity.this.contractType + "&projectId=" + DesignOtherContractDetailsActivity.this.projectId, 20872, DesignOtherContractDetailsActivity.this);
                }
            });
        }
        // Anti-examine uses a single submitv1 URL with actiontype 3 and mode 3 from setToExamine.
        if (i6 == 1) {
            dialog.addSheetItem("反审核", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int i7) {
                    if (DesignOtherContractDetailsActivity.this.isShowButton == 1) {
                        ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该合同的流程正在审批中，不允许进行此操作。");
                    } else if (DesignOtherContractDetailsActivity.this.mContractStatus == 2 && DesignOtherContractDetailsActivity.this.esignStatus == 2) {
                        ToastUtils.showShortCenterToast(DesignOtherContractDetailsActivity.this, "该项目合同已签署盖章，无法反审核。");
                    } else {
                        new ToExamineDialog(DesignOtherContractDetailsActivity.this).builder().setChannel(1).setToExamine(3).setUrl("/newmobilehandle/ContractManagement.ashx?action=submitv1&id=" + DesignOtherContractDetailsActivity.this.id + "&projectid=" + DesignOtherContractDetailsActivity.this.projectId + "&type=" + DesignOtherContractDetailsActivity.this.typeId + "&actiontype=3").setCanceledOnTouchOutside(false).show();
                    }
                }
            });
        }
        // With every flag 0 and no send item, the sheet still opens with no actions.
        dialog.show();
    }
}
