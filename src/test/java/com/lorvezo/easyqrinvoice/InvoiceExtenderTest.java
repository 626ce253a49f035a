/*
 * With true, getNewDocumentFileName inserts _QR before a .pdf extension of any case, writing it in
 * lower case, or appends _QR to other names; with false, the name is kept.
 */
package com.lorvezo.easyqrinvoice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class InvoiceExtenderTest {

	@Test
	void newDocumentFileName() {
		InvoiceExtender extender = new InvoiceExtender();
		assertEquals("a.b_QR.pdf", extender.getNewDocumentFileName("a.b.PDF", true));
		assertEquals("a.pdf", extender.getNewDocumentFileName("a.pdf", false));
		assertEquals("inv.txt_QR", extender.getNewDocumentFileName("inv.txt", true));
	}
}
