/*
 * Shows exactly one row, filled from the single NewsModel given to setmodel, using a row layout
 * chosen by the caller. On reuse the row's views come from a ViewHolder kept in its tag. setmodel
 * has to be called before the list draws, because getView calls the model's getters without
 * checking for null. getBitmap is separate from the list: it runs Utils.getbitmap in an AsyncTask
 * and passes the result to a bmpICallBack on the main thread.
 */
package com.mobile.cloudcubic.information.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.information.entity.NewsModel;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

public class NewsListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;   
/**
 * The one model that every row shows; it is replaced by setmodel.
 */
private NewsModel newsmodelv;
    private int mRowLayout;   
    
  
     
    /**
     * rowLayout is inflated for the row and must contain the four ids looked up in getView.
     */
    public NewsListAdapter(Context context, int rowLayout ) {
        super();
        this.mRowLayout=rowLayout;
        
        mInflater = LayoutInflater.from(context);
        }
    
	public void setmodel(NewsModel model){
    	this.newsmodelv=model;
    }
      @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
    	     final NewsModel newsmodelv2 = newsmodelv; 
		 
          ViewHolder holder;        
           if(convertView==null)
           {
    	      convertView = mInflater.inflate(mRowLayout, null);
    	      holder = new ViewHolder();
    	      holder.leftnewsimg=(ImageActi)convertView.findViewById(R.id.left_news_img);
    	      holder.txtnewsconttitle=(TextView)convertView.findViewById(R.id.txt_news_conttitle);
    	      holder.txtnewscont=(TextView)convertView.findViewById(R.id.txt_news_cont);
    	      holder.txtnewsdate=(TextView)convertView.findViewById(R.id.txt_news_date);
            convertView.setTag(holder);           
        } else{
        	holder = (ViewHolder)convertView.getTag();
        }         
    	      holder.txtnewsconttitle.setText(newsmodelv2.getTitle());
  	      holder.txtnewscont.setText(newsmodelv2.getText());
  	      holder.txtnewsdate.setText(newsmodelv2.getDate());
      	ImagerLoaderUtil.getInstance(holder.leftnewsimg.getContext()).displayMyImage(newsmodelv2.getImgurl(), holder.leftnewsimg,R.drawable.ic_launcher);	           	
        
        return convertView;
    }

    class ViewHolder {
    	FrameLayout fnewscontflayout;
        TextView txtnewsconttitle;
        TextView txtnewscont;
        TextView txtnewsdate; 
       	ImageActi leftnewsimg; 		   
    }	
   
    @Override
    public int getCount() {
        // The count is always 1, whatever the model holds.
        return 1;
    }

   
    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed: getItem gives null and getItemId gives 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    } 
    /**
     * Starts the download each time it is called; the callback runs after doInBackground returns.
     */
    public void getBitmap(final String url,final bmpICallBack callback) {
        new AsyncTask<Void, Void, Bitmap>() {
           @Override
          protected Bitmap doInBackground(Void... params) {
            // 在后台开始下载图片
                  try {
                    return Utils.getbitmap(url);
                  } catch (Exception e) {
                     // Appending "" turns a null exception message into the text "null" before it
                     // is logged.
                     Log.e("heihei", e.getMessage() + "");
                      return null;
                  }
          }
           @Override
           protected void onPostExecute(Bitmap bm) {
             // 图片下载完毕后回调
                  callback.onSuccess(bm);
         }
        }.execute();
    }
    
  /**
   * getBitmap calls onSuccess for both outcomes and passes null when the download threw.
   */
  public interface bmpICallBack {
      void onSuccess(Bitmap bitmap);
      void onFailed(Bitmap bitmap);
     }
}
