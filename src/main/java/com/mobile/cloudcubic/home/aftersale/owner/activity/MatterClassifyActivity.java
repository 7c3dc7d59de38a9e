/*
 * Lists matter categories for one of three request kinds and forwards any tap to the matching
 * form. The kind comes from the "type" extra and picks both the screen title and the target of
 * onItemClick: 1 consult, 2 repair, 3 suggestion. The list holds five ServiceExplainInfo entries
 * built locally with fixed text. No server call is made, so the network callbacks do nothing.
 */
package com.mobile.cloudcubic.home.aftersale.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.aftersale.owner.adapter.MatterClassifyAdapter;
import com.mobile.cloudcubic.home.aftersale.serviceman.bean.ServiceExplainInfo;

import java.util.ArrayList;

public class MatterClassifyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView classifyLv;

    MatterClassifyAdapter adapter;
    /**
     * Filled once in onCreate before the adapter is created, so the adapter starts with all five
     * entries.
     */
    ArrayList<ServiceExplainInfo> list = new ArrayList<>();

    int type; //1咨询 2维修 3建议

    String title;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_matter_classify);
        // A missing extra falls back to 1, the consult kind.
        type = getIntent().getIntExtra("type", 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        classifyLv = (ListView) findViewById(R.id.lv_classify);
        // All five entries have the same title and content, and onItemClick ignores the position,
        // so every row leads to the same form.
        for (int i = 0; i < 5; i++) {
            ServiceExplainInfo explainInfo = new ServiceExplainInfo();
            explainInfo.title = "问题名字";
            explainInfo.content = "内容内容内容";
            list.add(explainInfo);
        }
        adapter = new MatterClassifyAdapter(this, list);
        classifyLv.setAdapter(adapter);
        classifyLv.setOnItemClickListener(this);
        // A value other than 1, 2 or 3 matches no case, and title stays null when passed to
        // setTitleContent.
        switch (type) {
            case 1:
                title = "咨询类别";
                break;
            case 2:
                title = "维修类别";
                break;
            case 3:
                title = "建议类别";
                break;
        }
        setTitleContent(title);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "类别";
    }

    @Override
    public void onSuccess(String result, int REQUESTCODE) {

    }

    @Override
    public void onFailure(Object error, int REQUESTCODE) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only type decides the target: position and id are not used, and a type outside 1 to 3
        // starts nothing.
        switch (type) {
            case 1:
                //咨询
                startActivity(new Intent(this, NewConsultActivity.class));
                break;
            case 2:
                //售后维修
                startActivity(new Intent(this, NewServiceActivity.class));
                break;
            case 3:
                //建议
                startActivity(new Intent(this, NewSuggestActivity.class));
                break;
        }
    }

}
