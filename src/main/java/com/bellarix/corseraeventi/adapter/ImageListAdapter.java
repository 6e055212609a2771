package com.bellarix.corseraeventi.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.bellarix.corseraeventi.net.image.ImageDownloadService;
import com.bellarix.corseraeventi.net.image.ImageDownloadServiceListener;
import com.bellarix.corseraeventi.util.ImageUtils;
import com.bellarix.corseraeventi.util.Utils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base list adapter that shows images from an in-memory LRU cache. On a miss it downloads the
 * image, decodes it at the requested size, caches it, and posts it to the ImageView.
 */
public abstract class ImageListAdapter extends CommonListAdapter {

	// log tags
	public static final String TAG = ImageListAdapter.class.getSimpleName();

	protected Handler mHandler = new Handler();

	/**
	 * memory cache
	 */
	private LruCache<String, Bitmap> mLocalCache;

	/**
	 * hashmap of references to imageviews indexed by cache key
	 */
	private Map<String, WeakReference<ImageView>> mImageViewReferences;

	/**
	 * current bitmap
	 */
	private Bitmap mBitmap;

	protected ImageListAdapter(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {

		// memory cache
		ActivityManager am = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));
		// getMemoryClass is in megabytes, and multiplying by 1024 twice turns it into bytes; each
		// adapter instance gets its own cache of an eighth of that. For example, 64 becomes
		// 8,388,608.
		int memoryClass = am.getMemoryClass() * 1024 * 1024 / 8; // memoryClass
		Utils.debug(TAG, "images mem size is " + memoryClass);

		// The cache size will be measured in bytes
		mLocalCache = new LruCache<String, Bitmap>(memoryClass) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Each entry is weighed in bytes. A 90x60 ARGB_8888 bitmap has 360 bytes per row,
				// so it weighs 360 * 60 = 21,600.
				return value.getHeight() * value.getRowBytes();
			}
		};

		// init image reference map
		mImageViewReferences = new LinkedHashMap<String, WeakReference<ImageView>>();

		// cache dir
		ImageDownloadService.getInstance().setCacheDirectory(
				mContext.getCacheDir());
	}

	public void display(String url, ImageView imageview,
			Drawable defaultresource) {

		// Set default resource
		display(url, imageview, defaultresource, Integer
				.valueOf(android.R.color.white));
	}

	public void display(String url, ImageView imageview,
			Drawable defaultresource, int reqWidth, int reqHeight) {

		// Set default resource
		display(url, imageview, defaultresource, Integer
				.valueOf(android.R.color.white), reqWidth, reqHeight);
	}
	
	public void display(String url, ImageView imageview,
			Drawable defaultresource, Integer defaultBackgroundColor) {
		// Set default resource
		display(url, imageview, defaultresource, defaultBackgroundColor, -1, -1);
	}
	
	/**
	 * 
	 * @param originalUrl
	 * @param imageview
	 * @param defaultresource
	 * @param defaultBackgroundColor
	 * @param reqWidth
	 * @param reqHeight
	 */
	public void display(String originalUrl, ImageView imageview,
			Drawable defaultresource, final Integer defaultBackgroundColor, final int reqWidth, final int reqHeight) {

		// Set default resource
		imageview.setImageDrawable(defaultresource);
		
		// Height is passed as the method's first size argument, so the key is url + height +
		// width. For example, a.jpg at 90x60 gives "a.jpg6090".
		final String LRUkey = getLRUCacheKey(originalUrl, reqHeight, reqWidth);
		// A recycled view stops waiting for the image it was bound to before, so a late
		// download of that image is not set on it.
		for (Iterator<WeakReference<ImageView>> it = mImageViewReferences.values().iterator(); it.hasNext();) {
			if (it.next().get() == imageview) {
				it.remove();
			}
		}

		// Does the cache already have it?
		synchronized (mLocalCache) {
			// mBitmap is shared by all calls, so it is only read from the cache under the cache
			// lock.
			mBitmap = mLocalCache.get(LRUkey);
		}

		if (mBitmap != null) {
			imageview.setImageBitmap(mBitmap);
			// A cache hit clears the background, while a downloaded image gets
			// defaultBackgroundColor instead.
			imageview.setBackgroundResource(0);
		} else {
			// add a new ImageView to the references map
			mImageViewReferences.put(LRUkey, new WeakReference<ImageView>(imageview));

			Thread mainThread = new Thread(new Runnable() {
				 
				 @Override
				public void run() {
				}
			});

			// download image
			ImageDownloadService.getInstance().downloadImage(originalUrl,
					new ImageDownloadServiceListener() {

						@Override
						public void downloadImagePerformed(final String url,
								String filename) {

							// If image is downloaded, set in the imageview
							if (mLocalCache.get(LRUkey) == null) {
								// Decode the image directly from file
								final Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(filename, reqWidth, reqHeight);

								synchronized (mLocalCache) {
									mLocalCache.put(LRUkey, bitmap);
								}

								// update image by post
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										WeakReference<ImageView> imgViewRef = 
												mImageViewReferences.get(LRUkey);
										if (imgViewRef != null
												&& imgViewRef.get() != null) {
											imgViewRef.get().setImageBitmap(
													bitmap);
											// defaultBackgroundColor is a resource id, and the
											// shorter overloads pass android.R.color.white.
											imgViewRef.get()
													.setBackgroundResource(
															defaultBackgroundColor
																	.intValue());
										} else {
											Utils
													.debug(TAG,
															"Set image - Dead reference! setting bitmap cancelled");
										}
									}
								});

							}
						}
					});
		}
	}

	/**
	 * If either size is -1, the key is the bare URL.
	 */
	private String getLRUCacheKey(String url, int reqWidth, int reqHeight) {
		
		String res = url;
		if ((reqHeight != -1) && (reqWidth != -1)) {
			res = String.valueOf(url).concat(String.valueOf(reqWidth)).concat(String.valueOf(reqHeight));
		}
		return res;
	}

}
