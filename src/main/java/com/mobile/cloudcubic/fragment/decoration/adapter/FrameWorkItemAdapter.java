/*
 * Lists organisation-management entries, each with an icon and a name, in a RecyclerView. Each
 * cell keeps its position in its tag, and one shared click handler opens the activity that matches
 * the entry's id. The group id and company id given to the constructor are passed on to the
 * screens that take them.
 */
package com.mobile.cloudcubic.fragment.decoration.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.fragment.decoration.entity.FrameWorkEntity;
import com.mobile.cloudcubic.free.department.DepartmentManagementActivity;
import com.mobile.cloudcubic.free.framework.FrameWorkActivity;
import com.mobile.cloudcubic.free.process.ProcessSettingActivity;
import com.mobile.cloudcubic.free.roles.RoleAuthorizeManageActivity;

import java.util.List;

public class FrameWorkItemAdapter extends RecyclerView.Adapter<FrameWorkItemAdapter.ViewHolder> implements View.OnClickListener {

    private Activity context;
    private List<FrameWorkEntity> mList;
    private LayoutInflater inflater;
    /**
     * Sent as "typeId" to FrameWorkActivity and as "groupId" to ProcessSettingActivity.
     */
    private int groupId;//分组id
    private int mCompanyId;

    public FrameWorkItemAdapter(Activity context, List<FrameWorkEntity> mList, int id, int companyId) {
        this.mList = mList;
        this.context = context;
        groupId = id;
        mCompanyId = companyId;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so layout params from the item root are not applied
        // against the RecyclerView.
        return new ViewHolder(
                inflater.inflate(R.layout.mation_decoration_fragment_home_framework_item, null));
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setImageResource(mList.get(position).icon);
        holder.textView.setText(mList.get(position).name);
        // The position in the tag lets the shared click handler find the entry.
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
    }


    @Override
    public int getItemCount() {
        // mList must not be null.
        return mList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onClick(View view) {
        // Chooses the screen by entry id: 1 opens FrameWorkActivity with typeId and companyId, 2
        // opens department management, 3 opens role authorisation, 4 opens process settings with
        // groupId, and any other id does nothing.
        int position = (int) view.getTag();
        if (mList.get(position).id == 1) {
            Intent intent = new Intent(context, FrameWorkActivity.class);
            intent.putExtra("typeId", groupId);
            intent.putExtra("companyId", mCompanyId);
            context.startActivity(intent);
        } else if (mList.get(position).id == 2) {
            Intent department = new Intent(context, DepartmentManagementActivity.class);
            context.startActivity(department);
        } else if (mList.get(position).id == 3) {
            Intent roles = new Intent(context, RoleAuthorizeManageActivity.class);
            context.startActivity(roles);
        } else if (mList.get(position).id == 4) {
            // Built with the tapped view's context, while the other branches use the activity.
            Intent intent = new Intent(view.getContext(), ProcessSettingActivity.class);
            intent.putExtra("groupId", groupId);
            context.startActivity(intent);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            imageView = (ImageView) view.findViewById(R.id.img_sudo_item);
            textView = (TextView) view.findViewById(R.id.text_sudo_item);
        }
    }
}
