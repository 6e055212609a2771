/*
 * Shared helper for the action singletons: shows or hides an icon according to availability and
 * reports whether a click listener should be wired.
 */
package com.bellarix.corseraeventi.actions;

import android.view.View;

public class BaseActions
{
    /**
     * A null view yields false and nothing changes; hidden views use GONE, so they also give up
     * their layout space.
     */
    protected boolean updateIconVisibility(View iconToUpdate, boolean canBeConsidered)
    {
        boolean update = false;
        if (iconToUpdate != null)
        {
            if (canBeConsidered)
            {
                update = true;
                setVisible(iconToUpdate);
            }
            else
            {
                setInvisible(iconToUpdate);
            }
        }
        return update;
    }

    private void setInvisible(View icon)
    {
        if (icon != null)
            icon.setVisibility(View.GONE);
    }

    private void setVisible(View icon)
    {
        if (icon != null)
            icon.setVisibility(View.VISIBLE);
    }
}
