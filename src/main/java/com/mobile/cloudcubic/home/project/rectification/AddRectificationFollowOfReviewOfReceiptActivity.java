/*
 * Collects a text entry and up to nine photos and posts them as one of four rectification actions,
 * chosen by the typeId extra: a re-inspection with a pass/fail state, a receipt, a follow-up or a
 * reply. Submitting first checks the text, then either hands off to the PhotoView upload path or
 * posts at once with an empty image path. The upload reply, tagged 20840, arrives in onSuccess,
 * which feeds it into uploadData. The form reply, tagged 20872, triggers event-bus notices and a
 * result dialog. typeId, id and moduleid are read once in init and reused by every later step.
 */
package com.mobile.cloudcubic.home.project.rectification;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DraftLocalFile;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.PhotoView;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AddRectificationFollowOfReviewOfReceiptActivity extends BaseActivity implements View.OnClickListener, PhotoView.UpLoadListenner {

    private LinearLayout passLl, noPassLl;
    private View passView, noPassView;
    private EditText remarkTv; //添加跟进--备注
    /**
     * Sent as the state parameter only for typeId 1, and changed only by the two toggle rows in
     * onClick.
     */
    private int status = 0;//0=通过  1=不通过
    /**
     * Falls back to 0 when the extra is missing; then init sets no title and uploadData sends no
     * request.
     */
    private int typeId;//1=整改复验单    2=整改回执单	3=添加跟进	4=回复
    /**
     * id is the target record of every request (sent as replyId for typeId 4); moduleid is read
     * only for typeId 2 and 4, where it goes out as trackid or moduleid.
     */
    private int id, moduleid;
    /**
     * Made visible only for typeId 1.
     */
    private RelativeLayout acceptanceRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("提交");
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_rectification_addrectificationfollowofreview_activity);
    }

    @Override
    protected void onBackClick(View v) {
        // For the receipt type, leaving needs confirmation: the positive button does nothing and
        // keeps the user here, and only the negative button finishes. Other types leave at once.
        if (typeId == 2) {
            new AlertDialog(this).builder().setMsg("若不填写整改回执单，则整改无法结束，你真的要退出吗？").setCancelable(false).setPositiveButton("继续填写", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddRectificationFollowOfReviewOfReceiptActivity.this.finish();
                }
            }).show();
        } else {
            finish();
        }
    }

    @Override
    protected void onIntentClick(View v) {
        // Blank or whitespace-only text blocks submission.
        if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请先填写内容信息");
            return;
        }
        // If upLoad returns false, the form is posted now with an empty path; otherwise the post
        // is left to the upload path through upLoading and onSuccess.
        if (!mPhotoView.upLoad(sumbittype, this)) {
            uploadData("");
        }
    }

    @Override
    protected String setTitleString() {
        // Left empty because init sets the real title for each typeId with setTitleContent.
        return "";
    }

    private PhotoView mPhotoView;

    private void init() {
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        acceptanceRl = (RelativeLayout) findViewById(R.id.acceptance_rl);
        //照片
        mPhotoView = (PhotoView) findViewById(R.id.id_photo_view);
        mPhotoView.setMaxNum(9);
        mPhotoView.clearMargin();
        mPhotoView.clearStyle(R.color.white);

        // Missing extras fall back to 0.
        typeId = getIntent().getIntExtra("typeId", 0);
        id = getIntent().getIntExtra("id", 0);
        if (typeId == 1) {
            setTitleContent("填写整改复验单");
            remarkTv.setHint("请输入整改复验内容");
            acceptanceRl.setVisibility(View.VISIBLE);
        } else if (typeId == 2) {
            setTitleContent("填写整改回执单");
            remarkTv.setHint("请输入整改完成内容");
            moduleid = getIntent().getIntExtra("moduleid", 0);
        } else if (typeId == 3) {
            setTitleContent("添加跟进");
            remarkTv.setHint("请输入跟进图文");
            // For follow-ups, a draft saved by an earlier onDestroy refills the text, and the
            // cursor moves to its end.
            if (!TextUtils.isEmpty(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mRectificationFollow))) {
                remarkTv.setText(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mRectificationFollow));
                Utils.setEditCursorLast(remarkTv);
            }
        } else if (typeId == 4) {
            setTitleContent("回复");
            remarkTv.setHint("请输入回复图文");
            moduleid = getIntent().getIntExtra("moduleid", 0);
        }
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only follow-up text is kept as a draft; after a successful follow-up onSuccess has
        // already cleared the field, so an empty draft is stored.
        if (typeId == 3) {
            DraftLocalFile.setDraftSave(this, DraftLocalFile.Constants.mRectificationFollow, remarkTv.getText().toString());
        }
    }

    private void uploadData(String images) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        // Sent untrimmed, although onIntentClick checks the trimmed text.
        String remark = remarkTv.getText().toString();
        Map<String, String> parmas = new HashMap<>();
        parmas.put("remark", remark);
        // Holds the upload reply string unchanged, or an empty string when no upload took place.
        parmas.put("path", images);

        // Every type posts the same body to a different action, all tagged 20872 so onSuccess
        // handles the replies in one branch; e.g. typeId 1 with id 7 after tapping the fail row
        // posts to ...action=remouldreview&id=7&state=1.
        if (typeId == 1) {
            _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=remouldreview&id=" + id + "&state=" + status, 20872, parmas, this);
        } else if (typeId == 2) {
            _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=endremould&id=" + id + "&trackid=" + moduleid, 20872, parmas, this);
        } else if (typeId == 3) {
            _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=tracking&id=" + id, 20872, parmas, this);
        } else if (typeId == 4) {
            _Volley().volleyStringRequest_POST("/newmobilehandle/ProjectRemould.ashx?action=addreply&replyId=" + id + "&moduleid=" + moduleid, 20872, parmas, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Gives the tapped row the selected background and the other the unchecked one, and
        // records the choice for uploadData.
        switch (v.getId()) {
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.drawable.selected_work);
                noPassView.setBackgroundResource(R.drawable.uncheck_work);
                status = 0;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.drawable.uncheck_work);
                noPassView.setBackgroundResource(R.drawable.selected_work);
                status = 1;
                break;
        }
    }

    /**
     * Passed to mPhotoView.upLoad; reset to true after a failed request or a non-200 reply.
     */
    private boolean sumbittype = true;

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 20840) {  // 图片上传
            // The upload reply becomes the path parameter of the form post.
            uploadData(result);
        } else if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            // The status is checked on jsonObject; the message for the success dialog is read from
            // a second parse of the raw result.
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jb = JSON.parseObject(result);

                //通知详情界面返回
                if (typeId == 1) {
                    // Re-inspection and receipt also notify the details screen and broadcast
                    // project_rectication; every type then posts the list and info notices below.
                    EventBus.getDefault().post("FollowDetails");
                    BRConstants.sendBroadcastActivity(AddRectificationFollowOfReviewOfReceiptActivity.this, new String[]{"project_rectication"}, true);
                } else if (typeId == 2) {
                    EventBus.getDefault().post("FollowDetails");
                    BRConstants.sendBroadcastActivity(AddRectificationFollowOfReviewOfReceiptActivity.this, new String[]{"project_rectication"}, true);
                }
                EventBus.getDefault().post("FollowListDetails");
                EventBus.getDefault().post("RectificationInfoDetails");
                if (typeId == 3) {
                    // Clearing the field here makes onDestroy store an empty draft, so sent text
                    // is not restored on the next visit.
                    remarkTv.setText("");
                }
                DialogBox.alertFins(this, jb.getString("msg"));
            } else {
                sumbittype = true;
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPhotoView.onActivityResult(requestCode, resultCode, data);//获取拍摄图片请求回调结果
    }

    @Override
    public void upLoading() {
        // Called back through the listener given to mPhotoView.upLoad. It sends the selected files
        // as one upload tagged 20840, whose reply onSuccess turns into the form post.
        setLoadingDiaLog(true);
        setLoadingContent("图片上传中");
        _Volley().volleyUpload(mPhotoView.getResults(), 20840, this);
    }
}
