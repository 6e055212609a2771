/*
 * Checked exception; the no-argument constructor fills in a fixed default message instead of
 * leaving it null.
 */
package com.bellarix.corseraeventi.exception;

public class NullStreamException extends Exception {

	private static final long serialVersionUID = -2784664676035916288L;

	
	public NullStreamException() {
		super("Unable to open a stream exception!");
	}
	
	public NullStreamException(String detailMessage){
		super(detailMessage);
	}
}
