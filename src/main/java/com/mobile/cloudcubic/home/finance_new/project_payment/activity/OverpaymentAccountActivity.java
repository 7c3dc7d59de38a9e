/*
 * Lets the user split an amount over several accounts, for receiving when billType is 0 and for
 * paying otherwise. The list is seeded from the intent, either as a serialized list or as paired
 * id and name strings. Amounts, names and remarks are typed into the adapter's row views, and
 * _GetViewContent copies that text back into the CostStructure entries before rows are added,
 * changed or saved. Saving refuses when an amount is empty or zero. Otherwise the list goes back
 * to the caller as extra "mData" with result code 295. Rows can be deleted through the adapter's
 * callback or through the swipe menu.
 */
package com.mobile.cloudcubic.home.finance_new.project_payment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.entity.CostStructure;
import com.mobile.cloudcubic.home.finance_new.project_payment.adapter.OverpaymentAccountAdapter;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuLayout;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;

// 多付款账户
public class OverpaymentAccountActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mAddNodeLinear;
    /**
     * A swipe-menu list; _GetViewContent walks its child rows directly to read back the typed
     * values.
     */
    private SideslipListView mRecyclerView;
    /**
     * The entries behind the rows; every add, remove or set is followed by notifyDataSetChanged so
     * the rows are rebound from it.
     */
    private ArrayList<CostStructure> mList = new ArrayList<>();
    private OverpaymentAccountAdapter mAdapter = null;
    // 账户类型 0收款账户1付款账户
    private int billType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mRecyclerView = (SideslipListView) findViewById(R.id.child_list);
        mAddNodeLinear = (LinearLayout) findViewById(R.id.add_node_linear);
        mAddNodeLinear.setOnClickListener(this);
        // A missing extra gives 0, which selects the receiving-account wording.
        billType = getIntent().getIntExtra("billType", 0);
        // Only billType 0 changes the title and the add label; any other value keeps the
        // paying-account title from setTitleString.
        if (billType == 0) {
            setTitleContent("多收款账户");
            TextView nodeTx = (TextView) findViewById(R.id.add_node_tx);
            nodeTx.setText("添加收款账户");
        }
        // 多付款
        mList = (ArrayList<CostStructure>) getIntent().getSerializableExtra("mList");
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (mList.size() == 0) {
            // Ids are split on commas and names on "<br/>", and the i-th id is paired with the
            // i-th name: key "3,7" with value "A<br/>B" gives id 3 named A and id 7 named B.
            String[] key = getIntent().getStringExtra("key").split(",");
            String[] value = getIntent().getStringExtra("value").split("<br/>");
            for (int i = 0; i < key.length; i++) {
                CostStructure mData = new CostStructure();
                mData.id = Utils.setInteger(key[i]);
                mData.name = value[i];
                // Amount and remark start blank, so saving is refused until an amount is entered
                // for each row.
                mData.money = "";
                mData.remark = "";
                mList.add(mData);
            }
        }
        mAdapter = new OverpaymentAccountAdapter(this, mList, billType);
        mAdapter.setOprationListener(new OverpaymentAccountAdapter.OperationCostStructure() {
            @Override
            public void add(int position) {
                // 先保存已输入的数据
                _GetViewContent(false);
                // 最后一个添加子节点
                CostStructure mData = new CostStructure();
                // An id of 0 marks a row that has no account chosen yet.
                mData.id = 0;
                mData.money = "";
                mData.name = "";
                mData.remark = "";
                // The label number is taken before the row is added: with 2 rows present the new
                // row reads "新增收款账户3".
                if (billType == 0) {
                    mData.costInfo = "新增收款账户" + (mList.size() + 1);
                } else {
                    mData.costInfo = "新增付款账户" + (mList.size() + 1);
                }
                mList.add(mData);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void delete(int position) {
                // position indexes mList directly, so the row numbering in the adapter has to
                // match the list order.
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(OverpaymentAccountActivity.this, "删除成功");
            }

            @Override
            public void edit(final int position) {
                // 选一个付款账户
                SelectPaymentAccountPopup popup = new SelectPaymentAccountPopup(OverpaymentAccountActivity.this).builder(false);
                popup.getShareDialog(new SelectPaymentAccountPopup.OperationPayment() {
                    @Override
                    public void submit(final int id, int toStockerId, final String toStockerName) {
                        // 先保存已输入的数据
                        _GetViewContent(false);
                        CostStructure mData = mList.get(position);
                        mData.id = id;
                        mData.name = toStockerName;
                        mList.set(position, mData);
                        mAdapter.notifyDataSetChanged();
                    }
                }, billType).show();
            }

            @Override
            public void end(int position, String money) {
                // A lone "." is not stored, so the entry keeps its earlier amount until a number
                // is typed.
                if (money.equals(".")) {
                    return;
                }
                CostStructure mData = mList.get(position);
                // Only the amount is taken from this callback; name and remark are read from the
                // row views later.
                mData.money = money;
                mList.set(position, mData);
            }

            @Override
            public void input(int position, String remark) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        findViewById(R.id.save_collection_plan_tx).setOnClickListener(this);
        // Sets up the swipe-to-delete menu after the adapter is attached.
        initSwipeMenu();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_new_project_payment_activity_overpayment_account_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "多付款账户";
    }

    @Override
    public void onSuccess(String date, int requestCode) {
        setLoadingDiaLog(false);
        // Code 355 replaces the whole list through Bind, while code 20872 only shows the server's
        // message, with no change to the list.
        if (requestCode == 355) {
            JSONObject object = Utils.jsonIsTrue(date);
            if (object.getIntValue("status") == 200) {
                Bind(JSON.parseObject(object.getString("data")));
            } else {
                DialogBox.alertFins(this, object.getString("msg"));
            }
        } else if (requestCode == 20872) {
            // 请求方法回调
            JSONObject object = Utils.jsonIsTrue(date);
            if (object.getIntValue("status") == 200) {
                DialogBox.alertFins(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    public void Bind(JSONObject dtb) {
        // A null data object leaves the current list as it was.
        if (dtb == null) return;
        JSONArray rows = JSON.parseArray(dtb.getString("rows"));
        // Clearing before the loop means the rows from the reply replace the existing entries
        // rather than being added to them.
        mList.clear();
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject object = rows.getJSONObject(i);
                if (object != null) {
                    CostStructure mData = new CostStructure();
                    mData.id = object.getIntValue("stockerId");
                    // Each name gets the prefix "分配"; money and remark are not set from the reply.
                    mData.name = "分配" + object.getString("stockerName");
                    mList.add(mData);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_collection_plan_tx:
                // 保存多付款账户
                if (_GetViewContent(true)) {
                    ToastUtils.showShortCenterToast(OverpaymentAccountActivity.this, "金额不能为空");
                    return;
                }
                Intent intent = new Intent();
                // The whole list goes back as a serializable extra; the caller reads it as "mData"
                // with result code 295.
                intent.putExtra("mData", mList);
                setResult(295, intent);
                finish();
                break;
            case R.id.add_node_linear:
                // 先保存已输入的数据
                _GetViewContent(false);
                // 最后一个添加子节点
                CostStructure mData = new CostStructure();
                // Same row setup as the adapter's add callback, so both ways of adding give
                // identical new entries.
                mData.id = 0;
                mData.money = "";
                mData.name = "";
                mData.remark = "";
                if (billType == 0) {
                    mData.costInfo = "新增收款账户" + (mList.size() + 1);
                } else {
                    mData.costInfo = "新增付款账户" + (mList.size() + 1);
                }
                mList.add(mData);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    // 列表赋值
    private boolean _GetViewContent(boolean isAdapter) {
        // b turns true once any copied amount is empty or parses to zero, and that flag is the
        // method's result.
        boolean b = false;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            // Copying happens only when every list entry has a row attached to the list view;
            // otherwise nothing is copied and the method returns false.
            if (mList.size() == mRecyclerView.getChildCount()) {
                // With isAdapter true the loop stops at the row after the first empty or zero
                // amount: for three rows where row 1 has "0", rows 0 and 1 are copied and row 2 is
                // not.
                if (b && isAdapter) break;
                SwipeMenuLayout layout = (SwipeMenuLayout) mRecyclerView.getChildAt(i);
                // The first child of each SwipeMenuLayout is the row's content layout, which holds
                // the edit fields.
                LinearLayout linearLayout = (LinearLayout) layout.getChildAt(0);
                EditText money = (EditText) linearLayout.findViewById(R.id.rece_money_edit);
                TextView proName = (TextView) linearLayout.findViewById(R.id.rece_pro_name_tx);
                TextView remark = (TextView) linearLayout.findViewById(R.id.remark_edit);
                CostStructure mData = mList.get(i);
                mData.money = money.getText().toString();
                mData.name = proName.getText().toString();
                mData.remark = remark.getText().toString();
                // The entry object is changed in place, and set() writes that same object back at
                // index i.
                mList.set(i, mData);
                // The check reads the amount just copied from this row's view, so it judges what
                // the row shows and what is handed back.
                if (TextUtils.isEmpty(mList.get(i).money) || Utils.setDouble(mList.get(i).money) == 0) {
                    b = true;
                }
            }
        }
        return b;
    }

    /**
     * Adds a single red, 100dp wide "删除" item to each row's swipe menu and removes the row when it
     * is tapped.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item1.setWidth(Utils.dp2px(OverpaymentAccountActivity.this, 100));
                item1.setTitle("删除");
                item1.setTitleSize(18);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
            }
        };
        mRecyclerView.setMenuCreator(creator);
        // listener item click event
        mRecyclerView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Same effect as the adapter's delete callback: the entry is removed from mList
                // and the rows are rebound.
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShortCenterToast(OverpaymentAccountActivity.this, "删除成功");
                // false : close the menu; true : not close the menu
                return false;
            }

        });
    }
}
