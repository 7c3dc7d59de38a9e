/*
 * Shows member join applications in a ListView, with an avatar, a name, the mobile number and an
 * application state. Pending applications (state 0) get refuse and agree buttons, and the adapter
 * handles their clicks itself. Each click forwards the row position to the ApplyMember callback
 * set with setApplyListener. Agreed (state 1) and refused (any other state) entries hide the
 * buttons and show a status text instead.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * 申请列表
 * @Description
 */
public class MemberApplyListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<DepartmentMember> mList;
    /**
     * Stays null until setApplyListener is called; button clicks before then are ignored.
     */
    private ApplyMember icallBack = null;

    public MemberApplyListAdapter(Context context, List<DepartmentMember> list) {
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.free_staff_memberapplylist_item,null);
            holder = new ViewHolder();
            holder.memberHead =(ImageActi)convertView.findViewById(R.id.member_head);
            holder.name =(TextView) convertView.findViewById(R.id.member_name);
            holder.company =(TextView) convertView.findViewById(R.id.company_tx);
            holder.state =(TextView) convertView.findViewById(R.id.apply_state_tx);
            holder.applyRefuseBtn =(Button) convertView.findViewById(R.id.apply_refuse_btn);    //拒绝
            holder.applyAgreeBtn =(Button) convertView.findViewById(R.id.apply_agree_btn);
            convertView.setTag(holder);
        }else {
            holder =(ViewHolder) convertView.getTag();
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).img, holder.memberHead,R.drawable.userhead_portrait);
        holder.name.setText(mList.get(position).name);
        holder.company.setText(mList.get(position).mobile);
        if (mList.get(position).state == 0){             //0-待处理  1 -已同意  其他 -已拒绝
            holder.applyRefuseBtn.setVisibility(View.VISIBLE);
            holder.applyAgreeBtn.setVisibility(View.VISIBLE);
            // Button tags and listeners are set only on pending rows, where the buttons are
            // visible. They are re-set on each such bind so a recycled row reports the current
            // position.
            holder.applyRefuseBtn.setTag(position);
            holder.applyRefuseBtn.setOnClickListener(this);
            holder.applyAgreeBtn.setTag(position);
            holder.applyAgreeBtn.setOnClickListener(this);
            // Clears the status text left on a recycled row that last showed an agreed or refused
            // entry.
            holder.state.setText("");
        }else if (mList.get(position).state == 1){
            holder.applyRefuseBtn.setVisibility(View.GONE);
            holder.applyAgreeBtn.setVisibility(View.GONE);
            holder.state.setText("已同意");
        }else{
            holder.applyRefuseBtn.setVisibility(View.GONE);
            holder.applyAgreeBtn.setVisibility(View.GONE);
            holder.state.setText("已拒绝");
        }
        return convertView;
    }


    class ViewHolder{
        public ImageActi memberHead;         /*头像*/
        public TextView name;                /*名称*/
        public TextView company;             /*手机号*/
        public TextView state;               /*申请状态*/
        public Button applyRefuseBtn;        /*拒绝按钮*/
        public Button applyAgreeBtn;         /*同意按钮*/
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.apply_agree_btn:
                // Both cases unbox the Integer position set in getView, so the buttons must have
                // been bound as a pending row.
                int position=(int)view.getTag();
                if (icallBack !=null){
                    icallBack.agree(position);
                }
                break;
            case R.id.apply_refuse_btn:
                int positionRefuse=(int)view.getTag();
                if (icallBack !=null){
                    icallBack.refuse(positionRefuse);
                }
                break;
        }
    }
    /**
     * The callback receives only the row position, so the receiver must map it to an entry itself.
     */
    public interface ApplyMember {
        void agree(int position);

        void refuse(int position);
    }
    public void setApplyListener(ApplyMember iCallBack) {
        this.icallBack = iCallBack;
    }
}
