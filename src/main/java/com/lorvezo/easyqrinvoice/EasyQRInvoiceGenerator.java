package com.lorvezo.easyqrinvoice;

import com.google.zxing.WriterException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class EasyQRInvoiceGenerator {

	private final static Logger logger = Logger.getLogger(EasyQRInvoiceGenerator.class.getName());

	/**
	 * @param filePath    the path to the invoice pdf or where to write the jpg
	 * @param amount
	 * @param remittanceInformation
	 * @param accountHolder
	 * @param iban
	 * @param bic
	 * @param createNewDocument
	 * @param addNewPage
	 * @param qrCodeXPosition
	 * @param qrCodeYPosition
	 * @param pageNumber          the page (1...)
	 * @param headline
	 * @param print
	 * @param openAfterSave
	 * @param appendQrSuffix
	 * @param desiredQRCodeSize
	 * @param writeJpg false - add QR-Code to pdf file; true - write QR-Code to jpg file
	 * @throws WriterException
	 * @throws IOException
	 */
	public void addQRCodeToInvoice(String filePath, BigDecimal amount, String remittanceInformation,
								   String accountHolder, String iban, String bic, boolean createNewDocument,
								   boolean addNewPage, float qrCodeXPosition, float qrCodeYPosition, int pageNumber, String headline,
								   boolean print, boolean openAfterSave, boolean appendQrSuffix, int desiredQRCodeSize,
								   boolean writeJpg) throws Exception {

		try {
			EPC_QRCodeGenerator qrCodeGenerator = new EPC_QRCodeGenerator();
			EPC_QRCodeData qrCodeData = new EPC_QRCodeData();

			//Format with "." as decimal separator and two decimals
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			// The separator is set explicitly because the default symbols follow the JVM locale
			// and could yield "23,25".
			dfs.setDecimalSeparator('.');
			//we need the amount with decimals (e.g. 23.25)
			String amountString = new DecimalFormat("#0.00", dfs).format(amount);
			//text to draw on PDF: "23.24 EUR"
			String amountWithEURText = amountString+" EUR";
			//amount for QR-Code: "EUR23.24"
			amountString = "EUR"+amountString;
			logger.info("Amount with EUR: "+amountString);

			// Spaces are stripped and the IBAN is uppercased only for the QR payload. A null iban
			// throws here before any file is touched.
			BufferedImage epcQRCodeImage = qrCodeGenerator.generateQRCode(qrCodeData.getEPC_QRCodeData(accountHolder, iban.toUpperCase().replaceAll(" ", ""), bic, amountString, remittanceInformation), desiredQRCodeSize);

			// The JPG branch ignores the PDF options (headline, positions, page, print, open).
			if (writeJpg) {
				ImageIO.write(epcQRCodeImage, "jpg", new File(filePath));
			}else {
				InvoiceExtender invoiceExtender = new InvoiceExtender();
				// The PDF text keeps any spaces in the IBAN, so it can differ from the value in
				// the QR code.
				invoiceExtender.addPNGAndTextToPDF(filePath, epcQRCodeImage, headline, createNewDocument, addNewPage, accountHolder, iban.toUpperCase(), bic, amountWithEURText,
						remittanceInformation, qrCodeXPosition, qrCodeYPosition, pageNumber,  print, openAfterSave, appendQrSuffix);
			}

		} catch (WriterException | IOException e) {
			logger.log(Level.SEVERE, "Exception while adding EPC QR-Code to PDF or JPG!", e);
			throw e;
		}
	}

	/**
	 *
	 * @param filePath
	 * @param amountSearchString
	 * @param referenceSearchString
	 * @param accountHolder
	 * @param iban
	 * @param bic
	 * @param createNewDocument
	 * @param addNewPage
	 * @param qrCodeXPosition
	 * @param qrCodeYPosition
	 * @param pageNumber  the page (1...)
	 * @param headline
	 * @param print
	 * @param openAfterSave
	 * @param appendQrSuffix
	 * @param desiredQRCodeSize
	 * @return the extracted invoice data
	 * @throws Exception
	 */
	public InvoiceDataVO addQRCodeToInvoice(String filePath, String amountSearchString, String referenceSearchString,
										  String accountHolder, String iban, String bic,
										  boolean createNewDocument,	boolean addNewPage,
										  float qrCodeXPosition,	float qrCodeYPosition, int pageNumber,
										  String headline,
										  boolean print, boolean openAfterSave, boolean appendQrSuffix,
										  int desiredQRCodeSize) throws Exception {

		try {
			//Extract reference and amount
			InvoiceDataExtractor invoiceDataExtractor = new InvoiceDataExtractor();
			InvoiceDataVO invoiceDataVO = invoiceDataExtractor.extractInvoiceData(filePath, amountSearchString, referenceSearchString);

			EPC_QRCodeGenerator qrCodeGenerator = new EPC_QRCodeGenerator();
			EPC_QRCodeData qrCodeData = new EPC_QRCodeData();

			//QR-Code Amount will begin with "EUR" e.g. "EUR23.24"
			//The amount is also drawn as text on the PDF e.g. "23.24EUR"
			//For that the String extracted from PDF contains the decimal separators e.g. "27.348,25"
			//We have to replace them with "." again for QR-Code (best practice) e.g. "27348.25"
			String amountString = invoiceDataVO.amount, amountWithEURText = invoiceDataVO.amount;
			// When no amount was found it stays null, and the QR payload then ends after the IBAN
			// unless a reference was extracted.
			if (invoiceDataVO.amount != null) {
				//The separators are taken as the invoice writes them, whatever the default Locale:
				//a "." or "," followed by three digits groups, the other one is the decimal separator
				//Replace all groupingSeparator e.g. "27.348,25" -> "27348,25" or "27,348.25" -> "27348.25"
				amountString = invoiceDataVO.amount.replaceAll("[.,](?=[0-9]{3})", "");
				logger.info("Amount without groupingSeparator: " + amountString);
				//Best practice for the QR-Code is to use a "." as decimal separator e.g. "27348.25"
				amountString = amountString.replace(",", ".");
				logger.info("Amount with replaced decimalSeparator: " + amountString);
				//text to draw on PDF: "27348.25EUR"
				amountWithEURText = amountString + "EUR";
				//amount for QR-Code: "EUR27348.25"
				amountString = "EUR"+amountString;
				logger.info("Amount with EUR: "+amountString);
			}

			BufferedImage epcQRCodeImage = qrCodeGenerator.generateQRCode(qrCodeData.getEPC_QRCodeData(accountHolder, iban.toUpperCase().replaceAll(" ", ""), bic, amountString, invoiceDataVO.reference), desiredQRCodeSize);

			InvoiceExtender invoiceExtender = new InvoiceExtender();
			invoiceExtender.addPNGAndTextToPDF(filePath, epcQRCodeImage, headline, createNewDocument, addNewPage, accountHolder, iban.toUpperCase(), bic, amountWithEURText,
					invoiceDataVO.reference, qrCodeXPosition, qrCodeYPosition, pageNumber,  print, openAfterSave, appendQrSuffix);

			// The caller gets the raw extracted values, not the reformatted amount.
			return invoiceDataVO;

		} catch (WriterException | IOException e) {
			logger.log(Level.SEVERE, "Exception while adding EPC QR-Code to PDF!", e);
			throw e;
		}
	}

}
