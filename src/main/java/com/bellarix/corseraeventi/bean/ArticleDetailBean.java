/*
 * Holds the detail of one article in two private inner parts: a text part with title, subtitle,
 * opening hours, price and description, and a media part with image and video lists. The getters
 * flatten the media into lists of captions and URLs. The combined lists always put videos before
 * images, so the first getVideosAmount() entries belong to videos. The article id is kept only so
 * getArticle can look the owning article up again through DataManager.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.manager.DataManager;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailBean {
    private ArticleDetailInfo mArticleDetailInfo;
    private ArticleDetailMedia mArticleDetailMedia;
    private String mArticleId;

    /**
     * The given lists are copied into fresh ArrayLists, so later changes to the caller's lists do
     * not reach this bean; both lists must be non-null because addAll is called on them.
     */
    public ArticleDetailBean(String articleId, String title, String subtitle, String openingHours, String price, String description,
            List<ImageBean> images, List<VideoBean> videos) {
        mArticleDetailInfo = new ArticleDetailInfo(title, subtitle, openingHours, price, description);
        mArticleDetailMedia = new ArticleDetailMedia(images, videos);
        mArticleId = articleId;
    }

    /**
     * Leaves the article id null, every text field an empty string and both media lists empty, so
     * getArticle then passes null to DataManager.
     */
    public ArticleDetailBean() {
        mArticleDetailInfo = new ArticleDetailInfo();
        mArticleDetailMedia = new ArticleDetailMedia();
    }

    /**
     * Counts videos as well as images, matching getAllImagesAmount.
     */
    public boolean areImagesAvailable() {
        return mArticleDetailMedia.images.size() > 0 || mArticleDetailMedia.videos.size() > 0;
    }

    public int getAllImagesAmount() {
        return mArticleDetailMedia.videos.size() + mArticleDetailMedia.images.size();
    }

    public String getTitle() {
        return mArticleDetailInfo.title;
    }

    public String getSubtitle() {
        return mArticleDetailInfo.subtitle;
    }

    public String getDescription() {
        return mArticleDetailInfo.description;
    }

    public List<String> getVideoAndImageCaptions() {
        List<String> captions = new ArrayList<String>();

        // The loop variable is ImageBean, which compiles because VideoBean is a subtype of
        // ImageBean; each video contributes its own caption through the ImageBean accessor.
        for (ImageBean image : mArticleDetailMedia.videos) {
            captions.add(image.getImageCaption());
        }

        for (ImageBean image : mArticleDetailMedia.images) {
            captions.add(image.getImageCaption());
        }

        return captions;
    }

    public List<String> getVideoAndImageUrls() {
        List<String> urls = new ArrayList<String>();

        // Video preview URLs come first, then image URLs: with 2 videos and 3 images, entries 0-1
        // are previews and 2-4 are images, index for index like getVideoAndImageCaptions.
        urls.addAll(getVideoPreviewUrls());

        urls.addAll(getImageUrls());

        return urls;
    }

    public List<String> getVideoPreviewUrls() {
        List<String> urls = new ArrayList<String>();

        // Takes each video's image URL, its preview picture, not the playable URL that
        // getVideoUrls returns.
        for (ImageBean image : mArticleDetailMedia.videos) {
            urls.add(image.getImageUrl());
        }

        return urls;
    }

    public List<String> getVideoUrls() {
        List<String> urls = new ArrayList<String>();

        for (VideoBean video : mArticleDetailMedia.videos) {
            urls.add(video.getVideoUrl());
        }

        return urls;
    }

    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<String>();

        for (ImageBean image : mArticleDetailMedia.images) {
            urls.add(image.getImageUrl());
        }

        return urls;
    }

    public int getVideosAmount() {
        return mArticleDetailMedia.videos.size();
    }

    public VideoBean getVideoInPosition(int position) {
        // A position past the end yields a new empty VideoBean instead of throwing; a negative
        // position is not checked and reaches List.get, which throws.
        return position < mArticleDetailMedia.videos.size() ? mArticleDetailMedia.videos.get(position) : new VideoBean();
    }

    /**
     * Appends two fixed sample videos, each with a caption and a preview image, after any videos
     * already present; calling it twice adds four.
     */
    public void populateVideos() {
        String videoUrl1 = "http://media.events.example/content/2013/Eventi/Modigliani_ok.mp4";
        String caption1 = "questo è il video numero 1";
        String imageUrl1 = "http://images.events.example/Media/Foto/2013/06/20/mostre/modigliani/modigliani-seconda_180x120.jpg";
        VideoBean v1 = new VideoBean(videoUrl1, imageUrl1, caption1);

        String videoUrl2 = "http://flv.kataweb.it/repubblicatv/file/2013/10/15/155270/155270-video-rrtv-moratti.mp4";
        String caption2 = "questo è il video numero 2";
        String imageUrl2 = "http://images.events.example/Media/Foto/2013/06/20/mostre/modigliani/modigliani-interna_180x120.jpg";
        VideoBean v2 = new VideoBean(videoUrl2, imageUrl2, caption2);

        mArticleDetailMedia.videos.add(v1);
        mArticleDetailMedia.videos.add(v2);
    }

    public String getFirstImageUrl() {
        // Returns an empty string, not null, when there are no images, because get(0) on an empty
        // list throws IndexOutOfBoundsException and that is caught.
        String url = "";
        try {
            url = mArticleDetailMedia.images.get(0).getImageUrl();
        } catch (IndexOutOfBoundsException e) {
            // do nothing
        }
        return url;
    }

    public BaseArticleBean getArticle() {
        // Not cached: every call asks the DataManager singleton again for the article with the
        // stored id.
        return DataManager.getInstance().getArticleBeanFrom(mArticleId);
    }

    private class ArticleDetailInfo {
        private String title = "";
        private String subtitle = "";
        private String openingHours = "";
        private String price = "";
        private String description = "";

        public ArticleDetailInfo(String title, String subtitle, String openingHours, String price, String description) {
            // this() runs first so the empty-string defaults apply, then every field is
            // overwritten, with null too if a null argument is passed.
            this();
            this.title = title;
            this.subtitle = subtitle;
            this.openingHours = openingHours;
            this.price = price;
            this.description = description;
        }

        public ArticleDetailInfo() {
            // do nothing - default values
        }
    }

    private class ArticleDetailMedia {
        /**
         * Initialised at declaration, so both constructors start from empty lists and the outer
         * getters never meet a null list.
         */
        private List<ImageBean> images = new ArrayList<ImageBean>();
        private List<VideoBean> videos = new ArrayList<VideoBean>();

        public ArticleDetailMedia(List<ImageBean> images, List<VideoBean> videos) {
            this();
            this.images.addAll(images);
            this.videos.addAll(videos);
        }

        public ArticleDetailMedia() {
            // do nothing - default values
        }
    }
}
