/*
 * Shows a project's material templates in a pull-to-refresh list and lets the user add new ones.
 * onCreate reads the ids from the intent before init() runs. init() then wires the views, attaches
 * an adapter over the shared materials list and sends the first GET (request code 355). onSuccess
 * refills that list from the response. Adding a template goes from the dialog built in builder()
 * through onClick to a POST (code 732), whose success triggers a fresh GET. Tapping a row opens
 * that template's material list, and onEventMainThread can also replace the list contents with an
 * ArrayList posted on EventBus.
 */
package com.mobile.cloudcubic.home.material.purchase.defaultmaterial;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.AreaMaterial;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMaterialTemplateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The same list instance is handed to the adapter, so clearing or filling it and then calling
     * notifyDataSetChanged redraws the rows. onItemClick reads it by row position.
     */
    private ArrayList<AreaMaterial> materials;
    private AreaMaterialAdapter mAdapter;
    private ListViewScroll mListScroll;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout mAddedLl;
    /**
     * Reassigned every time builder() inflates a new dialog; the confirm branch of onClick reads
     * the template name from it.
     */
    private EditText nameEt;
    private Dialog mDialog;
    /**
     * Taken from the intent with a default of 0 and sent as the id parameter of both the list and
     * the add requests.
     */
    private int projectId;
    /**
     * Only forwarded to the template material screen; nothing here uses it otherwise.
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        orderId = getIntent().getIntExtra("orderId", 0);
        init();
    }

    /**
     * EventBus calls this on the main thread for each posted ArrayList<AreaMaterial>. After init()
     * the adapter already wraps materials, so copying the list in and notifying is enough to show
     * the new rows.
     */
    public void onEventMainThread(ArrayList<AreaMaterial> list){
        materials.clear();
        materials.addAll(list);
        if(null != mAdapter){
            mAdapter.notifyDataSetChanged();
        }
        else{
            mAdapter = new AreaMaterialAdapter(AddMaterialTemplateActivity.this, list);
            if (null != mListScroll) {
                mListScroll.setAdapter(mAdapter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init(){
        mAddedLl = (LinearLayout) findViewById(R.id.added_area_material);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        mListScroll = (ListViewScroll) findViewById(R.id.listviewscroll_area_material_view);
        // Sets the view shown when the list has no rows, such as after a response with no
        // templates.
        ScrollConstants.setListViewEmpty(mListScroll, this);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
            // Pull-up loads no further page; it only ends the refresh so the indicator does not
            // stay stuck.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // Sets the label of the title bar's operation button.
        setOperationContent("编 辑");
        mAddedLl.setOnClickListener(this);
        mListScroll.setOnItemClickListener(this);
        // materials must exist before getData(), because onSuccess clears and fills it when the
        // response arrives.
        materials = new ArrayList<>();
        mAdapter = new AreaMaterialAdapter(this, materials);
        mListScroll.setAdapter(mAdapter);
        getData();
    }

    private void getData(){
        // Code 355 routes the response to the list branch of onSuccess.
        String url = "/newmobilehandle/newRequestOrder.ashx?action=goodstemplatelist&id=" + projectId;
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_defaultmaterial_addmaterial_activity);
    }

    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Intent intent = new Intent(this, EditAndDeleteMaterialActivity.class);
        intent.putExtra("projectId", projectId);
        // Clears any activities above an existing instance of the edit screen instead of stacking
        // a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Both the loading dialog and the pull-to-refresh indicator are stopped first, whichever
        // request answered.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        com.alibaba.fastjson.JSONObject jsonObject = Utils.jsonIsTrue(result);
        // Any status other than 200 shows the server's msg in an alert and leaves the current rows
        // unchanged.
        if (jsonObject.getIntValue("status") == 200) {
            if (requestCode == 355) {
                // Emptying the list before refilling keeps repeated refreshes from adding
                // duplicate rows.
                if (materials != null && materials.size() > 0) {
                    materials.clear();
                }
                // The payload is reached as data.row, which is parsed into a JSON array of
                // template rows.
                String model = com.alibaba.fastjson.JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row");
                com.alibaba.fastjson.JSONArray rows = com.alibaba.fastjson.JSON.parseArray(model);
                // A missing or empty array leaves the list empty, so notifying shows the empty
                // view.
                if (rows != null && rows.size() > 0) {
                    for (int i = 0; i < rows.size(); i++) {
                        com.alibaba.fastjson.JSONObject row = com.alibaba.fastjson.JSON.parseObject(rows.get(i).toString());
                        AreaMaterial areaMaterial = new AreaMaterial();
                        areaMaterial.areaName = row.getString("templateName");
                        // The id is stored twice: as text in ID and as a number in id. getIntValue
                        // yields 0 when the field is missing, and the numeric id is what
                        // onItemClick passes on as templateId.
                        areaMaterial.ID = row.getString("id");
                        areaMaterial.id = row.getIntValue("id");
                        materials.add(areaMaterial);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            else if(requestCode == 732){
                com.alibaba.fastjson.JSONObject obj = Utils.jsonIsTrue(result);
                // Posts true on EventBus so subscribers elsewhere can react to the new template.
                // The toast and the refetch then update this screen.
                EventBus.getDefault().post(true);
                ToastUtils.showShortToast(AddMaterialTemplateActivity.this, obj.getString("msg"));
                getData();
            }
        }
        else{
            DialogBox.alert(AddMaterialTemplateActivity.this, jsonObject.getString("msg"));
            mScrollView.onRefreshComplete();
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Config.setRequestFailure handles reporting the failure to the user.
        Config.setRequestFailure(AddMaterialTemplateActivity.this, result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.added_area_material:
                builder();// 自定义对话框
                break;
            case R.id.close_added_area_name_dialog:
                mDialog.cancel();
                break;
            case R.id.query_added_area_name_dialog:
                // The name is trimmed, so a name of only spaces counts as empty. The early return
                // then keeps the dialog open for another try.
                String areaName = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(areaName)) {
                    ToastUtils.showShortToast(this, "材料模板名称不能为空");
                    return;
                }
                if (mAdapter != null && !TextUtils.isEmpty(areaName)){
                    Map<String, Object> map = new HashMap<>();
                    map.put("templateName", areaName);
                    setLoadingDiaLog(true);
                    String url = "/newmobilehandle/newRequestOrder.ashx?action=adddefaulttemplate&id="+ projectId;
                    // Code 732 routes the reply to the add branch of onSuccess, which posts the
                    // EventBus event and reloads the list.
                    _Volley().volleyStringRequest_POST(url, 732, map, this);
                }
                // The dialog closes as soon as the POST is queued, before any reply; the loading
                // dialog covers the wait.
                mDialog.cancel();
                break;
        }
    }

    /**
     * Each call inflates and shows a new dialog that cannot be dismissed with back or an outside
     * touch. Only the close icon or the confirm button, both routed to onClick, will close it.
     */
    void builder(){
        View view = LayoutInflater.from(AddMaterialTemplateActivity.this).inflate(R.layout.home_material_owner_added_area_name_dialog, null);
        ImageView iv_close_dialog = (ImageView) view.findViewById(R.id.close_added_area_name_dialog);
        TextView tx_title = (TextView) view.findViewById(R.id.title_area_name_dialog);
        TextView tx_name = (TextView) view.findViewById(R.id.name_tx);
        nameEt = (EditText) view.findViewById(R.id.name_added_area_name_dialog);
        Button btn_query = (Button) view.findViewById(R.id.query_added_area_name_dialog);
        tx_title.setText("新增模板名称");
        tx_name.setText("模板名称");
        mDialog = new Dialog(AddMaterialTemplateActivity.this, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        iv_close_dialog.setOnClickListener(this);
        btn_query.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DefaultPurchaseMaterialListActivity.class);
        // The row position indexes materials directly because the adapter shows that list in the
        // same order.
        intent.putExtra("templateId", materials.get(position).id);
        intent.putExtra("orderId", orderId);
        intent.putExtra("projectId", projectId);
        // Passed with state 0 every time this screen opens the material list.
        intent.putExtra("state", 0);
        startActivity(intent);
    }

    /**
     * Shows each template's name in a reused row layout; the check mark from that layout is always
     * hidden here.
     */
    class AreaMaterialAdapter extends BaseAdapter {
        private Context mContext;
        private List<AreaMaterial> areaMaterials;
        private LayoutInflater mInflater;
        class ViewHolder {
            private TextView nameTv;
            private ImageView isCheckedIv;
        }
        public AreaMaterialAdapter(Context context, List<AreaMaterial> mItems) {
            mContext = context;
            areaMaterials = mItems;
            mInflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            // A null list yields zero rows instead of throwing.
            return areaMaterials == null ? 0 : areaMaterials.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item and id 0. Click handling reads materials by position instead of
            // relying on these.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a new row inflates views and stores a ViewHolder in the tag; a recycled row
            // takes its holder back from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_area_material_list_item, null);
                holder = new ViewHolder();
                holder.isCheckedIv = (ImageView) convertView.findViewById(R.id.ischecked_iv_item);
                holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv_item);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            AreaMaterial areaMaterial = areaMaterials.get(position);
            holder.nameTv.setText(areaMaterial.areaName);
            // The check icon is hidden on every row because templates here are opened, not
            // selected.
            holder.isCheckedIv.setVisibility(View.GONE);
            return convertView;
        }
    }

    @Override
    protected String setTitleString() {
        return "材料模板";
    }
}
