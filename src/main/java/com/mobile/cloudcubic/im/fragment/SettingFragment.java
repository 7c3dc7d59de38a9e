/*
 * Shows the settings and details page for a private or group chat, driven by the data URI of the
 * hosting activity, which carries targetId, boolea and the conversation type as its last path
 * segment. For private and group types it reveals the matching layout section and fetches friend
 * or group info over HTTP. Replies return through onSuccess and onFailure, routed by four request
 * codes. Bind stores the group name, portrait, creator and member list in fields that the later
 * click handlers read. A "groupdelete" broadcast triggers a fresh group fetch while the page is
 * alive.
 */
package com.mobile.cloudcubic.im.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.ConversationActivity;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.entity.PeopleModel;
import com.mobile.cloudcubic.im.AllMembersActivity;
import com.mobile.cloudcubic.im.adapter.GroupGridAdapter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.zxing.GroupCodeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.DispatchResultFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 设置页面
 */
@SuppressLint("HandlerLeak")
public class SettingFragment extends DispatchResultFragment implements View.OnClickListener, HttpManagerIn {
    private String TAG = SettingFragment.class.getSimpleName();
    /**
     * Begun in onCreateView and committed only by the chatroom, group and customer-service
     * branches of showViewByConversationType.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Child fragment held in de_fr_to_top, hidden for chatroom and customer-service conversations.
     */
    private Fragment mToTopFragment;
    private Conversation.ConversationType mConversationType;
    /**
     * Friend username or group id taken from the URI query; every request URL and the group info
     * provider use it.
     */
    private String targetId;
    private LinearLayout friend_linear, group_linear;//好友个人配置,团队个人配置
    private LinearLayout mGroupCodeLinear;//团队二维码
    private LinearLayout all_linear;//团队成员组件

    private ImageView image_tou;//好友，团队头像
    private Button delete_btn;//解散或退出团队
    private Button att_btn;//好友-发起聊天
    private Button attri_btn;//群成员-进入群聊
    private Button quit_btn;//好友删除键
    private TextView Allmembers_text;//全部成员个数
    private TextView text_name, text_name_content;//好友名字,简介
    private GridView grid_item;//群组，动态成员头像
    /**
     * Holds PeopleModel entries built by Bind and is passed to AllMembersActivity; it is created
     * only on the group path and stays empty until group info arrives.
     */
    private ArrayList<Object> theapply;
    /**
     * Set from server replies; create_user_id stays null until group info has been bound, so the
     * dismiss/quit button does nothing before that.
     */
    private String create_user_id, portrait, introduce, name;//创建者id，好友头像，简介，名字
    private String boolea;//来源标识,为1时直接关闭页面

    private LoadingDialog mDialog;
    private BroadCast mBroadReceiver;

    /**
     * Each request passes one of these codes, and onSuccess/onFailure compare against it to pick
     * the handler.
     */
    private final int DELETE_FRIEND_CODE = 0x123;//删除好友
    private final int DELETE_GROUP_CODE = 0x124;//删除群
    private final int GET_FRIEND_CODE = 0x125;//获取好友信息
    private final int GET_GROUP_CODE = 0x126;//获取群信息

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_details_rong, container, false);
        mBroadReceiver = new BroadCast();
        mDialog=new LoadingDialog(getActivity(),R.style.LodingDialogStyle);
        // The receiver is registered here and unregistered in onDestroy, so group refreshes can
        // only arrive between those two callbacks.
        IntentFilter intentFilter = new IntentFilter("groupdelete");
        getActivity().registerReceiver(mBroadReceiver, intentFilter);
        // Looked up before the transaction starts, because the chatroom and customer-service
        // branches hide it through that transaction.
        mToTopFragment = getChildFragmentManager().findFragmentById(R.id.de_fr_to_top);
        fragmentTransaction = getFragmentManager().beginTransaction();
        group_linear = (LinearLayout) view.findViewById(R.id.group_linear);
        friend_linear = (LinearLayout) view.findViewById(R.id.friend_linear);
        Intent intent = getActivity().getIntent();
        // Assumes the launching intent always carries a data URI; getData() is dereferenced
        // without a check.
        targetId = intent.getData().getQueryParameter("targetId");//id
        boolea = intent.getData().getQueryParameter("boolea");
        if (targetId != null) {
            // The path segment is upper-cased with Locale.US so it matches the enum constant
            // names, e.g. "group" becomes GROUP; an unknown segment makes valueOf throw
            // IllegalArgumentException.
            mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));//聊天类型
            showViewByConversationType(mConversationType, view);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadReceiver);
    }

    /**
     * 判断展示的View
     */
    private void showViewByConversationType(Conversation.ConversationType mConversationType, View view) {
        // Discussion conversations get no section shown and no request sent.
        if (mConversationType.equals(Conversation.ConversationType.DISCUSSION)) {
            //讨论组不做处理
        } else if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            showPrivateInit(view);
        } else if (mConversationType.equals(Conversation.ConversationType.CHATROOM)) {
            fragmentTransaction.hide(mToTopFragment);
            fragmentTransaction.commit();
        } else if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            showGroupInit(view);
            // Committed after showGroupInit, so the transaction carries no hide and the top
            // fragment stays visible for groups.
            fragmentTransaction.commit();
        } else if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            fragmentTransaction.hide(mToTopFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * 显示群细节的初始化
     */
    private void showGroupInit(View view) {
        attri_btn = (Button) view.findViewById(R.id.attri_btn);
        delete_btn = (Button) view.findViewById(R.id.delete_btn);
        text_name = (TextView) view.findViewById(R.id.text_name_groupsent);
        text_name_content = (TextView) view.findViewById(R.id.text_name_content);
        Allmembers_text = (TextView) view.findViewById(R.id.Allmembers_text);
        all_linear = (LinearLayout) view.findViewById(R.id.all_linear);
        mGroupCodeLinear = (LinearLayout) view.findViewById(R.id.group_code);
        image_tou = (ImageView) view.findViewById(R.id.image_tou);
        grid_item = (GridView) view.findViewById(R.id.grid_group);
        // Created here so that Bind can clear and refill it and the member-list click never passes
        // null.
        theapply = new ArrayList<>();
        attri_btn.setOnClickListener(this);
        delete_btn.setOnClickListener(this);
        all_linear.setOnClickListener(this);
        mGroupCodeLinear.setOnClickListener(this);

        group_linear.setVisibility(View.VISIBLE);
        all_linear.setVisibility(View.VISIBLE);
        mGroupCodeLinear.setVisibility(View.VISIBLE);
        // The boolean "isdio" in the "cloudiomain" preferences chooses between a fixed host and
        // Utils.getHost(); the same choice is made in showPrivateInit and in BroadCast.
        boolean isdio = getActivity().getSharedPreferences("cloudiomain", getActivity().MODE_PRIVATE).getBoolean("isdio", false);
        // Shown before the request and dismissed at the start of both onSuccess and onFailure.
        mDialog.show();
        if (isdio) {
            HttpClientManager.getInstance().volleyStringRequest_GET("http://m.appserver.example/mobileHandle/friends/cgroup.ashx?action=getgroupinfo2&groupid=" + targetId, GET_GROUP_CODE, this);
        } else {
            HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/cgroup.ashx?action=getgroupinfo2&groupid=" + targetId, GET_GROUP_CODE, this);
        }
    }

    /**
     * 显示个人细节的初始化
     */
    private void showPrivateInit(View view) {
        att_btn = (Button) view.findViewById(R.id.att_btn);
        text_name = (TextView) view.findViewById(R.id.text_name_groupsent);
        text_name_content = (TextView) view.findViewById(R.id.text_name_content);
        quit_btn = (Button) view.findViewById(R.id.dele_btn);
        image_tou = (ImageView) view.findViewById(R.id.image_tou);
        LinearLayout groupll = (LinearLayout) view.findViewById(R.id.group_ll);
        // Hides the group-only section so only friend controls remain on the private page.
        groupll.setVisibility(View.GONE);
        att_btn.setOnClickListener(this);
        quit_btn.setOnClickListener(this);

        friend_linear.setVisibility(View.VISIBLE);
        // Placeholder shown until the friend reply supplies a portrait.
        image_tou.setImageResource(R.drawable.default_portrait);

        boolean isdio = getActivity().getSharedPreferences("cloudiomain", getActivity().MODE_PRIVATE).getBoolean("isdio", false);
        mDialog.show();
        if (isdio) {
            HttpClientManager.getInstance().volleyStringRequest_GET("http://m.appserver.example/mobileHandle/friends/friendaddconpeop.ashx?action=msgbyusername&username=" + targetId, GET_FRIEND_CODE, this);
        } else {
            HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/friendaddconpeop.ashx?action=msgbyusername&username=" + targetId, GET_FRIEND_CODE, this);
        }
    }

    @Override
    protected void initFragment(Uri uri) {

    }

    @Override
    public void onSuccess(String json, int code) {
        // Dismissed for every code, including replies to the broadcast refresh, which show no
        // dialog.
        mDialog.dismiss();
        if (code == DELETE_FRIEND_CODE) {
            JSONObject jsonObj = Utils.jsonIsTrue(json);
            if (jsonObj.getIntValue("status") == 200) {
                // The local conversation is removed only on status 200, but the server message is
                // shown in both cases.
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, null);
            }
            DialogBox.alertFins(getActivity(), jsonObj.getString("msg"));
        } else if (code == DELETE_GROUP_CODE) {
            JSONObject jsonObj = Utils.jsonIsTrue(json);
            if (jsonObj.getIntValue("status") == 200) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId, null);
            }
            DialogBox.alertFins(getActivity(), jsonObj.getString("msg"));
            // Refreshes the cache with the name and portrait stored by the last Bind; Uri.parse
            // needs portrait to be non-null here.
            RongIM.getInstance().refreshGroupInfoCache(new Group(targetId, name, Uri.parse(portrait)));
        } else if (code == GET_FRIEND_CODE) {
            JSONObject jsonObj = Utils.jsonIsTrue(json);
            if (jsonObj.getIntValue("status") == 200) {
                name = jsonObj.getString("realname");
                portrait = jsonObj.getString("avatars");
                // An empty avatar falls back to the default group image URL, so portrait is never
                // empty after a successful reply.
                if (TextUtils.isEmpty(portrait)) {
                    portrait = "http://m.appserver.example/images/defaultgroupportrait.png";
                }
                introduce = jsonObj.getString("introduce");
                ImagerLoaderUtil.getInstance(getActivity())
                        .displayMyImage(portrait, image_tou, R.drawable.default_portrait);
                // Appending "" turns a null name into the text "null" rather than passing null to
                // setText.
                text_name.setText(name + "");
                text_name_content.setText(introduce + "");
            } else {
                DialogBox.alert(getActivity(), jsonObj.getString("msg"));
            }
        } else if (code == GET_GROUP_CODE) {
            Bind(json);
        }
    }

    @Override
    public void onFailure(Object ob, int code) {
        mDialog.dismiss();
        if (code == DELETE_FRIEND_CODE) {
            ToastUtils.showShortToast(getActivity(), "删除好友失败，请重试！");
        } else if (code == DELETE_GROUP_CODE) {
            ToastUtils.showShortToast(getActivity(), "退出群组失败，请重试！");
        } else if (code == GET_FRIEND_CODE) {
            ToastUtils.showShortToast(getActivity(), "获取好友信息失败，请重试！");
        } else if (code == GET_GROUP_CODE) {
            ToastUtils.showShortToast(getActivity(), "获取群组信息失败，请重试！");
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_btn:
                //解散或退出群
                if (create_user_id == null) {
                    break;
                }
                // When the page was opened with boolea "1", the conversation activity is first
                // removed through SysApplication so it does not remain after the group is gone.
                if (boolea.equals("1")) {
                    SysApplication.getInstance().removeActivity(ConversationActivity.class);
                }

                mDialog.show();

                // The creator dismisses the whole group; any other member only quits. The reply
                // returns under DELETE_GROUP_CODE in both cases.
                if (create_user_id.equals(Utils.getUsername(getActivity()))) {
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/cgroup.ashx?action=Dismiss&&groupid=" + targetId, DELETE_GROUP_CODE, this);
                } else {
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/cgroup.ashx?action=Quitgroup&&type=bymyself&&groupid=" + targetId, DELETE_GROUP_CODE, this);
                }
                break;
            case R.id.attri_btn:
//              进入群聊
                if (boolea.equals("1")) {
                    getActivity().finish();
                    return;
                }
                // The provider answers this page's targetId with its name and
                // portrait. An empty portrait falls back to the default image.
                RongIM.getInstance().setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                    @Override
                    public Group getGroupInfo(String s) {
                        if (!targetId.equals(s)) {
                            return null;
                        }
                        return TextUtils.isEmpty(portrait) ? new Group(targetId, name, Uri.parse("http://m.appserver.example/images/defaultgroupportrait.png")) : new Group(targetId, name, Uri.parse(portrait));
                    }
                }, true);

                // The cache gets the same Group the provider would return, so the chat screen
                // shows the right name and image at once.
                ArrayList<Group> groups = new ArrayList<>();
                if (TextUtils.isEmpty(portrait)) {
                    groups.add(new Group(targetId, name, Uri.parse("http://m.appserver.example/images/defaultgroupportrait.png")));
                } else {
                    groups.add(new Group(targetId, name, Uri.parse(portrait)));
                }
                try {
                    RongIM.getInstance().refreshGroupInfoCache(groups.get(0));
                    RongIM.getInstance().startGroupChat(getActivity(), targetId, name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when starting the chat threw, so this page always closes after the
                // tap.
                getActivity().finish();
                break;
            case R.id.all_linear:
                //全部成员
                Intent intent1 = new Intent(getActivity(), AllMembersActivity.class);
                // Empty if the group reply has not arrived or has no members.
                intent1.putExtra("img_data", theapply);
                intent1.putExtra("targetId", targetId);
                intent1.putExtra("create_user_id", create_user_id);
                startActivity(intent1);
                break;
            case R.id.group_code:
                //二维码
                Intent inte = new Intent(getActivity(), GroupCodeActivity.class);
                inte.putExtra("mGroupId",targetId);
                inte.putExtra("portrait",portrait);
                Bundle data = new Bundle();
                data.putInt("num",2);
                inte.putExtra("data",data);
                startActivity(inte);
                break;
            case R.id.att_btn:
//              好友发起聊天
                if (boolea.equals("1")) {
                    getActivity().finish();
                    return;
                }
                RongIM.getInstance().startPrivateChat(getActivity(), targetId, name);
                getActivity().finish();
                break;
            case R.id.dele_btn:
//                好友删除键
                if (boolea.equals("1")) {
                    SysApplication.getInstance().removeActivity(ConversationActivity.class);
                }
                mDialog.show();
                // The relative path goes through volleyRequest_GET, unlike the info fetches, which
                // build a full URL from a host.
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/friendaddconpeop.ashx?action=deletefriend&&username=" + targetId, DELETE_FRIEND_CODE, this);
                break;
            default:
                break;
        }
    }

    /**
     * json解析
     */
    public void Bind(String str) {
        // Group info replies are handled here, both from the first fetch and from later broadcast
        // refreshes.
        JSONObject jsonObj = Utils.jsonIsTrue(str);
        if (jsonObj.getIntValue("status") == 200) {

            // The "data" field is read as a string and parsed again into its own object.
            JSONObject josndata = JSON.parseObject(jsonObj.getString("data"));
            //群名
            try {
                // Any exception while reading the name, such as when the data object is absent,
                // shows the failure toast and returns before any field or view changes.
                name = josndata.getString("name");
            } catch (Exception e) {
                ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
                return;
            }
            //头像
            portrait = josndata.getString("portrait");
            // Same fallback as for friends, so the default image URL replaces an empty portrait.
            if (TextUtils.isEmpty(portrait)) {
                portrait = "http://m.appserver.example/images/defaultgroupportrait.png";
            }
            //介绍
            introduce = josndata.getString("introduce");
            //创建者id
            create_user_id = josndata.getString("create_user_id");
            // An empty creator id leaves the button text unchanged.
            if (!TextUtils.isEmpty(create_user_id)) {
                //如果groupItem的createUserId属性等于自己的id，那这个group就是自己的
                if (create_user_id.equals(Utils.getUsername(getActivity()))) {
                    // Only the label changes here; onClick makes the same creator check to choose
                    // the Dismiss request.
                    delete_btn.setText("解散群组");
                }
            }
            // Loads the image asynchronously into the header view.
            ImageLoader.getInstance().displayImage(portrait, image_tou);
            if (portrait == null || portrait.equals("")) {
                image_tou.setImageResource(R.drawable.defaultgroupportrait);
            }

            text_name.setText(name + "");
            text_name_content.setText(introduce + "");

            // Cleared before refilling so a broadcast refresh does not duplicate members.
            theapply.clear();
            JSONArray guseritems = josndata.getJSONArray("guseritems");
            if (guseritems != null && guseritems.size() > 0) {
                for (int i = 0; i < guseritems.size(); i++) {
                    // Each element is turned back into a string and parsed as an object; elements
                    // that parse to null are skipped.
                    JSONObject jsonObject = JSON.parseObject(guseritems.get(i).toString());
                    if (jsonObject != null) {
                        PeopleModel people = new PeopleModel();
                        people.setusername(jsonObject.getString("userID"));
                        people.setrealname(jsonObject.getString("realname"));
                        people.setavatars(jsonObject.getString("Avatars"));
                        people.setlastreadmsgcount(jsonObject.getIntValue("lastreadmsgcount"));
                        // The keys read here differ in case from the setter names ("userID",
                        // "Avatars"), so they must match the server fields exactly.
                        people.setstate(jsonObject.getIntValue("state"));
                        theapply.add(people);
                    }
                }
                // The adapter is set only when at least one member was parsed; otherwise the grid
                // keeps whatever adapter it had before.
                if (theapply.size() > 0) {
                    try {
                        grid_item.setAdapter(new GroupGridAdapter(getActivity(), theapply, R.layout.im_details_group_item));
                    } catch (Exception e) {
                        Log.e("SettingFragment", e.toString());
                    }
                }
            }
            // Shows the parsed count, e.g. three members give "全部成员(3)"; it shows 0 when the array
            // is missing.
            Allmembers_text.setText("全部成员" + "(" + theapply.size() + ")");
        } else {
            // A non-200 status shows the server message through alertFins, the same call used
            // after delete replies.
            DialogBox.alertFins(getActivity(), jsonObj.getString("msg"));
        }
    }

    /**
     * 群组信息刷新的广播
     */
    class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-requests group info under GET_GROUP_CODE so the reply goes through Bind and
            // refreshes the header and member grid.
            if (intent.getAction().equals("groupdelete")) {
                boolean isdio = getActivity().getSharedPreferences("cloudiomain", getActivity().MODE_PRIVATE).getBoolean("isdio", false);
                if (isdio) {
                    HttpClientManager.getInstance().volleyStringRequest_GET("http://m.appserver.example/mobileHandle/friends/cgroup.ashx?action=getgroupinfo2&groupid=" + targetId, GET_GROUP_CODE, SettingFragment.this);
                } else {
                    HttpClientManager.getInstance().volleyStringRequest_GET(Utils.getHost() + "/mobileHandle/friends/cgroup.ashx?action=getgroupinfo2&groupid=" + targetId, GET_GROUP_CODE, SettingFragment.this);
                }
            }
        }
    }
}
