/*
 * Drives MainPanel through its option buttons and its doOpenFile and doSaveFile methods. It then
 * checks the files written, the text appended to the log document and which buttons are enabled.
 * Before each test the whole form is saved to the preferences, and panel() builds a MainPanel
 * afterwards, so a test that changes a stored value does so before calling panel(). Buttons and
 * labels are found by their texts from the application's resource bundle.
 */
package com.lorvezo.easyqrinvoice.gui;

import static com.lorvezo.easyqrinvoice.gui.FieldType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvezo.easyqrinvoice.QRCodes;

import java.awt.Component;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.DecimalFormat;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The form as EasyQRInvoice builds it: a MainPanel writing into a text pane's document, its input
 * taken from the preferences.
 */
class MainPanelTest {

	@TempDir
	File dir;

	private final EasyQRInvoicePreferences preferences = new EasyQRInvoicePreferences();
	private StyledDocument log;

	@BeforeEach
	void storeForm() {
		// The fixed amount uses a dot here, unlike the comma the command-line test passes under a
		// German locale; both give EUR12.50 in FIXED_PAYLOAD.
		String[][] form = { { KONTOINHABER.name(), "Max Mustermann" }, { IBAN.name(), "DE89 3704 0044 0532 0130 00" },
				{ BIC.name(), "COBADEFFXXX" }, { FIXED_AMOUNT.name(), "12.50" }, { FIXED_INFORMATION.name(), "Invoice 4711" },
				{ AMOUNT_SEARCH_STRING.name(), "Summe:" }, { INFORMATION_SEARCH_STRING.name(), "Rechnungs-Nr.:" },
				{ POSITION_X.name(), "300" }, { POSITION_Y.name(), "40" }, { PAGE_NO.name(), "1" }, { TEXT.name(), "Scan to pay" },
				{ SIZE.name(), "300" }, { DO_BACKUP.name(), "true" }, { PRINT_INSTEAD_OF_SAVE.name(), "false" },
				{ OPEN_AFTER_SAVING.name(), "false" } };
		for (String[] value : form) {
			preferences.savePreference(value[0], value[1]);
		}
	}

	private MainPanel panel() {
		JTextPane textPane = new JTextPane();
		// Each panel writes into a fresh document, so log() sees only this panel's output.
		log = textPane.getStyledDocument();
		return new MainPanel(log);
	}

	private String log() throws Exception {
		return log.getText(0, log.getLength());
	}

	private static Component find(MainPanel panel, String text) {
		// Only the panel's direct children are searched; the first button or label with this text
		// is returned, and otherwise the test fails with an AssertionError.
		for (Component component : panel.getComponents()) {
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())
					|| component instanceof JLabel && text.equals(((JLabel) component).getText())) {
				return component;
			}
		}
		throw new AssertionError("no component " + text);
	}

	private static Component component(MainPanel panel, String key) {
		// Keys are turned into display texts through the application's resource bundle before the
		// search.
		return find(panel, ApplicationContext.get().text().getString(key));
	}

	private File invoice(String name, String amount) throws Exception {
		// The amount text goes into the PDF as given, so each caller chooses its format.
		return QRCodes.writeInvoice(new File(dir, name), "Rechnung", "Summe: " + amount + " EUR", "Rechnungs-Nr.: R-17");
	}

	@Test
	void selectFileAddsFixedValuesOnExistingPageWithBackup() throws Exception {
		MainPanel panel = panel();
		// doClick fires the option's listeners as a user's click would; the two options are set
		// before any file is processed.
		panel.fixedAmountAndInformationOption.doClick();
		panel.existingPageOption.doClick();
		File first = invoice("first.pdf", "1");
		File second = invoice("second.pdf", "2");

		// doOpenFile takes the files as one batch, as a file chooser would return them.
		panel.doOpenFile(new File[] { first, second });

		for (File file : new File[] { first, second }) {
			assertEquals(QRCodes.FIXED_PAYLOAD, QRCodes.decodePage(file, 1));
			// DO_BACKUP is stored as true, so each processed file keeps a .save copy.
			assertTrue(new File(file.getPath() + ".save").exists());
		}
		assertTrue(log().contains("Files successful: 2\nFiles with errors: 0"), log());

		File notPdf = new File(dir, "notes.txt");
		Files.writeString(notPdf.toPath(), "no PDF");
		File third = invoice("third.pdf", "3");
		// The text file fails on its own, while the PDF after it still gets its code.
		panel.doOpenFile(new File[] { notPdf, third });

		assertEquals(QRCodes.FIXED_PAYLOAD, QRCodes.decodePage(third, 1));
		assertTrue(log().contains("QR code not added: " + notPdf.getAbsolutePath()), log());
		// The counts cover only this second batch, and the summary ends with a dashed line.
		assertTrue(log().endsWith("Files successful: 1\nFiles with errors: 1\n-------------------------------\n"), log());
	}

	@Test
	void selectFileReportsValuesFoundInFile() throws Exception {
		MainPanel panel = panel();
		panel.amountAndInformationFromFileOption.doClick();
		panel.existingPageOption.doClick();
		// The amount is formatted in the JVM's default locale, and the panel must still read it as
		// 1234.50 for the payload.
		String amount = new DecimalFormat("#,##0.00").format(new BigDecimal("1234.50"));
		File file = invoice("invoice.pdf", amount);

		panel.doOpenFile(new File[] { file });

		// The log shows the amount as it appears in the file.
		assertTrue(log().contains("Amount: " + amount), log());
		assertTrue(log().contains("Reference: R-17"), log());
		assertEquals(QRCodes.EPC_PAYLOAD_PREFIX + "EUR1234.50\n\n\nR-17", QRCodes.decodePage(file, 1));
	}

	@Test
	void saveAsFileAddsTheChosenExtension() throws Exception {
		MainPanel panel = panel();
		panel.fixedAmountAndInformationOption.doClick();
		panel.newDocumentOption.doClick();
		// Choosing a new document enables the save button, given that the stored form passes
		// validation.
		assertTrue(component(panel, "saveAsFile").isEnabled());

		// The chosen extension is appended to a name given without one, giving code.jpg.
		panel.doSaveFile(new File(dir, "code"), "jpg");

		assertEquals(QRCodes.FIXED_PAYLOAD, QRCodes.decode(ImageIO.read(new File(dir, "code.jpg"))));
	}

	@Test
	void invalidIbanDisablesBothButtons() {
		// DE88 fails the IBAN check digits; it is stored before panel() so the new panel reads it.
		preferences.savePreference(IBAN.name(), "DE88 3704 0044 0532 0130 00");
		MainPanel panel = panel();
		panel.fixedAmountAndInformationOption.doClick();
		panel.newDocumentOption.doClick();

		assertFalse(component(panel, "selectFile").isEnabled());
		assertFalse(component(panel, "saveAsFile").isEnabled());
		// The IBAN error is also shown to the user as a label on the panel.
		assertTrue(component(panel, "validation.iban.notvalid.user.msg") instanceof JLabel);
	}

	@Test
	void emptySearchStringDisablesUploadOnlyWhenReadFromFile() {
		// An empty amount search string only matters when values are read from the file.
		preferences.savePreference(AMOUNT_SEARCH_STRING.name(), "");
		MainPanel panel = panel();
		panel.existingPageOption.doClick();

		panel.fixedAmountAndInformationOption.doClick();
		assertTrue(component(panel, "selectFile").isEnabled());

		panel.amountAndInformationFromFileOption.doClick();
		// Switching to values from the file disables upload, because the amount search string is
		// now needed.
		assertFalse(component(panel, "selectFile").isEnabled());
	}
}
