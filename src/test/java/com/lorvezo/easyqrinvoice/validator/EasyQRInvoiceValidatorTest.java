/*
 * Checks EasyQRInvoiceValidator's static methods, each of which accepts by returning and refuses
 * by throwing ValidationException.
 */
package com.lorvezo.easyqrinvoice.validator;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class EasyQRInvoiceValidatorTest {

	@Test
	void iban() {
		assertDoesNotThrow(() -> EasyQRInvoiceValidator.validateIBAN("DE89 3704 0044 0532 0130 00"));
		// Only the check digits differ from the valid IBAN, so a format check alone would not
		// catch this.
		assertThrows(ValidationException.class, () -> EasyQRInvoiceValidator.validateIBAN("DE88 3704 0044 0532 0130 00"));
	}

	@Test
	void bic() {
		assertDoesNotThrow(() -> EasyQRInvoiceValidator.validateBIC("COBADEFF"));
		assertDoesNotThrow(() -> EasyQRInvoiceValidator.validateBIC("COBADEFFXXX"));
		// A BIC of 8 or 11 characters passes; 9 characters are refused.
		assertThrows(ValidationException.class, () -> EasyQRInvoiceValidator.validateBIC("COBADEFFX"));
	}

	@Test
	void amount() {
		assertDoesNotThrow(() -> EasyQRInvoiceValidator.validateAmount("1234.50"));
		// Zero, 1.234, a comma separator and trailing letters are all refused; 1234.50 with a dot
		// passes.
		assertThrows(ValidationException.class, () -> EasyQRInvoiceValidator.validateAmount("0.00"));
		assertThrows(ValidationException.class, () -> EasyQRInvoiceValidator.validateAmount("1.234"));
		assertThrows(ValidationException.class, () -> EasyQRInvoiceValidator.validateAmount("abc"));
		assertThrows(ValidationException.class, () -> EasyQRInvoiceValidator.validateAmount("12,50"));
		assertThrows(ValidationException.class, () -> EasyQRInvoiceValidator.validateAmount("12.50abc"));
	}

	@Test
	void accountHolder() {
		assertDoesNotThrow(() -> EasyQRInvoiceValidator.validateKontoinhaber("Müller & Söhne (GmbH)"));
		// Umlauts, an ampersand and brackets are accepted in the holder's name; an @ sign is
		// refused.
		assertThrows(ValidationException.class, () -> EasyQRInvoiceValidator.validateKontoinhaber("max@example"));
	}
}
