/*
 * Holds one bitmap request and its callback; two tasks are equal when their paths match.
 */
package com.mobile.cloudcubic.utils.assist;

import android.graphics.Bitmap;

public class TaskAsny { 
	   
    String path; 
    Bitmap bitmap; 
    AsyncBitmapCache.ImageCallback callback; 
  
    @Override 
    public boolean equals(Object o) { 
        return ((TaskAsny)o).path.equals(path); 
    } 
}
