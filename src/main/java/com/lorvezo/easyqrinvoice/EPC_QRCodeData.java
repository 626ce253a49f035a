/*
 * Builds the newline-separated text payload of an EPC payment QR code. Each call stores the passed
 * values on the instance, then joins the fixed header values with them, writing null values as
 * empty lines through nullToEmptyString.
 */
package com.lorvezo.easyqrinvoice;

import java.util.logging.Logger;

/**
 * Class for creating the data for an EPC-QR-Code for payment.
 */
public class EPC_QRCodeData {

	private final static Logger logger = Logger.getLogger(EPC_QRCodeData.class.getName());

	public final static String NEW_LINE = "\n";

	public final String serviceTag = "BCD";
	public final String version = "002";
	public final String encoding = "1"; //UTF-8
	public final String identification = "SCT"; //SEPA Credit Transfer

	public String bic;
	public String accountHolder;
	public String iban;
	public String amount;
	/**
	 * purpose and reference are final nulls, so they only ever show up as empty lines, and only
	 * when a later field is set.
	 */
	public final String purpose = null;
	public final String reference = null;
	public String remittanceInformation;
	public String hint = null;

	/**
	 * Example: amount "EUR23.25", remittance "Inv 42" and hint null give eleven lines. These are
	 * the seven fixed and account lines, the amount, two empty lines for purpose and reference,
	 * and "Inv 42", with no hint line and no trailing newline.
	 */
	public String getEPC_QRCodeData(String accountHolder, String iban, String bic, String amount, String remittanceInformation) {

		this.bic = bic;
		this.accountHolder = accountHolder;
		this.iban = iban;
		this.amount = amount;
		this.remittanceInformation = remittanceInformation;

		// Optional trailing fields are only written if a later field is set
		String epcQRCodeData = nullToEmptyString(serviceTag) + NEW_LINE
				+ nullToEmptyString(version) + NEW_LINE
				+ nullToEmptyString(encoding) + NEW_LINE
				+ nullToEmptyString(identification) + NEW_LINE
				+ nullToEmptyString(bic) + NEW_LINE
				+ nullToEmptyString(accountHolder) + NEW_LINE
				+ nullToEmptyString(iban)
				+ (amount == null && purpose == null && reference == null && remittanceInformation == null && hint == null ? "" : NEW_LINE + nullToEmptyString(amount))
				+ (purpose == null && reference == null && remittanceInformation == null && hint == null ? "" : NEW_LINE + nullToEmptyString(purpose))
				+ (reference == null && remittanceInformation == null && hint == null ? "" : NEW_LINE + nullToEmptyString(reference))
				+ (remittanceInformation == null && hint == null ? "" : NEW_LINE + nullToEmptyString(remittanceInformation))
				+ (hint == null ? "" : NEW_LINE + nullToEmptyString(hint));

		logger.info("EPCQRCode data:\n" + epcQRCodeData);

		return epcQRCodeData;
	}

	protected String nullToEmptyString(String string) {
		return (string != null ? string : "");
	}
}
