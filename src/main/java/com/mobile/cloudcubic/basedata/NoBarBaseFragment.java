/*
 * Serves as a base fragment without the shared title bar. onCreateView creates a loading dialog
 * and returns whatever view the subclass builds in the abstract onCreate. The other helpers toggle
 * and label that dialog, look up text views and build request parameter maps, and onDestroy
 * dismisses and drops the dialog.
 */
package com.mobile.cloudcubic.basedata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.MapParameter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import java.util.HashMap;

public abstract class NoBarBaseFragment extends Fragment implements HttpManagerIn {
    private LoadingDialog mDialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view can be created again for the same instance, so the earlier dialog is dismissed
        // before being replaced.
        if (null != mDialog) {
            mDialog.dismiss();
        }
        // Creating the dialog before the subclass onCreate lets the subclass show loading while it
        // builds its view.
        mDialog = new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        return onCreate(inflater, container, savedInstanceState);
    }

    protected abstract View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public HttpClientManager _Volley() {
        return HttpClientManager.getInstance();
    }

    /*
    * 根据ID 获取TextView
    * */
    protected TextView getTextView(View view, int id) {
        // The cast throws ClassCastException if the id belongs to a view that is not a TextView; a
        // missing id gives null.
        return (TextView) view.findViewById(id);
    }

    /**
     * 显示或隐藏加载框
     *
     * @param isShowLoading 是否显示或隐藏加载框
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

    protected LoadingDialog getLoadingDialog() {
        return mDialog;
    }

    /*
  * 新建请求参数
  * example:
  * mapParameter(new MapParameter[]{put("",),put("",)})
  * */
    protected HashMap<String, Object> mapParameter(MapParameter... entity) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        // A repeated key keeps the last value, as put("a", 1), put("a", 2) gives {a=2}; no
        // arguments give an empty map.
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
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            // After this, setLoadingDiaLog and setLoadingContent find a null dialog and do
            // nothing.
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
