package com.bellarix.corseraeventi.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.bellarix.corseraeventi.fragment.RightMenuFragment;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.net.image.ImageDownloadService;
import com.bellarix.corseraeventi.net.image.ImageDownloadServiceListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ShareUtils {

	/**
	 * Truncates the tweet text so that it fits in 140 characters.
	 * 
	 * @param initialText	The base tweet
	 * @param addExtension	If true, 25 characters are reserved for an attached image
	 * 
	 * @return the possibly truncated tweet text
	 */
	public static String generateTweetWithCorrectLength(
					String initialText,
					boolean addExtension) {

			// With no extension, 150 chars is cut to 140. With the extension, 130 chars becomes
			// 155, so 15 chars are cut, leaving 115.
			String tempText = initialText;
	    	int tempLenght = tempText.length();
	    	if (addExtension) {
	    		tempLenght += 25;
	    	}
	    	if (tempLenght > 140) {
	    		int exceedingCharsNumbers = tempLenght - 140;
	    		tempText = tempText.substring(0, tempText.length() - exceedingCharsNumbers);
	    	}
	    	Log.v("TwitterUtil", "Sending tweet: " + tempText);
	    	return tempText;

	}

	/**
	 * Starts one download per URL. The listener fires once, when finished downloads (successes and
	 * failures) equal urls.size(), and the list then holds only successful attachments. With an
	 * empty urls list it never fires.
	 */
	public static void addEmailAttachments(final Context context, final List<String> urls, final RightMenuFragment.OnEmailAttachementListener listener) {

		final AtomicInteger finishedDownloads = new AtomicInteger(0);
		final ArrayList<Uri> uris = new ArrayList<Uri>(); 

		for(String url : urls) {
			ImageDownloadService.getInstance().downloadImage(url, new ImageDownloadServiceListener() {
				@Override
				public void downloadImagePerformed(String url, String filename) {
					// The lock on uris keeps size-based naming, adding and the completion check
					// atomic across callbacks.
					synchronized (uris) {
						finishedDownloads.addAndGet(1);
						super.downloadImagePerformed(url, filename);
						File downloadedFile = new File(filename);
						
						// Numbered from the current list size, giving rcs_eventi_1.jpg,
						// rcs_eventi_2.jpg and so on. Failed downloads leave no gaps.
						String copyFilename = "rcs_eventi_"+(uris.size()+1)+".jpg";
						File privateCopy = new File(copyFilename);
						try {
							Utils.copyFile(downloadedFile, privateCopy, context);
							// Only a finished copy is attached. The copy stays private; the mail app
							// reads it through the provider's URI, which the send intent grants.
							File internalFile = context.getFileStreamPath(copyFilename);
							Uri internal = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", internalFile);
							uris.add(internal);
						} catch (IOException e) {
							Utils.debugException(e);
						}
						trySharingViaEmail();
					}
				}

				@Override
				public void downloadImageFailed(String url, int statusCode) {
					synchronized (uris) {
						super.downloadImageFailed(url, statusCode);
						finishedDownloads.addAndGet(1);
						trySharingViaEmail();
					}
				}

				@Override
				public void downloadImageFailed(String url, Throwable reason) {
					synchronized (uris) {
						super.downloadImageFailed(url, reason);
						finishedDownloads.addAndGet(1);
						trySharingViaEmail();
					}
				}

				// notifies the listener once every download has completed or failed
				private void trySharingViaEmail() {
					if (finishedDownloads.get() == urls.size()) {
						listener.onAttachmentReady(uris);
					}
				}

			});
		}

	}

	public static String addAndroidLink(String body) {
		String androidUri = DataManager.getInstance().getShare().getAndroidLink();
		if (Utils.isNotNullOrEmpty(androidUri)) {
			body = body + "<br/>" + androidUri;
		}
		return body;
	}
}
