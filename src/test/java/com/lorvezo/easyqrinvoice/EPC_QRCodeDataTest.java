/*
 * Checks that EPC_QRCodeData puts BIC, holder and IBAN in that order and ends the payload after
 * the last field given.
 */
package com.lorvezo.easyqrinvoice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EPC_QRCodeDataTest {

	private static final String HEAD = "BCD\n002\n1\nSCT\nBIC\nHolder\nIBAN";

	@Test
	void trailingLinesOnlyUpToTheLastFieldSet() {
		EPC_QRCodeData data = new EPC_QRCodeData();
		assertEquals(HEAD, data.getEPC_QRCodeData("Holder", "IBAN", "BIC", null, null));
		assertEquals(HEAD + "\nEUR1.00", data.getEPC_QRCodeData("Holder", "IBAN", "BIC", "EUR1.00", null));
		// An unset amount and the fields before the text still keep their empty lines.
		assertEquals(HEAD + "\n\n\n\nText", data.getEPC_QRCodeData("Holder", "IBAN", "BIC", null, "Text"));
	}
}
