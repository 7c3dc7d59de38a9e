/*
 * Fragment for an instant-messaging group's info screen. It reads the group id and a mode flag
 * from the launching intent's data URI, then loads the group details with request 357; `onSuccess`
 * fills the header, notice, description and member grid, and pushes the group and its members into
 * RongIM's caches and providers. Clicks lead to editing, the member list, inviting, the QR code,
 * the notice, the chat, or dismissing or quitting the group (request 732). Tapping a member first
 * asks the server whether that member is a friend (request 20872), and the answer picks the next
 * screen. A "GroupDetails" broadcast re-runs the details request; the receiver is registered in
 * `onCreateView` and unregistered in `onDestroy`.
 */
package com.mobile.cloudcubic.customer_haier.user.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.mobile.cloudcubic.customer_haier.user.adapter.HaierGroupMemberAdapter;
import com.mobile.cloudcubic.im.newchat.activity.EditGroupActivity;
import com.mobile.cloudcubic.im.newchat.activity.GroupMemberActivity;
import com.mobile.cloudcubic.im.newchat.activity.InviteActivity;
import com.mobile.cloudcubic.im.newchat.activity.UserInfoActivity;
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
 * Acts as the HTTP callback for all three requests and as the member adapter's item listener, so
 * `onSuccess` and `delete` share the fields below.
 */
public class HaierManageGroupInfoFragment extends DispatchResultFragment implements View.OnClickListener, HttpManagerIn, HaierGroupMemberAdapter.DeleteListener{
    /**
     * The adapter holds this same list instance, so clearing and refilling it and then calling
     * `notifyDataSetChanged` updates the grid. After a load, its last entry is the invite item.
     */
    private ArrayList<LinkManInfo> list = new ArrayList<>(); // 全部数据列表
    private TextView groupNameTv, groupIntroduceTv, groupCountTv, noticeTv;
    private TextView sendMessageTv,proposerTv,clearRecordsTv;
    private HaierGroupMemberAdapter adapter;
    private RecyclerView groupMemberRecyv;
    private ImageActi groupHeadIv;
    private String targetId;//会话id
    private LoadingDialog mDialog;
    /**
     * `addIv` is hidden when the user cannot edit; `group_trrow` and the notice row replace each
     * other depending on whether a notice exists.
     */
    private ImageView addIv,group_trrow;
    private BroadCast mBroadReceiver;
    /**
     * `mobile` is the account of the last tapped member, set in `delete` and read when the friend
     * check returns; `boolea` comes from the URI and decides how the send-message button behaves.
     */
    private String mobile, boolea, noticeModifyTime;
    private String noticeModifyUserAvatar, noticeModifyUserName;
    /**
     * These hold the last values from the details response; `onClick` reads `isEdit` and
     * `usertype` later, so before the first load they are 0 and neither editing nor the leave
     * dialog is offered.
     */
    private int isEdit,projectid,usertype;
    private RelativeLayout groupMemberRela,groupCodeRela,groupNoticeRela,rela_group_trrow;
    private ImageView arrowImg;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haier_user_group_im_chat_group_info, container, false);
        mDialog = new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        mBroadReceiver = new BroadCast();
        // Only intents with this exact action reach the receiver, and each one triggers a reload
        // of the details.
        IntentFilter filter = new IntentFilter("GroupDetails");
        getActivity().registerReceiver(mBroadReceiver, filter);
        Intent intent = getActivity().getIntent();
        train(intent);
        // Views are bound and the first request is sent only when the URI carried a `targetId`;
        // without it the inflated layout is returned unbound.
        if (targetId != null) {
            initView(view);
            return view;
        }
        return view;
    }
    private void initView(View view) {
        groupHeadIv = (ImageActi) view.findViewById(R.id.iv_group_head);
        arrowImg = (ImageView)view.findViewById(R.id.arrow_img);
        group_trrow = (ImageView)view.findViewById(R.id.group_trrow);
        groupNameTv = (TextView) view.findViewById(R.id.et_group_name);
        groupIntroduceTv = (TextView) view.findViewById(R.id.et_group_introduce);
        groupCountTv = (TextView) view.findViewById(R.id.tv_group_count);
        noticeTv = (TextView) view.findViewById(R.id.notice_tx);
        sendMessageTv = (TextView) view.findViewById(R.id.tv_send_message);
        proposerTv = (TextView) view.findViewById(R.id.tv_proposer);
        clearRecordsTv = (TextView) view.findViewById(R.id.tv_clear_records);
        groupMemberRela = (RelativeLayout) view.findViewById(R.id.rela_group_member);
        groupCodeRela=(RelativeLayout)view.findViewById(R.id.rela_group_code);
        groupNoticeRela = (RelativeLayout) view.findViewById(R.id.rela_group_notice);
        groupNoticeRela.setOnClickListener(this);
        rela_group_trrow  = (RelativeLayout)view.findViewById(R.id.rela_group_trrow);
        rela_group_trrow.setOnClickListener(this);
        addIv = (ImageView) view.findViewById(R.id.iv_group_member);
        addIv.setOnClickListener(this);
        groupNameTv.setOnClickListener(this);
        groupIntroduceTv.setOnClickListener(this);
        sendMessageTv.setOnClickListener(this);
        proposerTv.setOnClickListener(this);
        clearRecordsTv.setOnClickListener(this);
        groupMemberRela.setOnClickListener(this);
        groupCodeRela.setOnClickListener(this);
        groupMemberRecyv = (RecyclerView) view.findViewById(R.id.recyv_group_member);
        // Five columns per row; the adapter reports item taps back through `delete(position)`.
        adapter = new HaierGroupMemberAdapter(getActivity(),list);
        groupMemberRecyv.setAdapter(adapter);
        groupMemberRecyv.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        groupMemberRecyv.addItemDecoration(new RecyvItemDecoration(getActivity(), 0, 0, Utils.dp2px(getActivity(), 2)));
        adapter.setListener(this);
        // 获取数据
        mDialog.show();
        // The id 357 routes the reply to the details branch of `onSuccess`; the broadcast receiver
        // sends the same request.
        String strGet = "/haier/group_detail.ashx?action=groupdetail&groupid=" + targetId;
        HttpClientManager.getInstance().volleyRequest_GET(strGet, 357, this);
    }

    /**
     * Both values are query parameters of the intent's data URI, not extras.
     */
    private void train(Intent intent) {
        targetId = intent.getData().getQueryParameter("targetId");
        boolea = intent.getData().getQueryParameter("boolea");
    }
    public void onSuccess(String result, int funId) {
        // The loading dialog is dismissed for every reply, including replies the dialog was not
        // shown for.
        mDialog.dismiss();
        JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
        if (funId == 357) {
            // A status other than 200 shows the server's message and leaves the previous screen
            // contents untouched.
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alertFins(getActivity(), jsonIsTrue.getString("msg"));
            } else {
                JSONObject jsonObject = jsonIsTrue.getJSONObject("data");
                projectid = jsonObject.getIntValue("projectid");
                // The arrow is shown only when the group is linked to a positive project id.
                if(projectid>0)
                    arrowImg.setVisibility(View.VISIBLE);
                else
                    arrowImg.setVisibility(View.GONE);
                noticeModifyUserAvatar = jsonObject.getString("noticeModifyUserAvatar");
                noticeModifyTime = jsonObject.getString("noticeModifyTime");
                noticeModifyUserName = jsonObject.getString("noticeModifyUserName");
                groupNameTv.setText(jsonObject.getString("groupname"));
                noticeTv.setText(jsonObject.getString("notice"));
                // With an empty notice the alternate row is shown instead of the notice row; both
                // rows open the same notice screen in `onClick`.
                if (noticeTv.getText().toString().length() == 0) {
                    group_trrow.setVisibility(View.VISIBLE);
                    groupNoticeRela.setVisibility(View.GONE);
                } else {
                    groupNoticeRela.setVisibility(View.VISIBLE);
                    group_trrow.setVisibility(View.GONE);
                }
                String introuceStr = jsonObject.getString("groupdesc");
                // An empty description is shown as the "no introduction" placeholder text.
                groupIntroduceTv.setText(introuceStr.equals("") ? "暂无群介绍" : introuceStr);
                isEdit = jsonObject.getIntValue("isedit");
                // Editors trigger an "EditGroup" event for other listeners; non-editors lose the
                // add-member button.
                if (isEdit == 1) {
                    EventBus.getDefault().post("EditGroup");
                } else {
                    addIv.setVisibility(View.GONE);
                }
                usertype = jsonObject.getIntValue("usertype");
                // Owner type 1 gets the dismiss label, and types 2 and 3 get the quit label; any
                // other value keeps the layout's text. `onClick` branches on the same values to
                // pick the confirmation dialog.
                switch (usertype){
                    case 1:
                        proposerTv.setText("解散群");
                        break;
                    case 2:
                    case 3:
                        proposerTv.setText("退出群");
                        break;
                }

                // The tag stores a full avatar URL for later use by the IM cache, the QR screen
                // and the chat provider. An empty value gives the default image; a value that
                // already includes a domain is kept; otherwise the host is prefixed, so
                // "/img/a.png" becomes `Utils.getHost()` + "/img/a.png".
                if (TextUtils.isEmpty(jsonObject.getString("groupAvatars"))) {
                    groupHeadIv.setTag("http://m.groupchat.example/images/defaultgroupportrait.png");
                } else {
                    if (Utils.mIncluteDomainUrl(jsonObject.getString("groupAvatars"))) {
                        groupHeadIv.setTag(jsonObject.getString("groupAvatars"));
                    } else {
                        groupHeadIv.setTag(Utils.getHost() + jsonObject.getString("groupAvatars"));
                    }
                }
                // The image loader gets the raw server value, not the resolved tag, and falls back
                // to the group icon.
                ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(jsonObject.getString("groupAvatars"), groupHeadIv, R.mipmap.icon_group);
                RongIM.getInstance().refreshGroupInfoCache(new Group(targetId, groupNameTv.getText().toString(), Uri.parse(String.valueOf(groupHeadIv.getTag()))));
                // The count comes from the server's `membercount`, so it can exceed the number of
                // members shown in the grid.
                groupCountTv.setText("查看" + jsonObject.getIntValue("membercount") + "名群成员");
                // Cleared first so that a reload replaces the members instead of appending
                // duplicates.
                list.clear();
                final JSONArray jsonArray = jsonObject.getJSONArray("rows");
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
                        // The loop stops once the list holds 21 members. For example, 30 rows give
                        // 21 members plus the invite item, which is 22 grid cells.
                        if (list.size() > 20) {
                            break;
                        }
                    }
                }
                // Built before the invite item is appended, so the IM member provider gets only
                // real members; it serves this snapshot, for this group only, until the next load
                // replaces it.
                final List<UserInfo> userInfo = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Each member's IM user id is the account string; the avatar goes through
                    // `isAvatars` so relative paths get the host.
                    userInfo.add(new UserInfo(list.get(i).mobile, list.get(i).name, Uri.parse(isAvatars(list.get(i).headUrl, "private"))));
                }
                RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
                    @Override
                    public void getGroupMembers(String s, RongIM.IGroupMemberCallback iGroupMemberCallback) {
                        // Requests for any other group get an empty list rather than this group's
                        // members.
                        if (targetId.equals(s)) {
                            iGroupMemberCallback.onGetGroupMembersResult(userInfo);
                        } else {
                            iGroupMemberCallback.onGetGroupMembersResult(new ArrayList<UserInfo>());
                        }
                    }
                });
                // 末尾追加"邀请"按钮项
                LinkManInfo info = new LinkManInfo();
                // The id -2402 is the marker that `delete` checks to open the invite screen. For
                // this item, `membertype` carries a drawable resource id instead of a member type.
                info.id = -2402;
                info.mobile = "";
                info.headUrl= "";
                info.name="邀请";
                info.membertype = R.mipmap.icon_adjunction_nor;
                list.add(info);
                // Notified only after the invite item is appended, so the grid always ends with
                // it.
                adapter.notifyDataSetChanged();
            }
        } else if (funId == 732) {//退出群组||解散群组
            // Dismissing and quitting share id 732. On success, a "GroupList" event is posted and
            // this screen closes.
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
            } else {
                ToastUtils.showShortToast(getActivity(), jsonIsTrue.getString("msg"));
                EventBus.getDefault().post("GroupList");
                getActivity().finish();
            }
        } else if (funId == 20872) {//判断是不是好友
            if (jsonIsTrue.getIntValue("status") != 200) {
                DialogBox.alert(getActivity(), jsonIsTrue.getString("msg"));
            } else {
                // `data` arrives as a string and is parsed again into an object.
                final JSONObject object = JSON.parseObject(jsonIsTrue.getString("data"));
                final int is = object.getIntValue("isfriend");
                // For a friend, the private conversation settings screen is opened through the
                // Rong URL, with `boolea` 2 and the member's account. Otherwise,
                // `UserInfoActivity` gets the profile fields from the reply and the friend flag.
                if (is == 1) {
                    Uri uri = Uri.parse(ProjectDisUtils.getRongUrl()).buildUpon()
                            .appendPath("conversationSetting")
                            .appendPath("PRIVATE")
                            .appendQueryParameter("boolea", "2")
                            .appendQueryParameter("targetId", mobile).build();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    intent.putExtra("mobile",mobile);
                    intent.putExtra("headUrl",object.getString("avatars"));
                    intent.putExtra("name",object.getString("realname"));
                    intent.putExtra("isfriend",is);
                    intent.putExtra("secusername",object.getString("secusername"));
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Every failure, whatever the request, just closes the dialog and shows the generic failure
     * toast.
     */
    public void onFailure(Object error, int funId) {
        mDialog.dismiss();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Left empty; this fragment takes its input from the activity intent in `train` instead.
     */
    protected void initFragment(Uri uri) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_group_name://修改群名称
            case R.id.et_group_introduce:
                // The name and the introduction open the same editor, and only when the last load
                // reported `isedit` 1.
                if (isEdit == 1) {
                    Intent intent = new Intent(getActivity(), EditGroupActivity.class);
                    intent.putExtra("groupStatus", 1);
                    intent.putExtra("isEdit", isEdit);
                    intent.putExtra("id", targetId);
                    startActivity(intent);
                }
                break;
            case R.id.rela_group_member://查看群成员
                Intent groupMemberIntent = new Intent(getActivity(), GroupMemberActivity.class);
                groupMemberIntent.putExtra("id", targetId + "");
                startActivity(groupMemberIntent);
                break;
            case R.id.iv_group_member://邀请群成员
                Intent intent = new Intent(getContext(), InviteActivity.class);
                intent.putExtra("groupId",targetId);
                startActivity(intent);
                break;
            case R.id.rela_group_code://二维码圖標
                Intent inte = new Intent(getActivity(), GroupCodeActivity.class);
                inte.putExtra("mGroupId", targetId);
                // The QR screen receives the resolved avatar URL from the tag and a bundle holding
                // `num`.
                inte.putExtra("portrait", String.valueOf(groupHeadIv.getTag()));
                Bundle data = new Bundle();
                data.putInt("num", 2);
                inte.putExtra("data", data);
                startActivity(inte);
                break;
            case R.id.rela_group_trrow:
            case R.id.rela_group_notice:
                // The notice screen receives the current notice text and the last modifier's
                // avatar, name and time from the details load. `mobile` here is the last tapped
                // member's account, or null if no member was tapped.
                startActivity(new Intent(getActivity(), GroupNoticeActivity.class).
                        putExtra("isEdit", isEdit).
                        putExtra("mGroupId", targetId).
                        putExtra("noticeStr", noticeTv.getText().toString()).
                        putExtra("mobile", mobile).
                        putExtra("headUrl", noticeModifyUserAvatar).
                        putExtra("name", noticeModifyUserName).
                        putExtra("time", noticeModifyTime));
                break;
            case R.id.tv_send_message:
                //聊天界面
                if (boolea.equals("1")) {
                    getActivity().finish();
                } else {
                    // The provider answers only for this group, building a `Group` from the
                    // current name and the avatar tag, with the default image used when the tag
                    // text is empty.
                    RongIM.getInstance().setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                        @Override
                        public Group getGroupInfo(String groupid) {
                            if (!targetId.equals(groupid)) {
                                return null;
                            }
                            if(TextUtils.isEmpty(String.valueOf(groupHeadIv.getTag()))){
                                return new Group(targetId, groupNameTv.getText().toString(), Uri.parse("http://m.groupchat.example/images/defaultgroupportrait.png"));
                            }else{
                                return new Group(targetId, groupNameTv.getText().toString(), Uri.parse(String.valueOf(groupHeadIv.getTag())));
                            }
                        }
                    }, true);

                    List<Group> groups = new ArrayList<>();
                    if(TextUtils.isEmpty(String.valueOf(groupHeadIv.getTag()))){
                        groups.add(new Group(targetId, groupNameTv.getText().toString(), Uri.parse("http://m.groupchat.example/images/defaultgroupportrait.png")));
                    }else{
                        groups.add(new Group(targetId, groupNameTv.getText().toString(), Uri.parse(String.valueOf(groupHeadIv.getTag()))));
                    }

                    // The cache is refreshed before the chat starts so that the chat shows the
                    // current name and avatar. Any exception is only printed, and the screen
                    // closes either way.
                    try{
                        RongIM.getInstance().refreshGroupInfoCache(new Group(targetId, groupNameTv.getText().toString(), Uri.parse(String.valueOf(groupHeadIv.getTag()))));
                        RongIM.getInstance().startGroupChat(getActivity(), targetId, groupNameTv.getText().toString());
                    }catch (Exception e){e.printStackTrace();}
                    getActivity().finish();
                }
                break;
            case R.id.tv_proposer:
                // The role from the last load picks the dialog. The negative button is labelled
                // confirm and sends the request, while the positive one, labelled cancel, does
                // nothing.
                switch (usertype) {
                    case 1:
                        new AlertDialog(getActivity()).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                .setMsg("您确定要解散该群组？")
                                .setCancelable(false)
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.show();
                                        // The dismiss request uses the shared id 732, so its reply
                                        // goes through the same success path as quitting.
                                        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=dismissgroup&groupid=" + targetId, 732, HaierManageGroupInfoFragment.this);
                                    }
                                }).setPositiveButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        break;
                    case 2:
                    case 3:
                        new AlertDialog(getActivity()).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                .setMsg("您确定要退出该群组？")
                                .setCancelable(false)
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialog.show();
                                        // The quit request also uses id 732.
                                        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newgroup.ashx?action=quitgroup&groupid=" + targetId, 732, HaierManageGroupInfoFragment.this);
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

    private String isAvatars(String string, String mode) {
        if (!string.contains("http")) {
            string = Utils.getHost() + string;
        }
        return string;
    }
    @Override
    public void delete(int position) {
        // Despite its name, this handles item taps. The invite item opens the invite screen, the
        // same as the add button.
        if (list.get(position).id == -2402) {
            Intent intent = new Intent(getContext(), InviteActivity.class);
            intent.putExtra("groupId",targetId);
            startActivity(intent);
        } else {
            // The account is stored before the request because the reply for id 20872 builds its
            // URI and extras from `mobile`.
            mobile = list.get(position).mobile;
            String gurl="/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username="+list.get(position).mobile;//获取好友的信息
            HttpClientManager.getInstance().volleyRequest_GET(gurl, 20872, this);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `onCreateView`.
        getActivity().unregisterReceiver(mBroadReceiver);
    }

    /**
     * Reloads the details on a "GroupDetails" broadcast without showing the loading dialog. The
     * reply repopulates the whole screen through `onSuccess`.
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("GroupDetails")) {
                String strGet = "/haier/group_detail.ashx?action=groupdetail&groupid=" + targetId;
                HttpClientManager.getInstance().volleyRequest_GET(strGet, 357, HaierManageGroupInfoFragment.this);
            }
        }

    }

}
