/*
 * Feeds a ListView with DiaryItem entries, where the item type picks the row layout. Type 0 is a
 * header with two tiles that open the picture and news screens, and type 1 is a news row whose
 * parts are chosen by the data type from 0 to 3. getItemViewType reports the item type so the list
 * recycles rows only within the same type. The constructor's context must be an Activity, because
 * type-1 rows cast it to read the screen width. setDataSource swaps the backing list, and cleanAll
 * empties it.
 */
package com.mobile.cloudcubic.fragment.decoration.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.DiaryItem;
import com.mobile.cloudcubic.information.MapImageStaggeredActivity;
import com.mobile.cloudcubic.information.NewsActivity;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.RecyclableImageView;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsMationDecorationAdapter extends BaseAdapter{

	private Context mContext ;
	private LayoutInflater mInflater;
	private static String tag = "HolderAdapter";
	private ArrayList<DiaryItem> DI ;
	/**
	 * Four view types, so every getItemViewType result must fall between 0 and 3 for the
	 * ListView's recycler.
	 */
	private final int MEX_ITEM_TYPE = 4 ;

	private Context Context;
	public final static String SER_KEY = "maininfo";
	
	public NewsMationDecorationAdapter(Context mContext) {
		this.mContext = mContext ;
		mInflater = LayoutInflater.from(mContext) ;
		// Starts with an empty list, so getCount is 0 until setDataSource is called.
		DI = new ArrayList<DiaryItem>() ;
	}

	@Override
	public int getCount() {
		return DI.size() ;
	}

	@Override
	public DiaryItem getItem(int position) {
		return DI.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	@Override
	public int getViewTypeCount() {
		return MEX_ITEM_TYPE ;
	}

	public int getItemViewType(int position) {
		// If the entry is null, the BaseAdapter default type of 0 is used.
		int originalType = super.getItemViewType(position);
		DiaryItem item = DI.get(position) ;
		if(item!=null) return item.getItemType();
		return originalType;
	}	
	
	/**
	 * Reads from the list passed in, which getView always gives as DI.
	 */
	public DiaryItem getDIItem(int position, ArrayList<DiaryItem> di) {
		return di.get(position);
	}

	public void setDataSource(ArrayList<DiaryItem> citem){
		// Keeps the caller's list by reference, so later changes to it show here; the caller must
		// call notifyDataSetChanged.
		DI = citem ;
	}

	public void cleanAll(){
		// After setDataSource this empties the caller's own list.
		DI.clear();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolderhead holderhead = null;
		DiaryItem diItem = getDIItem(position, DI);
		// Type 1 binds a recycled news row, type 0 inflates a new header, and any other type
		// returns convertView as it was received.
		int type = diItem.getItemType();
		if (type == 1)
		{
			// Since the view type equals the item type, a recycled view offered here was built for
			// type 1 and carries a ViewHolder tag.
			if (convertView == null) {
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.main_news_infor_item, null);
					holder.acontimg = (RecyclableImageView) convertView.findViewById(R.id.infor_contimg);
					holder.txt_middtext = (TextView) convertView.findViewById(R.id.infor_middtext) ;
					holder.headtile = (TextView) convertView.findViewById(R.id.infor_headtile) ;
					holder.leftname = (TextView) convertView.findViewById(R.id.infor_leftname) ;
					holder.rightdate = (TextView) convertView.findViewById(R.id.infor_rightdate) ;
					convertView.setTag(holder);
					}
			else
				{
					holder = (ViewHolder) convertView.getTag();
				}

				// A negative position returns the row without binding any data.
				if(position < 0)
				{return convertView ;}
				else
				{
				//大于零或等于零
					int widthss = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
					// The image height follows the screen width; for example a width of 1080 gives
					// 1080 * 0.55 - 54 = 540 pixels.
					LinearLayout.LayoutParams imageView_Params = 
							(LinearLayout.LayoutParams) holder.acontimg.getLayoutParams();//获取ImageView的布局  
					imageView_Params.height = (int) (widthss*0.55f-54);  
					holder.acontimg.setLayoutParams(imageView_Params);

					Log.d("pos", position + diItem.getData().content) ;
					// Data type 0 shows text with an article count, 1 shows image and text, 2
					// folds title and content into the headline, and 3 shows the image with a
					// picture count.
					switch (diItem.getData().type) {
					case 0:
						holder.txt_middtext.setVisibility(View.VISIBLE);
						// The old bitmap is cleared so a recycled row does not keep an earlier
						// picture.
						holder.acontimg.setImageBitmap(null);
						holder.acontimg.setVisibility(View.GONE);
						// Escaped angle brackets are turned back into tags and "&amp;" becomes "&"
						// before Html.fromHtml renders the markup.
						Spanned  spanned = Html.fromHtml(diItem.getData().getcontent().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
						holder.txt_middtext.setText(spanned) ;
						// Besides unescaping, the "【" mark is removed from the title before it is
						// rendered.
						spanned = Html.fromHtml(diItem.getData().title.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("【", ""))  ;
						holder.headtile.setText("  " + spanned + "(" + diItem.getData().count + "篇)") ;
						holder.leftname.setText(diItem.getData().username) ;
						holder.rightdate.setText(diItem.getData().timeStr) ;
						break;
					case 1:
						holder.acontimg.setVisibility(View.VISIBLE);
						holder.txt_middtext.setVisibility(View.VISIBLE) ;
						// Loads the image with the loadin drawable as a placeholder.
						ImagerLoaderUtil.getInstance(mContext).displayMyImage(diItem.getData().ImagePath, holder.acontimg,R.drawable.loadin);
						spanned = Html.fromHtml(diItem.getData().getcontent().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
						holder.txt_middtext.setText(spanned) ;
						spanned = Html.fromHtml(diItem.getData().title.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("【", ""))  ;
						holder.headtile.setText("  " +spanned) ;
						holder.leftname.setText(diItem.getData().username) ;
						holder.rightdate.setText(diItem.getData().timeStr) ;
						break;
					case 2:
						holder.txt_middtext.setVisibility(View.VISIBLE);
						holder.acontimg.setImageBitmap(null);
						holder.acontimg.setVisibility(View.GONE);
						// Title and content are joined and rendered once into the headline, and
						// the middle text is then hidden.
						spanned = Html.fromHtml(diItem.getData().title.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("【", "")
								+ diItem.getData().getcontent().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
						holder.txt_middtext.setVisibility(View.GONE);
						holder.headtile.setText("  " + spanned);
						holder.leftname.setText(diItem.getData().username) ;
						holder.rightdate.setText(diItem.getData().timeStr) ;
						
						break;
					case 3:
						holder.acontimg.setVisibility(View.VISIBLE);
						ImagerLoaderUtil.getInstance(mContext).displayMyImage(diItem.getData().ImagePath, holder.acontimg,R.drawable.loadin);
						// The middle text is emptied and hidden, so only the image and headline
						// show.
						holder.txt_middtext.setText(null) ;
						holder.txt_middtext.setVisibility(View.GONE) ;
						spanned = Html.fromHtml(diItem.getData().title.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replace("【", ""))  ;
						holder.headtile.setText("  " + spanned + "(" + diItem.getData().count + "张)") ;
						holder.leftname.setText(diItem.getData().username) ;
						holder.rightdate.setText(diItem.getData().timeStr) ;
						break;
					}
				return convertView ;
				}
		}
		else if (type == 0)
		{
			// The header is inflated anew on every call and its holder is not kept in a tag, so
			// tile listeners are bound each time.
			convertView = mInflater.inflate(R.layout.main_news_decoration_cloud_head, null);
			holderhead = new ViewHolderhead();
			holderhead.info_picturesimg = (LinearLayout) convertView.findViewById(R.id.r_pictures);
			holderhead.info_newsimg = (LinearLayout) convertView.findViewById(R.id.r_news);

			holderhead.info_picturesimg.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					mContext.startActivity(new Intent(mContext, MapImageStaggeredActivity.class));
				}
			});
			holderhead.info_newsimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent j =new Intent() ;
					j.setClass(mContext, NewsActivity.class) ;
					mContext.startActivity(j) ;
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Holds the two header tiles; it is only used while the header is being built.
	 */
	class ViewHolderhead implements Serializable
	{
		LinearLayout info_picturesimg;
		LinearLayout info_newsimg;
	}

	class ViewHolder implements Serializable
	{
		RecyclableImageView acontimg;
		TextView  txt_middtext ;
		TextView  headtile ;
		TextView  leftname ;
		TextView  rightdate ;
		ImageView arowimg;
	}
}
