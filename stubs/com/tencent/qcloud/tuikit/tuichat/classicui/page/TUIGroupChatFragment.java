// Stand-in written for this project: Tencent TUIKit chat module, which no registry serves.
// Plain Fragment in place of the TUIKit group chat page: it shows the group's name from the
// "chatInfo" argument (the chat itself needs the IM cloud).
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;

public class TUIGroupChatFragment extends Fragment {
    private GroupChatPresenter presenter;

    public void setPresenter(GroupChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        Bundle bundle = getArguments();
        GroupInfo info = bundle == null ? null : (GroupInfo) bundle.getSerializable("chatInfo");
        view.setText(info == null ? "" : info.getGroupName());
        return view;
    }
}
