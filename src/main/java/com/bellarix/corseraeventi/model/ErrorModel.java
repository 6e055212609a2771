package com.bellarix.corseraeventi.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of a failed login or subscription check. Not strict, because any non-200 body is parsed as
 * this model; a body without these elements gives null message and reason.
 */
@Root(name = "error", strict = false)
public class ErrorModel implements XmlContent {

	@Element(name = "message", data = true, required = false)
	private String message;

	@Element(name = "reason", data = true, required = false)
	private String reason;

	public String getMessage() {
		return message;
	}

	public String getReason() {
		return reason;
	}
}
