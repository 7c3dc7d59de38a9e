/*
 * Shows contacts (SmsCustomerBean) grouped by eCode, with a header on the first row of each group
 * and a checkbox per row. The constructor scans the list once and records where each run of equal
 * eCodes starts. contain() looks up an index letter in those records and stores the start index,
 * which getScrollPosition() then returns. Taps flip the row's checkbox and hand the bean to
 * IClick. The list should be sorted by eCode, since groups are found only by comparing neighbours.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsCustomerBean;

import java.util.ArrayList;
import java.util.List;

public class LinkManAdapter extends RecyclerView.Adapter<LinkManAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<SmsCustomerBean> list;
    private Context context;
    /**
     * Set only by a successful contain(). It stays 0 until the first match and is not reset when a
     * lookup fails.
     */
    private int position;
    /**
     * One entry per run start. For example, eCodes A,A,B,B,B,C give (A,0), (B,2), (C,5). If a code
     * reappears after another code, it gets a second entry.
     */
    private List<Sign> signs = new ArrayList<>();
    private IClick iClick;
    public LinkManAdapter( Context context, List<SmsCustomerBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from( context );

        // 做个标记
        for( int i = 0; i < list.size(); i++ ){

            String eCode = list.get( i ).eCode;
            if( i > 0 ){

                if( !eCode.equals( list.get( i -1 ).eCode )){

                    signs.add( new Sign( eCode, i ));
                }
            }else{

                signs.add( new Sign( eCode, i ));
            }
        }
    }

    @Override
    public LinkManAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType ) {
        return new LinkManAdapter.ViewHolder( inflater.inflate( R.layout.home_sms_address_book_item, parent, false) );
    }

    @Override
    public void onBindViewHolder(@NonNull LinkManAdapter.ViewHolder holder, int position ) {

        holder.nameTv.setText( list.get( position ).name );
        holder.numberTv.setText( list.get( position ).mobile );
        // The checkbox is restored from isSelect on every bind, because recycled rows would
        // otherwise keep the previous contact's state.
        holder.checkBox.setChecked( list.get( position ).isSelect );

        holder.allView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                // Only the checkbox is flipped here. Updating isSelect is left to the IClick
                // receiver, and a later rebind shows whatever isSelect then holds.
                boolean isCheck = holder.checkBox.isChecked();
                isCheck = !isCheck;
                holder.checkBox.setChecked( isCheck );

                SmsCustomerBean smsCustomerBean = list.get( position );
                // Removes spaces from the stored number itself before the callback. For example,
                // "138 0000 1111" becomes "13800001111", and that value also shows on later binds.
                smsCustomerBean.mobile = smsCustomerBean.mobile.replace( " ", "" );
                // There is no null check, so setiClick() must be called before the user can tap a
                // row.
                iClick.stateChange( smsCustomerBean );// 选中的状态改变

            }
        });

        String eCode = list.get( position ).eCode;
        // The first row of a group shows the eCode header and hides the inner divider. Rows that
        // continue a group do the reverse.
        if( position > 0 ){
            if( eCode.equals( list.get( position -1 ).eCode )){

                holder.titleTv.setVisibility( View.GONE );
                holder.lineView.setVisibility( View.VISIBLE );
            }else{

                holder.titleTv.setVisibility( View.VISIBLE );
                holder.lineView.setVisibility( View.GONE );
                holder.titleTv.setText( eCode );
            }
        }else{

            holder.titleTv.setVisibility( View.VISIBLE );
            holder.lineView.setVisibility( View.GONE );
            holder .titleTv.setText( eCode );
        }

        // Only the final row shows the bottom divider.
        if( position == list.size() -1 ){

            holder.lineBottom.setVisibility( View.VISIBLE );
        }else{

            holder.lineBottom.setVisibility( View.GONE );
        }
    }

    public int getScrollPosition(){
        return this.position;
    }

    /**
     * Scans the run starts in order with a case-sensitive equals. The first match stores its start
     * index in position and returns true.
     */
    public boolean contain( String chart ){

        for( int i = 0; i < signs .size(); i++ ){

            Sign sign = signs.get( i );
            if( sign.str.equals( chart ) ){

                this.position = sign.position;
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list .size();
    }
    /**
     * Pairs a group code with the index of the first row that carries it.
     */
    private class Sign {

        String str;
        int position;

        public Sign( String s, int position ) {

            this.str = s;
            this.position = position;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView numberTv;
        TextView titleTv;
        TextView nameTv;
        View lineView;
        View lineBottom;

        View allView;

        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(  itemView );
            numberTv = (TextView ) itemView.findViewById( R .id.tv_number);
            titleTv = ( TextView ) itemView.findViewById( R .id.tv_title);
            nameTv = ( TextView ) itemView.findViewById( R.id.tv_name );
            lineView = itemView.findViewById( R .id.line_view);
            lineBottom = itemView.findViewById( R.id.line_bottom);
            allView = itemView.findViewById( R .id.all_view);
            checkBox = ( CheckBox ) itemView.findViewById( R.id.check_box );
        }
    }

    /**
     * 状态改变
     */
    public interface IClick{

        void stateChange( SmsCustomerBean smsCustomerBean );
    }

    public void setiClick( IClick iClick ){

        this.iClick = iClick;
    }
}
