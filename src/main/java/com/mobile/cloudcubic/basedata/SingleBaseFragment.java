/*
 * Provides a lazily loading base fragment: executeLoad runs once per created view, on the first
 * visible hint that arrives while or before the view exists. isPendingVisible carries a visible
 * hint that came before onCreateView, and isVisible records that the load has already run for the
 * current view. executeLoad is reached only through setUserVisibleHint, so a fragment whose hint
 * is never set does not load. Like the other bases, it owns a loading dialog and offers
 * parameter-map helpers.
 */
package com.mobile.cloudcubic.basedata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.MapParameter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import java.util.HashMap;

/**
 * Fragment延迟加载基类
 * <p>
 * 注意：该fragment使用getUserVisibleHint()判断视图是否可见，首次可见时执行executeLoad()加载数据
 */
public abstract class SingleBaseFragment extends Fragment implements HttpManagerIn {
    private LoadingDialog mDialog;
    // 是否已经可见过（已加载）
    private boolean isVisible;
    // 视图创建前已收到可见提示
    private boolean isPendingVisible;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null != mDialog) {
            mDialog.dismiss();
        }
        mDialog = new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        // Reset on each view creation, so a recreated view loads again the next time it is shown.
        isVisible = false;
        View view = onCreate(inflater, container, savedInstanceState);
        // Trace: a pager calls setUserVisibleHint(true) before the view exists, which sets the
        // pending flag without loading. Here the view has just been built, so the flag is cleared
        // and onVisible runs executeLoad.
        if (isPendingVisible) {
            isPendingVisible = false;
            onVisible();
            isVisible = true;
        }
        return view;
    }

    protected abstract View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public HttpClientManager _Volley() {
        return HttpClientManager.getInstance();
    }

    protected LoadingDialog getLoadingDialog() {
        return mDialog;
    }

    /**
     * 进度条设置
     */
    protected void setLoadingDiaLog(boolean isShowLoading) {
        if (mDialog != null) {
            if (isShowLoading)
                mDialog.show();
            else
                mDialog.dismiss();
        }
    }

    /**
     * 设置加载框的文字
     */
    protected void setLoadingContent(String content) {
        if (mDialog != null) {
            mDialog.setText(content);
        }
    }

    /*
  * 新建请求参数
  * example:
  * mapParameter(new MapParameter[]{put("",),put("",)})
  * */
    protected HashMap<String, Object> mapParameter(MapParameter... entity) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        for (MapParameter myEntity : entity) {
            param.put(myEntity.getKey(), myEntity.getValue());
        }
        return param;
    }

    /**
     * 组建MapParameter key-value对象
     */
    protected MapParameter put(String key, Object value) {
        MapParameter entity = new MapParameter();
        entity.setKey(key);
        entity.setValue(value);
        return entity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint may arrive before onCreateView; the load is then deferred until the view exists.
        super.setUserVisibleHint(isVisibleToUser);
        // Recomputed on every call, so a hint of true and then false before the view exists
        // cancels the deferred load.
        isPendingVisible = getUserVisibleHint() && getView() == null;
        // With the view present and the hint true, onVisible loads only while isVisible is false,
        // so a true, false, true sequence loads once. A false hint never changes isVisible.
        if (getUserVisibleHint() && !isPendingVisible) {
            onVisible();
            isVisible = true;
        }
    }

    /**
     * 首次可见时执行加载
     */
    protected void onVisible() {
        // An override that does not call super drops this once-per-view guard, and every visible
        // hint would reach its own code.
        if (!isVisible) {
            executeLoad();
        }
    }

    /**
     * 执行加载操作
     */
    protected abstract void executeLoad();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the dialog makes later loading calls return without effect.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
