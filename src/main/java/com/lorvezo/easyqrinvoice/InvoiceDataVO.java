package com.lorvezo.easyqrinvoice;

/**
 * Class to hold extracted invoice data
 */
public class InvoiceDataVO {

	/**
	 * Both fields stay null when their label was not found.
	 */
	public String amount;
	public String reference;

}
