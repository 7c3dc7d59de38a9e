/*
 * Lists the custom content sections of a design flow. Each section shows a title and either a
 * nested follow-up list or a hint when it has no entries. Its edit area opens a page for adding a
 * design concept or a communication record, depending on the section's state. The flow id given to
 * the constructor goes to every nested adapter and to every page this adapter starts.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.AddCommunicationActivity;
import com.mobile.cloudcubic.home.design.details.AddDesignConceptActivity;
import com.mobile.cloudcubic.home.design.details.entity.DesignCustomContent;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * Description：工作流程-自定义流程适配器
 */
public class ProgressCustomContentAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<DesignCustomContent> lists;
	private LayoutInflater mInflater;
	/**
	 * The flow id, sent as the "cspId" extra and passed to each nested follow-up adapter.
	 */
	private int mId;

	public ProgressCustomContentAdapter(Context context, List<DesignCustomContent> lists,int flowId) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.lists = lists;
		this.mId = flowId;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_design_details_progress_details_custom_content_item, null);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.design_concept_tx);
			holder.mHint = (TextView) convertView.findViewById(R.id.design_hint_content_tx);
			holder.editView = convertView.findViewById(R.id.design_communication_edit_view);
			holder.mList = (ListViewScroll) convertView.findViewById(R.id.design_communication_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTitle.setText(lists.get(position).title);
		// markRows must be non-null. With at least one entry the nested list is shown; otherwise
		// only the hint is shown.
		if(lists.get(position).markRows.size()>0){
			holder.mList.setVisibility(View.VISIBLE);
			holder.mHint.setVisibility(View.GONE);
			// A new nested adapter is built on every bind, with the fixed value 5 and the flow id
			// as extra arguments.
			holder.mList.setAdapter(new ProgressDetailsCustomContentFollowUpAdapter(context, lists.get(position).markRows,5,mId));
		}else{
			holder.mList.setVisibility(View.GONE);
			holder.mHint.setVisibility(View.VISIBLE);
		}

		// The row index is stored so onClick can find which section's edit area was tapped.
		holder.editView.setTag(position);
		holder.editView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Reads back the position stored in getView. The tapped section's state picks the page,
		// and its id goes along as the "id" extra.
		int position = (Integer) v.getTag();
		//state为0代表设计理念，否则是沟通交流
		if(lists.get(position).state==0){
			Intent intent = new Intent(context, AddDesignConceptActivity.class);
			// Both pages receive the same two extras: "cspId" is the flow id and "id" is the
			// section id.
			intent.putExtra("cspId", mId);
			intent.putExtra("id", lists.get(position).id);
			context.startActivity(intent);
		}else{
			Intent intent = new Intent(context, AddCommunicationActivity.class);
			intent.putExtra("cspId", mId);
			intent.putExtra("id", lists.get(position).id);
			context.startActivity(intent);
		}

	}

	class ViewHolder {
		public TextView mTitle;
		public TextView mHint;
		public View editView;
		public ListViewScroll mList;
	}


}
