/*
 * Java side of a native LAN device search. The constructor hands native_setup a weak reference to
 * this object, and start, stop and release forward to native methods. Results come back through
 * the private onLanSearch* callbacks, which pass each found uid and LAN address, or the end of the
 * search, on to the listener.
 */
package glnk.client.indep;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import glnk.client.OnLanSearchListener;

import java.lang.ref.WeakReference;

public final class LanSearchIndep {
	
	private Context mContext;
	private OnLanSearchListener mListener;
	
	public LanSearchIndep(Context context,OnLanSearchListener l){
		mContext = context;
		mListener = l;
		native_setup(new WeakReference<LanSearchIndep>(this));
	}	
	public int start() {
		// Starts a search with both network and reason set to 0.
		return start(0,0);
	}
	
	/**
	 * Queries the active network's type, then passes only network and reason to native_start and
	 * returns its result.
	 */
	public int start(int network,int reason) {
		int netType = 0;
		ConnectivityManager manager = 
				(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null)
			netType = networkInfo.getType();
		return native_start(network,reason);
	}

	public void stop() {
		native_stop();		
	}
	
    public void release() {
    	native_release();
    }
	
    /**
     * Calls release before the superclass finalizer, so native resources are freed when the object
     * is collected.
     */
    @Override
     protected void finalize() throws Throwable
    {
        release();
        super.finalize();
    }
    
    /**
     * These callbacks drop the event when the object was built with a null listener.
     */
    private void onLanSearchResult(String uid,String lanaddr)
    {
    	if (mListener != null)
    		mListener.onSearched(uid, lanaddr);
    }
    
    private void onLanSearchResult2(String uid,String lanaddr)
    {
    	if (mListener != null)
    		mListener.onSearched2(uid, lanaddr);
    }
    
    private void onLanSearchFinish()
    {
    	if (mListener != null)
    		mListener.onSearchFinish();
    }
    
	private final native int native_start(int network,int reason);
	private final native int native_stop();
	private final native void native_release();
	private final native void native_setup(Object weakref);
	private long mNativeContext = 0;
}
