/*
 * Lists a staff member's attachment groups and lets the user attach images to each. It then either
 * returns the groups to the caller (typeState 0) or uploads and saves them (typeState 1, which can
 * enter an edit state when isEdit is 1). On submit, each group's already-uploaded paths are joined
 * into stringsPath. Starting at the first group with local files, postPic uploads groups one at a
 * time, and onSuccess (id 20840) merges each reply and advances postPicItem until submit() runs.
 * In view mode submit() posts all paths, and the reply (id 20872) stores them as uploadPath and
 * returns to view. The title text tells edit state apart from view state.
 */
package com.mobile.cloudcubic.free.staff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.AttachmentAdapter;
import com.mobile.cloudcubic.free.entity.AttachmentEntity;
import com.mobile.cloudcubic.free.staff.utils.StaffContentProvider;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AddAttachmentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 0 shows the add screen and returns results to the caller; 1 shows a read-only view that
     * saves to the server after editing.
     */
    private int typeState;
    private int staffId;
    private RecyclerView mAttachmentRecy;
    private Button submit;
    /**
     * When 1, view mode offers an edit action that switches the list into editable rows.
     */
    private int isEdit;
    /**
     * One attachment group per row; re-read from the adapter with getList before submitting or
     * applying picker results.
     */
    private List<AttachmentEntity> imageRows = new ArrayList<>();
    private AttachmentAdapter mAdapter;
    /**
     * Stops a second upload chain from starting while one is in flight; both onSuccess and
     * onFailure set it back to true.
     */
    private boolean isSubmit = true;
    /**
     * Index of the group currently being uploaded, or -1 when no upload chain is running.
     */
    private int postPicItem = -1;

    // typeState: 0为添加，1为查看
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        typeState = getIntent().getIntExtra("typeState", 0);
        isEdit = getIntent().getIntExtra("isEdit", 0);
        staffId = getIntent().getIntExtra("staffId", 0);
        regFilter();
        submit = (Button) findViewById(R.id.submit_btn);
        submit.setOnClickListener(this);
        if (typeState == 0) {
            setTitleContent("添加附件");
            // The edit title reuses the add screen; isEdit is read again from the intent with the
            // same default.
            if (getIntent().getIntExtra("isEdit", 0) == 1) {
                setTitleContent("编辑附件");
            }
            // A list passed in by the caller is used as is; when it is absent or empty, a new list
            // is filled by StaffContentProvider.getListData.
            imageRows = (List<AttachmentEntity>) getIntent().getSerializableExtra("imagePath");
            if (imageRows == null || imageRows.size() == 0) {
                imageRows = new ArrayList<>();
                StaffContentProvider.getListData(imageRows);
            }
        } else if (typeState == 1) {
            setTitleContent("查看附件");
            if (isEdit == 1) {
                setOperationContent("编辑");
            }
            imageRows = (List<AttachmentEntity>) getIntent().getSerializableExtra("imagePath");
            if (imageRows == null || imageRows.size() == 0) {
                imageRows = new ArrayList<>();
            }
            // View mode is read-only until the edit action is used, so the submit button is
            // hidden.
            submit.setVisibility(View.GONE);
        }
        initView();
    }

    private void initView() {
        mAttachmentRecy = findViewById(R.id.attachment_recy);

        // The third argument selects row behaviour: typeState 1 renders rows for viewing and 0 for
        // editing, which is why onIntentClick rebuilds the adapter with 0.
        mAdapter = new AttachmentAdapter(this, imageRows, typeState);
        mAttachmentRecy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAttachmentRecy.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Takes the adapter's current list so that edits made in the rows are included.
                imageRows = mAdapter.getList();
                setLoadingDiaLog(true);
                setLoadingContent("上传图片中");
                List<String> strings = new ArrayList<>();
                for (int j = 0; j < imageRows.size(); j++) {
                    AttachmentEntity attachmentEntity = imageRows.get(j);
                    // stringsPath is rebuilt from scratch, keeping only paths that contain
                    // "upload" or "http", comma-joined in order. Example: images A (contains
                    // "http"), B (local) and C (contains "upload") give "A,C".
                    attachmentEntity.stringsPath = "";
                    for (int i = 0; i < attachmentEntity.imageRows.size(); i++) {
                        if (TextUtils.isEmpty(attachmentEntity.stringsPath)) {
                            if (attachmentEntity.imageRows.get(i).contains("upload") || attachmentEntity.imageRows.get(i).contains("http")) {
                                attachmentEntity.stringsPath = attachmentEntity.imageRows.get(i);
                            }
                        } else {
                            if (attachmentEntity.imageRows.get(i).contains("upload") || attachmentEntity.imageRows.get(i).contains("http")) {
                                attachmentEntity.stringsPath = attachmentEntity.stringsPath + "," + attachmentEntity.imageRows.get(i);
                            }
                        }
                    }
                    imageRows.set(j, attachmentEntity);
                    List<String> stringLocal = imageRows.get(j).imageRows;
                    for (int i = 0; i < stringLocal.size(); i++) {
                        // Paths without a domain are local files that still need uploading. The
                        // scan stops at the first group that has any, and postPicItem records that
                        // index.
                        if (!Utils.mIncluteDomainUrl(stringLocal.get(i))) {
                            strings.add(stringLocal.get(i));
                        }
                    }
                    if (strings.size() > 0) {
                        postPicItem = j;
                        break;
                    }
                }
                // The upload chain handles the rest from here. isSubmit stops a repeated tap from
                // starting another chain while the first is running, and the method returns either
                // way.
                if (postPicItem >= 0) {
                    if (isSubmit) {
                        isSubmit = false;
                        postPic(postPicItem);
                    }
                    return;
                }
                // Nothing is left to upload: view mode recomputes stringsPath for every group and
                // saves, while add mode returns the list with result code 4691.
                if (typeState == 1) {
                    for (int j = 0; j < imageRows.size(); j++) {
                        AttachmentEntity attachmentEntity = imageRows.get(j);
                        attachmentEntity.stringsPath = "";
                        for (int i = 0; i < attachmentEntity.imageRows.size(); i++) {
                            if (TextUtils.isEmpty(attachmentEntity.stringsPath)) {
                                if (attachmentEntity.imageRows.get(i).contains("upload") || attachmentEntity.imageRows.get(i).contains("http")) {
                                    attachmentEntity.stringsPath = attachmentEntity.imageRows.get(i);
                                }
                            } else {
                                if (attachmentEntity.imageRows.get(i).contains("upload") || attachmentEntity.imageRows.get(i).contains("http")) {
                                    attachmentEntity.stringsPath = attachmentEntity.stringsPath + "," + attachmentEntity.imageRows.get(i);
                                }
                            }
                        }
                        imageRows.set(j, attachmentEntity);
                    }
                    submit();
                } else {
                    setLoadingDiaLog(false);
                    ToastUtils.showShortCenterToast(this, "附件添加成功");
                    Intent intent = new Intent();
                    intent.putExtra("imagePath", (Serializable) imageRows);
                    setResult(4691, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_addattachment_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加附件";
    }

    @Override
    protected void onBackClick(View v) {
        // The title-bar back button goes through the same path as the hardware back key.
        editAttach();
    }

    @Override
    protected void onIntentClick(View v) {
        // Only view mode with edit permission can switch to editing; the title check stops it from
        // re-entering when already editing.
        if (typeState == 1 && isEdit == 1) {
            if (getTitleContent().equals("编辑附件")) {
                return;
            }
            setTitleContent("编辑附件");
            setOperationContent("");
            for (int j = 0; j < imageRows.size(); j++) {
                AttachmentEntity attachmentEntity = imageRows.get(j);
                // showType 0 marks each group editable. A new adapter with type 0 is then attached
                // so the rows use the edit behaviour.
                attachmentEntity.showType = 0;
                imageRows.set(j, attachmentEntity);
            }
            mAdapter = new AttachmentAdapter(this, imageRows, 0);
            mAttachmentRecy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mAttachmentRecy.setAdapter(mAdapter);
            submit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is handled entirely by editAttach; super is not called, so the default
            // back handling does not run here.
            editAttach();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * From the edit state of view mode, back discards unsaved changes and returns to viewing. In
     * any other state it returns the list to the caller with code 4691 and finishes.
     */
    private void editAttach() {
        if (getTitleContent().equals("编辑附件") && typeState == 1) {
            setTitleContent("查看附件");
            setOperationContent("编辑");
            for (int j = 0; j < imageRows.size(); j++) {
                AttachmentEntity attachmentEntity = imageRows.get(j);
                attachmentEntity.showType = 1;
                try {
                    // Images are rebuilt from uploadPath, the comma-separated paths last saved
                    // (set in the 20872 reply), each turned into a full URL by
                    // Utils.getImageFileUrl. Groups with an empty uploadPath keep their current
                    // images.
                    if (!TextUtils.isEmpty(attachmentEntity.uploadPath)) {
                        String[] strings = attachmentEntity.uploadPath.split(",");
                        attachmentEntity.imageRows.clear();
                        for (int i = 0; i < strings.length; i++) {
                            attachmentEntity.imageRows.add(Utils.getImageFileUrl(strings[i]));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageRows.set(j, attachmentEntity);
            }
            mAdapter = new AttachmentAdapter(this, imageRows, typeState);
            mAttachmentRecy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mAttachmentRecy.setAdapter(mAdapter);
            submit.setVisibility(View.GONE);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("imagePath", (Serializable) imageRows);
        setResult(4691, intent);
        finish();
    }

    private void postPic(int in) {
        // Collects only the local (non-domain) paths of group in and sends them as one upload with
        // request id 20840; the reply arrives in onSuccess.
        ArrayList<String> strings = new ArrayList<>();
        if (imageRows.size() > 0) {
            List<String> stringLocal = imageRows.get(in).imageRows;
            for (int i = 0; i < stringLocal.size(); i++) {
                if (!Utils.mIncluteDomainUrl(stringLocal.get(i))) {
                    strings.add(stringLocal.get(i));
                }
            }
        }
        _Volley().volleyUpload(strings, 20840, this);
    }

    @Override
    public void onSuccess(String result, int id) {
        // Any reply ends the in-flight guard, so a later submit tap can start a new chain.
        isSubmit = true;
        if (id == 20840) {
            AttachmentEntity attachmentEntity = imageRows.get(postPicItem);
            // Rebuilds this group's stringsPath from its already-uploaded paths, the same way
            // onClick does, before the upload reply is added.
            attachmentEntity.stringsPath = "";
            for (int i = 0; i < attachmentEntity.imageRows.size(); i++) {
                if (TextUtils.isEmpty(attachmentEntity.stringsPath)) {
                    if (attachmentEntity.imageRows.get(i).contains("upload") || attachmentEntity.imageRows.get(i).contains("http")) {
                        attachmentEntity.stringsPath = attachmentEntity.imageRows.get(i);
                    }
                } else {
                    if (attachmentEntity.imageRows.get(i).contains("upload") || attachmentEntity.imageRows.get(i).contains("http")) {
                        attachmentEntity.stringsPath = attachmentEntity.stringsPath + "," + attachmentEntity.imageRows.get(i);
                    }
                }
            }
            if (TextUtils.isEmpty(result)) {
                if (TextUtils.isEmpty(attachmentEntity.stringsPath)) {
                    attachmentEntity.stringsPath = result;
                } else {
                    attachmentEntity.stringsPath = attachmentEntity.stringsPath + result;
                }
            } else {
                // The reply string is appended after a comma; for example, stringsPath "A" and
                // reply "R" give "A,R".
                if (TextUtils.isEmpty(attachmentEntity.stringsPath)) {
                    attachmentEntity.stringsPath = result;
                } else {
                    attachmentEntity.stringsPath = attachmentEntity.stringsPath + "," + result;
                }
            }

            // imageRows is replaced by the pieces of stringsPath, each passed through
            // Utils.getImageFileUrl, so the group now holds only uploaded paths.
            if (attachmentEntity.imageRows.size() > 0 && !TextUtils.isEmpty(attachmentEntity.stringsPath)) {
                String[] itemUrl = attachmentEntity.stringsPath.split(",");
                attachmentEntity.imageRows.clear();
                for (int imgStr = 0; imgStr < itemUrl.length; imgStr++) {
                    boolean isExisit = false;
                    for (int i = 0; i < attachmentEntity.imageRows.size(); i++) {
                        if (attachmentEntity.imageRows.get(i).equals(itemUrl[imgStr])) {
                            isExisit = true;
                            break;
                        }
                    }
                    if (!isExisit) {
                        attachmentEntity.imageRows.add(Utils.getImageFileUrl(itemUrl[imgStr]));
                    }
                }
            }

            imageRows.set(postPicItem, attachmentEntity);
            // Moves on to the next group in order, whether or not it holds local files. After the
            // last group the chain resets postPicItem to -1 and calls submit().
            postPicItem++;
            if (postPicItem < imageRows.size()) {
                postPic(postPicItem);
            } else {
                setLoadingDiaLog(false);
                postPicItem = -1;
                submit();
            }
        } else if (id == 355) {
            setLoadingDiaLog(false);
            // A status of 200 switches every group to showType 1 and refreshes the list; any other
            // status shows the server's message.
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                JSON.parseObject(object.getString("data"));
                for (int j = 0; j < imageRows.size(); j++) {
                    AttachmentEntity attachmentEntity = imageRows.get(j);
                    attachmentEntity.showType = 1;
                    imageRows.set(j, attachmentEntity);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (id == 20872) {
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(result);
            if (object.getIntValue("status") == 200) {
                for (int j = 0; j < imageRows.size(); j++) {
                    AttachmentEntity attachmentEntity = imageRows.get(j);
                    // The saved paths become uploadPath, so a later editAttach reverts to them.
                    attachmentEntity.uploadPath = attachmentEntity.stringsPath;
                    imageRows.set(j, attachmentEntity);
                }
                // Tells other screens that the employee data changed, through an event bus post
                // and the "MemberDetails" broadcast.
                EventBus.getDefault().post("Employee");
                BRConstants.sendBroadcastActivity(this, new String[]{"MemberDetails"});
                ToastUtils.showShortCenterToast(this, object.getString("msg"));
                // The title is still the edit title here, so editAttach switches back to view
                // state instead of finishing.
                editAttach();
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        // Clears the guard and the loading dialog so the user can tap submit again.
        isSubmit = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    private void submit() {
        // Add mode never calls the server; the groups, including their stringsPath, are handed
        // back to the caller.
        if (typeState == 0) {
            ToastUtils.showShortCenterToast(this, "附件添加成功");
            Intent intent = new Intent();
            intent.putExtra("imagePath", (Serializable) imageRows);
            setResult(4691, intent);
            finish();
        } else if (typeState == 1) {
            setLoadingDiaLog(true);
            setLoadingContent("数据加载中");
            Map<String, String> map = new HashMap<>();
            // Each field name is filled from the group at the same index, so the group order must
            // match this array. The loop stops at once when there are no groups.
            String[] mapField = {"idcardpath", "vitapth", "otherpath", "diploma", "zigezheng", "laowuhetong", "tijianreport"};
            for (int i = 0; i < mapField.length; i++) {
                if (imageRows.size() == 0) {
                    break;
                }
                // The host prefixes Utils.FileHost and Utils.getHost() are stripped so only
                // server-relative paths are posted; a null stringsPath is sent as an empty string.
                map.put(mapField[i], imageRows.get(i).stringsPath != null ? imageRows.get(i).stringsPath.replace(Utils.FileHost, "").replace(Utils.getHost(), "") : "");
            }
            // The reply arrives in onSuccess with id 20872.
            _Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=editfile&id=" + staffId, 20872, map, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // RESULT_OK carries the picker's list for the single row the adapter marks as current,
            // and that list replaces the group's images.
            ArrayList<String> list = data.getStringArrayListExtra("selector_results");
            int positionCurrent = mAdapter.getCurrentPosition();
            imageRows = mAdapter.getList();
            AttachmentEntity attachmentEntity = imageRows.get(positionCurrent);
            attachmentEntity.imageRows = list;
            // state gets a new random digit string on each change; notifyItemChanged with payload
            // 100 refreshes only that row.
            attachmentEntity.state = "" + new Random().nextInt(100) + new Random().nextInt(100);
            imageRows.set(positionCurrent, attachmentEntity);
            mAdapter.notifyItemChanged(positionCurrent, 100);
        } else if (resultCode == 5411) {
            ArrayList<ArrayList<String>> list = (ArrayList<ArrayList<String>>) data.getSerializableExtra("selector_results");
            imageRows = mAdapter.getList();
            for (int j = 0; j < imageRows.size(); j++) {
                AttachmentEntity attachmentEntity = imageRows.get(j);
                attachmentEntity.imageRows = list.get(j);
                attachmentEntity.state = "" + j + new Random().nextInt(100) + new Random().nextInt(100);
                imageRows.set(j, attachmentEntity);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in regFilter, which onCreate calls.
        unregisterReceiver(mReceiver);
    }

    /**
     * Registers mReceiver for the "AddAttachment" action for the activity's lifetime.
     */
    public void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AddAttachment");
        registerReceiver(mReceiver, intentFilter);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("AddAttachment")) {

            }
        }
    };
}
