/*
 * Lets the user give each bidding unit a rank number and drag its row, then returns the list to
 * the caller. onCreate takes the list from the "projectMore" intent extra, binds it to a
 * drag-enabled recycler through CompanyAdapter, and shows a placeholder image instead when the
 * list is empty. Each row's EditText writes its parsed number into the matching entry's sort field
 * through AttTextWatcher. The button sends back checklist under the same key with result code
 * 4691. The adapter, the watchers and the result all use one list object, so rank edits made in
 * the rows are what the caller receives.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.bid.entity.ParticipatingUnits;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BidCheckCompanyActivity extends BaseActivity implements View.OnClickListener {
    private CompanyAdapter companyAdapter;
    private RecyclerViewRelease mListView;//招标单位排序
    private Button mCustomerAddBtn;
    private ImageView noContentImg;//无内容时显示的图片
    /**
     * The initial empty list is replaced in onCreate by the one from the intent, and that object
     * is the one later returned.
     */
    private List<ParticipatingUnits> checklist= new ArrayList<ParticipatingUnits>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//加入销毁队列
        // This must run before the adapter is built, because the adapter keeps this exact list and
        // the watchers write into it through checklist.
        checklist = (List<ParticipatingUnits>) getIntent().getSerializableExtra("projectMore");
        mListView=(RecyclerViewRelease)findViewById(R.id.recycler_refresh);
        mListView.setNestedScrollingEnabled(false);
        mListView.setLinearLayoutManager(BidCheckCompanyActivity.this,LinearLayout.VERTICAL);
        mListView.setItemTouchHelper();
        companyAdapter=new CompanyAdapter(BidCheckCompanyActivity.this,checklist);
        mListView.setAdapter(companyAdapter);

        noContentImg = (ImageView) findViewById(R.id.nocontent_img);
        // The placeholder fills the width, and its height comes from Utils.getUISize with factor
        // 0.54.
        RelativeLayout.LayoutParams layParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.54));
        noContentImg.setLayoutParams(layParams1);
        mCustomerAddBtn=(Button)findViewById(R.id.customer_add_btn);
        mCustomerAddBtn.setOnClickListener(this);

        // The choice between placeholder and list is made once, at creation; rank edits never
        // change the list's size.
        if(checklist.size()==0){
            noContentImg.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else {
            noContentImg.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_checkcompany_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑排名";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);//先关闭dialog
    }

    @Override
    public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);//先关闭dialog
        // The loading dialog is closed first, and then the error is handed to
        // Config.setRequestFailure for display.
        Config.setRequestFailure(this,error);
    }

    @Override
    public void onClick(View v) {
        //返回排序后的单位列表
        if(v.getId() == R.id.customer_add_btn) {
            Intent intent = new Intent();
            intent.putExtra("projectMore", (Serializable) checklist);
            // The caller must check for result code 4691 and read the list under "projectMore",
            // the same key the list arrived under.
            setResult(4691, intent);
            finish();
        }
    }
    /**
     * 招标单位排序
     */
    private class CompanyAdapter extends RecycleAdapter {
        private Activity mContext;
        private List<ParticipatingUnits> general;

        /**
         * The list goes to the base RecycleAdapter and is also kept as general for binding; as
         * built in onCreate it is the same object as checklist.
         */
        public CompanyAdapter(Activity mContext, List<ParticipatingUnits> general) {
            super(mContext, general);
            this.mContext = mContext;
            this.general = general;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(inflate(R.layout.home_project_change_projectchange_process_sort_item, parent));
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position, int viewType) {
            final ViewHolder holder= (ViewHolder) holder1;
            holder.name.setText(general.get(position).name);
            // The tag holds the row's current position, and it is refreshed on each bind. A
            // watcher reads it at change time, so a reused holder writes to the entry it now
            // shows.
            holder.sort_number.setTag(position);
            // A rank of 0 or below is shown as an empty field, and afterTextChanged stores an
            // empty field as 0. So 0 means "no rank".
            if(general.get(position).sort>0)
                holder.sort_number.setText(""+general.get(position).sort);
            else
                holder.sort_number.setText("");
            holder.sort_number.addTextChangedListener(new AttTextWatcher(holder));
            holder.editorSortView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the initial touch starts the drag and a 70 ms vibration. Returning
                    // false leaves the event to the view's normal handling.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        try {
                            mListView.getItemTouchHelper().startDrag(holder);
                            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);// 获得系统震动服务
                            vibrator.vibrate(70);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
        }

        @Override
        public void onClick(View v) {

        }
        private class AttTextWatcher implements TextWatcher {
            ViewHolder holder;
            public AttTextWatcher(ViewHolder holder) {
                this.holder=holder;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int position= (int) holder.sort_number.getTag();
                try{
                    //排名不能为0
                    if(holder.sort_number.getText().toString().matches("^0")){
                        holder.sort_number.setText("");
                        return;
                    }
                    ParticipatingUnits participatingUnits= checklist.get(position);
                    // Text that does not parse, such as an empty field, throws and is dropped
                    // here; afterTextChanged then stores 0 for an empty field.
                    participatingUnits.sort=Integer.valueOf(s.toString());
                    checklist.set(position,participatingUnits);
                }catch (Exception e){

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Here s is the text before the edit, so this writes the old value back into the
                // entry. Text that fails to parse leaves the entry unchanged.
                int position= (int) holder.sort_number.getTag();
                try{
                    ParticipatingUnits participatingUnits= checklist.get(position);
                    participatingUnits.sort=Integer.valueOf(s.toString());
                    checklist.set(position,participatingUnits);
                }catch (Exception e){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int position= (int) holder.sort_number.getTag();
                try{
                    ParticipatingUnits participatingUnits= checklist.get(position);
                    // For example, an empty field gives 0 and "12" gives 12. Text that
                    // Integer.valueOf rejects, such as a value beyond int range, throws and is
                    // ignored, so the entry keeps its earlier sort.
                    participatingUnits.sort=s.length()==0?0:Integer.valueOf(s.toString());
                    checklist.set(position,participatingUnits);
                }catch (Exception e){

                }
            }
        }
        /**
         * editorSortView is the handle whose touch starts a drag, and sort_number is the rank
         * field the watchers read.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            EditText sort_number;
            View editorSortView;
            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name_tx);
                editorSortView=itemView.findViewById(R.id.editor_sort_view);
                sort_number=(EditText)itemView.findViewById(R.id.sort_number);
            }
        }
    }


}
