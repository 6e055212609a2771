/*
 * Section base that gives each action a hidden default instance in its constructor, then replaces
 * each one with a configured bean when the section model supplies it.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.model.SectionModel;
import com.bellarix.corseraeventi.util.Utils;

public abstract class BaseActionSectionBean extends BaseSectionBean {
    public static final String TAG = BaseActionSectionBean.class.getSimpleName();

    public BaseActionSectionBean() {
        super();
        // These defaults give the availability checks and forwarding getters in BaseBean a
        // non-null action even when the model omits one.
        mMapAction = new MapActionBean();
        mCalendarAction = new CalendarActionBean();
        mFavouritesAction = new FavouritesActionBean();
        mContactAction = new ContactActionBean();
    }

    protected void populateSpecificDataFrom(SectionModel sectionModel) {
        Utils.debug(TAG, "populateSpecificDataFrom");
        // A missing actions block, or a missing single action, leaves the matching default in
        // place; each action that is present is rebuilt from its own model.
        if (sectionModel.getActions() != null) {
            if (sectionModel.getActions().getShowOnMaps() != null) {
                generateMapActionBean(sectionModel.getActions().getShowOnMaps());
            }

            if (sectionModel.getActions().getAddToCalendar() != null) {
                generateCalendarActionBean(sectionModel.getActions().getAddToCalendar());
            }

            if (sectionModel.getActions().getAddToFavourites() != null) {
                generateFavouritesActionBean(sectionModel.getActions().getAddToFavourites());
            }

            if (sectionModel.getActions().getContact() != null) {
                generateContactActionBean(sectionModel.getActions().getContact());
            }
        }
    }
}
