// Stand-in written for this project: JPush SDK internals (cn.jpush.android.ui), which no registry serves.
// Shows a pushed message full screen.
package cn.jpush.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("cn.jpush.android.MESSAGE"));
        setContentView(view);
    }

    public void dismiss() {
        finish();
    }
}
