/*
 * Binds a favourites star toggle for articles, ordinary sections and special sections, and stores
 * the state through the DataManager singleton. Each public setter lets BaseActions show or hide
 * the star by availability, paints it from the current favourites state, then attaches a listener
 * that updates the id and repaints from the returned flag. The one registered FavouritesObserver
 * is told when an ordinary section or an article is removed; removals of special sections notify
 * nobody. Special sections use grey and white stars, the others red and light red.
 */
package com.bellarix.corseraeventi.actions;

import android.view.View;
import android.widget.ImageView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.manager.DataManager;

public class FavouritesAction extends BaseActions implements FavouritesObservable
{
    /**
     * A lazily created singleton, so the observer field below is shared by every screen that uses
     * it.
     */
    private static FavouritesAction _instance;
    /**
     * Holds at most one observer: registering replaces any previous one and unRegisterObserver
     * clears it, so a screen that unregisters also drops an observer that another screen set.
     */
    private FavouritesObserver mObserver;

    private FavouritesAction()
    {
    }

    public static FavouritesAction getInstance()
    {
        if (_instance == null)
        {
            _instance = new FavouritesAction();
        }
        return _instance;
    }

    @Override
    public void registerObserver(FavouritesObserver observer)
    {
        mObserver = observer;
    }

    @Override
    public void unRegisterObserver()
    {
        mObserver = null;
    }

    /**
     * Unlike the special section path, the listener goes on a separate container view, while only
     * the star is repainted.
     */
    public void setActionForSection(final ImageView favouritesImageView, View iconFavouritesClickableContainer, BaseSectionBean sectionBean)
    {
        if (updateIconVisibility(favouritesImageView, sectionBean.isFavouritesActionAvailable()))
        {
            String sectionId = sectionBean.getId();
            setIconDrawableForNormalSection(favouritesImageView, sectionId);
            setClickListenerForSections(favouritesImageView, iconFavouritesClickableContainer, sectionId);
        }
    }

    /**
     * Passes the star as its own click target, reusing setIconForSpecialSection.
     */
    public void setActionForSpecialSection(ImageView favouritesImageView, BaseSectionBean sectionBean)
    {
        setIconForSpecialSection(favouritesImageView, favouritesImageView, sectionBean);
    }

    /**
     * The id is captured once at binding, so later changes to the bean don't alter what the
     * listener updates.
     */
    public void setIconForSpecialSection(ImageView favouritesImageView, View iconFavouritesClickableContainer, final BaseSectionBean sectionBean)
    {
        if (updateIconVisibility(favouritesImageView, sectionBean.isFavouritesActionAvailable()))
        {
            final String sectionId = sectionBean.getId();
            setIconDrawableForSpecialSection(favouritesImageView, sectionId);
            setClickListenerForSpecialSections(favouritesImageView, iconFavouritesClickableContainer, sectionId);
        }
    }

    public void setIconForArticle(final ImageView favouritesImageView, View iconFavouritesClickableContainer, final BaseArticleBean articleBean)
    {
        if (updateIconVisibility(favouritesImageView, articleBean.isFavouritesActionAvailable()))
        {
            final String articleId = articleBean.getId();
            setIconDrawableForArticle(favouritesImageView, articleId);
            setClickListenerForArticles(favouritesImageView, iconFavouritesClickableContainer, articleId);
        }
    }

    private void setClickListenerForSpecialSections(final ImageView favouritesImageView, View iconFavouritesClickableContainer, final String id)
    {
        iconFavouritesClickableContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return value decides the colour: true paints grey, as the binding-time check
                // does for a stored favourite, and false paints white.
                boolean added = DataManager.getInstance().updateSectionFavourites(id);
                if (added)
                {
                    favouritesImageView.setImageResource(R.drawable.bt_star_grey);
                }
                else
                {
                    favouritesImageView.setImageResource(R.drawable.bt_star_white);
                }
            }
        });
    }

    private void setClickListenerForSections(final ImageView favouritesImageView, View iconFavouritesClickableContainer, final String id)
    {
        iconFavouritesClickableContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false return paints light red and is the only case that notifies the observer,
                // passing the same section id; a true return notifies nobody.
                boolean added = DataManager.getInstance().updateSectionFavourites(id);
                if (added)
                {
                    favouritesImageView.setImageResource(R.drawable.bt_star_red);
                }
                else
                {
                    favouritesImageView.setImageResource(R.drawable.bt_star_lightred);
                    if (mObserver != null)
                    {
                        mObserver.notifySectionRemovedFromFavourites(id);
                    }
                }
            }
        });
    }

    private void setClickListenerForArticles(final ImageView favouritesImageView, View iconFavouritesClickableContainer, final String id)
    {
        iconFavouritesClickableContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Articles go through updateArticleFavourites and report removals through
                // notifyArticleRemovedFromFavourites, so observers can tell article ids from
                // section ids.
                boolean added = DataManager.getInstance().updateArticleFavourites(id);
                if (added)
                {
                    favouritesImageView.setImageResource(R.drawable.bt_star_red);
                }
                else
                {
                    favouritesImageView.setImageResource(R.drawable.bt_star_lightred);
                    if (mObserver != null)
                    {
                        mObserver.notifyArticleRemovedFromFavourites(id);
                    }
                }
            }
        });
    }

    /**
     * Sets the binding-time state for special sections: grey when the section is already a
     * favourite, white otherwise, matching the colours the click listener sets.
     */
    private void setIconDrawableForSpecialSection(ImageView favouritesImageView, String sectionId)
    {
        boolean alreadyAdded = DataManager.getInstance().isSectionAlreadyInFavourites(sectionId);
        if (alreadyAdded)
        {
            favouritesImageView.setImageResource(R.drawable.bt_star_grey);
        }
        else
        {
            favouritesImageView.setImageResource(R.drawable.bt_star_white);
        }
    }

    /**
     * Red for a stored favourite and light red otherwise; the click listener for ordinary sections
     * uses the same pair.
     */
    private void setIconDrawableForNormalSection(ImageView favouritesImageView, String id)
    {
        boolean alreadyAdded = DataManager.getInstance().isSectionAlreadyInFavourites(id);
        if (alreadyAdded)
        {
            favouritesImageView.setImageResource(R.drawable.bt_star_red);
        }
        else
        {
            favouritesImageView.setImageResource(R.drawable.bt_star_lightred);
        }
    }

    /**
     * Uses the same colour pair as ordinary sections, but checks with
     * isArticleAlreadyInFavourites.
     */
    private void setIconDrawableForArticle(ImageView favouritesImageView, String id)
    {
        boolean alreadyAdded = DataManager.getInstance().isArticleAlreadyInFavourites(id);
        if (alreadyAdded)
        {
            favouritesImageView.setImageResource(R.drawable.bt_star_red);
        }
        else
        {
            favouritesImageView.setImageResource(R.drawable.bt_star_lightred);
        }
    }

}
