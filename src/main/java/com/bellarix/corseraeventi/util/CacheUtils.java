/*
 * Keeps downloaded text in files under a base directory, naming each file by the path part of its
 * URL. Host and query are dropped, so URLs that differ only in those share one file. storeToCache
 * writes a file, getLastModifed reads its timestamp, and the loadFromCache overloads open it
 * again, one of them only when the copy is not older than a given date.
 */
package com.bellarix.corseraeventi.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

public class CacheUtils {

	public static final String TAG = CacheUtils.class.getSimpleName();

	private static CacheUtils _instance;

	public static CacheUtils getInstance() {
		if (_instance == null) {
			_instance = new CacheUtils();
		}
		return _instance;
	}

	// cache stuff

	public static InputStream loadFromCache(String basePath, String urlStr, Date lastModified) throws FileNotFoundException {

		String appUrl = pathFromURL(urlStr);

		InputStream isForCache = null;

		// Null when no cached file exists, which makes the method return null.
		Date localDate = getLastModifed(basePath, appUrl);
		if (localDate != null) {
			// Example: a file written at 10:00 and a server date of 09:00 gives "not before", so
			// the cache is used; a server date of 11:00 makes the file older and null is returned.
			// A null date always accepts the file.
			boolean useCache = ((lastModified == null) || !localDate.before(lastModified));
			if (useCache) {

				String fileName = buildCacheFile(basePath, appUrl);  			 			            
				File cFile = new File(fileName);
				if (cFile.exists()) {
					try {
						isForCache = new FileInputStream(cFile);
					} catch (Exception e) {
						Utils.debug("CACHE ERROR", "file not found "+e.getMessage());
					}
				}

			}
		}

		// Null means no usable copy; the caller must close a returned stream.
		return isForCache;

	}

	/**
	 * Same lookup as above but with no date check, so any stored copy is returned.
	 */
	public static InputStream loadFromCache(String basePath, String urlStr) throws FileNotFoundException {

		String appUrl = pathFromURL(urlStr);

		InputStream isForCache = null;


		String fileName = buildCacheFile(basePath, appUrl);  			 			            
		File cFile = new File(fileName);
		if (cFile.exists()) {
			try {
				isForCache = new FileInputStream(cFile);
			} catch (Exception e) {
				Utils.debug("CACHE ERROR", "file not found "+e.getMessage());
			}
		}		

		return isForCache;
	}



	private static String buildCacheFile(String basePath, String relativePath) {
		return basePath+File.separator+relativePath;
	}

	/**
	 * Returns null for a malformed URL; string concatenation in buildCacheFile then turns it into
	 * a file literally named "null".
	 */
	public static String pathFromURL(String url) {
		URI uri;
		String path = null;
		try {
			uri = new URI(url);			
			path = uri.getPath();
		} catch (URISyntaxException e) {
			Utils.debug("Cache error", "impossibile ottenere un uri da "+url);
		}
		return path;
	}



	public static Date getLastModifed(String basePath, String path) {
		String fileName = buildCacheFile(basePath, path);
		Date lmDate = null;				
		File cFile = new File(fileName);		
		if (cFile.exists()) {
			// The file's modification time is set when storeToCache writes it, so it reflects the
			// local write, not the server's date.
			lmDate = new Date(cFile.lastModified());
		}
		return lmDate;
	}		


	public static void storeToCache(String basePath, String url, String content) {

		String appUrl = pathFromURL(url);

		String fileName = buildCacheFile(basePath, appUrl);  			 			

		File cFile = new File(fileName);

		try {
			// Missing parent folders are created first; an existing file is truncated by
			// FileWriter, so new content replaces the old.
			if (!cFile.exists()) {
				File dirs = cFile.getParentFile();
				dirs.mkdirs();

				cFile.createNewFile();
			}

			BufferedWriter out = new BufferedWriter(new FileWriter(cFile), 1024);
			try {
				out.write(content);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Failures are only logged, and the caller is not told that nothing was stored.
			Utils.debug("Cache error", "cache dir error ["+e.getMessage()+"]");
		}			
	}

}
