/*
 * Binds an add-to-calendar toggle icon for articles, ordinary sections and special sections. Each
 * public setter first lets BaseActions show or hide the icon by the bean's availability flag.
 * Then, when a start date exists, it paints the icon from the current calendar state and attaches
 * a click listener. The listener re-reads the state through CalendarUtils, removes or adds the
 * event keyed by its start date, and repaints. Special sections use the grey and white drawables;
 * the others use red and light red.
 */
package com.bellarix.corseraeventi.actions;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.util.CalendarUtils;

public class CalendarAction extends BaseActions
{
    /**
     * Created lazily by getInstance; the class holds no other state, so one instance serves every
     * screen.
     */
    private static CalendarAction _instance;

    private CalendarAction()
    {
    }

    public static CalendarAction getInstance()
    {
        if (_instance == null)
            _instance = new CalendarAction();

        return _instance;
    }

    /**
     * When the action is available but the start date is null, the icon stays visible but gets
     * neither a drawable update nor a listener, so it keeps whatever image and click handler the
     * view already had.
     */
    public void setActionForArticle(final Context context, final ImageView addToCalendarImageView, View addToCalendarContainer, final BaseArticleBean article)
    {
        if (updateIconVisibility(addToCalendarImageView, article.isCalendarActionAvailable()))
        {
            Long startDate = article.getStartDate();
            if (startDate != null)
            {
                setIconDrawableForSectionAndArticle(context, addToCalendarImageView, startDate);
                setClickListenerForArticle(context, addToCalendarContainer, addToCalendarImageView, article);
            }
        }
    }

    public void setActionForSection(final Context context, ImageView addToCalendarImageView, View addToCalendarContainer, final BaseSectionBean sectionBean)
    {
        if (updateIconVisibility(addToCalendarImageView, sectionBean.isCalendarActionAvailable()))
        {
            Long startDate = sectionBean.getStartDate();
            if (startDate != null)
            {
                setIconDrawableForSectionAndArticle(context, addToCalendarImageView, startDate);
                setClickListenerForSection(context, addToCalendarContainer, addToCalendarImageView, sectionBean);
            }
        }
    }

    /**
     * Takes no separate container: the icon itself is passed both as the click target and as the
     * view to repaint.
     */
    public void setActionForSpecialSection(Context context, ImageView addToCalendarImageView, final BaseSectionBean sectionBean)
    {
        if (updateIconVisibility(addToCalendarImageView, sectionBean.isCalendarActionAvailable()))
        {
            Long startDate = sectionBean.getStartDate();
            if (startDate != null)
            {
                setIconDrawableForSpecialSection(context, addToCalendarImageView, startDate);
                setClickListenerForSpecialSection(context, addToCalendarImageView, addToCalendarImageView, sectionBean);
            }
        }
    }

    /**
     * The only key passed is the start date, so presence is judged from that timestamp alone;
     * bt_plus_grey marks an existing entry and bt_plus_white a missing one.
     */
    private void setIconDrawableForSpecialSection(Context context, ImageView addToCalendarImageView, long startDate)
    {
        boolean alreadyAdded = CalendarUtils.checkIfAlreadyAddedToCalendar(context, startDate);
        if (alreadyAdded)
        {
            addToCalendarImageView.setImageResource(R.drawable.bt_plus_grey);
        }
        else
        {
            addToCalendarImageView.setImageResource(R.drawable.bt_plus_white);
        }
    }

    /**
     * Runs the same check as for special sections, but paints red when the entry is present and
     * light red when it is absent.
     */
    private void setIconDrawableForSectionAndArticle(Context context, ImageView addToCalendarImageView, long startDate)
    {
        boolean alreadyAdded = CalendarUtils.checkIfAlreadyAddedToCalendar(context, startDate);
        if (alreadyAdded)
        {
            addToCalendarImageView.setImageResource(R.drawable.bt_plus_red);
        }
        else
        {
            addToCalendarImageView.setImageResource(R.drawable.bt_plus_lightred);
        }
    }

    /**
     * The state is checked again at click time rather than taken from binding, so this toggle
     * follows a calendar change made elsewhere after binding.
     */
    private void setClickListenerForSpecialSection(final Context context, View addToCalendarContainer, final ImageView addToCalendarImageView, final BaseSectionBean sectionBean)
    {
        addToCalendarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean's dates are unboxed here, at click time; the listener exists only
                // because the start date was non-null when it was bound.
                long startDate = sectionBean.getStartDate();
                long endDate = sectionBean.getEndDate();
                String title = sectionBean.getTitle();
                String description = sectionBean.getSubtitle();
                boolean alreadyAdded = CalendarUtils.checkIfAlreadyAddedToCalendar(context, startDate);
                if (alreadyAdded)
                {
                    // Only a positive return repaints the icon white; zero or a negative value
                    // leaves it showing as added.
                    int result = CalendarUtils.removeFromCalendar(context, startDate);
                    if (result > 0)
                    {
                        addToCalendarImageView.setImageResource(R.drawable.bt_plus_white);
                    }
                }
                else
                {
                    // The outcome of the add is not inspected: the icon turns grey right after the
                    // call.
                    CalendarUtils.addToCalendar(context, startDate, endDate, title, description);
                    addToCalendarImageView.setImageResource(R.drawable.bt_plus_grey);
                }
            }
        });
    }

    /**
     * Works like the special section listener, but with the red and light red drawables.
     */
    private void setClickListenerForSection(final Context context, View addToCalendarContainer, final ImageView addToCalendarImageView, final BaseSectionBean sectionBean)
    {
        addToCalendarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startDate = sectionBean.getStartDate();
                long endDate = sectionBean.getEndDate();
                String title = sectionBean.getTitle();
                String description = sectionBean.getSubtitle();
                boolean alreadyAdded = CalendarUtils.checkIfAlreadyAddedToCalendar(context, startDate);
                if (alreadyAdded)
                {
                    int result = CalendarUtils.removeFromCalendar(context, startDate);
                    if (result > 0)
                    {
                        addToCalendarImageView.setImageResource(R.drawable.bt_plus_lightred);
                    }
                }
                else
                {
                    CalendarUtils.addToCalendar(context, startDate, endDate, title, description);
                    addToCalendarImageView.setImageResource(R.drawable.bt_plus_red);
                }
            }
        });
    }

    /**
     * Works like the section toggle but reads the dates, title and subtitle from the article; the
     * subtitle becomes the event description.
     */
    private void setClickListenerForArticle(final Context context, View addToCalendarContainer, final ImageView addToCalendarImageView, final BaseArticleBean articleBean)
    {
        addToCalendarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startDate = articleBean.getStartDate();
                long endDate = articleBean.getEndDate();
                String title = articleBean.getTitle();
                String description = articleBean.getSubtitle();
                boolean alreadyAdded = CalendarUtils.checkIfAlreadyAddedToCalendar(context, startDate);
                if (alreadyAdded)
                {
                    int result = CalendarUtils.removeFromCalendar(context, startDate);
                    if (result > 0)
                    {
                        addToCalendarImageView.setImageResource(R.drawable.bt_plus_lightred);
                    }
                }
                else
                {
                    CalendarUtils.addToCalendar(context, startDate, endDate, title, description);
                    addToCalendarImageView.setImageResource(R.drawable.bt_plus_red);
                }
            }
        });
    }
}
