/*
 * Favourites action with no data of its own, only the list and detail visibility flags.
 */
package com.bellarix.corseraeventi.bean;

public class FavouritesActionBean extends BaseActionBean {

    public FavouritesActionBean(boolean isVisibleInSectionList, boolean isVisibleInSectionDetail) {
        super(isVisibleInSectionList, isVisibleInSectionDetail);
    }

    public FavouritesActionBean() {
        // do nothing - default values
    }
}
