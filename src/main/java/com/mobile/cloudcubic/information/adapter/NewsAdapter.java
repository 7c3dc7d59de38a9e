/*
 * Shows NewsModel entries in a list and picks a row layout from each entry's item type. Type 0
 * gives a news row with a thumbnail, a title, text rendered as HTML and a date. Type 1 gives a
 * header with a large image, a date and a title; tapping the image opens NewsinfoActivity with the
 * entry as a Serializable extra under SER_KEY. For these two types getView inflates a new row on
 * every call and ignores any recycled convertView. The list can be replaced with setDataSource or
 * emptied with cleanAll; neither method notifies the list itself.
 */
package com.mobile.cloudcubic.information.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.information.NewsinfoActivity;
import com.mobile.cloudcubic.information.entity.NewsModel;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
	/**
	 * The number of view types reported to the list through getViewTypeCount.
	 */
	private final int MEX_ITEM_TYPE=4;
    private static final String tag = "HolderAdapter";
    private NewsListAdapter NewsListAdapter;
    private LayoutInflater mInflater;   
    /**
     * Public, and read directly on every getView call, so outside changes to it appear at the next
     * redraw.
     */
    public ArrayList<NewsModel> model; 
    private Activity mContext;
    public NewsAdapter(Activity mContext,ArrayList<NewsModel> model) {    	
        this.mContext = mContext;        
        mInflater = LayoutInflater.from(mContext);
        this.model = model;
    }   
    @Override
    public int getCount() {
        return model.size();
    }    
    
    @Override
	public NewsModel getItem(int position) {
		return model.get(position);
	}
    /**
     * Swaps the list reference without copying; the caller's list is used from then on.
     */
    public void setDataSource(ArrayList<NewsModel> newDatas) {        
        this.model = newDatas;
    } 
    /**
     * Clears the list in place, so the list object handed to the constructor or to setDataSource
     * is emptied as well.
     */
    public void cleanAll(){
    	 this.model.clear();
    }
 
   
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		final NewsModel nmodel = model.get(position);
    	  int type = model.get(position).getItemType();
          // A new holder is made on every call; it is only filled when the type is 0.
          ViewHolder holder = new ViewHolder();
          ViewHolderhead holderhead = null;
          
          switch (type) {
              case 0:
                  convertView = mInflater.inflate(R.layout.mation_could_news_listcont, null);
                  holder.leftnewsimg=(ImageActi)convertView.findViewById(R.id.left_news_img);
                  holder.txtnewsconttitle=(TextView)convertView.findViewById(R.id.txt_news_conttitle);
                  holder.txtnewscont=(TextView)convertView.findViewById(R.id.txt_news_cont);
                  holder.txtnewsdate=(TextView)convertView.findViewById(R.id.txt_news_date);
                  convertView.setTag(holder);
                  
                  break;
              case 1:
            	      convertView=mInflater.inflate(R.layout.mation_could_news_head,null);
            	      holderhead = new ViewHolderhead();
            	      holderhead .imgnewshead=(ImageView)convertView.findViewById(R.id.img_news_head);
            	      holderhead .txtnewsdate=(TextView)convertView.findViewById(R.id.txt_news_date);
            	      holderhead.txtnewsheadtext=(TextView)convertView.findViewById(R.id.txt_news_headtext);
					// The header image is sized to the screen width and 0.48 of it in height, e.g.
					// 1080 wide gives 518 high, because the cast drops the .4.
					DynamicView.dynamicSizeFram(DynamicView.dynamicWidth(mContext),(int) (DynamicView.dynamicWidth(mContext)*0.48), holderhead.imgnewshead);            	      
            
            	      holderhead.imgnewshead.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Bundle bundle=new Bundle(); 
								// The final nmodel captured here makes the click open this row's
								// entry rather than whichever row was bound last.
								bundle.putSerializable(SER_KEY, nmodel);				
				                  Intent intent=new Intent();
				                  intent.putExtras(bundle);
				                  intent.setClass(mContext, NewsinfoActivity.class);
				                  mContext.startActivity(intent);              	  
							}
						});
            	      holderhead.txtnewsdate.setText(nmodel.gettoptime());
            	      holderhead.txtnewsheadtext.setText(nmodel.gettoptitle());
            	      ImagerLoaderUtil.getInstance(mContext).displayMyImage(nmodel.gettopimg(),holderhead.imgnewshead,R.drawable.ic_launcher);
                  break;
          }

          // Only positions after the first get the news-row fields filled, using the views that
          // case 0 found for the holder.
          if (position>0) {
        	  Log.d("title", model.get(position).getTitle()+"11");
        	    holder.txtnewsconttitle.setText(model.get(position).getTitle());             	    
    			// Escaped angle brackets are turned back into real ones, and each "&amp;" becomes "&",
    			// before the text is parsed as HTML.
    			Spanned  newscontentText=Html.fromHtml(model.get(position).getText().replace("&lt;","<").replace("&gt;",">").replace("&amp;","&") );
                holder.txtnewscont.setText(newscontentText);
            	holder.txtnewsdate.setText(model.get(position).getDate()); 
              	ImagerLoaderUtil.getInstance(mContext).displayMyImage(model.get(position).getImgurl(),holder.leftnewsimg,R.drawable.ic_launcher);
			}              
         
          return convertView;
      }

  
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Holds the header row's views.
     */
    class ViewHolderhead implements Serializable {
    TextView txtnewsheadtext;
    TextView txtnewsdate;
    ImageView imgnewshead;
    }
   

    /**
     * Holds the news row's views.
     */
    class ViewHolder implements Serializable {
        TextView txtnewsconttitle;
        TextView txtnewscont;
        TextView txtnewsdate; 
        ImageActi leftnewsimg;    
    }
    @Override
    public int getViewTypeCount() {
        return MEX_ITEM_TYPE;
    }  
	/**
	 * Key under which the tapped entry is placed in the Intent extras.
	 */
	public static final String SER_KEY = "com.tutor.objecttran.ser";
  
}
