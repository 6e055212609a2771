/*
 * Base for pager adapters that show images from URLs. display posts a default resource bitmap to
 * the handler. It then either posts a bitmap already in the memory cache, or records the ImageView
 * under its URL and asks ImageDownloadService for the file. When a download finishes, the file is
 * decoded, cached under its URL and posted to the view recorded for that URL, and the pager is
 * told its data changed. Each instance has its own cache and reference map.
 */
package com.bellarix.corseraeventi.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.widget.ImageView;

import com.bellarix.corseraeventi.net.image.ImageDownloadService;
import com.bellarix.corseraeventi.net.image.ImageDownloadServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ImagePagerAdapter extends PagerAdapter
{
  public static final String TAG = ImagePagerAdapter.class.getSimpleName();

  protected final Context mContext;
  protected Handler mHandler = null;

  /** memory cache */
  private LruCache<String, Bitmap> mLocalCache;
  
  /**
   * hashmap of references to imageviews indexed by url
   */
  
  private Map<String, WeakReference<ImageView>> mImageViewReferences;
  
  protected ImagePagerAdapter(Context context)
  {
    super();
    this.mContext = context;
    // Bound to the looper of the constructing thread, so construction needs a thread with a
    // Looper. Every view update in display runs on that thread.
    this.mHandler = new Handler();
    
    init(context);
  }
  
  private void init(Context context) {
      
      // memory cache
      ActivityManager am = ((ActivityManager) context
      .getSystemService(Context.ACTIVITY_SERVICE));
      // Megabytes to bytes, for example 64 becomes 67,108,864. The cache is sized to an eighth
      // of the memory class.
      int memoryClass = am.getMemoryClass() * 1024 * 1024 / 8; // memoryClass
      Utils.debug(TAG, "images mem size is " + memoryClass);
      
      // The cache size will be measured in bytes
      mLocalCache = new LruCache<String, Bitmap>(memoryClass) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
          // Counts a bitmap as rows times bytes per row, matching the byte-based maximum given to
          // the cache.
          return value.getHeight() * value.getRowBytes();
        }
      };
      
      // init image reference map
      mImageViewReferences = new LinkedHashMap<String, WeakReference<ImageView>>();
  }
  
  /**
   * 
   * @param url
   * @param imageview
   * @param defaultresource
   */
  public void display(String url, ImageView imageview,
  Integer defaultresource) {

    //Set default resource
    if (defaultresource != null) {
      
      final Integer res = defaultresource;
      final ImageView view = imageview;
      
    	// The default is decoded and set on the handler's thread. Because this runnable is queued
    	// before the cached-bitmap one below, a cached image posted second replaces the default.
    	mHandler.post(new Runnable() {
    		
    		@Override
    		public void run() {
    			    			
    			Bitmap def = BitmapFactory.decodeResource(
    					mContext.getResources(), res.intValue());
    			view.setImageBitmap(def);
      			view.setScaleType(ImageView.ScaleType.MATRIX);
    		}
    	});
    }
	    
    // Does the cache already have it?
    final Bitmap image = mLocalCache.get(url);
    if (image != null) {
      final ImageView view = imageview;
      
    	  mHandler.post(new Runnable() {
      		
      		@Override
      		public void run() {
  			  view.setImageBitmap(image);
      			view.setScaleType(ImageView.ScaleType.MATRIX);
      		}
      	});
      
    } else {
    	  
    	//add a new ImageView to the references map
	    mImageViewReferences.put(url, new WeakReference<ImageView>(imageview));
	    
	    // Points the shared download service at this context's cache directory before every
	    // request.
	    ImageDownloadService.getInstance().setCacheDirectory(mContext.getCacheDir());
	    ImageDownloadService.getInstance().downloadImage(url,
	        new ImageDownloadServiceListener() {
	
	      @Override
	      public void downloadImagePerformed(String url, String filename) {
	        
	        // If image is downloaded, set in the imageview
	        if (mLocalCache.get(url) == null) {
	        	// Default options decode the file at full size, unlike the sampled decode in the
	        	// list adapters. The check and the key use the url passed to the listener, which
	        	// shadows display's argument.
	        	BitmapFactory.Options options = new BitmapFactory.Options();
	          final Bitmap bitmap = BitmapFactory
	              .decodeFile(filename, options);
	          
	          // If key not already in cache, add to cache
	          mLocalCache.put(url, bitmap);
	
	          // Looked up before posting, so the view bound to this URL at callback time is the
	          // one that receives the bitmap.
	          final WeakReference<ImageView> imgViewRef = mImageViewReferences.get(url);
	          // update image by post
	          mHandler.post(new Runnable() {
	    		
	            @Override
	            public void run() {
	        		  if ((imgViewRef != null) && (imgViewRef.get() != null)) {
	      			    imgViewRef.get().setImageBitmap(bitmap);
	          			imgViewRef.get().setScaleType(ImageView.ScaleType.MATRIX);
	      			    // Lets the pager re-evaluate its pages once an image has arrived.
	      			    notifyDataSetChanged();
	        		  } else {
	        			  Utils.debug(TAG, "Set image - Dead reference! setting bitmap cancelled");
	        		  }
	          	}
	          });
	        }
	      }
	      
	      @Override
	      public void downloadImageFailed(String url, Throwable error) {
	        // Both failure callbacks only defer to the listener's default handling; this code
	        // leaves the default resource showing.
	        super.downloadImageFailed(url, error);
	      }
	      
	      @Override
	      public void downloadImageFailed(String url, int state) {
	        super.downloadImageFailed(url, state);
	      }
	    });
    }
  }
}
