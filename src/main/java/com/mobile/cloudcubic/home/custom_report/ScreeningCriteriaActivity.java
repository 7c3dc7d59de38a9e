/*
 * Collects filter criteria for a custom report and opens ReportLandscapeActivity with them. Seven
 * intent extras act as flags: a value of "0" hides the matching picker row, and any other value
 * shows it. Each row opens a picker with its own request code. onActivityResult checks both the
 * request and result code, stores the picked id(s) as text in the matching *Str field and shows
 * the picked names. Dates default to the first of the current month and today. The report button
 * checks only that both are non-empty, then sends every field along with values read from shared
 * preferences.
 */
package com.mobile.cloudcubic.home.custom_report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.staff.worker.SelectWorkerSupplierActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.purchase.purchase_order.SelectPurchaseOrderSupplierActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.worker.SelectCorrectWorkerPersonActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
 * *筛选查询条件
 * */
public class ScreeningCriteriaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The displayed text of these two views is the exact date string sent to the report.
     */
    private TextView startBtn, stopDate_bt;

    private TextView checkProjectTx, checkGoodsTx, checkSupplierTx, checkInternalTx, checkStoreTx, checkExternalTx, checkWorkerTx;

    private Button go_report_btn;

    /**
     * Each *Str field stays "" until its picker returns, and is sent as-is even when empty;
     * projectStr also feeds the worker picker's projectId.
     */
    private String projectStr = "";

    private String StoreStr = "";

    private String SupplierStr = "";

    private String GoodsStr = "";

    private String InternalStr = "";

    private String StuffStr = "";

    private String WorkerStr = "";


    /**
     * The current goods selection, passed to the goods picker as "mates" and replaced wholesale
     * when it returns.
     */
    private List<Material.AuxiliaryPurchaseMaterialList> allScreens = new ArrayList<>();
    /**
     * Visibility flags read from the intent; only their comparison with "0" is used.
     */
    private String projectId, Store, Supplier, Goods, Internal, Stuff, queryWorkers;
    /**
     * Forwarded unchanged to the report activity.
     */
    private String id;
    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getStringExtra("projectId");
        Store = getIntent().getStringExtra("Store");
        Supplier = getIntent().getStringExtra("Supplier");
        Goods = getIntent().getStringExtra("Goods");
        Internal = getIntent().getStringExtra("Internal");
        Stuff = getIntent().getStringExtra("Stuff");
        queryWorkers = getIntent().getStringExtra("queryWorkers");
        id = getIntent().getStringExtra("id");
        title=getIntent().getStringExtra("title");
        startBtn = (TextView) findViewById(R.id.startDate_bt);
        LinearLayout startDateLin = (LinearLayout) findViewById(R.id.startDate_linear);
        startDateLin.setOnClickListener(this);
        stopDate_bt = (TextView) findViewById(R.id.stopDate_bt);
        LinearLayout stopLin = (LinearLayout) findViewById(R.id.stopDate_linear);
        stopLin.setOnClickListener(this);
        go_report_btn = (Button) findViewById(R.id.go_report_btn);
        go_report_btn.setOnClickListener(this);

        LinearLayout check_project_lin = (LinearLayout) findViewById(R.id.check_project_linear);
        check_project_lin.setOnClickListener(this);
        LinearLayout check_store_lin = (LinearLayout) findViewById(R.id.check_store_linear);
        check_store_lin.setOnClickListener(this);
        LinearLayout check_supplier_lin = (LinearLayout) findViewById(R.id.check_supplier_linear);
        check_supplier_lin.setOnClickListener(this);
        LinearLayout check_goods_lin = (LinearLayout) findViewById(R.id.check_goods_linear);
        check_goods_lin.setOnClickListener(this);
        LinearLayout check_internal_lin = (LinearLayout) findViewById(R.id.check_internal_linear);
        check_internal_lin.setOnClickListener(this);
        LinearLayout check_external_lin = (LinearLayout) findViewById(R.id.check_external_linear);
        check_external_lin.setOnClickListener(this);
        findViewById(R.id.check_worker_linear).setOnClickListener(this);

        // All seven flag extras must be present: equals on a missing (null) extra throws before
        // the screen finishes setting up.
        if (!projectId.equals("0")) {
            check_project_lin.setVisibility(View.VISIBLE);
        } else {
            check_project_lin.setVisibility(View.GONE);
        }

        if (!Store.equals("0")) {
            check_store_lin.setVisibility(View.VISIBLE);
        } else {
            check_store_lin.setVisibility(View.GONE);
        }

        if (!Supplier.equals("0")) {
            check_supplier_lin.setVisibility(View.VISIBLE);
        } else {
            check_supplier_lin.setVisibility(View.GONE);
        }
        if (!Goods.equals("0")) {
            check_goods_lin.setVisibility(View.VISIBLE);
        } else {
            check_goods_lin.setVisibility(View.GONE);
        }

        if (!Internal.equals("0")) {
            check_internal_lin.setVisibility(View.VISIBLE);
        } else {
            check_internal_lin.setVisibility(View.GONE);
        }

        // The "Stuff" flag governs the external row, whose pick lands in StuffStr.
        if (!Stuff.equals("0")) {
            check_external_lin.setVisibility(View.VISIBLE);
        } else {
            check_external_lin.setVisibility(View.GONE);
        }
        if (!queryWorkers.equals("0")) {
            findViewById(R.id.check_worker_linear).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.check_worker_linear).setVisibility(View.GONE);
        }


        checkProjectTx = (TextView) findViewById(R.id.check_project_bt);
        checkStoreTx = (TextView) findViewById(R.id.check_store_bt);
        checkSupplierTx = (TextView) findViewById(R.id.check_supplier_bt);
        checkGoodsTx = (TextView) findViewById(R.id.check_goods_bt);
        checkInternalTx = (TextView) findViewById(R.id.check_internal_bt);
        checkExternalTx = (TextView) findViewById(R.id.check_external_bt);
        checkWorkerTx = (TextView) findViewById(R.id.check_worker_bt);
        ((TextView) findViewById(R.id.check_external_hint)).setText(Utils.getCustomName(this, "custom_params_exStr"));

        //默认起止时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // Only the day field is reset, so the start date is day 01 of the current month and year;
        // on the 17th, only the day changes to the 1st.
        c.set(Calendar.DAY_OF_MONTH, 1);//设置为一号,当前日期既为本月第一天
        String value = formatter.format(c.getTime());
        startBtn.setText(value + "");

        // The stop date is assembled by hand, not with formatter, but yields the same yyyy-MM-dd
        // shape.
        Calendar myCalendar = Calendar.getInstance();
        // Calendar.MONTH is zero based, hence +1. Single-digit months and days are padded, so the
        // 5th gives "2024-03-05".
        String month = (myCalendar.get(Calendar.MONTH) + 1) + "";
        String day = myCalendar.get(Calendar.DAY_OF_MONTH) + "";
        stopDate_bt.setText(myCalendar.get(Calendar.YEAR) + "-"
                + (month.length() == 1 ? "0" + month : month) + "-"
                + (day.length() == 1 ? "0" + day : day));

    }

    @Override
    protected String setTitleString() {
        return "筛选条件";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_custom_report_screeningcriteria_activity);
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each picker gets a distinct request code; onActivityResult accepts a result only when
        // that code and the expected result code both match.
        switch (view.getId()) {
            case R.id.check_project_linear:
                startActivityForResult(new Intent(ScreeningCriteriaActivity.this,
                        ChoseProjectActivity.class), 14424);
                break;
            case R.id.check_store_linear:
                // The store and supplier pickers both receive projectId 0; the store picker also
                // gets type 1.
                startActivityForResult(new Intent(ScreeningCriteriaActivity.this,
                        SelectPurchaseOrderSupplierActivity.class).putExtra("projectId", 0).putExtra("type",
                        1), 6232);
                break;
            case R.id.check_supplier_linear:
                startActivityForResult(new Intent(ScreeningCriteriaActivity.this,
                        SelectWorkerSupplierActivity.class).putExtra("projectId", 0), 10328);
                break;
            case R.id.check_goods_linear:
                Intent intent = new Intent(ScreeningCriteriaActivity.this,
                        CheckAuxiliaryMaterialsActivity.class);
                // With CLEAR_TOP, an existing goods picker instance in the task is brought forward
                // and the activities above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("createPurchase", 1);
                intent.putExtra("companycode", "");
                intent.putStringArrayListExtra("goodids", new ArrayList<>());
                // The cast relies on allScreens being an ArrayList, so the previous selection
                // travels to the picker.
                intent.putExtra("mates", (Serializable) allScreens);
                startActivityForResult(intent, 22616);
                break;
            case R.id.check_internal_linear:
                Intent intent2 = new Intent(ScreeningCriteriaActivity.this,
                        XZPersonnelActivity.class);
                Bundle bundle2 = new Bundle();
                // Internal and external rows open the same picker and differ only in "num" (1
                // versus 28) and request code (18520 versus 16).
                bundle2.putInt("num", 1);
                bundle2.putInt("id", 0);
                intent2.putExtra("data", bundle2);
                startActivityForResult(intent2, 18520);
                break;
            case R.id.check_external_linear:
                Intent intent3 = new Intent(ScreeningCriteriaActivity.this,
                        XZPersonnelActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("num", 28);
                bundle3.putInt("id", 0);
                intent3.putExtra("data", bundle3);
                startActivityForResult(intent3, 16);
                break;
            case R.id.check_worker_linear:
                Intent intent4 = new Intent(ScreeningCriteriaActivity.this, SelectCorrectWorkerPersonActivity.class);
                intent4.putExtra("ids", "");
                Bundle bundle4 = new Bundle();
                bundle4.putInt("num", 1);
                // Passes the project picked on this screen, "" if none yet, through
                // Utils.setInteger.
                bundle4.putInt("projectId", Utils.setInteger(projectStr));
                bundle4.putInt("type", 3);
                intent4.putExtra("data", bundle4);
                startActivityForResult(intent4, 732);
                break;
            case R.id.startDate_linear:
                // Receives the id of the TextView whose text the report button later reads.
                ControlGroupUtils.showDataTimeDialog(this, R.id.startDate_bt);
                break;
            case R.id.stopDate_linear:
                ControlGroupUtils.showDataTimeDialog(this, R.id.stopDate_bt);
                break;
            case R.id.go_report_btn:
                // Only emptiness is checked; the two dates go out in whatever order they were
                // picked.
                if (startBtn.getText().toString().equals("")) {
                    ToastUtils.showShortToast(ScreeningCriteriaActivity.this, "请选择开始日期");
                    return;
                }
                if (stopDate_bt.getText().toString().equals("")) {
                    ToastUtils.showShortToast(ScreeningCriteriaActivity.this, "请选择结束日期");
                    return;
                }
                //实现连接网址,添加参数
                startActivity(new Intent(ScreeningCriteriaActivity.this, ReportLandscapeActivity.class)
                        .putExtra("title", title)
                        .putExtra("path", "https://" + SharePreferencesUtils
                                .getBasePreferencesStr(ScreeningCriteriaActivity.this,
                                        "permission_params_companycode") + ".cloudcubic.net/api/callbacksynchronization/customReport/sql")
                        .putExtra("id", id + "")
                        .putExtra("branchOffice", SharePreferencesUtils
                                .getBasePreferencesInteger(ScreeningCriteriaActivity.this,
                                        "permission_params_localBranchOfficeInfo") + "")
                        .putExtra("fromapp", SharePreferencesUtils
                                .getBasePreferencesInteger(ScreeningCriteriaActivity.this,
                                        "localInnerUserId") + "")
                        .putExtra("beginDate", startBtn.getText().toString())
                        .putExtra("endDate", stopDate_bt.getText().toString())
                        .putExtra("byType", "1")
                        .putExtra("yingFuYuE", "1")
                        .putExtra("projectNO", projectStr)
                        .putExtra("storeId", StoreStr)
                        .putExtra("supplierNo", SupplierStr)
                        .putExtra("goodsId", GoodsStr)
                        .putExtra("internalNO", InternalStr)
                        .putExtra("externalIds", StuffStr)
                        .putExtra("warranty", WorkerStr
                        )
                );
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after each picker closes.
        setLoadingDiaLog(false);
    }

    @Override
    public void onSuccess(String responseContent, int requestCode) {
        // A successful response is not read; only the dialog is hidden.
        setLoadingDiaLog(false);

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Error reporting is delegated to Config.setRequestFailure.
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or mismatched result leaves every field as it was. The store and supplier
        // branches read the same "projectNameId" and "projectName" keys under result code 293.
        if (requestCode == 14424 && resultCode == 5414) {
            // The id is stored as text; a missing extra yields "0".
            projectStr = data.getIntExtra("projectId", 0) + "";
            checkProjectTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 6232 && resultCode == 293) {
            StoreStr = data.getIntExtra("projectNameId", 0) + "";
            checkStoreTx.setText(data.getStringExtra("projectName"));

        } else if (requestCode == 10328 && resultCode == 293) {
            SupplierStr = data.getIntExtra("projectNameId", 0) + "";
            checkSupplierTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 18520 && resultCode == 256) {
            InternalStr = data.getIntExtra("addId", 0) + "";
            checkInternalTx.setText(data.getStringExtra("addName"));
        } else if (requestCode == 22616 && resultCode == 5414) {
            allScreens.clear();
            // The picker must return "mateScreens"; a null list would make addAll throw.
            List<Material.AuxiliaryPurchaseMaterialList> temps = (List<Material.AuxiliaryPurchaseMaterialList>) data.getSerializableExtra("mateScreens");
            allScreens.addAll(temps);
            GoodsStr = "";
            String namestr = "";
            // Builds ids and names in the same order; items with ids 4, 9 and 12 give GoodsStr
            // "4,9,12".
            for (int i = 0; i < allScreens.size(); i++) {
                if (TextUtils.isEmpty(GoodsStr)) {
                    GoodsStr = allScreens.get(i).id + "";
                    namestr = allScreens.get(i).name;
                } else {
                    GoodsStr += "," + allScreens.get(i).id;
                    namestr += "," + allScreens.get(i).name;
                }
            }
            checkGoodsTx.setText(namestr);
        } else if (requestCode == 16 && resultCode == 256) {
            // Taken as a ready string, unlike the internal pick, which is read as a single int.
            StuffStr = data.getStringExtra("addId");
            checkExternalTx.setText(data.getStringExtra("addName"));
        } else if (requestCode == 732 && resultCode == 10001) {
            checkWorkerTx.setText(data.getStringExtra("addName"));
            WorkerStr = "";
            // Split then rejoin with commas: "3,5" stays "3,5", while ",5" becomes "5" because the
            // leading empty piece leaves WorkerStr empty for the next one.
            for (String s : data.getStringExtra("addId").split(",")) {
                if (TextUtils.isEmpty(WorkerStr)) {
                    WorkerStr = s;
                } else {
                    WorkerStr = WorkerStr + "," + s;
                }
            }
        }
    }

    /**
     * 物资EventBus
     *
     * @param textItems
     */
    public void onEventMainThread(List<Material.AuxiliaryPurchaseMaterialList> textItems) {
    }
}
