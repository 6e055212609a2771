/*
 * Common base for the action beans, holding two flags that say whether an action shows in a
 * section list and in a section detail.
 */
package com.bellarix.corseraeventi.bean;

public abstract class BaseActionBean {
    private boolean mIsVisibleInSectionList;
    private boolean mIsVisibleInSectionDetail;

    public BaseActionBean(boolean isVisibleInSectionList, boolean isVisibleInSectionDetail) {
        mIsVisibleInSectionList = isVisibleInSectionList;
        mIsVisibleInSectionDetail = isVisibleInSectionDetail;
    }

    /**
     * Both flags stay false, so a default-built action is hidden in both places.
     */
    public BaseActionBean() {
        // do nothing - default values
    }

    public boolean isVisibleInSectionList() {
        return mIsVisibleInSectionList;
    }

    public boolean isVisibleInSectionDetail() {
        return mIsVisibleInSectionDetail;
    }
}
