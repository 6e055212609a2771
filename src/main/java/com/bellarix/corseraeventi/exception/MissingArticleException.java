/*
 * Unchecked exception: as a RuntimeException it needs no throws clause and propagates until
 * something catches it.
 */
package com.bellarix.corseraeventi.exception;

public class MissingArticleException extends RuntimeException {

	private static final long serialVersionUID = -2784664676035916288L;

	public MissingArticleException() {
	}
	
	public MissingArticleException(String detailMessage){
		super(detailMessage);
	}

}
