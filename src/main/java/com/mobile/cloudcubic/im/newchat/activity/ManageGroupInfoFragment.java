/*
 * Shows a group's profile (name, description, avatar, member count and a horizontal member strip)
 * with actions to chat, invite, list members, show the group code, and dismiss or leave the group.
 * onCreateView registers a "GroupDetails" receiver, reads targetId and boolea from the intent URI
 * and requests the group info; the receiver repeats that request on each broadcast. All replies go
 * to onSuccess, which dispatches on the request id. The group-info reply fills the views and the
 * RongIM group and member caches, the dismiss or quit reply closes the screen, and a member-detail
 * reply opens either that member's conversation settings or a user info screen. Values stored from
 * the info reply (projectid, isEdit, usertype and the avatar tag) decide what onClick does later.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.im.newchat.adapter.GroupMemberAdapter;
import com.mobile.cloudcubic.im.newchat.bean.LinkManInfo;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;
import com.mobile.cloudcubic.zxing.GroupCodeActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.DispatchResultFragment;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群资料
 */

public class ManageGroupInfoFragment extends DispatchResultFragment implements View.OnClickListener, HttpManagerIn, GroupMemberAdapter.DeleteListener {

    private TextView groupNameTv;            //群名
    private TextView groupIntroduceTv;    //群介绍
    private TextView groupCountTv;        //群人数
    private TextView sendMessageTv;       //发送消息
    private TextView proposerTv;           //解散群/退出群
    private TextView clearRecordsTv;      //清空聊天记录
    private ImageView arrowImg;
    private RelativeLayout groupMemberRela, groupCodeRela;
    private RecyclerView groupMemberRecyv;   //群成员列表
    private ImageActi groupHeadIv;           //群头像
    private ImageView addIv;
    /**
     * From the info reply: 1 labels the bottom button for dismissing the group, 2 or 3 for leaving
     * it, and onClick uses the same values to pick the confirmation dialog.
     */
    private int usertype;
    /**
     * 1 shows the invite icon and posts "EditGroup"; any other value hides the icon.
     */
    private int isEdit;
    /**
     * A value above 0 shows the arrow and makes a tap on the group name open the project summary.
     */
    private int projectid;
    private String targetId;
    private String boolea;
    /**
     * Account of the member last tapped in the strip; delete() stores it so the 20872 reply can
     * open that member's screens.
     */
    private String mobile; //好友电话
    private GroupMemberAdapter adapter;
    private LoadingDialog mDialog;
    /**
     * The same instance is handed to GroupMemberAdapter, so each info reply clears and refills it
     * in place rather than replacing it.
     */
    private ArrayList<LinkManInfo> list = new ArrayList<LinkManInfo>(); //群成员列表
    private BroadCast mBroadReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_new_chat_manage_group_info, container, false);
        mDialog = new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        mBroadReceiver = new BroadCast();
        IntentFilter filter = new IntentFilter("GroupDetails");
        // Registered on every creation, even without a targetId, which keeps it paired with the
        // unconditional unregister in onDestroy.
        getActivity().registerReceiver(mBroadReceiver, filter);
        Intent intent = getActivity().getIntent();
        targetId = intent.getData().getQueryParameter("targetId");
        boolea = intent.getData().getQueryParameter("boolea");
        if (targetId != null) {
            //加载群资料
            initView(view);
        }
        return view;
    }

    private void initView(View view){
        groupHeadIv = (ImageActi) view.findViewById(R.id.iv_group_head);
        arrowImg = (ImageView)view.findViewById(R.id.arrow_img);
        groupNameTv = (TextView) view.findViewById(R.id.et_group_name);
        groupIntroduceTv = (TextView) view.findViewById(R.id.et_group_introduce);
        groupCountTv = (TextView) view.findViewById(R.id.tv_group_count);
        sendMessageTv = (TextView) view.findViewById(R.id.tv_send_message);
        proposerTv = (TextView) view.findViewById(R.id.tv_proposer);
        clearRecordsTv = (TextView) view.findViewById(R.id.tv_clear_records);
        groupMemberRela = (RelativeLayout) view.findViewById(R.id.rela_group_member);
        groupCodeRela = (RelativeLayout) view.findViewById(R.id.rela_group_code);
        addIv = (ImageView) view.findViewById(R.id.iv_group_member);
        addIv.setOnClickListener(this);
        groupNameTv.setOnClickListener(this);
        sendMessageTv.setOnClickListener(this);
        proposerTv.setOnClickListener(this);
        clearRecordsTv.setOnClickListener(this);
        groupMemberRela.setOnClickListener(this);
        groupCodeRela.setOnClickListener(this);
        groupMemberRecyv = (RecyclerView) view.findViewById(R.id.recyv_group_member);
        adapter = new GroupMemberAdapter(getActivity(), list);
        groupMemberRecyv.setAdapter(adapter);
        groupMemberRecyv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        groupMemberRecyv.addItemDecoration(new RecyvItemDecoration(getActivity(), 0, 0, Utils.dp2px(getActivity(), 2)));
        // Taps on a member in the strip come back through delete(position).
        adapter.setListener(this);
        mDialog.show();
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=getgroupbaseinfo&groupid=" + targetId, 357, this);
    }

    @Override
    protected void initFragment(Uri uri) {
    }

    /**
     * Any avatar value without "http" gets the host prefixed, and a full URL passes through; both
     * type branches return the same string.
     */
    private String isAvatars(String strAvatars, String type) {
        if (!strAvatars.contains("http")) {
            if (type.equals("private")) {
                return Utils.getHost() + strAvatars;
            } else {
                return Utils.getHost() + strAvatars;
            }
        } else {
            return strAvatars;
        }
    }

    @Override
    public void onSuccess(String result, int id) {
        mDialog.dismiss();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Each branch checks status itself: a failed info reply uses alertFins, while failed
        // dismiss/quit and member-detail replies use alert.
        if (id == 357) {
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alertFins(getActivity(), jsonObject.getString("msg"));
            } else {
                JSONObject jsonObj = jsonObject.getJSONObject("data");
                projectid = jsonObj.getIntValue("projectid");
                if (projectid > 0) {
                    arrowImg.setVisibility(View.VISIBLE);
                } else {
                    arrowImg.setVisibility(View.GONE);
                }
                groupNameTv.setText(jsonObj.getString("groupname"));
                String introuceStr = jsonObj.getString("groupdesc");
                // An empty description is replaced with a placeholder text so the field is never
                // blank.
                groupIntroduceTv.setText(introuceStr.equals("") ? "暂无群介绍" : introuceStr);
                isEdit = jsonObj.getIntValue("isedit");
                if (isEdit == 1) {
                    addIv.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post("EditGroup");
                } else {
                    addIv.setVisibility(View.GONE);
                }
                usertype = jsonObj.getIntValue("usertype");
                // Usertype values other than 1, 2 and 3 leave the button's existing text.
                switch (usertype) {
                    case 1:
                        proposerTv.setText("解散群");
                        break;
                    case 2:
                    case 3:
                        proposerTv.setText("退出群");
                        break;
                }
                // The tag holds the full avatar URL used later for the group cache, the group code
                // screen and the chat. An empty value falls back to a default portrait, a value
                // that already has a domain is kept, and anything else gets the host prefixed. The
                // image loader below still receives the raw value.
                if (TextUtils.isEmpty(jsonObj.getString("groupAvatars"))) {
                    groupHeadIv.setTag("http://m.app-host.example/images/defaultgroupportrait.png");
                } else {
                    if (Utils.mIncluteDomainUrl(jsonObj.getString("groupAvatars"))) {
                        groupHeadIv.setTag(jsonObj.getString("groupAvatars"));
                    } else {
                        groupHeadIv.setTag(Utils.getHost() + jsonObj.getString("groupAvatars"));
                    }
                }
                ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(jsonObj.getString("groupAvatars"), groupHeadIv, R.mipmap.icon_group);
                // The cached group name comes from groupNameTv, which was just set from this
                // reply.
                RongIM.getInstance().refreshGroupInfoCache(new Group(targetId, groupNameTv.getText().toString(), Uri.parse(String.valueOf(groupHeadIv.getTag()))));
                groupCountTv.setText(jsonObj.getIntValue("membercount") + "人");
                // The old members are dropped before parsing, so a refresh from the receiver
                // rebuilds the strip instead of appending to it.
                list.clear();
                JSONArray jsonArray = jsonObj.getJSONArray("rows");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        LinkManInfo info = new LinkManInfo();
                        info.id = object.getIntValue("id");
                        info.mobile = object.getString("account");
                        info.headUrl = object.getString("avatars");
                        info.name = object.getString("realName");
                        info.membertype = object.getIntValue("membertype");
                        list.add(info);
                        // The check runs after each add, so at most 21 members are kept: adding
                        // the 21st gives size 21, which is above 20, and ends the loop.
                        if (list.size() > 20) {
                            break;
                        }
                    }
                    // The adapter is notified only when rows is present; with no rows the list
                    // stays cleared, but the strip is not redrawn.
                    adapter.notifyDataSetChanged();
                }
                // Built only from the kept members, with each account used as the RongIM user id
                // and its avatar host-prefixed through isAvatars.
                final List<UserInfo> userInfo = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    userInfo.add(new UserInfo(list.get(i).mobile, list.get(i).name, Uri.parse(isAvatars(list.get(i).headUrl, "private"))));
                }
                // Set globally on each load; the provider returns this list only for this group id,
                // and an empty list for any other.
                RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
                    @Override
                    public void getGroupMembers(String s, RongIM.IGroupMemberCallback iGroupMemberCallback) {
                        if (targetId.equals(s)) {
                            iGroupMemberCallback.onGetGroupMembersResult(userInfo);
                        } else {
                            iGroupMemberCallback.onGetGroupMembersResult(new ArrayList<UserInfo>());
                        }
                    }
                });
            }
        } else if (id == 732) {
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortToast(getActivity(), jsonObject.getString("msg"));
                // After a successful dismiss or quit, posting "GroupList" notifies subscribers
                // before the screen closes.
                EventBus.getDefault().post("GroupList");
                getActivity().finish();
            }
        } else if (id == 20872) {
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            } else {
                // Reply to a member-detail request started by delete(); the mobile field still
                // holds the tapped member's account.
                JSONObject jsonObj = JSON.parseObject(jsonObject.getString("data"));
                int is = jsonObj.getIntValue("isfriend");
                // For an existing friend, opens the private conversation settings through a VIEW
                // intent with boolea "2" and the member's account as targetId.
                if (is == 1) {
                    Uri uri = Uri.parse(ProjectDisUtils.getRongUrl()).buildUpon().appendPath("conversationSetting").appendPath("PRIVATE").appendQueryParameter("boolea", "2").appendQueryParameter("targetId", mobile).build();
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    // For a non-friend, opens UserInfoActivity with the account, the avatar, the
                    // real name, the friend state and secusername.
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("headUrl", jsonObj.getString("avatars"));
                    intent.putExtra("name", jsonObj.getString("realname"));
                    intent.putExtra("isfriend", is);
                    intent.putExtra("secusername", jsonObj.getString("secusername"));
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        mDialog.dismiss();
        // Shared by all request ids, so every failed call only closes the loader and shows the
        // generic failure text.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_group_name:
                // Without a linked project (projectid 0 or below) a tap on the name does nothing.
                if (projectid > 0) {
                    Config.setCameraProjectAddress(getActivity(), groupNameTv.getText().toString());
                    Intent mIntent = new Intent(getActivity(), ProjectSummaryNewActivity.class);
                    // CLEAR_TOP brings an existing project summary instance forward and removes
                    // the activities above it instead of stacking a new copy.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("projectId", projectid);
                    startActivity(mIntent);
                }
                break;
            case R.id.rela_group_member:
                Intent groupMemberIntent = new Intent(getActivity(), GroupMemberActivity.class);
                groupMemberIntent.putExtra("id", "" + targetId);
                startActivity(groupMemberIntent);
                break;
            case R.id.iv_group_member:
                Intent intent = new Intent(getContext(), InviteActivity.class);
                intent.putExtra("groupId", targetId);
                startActivity(intent);
                break;
            case R.id.rela_group_code:
                Intent inte = new Intent(getActivity(), GroupCodeActivity.class);
                inte.putExtra("mGroupId", targetId);
                // The portrait passed on is the full avatar URL stored in the tag, and the nested
                // bundle carries num 2.
                inte.putExtra("portrait", String.valueOf(groupHeadIv.getTag()));
                Bundle data = new Bundle();
                data.putInt("num", 2);
                inte.putExtra("data", data);
                startActivity(inte);
                break;
            case R.id.tv_send_message:
                // boolea "1" only closes the screen; any other value opens the group chat.
                if (boolea.equals("1")) {
                    getActivity().finish();
                } else {
                    RongIM.getInstance();
                    // The provider answers only for this group id and returns null for any other.
                    // It reads the name and tag from the views when it is called, so it reflects
                    // their current contents.
                    RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                        @Override
                        public Group getGroupInfo(String s) {
                            if (!targetId.equals(s)) {
                                return null;
                            }
                            if (TextUtils.isEmpty(String.valueOf(groupHeadIv.getTag()))) {
                                return new Group(targetId, groupNameTv.getText().toString(), Uri.parse("http://m.app-host.example/images/defaultgroupportrait.png"));
                            } else {
                                return new Group(targetId, groupNameTv.getText().toString(), Uri.parse(String.valueOf(groupHeadIv.getTag())));
                            }
                        }
                    }, true);
                    List<Group> groups = new ArrayList<>();
                    if (TextUtils.isEmpty(String.valueOf(groupHeadIv.getTag()))) {
                        groups.add(new Group(targetId, groupNameTv.getText().toString(), Uri.parse("http://m.app-host.example/images/defaultgroupportrait.png")));
                    } else {
                        groups.add(new Group(targetId, groupNameTv.getText().toString(), Uri.parse(String.valueOf(groupHeadIv.getTag()))));
                    }
                    // Any exception from refreshing the cache or starting the chat is only
                    // printed, and the activity is finished either way.
                    try {
                        RongIM.getInstance().refreshGroupInfoCache(new Group(targetId, groupNameTv.getText().toString(), Uri.parse(String.valueOf(groupHeadIv.getTag()))));
                        RongIM.getInstance().startGroupChat(getActivity(), targetId, groupNameTv.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getActivity().finish();
                }
                break;
            case R.id.tv_proposer:
                // Both dialogs send their request with id 732, so dismissing and leaving share one
                // reply branch; usertypes other than 1, 2 and 3 get no dialog.
                switch (usertype) {
                    case 1:
                        new AlertDialog(getActivity()).builder().setTitle("["+getResources().getString(R.string.activity_name)+"]").setMsg("您确定要解散该群组？").setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.show();
                                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=dismissgroup&groupid=" + targetId, 732, ManageGroupInfoFragment.this);
                            }
                        }).setPositiveButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        break;
                    case 2:
                    case 3:
                        new AlertDialog(getActivity()).builder().setTitle("["+getResources().getString(R.string.activity_name)+"]").setMsg("您确定要退出该群组？").setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.show();
                                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=quitgroup&groupid=" + targetId, 732, ManageGroupInfoFragment.this);
                            }
                        }).setPositiveButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        break;
                }
                break;
        }
    }

    //查看群成员资料
    @Override
    public void delete(int position) {
        // Records the tapped member's account and requests that member's friend detail with id
        // 20872. No loading dialog is shown here, although onSuccess dismisses it anyway.
        mobile = list.get(position).mobile;
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username=" + list.get(position).mobile, 20872, this);
    }

    /**
     * On each "GroupDetails" broadcast, requests the group info again with id 357, so the views,
     * caches and member list are rebuilt as on the first load, without the loading dialog.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("GroupDetails")) {
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=getgroupbaseinfo&groupid=" + targetId, 357, ManageGroupInfoFragment.this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreateView; since registration always happens
        // there, this call always has a matching registration.
        getActivity().unregisterReceiver(mBroadReceiver);
    }

}
