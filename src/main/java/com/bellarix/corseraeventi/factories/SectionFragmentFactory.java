/*
 * Chooses the fragment for a section by fetching its bean from the DataManager singleton and
 * testing the bean's runtime type, returning a new fragment on each call.
 */
package com.bellarix.corseraeventi.factories;

import com.bellarix.corseraeventi.bean.BaseSectionBean;
import com.bellarix.corseraeventi.bean.GalleryImageSectionBean;
import com.bellarix.corseraeventi.bean.GalleryVideoSectionBean;
import com.bellarix.corseraeventi.bean.NativeSectionBean;
import com.bellarix.corseraeventi.bean.WebSectionBean;
import com.bellarix.corseraeventi.fragment.BaseCentralFragment;
import com.bellarix.corseraeventi.fragment.GallerySectionFragment;
import com.bellarix.corseraeventi.fragment.NativeSectionFragment;
import com.bellarix.corseraeventi.fragment.WebSectionFragment;
import com.bellarix.corseraeventi.manager.DataManager;

public class SectionFragmentFactory {

	public static final String TAG = SectionFragmentFactory.class
			.getSimpleName();

	/**
	 * Crea il {@link BaseCentralFragment} corrispondente al tipo di sezione che
	 * viene visualizzato dall'utente.
	 * 
	 * @param sectionID
	 *            l'identificativo della sezione
	 * @return il {@link BaseCentralFragment} che rappresenta la sezione
	 */
	public static BaseCentralFragment getSectionFragment(String sectionID) {

		// Stays null when the bean is null or of none of the four types, so callers must handle a
		// null result.
		BaseCentralFragment fragment = null;

		BaseSectionBean sectionBean = DataManager.getInstance()
				.getSectionBeanFrom(sectionID);

		// An else-if chain, so the first matching type wins; both gallery types map to the same
		// fragment class, which gets no hint here about which kind it shows.
		if (sectionBean instanceof NativeSectionBean)
			fragment = new NativeSectionFragment();

		else if (sectionBean instanceof WebSectionBean)
			fragment = new WebSectionFragment();

		else if (sectionBean instanceof GalleryImageSectionBean)
			fragment = new GallerySectionFragment();

		else if (sectionBean instanceof GalleryVideoSectionBean)
			fragment = new GallerySectionFragment();

		return fragment;
	}

}
