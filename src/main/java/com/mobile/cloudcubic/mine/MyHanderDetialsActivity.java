/*
 * Shows one message fetched by its id. onCreate reads the title and id from the "data" bundle,
 * sets the title and requests messageinfo for that id. Bind then fills the title, content and
 * company lines from the response.
 */
package com.mobile.cloudcubic.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

public class MyHanderDetialsActivity extends BaseActivity {

    private TextView content_tx, contentname_tx, contentgongs_tx;
    private String title;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle bundle = getIntent().getBundleExtra("data");
        title = bundle.getString("title");
        // getInt returns 0 when "id" is missing, and that 0 is then sent in the query.
        id = bundle.getInt("id");
        content_tx = (TextView) findViewById(R.id.content_tx);
        contentname_tx = (TextView) findViewById(R.id.contentname_tx);
        contentgongs_tx = (TextView) findViewById(R.id.contentgongs_tx);
        setTitleContent(title);
        setLoadingDiaLog(true);
        // The id is appended as a query parameter, and the response goes to onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=messageinfo&id=" + id, 355, this);
    }


    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }


    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_myhanderdetalis_main);
    }

    @Override
    public void onSuccess(String Json, int flag) {
        setLoadingDiaLog(false);
        // Bind handles both the success and the error status. The flag is not checked.
        Bind(Json);
    }

    @Override
    public void onFailure(Object Json, int flag) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(MyHanderDetialsActivity.this, Config.RequestFailure);
    }

    /**
     * 显示消息详情
     * @param Json Json结果
     */
    public void Bind(String Json) {
        JSONObject jsonisTrue = Utils.jsonIsTrue(Json);
        if (jsonisTrue.getIntValue("status") == 200) {
            // Reads fields at the top level of the response. A missing CompanyName returns null,
            // which hides its line like an empty name.
            String corporation=jsonisTrue.getString("CompanyName");//公司名
            jsonisTrue.getString("createTime");
            // Title and Content pass through Utils.isContentHtml before display, and are read from
            // the top level of the response.
            content_tx.setText(Utils.isContentHtml(jsonisTrue.getString("Title")));
            contentname_tx.setText(Utils.isContentHtml(jsonisTrue.getString("Content")));
            if (corporation == null || corporation.equals("")){
                contentgongs_tx.setVisibility(View.GONE);
            }
            // The text is still set after hiding. For a null name, "" + null yields "null", which
            // cannot be seen while the view is gone.
            contentgongs_tx.setText(""+corporation);
        } else {
            // On a non-200 status the server's msg is shown and the layout text stays unchanged.
            DialogBox.alert(this, jsonisTrue.getString("msg"));
        }
    }
}
