/*
 * Shows file thumbnails in a RecyclerView grid and opens a preview of the tapped file. Each holder
 * sizes its ImageView to a third of the width left after fixed side space. Each bind stores the
 * position as the image's tag and registers the adapter itself as the click listener. onClick
 * reads that tag back to pick the file from the same list.
 */
package com.mobile.cloudcubic.home.finance.owner.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.List;

/**
 * 图片九宫格
 */
public class FinanceImgItemAdapter extends RecyclerView.Adapter<FinanceImgItemAdapter.ViewHolder> implements View.OnClickListener {
	private List<FileProjectDynamic> mList;
	private Activity context;
	private LayoutInflater inflater;
	public FinanceImgItemAdapter(Activity context, List<FileProjectDynamic> list) {
		this.mList = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;
		public ViewHolder(View v) {
			super(v);
			imageView=(ImageView) v.findViewById(R.id.indiv_img);
			// Each cell is (dynamicWidth - 85dp - 2 x 5dp) / 3 wide, with integer division; for
			// example at 1080 px and density 3 that is (1080 - 255 - 30) / 3 = 265 px, and the
			// cell is made square.
			int imgWidth=((DynamicView.dynamicWidth(context)-Utils.dip2px(context,85)-(Utils.dip2px(context,5)*2))/3);
			RelativeLayout.LayoutParams Pm=new RelativeLayout.LayoutParams(imgWidth,imgWidth);
			// The 5dp right and bottom margins form the gaps between cells.
			Pm.rightMargin=Utils.dip2px(context,5);
			Pm.bottomMargin=Utils.dip2px(context,5);
			imageView.setLayoutParams(Pm);
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new ViewHolder(inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int i) {
		// The tag is rewritten on every bind because holders are recycled across positions, and
		// onClick relies on it holding the current position.
		holder.imageView.setTag(i);
		holder.imageView.setOnClickListener(this);

		// A null url goes to the image loader along with the default project drawable; any other
		// url goes to ImageFileIconUtils.
		if (mList.get(i).url==null){
			ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(i).url,holder.imageView,R.drawable.defaultproject);
		}else{
			ImageFileIconUtils.mImageViewMainIcon(context,mList.get(i).url,holder.imageView);
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getItemCount() {
		// The list must be non-null here, since size() is called on it directly.
		return mList.size();
	}

	//点击预览文件
	@Override
	public void onClick(View v) {
		// Reads back the boxed Integer set in onBindViewHolder and uses it to index into mList for
		// the preview.
		int i=(int) v.getTag();
		FileLoaderUtil.getInstance(context).mFindFile(mList,i,"文件预览");
	}
}
