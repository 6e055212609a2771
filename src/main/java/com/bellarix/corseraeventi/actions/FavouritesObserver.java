/*
 * Callbacks fired with the id of a removed section or article.
 */
package com.bellarix.corseraeventi.actions;

public interface FavouritesObserver
{
    public void notifySectionRemovedFromFavourites(String id);
    public void notifyArticleRemovedFromFavourites(String id);

}
