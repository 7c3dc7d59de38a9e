/*
 * Shows a read-only list of the customers the caller passes in the serializable "custList" extra,
 * one row per customer with name, mobile and project name. No request is sent from here, and
 * onSuccess and onFailure only close the loading dialog, with onFailure also handing the error to
 * Config.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选客户列表
 */
public class SelectBatchCustomerListActivity extends BaseActivity {
    private ListViewScroll gencenter_list;//已选客户列表
    private CustomerAdapter mAdapter;
    /**
     * Replaced in onCreate by the caller's list; when the extra is missing, an empty list is used
     * so the adapter never gets null.
     */
    private ArrayList<AllCustomerList> mList=new ArrayList<AllCustomerList>();

    @Override
    protected String setTitleString() {
        return "已选客户";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_batch_customerlist_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mList=(ArrayList<AllCustomerList>) getIntent().getSerializableExtra("custList");
        if(mList==null){
            mList=new ArrayList<AllCustomerList>();
        }
        gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, SelectBatchCustomerListActivity.this);
        // The adapter keeps a reference to this same list, not a copy, so it always reads the list
        // held here.
        mAdapter=new CustomerAdapter(this, mList);
        gencenter_list.setAdapter(mAdapter);

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(SelectBatchCustomerListActivity.this, error);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Adapter over the list it is given; each item id is just the row position.
     */
    private class CustomerAdapter extends BaseAdapter{
        private Activity mContext;
        private List<AllCustomerList> mList;

        public CustomerAdapter(Activity context, List<AllCustomerList> list){
            mList=list;
            mContext=context;
        }
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a row is inflated and its three text views cached in a ViewHolder
            // tag only when convertView is null. Reused rows take the holder from the tag and just
            // get new text.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_customer_batch_customerlist_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.cust_name_tx);
                holder.mobile = (TextView) convertView.findViewById(R.id.cust_phone_tx);
                holder.address=(TextView) convertView.findViewById(R.id.project_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(mList.get(position).customerName);
            holder.mobile.setText(mList.get(position).customerMobile);
            holder.address.setText(mList.get(position).projectName);
            return convertView;
        }

        class ViewHolder {
            public TextView name, mobile, address;
        }
    }
}
