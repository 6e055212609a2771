/*
 * Contact action carrying a mobile number, an office number and an email address, plus the
 * visibility flags inherited from BaseActionBean.
 */
package com.bellarix.corseraeventi.bean;

import com.bellarix.corseraeventi.model.ActionsModel;

public class ContactActionBean extends BaseActionBean {
    private String mMobileNumber;
    private String mOfficeNumber;
    private String mEmail;

    public ContactActionBean(boolean isVisibleInSectionList, boolean isVisibleInSectionDetail, String mobileNumber,
            String officeNumber, String email) {
        super(isVisibleInSectionList, isVisibleInSectionDetail);
        mMobileNumber = mobileNumber;
        mOfficeNumber = officeNumber;
        mEmail = email;
    }

    public ContactActionBean(ActionsModel.Contact contactModel) {
        // The model's phones object is dereferenced twice, so it must be non-null; the numbers and
        // the mail are stored as given, null included.
        this(contactModel.isSectionList(), contactModel.isSectionDetail(), contactModel.getPhones().getMobileNumber(), contactModel
                .getPhones().getOfficeNumber(), contactModel.getMail());
    }

    /**
     * All three contact fields stay null.
     */
    public ContactActionBean() {
        // do nothing - default values
    }

    public String getMobileNumber() {
        return mMobileNumber;
    }

    public String getOfficeNumber() {
        return mOfficeNumber;
    }

    public String getEmail() {
        return mEmail;
    }
}
