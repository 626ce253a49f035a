/*
 * Drives EasyQRInvoiceGenerator end to end and reads the results back with QRCodes. A new one-page
 * PDF is checked for its printed lines and for a QR code that decodes to the expected EPC payload.
 * The same call with the JPG flag is decoded straight from the image file. An existing invoice has
 * its amount and reference found after search strings and written into the code.
 */
package com.lorvezo.easyqrinvoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EasyQRInvoiceGeneratorTest {

	/**
	 * The BigDecimal 1234.5 passed below appears as EUR1234.50, always with two decimals.
	 */
	private static final String PAYLOAD = QRCodes.EPC_PAYLOAD_PREFIX + "EUR1234.50\n\n\nInvoice 4711";

	@TempDir
	File dir;

	private void createDocument(File target, boolean writeJpg) throws Exception {
		new EasyQRInvoiceGenerator().addQRCodeToInvoice(target.getAbsolutePath(), new BigDecimal("1234.5"), "Invoice 4711",
				"Max Mustermann", "de89 3704 0044 0532 0130 00", "COBADEFFXXX", true, false, 0, 0, 1, "Scan to pay",
				false, false, false, 300, writeJpg);
	}

	@Test
	void createsPdfWithTextAndDecodableQRCode() throws Exception {
		File pdf = new File(dir, "code.pdf");
		createDocument(pdf, false);

		try (PDDocument document = PDDocument.load(pdf)) {
			assertEquals(1, document.getNumberOfPages());
			String text = new PDFTextStripper().getText(document);
			assertTrue(text.contains("Account holder: Max Mustermann"), text);
			// The IBAN is passed in lower case but printed in upper case, and the payload prefix
			// carries it without spaces.
			assertTrue(text.contains("IBAN: DE89 3704 0044 0532 0130 00"), text);
			assertTrue(text.contains("Amount: 1234.50 EUR"), text);
			assertTrue(text.contains("Reference: Invoice 4711"), text);
		}
		assertEquals(PAYLOAD, QRCodes.decodePage(pdf, 1));
	}

	@Test
	void readsAmountWrittenWithOtherSeparatorsThanTheDefaultLocale() throws Exception {
		// German separators: 1.234,50 must be read as 1234.50 whatever the JVM's default locale
		// is.
		File pdf = QRCodes.writeInvoice(new File(dir, "invoice.pdf"), "Summe: 1.234,50 EUR", "Rechnungs-Nr.: R-17", "Danke");

		new EasyQRInvoiceGenerator().addQRCodeToInvoice(pdf.getAbsolutePath(), "Summe:", "Rechnungs-Nr.:", "Max Mustermann",
				"DE89 3704 0044 0532 0130 00", "COBADEFFXXX", false, false, 300, 40, 1, "Scan to pay", false, false, false, 300);

		assertEquals(QRCodes.EPC_PAYLOAD_PREFIX + "EUR1234.50\n\n\nR-17", QRCodes.decodePage(pdf, 1));
	}

	@Test
	void createsDecodableJpg() throws Exception {
		File jpg = new File(dir, "code.jpg");
		createDocument(jpg, true);

		assertEquals(PAYLOAD, QRCodes.decode(ImageIO.read(jpg)));
	}
}
