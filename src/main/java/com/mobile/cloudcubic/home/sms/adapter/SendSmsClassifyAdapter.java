/*
 * Lists SmsType categories by name with single-choice checkboxes. lastPosition holds the chosen
 * index. A row tap updates it and asks for partial rebinds whose payload, 1 or 0, sets only the
 * checkbox. When a checkbox becomes checked, its position is posted on the EventBus, so the
 * partial rebind after a tap is what sends the event. Long presses forward the position to an
 * optional LongClickListener.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsType;

import io.rong.eventbus.EventBus;

import java.util.List;

/**
 * 短信重新分类展示名字适配器
 */
public class SendSmsClassifyAdapter extends RecyclerView.Adapter<SendSmsClassifyAdapter.ViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {

    private LayoutInflater inflater;
    private List<SmsType> list;
    private Context context;
    /**
     * Index of the selected row, or -1 when nothing is selected.
     */
    private int lastPosition = -1;

    private LongClickListener longClickListener;

    public SendSmsClassifyAdapter(Context context, List<SmsType> list ) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from( context );
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_sms_classify_send_item, null) );
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


        holder.nameTv.setText(list.get( position ).name );

        // The adapter itself is the listener for every row, so each view carries its position in
        // its tag.
        holder.allView.setTag( position );
        holder.allView.setOnClickListener( this );
        holder.allView.setOnLongClickListener( this );
        // The listener is detached before setChecked so that restoring a recycled row does not
        // fire onCheckedChanged and post a stale position.
        holder.checkBox.setOnCheckedChangeListener( null );
        holder.checkBox.setChecked( position == lastPosition );
        holder.checkBox.setTag( position );
        holder.checkBox.setOnCheckedChangeListener( this );

        if( position == getItemCount() -1 ){

            holder.lineView.setVisibility( View.GONE );
        }else{

            holder.lineView.setVisibility( View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The superclass runs the full two-argument bind first, so a payload only overrides the
        // checkbox state that bind chose.
        super.onBindViewHolder(holder, position, payloads);

        if( payloads.isEmpty() ){

            onBindViewHolder( holder, position );
        }else{

            // Only the first payload is read. A value of 1 checks the box and anything else
            // unchecks it.
            int state = (int) payloads.get( 0 );
            holder.checkBox.setChecked( state == 1 );
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public void onClick(View view) {

        int position = (int) view.getTag();
        // For example, with lastPosition 2, tapping row 5 sends 1 to row 5 and 0 to row 2, then
        // stores 5. Tapping row 5 again sends 0 to it and stores -1.
        if( position == lastPosition ){
            // 更新指定位置
            notifyItemChanged( position, 0 );
        }else{
            notifyItemChanged( position, 1 );// 两个值不相同，证明位置变了；
            if( lastPosition >= 0 ){ // 之前有选中项时取消其选中

                notifyItemChanged( lastPosition, 0 );
            }
        }

        // The notify calls above only schedule rebinds, so the full bind that runs with them
        // already sees this new value.
        lastPosition = position == lastPosition ? -1 : position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isOk) {

        int  position =(int ) compoundButton.getTag();
        // Only a change to checked posts an event. The boxed Integer position is the event object.
        if( isOk ){

            EventBus.getDefault().post( position);
        }
    }

    @Override
    public boolean onLongClick(View view) {

        int position = (int) view.getTag();
        if( null != longClickListener){

            longClickListener.click( position );
        }
        // Returning true consumes the long press, so no click fires after it.
        return true;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        View allView;
        View lineView;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = ( CheckBox ) itemView.findViewById( R.id.check_box );
            nameTv = ( TextView ) itemView.findViewById( R.id.tv_name );
            allView = itemView.findViewById( R.id.all_view);
            lineView = itemView.findViewById( R.id.line_view);
        }
    }

    public interface LongClickListener{

        void click( int position );
    }

    /**
     *  暴露接口
     */
    public void setLongClickListener(LongClickListener longClickListener ){

        this.longClickListener = longClickListener;
    }
}
