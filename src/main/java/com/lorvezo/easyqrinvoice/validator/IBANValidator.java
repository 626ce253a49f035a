/*
 * Computes the ISO 13616 mod-97 check for an IBAN given without spaces.
 */
package com.lorvezo.easyqrinvoice.validator;

import java.math.BigInteger;
import java.util.Arrays;

public class IBANValidator {	
	

	/**
	 * Moves the country letters and the check digits behind the rest, and turns letters into
	 * numbers (A or a = 10 ... Z = 35). The value passes if the resulting big integer mod 97
	 * equals 1. The input needs at least 4 characters.
	 */
	public static boolean validate(final String iban) {
		final String firstLetter = iban.substring(0, 1);
		final String secondLetter = iban.substring(1, 2);
		final String checksum = iban.substring(2, 4);
		final String code = iban.substring(4, iban.length());
		
		String compare = turnLettersInNumericValues(code);
		
		int first = Character.getNumericValue(firstLetter.toCharArray()[0]);
		int second = Character.getNumericValue(secondLetter.toCharArray()[0]);
		
		String compareStr = compare + first + second + checksum;
		
		return new BigInteger(compareStr).mod(new BigInteger("97")).intValue() == 1;
	}

	@SuppressWarnings("unlikely-arg-type")
	private static String turnLettersInNumericValues(String code) {
		String result = "";
		char[] chars = code.toCharArray();
		char[][] ziffern = new char[][] {{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'}};
		for (char c : chars) {
			
			if (Arrays.asList(ziffern).contains(c))
				result = result + c;
			else
				result = result +  Character.getNumericValue(c);
		}
		return result;
	}
}
