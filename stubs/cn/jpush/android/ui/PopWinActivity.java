// Stand-in written for this project: JPush SDK internals (cn.jpush.android.ui), which no registry serves.
// Shows a pushed message (HTML) in a small window.
package cn.jpush.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class PopWinActivity extends Activity {
    private TextView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new TextView(this);
        setContentView(view);
        String html = getIntent().getStringExtra("cn.jpush.android.MESSAGE");
        if (html != null) {
            showContent(html);
        }
    }

    public void showContent(String html) {
        if (view != null) {
            view.setText(Html.fromHtml(html));
        }
    }
}
