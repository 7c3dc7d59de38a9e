/*
 * Lists projects for selection, showing each ProjectInfo's name, company and four staff roles. The
 * row layout is inflated once and reused through a ViewHolder tag. getItem and getItemId return
 * null and 0, so code handling a selection must look the project up by position in the list given
 * to the constructor.
 */
package com.mobile.cloudcubic.mine.ownercomplaint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.mine.ownercomplaint.bean.ProjectInfo;

import java.util.ArrayList;

/**
 * 选择工程列表
 */
public class ProjectAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's ArrayList is held as given, not copied, so changes to it show after
     * notifyDataSetChanged.
     */
    private ArrayList<ProjectInfo> list;

    public ProjectAdapter(Context context, ArrayList<ProjectInfo> list){
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.ownercomplaint_select_project_item, null);
            viewHolder = new ViewHolder();
            viewHolder.projcetTv = convertView.findViewById(R.id.tv_project);
            viewHolder.companyNameTv = convertView.findViewById(R.id.tv_company);
            viewHolder.saleManTv = convertView.findViewById(R.id.tv_saler_man);
            viewHolder.engineerManagerTv = convertView.findViewById(R.id.tv_engineer_manager);
            viewHolder.deisgnerTv = convertView.findViewById(R.id.tv_designer);
            viewHolder.projectManagerTv = convertView.findViewById(R.id.tv_project_manager);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each of the four staff lines puts a fixed Chinese label before the name: salesman, site
        // supervisor, designer and project manager. String concatenation turns a null name into
        // the text null after its label.
        ProjectInfo info = list.get(position);
        viewHolder.projcetTv.setText(info.projcetName);
        viewHolder.companyNameTv.setText(info.companyName);
        viewHolder.saleManTv.setText("业务员：" + info.salerMan);
        viewHolder.engineerManagerTv.setText("工程监理：" + info.engineerManager);
        viewHolder.deisgnerTv.setText("设计师：" + info.deisgner);
        viewHolder.projectManagerTv.setText("项目经理：" + info.projectManager);

        return convertView;
    }

    class ViewHolder {
        TextView projcetTv;
        TextView companyNameTv;
        TextView saleManTv;
        TextView engineerManagerTv;
        TextView deisgnerTv;
        TextView projectManagerTv;
    }
}
