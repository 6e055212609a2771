package com.bellarix.corseraeventi.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A video_gallery feed as a plain list of videos, each with its url and thumb. No task produces it
 * (VideoGalleryTask delivers a SectionListModel); only VideoGalleryFragmentOld reads it.
 */
@Root(name = "video_gallery", strict = false)
public class VideoGalleryModel implements XmlContent {

	/**
	 * Null when the feed has no video elements.
	 */
	@ElementList(inline = true, required = false)
	private List<VideoModel> videos;

	@Root(name = "video", strict = false)
	public static class VideoModel {

		@Element(name = "url", data = true, required = false)
		private String videoUrl;

		@Element(name = "thumb", data = true, required = false)
		private String videoThumb;

		public String getVideoUrl() {
			return videoUrl;
		}

		public String getVideoThumb() {
			return videoThumb;
		}
	}

	public List<VideoModel> getVideos() {
		return videos;
	}
}
