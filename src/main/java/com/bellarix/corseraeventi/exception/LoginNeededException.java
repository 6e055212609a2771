/*
 * Checked exception with only an optional message; callers must catch or declare it.
 */
package com.bellarix.corseraeventi.exception;

public class LoginNeededException extends Exception {

	private static final long serialVersionUID = -2784664676035916288L;

	
	public LoginNeededException() {
		super();
	}
	
	public LoginNeededException(String detailMessage){
		super(detailMessage);
	}
}
