package com.lorvezo.easyqrinvoice;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Test helper: writes invoice PDFs and reads QR codes back with zxing.
 */
public final class QRCodes {

	/**
	 * The lines run BIC, holder, IBAN, and the IBAN is upper-case with its spaces removed.
	 */
	public static final String EPC_PAYLOAD_PREFIX = "BCD\n002\n1\nSCT\nCOBADEFFXXX\nMax Mustermann\nDE89370400440532013000\n";

	/** The payload of the fixed values that the command-line and window tests enter. */
	public static final String FIXED_PAYLOAD = EPC_PAYLOAD_PREFIX + "EUR12.50\n\n\nInvoice 4711";

	private QRCodes() {
	}

	public static String decode(BufferedImage image) throws Exception {
		// The UTF-8 hint matches the character set the generator encodes with.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))),
				Map.of(DecodeHintType.CHARACTER_SET, "UTF-8")).getText();
	}

	/**
	 * Decodes the first image on the given page (1...), or returns null when the page has none.
	 */
	public static String decodePage(File pdf, int pageNumber) throws Exception {
		try (PDDocument document = PDDocument.load(pdf)) {
			// Pages are numbered from 1 here, while getPage counts from 0.
			PDPage page = document.getPage(pageNumber - 1);
			for (COSName name : page.getResources().getXObjectNames()) {
				// Only the first image XObject is decoded; a page without one, such as a backup
				// copy, gives null.
				if (page.getResources().getXObject(name) instanceof PDImageXObject) {
					return decode(((PDImageXObject) page.getResources().getXObject(name)).getImage());
				}
			}
		}
		return null;
	}

	/**
	 * Writes a one-page A4 invoice holding the given text lines.
	 */
	public static File writeInvoice(File file, String... lines) throws Exception {
		try (PDDocument document = new PDDocument()) {
			PDPage page = new PDPage(PDRectangle.A4);
			document.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(document, page)) {
				// A4 is 842 points high, so 750 starts near the top; each further line is 20
				// points lower.
				float y = 750;
				for (String line : lines) {
					content.beginText();
					content.setFont(PDType1Font.HELVETICA, 12);
					content.newLineAtOffset(50, y);
					content.showText(line);
					content.endText();
					y -= 20;
				}
			}
			// The document is saved before try-with-resources closes it.
			document.save(file);
		}
		return file;
	}

	public static int pageCount(File pdf) throws Exception {
		try (PDDocument document = PDDocument.load(pdf)) {
			return document.getNumberOfPages();
		}
	}
}
