/*
 * Hosts four list fragments in one frame container and switches between them from a four-tab title
 * bar. Each button callback from SignTitleView creates its fragment on first use and passes it to
 * showFragment. showFragment adds the fragment if needed, hides every fragment created so far and
 * shows the chosen one. On recreation the fields are rebound to the fragments the FragmentManager
 * restored, so switching tabs does not add duplicates.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.aftersale.serviceman.parentFragment.ComplainAllFragment;
import com.mobile.cloudcubic.home.aftersale.serviceman.parentFragment.ConsultAllFragment;
import com.mobile.cloudcubic.home.aftersale.serviceman.parentFragment.ServiceAllFragment;
import com.mobile.cloudcubic.home.aftersale.serviceman.parentFragment.SuggestAllFragment;
import com.mobile.cloudcubic.home.analysisreport.statement.view.SignTitleView;
import com.mobile.cloudcubic.widget.view.SearchView;

public class ServiceManActivity extends BaseFragmentActivity implements SignTitleView.CheckChangListener{

    private SignTitleView signTitleView;
    /**
     * Each stays null until its tab is first chosen or until it is rebound after recreation.
     * showFragment skips null fields when hiding.
     */
    private Fragment fragment1,fragment2,fragment3,fragment4;
    private FragmentManager manager;
    private SearchView searchView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_after_sale_serviceman_activity);
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        signTitleView = (SignTitleView)findViewById(R.id.sign_title);
        signTitleView.setColor(R.color.colorTitleBar_textcolor,R.color.colorTitleBar);
        signTitleView.setText("维修","咨询","建议","投诉");
        signTitleView.setChangeListener(this);

        searchView = (SearchView)findViewById(R.id.search_view);

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHintImage(R.drawable.serach3);
        searchView.setHint("请输入关键字进行搜索");

        manager = getSupportFragmentManager();
        if(savedInstanceState != null){
            // After recreation the manager already holds the fragments added earlier. Binding them
            // back by class stops the button callbacks from creating second copies in the same
            // container.
            for(Fragment f : manager.getFragments()){
                if(f instanceof ServiceAllFragment){
                    fragment1 = f;
                }else if(f instanceof SuggestAllFragment){
                    fragment3 = f;
                }else if(f instanceof ConsultAllFragment){
                    fragment2 = f;
                }else if(f instanceof ComplainAllFragment){
                    fragment4 = f;
                }
            }
        }

        // On first start, or when the first tab's fragment was not restored, it is added and shown
        // so the frame is not left empty.
        if(fragment1 == null){
            fragment1 = new ServiceAllFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.frame,fragment1).show(fragment1).commit();
        }
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String content, int type) {

    }

    @Override
    public void onFailure(Object error, int type) {

    }

    @Override
    public void button1() {
        if(fragment1==null){
            fragment1 = new ServiceAllFragment();
        }
        showFragment(fragment1);
    }

    @Override
    public void button2() {
        if(fragment2==null){
            fragment2 = new ConsultAllFragment();
        }
        showFragment(fragment2);
    }

    @Override
    public void button3() {
        if(fragment3==null){
            fragment3 = new SuggestAllFragment();
        }
        showFragment(fragment3);
    }

    @Override
    public void button4() {
        if(fragment4==null){
            fragment4 = new ComplainAllFragment();
        }
        showFragment(fragment4);
    }

    private void showFragment(Fragment fragment){

        FragmentTransaction transaction = manager.beginTransaction();
        // isAdded stops a fragment from being added twice, for example on a second visit to the
        // same tab.
        if(!fragment.isAdded()){
            transaction.add(R.id.frame,fragment);
        }
        // All non-null fragments are hidden, including the target, and the show at the end of the
        // same transaction reverses that for the target alone. For example, on the first tap of
        // tab two, fragment2 is added, fragment1 and fragment2 are hidden, then fragment2 is
        // shown.
        if(fragment1!=null){
            transaction.hide(fragment1);
        }
        if(fragment2!=null){
            transaction.hide(fragment2);
        }
        if(fragment3!=null){
            transaction.hide(fragment3);
        }
        if(fragment4!=null){
            transaction.hide(fragment4);
        }

        transaction.show(fragment).commit();
    }

}
