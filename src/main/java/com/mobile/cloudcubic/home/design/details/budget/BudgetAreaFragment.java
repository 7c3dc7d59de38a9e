/*
 * Shows the budget spaces of one region, or every region when id is 0, with a list of spaces and a
 * list of input fields for the selected space. onCreate copies the matching spaces from
 * BudgetingActivity.toplist and builds a parallel selection list, and initView selects the first
 * space. Picking a space refills mOtherList with that space's fields. onInputContent copies typed
 * text back into the space's CustomAttrs, and the alias dialog writes anOtherName. A receiver tied
 * to this fragment's index either reloads the spaces from the activity's list or serializes all of
 * them into colData and broadcasts "refresh_data".
 */
package com.mobile.cloudcubic.home.design.details.budget;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.budget.adapter.BudgetAreaAdapter;
import com.mobile.cloudcubic.home.design.details.entity.BudgetingSpace;
import com.mobile.cloudcubic.home.project.rectification.news.RectificationNewDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.news.adapter.BudgetFilterSetListAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as listener for the space list, the field adapter, AdapterView clicks and
 * view clicks, so the overloaded onItemClick methods are told apart only by their parameter types.
 */
public class BudgetAreaFragment extends SingleBaseFragment implements BudgetFilterSetListAdapter.onFilterSetClick, AdapterView.OnItemClickListener, BudgetAreaAdapter.AddCustomerItemClickListener, View.OnClickListener {
    /**
     * index makes the two broadcast actions unique per fragment ("BudgetArea" + index and
     * "getBudgetContent" + index). position only records the last row reported by the field
     * adapter.
     */
    private int projectId, id, index, position;
    private RecyclerView mFilterSetRCView;
    private RecyclerViewRelease mOtherRecycler;
    private BudgetFilterSetListAdapter mFilterSetAdapter;
    private BudgetAreaAdapter mOtherAdapter;
    /**
     * Holds the same BudgetingSpace objects as BudgetingActivity.toplist, not copies, so field and
     * alias edits made here are also seen through the activity's list.
     */
    private ArrayList<BudgetingSpace> toplist = new ArrayList<>();
    /**
     * Parallel to toplist and filled only in onCreate: 1 for the first matching space and 0 for
     * every later one. The filter adapter reads it as selection marks.
     */
    private ArrayList<Integer> checkState = new ArrayList<>();
    /**
     * The list the field adapter draws: the CustomAttrs of the selected space, shared by reference
     * with that space's own mOtherList.
     */
    private List<CustomAttrs> mOtherList = new ArrayList<>();
    private TextView name_tx, label_tx;
    private AlertDialog.Builder albuilder;
    private AlertDialog alertDialog;
    private View v;
    private EditText mLableNameEdit;
    /**
     * spaceName names the selected space. Every lookup compares names, so with duplicate names the
     * first match wins.
     */
    private String result = "", spaceName;
    /**
     * Set to true once an alias has been saved for a space.
     */
    private boolean isSet = false;
    private MyAcceptanceBroad broad;
    private int budgetId;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View v = inflater.inflate(R.layout.home_project_dynamic_budget_budgeting_fragment, container, false);
        // When the fragment is built by newInstance, only "id" is present, so projectId, index and
        // budgetId read as 0 and result reads as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectId = bundle.getInt("projectId");
            id = bundle.getInt("id");
            index = bundle.getInt("index");
            budgetId = bundle.getInt("budgetId");
            result = bundle.getString("result");
        }
        toplist.clear();
        // Example: with id 5 and activity spaces with regionIds [5, 7, 5], toplist gets the first
        // and third space and checkState becomes [1, 0].
        for (int i = 0; i < BudgetingActivity.toplist.size(); i++) {
            if (id == 0 || id == BudgetingActivity.toplist.get(i).regionId) {
                toplist.add(BudgetingActivity.toplist.get(i));
                if (toplist.size() == 1)
                    checkState.add(1);
                else
                    checkState.add(0);
            }
        }
        // The receiver is registered on the host activity before the views exist and is removed
        // again in onDestroy.
        broad = new MyAcceptanceBroad();
        IntentFilter myInform = new IntentFilter("BudgetArea" + index);
        myInform.addAction("getBudgetContent" + index);
        getActivity().registerReceiver(broad, myInform);
        initView(v);
        return v;
    }

    class MyAcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reload path: the matching spaces are found again in the activity's list and written
            // into toplist slot by slot. The refreshed list must have at least as many matches as
            // toplist; any extra matches are ignored.
            if (intent.getAction().equals("BudgetArea" + index)) {
                List<BudgetingSpace> list = new ArrayList<>();
                for (int i = 0; i < BudgetingActivity.toplist.size(); i++) {
                    if (id == 0 || id == BudgetingActivity.toplist.get(i).regionId) {
                        list.add(BudgetingActivity.toplist.get(i));
                    }
                }
                for(int i=0;i<toplist.size();i++){
                    toplist.set(i, list.get(i));
                }
                mFilterSetAdapter.notifyDataSetChanged();

                // Refreshes the header and the field list of the selected space in place.
                // mOtherList must already be at least as long as that space's field list, because
                // only set is used and the size stays the same.
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).spaceName.equals(spaceName)) {
                        name_tx.setText(toplist.get(i).spaceName);
                        label_tx.setText(toplist.get(i).anOtherName);
                        for (int j = 0; j < toplist.get(i).mOtherList.size(); j++) {
                            mOtherList.set(j, toplist.get(i).mOtherList.get(j));
                        }
                        break;
                    }
                }
                mOtherAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("getBudgetContent" + index)) {
                JSONObject jsonObject;
                JSONArray colData;
                String content = intent.getStringExtra("list");
                if (TextUtils.isEmpty(content)) {
                    jsonObject = new JSONObject();
                    colData = new JSONArray();
                } else {
                    jsonObject = Utils.jsonIsTrue(content);
                    colData = JSON.parseArray(jsonObject.getString("colData"));
                }

                // Each space adds one header row, with empty cid and colName, itemType "0" and the
                // alias as inputValue, and then one row per field. Example: two spaces with 3 and
                // 1 fields add 2 + 4 = 6 rows.
                for (int i = 0; i < toplist.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("reginId", toplist.get(i).regionId); // 顶部空间id
                    object.put("cid", "");  // 单个数据id
                    object.put("colName", ""); // 字段名称
                    object.put("inputValue", toplist.get(i).anOtherName); // 字段值
                    object.put("number", "" + toplist.get(i).number);       //单方数量
                    object.put("itemType", "0");   // 字段类型
                    object.put("spaceName", toplist.get(i).spaceName);         //顶部空间名称
                    object.put("anOtherName", toplist.get(i).anOtherName);         // 空间别名
                    colData.add(object);

                    for (int j = 0; j < toplist.get(i).mOtherList.size(); j++) {
                        JSONObject object1 = new JSONObject();
                        object1.put("reginId", toplist.get(i).regionId); // 顶部空间id
                        object1.put("cid", toplist.get(i).mOtherList.get(j).cid);  // 单个数据id
                        object1.put("colName", toplist.get(i).mOtherList.get(j).name); // 字段名称
                        object1.put("inputValue", toplist.get(i).mOtherList.get(j).inputStr); // 字段值
                        object1.put("itemType", "" + toplist.get(i).mOtherList.get(j).type); // 字段类型
                        object1.put("number", "" + toplist.get(i).number);        //单方数量
                        object1.put("spaceName", toplist.get(i).spaceName);         //顶部空间名称
                        object1.put("anOtherName", toplist.get(i).anOtherName);         // 空间别名
                        colData.add(object1);
                    }
                }
                jsonObject.put("colData", colData);
                // setPackage limits delivery of the result to receivers in this app.
                Intent refresh = new Intent();
                refresh.setAction("refresh_data");
                refresh.setPackage(context.getPackageName());
                refresh.putExtra("list", jsonObject.toString());
                getActivity().sendBroadcast(refresh);
            }
        }
    }

    private void initView(View v) {
        name_tx = (TextView) v.findViewById(R.id.name_tx);
        label_tx = (TextView) v.findViewById(R.id.label_tx);
        v.findViewById(R.id.nickname_linear).setOnClickListener(this);

        // Selects the first space. With an empty toplist, spaceName stays null, name comparisons
        // never match and the field list stays empty.
        if (toplist.size() > 0) {
            spaceName = toplist.get(0).spaceName;
            name_tx.setText(toplist.get(0).spaceName);
            label_tx.setText(toplist.get(0).anOtherName);
            mOtherList.addAll(toplist.get(0).mOtherList);
        }

        // 过滤集合列表
        mFilterSetRCView = (RecyclerView) v.findViewById(R.id.filter_set_rcview);
        mFilterSetRCView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given toplist and checkState themselves, so changing those lists and
        // calling notifyDataSetChanged redraws the space list.
        mFilterSetAdapter = new BudgetFilterSetListAdapter(getActivity(), toplist, checkState);
        mFilterSetAdapter.setOnSetClick(this);
        mFilterSetRCView.setAdapter(mFilterSetAdapter);

        //显示数据
        mOtherRecycler = (RecyclerViewRelease) v.findViewById(R.id.other_details_recycler);
        mOtherRecycler.setLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL);
        mOtherRecycler.setNestedScrollingEnabled(false);
        // The field adapter also gets the recycler, whose id onInputContent checks when input is
        // reported.
        mOtherAdapter = new BudgetAreaAdapter(getContext(), mOtherList, mOtherRecycler);
        mOtherAdapter.setOnItemClickListener(this);
        mOtherRecycler.setAdapter(mOtherAdapter);
    }

    /**
     * Called by the space list with a name. It clears mOtherList and refills it from the first
     * space with that name. If no space matches, the list stays empty and the header texts keep
     * their old values.
     */
    @Override
    public void onItemClick(String spaceName) {
        this.spaceName = spaceName;
        mOtherList.clear();
        for (int i = 0; i < toplist.size(); i++) {
            if (toplist.get(i).spaceName.equals(spaceName)) {
                name_tx.setText(toplist.get(i).spaceName);
                label_tx.setText(toplist.get(i).anOtherName);
                mOtherList.addAll(toplist.get(i).mOtherList);
                break;
            }
        }
        mOtherAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Builds toplist from data.spaceRows, keeping only spaces allowed by id. The first space kept
     * gets state 1. Each colRows entry becomes a CustomAttrs, and itemInfo entries become its
     * options. The first space is then selected.
     */
    private void BindList(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        JSONObject jsonObject = object.getJSONObject("data");
        toplist.clear();
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("spaceRows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject2 = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObject2 != null) {
                    if (id == 0 || id == jsonObject2.getIntValue("regionId")) {
                        BudgetingSpace budgetingSpace = new BudgetingSpace();
                        budgetingSpace.regionId = jsonObject2.getIntValue("regionId");
                        budgetingSpace.spaceName = jsonObject2.getString("spaceName");
                        if (toplist.size() == 0)
                            budgetingSpace.state = 1;
                        // A blank alias falls back to the space name. For example, spaceName
                        // "Kitchen" with anOtherName "" gives the alias "Kitchen".
                        budgetingSpace.anOtherName = TextUtils.isEmpty(jsonObject2.getString("anOtherName")) ? budgetingSpace.spaceName : jsonObject2.getString("anOtherName");
                        budgetingSpace.number = jsonObject2.getIntValue("number");
                        JSONArray jsonArray1 = JSON.parseArray(jsonObject2.getString("colRows"));
                        if (jsonArray1 != null) {
                            for (int j = 0; j < jsonArray1.size(); j++) {
                                JSONObject jsonObject3 = JSON.parseObject(jsonArray1.get(j).toString());
                                if (jsonObject3 != null) {
                                    CustomAttrs customAttrs = new CustomAttrs();
                                    customAttrs.id = jsonObject3.getIntValue("cid");
                                    customAttrs.name = jsonObject3.getString("name");
                                    customAttrs.keyName = jsonObject3.getString("colName");
                                    customAttrs.inputHint = jsonObject3.getString("placeHolder");
                                    customAttrs.type = jsonObject3.getIntValue("itemType");
                                    // isinput copies itemType. onInputContent reads an EditText
                                    // only for fields where this is 0.
                                    customAttrs.isinput = jsonObject3.getIntValue("itemType");
                                    customAttrs.auStr = "";
                                    customAttrs.inputStr = jsonObject3.getString("inputValue");
                                    customAttrs.childList = new ArrayList<>();
                                    JSONArray jsonArray2 = jsonObject3.getJSONArray("itemInfo");
                                    if (jsonArray2 != null && jsonArray2.size() > 0) {
                                        for (int k = 0; k < jsonArray2.size(); k++) {
                                            JSONObject jsonObject1 = jsonArray2.getJSONObject(k);
                                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                                            childBean.remark = jsonObject1.getString("remark");
                                            // The first option of each field starts out checked.
                                            if (k == 0)
                                                childBean.checkStatus = 1;
                                            childBean.labelData = jsonObject1.getString("dataVal");
                                            customAttrs.childList.add(childBean);
                                        }
                                    }
                                    budgetingSpace.mOtherList.add(customAttrs);
                                }
                            }
                        }
                        toplist.add(budgetingSpace);
                    }
                }
            }
        }
        mFilterSetAdapter.notifyDataSetChanged();

        if (toplist.size() > 0) {
            spaceName = toplist.get(0).spaceName;
            name_tx.setText(toplist.get(0).spaceName);
            label_tx.setText(toplist.get(0).anOtherName);
            mOtherList.addAll(toplist.get(0).mOtherList);
            mOtherAdapter.notifyDataSetChanged();
        }

    }

    /**
     * These three callbacks only record the reported row index in position.
     */
    @Override
    public void onItemClick(RecyclerViewRelease mRecyclerView, int layoutPosition) {
        position = layoutPosition;
    }

    @Override
    public void onAuxiliaryClick(RecyclerViewRelease mRecyclerView, int languageType) {
        position = languageType;

    }

    @Override
    public void onMobileRequest(RecyclerViewRelease mRecyclerView, int languageType, String searchType) {
        position = languageType;

    }

    /**
     * Copies the text of each visible field row into the selected space's CustomAttrs. It runs
     * only when the space's field count equals the recycler's child count, so that child j lines
     * up with field j. Only fields with isinput 0 are read.
     */
    @Override
    public void onInputContent(RecyclerViewRelease mRecyclerView, int languageType, String inputType) {
        position = languageType;
        try {
            if (mRecyclerView.getId() == R.id.other_details_recycler) {
                for (int i = 0; i < toplist.size(); i++) {
                    if (toplist.get(i).spaceName.equals(spaceName)) {
                        for (int j = 0; j < mOtherRecycler.getChildCount(); j++) {
                            if (toplist.get(i).mOtherList.size() == mOtherRecycler.getChildCount()) {
                                if (toplist.get(i).mOtherList.get(j).isinput == 0) {
                                    // Each row is expected to be a LinearLayout whose first child
                                    // is a LinearLayout holding input_edit. A different layout
                                    // fails the cast and falls into the catch below.
                                    LinearLayout linear = (LinearLayout) mOtherRecycler.getChildAt(j);
                                    LinearLayout linear_edit = (LinearLayout) linear.getChildAt(0);
                                    EditText edit_view = (EditText) linear_edit.findViewById(R.id.input_edit);
                                    CustomAttrs customAttrs = toplist.get(i).mOtherList.get(j);
                                    customAttrs.inputStr = edit_view.getText().toString();
                                    // The object was already changed in place. set stores the same
                                    // reference back into the list.
                                    toplist.get(i).mOtherList.set(j, customAttrs);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the rows is shown to the user as an alert instead of
            // ending the callback.
            DialogBox.alert(getActivity(), "填写信息获取失败，请检查数据格式！");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳转至整改详情界面
        Intent intent = new Intent(getActivity(), RectificationNewDetailsActivity.class);
        // The qualified name is needed because the parameter id shadows the field. The field sent
        // under "projectId" is the region id, not projectId.
        intent.putExtra("projectId", BudgetAreaFragment.this.id);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        getActivity().unregisterReceiver(broad);
    }

    public static BudgetAreaFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        BudgetAreaFragment fragment = new BudgetAreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void executeLoad() {

    }

    /**
     * The dialog and its view are built once and reused on later calls. setContentView comes after
     * show, and clearing FLAG_ALT_FOCUSABLE_IM lets the alias EditText bring up the soft keyboard.
     */
    private void showEditSignDialog() {
        if (alertDialog == null) {
            albuilder = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
            alertDialog = albuilder.create();
            v = LayoutInflater.from(getActivity()).inflate(R.layout.edit_sign_dialog, null);
            ((TextView) v.findViewById(R.id.lable_title_tx)).setText("设置别名");
            ((TextView) v.findViewById(R.id.iv_close)).setOnClickListener(this);
            mLableNameEdit = (EditText) v.findViewById(R.id.et_sign_name);
            mLableNameEdit.setHint("请输入别名");

            v.findViewById(R.id.setting_relative).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.tv_off)).setOnClickListener(this);
            alertDialog.setCanceledOnTouchOutside(true);
            // The delete button only empties the input and leaves the dialog open.
            v.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLableNameEdit.setText("");
                }
            });
        }
        alertDialog.show();
        alertDialog.setContentView(v);
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onClick(View v) {
        // iv_close empties the input and closes the dialog, and nickname_linear opens it. tv_off
        // saves a non-empty alias to the header and to the first space whose name matches
        // spaceName, then redraws the space list. An empty alias only shows a toast.
        switch (v.getId()) {
            case R.id.iv_close:
                mLableNameEdit.setText("");
                alertDialog.dismiss();
                break;
            case R.id.nickname_linear:
                showEditSignDialog();
                break;
            case R.id.tv_off:
                if (!TextUtils.isEmpty(mLableNameEdit.getText().toString())) {
                    label_tx.setText(mLableNameEdit.getText().toString());
                    for (int i = 0; i < toplist.size(); i++) {
                        if (toplist.get(i).spaceName.equals(spaceName)) {
                            isSet = true;
                            // The bean is changed in place, so the activity's list sees the new
                            // alias too.
                            BudgetingSpace bean = toplist.get(i);
                            bean.anOtherName = mLableNameEdit.getText().toString();
                            toplist.set(i, bean);
                            break;
                        }
                    }
                    mFilterSetAdapter.notifyDataSetChanged();
                    mLableNameEdit.setText("");
                    alertDialog.dismiss();
                } else {
                    ToastUtils.showShortCenterToast(getActivity(), "别名不能为空");
                }
                break;
        }
    }
}
