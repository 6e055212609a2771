/*
 * Downloads images over HTTP into a local cache directory and reports the result through an
 * ImageDownloadServiceListener. A single shared instance holds two fixed thread pools, and each
 * request becomes a DownloadImageTask run on one of them. A task first looks for a cached copy; if
 * there is none, it fetches the URL, writes a temporary file and renames it to the cache name. The
 * cache directory must be set before tasks run, and shutdown sets a flag that running tasks check
 * before reporting success.
 */
package com.bellarix.corseraeventi.net.image;

import com.bellarix.corseraeventi.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ImageDownloadService {
	public static final String   TAG = ImageDownloadService.class.getSimpleName();
	
	private ExecutorService mStandardExecutor;
	private ExecutorService mDiscardableExecutor;
	private File 			mCacheDirectory;
	
	private static ImageDownloadService _instance;
	
	/**
	 * Set by shutdown and read by running tasks, so success callbacks stop once this instance has
	 * been shut down.
	 */
	private boolean 		mIsShutdown;

	
	/**
	 * Lazily creates the shared instance; because shutdown clears it, the next call after shutdown
	 * builds a new instance with fresh pools and no cache directory.
	 */
	public static ImageDownloadService getInstance() {
		if (_instance == null)
			_instance = new ImageDownloadService();
			
		return _instance; 
	}

	private ImageDownloadService() {
		// Five threads serve ordinary downloads and two serve discardable ones, so discardable
		// requests never take threads from the standard pool.
		mStandardExecutor = Executors.newFixedThreadPool(5);
		mDiscardableExecutor = Executors.newFixedThreadPool(2);
	}
	
	private abstract class NetworkTask implements Runnable {
		protected ImageDownloadServiceListener mListener;
		protected NetworkTask(ImageDownloadServiceListener listener) {
			mListener = listener;
		}
		
		/**
		 * Copies the stream in 16 KB blocks until read returns -1, and closes the output file even
		 * when a read or write throws; the input stream is left open.
		 */
		protected void saveToFile(InputStream input, File file) throws Exception {
			if (!file.exists())
				file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			final int BLOCK_SIZE = 16 * 1024;
			byte[] block = new byte[BLOCK_SIZE];
			
			int read = 0;
			
			try {
				while ((read = input.read(block)) != -1) {
					fos.write(block, 0, read);
				}
				fos.flush();
			} finally {
				fos.close();
			}
		}
	}

	
	private class DownloadImageTask extends NetworkTask {
		private final String mUrl;
		
		DownloadImageTask(String url, ImageDownloadServiceListener listener) {
			super(listener);
			mUrl = url;
		}
		
		@Override
		public void run() {
			try {
				// The cache file name is derived from the URL bytes through Utils.md5 and
				// byteArrayToHexString; getFileFromCache and isImageAlreadyDownloaded derive it
				// the same way, so all three must change together.
				String filename = Utils.byteArrayToHexString(Utils.md5(mUrl.getBytes()));
				String tmpfilename = filename + ".tmp";
				File tmpfile = new File(mCacheDirectory, tmpfilename);
				// Delete, if exists, the temporary file;
				if (tmpfile.exists()) {
					try {
						tmpfile.delete();
					} catch (Exception e) {
						
					}
				}
				File file = new File(mCacheDirectory, filename);
				// Check if cache has a file with same name
				if (file.exists()) {
					// A cached copy is reported straight away with no network request; if the
					// listener throws, the file is deleted and the code falls through to a fresh
					// download.
					try {
						if (mListener != null && !mIsShutdown) {
							mListener.downloadImagePerformed(mUrl, file.getAbsolutePath());
						}
						return;
					} catch (Exception e) {
						try {
							// Removing bad file
							file.delete();
						} catch (Exception e1) {
							
						}
					}
				}
			
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(mUrl);
				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream contentStream = response.getEntity().getContent();
					// The body goes to the .tmp file first and is renamed only after a complete
					// copy, so a partial download never appears under the name that the cache
					// checks look for.
					saveToFile(contentStream, tmpfile);
					tmpfile.renameTo(file);
					if (mListener != null && !mIsShutdown) {
						mListener.downloadImagePerformed(mUrl, file.getAbsolutePath());
					}
				} else if (mListener != null) {
					mListener.downloadImageFailed(mUrl, response.getStatusLine().getStatusCode());
				}
			} catch (Exception e) {
				Utils.debugException(e);
				if (mListener != null)
					mListener.downloadImageFailed(mUrl, e);
			}
		}
		
	
	}
	
	public void downloadImage(String url, ImageDownloadServiceListener listener) {
		downloadImage(url, false, listener);
	}
	
	/**
	 * The discardable flag only chooses which pool runs the task; both pools run the same task
	 * type.
	 */
	public void downloadImage(String url, boolean discardable, ImageDownloadServiceListener listener) {
		DownloadImageTask t = new DownloadImageTask(url, listener);
		if (discardable)
			mDiscardableExecutor.execute(t);
		else
			mStandardExecutor.execute(t);
	}

	/**
	 * With a null directory, new File(null, name) resolves the name as a relative path, so this
	 * should be called before any download or cache lookup.
	 */
	public void setCacheDirectory(File cacheDirectory) {
		mCacheDirectory = cacheDirectory;
	}

	public File getFileFromCache(String imageUrl) {
		String filename = Utils.byteArrayToHexString(Utils.md5(imageUrl.getBytes()));
		return new File(mCacheDirectory, filename);
	}
	
	/**
	 * Clears the shared instance and stops both pools from taking new tasks; queued tasks still
	 * run.
	 */
	public void shutdown() {
		_instance = null;
		mIsShutdown = true;
		mStandardExecutor.shutdown();
		mDiscardableExecutor.shutdown();
	}
	
	
	public boolean isImageAlreadyDownloaded(String imageUrl) {
		String filename = Utils.byteArrayToHexString(Utils.md5(imageUrl.getBytes()));
		File file = new File(mCacheDirectory, filename);
		return file.exists();
	}
	
	
	/**
	 * Launch a task for cleaning up the cache folder
	 * with expired files.
	 *  
	 * @param cacheMaxAge
	 * @param cacheDirectory
	 */
	public final static void clearCacheDirectory(final long cacheMaxAge, final File cacheDirectory) {
		// Runs on its own thread and is independent of any instance; if the path is not a
		// directory, listFiles returns null and the resulting exception is swallowed, so nothing
		// is deleted.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					long now = System.currentTimeMillis();
					File files[] = cacheDirectory.listFiles();
					for (File file : files) {
						if (file.isFile()) {
							long lastModified = file.lastModified();
							// Age is measured in milliseconds: with cacheMaxAge 86400000 (one
							// day), a file modified 25 hours ago is deleted and one modified 23
							// hours ago is kept.
							if ((now - lastModified) > cacheMaxAge) {
								try {
									file.delete();
								} catch (Exception e) {

								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		};		
		t.start();
	}
}
