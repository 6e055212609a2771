/*
 * Holds one article's detail page parsed from the "article_detail" XML: text fields, an inline
 * list of images and an inline list of videos, each video with an optional preview image.
 * getImageUrls and getImageCaptions flatten video previews and images into two parallel lists in
 * the same order, so index i of one matches index i of the other. Setters let the model be filled
 * in code as well as by the parser. Image is also Parcelable, so a single picture can be passed
 * through an Android Parcel.
 */
package com.bellarix.corseraeventi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "article_detail", strict = false)
public class ArticleDetailModel implements XmlContent,
		Serializable {
	private static final long serialVersionUID = 8580803713224633366L;

	/**
	 * Required attribute: a detail element without adv fails to parse.
	 */
	@Attribute
	private boolean adv;
	@Element(required = false, data = true)
	private String title;
	@Element(required = false, data = true)
	private String subtitle;
	@Element(required = false, data = true, name = "opening_hours")
	private String openingHours;
	@Element(required = false, data = true)
	private String price;
	@Element(required = false, data = true)
	private String description;
	/**
	 * Inline list: the image elements appear directly under article_detail; the field is null
	 * rather than empty when there are none.
	 */
	@ElementList(required = false, inline = true)
	private List<Image> images;

	@ElementList(required = false, inline = true)
	private List<Video> videos;

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDescription() {
		return description;
	}

	public List<Image> getImages() {
		return images;
	}

	public boolean isAdv() {
		return adv;
	}

	public String getOpeningHours() {
		return openingHours;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * Looks only at the images list, not at video previews, so with two videos and no images it
	 * returns null even though getImageUrls has two entries.
	 */
	public String getFirstImageUrl() {
		return getImages() != null && !getImages().isEmpty()
				&& getImages().get(0) != null ? getImages()
				.get(0).getUrl() : null;
	}

	/**
	 * Videos without a preview image are skipped here and in getImageCaptions alike, which keeps
	 * both lists aligned; for example, videos [A with image, B without] and images [X, Y] give
	 * URLs [A, X, Y].
	 */
	public List<String> getImageUrls() {
		List<String> imageUrls = new ArrayList<String>();

		// prendo prima le immagini dei video e poi tutte le immagini
		if (videos != null) {
			for (Video v : videos) {
				if (v.getImage() != null) {
					imageUrls.add(v.getImage().getUrl());
				}
			}
		}
		if (images != null) {
			for (Image i : images)
				imageUrls.add(i.getUrl());
		}
		return imageUrls;
	}

	/**
	 * Must follow exactly the same order and skip rule as getImageUrls, since callers pair the two
	 * lists by index.
	 */
	public List<String> getImageCaptions() {
		List<String> captions = new ArrayList<String>();

		// prendo prima le didascalie dei video e poi quelle delle immagini
		if (videos != null) {
			for (Video v : videos) {
				if (v.getImage() != null) {
					captions.add(v.getImage().getText());
				}
			}
		}

		if (images != null) {
			for (Image i : images)
				captions.add(i.getText());
		}
		return captions;
	}

	public List<Video> getVideos() {
		return videos;
	}

	/**
	 * Null-safe count: returns 0 when no video elements were parsed.
	 */
	public int getVideosSize() {
		return videos != null ? videos.size() : 0;
	}

	/**
	 * Discards any parsed videos and replaces them with two fixed entries, each with a video URL
	 * and a preview image with a caption; these then appear first in getImageUrls and
	 * getImageCaptions.
	 */
	public void populateVideos() {
		videos = new ArrayList<Video>();
		Video v1 = new Video();
		v1.url = "http://media.events.example/content/2013/Eventi/Modigliani_ok.mp4";
		Image image1 = new Image();
		image1.text = "questo è il video numero 1";
		image1.url = "http://images.events.example/Media/Foto/2013/06/20/mostre/modigliani/modigliani-seconda_180x120.jpg";
		v1.image = image1;
		videos.add(v1);

		Video v2 = new Video();
		v2.url = "http://video.thirdparty.example/file/2013/10/15/155270/155270-video.mp4";
		Image image2 = new Image();
		image2.text = "questo è il video numero 2";
		image2.url = "http://images.events.example/Media/Foto/2013/06/20/mostre/modigliani/modigliani-interna_180x120.jpg";
		v2.image = image2;
		videos.add(v2);
	}

	public void setAdv(boolean adv) {

		this.adv = adv;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setOpeningHours(String openingHours) {
		this.openingHours = openingHours;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImages(List<Image> images) {

		this.images = images;
	}

	public void setVideos(List<Video> videos) {

		this.videos = videos;
	}

	@Root(strict = false)
	public static class Video implements Serializable {
		private static final long serialVersionUID = -1966505722948212756L;

		@Element(required = false, data = true)
		private String url;
		/**
		 * The preview image nested inside a video element; its URL and text feed the flattened
		 * image and caption lists.
		 */
		@Element(required = false, data = true)
		private Image image;

		public String getVideoUrl() {
			return url;
		}

		public Image getImage() {
			return image;
		}
	};

	@Root(strict = false)
	public static class Image implements Serializable, Parcelable {
		private static final long serialVersionUID = 7182865252886286184L;
		@Element(required = false, data = true)
		private String url;
		@Element(required = false, data = true)
		private String text;

		public String getUrl() {
			return url;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setText(String text) {
			this.text = text;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(url);
			out.writeString(text);
		}

		/**
		 * Standard Parcelable factory that Android uses to rebuild Image instances from a Parcel.
		 */
		public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
			public Image createFromParcel(Parcel in) {
				return new Image(in);
			}

			public Image[] newArray(int size) {
				return new Image[size];
			}
		};

		private Image(Parcel in) {
			url = in.readString();
			text = in.readString();
		}

		/**
		 * Public no-argument constructor for the XML parser and for code that builds images
		 * through the setters.
		 */
		public Image() {
		}

	}
}
