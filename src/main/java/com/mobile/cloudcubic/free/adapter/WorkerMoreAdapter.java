/*
 * Adapts WorkerMore entries to rows where a project name, star rating and remark can be edited,
 * with a delete action. The row widgets never change the list themselves. Each interaction is
 * passed to an OperationCostStructure callback along with the row position, and the page that
 * registered the callback updates the data. Listeners are attached once per inflated row and read
 * the position from view tags at event time, so recycled rows report the row they currently show.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.WorkerMore;

import java.util.List;

/**
 * 工人绑定的项目列表：项目名、星级评分、备注、删除；评分、输入和删除经 OperationCostStructure 回调行号
 */
public class WorkerMoreAdapter extends BaseAdapter implements View.OnClickListener {
    private List<WorkerMore> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Stays null until setOprationListener is called. Every handler checks for null, so ratings,
     * text edits and clicks are ignored until a listener is set.
     */
    private OperationCostStructure icallBack = null;

    public WorkerMoreAdapter(Context context, List<WorkerMore> lists) {
        mContext = context;
        mList = lists;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.workermoreadapter_item_own, null);
            holder = new ViewHolder();
            holder.costInfo = (TextView) convertView.findViewById(R.id.cost_info);
            holder.deleteStr = (TextView) convertView.findViewById(R.id.delete_tx);
            holder.recePro = (TextView) convertView.findViewById(R.id.rece_pro_name_tx);
            holder.rating = (RatingBar) convertView.findViewById(R.id.score_rating);
            holder.remark = (EditText) convertView.findViewById(R.id.remark_edit);
            // The remark's watcher and focus listener are created once per inflated view, so they
            // read the row from this tag. It is set again on reuse in the else branch below.
            holder.remark.setTag(position);
            convertView.setTag(holder);
            // afterTextChanged fires on every change to the remark text and passes the full
            // current text to end() together with the tagged row.
            holder.remark.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (icallBack != null) {
                        icallBack.end((int) holder.remark.getTag(), s.toString());
                    }
                }
            });
            // 备注编辑结束（失去焦点）时通知页面收集所有行的输入并刷新
            holder.remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // input() is called only when the remark loses focus, giving the callback the
                    // finished text. end() has already seen each intermediate edit.
                    if (!hasFocus && icallBack != null) {
                        icallBack.input((int) holder.remark.getTag(), holder.remark.getText().toString());
                    }
                }
            });
            holder.rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The fromUser check stops setRating in getView from reporting a score change
                    // during binding. The fractional rating is rounded up, so 3.5 stars is
                    // reported as score 4.
                    if (fromUser && icallBack != null) {
                        icallBack.changeScore((int) ratingBar.getTag(), (int) Math.ceil(rating));
                    }
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row gets its new position here, before binding, so its existing listeners
            // report the correct row.
            holder.remark.setTag(position);
        }
        WorkerMore info = mList.get(position);
        holder.costInfo.setText(info.costInfo);
        holder.recePro.setText(info.name);
        holder.recePro.setTag(position);
        holder.recePro.setOnClickListener(this);
        // The rating listener reads its row from the RatingBar's own tag, so that tag must be
        // refreshed on every bind just like the remark's.
        holder.rating.setTag(position);
        holder.rating.setRating(info.count);
        // This runs after the tag update above, so a watcher event triggered by this setText is
        // reported for the current row.
        holder.remark.setText(info.remark);
        holder.deleteStr.setTag(position);
        holder.deleteStr.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        TextView costInfo;
        TextView deleteStr;
        TextView recePro;
        RatingBar rating;
        EditText remark;
    }

    /**
     * Row events sent back to the page. Every method takes the row position, and score, input and
     * end also carry the new value.
     */
    public interface OperationCostStructure {
        void delete(int position);

        void changeScore(int position, int score);

        void input(int position, String name);

        void end(int position, String name);

        void edit(int position);
    }

    /**
     * Serves both the name click and the delete click. The view id decides which callback runs,
     * and the view tag gives the row. Clicks on other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rece_pro_name_tx:
                if (icallBack != null) {
                    icallBack.edit((int) v.getTag());
                }
                break;
            case R.id.delete_tx:
                if (icallBack != null) {
                    icallBack.delete((int) v.getTag());
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns all callbacks off.
     */
    public void setOprationListener(OperationCostStructure callBack) {
        icallBack = callBack;
    }
}
