/*
 * Static checks for the invoice fields: account holder, IBAN, BIC, purpose text, amount, free text
 * and position number. Each method returns normally when the value passes. Otherwise it throws
 * ValidationException with a localized message from ApplicationContext and the rejected value. The
 * checks keep no state and can be called in any order.
 */
package com.lorvezo.easyqrinvoice.validator;

import com.lorvezo.easyqrinvoice.gui.ApplicationContext;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Erlaubte Ziffern in Kontoinhaber:
 *  (&*%$ -':?,+()/.)
 */
public class EasyQRInvoiceValidator {

	/**
	 * Passes only if the holder is not null and not blank once spaces are removed. It may have at
	 * most 70 characters, spaces counted. Every character must be in the listed set: umlauts and
	 * ß, ASCII letters and digits, and the shown punctuation. A tab therefore fails the pattern.
	 */
	public static void validateKontoinhaber(final String kontoinhaber) throws ValidationException {
		if ((kontoinhaber == null 
				|| kontoinhaber.replace(" ", "").isEmpty() 
				|| kontoinhaber.length() > 70
				|| !kontoinhaber.matches("([äÄöÖüÜß&*%$ \\-':?,+()/\\.a-zA-Z0-9])*"))) {
				throw new ValidationException(ApplicationContext.get().text().getString("validation.kontoinhaber.notvalid.user.msg"), kontoinhaber);
		}
	}
	
	/**
	 * Spaces are removed before both checks, so the grouped form "CH93 0076 ..." is accepted. The
	 * pattern takes 2 letters, 2 digits and then 11 to 30 letters or digits, so 15 to 34
	 * characters in total. The null test comes first, so IBANValidator only ever sees a value of
	 * at least 15 characters.
	 */
	public static void validateIBAN(final String iban) throws ValidationException {
		if(iban == null 
				|| !iban.replace(" ", "").matches("[a-zA-Z]{2}[0-9]{2}[a-zA-Z0-9]{11}([a-zA-Z0-9]?){0,19}")
				|| !IBANValidator.validate(iban.replace(" ", ""))) {
			throw new ValidationException(ApplicationContext.get().text().getString("validation.iban.notvalid.user.msg"), iban);
		}
	}

	/**
	 * With spaces removed, the BIC must have 8 or 11 characters. These are six letters, then a
	 * letter or a digit 2 to 9, then a letter other than O or a digit, then an optional block of
	 * three letters or digits.
	 */
	public static void validateBIC(final String bic) throws ValidationException {
		if(bic == null
				|| !bic.replace(" ", "").matches("([a-zA-Z]{6,6}[a-zA-Z2-9][a-nA-Np-zP-Z0-9]([a-zA-Z0-9]{3,3}){0,1})")) {
			throw new ValidationException(ApplicationContext.get().text().getString("validation.bic.notvalid.user.msg"), bic);
		}
	}

	/**
	 * Same character set as the holder, but the 140 limit is measured on the trimmed text, so
	 * leading and trailing spaces do not count against it.
	 */
	public static void validateVerwendungszweck(final String verwendungszweck) throws ValidationException {
		if(verwendungszweck == null
				|| verwendungszweck.replace(" ", "").isEmpty()
				|| verwendungszweck.trim().length() > 140 
				|| !verwendungszweck.matches("([äÄöÖüÜß&*%$ \\-':?,+()/\\.a-zA-Z0-9])*")) {
			throw new ValidationException(ApplicationContext.get().text().getString("validation.verwendungszweck.user.msg"), verwendungszweck);
		}
	}
	
	/**
	 * A null string throws NullPointerException from parse, not ValidationException. The whole
	 * text must be the number, so another decimal separator or trailing letters are rejected. The
	 * pattern does not limit parsed decimals, so "1.234" parses with scale 3 and is rejected by the
	 * scale check.
	 */
	public static void validateAmount(final String betragstring) throws ValidationException {
		BigDecimal betrag;
		try {
			DecimalFormat decimalFormat = new DecimalFormat("#0.00");
			// Makes parse return a BigDecimal that keeps the typed scale, so "12.50" yields scale
			// 2 for the check below.
			decimalFormat.setParseBigDecimal(true);
			ParsePosition position = new ParsePosition(0);
			betrag = (BigDecimal) decimalFormat.parse(betragstring, position);
			// On failure, parse returns null. It can also stop early, so "12.5x" stops at index 4
			// of 5. Both cases become a ParseException and then the amount message.
			if (betrag == null || position.getIndex() < betragstring.length()) {
				throw new ParseException(betragstring, position.getIndex());
			}
		} catch (NumberFormatException | ParseException e) {
			throw new ValidationException(ApplicationContext.get().text().getString("validation.amount.user.msg"), betragstring);
		}
		
		// compareTo yields -1, 0 or 1, so zero and negative amounts such as "0.00" are rejected.
		if(betrag.compareTo(BigDecimal.ZERO) != 1) {
			throw new ValidationException(ApplicationContext.get().text().getString("validation.amount.greaterzero.user.msg"), betrag);
		} else if(betrag.scale() > 2) {
			throw new ValidationException(ApplicationContext.get().text().getString("validation.amount.scale.user.msg"), betrag);
		}
	}

	/**
	 * Only non-blank text of at most 140 characters, spaces counted, is required here. Any
	 * characters are allowed.
	 */
	public static void validateText(String text) throws ValidationException {
			if((text == null
					|| text.replace(" ", "").isEmpty()
					|| text.length() > 140)) {
				throw new ValidationException(ApplicationContext.get().text().getString("validation.text.notvalid.user.msg"), text);
			}
	}
	
	/**
	 * Integer parsing takes only an optionally signed decimal int. A null value, spaces, decimals
	 * and numbers outside the int range all end in the position message.
	 */
	public static void validatePosition(String position) throws ValidationException {
		Integer positionNumber = null;
		try {
			positionNumber = new Integer(position);
		}
		catch(NumberFormatException e) {
			throw new ValidationException(ApplicationContext.get().text().getString("validation.position.user.msg"), position);
		}
		// Zero passes; only negatives such as "-1" are rejected.
		if(positionNumber < 0) {
			throw new ValidationException(ApplicationContext.get().text().getString("validation.position.greaterzero.user.msg"), positionNumber);
		}
	}
}
