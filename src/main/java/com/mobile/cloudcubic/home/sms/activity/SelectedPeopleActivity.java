/*
 * Lists the recipients currently selected for sending and lets the user toggle them before
 * confirming. initView copies SmsSendActivity.allSelectList into two lists: one shown by
 * SmsSelectedAdapter, and a working copy, allArrayList, that stateChange edits as the adapter
 * reports taps. Confirming writes the working copy back into the static
 * SmsSendActivity.allSelectList and starts SmsSendActivity with isReceiver true. The back button
 * leaves the static list as it was, so toggles made here are dropped.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.sms.adapter.LinkManAdapter;
import com.mobile.cloudcubic.home.sms.adapter.SmsSelectedAdapter;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;

import java.util.ArrayList;

public class SelectedPeopleActivity extends BaseActivity implements LinkManAdapter.IClick {

    private RecyclerView selectedRecyv;

    /**
     * Working copy of the selection; starts equal to the static list and is changed only by
     * stateChange.
     */
    private SmsSelectedAdapter adapter;
    private ArrayList<SmsCustomerBean> allArrayList = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_sms_selected_people);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("确定");
        initView();
    }

    private void initView() {
        selectedRecyv = (RecyclerView) findViewById(R.id.recyv_selected);
        // A separate list for the adapter, so toggles in allArrayList do not change what is
        // displayed; both lists hold the same bean objects.
        ArrayList<SmsCustomerBean> arrayList = new ArrayList<>();
        for (int i = 0; i < SmsSendActivity.allSelectList.size(); i++) {
            arrayList.add(SmsSendActivity.allSelectList.get(i));
            allArrayList.add(SmsSendActivity.allSelectList.get(i));
        }
        adapter = new SmsSelectedAdapter(this, arrayList);
        adapter.setiClick(this);
        selectedRecyv.setLayoutManager(new LinearLayoutManager(this));
        selectedRecyv.setAdapter(adapter);
        selectedRecyv.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onIntentClick(View view) {
        // Replaces the static list with the working copy, so SmsSendActivity sees the toggled
        // selection.
        SmsSendActivity.allSelectList = allArrayList;
        Intent intent = new Intent(SelectedPeopleActivity.this, SmsSendActivity.class);
        intent.putExtra("isReceiver", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "已选收信人";
    }

    /**
     * This screen makes no requests, so both network callbacks are empty.
     */
    @Override
    public void onSuccess(String result, int tag) {

    }

    @Override
    public void onFailure(Object volleyError, int errorNo) {

    }

    // toggles the recipient: removes it when already selected (matched by mobile), adds it otherwise
    @Override
    public void stateChange(SmsCustomerBean smsCustomerBean) {
        boolean flag = false;
        for (int i = 0; i < allArrayList.size(); i++) {
            // Matching is by mobile only; a null mobile on a stored entry matches only a null one.
            // Duplicate mobiles lose only the first match.
            if (TextUtils.equals(allArrayList.get(i).mobile, smsCustomerBean.mobile)) {
                flag = true;
                allArrayList.remove(i);
                break;
            }
        }
        // Example: with mobiles A and B selected, tapping A removes it, and tapping A again
        // appends it at the end, giving B, A.
        if (!flag) {
            allArrayList.add(smsCustomerBean);
        }
    }

}
