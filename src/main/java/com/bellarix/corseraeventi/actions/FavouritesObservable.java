/*
 * Lets one observer be attached to or detached from favourites changes.
 */
package com.bellarix.corseraeventi.actions;

public interface FavouritesObservable
{
    public void registerObserver(FavouritesObserver observer);

    public void unRegisterObserver();
}
