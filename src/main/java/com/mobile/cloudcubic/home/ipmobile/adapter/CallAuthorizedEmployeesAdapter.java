/*
 * Lists departments in a ListView, each row showing a check icon, the department name and its
 * member count. Rows that are unchecked and have members also get a link that opens
 * CallAuthorizedEmployeesActivity again for that department. The two strings passed to the
 * constructor are only carried into that Intent, so each deeper level gets the same branch office
 * info and remaining days. The adapter reads checkId, number, name and id from the shared list but
 * never writes to it, so the caller changes selection and then calls notifyDataSetChanged.
 */
package com.mobile.cloudcubic.home.ipmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.Department;
import com.mobile.cloudcubic.home.ipmobile.activity.CallAuthorizedEmployeesActivity;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

/**
 * 开通员工
 */
public class CallAuthorizedEmployeesAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<Department> mList;
    private LayoutInflater mInflater;
    /**
     * Passed unchanged as the "branchOfficeInfo" extra on every sub-department launch, as
     * residueDay is for "residueDay".
     */
    private String branchOfficeInfo;
    private String residueDay;

    public CallAuthorizedEmployeesAdapter(Context context, List<Department> list, String branchOfficeInfo, String residueDay) {
        mContext = context;
        mList = list;
        this.branchOfficeInfo = branchOfficeInfo;
        this.residueDay = residueDay;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // mList must not be null here; there is no guard.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A view is inflated and its child views are cached in a ViewHolder tag only when none is
        // recycled, so every bind below must set each image and visibility it touches.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.home_ipmobile_callauthrizedemployees_item, null);
            viewHolder.checkedIv = view.findViewById(R.id.checked_selected_item);
            viewHolder.name = view.findViewById(R.id.name_member);
            viewHolder.num = view.findViewById(R.id.member_num);
            viewHolder.mDownLeverView = view.findViewById(R.id.down_lever_view);
            viewHolder.mDownLeverTx = view.findViewById(R.id.down_lever_tx);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A checked row always hides the sub-department link, and the number check below skips
        // checked rows so it stays hidden.
        if (mList.get(i).checkId == 1) {
            viewHolder.checkedIv.setImageBitmap(Utils.readBitMap(mContext, R.drawable.selected_work));
            viewHolder.mDownLeverTx.setVisibility(View.GONE);
            viewHolder.mDownLeverView.setVisibility(View.GONE);
        } else {
            viewHolder.checkedIv.setImageBitmap(Utils.readBitMap(mContext, R.drawable.uncheck_work));
        }
        // For example, checkId 0 with number 3 shows the link, while checkId 0 with number 0, or
        // checkId 1 with any number, hides it.
        if (mList.get(i).checkId != 1 && mList.get(i).number > 0) {//下级部门
            viewHolder.mDownLeverView.setVisibility(View.VISIBLE);
            viewHolder.mDownLeverTx.setVisibility(View.VISIBLE);
            // The row index is stored on the link so the shared onClick can tell which department
            // was tapped. It is set again on every bind because recycled views keep their old tag.
            viewHolder.mDownLeverTx.setTag(i);
            viewHolder.mDownLeverTx.setOnClickListener(this);
        } else {//本级
            viewHolder.mDownLeverTx.setVisibility(View.GONE);
            viewHolder.mDownLeverView.setVisibility(View.GONE);
        }
        viewHolder.name.setText(mList.get(i).name);
        // For example, number 12 shows "(12人)".
        viewHolder.num.setText("(" + mList.get(i).number + "人)");
        return view;
    }

    @Override
    public void onClick(View view) {
        // The Integer cast holds because this listener is attached only to the link, whose tag is
        // set to the row index in getView.
        int position = (int) view.getTag();
        Intent intent = new Intent(mContext, CallAuthorizedEmployeesActivity.class);
        intent.putExtra("branchOfficeInfo", branchOfficeInfo);
        intent.putExtra("type", 1);
        // The int id is sent as a String, so id 42 becomes "42".
        intent.putExtra("departmentId", mList.get(position).id + "");
        intent.putExtra("residueDay", residueDay);
        mContext.startActivity(intent);
    }

    class ViewHolder {
        public ImageView checkedIv;
        public TextView name;
        public TextView num;
        public View mDownLeverView;
        public TextView mDownLeverTx;
    }
}
