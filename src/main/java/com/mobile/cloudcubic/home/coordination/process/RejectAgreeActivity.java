/*
 * Collects an approver's opinion for one workflow item, along with optional images, a signature
 * and people to copy, countersign or transfer to. It then submits one of five actions: approve,
 * reject, void, reject to a chosen node, or approve and transfer. onCreate reads the launch extras
 * and maps settingType to mSubmitCode. The submit button confirms where needed and calls
 * sendSubmit, which always uploads the selected images first; the upload's success callback passes
 * the returned path to submitProcess. submitProcess builds the form and either posts to a
 * workflowhandle.ashx action or hands the request to SelectNodeReviewerManager. Picker screens
 * return their choices through onActivityResult into the fields that submitProcess reads.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.SelectProcessNodeUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.SignViewNewLinearLayout;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 驳回，同意，作废原因
 **/
public class RejectAgreeActivity extends BaseActivity implements OnClickListener, SelectProcessNodeUtils.OnSubmitOperation {
    /**
     * Submission gate: sendSubmit runs only while this is true and sets it false at once.
     * onSuccess for tag 20872 and onFailure set it back, so repeated taps during an upload or post
     * do not send twice.
     */
    private boolean typetrue = true;
    private ImageSelectView mSelectView;
    private int id;//当前流程
    private int settingType;//0=同意阶段、1=驳回阶段、2=作废阶段
    /**
     * Set in onCreate from settingType and the isReject extra, and raised to 4 at submit time once
     * a transfer person is chosen; submitProcess picks the endpoint and parameters from it.
     */
    private int mSubmitCode;//接口需求 0=同意、1=驳回、2=作废、3=驳回到选择的节点、4=同意并转交
    private int isLXSP;//1=连续审批
    /**
     * These stay empty until the copy picker (request 1000) or the countersign picker (request
     * 390) returns, so empty strings are posted as noteusers and noteapproverusers when nothing
     * was picked.
     */
    private String noteusersId = "", nodeApproverUserId = "";
    private int projectId;
    private int flowId;
    private SignViewNewLinearLayout mSignViewLinear;

    private SelectProcessNodeUtils selectProcessNodeUtils;
    /**
     * When the value is 1, an approval goes through SelectNodeReviewerManager instead of a direct
     * post; the first flag applies when isLXSP is 1, the second when isLXSP is 0.
     */
    private int isRangePersonLXAgreen, isRangePersonAgreen;
    private int workFlowSetup; // 是否开启转交功能
    private int setUpType; // 0时才可选择转交人

    /**
     * Target node for reject-to-node, filled by the node dialog's submit callback or by the 4096
     * result just before sendSubmit runs.
     */
    private int nodeId;
    private int isRangePerson;

    /**
     * Both values must be non-empty for the approve-and-transfer request to be posted.
     */
    private String transferId = "", transferType = "";//转交人及其类型

    /**
     * Sent with every action. When it is 1, a successful reply is read for nextMyWorkFlow so the
     * caller can move on to the next item.
     */
    private int isremind;//是否需要提醒
    private EditText remark_ed;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_process_approval_reject_agree_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this screen in the application's activity list; onSuccess uses the same list
        // to remove ApprovalDetailsNewActivity after a void.
        SysApplication.getInstance().addActivity(this);
        // Every int extra defaults to 0 when absent, so a launch without settingType opens the
        // approve form.
        id = getIntent().getIntExtra("id", 0);
        settingType = getIntent().getIntExtra("settingType", 0);
        isLXSP = getIntent().getIntExtra("isLXSP", 0);
        isRangePersonAgreen = getIntent().getIntExtra("isRangePersonAgreen", 0);
        isRangePersonLXAgreen = getIntent().getIntExtra("isRangePersonLXAgreen", 0);
        workFlowSetup = getIntent().getIntExtra("workFlowSetup", 0);
        setUpType = getIntent().getIntExtra("setUpType", 0);
        isremind = getIntent().getIntExtra("isremind", 0);

        projectId = getIntent().getIntExtra("projectId", 0);
        flowId = getIntent().getIntExtra("flowId", 0);
        remark_ed = (EditText) findViewById(R.id.adddepobeizhu_ed);

        // Maps the mode to a title, a hint and a submit code. Any settingType other than 0, 1 or 2
        // sets no title, and the submit switch in onClick does nothing for it.
        if (settingType == 0) {
            setTitleContent("审批意见");
            remark_ed.setHint("请输入审批意见（选填）");

            // The transfer row is offered only when workFlowSetup is 1 and setUpType is 0;
            // otherwise transferId stays empty and an approval never becomes code 4.
            if (workFlowSetup == 1 && setUpType == 0) {
                findViewById(R.id.transfer_personnel_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.transfer_personnel_linear).setOnClickListener(this);

            }
            // Countersign selection is shown only in approve mode, so nodeApproverUserId stays
            // empty for reject and void.
            findViewById(R.id.change_personnel_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.change_personnel_linear).setOnClickListener(this);
            mSubmitCode = 0;//同意
        } else if (settingType == 1) {
            setTitleContent("驳回意见");
            remark_ed.setHint("请输入驳回意见（选填）");
            mSubmitCode = 1;//驳回

            // isReject 1 turns a plain reject into reject-to-node, which asks for a target node
            // before anything is sent.
            if (getIntent().getIntExtra("isReject", 0) == 1) {
                mSubmitCode = 3;
            }

        } else if (settingType == 2) {
            setTitleContent("作废意见");
            remark_ed.setHint("请输入作废意见（选填）");
            mSubmitCode = 2;//作废
        }

        // The guide line is filled only when the extra is non-empty; otherwise the layout's text
        // is left as it is.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("guide"))) {
            ((TextView) findViewById(R.id.approval_guidelines)).setText("[审批指引] " + getIntent().getStringExtra("guide"));
        }

        findViewById(R.id.submit_btn).setOnClickListener(this);
        findViewById(R.id.copy_personnel_linear).setOnClickListener(this);

        mSignViewLinear = (SignViewNewLinearLayout) findViewById(R.id.signview_linear);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.clearWithinMargin();
        mSelectView.clearMargin();
        // The grid holds 9 images, which matches the picker limit passed below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {

            @Override
            public void click() {
                // Seeds the picker with the current selection, so the list it returns replaces the
                // whole selection under request 732.
                Intent intent = new Intent(RejectAgreeActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Reject and void always ask for confirmation. Approve asks only when a transfer
                // person is set and the remark is empty.
                switch (settingType) {
                    case 1:
                        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否驳回？").setCancelable(false).setPositiveButton("确定", new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // For reject-to-node, the node dialog calls submit on this
                                // activity, which stores the node and then sends.
                                if (mSubmitCode == 3) {
                                    selectProcessNodeUtils = new SelectProcessNodeUtils(RejectAgreeActivity.this).builder().getShareDialog(id).setOperationListener(RejectAgreeActivity.this);
                                    selectProcessNodeUtils.show();
                                } else {
                                    sendSubmit();
                                }
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        break;
                    case 2:
                        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("请确认是否作废？").setCancelable(false).setPositiveButton("确定", new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {

                                sendSubmit();
                            }
                        }).setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        break;
                    case 0:
                        // Example: with transferId "12" and an empty remark, a warning appears and
                        // confirming sets code 4 and sends. With the remark "ok", code 4 is set
                        // without a prompt. With no transfer person the code stays 0.
                        if (!TextUtils.isEmpty(transferId) && TextUtils.isEmpty(remark_ed.getText().toString())) {

                            new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您还没未输入审批意见，选择转交人后将不可编辑意见，是否继续？").setCancelable(false).setNegativeButton("取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setPositiveButton("确定", new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    mSubmitCode = 4;
                                    sendSubmit();

                                }
                            }).show();

                        } else {
                            if (!TextUtils.isEmpty(transferId)) {
                                mSubmitCode = 4;
                            }
                            sendSubmit();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.copy_personnel_linear:// 添加抄送人员
                Intent intentCopy = new Intent(this, AddCopyActivity.class);
                Bundle dataCopy = new Bundle();
                dataCopy.putInt("num", 1);
                intentCopy.putExtra("data", dataCopy);
                intentCopy.putExtra("istitle", 1);
                startActivityForResult(intentCopy, 1000);
                break;
            case R.id.transfer_personnel_linear:// 添加转交人员

                // The transfer and countersign rows open the same picker with the same bundle.
                // Only the request codes differ (387 versus 390), and onActivityResult uses them
                // to tell the two results apart.
                Intent intent1 = new Intent(this, XZPersonnelActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("num", 22);
                bundle1.putInt("formid", id);
                intent1.putExtra("data", bundle1);
                startActivityForResult(intent1, 387);

                break;
            case R.id.change_personnel_linear:  //加签人员

                Intent intent = new Intent(this, XZPersonnelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 22);
                bundle.putInt("formid", id);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 390);
                break;

        }
    }

    //上传图片以及提交审批信息
    private void sendSubmit() {
        // Always starts an upload under tag 20840, even when no image is selected, because the
        // submit request is sent only from that upload's success callback.
        if (typetrue) {
            typetrue = false;
            if (mSelectView.getResults().size() > 0) {
                // The loading text changes only when images are selected; an empty upload just
                // shows the dialog.
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * Builds the shared form from the remark, picked ids, signature and uploaded image path, then
     * chooses the request by mSubmitCode. Direct posts all use tag 20872, so onSuccess handles
     * every action the same way.
     */
    private void submitProcess(String imagePath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("remark", remark_ed.getText().toString());
        map.put("noteusers", noteusersId);
        map.put("noteapproverusers", nodeApproverUserId);//加签人员
        map.put("writestr", mSignViewLinear.getSignStr());//审批人签名
        map.put("imagePath", imagePath);//图片地址
        // Approve passes -1 as the node argument for normal approval and -2 for continuous
        // approval. For example, isLXSP 1 with isRangePersonLXAgreen 1 takes the -2 manager path,
        // while isLXSP 1 with the flag at 0 posts directly with isLXSP=1. The loading dialog is
        // hidden before the manager receives it.
        if (mSubmitCode == 0) {
            if (isLXSP == 0) {
                if (isRangePersonAgreen == 1) {
                    setLoadingDiaLog(false);
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, -1, 30).getView("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP, map, 20872);
                } else {
                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP, 20872, map, this);
                }

            } else {
                if (isRangePersonLXAgreen == 1) {
                    setLoadingDiaLog(false);
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, -2, 30).getView("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP, map, 20872);
                } else {
                    _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreen&version=1&workId=" + id + "&isremind=" + isremind + "&isLXSP=" + isLXSP, 20872, map, this);
                }

            }

        } else if (mSubmitCode == 1) {
            //驳回
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, 20872, map, this);
        } else if (mSubmitCode == 2) {
            //作废
            _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=cancel&workId=" + id + "&isremind=" + isremind, 20872, map, this);
        } else if (mSubmitCode == 3) {
            // nodeid is added only for reject-to-node and is sent as a string.
            map.put("nodeid", nodeId + "");
            if (isRangePerson==1){
                setLoadingDiaLog(false);
                // A nodeId of 0 means no node was chosen, so the overload without a node argument
                // is used.
                if (nodeId == 0) {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id, 29).getView("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, map, 20872);
                } else {
                    SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, flowId, id,nodeId, 29).getView("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, map, 20872);
                }
            }else{
                //驳回并驳回节点提交
                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=disagreen&version=1&workId=" + id + "&isremind=" + isremind, 20872, map, this);
            }
        } else if (mSubmitCode == 4) {
            // Transfer builds its own map without the copy and countersign ids. The item is sent
            // as myworkflowid and the chosen person as userid and usertype.
            Map<String, Object> params = new HashMap<>();
            params.put("remark", remark_ed.getText().toString());
            params.put("writestr", mSignViewLinear.getSignStr());//审批人签名
            params.put("imagePath", imagePath);//图片地址

            if (!TextUtils.isEmpty(transferId) && !TextUtils.isEmpty(transferType)) {

                _Volley().volleyStringRequest_POST("/mobileHandle/workflow/workflowhandle.ashx?action=agreenandtransferflow&myworkflowid=" + id + "&userid=" + transferId + "&isremind=" + isremind + "&usertype=" + transferType, 20872, params, this);
            }

        }
    }

    /**
     * Routes callbacks by tag: 20840 is the finished image upload, whose result string becomes
     * imagePath for the submit, and 20872 is the action reply.
     */
    @Override
    public void onSuccess(String result, int i) {
        if (i == 20840) {
            submitProcess(result);
        } else if (i == 20872) {
            setLoadingDiaLog(false);
            typetrue = true;
            // Only status 200 counts as success; any other status shows the server's msg in an
            // alert.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                // Posts an EventBus event and broadcasts the refresh actions so other screens
                // reload their lists.
                EventBus.getDefault().post(true);
                BRConstants.sendBroadcastActivity(this,new String[]{"com.mobile.cloudcubic.refresh.all", "com.mobile.cloudcubic.refresh.pending"});
                //需要提醒时跳转到下一个流程
                if (isremind == 1) {
                    // id is overwritten with the next item. A positive value is returned to the
                    // caller with result code 313 and the screen closes; 0 or less shows the
                    // message instead.
                    id = object.getIntValue("nextMyWorkFlow");
                    ToastUtils.showShortCenterToast(this, object.getString("msg"));
                    if (id > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("nextMyWorkFlow", id);
                        setResult(313, intent);
                        finish();
                    } else {
                        DialogBox.alertFins(this, object.getString("msg"));
                    }
                } else {
                    EventBus.getDefault().post("ApprovalRefresh");
                    // Only a void removes the details screen from the activity list.
                    if (mSubmitCode == 2) {
                        SysApplication.getInstance().removeActivity(ApprovalDetailsNewActivity.class);
                    }
                    DialogBox.alertFins(this, object.getString("msg"));
                }
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    /**
     * Resets the gate and hides the loading dialog for either tag, so the user can submit again;
     * both tags report the failure the same way.
     */
    @Override
    public void onFailure(Object msg, int i) {
        typetrue = true;
        setLoadingDiaLog(false);
        if (i == 20840) {
            Config.setRequestFailure(this, msg);
        } else {
            Config.setRequestFailure(this, msg);
        }
    }

    /**
     * 选中图片或者抄送人员返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image selection is replaced only when the picker returns RESULT_OK; a cancelled
        // picker keeps the current images.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> path = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(path);
            }
        } else if (requestCode == 5478 && resultCode == 4662) {
            // Stores the signature image URL, which submitProcess sends as writestr.
            mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
        } else if (requestCode == 390 && resultCode == 256) {//加签人员
            // The picker's id string is stored as returned and its display name is shown in the
            // row.
            nodeApproverUserId = data.getStringExtra("addId");
            TextView personnel_text = (TextView) findViewById(R.id.change_personnel);
            personnel_text.setText(data.getStringExtra("addName"));
        } else if (requestCode == 1000 && resultCode == 10001) {//添加抄送人
            noteusersId = data.getStringExtra("addId");
            TextView howPerson_text = (TextView) findViewById(R.id.copy_personnel);
            howPerson_text.setText(data.getStringExtra("addName"));
        } else if (requestCode == 387 && resultCode == 256) {
            // Transfer also stores the person type, which becomes usertype in the
            // approve-and-transfer request.
            transferId = data.getStringExtra("addId");
            transferType = data.getStringExtra("type");
            TextView transfer_personnel = (TextView) findViewById(R.id.transfer_personnel);
            transfer_personnel.setText(data.getStringExtra("addName"));
        } else if (requestCode == 4096 && resultCode == 1848) {
            //驳回选择节点提交
            nodeId = data.getIntExtra("nodeId", 0);
            // This result follows the same path as the submit callback: it sets the node and range
            // flag, then sends.
            isRangePerson = data.getIntExtra("isRangePerson", 0);
            sendSubmit();
        }
    }

    /**
     * Callback from SelectProcessNodeUtils. It stores the chosen node and range flag before
     * sendSubmit, so submitProcess sees them in code 3. The string argument is not used.
     */
    @Override
    public void submit(int nodeId, int isRangePerson, String s) {
        this.nodeId = nodeId;
        this.isRangePerson = isRangePerson;
        sendSubmit();
    }
}
