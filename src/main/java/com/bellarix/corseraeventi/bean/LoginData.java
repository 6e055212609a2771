/*
 * Carries a signed-in user's token, runaid, name, surname, username, password and token expiry as
 * plain fields set and read one by one. Only the expiry is converted, from its stored string to a
 * Date on demand.
 */
package com.bellarix.corseraeventi.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginData {

	private String tokenValue;
	private String runaid;
	private String name;
	private String surname;
	private String username;
	private String tokenExpireString;
	private String password;

	public String getTokenValue() {
		return tokenValue;
	}

	public void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}

	public String getRunaid() {
		return runaid;
	}

	public void setRunaid(String runaid) {
		this.runaid = runaid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTokenExpireDateString() {
		return tokenExpireString;
	}

	/**
	 * Builds a new English-locale formatter on each call and parses the stored string as day name,
	 * day, month name, year and 24-hour time. A string that does not match this pattern throws
	 * ParseException.
	 */
	public Date getTokenExpireDate() throws ParseException {
		Locale locEn = new Locale("en", "EN");
		SimpleDateFormat df = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss", locEn);

		return df.parse(tokenExpireString);
	}

	public void setTokenExpireDate(String tokenExpire) {
		this.tokenExpireString = tokenExpire;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
