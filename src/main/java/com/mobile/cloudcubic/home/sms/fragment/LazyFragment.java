/*
 * Defers a fragment's first data load until its view exists and it has been reported visible, then
 * runs loadData once per instance. onCreateView and setUserVisibleHint both pass through goData,
 * so the load fires whichever of the two arrives last. Subclasses supply the view through
 * onCreate, handle the HttpManagerIn callbacks, and use the shared loading dialog and HTTP client.
 */
package com.mobile.cloudcubic.home.sms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

public abstract class LazyFragment extends Fragment implements HttpManagerIn {
    private View view;
    private boolean isVisible;
    /**
     * Cleared before loadData runs, so a later visibility change or a recreated view never loads
     * again.
     */
    private boolean isNotLoad = true;
    private LoadingDialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDialog=new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        view = onCreate(inflater, container, savedInstanceState);
        // Covers the case where the visible hint came before the view existed: hint true first,
        // then view creation triggers the load here.
        goData();
        return view;
    }

    /**
     * Fragment首次可见且视图已创建时执行的数据加载
     */
    protected abstract void loadData();

    protected abstract View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public HttpClientManager _Volley() {
        return HttpClientManager.getInstance();
    }

    protected void setLoadingDiaLog(boolean isShow) {
        if (mDialog != null) {
            if (isShow) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }

    protected void setLoadingContent(String context) {
        if (mDialog != null) {
            mDialog.setText(context);
        }
    }

    /**
     * 判断该Fragment是否可以加载数据
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        goData();


    }

    /**
     * 懒加载
     */
    private void  goData() {
        if (isNotLoad && isVisible && view != null) {
            isNotLoad = false;
            loadData();
        }
}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mDialog!=null){
            mDialog.dismiss();
            // Nulled so setLoadingDiaLog and setLoadingContent do nothing after destroy.
            mDialog=null;
        }
    }




}
