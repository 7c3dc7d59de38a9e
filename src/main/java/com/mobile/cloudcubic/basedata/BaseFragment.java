/*
 * Base for fragments with the shared title bar. onCreateView replaces the loading dialog and gets
 * the subclass's view from the three-argument onCreate; init then finds the title-bar views in it,
 * sets the title from setTitleString and routes the back and right buttons to onBackClick and
 * onIntentClick. The back area and the second operation slot start hidden, and the dialog lives
 * until onDestroy.
 */
package com.mobile.cloudcubic.basedata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

/**
 * fragment 父类
 */
public abstract class BaseFragment extends Fragment implements HttpManagerIn {

    protected abstract String setTitleString();

    protected abstract void onBackClick(View v);

    protected abstract void onIntentClick(View v);

    /**
     * An overload, not Fragment.onCreate(Bundle); the view it returns must contain the title-bar
     * ids that init looks up.
     */
    protected abstract View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);//此为在缓存有了的基础上每次加载需要执行的代码


    private LoadingDialog mDialog;
    private View allBack;
    private View allOperation;
    private View allOperation1;
    private Button backBtn;
    private Button operationBtn;
    private Button operationBtn1;
    private TextView allTitleName;

    public HttpClientManager _Volley() {
        return HttpClientManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run more than once for one fragment, so any dialog from an earlier pass
        // is dismissed before being replaced.
        if (null != mDialog) {
            mDialog.dismiss();
        }
        mDialog = new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        // The dialog already exists here, so setLoadingDiaLog works inside the subclass's
        // onCreate.
        View view = onCreate(inflater, container, savedInstanceState);
        init(view);
        return view;
    }

    private void init(View view) {
        allBack = view.findViewById(R.id.all_back);
        allOperation = view.findViewById(R.id.all_operation);
        allOperation1 = view.findViewById(R.id.all_operation1);
        backBtn = (Button) view.findViewById(R.id.all_back_btn);
        operationBtn = (Button) view.findViewById(R.id.all_operation_btn);
        operationBtn1 = (Button) view.findViewById(R.id.all_operation_btn1);
        allTitleName = (TextView) view.findViewById(R.id.all_titlename);
        allTitleName.setText(setTitleString());
        // Hidden by default; setBackImage changes its background but not this visibility.
        allBack.setVisibility(View.GONE);
        allOperation1.setVisibility(View.GONE);
        operationBtn1.setVisibility(View.GONE);
        //全局通用返回一上一步的操作
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        //右侧
        operationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIntentClick(v);
            }
        });
    }

    /**
     * 设置等待加载框
     *
     * @param show true $ false
     */
    protected void setLoadingDiaLog(boolean show) {
        // After onDestroy the dialog is null and this does nothing.
        if (null != mDialog) {
            if (show) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }

    /**
     * 设置返回图标
     *
     * @param resId
     */
    protected void setBackImage(int resId) {
        allBack.setBackgroundResource(resId);
    }

    /**
     * 设置操作图标
     *
     * @param resId
     */
    protected void setOperationImage(int resId) {
        allOperation.setBackgroundResource(resId);
        operationBtn.setHint(OperationWord.of(allOperation, resId));
    }

    /**
     * 设置操作图标
     *
     * @param resId
     */
    protected void setOperationImage1(int resId) {
        allOperation1.setBackgroundResource(resId);
        operationBtn1.setHint(OperationWord.of(allOperation1, resId));
    }

    /**
     * 设置操作字标
     *
     * @param content
     */
    protected void setOperationContent(String content) {
        operationBtn.setText(content);
    }

    /**
     * 设置正在加载字标
     *
     * @param content
     */
    protected void setLoadingContent(String content) {
        if (null != mDialog) {
            mDialog.setText(content);
        }
    }

    /**
     * 设置标题字标
     *
     * @param title
     */
    protected void setTitleContent(String title) {
        // No null check: allTitleName is only set in init, so this needs onCreateView to have
        // finished.
        allTitleName.setText(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released in onDestroy rather than when the view goes away, so the dialog survives view
        // recreation until onCreateView replaces it.
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
