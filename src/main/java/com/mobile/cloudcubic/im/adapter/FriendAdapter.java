/*
 * Binds a list of PeopleModel members to the rows of an adapter view, one row per list element,
 * each showing an avatar and a name. getView reuses rows through a ViewHolder kept in the row's
 * tag. It then colours and labels the name from the member's state and hands the avatar URL to
 * ImagerLoaderUtil.
 */
package com.mobile.cloudcubic.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.PeopleModel;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;

public class FriendAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<PeopleModel> list;
	private LayoutInflater inflater;
	private int resourceId;

	public FriendAdapter(Context context, ArrayList<PeopleModel> list2, int resourceId) {
		this.mContext = context;
		this.list = list2;
		this.resourceId = resourceId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Replaces only the list reference. getCount reads the new size immediately, so the caller
	 * must call notifyDataSetChanged for attached views to redraw.
	 */
	public  void setdata(ArrayList<PeopleModel> list){
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final PeopleModel model = list.get(position);
		// A row is inflated only when there is no view to reuse. Otherwise the holder saved with
		// setTag is read back, so the findViewById lookups run once per row view.
		if (convertView == null) {
			
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.image_friendtou=(ImageView)convertView.findViewById(R.id.image_friendtou);
			holder.text_friendname=(TextView)convertView.findViewById(R.id.text_friendname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// State 1 marks the group owner, shown as a red name with the (群主) suffix. The else branch
		// has to reset both colour and text, because a reused row may still carry an owner's red
		// styling.
		if (model.getstate()==1) {
			holder.text_friendname.setTextColor(Color.parseColor("#f6564d"));
			holder.text_friendname.setText(model.getrealname() + "(群主)");
		} else {
			holder.text_friendname.setTextColor(mContext.getResources().getColor(R.color.wuse2));
			holder.text_friendname.setText(model.getrealname());
		}
		ImagerLoaderUtil.getInstance(holder.image_friendtou.getContext()).displayMyImage(model.getavatars(), holder.image_friendtou, R.drawable.defaultportrait);
		return convertView;
	}
	class ViewHolder {
		public ImageView image_friendtou;
		public TextView text_friendname;
		
	}
	
	
}
