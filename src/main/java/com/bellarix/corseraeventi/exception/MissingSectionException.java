/*
 * Unchecked RuntimeException with an optional message, so methods throwing it need not declare it.
 */
package com.bellarix.corseraeventi.exception;

public class MissingSectionException extends RuntimeException {

	private static final long serialVersionUID = -2784664676035916288L;

	public MissingSectionException() {
	}
	
	public MissingSectionException(String detailMessage){
		super(detailMessage);
	}

}
