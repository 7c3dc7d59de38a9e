/*
 * Shows a material list split into four tabs, one MaterialFragment per tab, all kept in the same
 * frame container. Every fragment gets the same materialType taken from the Intent and its own
 * materialCheckType (7, 8, 9 or 10). The first fragment is created and shown in onCreate; the
 * other three are created the first time their tab callback runs and reused after that.
 * showFragment hides whichever fragments exist and shows the chosen one in a single transaction.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.aftersale.serviceman.fragment.MaterialFragment;
import com.mobile.cloudcubic.home.analysisreport.statement.view.SignTitleView;

//材料情况
public class ServiceMaterialActivity extends BaseFragmentActivity implements SignTitleView.CheckChangListener {

    /**
     * Comes from the "materialType" extra, 0 when the extra is missing, and is copied into every
     * fragment's arguments.
     */
    private int type = 0;//材料情况类型
    /**
     * fragment1 is built in onCreate, while fragment2 to fragment4 stay null until their button
     * callback first runs; showFragment skips the null ones.
     */
    private MaterialFragment fragment1;
    private MaterialFragment fragment2;
    private MaterialFragment fragment3;
    private MaterialFragment fragment4;
    /**
     * Set in onCreate; the button callbacks and showFragment depend on it being set there first.
     */
    private FragmentManager manager;
    private SignTitleView signTitleView;
    TextView supplierTv;//供应商

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_serviceman_material_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        type = getIntent().getIntExtra("materialType", 0);
        signTitleView = findViewById(R.id.sign_title);
        signTitleView.setColor(R.color.colorTitleBar_textcolor, R.color.colorTitleBar);
        // Four tab labels; the callbacks button1 to button4 below each show one fragment.
        signTitleView.setText("全部", "主材", "辅材", "预算");
        signTitleView.setChangeListener(this);

        supplierTv = findViewById(R.id.tv_supplier);

        fragment1 = new MaterialFragment();
        Bundle bundle1 = new Bundle();
        // Each tab's fragment differs only in materialCheckType: 7 here, then 8, 9 and 10 for the
        // others.
        bundle1.putInt("materialCheckType", 7);
        bundle1.putInt("materialType", type);
        fragment1.setArguments(bundle1);
        manager = getSupportFragmentManager();
        // fragment1 is added directly here, so showFragment later sees it as already added and
        // skips adding it again.
        manager.beginTransaction()
                .add(R.id.frame, fragment1)
                .show(fragment1)
                .commit();
        // Only materialType 5 shows the "添加" operation; the detail screens in this package launch
        // it with 4.
        if (type == 5) {
            setOperationContent("添加");
        }
        supplierTv.setText("供应商：");
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int flag) {

    }

    @Override
    public void onFailure(Object result, int flag) {

    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    public void button1() {
        showFragment(fragment1);
    }

    @Override
    public void button2() {
        // Built once on first use; later taps reuse the same instance and its state.
        if (null == fragment2) {
            fragment2 = new MaterialFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("materialCheckType", 8);
            bundle.putInt("materialType", type);
            fragment2.setArguments(bundle);
        }
        showFragment(fragment2);
    }

    @Override
    public void button3() {
        if (null == fragment3) {
            fragment3 = new MaterialFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("materialCheckType", 9);
            bundle.putInt("materialType", type);
            fragment3.setArguments(bundle);
        }
        showFragment(fragment3);
    }

    @Override
    public void button4() {
        if (null == fragment4) {
            fragment4 = new MaterialFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("materialCheckType", 10);
            bundle.putInt("materialType", type);
            fragment4.setArguments(bundle);
        }
        showFragment(fragment4);

    }

    //切换材料分类
    private void showFragment(Fragment fragment) {
        // Adds the fragment on first display, hides every existing fragment, then shows the chosen
        // one, all in one transaction, so only one is visible after the commit.
        FragmentTransaction transaction = manager.beginTransaction();
        // Checking isAdded stops the same fragment from being added to the frame twice.
        if (!fragment.isAdded()) {
            transaction.add(R.id.frame, fragment);
        }
        // The chosen fragment is hidden here as well, but the show at the end of the same
        // transaction runs later and leaves it visible.
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
        if (fragment3 != null) {
            transaction.hide(fragment3);
        }
        if (fragment4 != null) {
            transaction.hide(fragment4);
        }
        transaction.show(fragment).commit();
    }


}
