/*
 * Keeps license and evaluation state, plus general settings, in java.util.prefs user nodes. The
 * evaluation start is stored as a digit string that generateEncodedDate builds and
 * getDateFromEncodedDate reads back at fixed positions, so the two must change together.
 * hasEvaluationPeriodExpired writes that string on its first call, and
 * daysLeftUntilEvaluationPeriodExceeds expects it to be present. The license is a stored bcrypt
 * hash compared with a fixed value.
 */
package com.lorvezo.easyqrinvoice.gui;

import org.mindrot.jbcrypt.BCrypt;

import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class EasyQRInvoicePreferences {
	/**
	 * This node holds only the evaluation marker, apart from NODE_QR_INVOICE, which holds the
	 * license hash and all other settings.
	 */
	private final static String NODE_DATE = "java/lang/prefs";
	private final static String NODE_QR_INVOICE = "com/lorvezo/easyqrinvoice";
	private final static String OBFUSCODE_1 = "926";
	private final static String OBFUSCODE_2 = "118";
	private final static String LICENSENO_KEY = "licNoKey";
	public final static String ENCODED_DATE_KEY = "jre_key_3008-2211-3487-1245";
	public final static String LICENSE_NO = "axy5FhJI78784gdJNS10OVV2B6Dk";
	private final Logger logger = Logger.getLogger(EasyQRInvoicePreferences.class.getName());

	/**
	 * With no marker stored, this records today as the start and reports not expired, unless the
	 * flush fails, in which case it reports expired.
	 */
	public boolean hasEvaluationPeriodExpired() {
		logger.log(Level.INFO, "Checking evaluation period...");
		boolean evaluationPeriodExpired = true;
		Preferences pref = Preferences.userRoot().node(NODE_DATE);
		String encodedDate = pref.get(ENCODED_DATE_KEY, null);
		logger.log(Level.FINE, "Checking evaluation period: " + encodedDate);
		if (encodedDate == null) {
			evaluationPeriodExpired = false;
			logger.log(Level.INFO, "Saving evaluation period...");
			pref.put(ENCODED_DATE_KEY, generateEncodedDate(new Date()));
			try {
				pref.flush();
			} catch (BackingStoreException e) {
				evaluationPeriodExpired = true;
				logger.log(Level.SEVERE, "Exception while saving evaluation period!", e);
			}
		} else {
			logger.log(Level.INFO, "Checking found evaluation period...");
			if (isEncodedDateValid(encodedDate, new Date())) {
				evaluationPeriodExpired = false;
				logger.log(Level.INFO, "Found evaluation period valid.");
			} else {
				logger.log(Level.WARNING, "Found evaluation period NOT valid.");
			}
		}
		return evaluationPeriodExpired;
	}

	/**
	 * The period is valid while the decoded start date lies strictly after currentDate minus 60
	 * days.
	 */
	protected boolean isEncodedDateValid(String encodedDate, Date currentDate) {
		boolean isDateValid = false;
		Calendar date = getDateFromEncodedDate(encodedDate);
		Calendar currentDateCal = Calendar.getInstance();
		currentDateCal.setTime(currentDate);
		currentDateCal.add(Calendar.DATE, -60);
		isDateValid = date.after(currentDateCal);
		return isDateValid;
	}

	private Calendar getDateFromEncodedDate(String encodedDate) {
		// The positions skip the 3-character prefix and take the year from 3..7, the month from
		// 7..9 and the day from 9..11, then remove the offsets; e.g. day digits "65" give 5, and
		// month "33" gives 3, stored as Calendar month 2.
		String dayStr = encodedDate.substring(9, 11);
		String monthStr = encodedDate.substring(7, 9);
		String yearStr = encodedDate.substring(3, 7);
		int day = Integer.valueOf(dayStr);
		int month = Integer.valueOf(monthStr);
		int year = Integer.valueOf(yearStr);
		day = day - 60;
		month = month - 30;
		year = year - 3000;
		// Calendar.getInstance carries the current time of day; only the date fields are replaced.
		Calendar date = Calendar.getInstance();
		date.set(Calendar.DATE, day);
		date.set(Calendar.MONTH, month - 1);
		date.set(Calendar.YEAR, year);
		return date;
	}

	protected String generateEncodedDate(Date currentDate) {
		Calendar date = Calendar.getInstance();
		date.setTime(currentDate);
		int day = date.get(Calendar.DATE);
		int month = date.get(Calendar.MONTH) + 1;
		int year = date.get(Calendar.YEAR);
		// num is (year+3000)*10000 + (month+30)*100 + (day+60); day 5 and month 3 give 3365 as the
		// last four digits. The offsets keep the day (61..91) and the month (31..42) at two digits
		// each, and the year at four digits while it is below 7000, which the fixed substrings
		// depend on.
		int num = day;
		num = num + 60;
		num = num + (month + 30) * 100;
		num = num + (year + 3000) * 10000;
		String enc = OBFUSCODE_1 + num + OBFUSCODE_2;
		return enc;
	}

	public boolean hasValidLicense() {
		logger.log(Level.FINE, "Checking standard license...");
		String licenseNo = getLicense();
		return isValidLicense(licenseNo);
	}

	public String getLicense() {
		logger.log(Level.FINE, "Loading standard license...");
		Preferences pref = Preferences.userRoot().node(NODE_QR_INVOICE);
		String licenseNo = pref.get(LICENSENO_KEY, null);
		return licenseNo;
	}

	/**
	 * The stored value is treated as a bcrypt hash of LICENSE_NO; a null, blank or malformed hash
	 * (IllegalArgumentException) yields false.
	 */
	public boolean isValidLicense(String licenseNo) {
		logger.log(Level.INFO, "Checking standard license...");
		boolean isValidLic = false;
		if (licenseNo != null && !licenseNo.trim().isEmpty()) {
			try {
				isValidLic = BCrypt.checkpw(LICENSE_NO, licenseNo);
			} catch (IllegalArgumentException e) {
				logger.log(Level.SEVERE, "Exception while checking standard license!", e);
			}
		}
		return isValidLic;
	}

	public void saveLicense(String licenseNo) {
		logger.log(Level.FINE, "Saving standard license...");
		Preferences pref = Preferences.userRoot().node(NODE_QR_INVOICE);
		pref.put(LICENSENO_KEY, licenseNo);
		try {
			pref.flush();
		} catch (BackingStoreException e) {
			logger.log(Level.SEVERE, "Exception while saving standard license!", e);
		}
	}

	/**
	 * Any stored text other than "true", ignoring case, reads as false; the default applies only
	 * when the key is absent.
	 */
	public boolean loadPreference(String key, boolean defaultValue) {
		logger.log(Level.FINE, "Loading " + key + "...");
		Preferences pref = Preferences.userRoot().node(NODE_QR_INVOICE);
		String value = pref.get(key, null);
		if (value != null) {
			return Boolean.valueOf(value);
		} else {
			return defaultValue;
		}
	}

	public String loadPreference(String key, String defaultValue) {
		logger.log(Level.FINE, "Loading " + key + "...");
		Preferences pref = Preferences.userRoot().node(NODE_QR_INVOICE);
		String value = pref.get(key, null);
		return value != null ? value : defaultValue;
	}

	public String loadPreference(String key) {
		logger.log(Level.FINE, "Loading " + key + "...");
		Preferences pref = Preferences.userRoot().node(NODE_QR_INVOICE);
		String value = pref.get(key, null);
		logger.log(Level.FINE, "Value=" + value + "...");
		return value;
	}

	public void savePreference(String key, String value) {
		logger.log(Level.FINE, "Saving " + key + " with value=" + value);
		Preferences pref = Preferences.userRoot().node(NODE_QR_INVOICE);
		pref.put(key, value);
		try {
			pref.flush();
		} catch (BackingStoreException e) {
			logger.log(Level.SEVERE, "Excpetion while saving preferences!", e);
		}
	}

	/**
	 * Unlike the save methods, this one does not call flush.
	 */
	public void removePreference(String key) {
		logger.log(Level.FINE, "Removing " + key + "...");
		Preferences pref = Preferences.userRoot().node(NODE_QR_INVOICE);
		pref.remove(key);
	}

	/**
	 * The whole days elapsed since the start are truncated and subtracted from 60, so the result
	 * turns negative after expiry; e.g. 61 days elapsed give -1.
	 */
	public long daysLeftUntilEvaluationPeriodExceeds() {
		Preferences pref = Preferences.userRoot().node(NODE_DATE);
		String encodedDate = pref.get(ENCODED_DATE_KEY, null);
		Calendar startDate = getDateFromEncodedDate(encodedDate);
		long diffInMillis = Calendar.getInstance().getTimeInMillis() - startDate.getTimeInMillis();
		long daysAlreadyPassed = (diffInMillis / 1000 / 60 / 60 / 24);
		return 60 - daysAlreadyPassed;
	}

}
