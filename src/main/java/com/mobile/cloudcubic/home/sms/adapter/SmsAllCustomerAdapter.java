/*
 * Lists SmsCustomerBean names in a ListView using the department row layout. Each row has a
 * checkbox and a "next" text. Tapping the row toggles the checkbox, writes isSelect back to the
 * bean, restyles the next text and calls stateChange. Tapping the next text calls SelectIntent
 * with the row position through the adapter's own onClick. While a row is selected its next text
 * is disabled and greyed.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;

import java.util.List;

public class SmsAllCustomerAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater layoutInflater;
    private List<SmsCustomerBean> list;
    private FindNewsDepartment findNewsDepartmentLis;
    private Context context;

    public SmsAllCustomerAdapter( Context context, List<SmsCustomerBean> smsCustomerBeanList ){

        this.context = context;
        this.list = smsCustomerBeanList;
        layoutInflater = LayoutInflater.from( context );
    }
    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is cached in the view's tag, so a recycled row skips the findViewById
        // lookups.
        final DepartViewHolder departHolder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_workreport_depart_item, null);
            departHolder = new DepartViewHolder();
            departHolder.classifyTv = (TextView) convertView.findViewById(R.id.tv_classify );
            departHolder.countTv = (TextView) convertView.findViewById(R.id.tv_count );
            departHolder.nextTv = (TextView) convertView.findViewById(R.id.tv_next );
            departHolder.iconIv = (ImageView) convertView.findViewById(R.id.iv_next_level );
            departHolder.checkCb = (CheckBox) convertView.findViewById( R .id.cb_check);
            departHolder.allView = convertView.findViewById( R .id.all_view);
            departHolder.lineView = convertView.findViewById( R .id.line_view);
            convertView.setTag( departHolder );
        } else {
            departHolder = (DepartViewHolder) convertView.getTag();
        }

        // The divider is hidden only on the last row.
        departHolder.lineView.setVisibility( position == list.size() -1 ? View.GONE : View.VISIBLE);
        final SmsCustomerBean SmsCustomerInfo = list.get(position);
        departHolder.classifyTv.setText( SmsCustomerInfo.name );
        // The count text is never shown in this list.
        departHolder.countTv.setVisibility( View.GONE );


        // The listener is created again on each getView call, so it always captures the bean for
        // the row's current position.
        final DepartViewHolder holder = departHolder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The toggle reads the checkbox rather than isSelect. The two agree because
                // getView sets the checkbox from isSelect further down.
                boolean isOk = !holder.checkCb.isChecked();
                holder.checkCb.setChecked( isOk );
                if( isOk ){
                    SmsCustomerInfo.isSelect = true;
                    list.set( position, SmsCustomerInfo );
                }else{
                    SmsCustomerInfo.isSelect = false;
                    list.set( position, SmsCustomerInfo );
                }
                if (findNewsDepartmentLis != null) {
                    findNewsDepartmentLis. stateChange( SmsCustomerInfo );
                }
                // This styling matches the bind-time block below, so the row looks the same as
                // after a rebind, without calling notifyDataSetChanged.
                if (isOk) {
                    holder.nextTv.setEnabled(false);
                    holder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_common_enterinto_d));
                    holder.nextTv.setTextColor(context.getResources().getColor(R.color.wuse377));
                } else {
                    holder.nextTv.setEnabled(true);
                    holder.iconIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_common_junior));
                    holder.nextTv.setTextColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
                }
            }
        });

        // The next text is styled from the saved selection on every bind, because recycled views
        // keep the previous row's look.
        if (SmsCustomerInfo.isSelect ) {
            departHolder.nextTv.setEnabled( false );
            departHolder.iconIv.setImageDrawable( context.getResources().getDrawable( R.mipmap.icon_common_enterinto_d ) );
            departHolder.nextTv.setTextColor( context.getResources().getColor( R.color.wuse377 ) );
        } else {
            departHolder.nextTv.setEnabled( true );
            departHolder.iconIv.setImageDrawable( context.getResources().getDrawable( R.mipmap.icon_common_junior ) );
            departHolder.nextTv.setTextColor( context.getResources().getColor( R.color.Blue_Btn_Tx_Stare ) );
        }

        departHolder.checkCb.setChecked( SmsCustomerInfo.isSelect );
        departHolder.checkCb.setTag( position );
        // The adapter's onClick serves every row's next text and reads the row from the tag. A
        // disabled view does not deliver clicks, so selected rows cannot open the next level.
        departHolder.nextTv.setOnClickListener( this );
        departHolder.nextTv.setTag( position );

        return convertView;
    }

    private class DepartViewHolder {

        TextView classifyTv;
        TextView countTv;
        TextView nextTv;
        CheckBox checkCb;
        ImageView iconIv;

        View allView;
        View lineView;
    }

    @Override
    public void onClick(View v) {
        int checkPosition = (int ) v.getTag();
        if( null != findNewsDepartmentLis ){

            findNewsDepartmentLis.SelectIntent( checkPosition );
        }
    }

    /**
     * SelectIntent receives the position whose next text was tapped. stateChange receives the bean
     * just after its isSelect flips.
     */
    public interface FindNewsDepartment {
        public void SelectIntent(int checkPosition);

        public void stateChange(SmsCustomerBean smsCustomerBean);

    }

    /**
     * This listener is optional. Without it, taps still update the beans and the views.
     */
    public void setFindNewsDepartment(FindNewsDepartment dep) {
        this.findNewsDepartmentLis = dep;
    }
}
