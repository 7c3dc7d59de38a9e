/*
 * Shows the pending-acceptance items as RecyclerView rows with name, count and a remark prefixed
 * by the count. The first row uses a different background drawable from the rest. Each whole row
 * is clickable, and its position goes to an optional AcceptanceClickListens.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

/*
*
* 待验收
*
* */
public class NotAcceptanceAdapter extends RecycleAdapter {

	/**
	 * The list passed to the superclass, which positions index into.
	 */
	private List<AcceptanceSuccessEntity> entitylist;
	/**
	 * Optional callback, and a click with no callback set does nothing.
	 */
	private AcceptanceClickListens listens;

	public NotAcceptanceAdapter(Activity context, List<AcceptanceSuccessEntity> entitylists) {
		super(context, entitylists);
		entitylist = entitylists;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView name, count, remark, gotx;
		LinearLayout itemView;
		View mView;

		public ViewHolder(View view) {
			super(view);
			itemView = (LinearLayout) view.findViewById(R.id.item_view);
			name = (TextView) view.findViewById(R.id.acceptance_name_tx);
			count = (TextView) view.findViewById(R.id.acceptance_count_tx);
			remark = (TextView) view.findViewById(R.id.acceptance_remark_tx);
			gotx = (TextView) view.findViewById(R.id.go_acceptance_tx);
			mView = view;
		}
	}

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = inflate(R.layout.home_project_dynamic_acceptance_notacceptance_item, parent);
		return new ViewHolder(view);
	}

	@Override
	protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
		ViewHolder viewHolder = (ViewHolder) holder;
		// Position 0 gets the "half" border shape and every other row the regular one. The
		// background is set in both branches, so recycled rows never keep the wrong shape.
		if (position == 0) {
			viewHolder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white_half);
		} else {
			viewHolder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
		}

		viewHolder.name.setText(entitylist.get(position).name);
		viewHolder.count.setText(entitylist.get(position).count);
		// HTML with the count in grey as a prefix before the remark text.
		viewHolder.remark.setText(Utils.isContentHtml("<font color='#9E9E9E'>" + entitylist.get(position).count + "：</font>\n" + entitylist.get(position).remark));

		// The row root holds its position and the adapter as its listener, so onClick can report
		// which row was tapped.
		viewHolder.mView.setTag(position);
		viewHolder.mView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (listens != null) {
			listens.onClick((Integer) view.getTag());
		}
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public NotAcceptanceAdapter setClickListens(AcceptanceClickListens listens) {
		this.listens = listens;
		return this;
	}

	public interface AcceptanceClickListens {
		void onClick(int position);
	}

}
