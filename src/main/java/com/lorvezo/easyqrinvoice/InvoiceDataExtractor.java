/*
 * Pulls an amount and a payment reference out of a PDF invoice. It loads the file with PDFBox,
 * extracts all of its text and cuts out the text that follows each caller-given search string,
 * using only the first occurrence. A field of the returned InvoiceDataVO stays null when its
 * search string, or the end marker after it, is not found.
 */
package com.lorvezo.easyqrinvoice;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public class InvoiceDataExtractor {

	private final static Logger logger = Logger.getLogger(InvoiceDataExtractor.class.getName());

	/**
	 *
	 * @param invoicePdfFilePath path to the invoice pdf
	 * @param amountSearchString e.g. "Amount: "
	 * @param referenceSearchString e.g. "Reference: "
	 * @return returns found invoice data in InvoiceDataVO
	 * @throws IOException
	 */
	public InvoiceDataVO extractInvoiceData(String invoicePdfFilePath, String amountSearchString, String referenceSearchString) throws IOException {

		InvoiceDataVO invoiceDataVO = new InvoiceDataVO();

		//Extract the whole text in the PDF
		String pageText = null;
		PDDocument document = null;
		try {
			document = PDDocument.load(new File(invoicePdfFilePath));
			PDFTextStripper pdfStripper = new PDFTextStripper();
			pageText = pdfStripper.getText(document);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Exception while opening PDF!", e);
			throw e;
		}finally {
			// The document is closed whether or not text extraction failed, and an IOException is
			// logged and rethrown.
			if (document != null)
				document.close();
		}

		logger.info("Text in PDF:\n"+pageText);

		int startIndex, breakIndex, breakIndexAlternative;

		//Extract the Amount from PDF
		startIndex = pageText.indexOf(amountSearchString);
		logger.info("startAmountSearchString: " + startIndex);
		breakIndex = -1;
		if (startIndex > -1) {
			// The amount ends at the first newline after the search string, or earlier at a euro
			// sign or "EUR" that comes before it. Those markers only win against a newline that
			// was found, so with no newline no amount is taken.
			breakIndex = pageText.indexOf("\n", startIndex);
			logger.info("breakAfterAmountSearchString: " + breakIndex);

			breakIndexAlternative = pageText.indexOf("\u20ac", startIndex);
			logger.info("EURSignAfterAmountSearchString: " + breakIndexAlternative);
			if (breakIndexAlternative > -1 && breakIndexAlternative < breakIndex)
				breakIndex = breakIndexAlternative;

			breakIndexAlternative = pageText.indexOf("EUR", startIndex);
			logger.info("EURTextAmountSearchString: " + breakIndexAlternative);
			if (breakIndexAlternative > -1 && breakIndexAlternative < breakIndex)
				breakIndex = breakIndexAlternative;

			if (breakIndex > -1) {
				// Example: "Amount: 2.348,00 EUR\n" with search "Amount:" gives raw " 2.348,00 ",
				// stored as "2.348,00" with its separators as written.
				String amountRaw = pageText.substring(startIndex + amountSearchString.length(), breakIndex);
				logger.info("amount (raw): " + amountRaw);
				//Remove all characters beside 0-9 and "," or "." e.g. " 2.348,00 " -> "2.348,00"
				invoiceDataVO.amount = amountRaw.replaceAll("[^0-9.,]", "");
				logger.info("amount: " + invoiceDataVO.amount);
			}
		}

		//Extract the Reference from PDF
		startIndex = pageText.indexOf(referenceSearchString);
		logger.info("startReferenceSearchString: " + startIndex);
		breakIndex = -1;
		if (startIndex > -1) {
			breakIndex = pageText.indexOf("\n", startIndex);
			logger.info("breakAfterReferenceSearchString: " + breakIndex);
		}
		// The reference runs to the next newline, so it covers one line at most; breakIndex is
		// still -1 here when the search string was absent.
		if (breakIndex > -1) {
			String referenceRaw = pageText.substring(startIndex + referenceSearchString.length(), breakIndex);
			logger.info("reference (raw): "+referenceRaw);
			//Remove leading and trailing whitespace
			invoiceDataVO.reference = referenceRaw.trim();
			logger.info("reference: " + invoiceDataVO.reference);
		}

		return invoiceDataVO;

	}

}
