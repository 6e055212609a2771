/*
 * Shows or hides a map icon by the bean's availability and, when the icon is shown, makes a view
 * open the map for that section or article. The overloads that take two views let the click target
 * differ from the icon; the shorter ones use the icon for both. Clicks reach the host by casting
 * the Context to Bridge.
 */
package com.bellarix.corseraeventi.actions;

import android.content.Context;
import android.view.View;

import com.bellarix.corseraeventi.Bridge;
import com.bellarix.corseraeventi.bean.BaseArticleBean;
import com.bellarix.corseraeventi.bean.BaseSectionBean;

public class MapAction extends BaseActions
{

    /**
     * A lazily created singleton that holds no state.
     */
    private static MapAction _instance;

    private MapAction()
    {
    }

    public static MapAction getInstance()
    {
        if (_instance == null)
            _instance = new MapAction();

        return _instance;
    }

    public void setAction(final Context context, View icon, BaseSectionBean sectionBean)
    {
        setAction(context, icon, icon, sectionBean);
    }

    /**
     * When the action is unavailable, the icon is hidden but any listener set earlier on
     * clickableItem stays in place.
     */
    public void setAction(final Context context, View icon, View clickableItem, BaseSectionBean sectionBean)
    {
        if (updateIconVisibility(icon, sectionBean.isMapActionAvailable()))
        {
            String sectionId = sectionBean.getId();
            setClickListenerForSection(context, clickableItem, sectionId);
        }
    }

    public void setAction(final Context context, View icon, BaseArticleBean articleBean)
    {
        setAction(context, icon, icon, articleBean);
    }

    public void setAction(final Context context, View icon, View clickableItem, BaseArticleBean articleBean)
    {
        if (updateIconVisibility(icon, articleBean.isMapActionAvailable()))
        {
            String articleId = articleBean.getId();
            setClickListenerForArticle(context, clickableItem, articleId);
        }
    }

    /**
     * The cast happens on each click, so a Context that does not implement Bridge fails only when
     * tapped, with ClassCastException.
     */
    private void setClickListenerForSection(final Context context, View icon, final String sectionId)
    {
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ((Bridge) context).switchToMapForSection(sectionId);
            }
        });
    }

    private void setClickListenerForArticle(final Context context, View icon, final String articleId)
    {
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ((Bridge) context).switchToMapForArticle(articleId);
            }
        });
    }

}
