/*
 * Shows a chat contact's profile and lets the user message, delete or add that contact.
 * onCreateView reads targetId and boolea from the launching intent's data URI. When targetId is
 * present, it binds the views and requests the contact detail. Every response arrives in
 * onSuccess, which dispatches on the request id passed with the call. The detail response fills
 * the name, mobile and avatar, refreshes the RongIM user cache and stores isfriend, which then
 * sets both the bottom button's look and what onClick does with it.
 */
package com.mobile.cloudcubic.im.newchat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ImageActi;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.DispatchResultFragment;
import io.rong.imlib.model.UserInfo;

/**
 * 聊天好友资料
 */

public class FriendDataFragment extends DispatchResultFragment implements View.OnClickListener, HttpManagerIn{

    private TextView nameTv;
    private TextView numberTv;
    private TextView deleteTv;
    private TextView sendMessage;
    private ImageActi headIv;
    private LoadingDialog mDialog;
    private String targetId;
    /**
     * Query parameter from the launching URI; when it equals "1" the send button only closes the
     * activity instead of opening a private chat.
     */
    private String boolea;
    /**
     * Set from the detail response. 1 selects the delete path, while 0 or 3 selects the add path;
     * until the response arrives it holds 0, so a tap on the bottom button then takes the add
     * path.
     */
    private int isfriend;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_new_chat_friend_data, container, false);
        mDialog = new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        Intent intent = getActivity().getIntent();
        // getData() is dereferenced directly, so the activity must be started with a data URI
        // carrying these query parameters.
        targetId = intent.getData().getQueryParameter("targetId");
        boolea = intent.getData().getQueryParameter("boolea");
        // Without a targetId no view is looked up, no listener is set and no request is sent, so
        // the screen stays as inflated.
        if (targetId != null) {
            //加载用户信息
            initView(view);
        }
        return view;
    }

    private void initView(View view){
        nameTv = (TextView) view.findViewById(R.id.tv_name);
        headIv = (ImageActi) view.findViewById(R.id.iv_head);
        numberTv = (TextView) view.findViewById(R.id.tv_content);
        sendMessage = (TextView)view.findViewById(R.id.tv_send_message);
        sendMessage.setOnClickListener(this);
        deleteTv = (TextView) view.findViewById(R.id.tv_delete);
        deleteTv.setOnClickListener(this);
        mDialog.show();
        // Request id 357 routes the reply to the detail branch of onSuccess; the loading dialog
        // shown just before is dismissed there or in onFailure.
        HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username=" + targetId, 357, this);
    }

    @Override
    protected void initFragment(Uri uri) {

    }

    /**
     * Prefixes the host to any avatar value that does not contain "http", so a relative path
     * becomes Utils.getHost() plus that path, while a full URL is returned unchanged; both type
     * branches give the same result.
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
        // The status check covers every request id: a non-200 reply shows its msg through
        // alertFins and none of the id branches run.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alertFins(getActivity(),jsonObject.getString("msg"));
        } else {
            // Reply to the delete request; posting "AddressBook" on the EventBus notifies
            // subscribers before this screen closes.
            if (id == 732){
                ToastUtils.showShortCenterToast(getActivity(),jsonObject.getString("msg"));
                EventBus.getDefault().post("AddressBook");
                getActivity().finish();
            } else if (id == 357) {
                JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));
                nameTv.setText(jsonObject1.getString("realname"));
                numberTv.setText(jsonObject1.getString("mobile"));
                isfriend = jsonObject1.getIntValue("isfriend");
                // Friend state 1 restyles the bottom button as a red delete action and keeps the
                // send button.
                if (isfriend == 1) {
                    deleteTv.setText("删除好友");
                    deleteTv.setTextColor(getResources().getColor(R.color.redLight));
                    deleteTv.setBackgroundResource(R.drawable.munifamewhite_border2);
                } else if (isfriend == 3 || isfriend == 0) {
                    sendMessage.setVisibility(View.GONE);
                    deleteTv.setText("添加好友");
                    deleteTv.setTextColor(getResources().getColor(R.color.white));
                    deleteTv.setBackgroundResource(R.drawable.munifameblue);
                }
                // The image view gets the raw avatar value, while the RongIM cache below gets the
                // host-prefixed form from isAvatars.
                ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(jsonObject1.getString("avatars"), headIv, R.drawable.default_portrait);
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(targetId, jsonObject1.getString("realname"), Uri.parse(isAvatars(jsonObject1.getString("avatars"), "private"))));
            }else if (id == 20872) {
                ToastUtils.showShortToast(getContext(), jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        // Shared by all three request ids, so any failed call just closes the loader and shows the
        // generic failure text.
        mDialog.dismiss();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_message:
                if ("1".equals(boolea)) {
                    getActivity().finish();
                } else {
                    // The chat title is read from nameTv, which stays at its layout text if the
                    // detail reply has not arrived.
                    RongIM.getInstance().startPrivateChat(getActivity(), targetId,nameTv.getText().toString());
                    getActivity().finish();
                }
                break;
            case R.id.tv_delete:
                // Same isfriend split as in onSuccess: 1 asks for confirmation before deleting,
                // while 0 or 3 sends the friend request at once with id 20872.
                if (isfriend == 1) {
                    setHintDialog();
                } else if (isfriend == 3 || isfriend == 0) {
                    mDialog.show();
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=applyfriend&username=" + targetId, 20872, this);
                }
                break;
        }
    }
    
    private void setHintDialog() {
        // The "确定" label is attached through setNegativeButton and sends the delete request with
        // id 732; "取消" closes the dialog without a request.
        new AlertDialog(getActivity()).builder().setTitle("["+getResources().getString(R.string.activity_name)+"]").setMsg("您确定要删除该好友？").setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.show();
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=deletefriend&username=" + targetId, 732, FriendDataFragment.this);
            }
        }).setPositiveButton("取消",new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        }).show();
    }
}
