/*
 * RecyclerView adapter that creates one row per CommitInfo entry from the daily follow-up item
 * layout. It keeps the caller's list reference, so entries the caller adds or removes show up
 * after a notify call.
 */
package com.mobile.cloudcubic.home.coordination.workreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CommitInfo;

import java.util.List;

/**
 * 添加日报跟进人员
 */
public class AddDailyFollowAdatper extends RecyclerView.Adapter<AddDailyFollowAdatper.AddDailyHolder>{

    private Context context;
    private List<CommitInfo> list;
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater layoutInflater;

    public AddDailyFollowAdatper(Context context, List<CommitInfo> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public AddDailyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddDailyHolder(layoutInflater.inflate(R.layout.home_workreport_add_daily_item,null));
    }

    @Override
    public void onBindViewHolder(@NonNull AddDailyHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives.
        return list == null?0:list.size();
    }

    public class AddDailyHolder extends RecyclerView.ViewHolder{

        public AddDailyHolder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
