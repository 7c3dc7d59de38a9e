/*
 * Shows a bottom-anchored dialog listing a project's delay reasons, loaded page by page, where the
 * user ticks any number of reasons and confirms with a submit button. The caller's TextView
 * carries the choice. Its tag holds comma-separated reason ids that pre-tick items, and submit
 * writes the new ids back to the tag and the names to its text. Call builder before
 * getShareDialog, which stores that view and the project id and starts the first load. Ticks live
 * in selectContent across pages and reloads, and both getDateList and the inner adapter update it.
 */
package com.mobile.cloudcubic.home.project.dynamic.delay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DelayReasonUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, HttpManagerIn {

    private Context mContext;
    private Dialog dialog;
    private Display display;
    private LoadingDialog mDialog;

    private PullToRefreshScrollView mScrollView;

    private int pageIndex =1;
    /**
     * Rows shown by the adapter. They are cleared only when page 1 arrives.
     */
    private ArrayList<ReasonFor> lists = new ArrayList<ReasonFor>();
    /**
     * Maps reason id to name for every ticked reason across all loaded pages. Submit reads only
     * this map, not the rows.
     */
    private HashMap<Integer, String> selectContent = new HashMap<Integer, String>();
    /**
     * Ids seen in any reply since this instance was created. It is never cleared, so the tag is
     * checked for an id only the first time that id arrives.
     */
    private HashSet<Integer> loadedIds = new HashSet<Integer>();

    private int projectId;
    private AreaAdapter mAdapter;
    private TextView mReasonForDelayTx;

    public DelayReasonUtils(Context context) {
        mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(mContext, R.style.LodingDialogStyle);
    }

    /**
     * Must run before getShareDialog. It creates the adapter and scroll view used by every reply
     * and wires the submit button.
     */
    public DelayReasonUtils builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_activity_extension_request_delay_reason_utils_main, null);

        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        // Touches outside the sheet do not close it, so submit is the in-dialog way to close it
        // and write the selection back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        view.findViewById(R.id.submit_tx).setOnClickListener(this);
        ListViewScroll listview = (ListViewScroll)view.findViewById(R.id.listviewscroll_area_material_view);
        ScrollConstants.setListViewEmpty(listview, (Activity)mContext);
        mAdapter = new AreaAdapter(mContext,lists);
        listview.setAdapter(mAdapter);

        // Makes the dialog a full-width bottom sheet, with its height from Utils.getUISize with
        // factor 1.5. The casts here require the context to be an Activity.
        WindowManager.LayoutParams dialogWindow = dialog.getWindow().getAttributes();
        dialogWindow.width = display.getWidth();
        dialogWindow.height = Utils.getUISize((Activity)mContext,1.5);
        dialogWindow.gravity = Gravity.BOTTOM;
        dialogWindow.x = 0;
        dialogWindow.y = 0;
        dialog.getWindow().setAttributes(dialogWindow);

        return this;
    }

    /**
     * The view's tag is read on each reply, so items are pre-ticked only if the tag already holds
     * ids when a reply arrives.
     */
    public DelayReasonUtils getShareDialog(TextView mReasonForDelayTx,int projectId) {
        this.mReasonForDelayTx = mReasonForDelayTx;
        this.projectId = projectId;

        getData();
        return this;
    }

    private void getData(){
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("v",1);
        map.put("projectId",projectId);

        HttpClientManager.getInstance().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Delay/getdelayreason",pageIndex, Config.pageSize,355,map,this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int resultCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(resultCode==355){
            JSONObject json = Utils.jsonIsTrue(result);
            int status = json.getIntValue("status");
            if(status  == 200 ){
                getDateList(result);
            }else{
                dismiss();
                DialogBox.alert(mContext, json.getString("msg"));
            }
        }
    }

    /**
     * Parses data as a flat array of id and name pairs into ReasonFor rows and decides each row's
     * tick.
     */
    private void getDateList(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        if (pageIndex == 1) {
            lists.clear();
        }

        // If the TextView has no tag, toString throws. The exception is printed and choseReason
        // stays empty, so nothing is pre-ticked.
        String[] choseReason = new String[0];
        try{
           String tag = mReasonForDelayTx.getTag().toString();
            choseReason = tag.split(",");
        }catch (Exception e){
            e.printStackTrace();
        }

        JSONArray array = JSON.parseArray(json.getString("data"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                ReasonFor reson = new ReasonFor();
                reson.id = object.getIntValue("id");
                reson.name = object.getString("name");
                // add returns false for an id already loaded, so seen is true when a later page or
                // a reload repeats that id.
                boolean seen = !loadedIds.add(reson.id);
                // For a repeated id, the tick follows selectContent, so a user's untick survives a
                // refresh. Example: with tag "3,7", the first load ticks 3 and 7. The user unticks
                // 3. After a pull-down, id 3 is seen and absent from the map, so it stays unticked
                // while 7 stays ticked.
                if (seen && selectContent.containsKey(reson.id))
                    reson.isChonse = 1;
                // Only a first-seen id is compared, as a string, against the tag entries, and the
                // loop stops at the first match.
                for (int h=0;!seen && h<choseReason.length;h++){
                    if(choseReason[h].equals(""+object.getIntValue("id"))){
                        reson.isChonse = 1;
                        // Removing before put leaves a single entry holding the latest name.
                        if(selectContent.containsKey(reson.id))
                            selectContent.remove(reson.id);
                        selectContent.put(reson.id,reson.name);
                        break;
                    }
                }
                lists.add(reson);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int resultCode) {
        // Only a failure of this request code undoes the page advance made by pull-up.
        if (resultCode == 355 && pageIndex > 1)
            pageIndex--;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    private void setLoadingDiaLog(boolean show) {
        if (mDialog == null)
            return;
        if (show)
            mDialog.show();
        else
            mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submit_tx:
                String id = "";
                String names = "";

                // Joins the ticked ids with commas and the names with <br/> tags, in HashMap
                // iteration order, which need not match the order of ticking. Example: {3=A, 7=B}
                // gives tag "3,7" and text "A<br/>B". An empty map writes an empty tag and empty
                // text.
                Iterator iter = selectContent.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    int key = (Integer)entry.getKey();
                    if(id.equals("")){
                        id = ""+key;
                    }else{
                        id = id+","+key;
                    }

                    if(names.equals("")){
                        names = ""+entry.getValue();
                    }else{
                        names = names+"<br/>"+entry.getValue();
                    }
                }

                // The tag uses the same format that getDateList splits, so a fresh instance given
                // this view pre-ticks the submitted reasons.
                mReasonForDelayTx.setTag(id);
                mReasonForDelayTx.setText(Utils.isContentHtml(names));
                dismiss();
                break;
        }
    }

    /**
     * Any exception from the dialog is caught and ignored, so the caller gets no error.
     */
    public void show() {
        try{
            dialog.show();
        }catch (Exception e){}
    }

    public void dismiss() {
        try{
            dialog.dismiss();
        }catch (Exception e){}
    }

    /**
     * Renders each ReasonFor as a row with a tick icon and toggles it on tap, keeping
     * selectContent in step with the rows.
     */
    private class AreaAdapter extends BaseAdapter implements View.OnClickListener {

        private LayoutInflater mInflater;
        private List<ReasonFor> materials;

        public AreaAdapter(Context context, List<ReasonFor> mList) {
            this.materials = mList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row view is inflated on every call. Its click target carries the row position
            // as its tag for onClick.
            view = mInflater.inflate(R.layout.home_project_dynamic_select_reasonfordelay_item, null);
            ImageView checkdIco = (ImageView)view.findViewById(R.id.checked_project_node_item);
            TextView name = (TextView)view.findViewById(R.id.name_project_node_item);
            View contentView = view.findViewById(R.id.content_project_node_item);

            name.setText(materials.get(position).name);
            if(materials.get(position).isChonse==1) {
                checkdIco.setImageResource(R.mipmap.icon_empty_distribution_select);
            } else {
                checkdIco.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
            }
            contentView.setTag(position);
            contentView.setOnClickListener(this);

            return view;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.content_project_node_item: {
                    int position = (int) view.getTag();
                    ReasonFor reson = materials.get(position);
                    // The entry is dropped first and re-added only when the row becomes ticked, so
                    // after a tap the map holds the id exactly when isChonse is 1.
                    if (selectContent.containsKey(reson.id)) {
                        selectContent.remove(reson.id);
                    }

                    // Unticking sets 2, not 0. Any value other than 1 renders unchecked.
                    if (materials.get(position).isChonse == 1) {
                        materials.get(position).isChonse = 2;
                    } else {
                        materials.get(position).isChonse = 1;
                        selectContent.put(reson.id,reson.name);
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * isChonse is 1 when ticked. Both 0, for a new row, and 2, for a row unticked by tap, show as
     * unchecked.
     */
    private class ReasonFor{
        public int id,isChonse;
        public String name;
    }
}
