/*
 * Checked exception with an optional message; the no-argument constructor leaves the message null.
 */
package com.bellarix.corseraeventi.exception;

public class MissingArticleDetailException extends Exception {

	private static final long serialVersionUID = -2784664676035916288L;

	public MissingArticleDetailException() {
	}
	
	public MissingArticleDetailException(String detailMessage){
		super(detailMessage);
	}

}
