package com.mobile.cloudcubic.utils.assist;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.DataTools;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.NoNumberRoundProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class ImagerLoaderUtil {

	/**
	 * Null until initImageLoader runs; getInstance runs it before handing out the instance, so
	 * every display and queue method depends on creation through getInstance.
	 */
	private ImageLoader imageLoader;

	private Context context;

	private static ImagerLoaderUtil imagerLoaderUtil;

	private ImagerLoaderUtil(Context context) {
		// Storing the application context rather than the caller's lets the static singleton
		// outlive an Activity without holding it.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's application context is stored; later calls return the same instance whatever
	 * context they pass, and the loader is configured once here.
	 */
	public static synchronized ImagerLoaderUtil getInstance(Context context) {
		if (imagerLoaderUtil == null) {
			imagerLoaderUtil = new ImagerLoaderUtil(context);
			imagerLoaderUtil.initImageLoader();
		}
		return imagerLoaderUtil;
	}
	   /**
	    * The url must be non-null, because contains throws on null. For example, "/img/a.jpg"
	    * matches neither branch and loads Utils.getHost() + "/img/a.jpg".
	    */
	   public void displayMyImage(String url, ImageView imageView) {
		   if (url.contains(Utils.mIncluteDomain)){
		       imageLoader.displayImage(url, imageView);
		   }else if(url.contains("http://")){
	           imageLoader.displayImage(url, imageView);
		   }else{
			   imageLoader.displayImage(Utils.getHost() + url, imageView);
		   }
	    }
	   
	   /**
	    * Same URL routing as the two-argument overload; the listener receives the loader's start,
	    * complete and fail callbacks.
	    */
	   public void displayMyImage(String url, ImageView imageView,SimpleImageLoadingListener simple) {
		   if (url.contains(Utils.mIncluteDomain)){
			   imageLoader.displayImage(url, imageView,simple);
		   }else if(url.contains("http://")){
			   imageLoader.displayImage(url, imageView,simple);
		   }else{
			   imageLoader.displayImage(Utils.getHost() + url, imageView,simple);
		   }
	    }
	   
	   /**
	    * A null or empty url never starts a request: the default image is set directly.
	    */
	   public void displayMyImage(String url, ImageView imageView,int defaultImage) {
		   if(!TextUtils.isEmpty(url)){
		   if (url.contains(Utils.mIncluteDomain)){
		   		    // The loadin and ic_launcher placeholders are fitted to the view's measured
		   		    // size and bypass the memory cache. Any other placeholder is decoded at a 100
		   		    // dp square, converted by DataTools.dip2px, and may be served from Picasso's
		   		    // memory cache.
		   		    if(R.drawable.loadin == defaultImage || R.drawable.ic_launcher == defaultImage){
						Picasso.with(context).load(url.replace(Utils.mIncluteDomain,"https://")).placeholder(defaultImage).error(defaultImage).config(Bitmap.Config.RGB_565).fit().priority(Picasso.Priority.HIGH).memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);
					}else {
						Picasso.with(context).load(url.replace(Utils.mIncluteDomain,"https://")).placeholder(defaultImage).error(defaultImage).config(Bitmap.Config.RGB_565).priority(Picasso.Priority.HIGH).resize(DataTools.dip2px(imageView.getContext(), 100),DataTools.dip2px(imageView.getContext(), 100)).into(imageView);
					}
		   }else if(url.contains("http://")){
			   // Plain http URLs are loaded as given, at full size, without memory caching.
			   Picasso.with(context).load(url).placeholder(defaultImage).error(defaultImage).priority(Picasso.Priority.HIGH).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);

		   }else{
			   // Relative paths are prefixed with the host as it is (http or https), and decoded
			   // at a fixed 240x240 px.
			   Picasso.with(context).load(Utils.getHost().replace(Utils.mIncluteDomain,"https://") + url).placeholder(defaultImage).error(defaultImage).priority(Picasso.Priority.HIGH).config(Bitmap.Config.RGB_565).memoryPolicy(MemoryPolicy.NO_CACHE).resize(240,240).into(imageView);
		   }
		   }else {
			   imageView.setImageResource(defaultImage);
		   }
	   }

	   /**
	    * These per-call options take the place of the defaults from initImageLoader. The given
	    * image is shown while loading, for an empty URI and on failure, and only the disk cache is
	    * used.
	    */
	   public void displayMyImage(String url, ImageView imageView,int defaultImage,SimpleImageLoadingListener simple) {
		   DisplayImageOptions options = new DisplayImageOptions.Builder()
				   .cacheInMemory(false)
				   .cacheOnDisk(true)
				   .showImageOnLoading(defaultImage)
				   .showImageForEmptyUri(defaultImage)
				   .showImageOnFail(defaultImage)
				   .build();
		   if (url.contains(Utils.mIncluteDomain)){
		       imageLoader.displayImage(url, imageView,options,simple);
		   }else if(url.contains("http://")){
	           imageLoader.displayImage(url, imageView,options,simple);
		   }else{
			   imageLoader.displayImage(Utils.getHost() + url, imageView,options,simple);
		   }
	    }

	/**
	 * Routes a drawable resource through Picasso's request pipeline instead of setting it on the
	 * view directly.
	 */
	public void setImageResoure(int imageResoure,ImageView imageView){
		Picasso.with(context).load(imageResoure).into(imageView);
	}
	   
	   /**
	    * The url is passed to the loader without host prefixing, so it must already be complete.
	    * The probar container is hidden on failure, on completion, and when progress reaches its
	    * total.
	    */
	   public void displayMyImage(String url, final ImageView imageView,final RelativeLayout probar,final NoNumberRoundProgressBar proress_bar){
		   DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.build();
		   // These options carry no placeholder or failure image, so the ic_launcher fallback from
		   // initImageLoader does not apply here.
		   imageLoader.displayImage(url, imageView, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					Log.e("ImageLoader", "图片加载失败");
					proress_bar.setProgress(0f);
					probar.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					proress_bar.setProgress(0f);
					probar.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			},new ImageLoadingProgressListener() {
				
				@Override
				public void onProgressUpdate(String imageUri, View view, int current,
						int total) {
					// The byte total is fed in as the maximum on every update, so the bar tracks
					// the ratio; for example, 512 of 2048 is a quarter.
					proress_bar.setMax(total);
					proress_bar.setProgress(current);
					 // The container stays visible while current is below total and is reset and
					 // hidden once they are equal.
					 if (current == total) { // 如果加载成功
						 proress_bar.setProgress(0f);
						 probar.setVisibility(View.GONE);
			          } else {
			        	  probar.setVisibility(View.VISIBLE);
			          }
				}
			});
	   }
	   
	   /**
	    * ImageLoader.getInstance returns the library's process-wide loader, so this configuration
	    * is shared by all of its users. It uses a 50 MB disk cache limited to 100 files, no memory
	    * cache, and five loading threads.
	    */
	   public void initImageLoader() {
		    DisplayImageOptions options = new DisplayImageOptions.Builder()
		    .showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
		    .showImageOnFail(R.drawable.ic_launcher)
		    .cacheInMemory(false)
			.cacheOnDisc(true)
		    .build();
		    ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
		    .defaultDisplayImageOptions(options)
		    .discCacheSize(50 * 1024 * 1024)     
		    .discCacheFileCount(100)					//当硬盘的缓存数目超过100 就会删除之前的旧的文件
		    .writeDebugLogs()
		    .threadPoolSize(5)
		    .build();
		    imageLoader = ImageLoader.getInstance();
		    imageLoader.init(configuration);
	   }
	   
	   /**
	    * Queued display tasks wait until resumeProcessingQueue is called.
	    */
	   public void pauseProcessingQueue(){
		   imageLoader.pause();
	   }
	   
	   public void resumeProcessingQueue(){
		   imageLoader.resume();
	   }
}
