package com.bellarix.corseraeventi.net.task;

import com.bellarix.corseraeventi.model.SectionListModel;
import com.bellarix.corseraeventi.net.NetworkService;
import com.bellarix.corseraeventi.net.NetworkServiceListener;
import com.bellarix.corseraeventi.util.Utils;

import java.io.ByteArrayInputStream;

/**
 * Fetches the event section list through the cached GET path and parses the bytes it receives into
 * a SectionListModel for exhibitionListDownloaded.
 */
public class EventTask extends CachedGetServiceTask {
	private static final String TAG = EventTask.class.getSimpleName();

	public EventTask(NetworkServiceListener listener, String endPoint, String cachePath) {
		super(listener, endPoint, false, cachePath);
	}

	
	@Override
	public void manageResponse(byte[] feedByteArray) {
		Utils.debug(TAG, "manageResponse()");
		try {
			SectionListModel model  = (SectionListModel) parseModel(SectionListModel.class, new ByteArrayInputStream(feedByteArray));
			if (!NetworkService.getInstance().isShutdown())
				mListener.exhibitionListDownloaded(model);
		} catch (Exception exception) {
			if (!NetworkService.getInstance().isShutdown())
				mListener.generalError(exception);
		}
	}
	

	@Override
	public String buildQuery() {
		return null;
	}
}
