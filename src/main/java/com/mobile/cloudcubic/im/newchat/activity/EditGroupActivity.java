/*
 * Edits an existing group, creates a new one, or shows a group for a join request, chosen by the
 * groupStatus extra (1, 2 or 0). Group details come from a GET whose reply, under request code
 * 732, fills the name, description, avatar, member count and a capped row of members. Saving first
 * uploads any chosen avatar (20840) and then posts the update or create form with the upload reply
 * as the logo (357), after which it signals the group list and closes. Member lists go to and from
 * the member picker as sticky EventBus ArrayList events, and a "GroupInfo" string event reloads
 * the details.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.im.newchat.adapter.GroupMemberAdapter;
import com.mobile.cloudcubic.im.newchat.bean.LinkManInfo;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.DraweeUtils;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description 编辑/创建群资料页面/加入加群页面
 * 群人员头像目前显示20个左右
 */


public class EditGroupActivity extends BaseActivity implements View.OnClickListener,GroupMemberAdapter.DeleteListener{

    //群头像
    private SimpleDraweeView groupHeadIv;

    //编辑按钮
    private ImageView editIv;

    //群名称
    private EditText groupNameEt;

    //群资料 or 群成员/群主/管理员
    private TextView mGroupInfoNameTx;

    //添加箭头
    private ImageView findGroupinfoImg;

    //群介绍
    private EditText groupIntroEt;

    //群人数
    private TextView groupCountTv;

    //群成员列表
    private RecyclerView groupMemberRecyv;

    //添加按钮
    private ImageView addIv;

    //完成按钮
    private TextView checkTv;

    //群成员
    private RelativeLayout groupMemberRela;

    //群组状态(0:申请加入  1:编辑  2:创建)
    private int groupStatus;

    //群组id
    private String groupId;

    //标题
    private String titleStr;

    //群成员列表数据
    private ArrayList<LinkManInfo> list = new ArrayList<>();

    /**
     * Holds the same list instance that the event handler and the 732 reply change in place, so
     * each change must be followed by notifyDataSetChanged.
     */
    private GroupMemberAdapter adapter;

    //是否可以编辑
    private int isEdit;

    //防止多次点击
    private Boolean sumbittype = true;

    //已选照片列表,支持动态添加
    private ArrayList<String> mResults = new ArrayList<>();

    /**
     * Account of the member last tapped in the row. delete() sets it and the 4694 reply reads it,
     * so a second tap before that reply changes which account is opened.
     */
    private String mobile;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.im_new_chat_edit_group);
        // A missing extra gives -1, which matches no case in initView, so no request is made and
        // titleStr stays null.
        groupStatus = getIntent().getIntExtra("groupStatus",-1);
        groupId = getIntent().getStringExtra("id");
        // Defaults to 0 and is only passed on to GroupMemberActivity.
        isEdit = getIntent().getIntExtra("isEdit",0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered before initView so the member-list and "GroupInfo" events reach the
        // onEventMainThread handlers. onDestroy unregisters so events stop reaching a finished
        // activity.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化控件
     */
    private void initView(){
        groupHeadIv = (SimpleDraweeView) findViewById(R.id.iv_group_head);
        editIv = (ImageView) findViewById(R.id.iv_edit);
        groupNameEt = (EditText) findViewById(R.id.et_group_name);
        groupIntroEt = (EditText) findViewById(R.id.et_group_introduce);
        groupCountTv = (TextView) findViewById(R.id.tv_group_count);
        groupMemberRecyv = (RecyclerView) findViewById(R.id.recyv_group_member);
        addIv = (ImageView) findViewById(R.id.iv_add);
        checkTv = (TextView) findViewById(R.id.tv_check);
        groupMemberRela = (RelativeLayout) findViewById(R.id.rela_group_member);
        findGroupinfoImg = (ImageView) findViewById(R.id.find_groupinfo_iv);
        mGroupInfoNameTx = (TextView) findViewById(R.id.group_info_name_tx);

        //该包类型隐藏群成员
        if(ProjectDisUtils.getAppPackType() == 13){
            groupMemberRela.setVisibility(View.GONE);
            findViewById(R.id.scroll_view).setVisibility(View.GONE);

        }

        checkTv.setOnClickListener(this);
        groupHeadIv.setOnClickListener(this);
        addIv.setOnClickListener(this);

        adapter = new GroupMemberAdapter(this, list);
        groupMemberRecyv.setAdapter(adapter);

        // Members are shown as a horizontal strip with a 2dp gap between items.
        groupMemberRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        groupMemberRecyv.addItemDecoration(new RecyvItemDecoration(this, 0,0, Utils.dp2px(this, 2)));

        groupIntroEt.setHint("请输入群介绍");
        groupNameEt.setHint("请输入群名称");

        switch (groupStatus) {
            case 1:
                //编辑状态
                titleStr = "编辑群资料";

                //完成编辑
                checkTv.setText("完成编辑");

                //群成员点击跳转
                groupMemberRela.setOnClickListener(this);

                //获取群资料
                setLoadingDiaLog(true);
                // Edit mode loads the current details. The reply lands in onSuccess under code
                // 732.
                _Volley().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=getgroupbaseinfo&groupid=" + groupId, 732, this);

                break;
            case 2:
                //创建状态
                titleStr = "设置群资料";

                //完成创建
                checkTv.setText("完成创建");

                //加成员
                mGroupInfoNameTx.setText("邀请群成员");

                // Create mode has no group to load, so the member picker opens at once.
                findGroupinfoImg.setVisibility(View.INVISIBLE);
                // The picker gets a copy, not this.list. onEventMainThread clears this.list before
                // adding the incoming items, so posting this.list itself and getting it back would
                // empty it before the copy step.
                ArrayList<LinkManInfo> arrayList = new ArrayList<>();
                for (int i=0;i<list.size();i++){
                    arrayList.add(list.get(i));
                }
                // Posted sticky so the picker can still read it after it has started.
                EventBus.getDefault().postSticky(arrayList);
                startActivity(new Intent(this,SelectGroupMemberActivity.class));

                break;
            case 0:
                // Join mode is read-only. The fields are disabled and their hints are cleared, so
                // empty server values show as blank and not as prompts.
                groupIntroEt.setEnabled(false);
                groupNameEt.setEnabled(false);
                addIv.setVisibility(View.GONE);
                groupIntroEt.setHint("");
                groupNameEt.setHint("");
                editIv.setVisibility(View.GONE);
                findGroupinfoImg.setVisibility(View.INVISIBLE);
                //申请加入状态
                titleStr = "群组资料";

                //申请加入
                checkTv.setText("申请加入");

                //群主 or 管理员
                mGroupInfoNameTx.setText("群主/管理员");

                //获取群资料
                setLoadingDiaLog(true);
                // Same lookup as edit mode with isapply=1 added, also answered under code 732.
                _Volley().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=getgroupbaseinfo&isapply=1&groupid=" + groupId, 732, this);
                break;

        }

        setTitleContent(titleStr);
        adapter.setListener(this);
        // Count of the list as it stands now; in edit and join mode the 732 reply replaces it with
        // the server's membercount.
        groupCountTv.setText(list.size() + "人");
    }

    /***
     *事件接收方法，接收sticky粘性事件（可获取在EventBus.getDefault().postSticky()之前发布的消息）
     * @param list
     */
    public void onEventMainThread(ArrayList<LinkManInfo> list) {
        // Clearing and refilling in place keeps the adapter's reference valid. It also means the
        // incoming list must not be this.list itself.
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        groupCountTv.setText(list.size()+"人");
    }

    /**
     * 收到"GroupInfo"事件时重新获取群资料
     */
    public void onEventMainThread(String msg) {
        // Any other string is ignored, including "GroupList", which this activity posts itself on
        // save.
        if (msg.equals("GroupInfo")) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=getgroupbaseinfo&groupid=" + groupId, 732, this);
        }
    }

    @Override
    public void onSuccess(String result,int requestCode) {
        // Every reply, whatever its code or status, turns the finish button back on and hides the
        // loading dialog.
        sumbittype = true;
        setLoadingDiaLog(false);
        // Parsed once for every request code. The 20840 branch uses the raw result and not this
        // object.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        switch (requestCode) {
            //获取群数据填充资料
            case 732:
                if (jsonObject.getIntValue("status") == 200) {
                    JSONObject dataErp = jsonObject.getJSONObject("data");
                    groupNameEt.setText(dataErp.getString("groupname"));
                    String groupDescription = dataErp.getString("groupdesc");
                    // An empty description shows placeholder text only in join mode, where the
                    // field is read-only and never submitted.
                    groupIntroEt.setText(groupDescription.equals("") && groupStatus == 0?"暂无群介绍":groupDescription);
                    ImagerLoaderUtil.getInstance(this).displayMyImage(dataErp.getString("groupAvatars"),groupHeadIv,R.mipmap.icon_group);
                    // The count comes from membercount and not from list.size(), because the list
                    // below is capped.
                    groupCountTv.setText(dataErp.getIntValue("membercount")+"人");
                    list.clear();
                    JSONArray jsonArray = dataErp.getJSONArray("rows");

                    // If the reply has no rows array, the list stays cleared.
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            //群组成员
                            JSONObject userJsonA = jsonArray.getJSONObject(i);

                            LinkManInfo linkManInfo = new LinkManInfo();
                            linkManInfo.id = userJsonA.getIntValue("id");
                            linkManInfo.mobile = userJsonA.getString("account");
                            linkManInfo.headUrl = userJsonA.getString("avatars");
                            linkManInfo.name = userJsonA.getString("realName");
                            linkManInfo.membertype = userJsonA.getIntValue("membertype");
                            list.add(linkManInfo);

                            //当前群成员大于20个，就不再添加
                            if( list.size()> 20){
                                break;
                            }

                        }

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                }
                break;
            //申请进群
            case 20872:
                // The server message is shown whatever the status.
                ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                break;
            //修改/创建群资料
            case 357:
                if (jsonObject.getIntValue("status") == 200) {
                    // On success a "GroupList" event is posted and a "GroupDetails" broadcast is
                    // sent before the screen closes.
                    EventBus.getDefault().post("GroupList");
                    BRConstants.sendBroadcastActivity(this,new String[]{"GroupDetails"});
                    ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                    finish();
                } else {
                    DialogBox.alert(this, jsonObject.getString("msg"));
                }
                break;
            //提交图片上传编辑群资料
            case 20840:
                // The upload reply body is sent as the "logo" value exactly as received.
                setLoadingDiaLog(true);
                setLoadingContent("数据提交中");
                Map<String, String> map = new HashMap<>();

                // Only edit (1) and create (2) start an upload, so join mode never reaches this
                // switch.
                switch (groupStatus) {
                    //编辑提交群资料
                    case 1:
                        map.put("groupname", groupNameEt.getText().toString());
                        map.put("logo", result);
                        map.put("groupdesc", groupIntroEt.getText().toString());
                        _Volley().volleyStringRequest_POST("/mobileHandle/friends/newgroup.ashx?action=updategroupinfo&groupid=" + groupId, 357, map, this);

                        break;
                    //创建提交群资料
                    case 2:
                        map.put("groupname", groupNameEt.getText().toString());
                        map.put("logo", result);
                        map.put("groupdesc", groupIntroEt.getText().toString());

                        // Joins member accounts with commas, for example A, B, C gives "A,B,C". An
                        // empty member list sends an empty string.
                        String mobilelist = "";
                        for (int i=0;i<list.size();i++){
                            mobilelist = TextUtils.isEmpty(mobilelist)? list.get(i).mobile : mobilelist + "," + list.get(i).mobile;
                        }

                        map.put("userAccountList", mobilelist);
                        _Volley().volleyStringRequest_POST("/mobileHandle/friends/newgroup.ashx?action=creategroup", 357, map, this);
                        break;
                }

                break;
            case 4694:
                if (jsonObject.getIntValue("status") == 200) {
                    // The data field is parsed again from its string form.
                    JSONObject entity = JSON.parseObject(jsonObject.getString("data"));
                    int isfriend = entity.getIntValue("isfriend");
                    // For a friend (isfriend 1) the Rong conversation settings for a private chat
                    // with that account open through a view Intent. Anyone else gets
                    // UserInfoActivity with the returned profile fields.
                    if (isfriend == 1) {
                        // The URI has the form
                        // <rongUrl>/conversationSetting/PRIVATE?boolea=2&targetId=<mobile>.
                        Uri uri = Uri.parse(ProjectDisUtils.getRongUrl()).buildUpon()
                                .appendPath("conversationSetting")
                                .appendPath("PRIVATE")
                                .appendQueryParameter("boolea", "2")
                                .appendQueryParameter("targetId",mobile).build();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, UserInfoActivity.class);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("headUrl", entity.getString("avatars"));
                        intent.putExtra("name", entity.getString("realname"));
                        intent.putExtra("isfriend", isfriend);
                        intent.putExtra("secusername", entity.getString("secusername"));
                        startActivity(intent);
                    }
                } else {
                    DialogBox.alert(this, jsonObject.getString("msg"));
                }

                break;
        }
    }

    @Override
    public void onFailure(Object error,int requestCode) {
        // A failure also frees the finish button, so the user can try again.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected String setTitleString() {
        // Null when groupStatus matched no case in initView.
        return titleStr;
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //完成按钮
            case R.id.tv_check:
                // The name check runs in every mode, join included, where the disabled field holds
                // the server's name.
                if ((groupNameEt.getText()).length()==0) {
                    ToastUtils.showShortCenterToast(this,"群组名称不能为空");
                    return ;
                }

                switch (groupStatus) {
                    //编辑状态
                    case 1:
                    //创建状态
                    case 2:
                        // Blocks a second tap while a save is under way. Either network callback
                        // sets the flag back to true.
                        if (!sumbittype){
                            return;
                        }
                        sumbittype = false;
                        //判断修改操作是否选择过图片
                        if (mResults.size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        _Volley().volleyUpload(mResults, 20840, this);//上传图片

                        break;
                    //申请加入状态
                    case 0:

                        // Joining needs a group id. The request carries the current user's name
                        // and the group id, and the reply under 20872 is shown as a toast.
                        if(!TextUtils.isEmpty(groupId)){
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=applyjoingroup&username=" + Utils.getUsername(this) + "&groupid=" + groupId, 20872, this);
                        }else {
                            DialogBox.alert(this,"申请异常，请重新再试！");
                        }


                        break;
                }
                break;
            case R.id.iv_group_head:
                // This 732 goes to onActivityResult, a separate path from the 732 network reply
                // handled in onSuccess.
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 1);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
                // start the selector
                startActivityForResult(intent, 732);

                break;
            case R.id.rela_group_member:
                // isEdit is passed on so the member screen knows whether editing is allowed.
                Intent intent1 = new Intent(EditGroupActivity.this, GroupMemberActivity.class);
                intent1.putExtra("id", groupId+"");
                intent1.putExtra("isEdit",isEdit);
                startActivity(intent1);

                break;
            case R.id.iv_add:
                //编辑状态下邀请群成员
                if(groupStatus == 1){
                    Intent intent2 = new Intent(this,InviteActivity.class);
                    intent2.putExtra("groupId",groupId);
                    startActivity(intent2);
                    return;
                }

                // A copy is posted for the same reason as in initView: the incoming event refills
                // this.list in place.
                ArrayList<LinkManInfo> arrayList = new ArrayList<>();
                for (int i=0;i<list.size();i++){
                    arrayList.add(list.get(i));
                }
                EventBus.getDefault().postSticky(arrayList);
                startActivity(new Intent(EditGroupActivity.this,SelectGroupMemberActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier selection and thumbnail as they were.
        if (requestCode == 732 && resultCode == Activity.RESULT_OK) {

            ArrayList<String> selectedImages = data.getStringArrayListExtra("selector_results");
            mResults.clear();
            mResults.addAll(selectedImages);
            // An empty result still clears mResults, so the next save uploads no image.
            if (mResults.size() == 0) { // no selected images
                return;
            }
            File selectedFile = new File(mResults.get(0));
            // If the chosen path no longer exists, the default group portrait is shown instead.
            Uri selectedUri = selectedFile.exists() ? Uri.fromFile(selectedFile) : FileUtils.getUriByResId(R.drawable.default_group_portrait);
            DraweeUtils.showThumb(selectedUri, groupHeadIv);
        }
    }

    @Override
    public void delete(int position) {
        // Stores the tapped member's account and asks for that user's friend details under code
        // 4694, which decides whether their chat settings or their profile opens. No loading
        // dialog is shown for this request.
        mobile = list.get(position).mobile;
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username=" + list
                .get(position).mobile, 4694, this);
    }
}
