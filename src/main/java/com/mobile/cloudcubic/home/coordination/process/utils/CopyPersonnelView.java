/*
 * Provides a tappable row for picking carbon-copy recipients in an approval flow. The row is built
 * in code with a fixed label and a right-aligned names text. Tapping it opens
 * ApprovalSelectPeopleActivity with the current ids, names and avatars, so the picker starts from
 * the existing selection. The host activity must forward its onActivityResult here, where a
 * matching result replaces all three values and refreshes the text. Ids, names and avatars are
 * kept as comma-separated strings and never hold null.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.home.coordination.process.ApprovalSelectPeopleActivity;

/**
 * 审批流程的抄送人组件：显示已选抄送人，点击后用 ApprovalSelectPeopleActivity 选择，
 * 结果在宿主 Activity 的 onActivityResult 中转给本组件处理。
 */
public class CopyPersonnelView implements View.OnClickListener {

    /**
     * 选择抄送人的请求码
     */
    public static final int REQUEST_COPY_PERSONNEL = 0x3309;

    private Activity mContext;
    private LinearLayout mView;
    private TextView mNamesTv;
    /**
     * Parallel comma-separated lists that are sent to the picker and replaced together from its
     * result.
     */
    private String partyId = "";
    private String partyName = "";
    private String avatars = "";

    public CopyPersonnelView(Activity context) {
        this.mContext = context;
        int padding = dp(12);
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setPadding(padding, padding, padding, padding);
        mView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView titleTv = new TextView(context);
        titleTv.setText("抄送人");
        titleTv.setTextSize(15);
        titleTv.setTextColor(Color.parseColor("#9E9E9E"));
        mView.addView(titleTv, new LinearLayout.LayoutParams(dp(90), ViewGroup.LayoutParams.WRAP_CONTENT));
        mNamesTv = new TextView(context);
        mNamesTv.setTextSize(15);
        mNamesTv.setTextColor(Color.parseColor("#212121"));
        mNamesTv.setHint("请选择抄送人");
        mNamesTv.setGravity(Gravity.RIGHT);
        mView.addView(mNamesTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mView.setOnClickListener(this);
    }

    /**
     * Converts dp to whole pixels by truncation; for example, dp(12) at density 3.0 gives 36 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    public View getView() {
        return mView;
    }

    /**
     * 抄送人id，逗号分隔
     */
    public String getPartyId() {
        return partyId == null ? "" : partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId == null ? "" : partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName == null ? "" : partyName;
        // Commas become 、 only on screen, so "A,B" shows as "A、B", while partyName keeps the
        // commas so it can go back to the picker unchanged.
        mNamesTv.setText(this.partyName.replace(",", "、"));
    }

    /**
     * 抄送人头像，逗号分隔
     */
    public void setData(String avatars) {
        this.avatars = avatars == null ? "" : avatars;
        // Redraws the text from the stored names, not from the avatars just set.
        mNamesTv.setText(partyName.replace(",", "、"));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, ApprovalSelectPeopleActivity.class);
        intent.putExtra("num", 0);
        intent.putExtra("title", "选择抄送人");
        intent.putExtra("addId", partyId);
        intent.putExtra("addName", partyName);
        intent.putExtra("addAvtar", avatars);
        intent.putExtra("MemberType", 1);
        // REQUEST_COPY_PERSONNEL lets onActivityResult below tell this reply apart from others the
        // host receives.
        mContext.startActivityForResult(intent, REQUEST_COPY_PERSONNEL);
    }

    /**
     * 宿主 Activity 转来的选择结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, any result code other than 10001, or no Intent are
        // ignored, so a cancelled picker leaves the selection as it was.
        if (requestCode != REQUEST_COPY_PERSONNEL || resultCode != 10001 || data == null) {
            return;
        }
        setPartyId(data.getStringExtra("addId"));
        avatars = TextUtils.isEmpty(data.getStringExtra("addAvtar")) ? "" : data.getStringExtra("addAvtar");
        // Names are set last because setPartyName is what redraws the text.
        setPartyName(data.getStringExtra("addName"));
    }
}
