/*
 * Holds a map action's address and coordinates, taken from a ShowOnMaps model together with its
 * section-list and section-detail visibility flags.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.model.ActionsModel;
import com.bellarix.corseraeventi.util.Utils;

public class MapActionBean extends BaseActionBean {

	private String mAddress;
	private double mLatitude;
	private double mLongitude;
	
	/**
	 * Leaves the address null and both coordinates at 0.
	 */
	public MapActionBean() {}
	
	public MapActionBean(ActionsModel.ShowOnMaps showOnMaps) {
		this(showOnMaps.isSectionList(), showOnMaps.isSectionDetail(), showOnMaps.getAddress(),
				showOnMaps.getLatitude(), showOnMaps.getLongitude());
	}
	
	private MapActionBean(boolean isVisibleInSectionList, boolean isVisibleInSectionDetail,
			String address, String latitude, String longitude) {
		super(isVisibleInSectionList, isVisibleInSectionDetail);
		
		this.mAddress = address;
		this.mLatitude = normalize(latitude);
		this.mLongitude = normalize(longitude);
	}

	public String getAddress() {
		return mAddress;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
	
	/**
	 * Converts a coordinate string to a double and accepts a comma as the decimal separator, so
	 * "45,46" becomes 45.46. Null or empty input gives 0, and other non-numeric text throws
	 * NumberFormatException.
	 */
	private double normalize(String dimension) {
		return Utils.isNotNullOrEmpty(dimension) ? Double.parseDouble(dimension.replace(',', '.')) : 0;
	}
}
