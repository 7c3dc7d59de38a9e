/*
 * Serves as the fragment counterpart of the title-bar base. onCreateView builds a loading dialog
 * and lets the subclass inflate its layout through the abstract onCreate. init() then binds the
 * bar views from that layout, sets the title, hides the back area and routes the three button
 * clicks to the abstract hooks. Setters change bar images and text and toggle the dialog, which
 * onDestroy dismisses and clears.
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

public abstract class BaseObjectFragment extends Fragment implements HttpManagerIn {
    private View allBack, allOperation, allOperation1;
    private Button operationBtn, operationBtn1, backBtn;
    private TextView allTitleName;
    private LoadingDialog mDialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment instance can have its view created more than once, so an earlier dialog is
        // dismissed before a new one replaces it.
        if (null != mDialog) {
            mDialog.dismiss();
        }
        mDialog = new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        // The dialog already exists when the subclass onCreate runs, so it can show loading there.
        // The bar views are bound only afterwards, so bar setters must wait until onCreateView
        // returns.
        View view = onCreate(inflater, container, savedInstanceState);
        init(view);
        return view;
    }

    protected abstract View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract String setTitleString();

    protected abstract void onBackClick(View view);

    protected abstract void onIntentClick(View view);

    protected abstract void onIntentClick1(View view);

    public HttpClientManager _Volley() {
        return HttpClientManager.getInstance();
    }

    /**
     * The view returned by onCreate must contain every id looked up here, because the back area,
     * the three buttons and the title are used without null checks.
     */
    private void init(View view) {
        allBack = view.findViewById(R.id.all_back);
        allOperation = view.findViewById(R.id.all_operation);
        allOperation1 = view.findViewById(R.id.all_operation1);
        backBtn = (Button) view.findViewById(R.id.all_back_btn);
        operationBtn = (Button) view.findViewById(R.id.all_operation_btn);
        operationBtn1 = (Button) view.findViewById(R.id.all_operation_btn1);
        allTitleName = (TextView) view.findViewById(R.id.all_titlename);
        allTitleName.setText(setTitleString());
        // The back area is hidden for every subclass, and nothing in this class shows it again.
        // backBtn is still wired to onBackClick, and setBackImage still changes the hidden view's
        // background.
        allBack.setVisibility(View.GONE);//修改主界面 返回按钮不显示
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseObjectFragment.this.onBackClick(v);
            }
        });
        operationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseObjectFragment.this.onIntentClick(v);
            }
        });
        operationBtn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseObjectFragment.this.onIntentClick1(v);
            }
        });
    }

    /**
     * 显示或隐藏加载框
     *
     * @param isShowLoading 是否显示或隐藏加载框
     */
    protected void setLoadingDiaLog(boolean isShowLoading) {
        if (mDialog != null) {
            if (isShowLoading) {
                mDialog.show();
            } else {
                mDialog.dismiss();
            }
        }
    }

    /**
     * 设置返回按钮的图片
     */
    protected void setBackImage(int resId) {
        allBack.setBackgroundResource(resId);
    }

    /**
     * 设置操作按钮的图片
     */
    protected void setOperationImage(int resId) {
        allOperation.setBackgroundResource(resId);
        // The hint comes from OperationWord.of for the same view and resource id and is set
        // together with the background.
        operationBtn.setHint(OperationWord.of(allOperation, resId));
    }


    /**
     * 设置操作按钮1的图片
     */
    protected void setOperationImage1(int resId) {
        allOperation1.setBackgroundResource(resId);
        operationBtn1.setHint(OperationWord.of(allOperation1, resId));
    }

    /**
     * 设置操作按钮的内容
     */
    protected void setOperationContent(String content) {
        operationBtn.setText(content);
    }

    /**
     * 设置加载框的文字
     */
    protected void setLoadingContent(String content) {
        if (mDialog != null) {
            mDialog.setText(content);
        }
    }

    /********返回操作的按钮*******/
    protected Button getAllOperationButton() {
        // Exposes the button itself so a subclass can change it beyond the text and image setters
        // here.
        return operationBtn;
    }

    /********返回操作按钮的视图*******/
    protected View getAllOperationView() {
        return allOperation;
    }

    /**
     * 设置标题的内容
     */
    protected void setTitleContent(String content) {
        allTitleName.setText(content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the dialog nulled, later loading calls return without effect.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
