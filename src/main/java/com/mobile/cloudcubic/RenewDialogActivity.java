/*
 * Dialog-style screen that shows the text passed in the msg extra and closes with a zoom animation
 * when its button is tapped.
 */
package com.mobile.cloudcubic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 续费提醒：显示传入的提醒内容（extra "msg"）
 */
public class RenewDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_dialog_own);
        String msg = getIntent().getStringExtra("msg");
        TextView msgTx = (TextView) findViewById(R.id.renew_dialog_own_msg_tx);
        // A missing or empty extra shows an empty text instead of null.
        msgTx.setText(TextUtils.isEmpty(msg) ? "" : msg);
        findViewById(R.id.renew_dialog_own_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish so that closing uses the zoom animations instead of the
                // default exit transition.
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        });
    }
}
