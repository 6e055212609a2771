package com.bellarix.corseraeventi.bean;

/**
 * What a map pin shows and opens: a section or an article, with its place, period, price and
 * contacts. The type decides the pin colour and whether the detail opens a section or an article.
 */
public class MapEvent {
	public static final int TYPE_SECTION = 0;
	public static final int TYPE_ARTICLE = 1;

	private String mId;
	private String mTitle;
	private String mAddress;
	private double mLatitude;
	private double mLongitude;
	private String mStartingDate;
	private String mEndDate;
	private String mPrice;
	private String mMail;
	private String mOfficePhone;
	private int mType;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public String getStartingDate() {
		return mStartingDate;
	}

	public void setStartingDate(String startingDate) {
		mStartingDate = startingDate;
	}

	public String getEndDate() {
		return mEndDate;
	}

	public void setEndDate(String endDate) {
		mEndDate = endDate;
	}

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		mPrice = price;
	}

	/**
	 * Null unless the contact action is available.
	 */
	public String getMail() {
		return mMail;
	}

	public void setMail(String mail) {
		mMail = mail;
	}

	/**
	 * Null unless the contact action is available and the number is not empty.
	 */
	public String getOfficePhone() {
		return mOfficePhone;
	}

	public void setOfficePhone(String officePhone) {
		mOfficePhone = officePhone;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}
}
