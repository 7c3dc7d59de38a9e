/*
 * Shows request rows from a list of SortModel, each with an avatar, a name and an optional
 * message. The caller chooses the layout, and each row keeps a holder in its tag. setdata swaps in
 * a new list for the next redraw.
 */
package com.mobile.cloudcubic.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.im.sort.SortModel;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;

/**
 * 好友/入群申请列表：申请人头像、姓名和申请留言；布局需含 image_friendtou 与 text_friendname
 */
public class ApplyAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SortModel> list;
	private LayoutInflater inflater;
	private int resourceId;

	public ApplyAdapter(Context context, ArrayList<SortModel> list, int resourceId) {
		this.mContext = context;
		this.list = list;
		this.resourceId = resourceId;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 只替换列表引用，调用方随后 notifyDataSetChanged
	 */
	public void setdata(ArrayList<SortModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder();
			holder.image_friendtou = (ImageView) convertView.findViewById(R.id.image_friendtou);
			holder.text_friendname = (TextView) convertView.findViewById(R.id.text_friendname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = list.get(position);
		// Uses the real name first, falling back to the user name when it is empty.
		String name = TextUtils.isEmpty(model.getrealname()) ? model.getusername() : model.getrealname();
		// A message, if any, goes on a second line under the name, as in "name\nhello".
		holder.text_friendname.setText(TextUtils.isEmpty(model.getMessage()) ? name : name + "\n" + model.getMessage());
		// Passes defaultportrait as the fallback image for the avatar.
		ImagerLoaderUtil.getInstance(mContext).displayMyImage(model.getavatars(), holder.image_friendtou, R.drawable.defaultportrait);
		return convertView;
	}

	class ViewHolder {
		public ImageView image_friendtou;
		public TextView text_friendname;
	}
}
