/*
 * Fills the base gallery's caption, image URL and video URL fields from the detail of the article
 * whose id comes in the fragment's arguments.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;

import com.bellarix.corseraeventi.bean.ArticleDetailBean;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.exception.MissingArticleDetailException;
import com.bellarix.corseraeventi.manager.DataManager;

/**
 * The class defines the detail logic associated to an article of type gallery.
 *
 */
public class GalleryDetailArticleFragment extends BaseGalleryDetailFragment {
    
    public static final String TAG = GalleryDetailArticleFragment.class.getSimpleName();
   
    /**
     * Unlike the section gallery, which appends to its lists, this replaces each field with the
     * list returned by the detail bean.
     */
    protected void getData(Bundle args) {
        // The key must match the one the caller put in the bundle; a missing key gives a null id.
        String articleId = args.getString("bundle_key_current_article_detail_id");
        BaseArticleBean article = DataManager.getInstance().getArticleBeanFrom(articleId);
        // an empty detail is used when the article has none
        ArticleDetailBean bean = new ArticleDetailBean();
        try
        {
            bean = article.getArticleDetail();
        }
        catch (MissingArticleDetailException e)
        {
            
        }
        mImageCaptions = bean.getVideoAndImageCaptions();
        mImageUrls = bean.getImageUrls();
        mVideoPreviewUrls = bean.getVideoPreviewUrls();
        mVideoUrls = bean.getVideoUrls();    
    }
}
