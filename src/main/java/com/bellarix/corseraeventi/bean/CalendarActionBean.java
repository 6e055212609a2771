/*
 * Calendar action with a start date, an end date and a single-date event, each a long that the
 * constructor scales to a 13-digit millisecond form. The model constructor forwards to the full
 * one, so model values are normalised too, while the empty constructor leaves all three at 0 and
 * both flags false.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.model.ActionsModel;
import com.bellarix.corseraeventi.util.Utils;

public class CalendarActionBean extends BaseActionBean {
    private long startDate;
    private long endDate;
    private long singleDateEvent;

    public CalendarActionBean(boolean isVisibleInSectionList, boolean isVisibleInSectionDetail, long startDate, long endDate,
            long singleDateEvent) {
        super(isVisibleInSectionList, isVisibleInSectionDetail);
        this.startDate = normalize(startDate);
        this.endDate = normalize(endDate);
        this.singleDateEvent = normalize(singleDateEvent);
    }

    public CalendarActionBean(ActionsModel.AddToCalendar calendarModel) {
        this(calendarModel.isSectionList(), calendarModel.isSectionDetail(), calendarModel.getStartDate(), calendarModel.getEndDate(),
                calendarModel.getSingleDateEvent());
    }

    public CalendarActionBean() {
        // do nothing - default values
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public long getSingleDateEvent() {
        return singleDateEvent;
    }

    // pads the value with trailing zeros up to 13 digits (milliseconds)
    private long normalize(long dateToNormalize) {
        // Works on the decimal text: 1380000000 has 10 digits, gains three zeros and becomes
        // 1380000000000. 0 becomes thirteen zeros, which parse back to 0, and a value of 14 or
        // more digits comes back unchanged since the loop runs no times.
        String dateString = dateToNormalize + "";
        if (Utils.isNotNullOrEmpty(dateString) && dateString.length() != 13) {
            int digitMissing = 13 - dateString.length();
            for (int i = 0; i < digitMissing; i++) {
                dateString += "0";
            }
            dateToNormalize = Long.valueOf(dateString);
        }
        return dateToNormalize;
    }
}
