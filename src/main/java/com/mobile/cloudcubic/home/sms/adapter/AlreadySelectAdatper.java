/*
 * Shows the chosen SMS recipients in a RecyclerView, one row per SmsSelectBean. Each row shows
 * either a department layout or a personal layout, depending on whether pesonalName is empty. Its
 * divider depends on both the current row and the next one. The adapter keeps the caller's list by
 * reference, so changes to it appear once the caller notifies the adapter.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsSelectBean;

import java.util.List;

public class AlreadySelectAdatper extends RecyclerView.Adapter<AlreadySelectAdatper.ViewHolder> {

    private LayoutInflater inflater;
    private List<SmsSelectBean> list;
    private Context context;

    public AlreadySelectAdatper ( Context context, List<SmsSelectBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from( context );
    }

    @Override
    public AlreadySelectAdatper.ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
        return new AlreadySelectAdatper.ViewHolder( inflater.inflate( R.layout.home_sms_already_select_item, parent, false ) );
    }

    @Override
    public void onBindViewHolder( @NonNull AlreadySelectAdatper.ViewHolder holder, int position ) {

        SmsSelectBean smsSelectBean = list.get( position );

        // The last row has no next row, so its divider is hidden unless the personal branch
        // below sets it.
        if( position < list.size() -1 ){

            // The divider shows only between two department rows in a row. For example, department
            // then department gives VISIBLE, but department then personal gives GONE.
            SmsSelectBean smsSelectBeanNext = list.get( position + 1);
            if( TextUtils.isEmpty( smsSelectBean.pesonalName ) && TextUtils.isEmpty(smsSelectBeanNext.pesonalName )){

                holder.line.setVisibility( View.VISIBLE );
            }else{

                holder.line.setVisibility( View.GONE );
            }
        }else{

            holder.line.setVisibility( View.GONE );
        }

        // 部门选择
        if( TextUtils.isEmpty( smsSelectBean.pesonalName )){

            holder.personageRela.setVisibility( View.GONE );
            holder.departmentRela.setVisibility( View.VISIBLE );
        }else{

            holder.personageRela.setVisibility( View.VISIBLE );
            // Personal rows force the divider visible. This overrides the choice made above, even
            // on the last row.
            holder.line.setVisibility( View.VISIBLE );
            holder.departmentRela.setVisibility( View.GONE );

        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return null == list ? 0 : list.size();
    }

    /**
     * Looks up the two alternative layouts and the divider once per inflated row, so rebinding
     * only toggles their visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout departmentRela;// 部门布局

        private RelativeLayout personageRela; // 个人布局

        private View line;

        public ViewHolder( View itemView) {
            super( itemView );
            departmentRela = ( RelativeLayout ) itemView.findViewById( R.id.rela_department );
            personageRela = ( RelativeLayout ) itemView.findViewById( R.id.rela_personage );
            line = itemView.findViewById( R.id.line );
        }
    }
}
