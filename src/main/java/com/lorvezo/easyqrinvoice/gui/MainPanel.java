/*
 * Builds a Swing form for QR-code invoice settings, loads every value from
 * EasyQRInvoicePreferences, and passes the current field values to EasyQRInvoiceGenerator. That
 * happens either for each PDF picked with the upload button or for one new PDF or JPG target
 * picked with the download button. Progress and results go, through writeLogLine, into a
 * StyledDocument supplied by the caller. The constructor stores that document and wraps the two
 * buttons in verification-state callbacks before init runs, because init's verifiers and listeners
 * report into them. Amount, position, page and size text is parsed only at click time, so text
 * that fails to parse surfaces as a logged error for that file.
 */
package com.lorvezo.easyqrinvoice.gui;

import static com.lorvezo.easyqrinvoice.gui.FieldType.*;

import com.lorvezo.easyqrinvoice.EasyQRInvoiceGenerator;
import com.lorvezo.easyqrinvoice.InvoiceDataVO;
import com.lorvezo.easyqrinvoice.verifier.ConditionalNotNullAmountVerifier;
import com.lorvezo.easyqrinvoice.verifier.ConditionalNotNullTextVerifier;
import com.lorvezo.easyqrinvoice.verifier.MaxLengthVerifier;
import com.lorvezo.easyqrinvoice.verifier.NotNullBICVerifier;
import com.lorvezo.easyqrinvoice.verifier.NotNullIBANVerifier;
import com.lorvezo.easyqrinvoice.verifier.NotNullKontoinhaberVerifier;
import com.lorvezo.easyqrinvoice.verifier.NotNullPositionVerifier;
import com.lorvezo.easyqrinvoice.verifier.SaveOnlyVerifier;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Style;
import javax.swing.text.StyledDocument;

/**
 * A GridBagLayout holds labels in column 1 and their controls in column 2, one pair per row from
 * row 0 to row 19. The action buttons sit in rows 20 and 21 of columns 2 and 3, and the error
 * label is in row 22.
 */
public class MainPanel extends JPanel {
	
	/**
	 * Preference key for the directory last approved in either file dialog, so the open and save
	 * choosers both start in the folder most recently used in one of them.
	 */
	public static final String LAST_OPEN_DIR = "last.open.dir";
	private static final long serialVersionUID = 9827349827349L;

	/**
	 * Levels used in this class: finest for method entry and exit markers, fine for dialog
	 * cancellation and added extensions, warning for links that fail to open, severe for failures
	 * while processing files or writing the log.
	 */
	protected Logger logger = Logger.getLogger(MainPanel.class.getName());
	
	/**
	 * Log document shared with the caller; writeLogLine inserts at its current length, so entries
	 * appear in call order.
	 */
	protected StyledDocument centerTextPanelDocument;
	/**
	 * Style provider built on the same document in the constructor; it supplies the regular style
	 * and the ok, warning, error and save icon styles used for log entries.
	 */
	protected Styles logPanelStyle;
	
	// Button "Upload"
	private final JButton uploadBtn = new JButton();

	// Button "Download"
	private final JButton downloadBtn = new JButton();

	/**
	 * Shows a multi-select open dialog limited to the pdf extension filter, starting in the stored
	 * last directory if it still exists. On approval the directory is saved and every selected
	 * file goes to doOpenFile. Cancelling only logs, and any other return value of showDialog,
	 * such as an error, does nothing.
	 */
	protected void doOpenFileDialog() {
		logger.finest("+doOpenFileDialog");
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(ApplicationContext.get().text().getString("selectFile"));
		// With the accept-all filter turned off, the pdf filter added below is the only choice
		// offered.
		chooser.setAcceptAllFileFilterUsed(false);

		EasyQRInvoicePreferences preferences = new EasyQRInvoicePreferences();
		String lastOpenDirName = preferences.loadPreference(LAST_OPEN_DIR);
		// The preference is absent on first use, and a stored path to a folder that no longer
		// exists is skipped, so the chooser keeps its default directory in both cases.
		if (lastOpenDirName != null) {
			File lastOpenDir = new File(lastOpenDirName);
			if (lastOpenDir.exists()) {
				chooser.setCurrentDirectory(lastOpenDir);
			}
		}

		FileNameExtensionFilter pdfFileFilter = new FileNameExtensionFilter("pdf", "pdf");
		chooser.addChoosableFileFilter(pdfFileFilter);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(true);
		// A null parent places the dialog independently of this panel; the second argument becomes
		// the text of the approve button.
		switch (chooser.showDialog(null, ApplicationContext.get().text().getString("importFile"))) {
		case (JFileChooser.APPROVE_OPTION):
			// The directory is remembered only on approval, so cancelled browsing does not change
			// where the next dialog opens.
			preferences.savePreference(LAST_OPEN_DIR, chooser.getCurrentDirectory().toString());
			doOpenFile(chooser.getSelectedFiles());
			break;
		case (JFileChooser.CANCEL_OPTION):
			logger.fine("Cancel pressed."); //$NON-NLS-1$
			chooser.setVisible(false);
			break;
		}
		logger.finest("-doOpenFileDialog");
	}

	/**
	 * Chooses the target for a newly created QR code. With printing selected, no dialog appears
	 * and doSaveFile gets a File named dummy and a null extension. Otherwise a save dialog offers
	 * pdf and jpg filters and passes on the chosen file and the active filter's description. That
	 * description equals the extension, because each filter was built with the same string for
	 * both.
	 */
	protected void doSaveFileDialog() {
		logger.finest("+doSaveFileDialog");
		if (!printInsteadOfSaveCheckbox.isSelected()) {
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			chooser.setDialogTitle(ApplicationContext.get().text().getString("selectFile"));

			EasyQRInvoicePreferences preferences = new EasyQRInvoicePreferences();
			String lastOpenDirName = preferences.loadPreference(LAST_OPEN_DIR);
			if (lastOpenDirName != null) {
				File lastOpenDir = new File(lastOpenDirName);
				if (lastOpenDir.exists()) {
					chooser.setCurrentDirectory(lastOpenDir);
				}
			}

			FileNameExtensionFilter pdfFileFilter = new FileNameExtensionFilter("pdf", "pdf");
			FileNameExtensionFilter jpgFileFilter = new FileNameExtensionFilter("jpg", "jpg");

			// Removing the accept-all filter means the active filter is pdf or jpg, and doSaveFile
			// uses it to add an extension the user left out.
			chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());

			chooser.addChoosableFileFilter(pdfFileFilter);
			chooser.addChoosableFileFilter(jpgFileFilter);

			// Preselecting pdf makes it the extension applied when the user types a bare name
			// without switching filters.
			chooser.setFileFilter(pdfFileFilter);
			switch (chooser.showDialog(null, ApplicationContext.get().text().getString("createFile"))) {
			case (JFileChooser.APPROVE_OPTION):
				preferences.savePreference(LAST_OPEN_DIR, chooser.getCurrentDirectory().toString());
				// A null filter is passed on as a null extension, which doSaveFile treats as pdf.
				// Example: typing "invoice" with the jpg filter active ends up as "invoice.jpg".
				doSaveFile(chooser.getSelectedFile(), chooser.getFileFilter()!=null ? chooser.getFileFilter().getDescription() : null);
				break;
			case (JFileChooser.CANCEL_OPTION):
				logger.fine("Cancel pressed."); //$NON-NLS-1$
				chooser.setVisible(false);
				break;
			}
		} else {
			// printing instead of saving: no target file is chosen
			doSaveFile(new File("dummy"), null);
		}
		logger.finest("-doSaveFileDialog");
	}

	/**
	 * Appends the text at the end of the shared document in the given style, then a line break in
	 * the same style unless the style's name contains "icon". Callers in this class follow each
	 * icon-style entry with a regular-style entry, so with icon-named styles the pair forms one
	 * row. The style must be non-null, since its name is read. BadLocationException from the
	 * document is passed on to the caller.
	 */
	protected void writeLogLine(final String text, Style style) throws BadLocationException {
		centerTextPanelDocument.insertString(centerTextPanelDocument.getLength(), text, style);

		// icon styles are not followed by a line break
		if (!style.getName().contains("icon")) { //$NON-NLS-1$
			centerTextPanelDocument.insertString(centerTextPanelDocument.getLength(), "\n", style); //$NON-NLS-1$
		}
	}

	/**
	 * The order of steps matters: the document, both callbacks and the style provider are set
	 * before init, because init builds verifiers and listeners that use them. The wrapped buttons
	 * and the preferences field already exist, since field initializers run before this
	 * constructor body.
	 */
	public MainPanel(final StyledDocument centerTextPanelDocument) {
		this.centerTextPanelDocument = centerTextPanelDocument;
		callbackUpload = new EasyQRInvoiceVerificationStateCallback(uploadBtn);
		callbackDownload = new EasyQRInvoiceVerificationStateCallback(downloadBtn);
		logPanelStyle = new Styles(this.centerTextPanelDocument);
		init();
	}

	/**
	 * Public entry that writes four localized first-step hints between separator lines into the
	 * log. A failed insert is only logged, so the caller never sees an exception.
	 */
	public void addFirstSteps() {
		try {
			writeLogLine("-------------------------------", logPanelStyle.getRegularStyle()); //$NON-NLS-1$
			writeLogLine(ApplicationContext.get().text().getString("firstSteps.step1"), logPanelStyle.getRegularStyle()); //$NON-NLS-1$
			writeLogLine(ApplicationContext.get().text().getString("firstSteps.step2"), logPanelStyle.getRegularStyle()); //$NON-NLS-1$
			writeLogLine(ApplicationContext.get().text().getString("firstSteps.step3"), logPanelStyle.getRegularStyle()); //$NON-NLS-1$
			writeLogLine(ApplicationContext.get().text().getString("firstSteps.step4"), logPanelStyle.getRegularStyle()); //$NON-NLS-1$
			writeLogLine("-------------------------------", logPanelStyle.getRegularStyle()); //$NON-NLS-1$
		} catch (BadLocationException e) {
			logger.log(Level.SEVERE, "Exception while printing log lines.", e); //$NON-NLS-1$
		}
	}

	/**
	 * Builds a new popup with localized cut, copy and paste items on each call, so every text
	 * field gets its own instance. The DefaultEditorKit actions act on the text component that has
	 * focus, which lets one kind of menu serve all fields.
	 */
	protected static JPopupMenu getCopyCutPasteMenu() {
		JPopupMenu popup = new JPopupMenu();
		JMenuItem mi = new JMenuItem(new DefaultEditorKit.CutAction());
		mi.setText(ApplicationContext.get().text().getString("cut")); //$NON-NLS-1$
		popup.add(mi);
		mi = new JMenuItem(new DefaultEditorKit.CopyAction());
		mi.setText(ApplicationContext.get().text().getString("copy")); //$NON-NLS-1$
		popup.add(mi);
		mi = new JMenuItem(new DefaultEditorKit.PasteAction());
		mi.setText(ApplicationContext.get().text().getString("paste")); //$NON-NLS-1$
		popup.add(mi);
		return popup;
	}

	/**
	 * Preference store shared by init, the option listeners and doOpenFile's backup-suffix lookup.
	 * Its field initializer runs before the constructor body, so it exists when init loads values.
	 * The two dialog methods create their own instances.
	 */
	EasyQRInvoicePreferences preferences = new EasyQRInvoicePreferences();

	//Label where error message is display
	private JLabel errorLabel;
	/**
	 * Wraps errorLabel. Every verifier that reports problems receives this same instance, so all
	 * of them write to the one label in row 22.
	 */
	private ErrorMessages errorMessages;
	
	//Label and Field to enter "Kontoinhaber"
	private JLabel kontoinhaberLabel;
	private JTextField kontoinhaberField;

	//Label and Field to enter "IBAN"
	private JLabel ibanLabel;
	private JTextField ibanField;

	//Label and Field to enter "BIC"
	private JLabel bicLabel;
	private JTextField bicField;

	//Label and Radio Button of fixed amount and information option
	private JLabel fixedAmountAndInformationOptionLabel;
	/**
	 * When selected, the amount and information come from the two fixed fields. Download is
	 * allowed externally only when this option and the new-document option are both selected.
	 */
	protected JRadioButton fixedAmountAndInformationOption;

	//Label and Field to enter fixed amount
	private JLabel fixedAmountLabel;
	private JTextField fixedAmountField;

	//Label and Field to enter fixed information
	private JLabel fixedInformationLabel;
	private JTextField fixedInformationField;

	//Label and Radio Button to select option file containing the needed information
	private JLabel amountAndInformationFromFileOptionLabel;
	/**
	 * When selected, uploads pass the two search-string fields to the generator instead of a fixed
	 * amount, and doOpenFile logs the amount and reference returned for each file.
	 */
	protected JRadioButton amountAndInformationFromFileOption;
	/**
	 * Groups the two amount and information options so only one can be selected at a time.
	 */
	private ButtonGroup amountAndInformationOptionGroup;

	//Label and Field for search string for amount
	private JLabel amountSearchStringLabel;
	private JTextField amountSearchStringField;

	//Label and Field for search string for information
	private JLabel informationSearchStringLabel;
	private JTextField informationSearchStringField;

	//Label and Radio Button whether to create new document
	private JLabel newPageDocumentOptionLabel;
	/**
	 * When selected, the generator is told to create a new document, doOpenFile makes no backup,
	 * and the position fields are disabled.
	 */
	protected JRadioButton newDocumentOption;

	//Label and Radio Button whether new page
	private JLabel newPageOptionLabel;
	protected JRadioButton newPageOption;

	//Label and Radio Button whether to use an existing page
	private JLabel existingPageOptionLabel;
	protected JRadioButton existingPageOption;
	/**
	 * Groups the new-document, new-page and existing-page options so only one is selected.
	 */
	private ButtonGroup newAndExistingPageOptionGroup;

	//Label and Field for x-position
	private JLabel positionXLabel;
	private JTextField positionXField;

	//Label and Field for y-position
	private JLabel positionYLabel;
	private JTextField positionYField;

	//Label and Field for page number
	private JLabel pageNoLabel;
	private JTextField pageNoField;

	//Label and Field for text of qr code
	private JLabel textLabel;
	private JTextField textField;

	//Label and Checkbox to do backup before writing resulting pdf file
	private JLabel doBackupLabel;
	/**
	 * Read by doOpenFile: when it is checked and new document is not selected, each file is copied
	 * to a backup before the generator runs.
	 */
	private JCheckBox doBackupCheckbox;
	
	//Label and Checkbox to do print instead of saving the file to hd
	private JLabel printInsteadOfSaveLabel;
	/**
	 * When checked, doSaveFileDialog skips the chooser, and log entries report printing instead of
	 * a written path.
	 */
	private JCheckBox printInsteadOfSaveCheckbox;
	
	//Label and Checkbox to do open file after saving it to hd
	private JLabel openAfterSavingLabel;
	private JCheckBox openAfterSavingCheckbox;
	
	//Label and Field for size of QR code
	private JLabel sizeLabel;
	private JTextField sizeField;
		
	/**
	 * Built in the constructor around uploadBtn and downloadBtn. Every reporting verifier receives
	 * both callbacks, and the option listeners and the end of init set their external verification
	 * flag.
	 */
	private final EasyQRInvoiceVerificationStateCallback callbackUpload;
	private final EasyQRInvoiceVerificationStateCallback callbackDownload;
	
	private JButton openManual;
	private JButton openSupportEMail;
	
	/**
	 * Builds the form row by row, fills each control from its stored preference with a default,
	 * and wires up listeners and input verifiers. It then runs every verifier once and aligns
	 * enabled states and callback flags with the loaded options. The listeners refer to fields
	 * created later in this method, but they only run on clicks after init has finished.
	 */
	private void init() {
		setLayout(new GridBagLayout());
		GridBagLayout pane1 = (GridBagLayout) getLayout();
		// Column 2 has weight 1.0 and takes all extra width, so the text fields stretch while
		// labels and buttons keep their preferred size.
		pane1.columnWidths = new int[] { 28, 28, 28, 28, 0 };
		pane1.rowHeights = new int[] { 28, 28, 28, 28, 0, 28, 28, 28 };
		pane1.columnWeights = new double[] { 0.0D, 0.0D, 1.0D, 0.0D, 0.0D };
		pane1.rowWeights = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D };
		{ //SECTION Label and Field for "Kontoinhaber"
			kontoinhaberLabel = new JLabel(ApplicationContext.get().text().getString("accountHolder"));
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			add(kontoinhaberLabel, gridBagConstraints);
			kontoinhaberField = new JTextField();
			GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
			gridBagConstraints_1.anchor = GridBagConstraints.NORTH;
			gridBagConstraints_1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_1.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_1.gridx = 2;
			gridBagConstraints_1.gridy = 0;
			add(kontoinhaberField, gridBagConstraints_1);
			kontoinhaberField.setColumns(10);
			// This one-argument loadPreference call gives no default, so the field shows only a
			// stored value. Most later fields pass a localized or literal default.
			kontoinhaberField.setText(preferences.loadPreference(KONTOINHABER.name()));
			kontoinhaberField.setComponentPopupMenu(getCopyCutPasteMenu());
		} //SECTION
		{ //SECTION Label and Field for "IBAN"
			ibanLabel = new JLabel(ApplicationContext.get().text().getString("iban"));
			GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
			gridBagConstraints_2.anchor = GridBagConstraints.EAST;
			gridBagConstraints_2.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_2.gridx = 1;
			gridBagConstraints_2.gridy = 1;
			add(ibanLabel, gridBagConstraints_2);
			ibanField = new JTextField();
			GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
			gridBagConstraints_3.anchor = GridBagConstraints.NORTH;
			gridBagConstraints_3.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_3.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_3.gridx = 2;
			gridBagConstraints_3.gridy = 1;
			add(ibanField, gridBagConstraints_3);
			ibanField.setColumns(10);
			ibanField.setText(preferences.loadPreference(IBAN.name()));
			ibanField.setComponentPopupMenu(getCopyCutPasteMenu());
		} //SECTION
		{ //SECTION Label and Field for "BIC"
			bicLabel = new JLabel(ApplicationContext.get().text().getString("bic"));
			GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
			gridBagConstraints_4.anchor = GridBagConstraints.EAST;
			gridBagConstraints_4.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_4.gridx = 1;
			gridBagConstraints_4.gridy = 2;
			add(bicLabel, gridBagConstraints_4);
			bicField = new JTextField();
			GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
			gridBagConstraints_5.anchor = GridBagConstraints.NORTH;
			gridBagConstraints_5.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_5.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_5.gridx = 2;
			gridBagConstraints_5.gridy = 2;
			add(bicField, gridBagConstraints_5);
			bicField.setColumns(10);
			bicField.setText(preferences.loadPreference(BIC.name()));
			bicField.setComponentPopupMenu(getCopyCutPasteMenu());
		} //SECTION

		{ //SECTION Fixed amount and information option
			fixedAmountAndInformationOptionLabel = new JLabel(
					ApplicationContext.get().text().getString("fixedAmountAndInformation"));
			GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
			gridBagConstraints_6.anchor = GridBagConstraints.EAST;
			gridBagConstraints_6.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_6.gridx = 1;
			gridBagConstraints_6.gridy = 3;
			add(fixedAmountAndInformationOptionLabel, gridBagConstraints_6);
			fixedAmountAndInformationOption = new JRadioButton();
			// When nothing is stored, the fixed option defaults to selected.
			fixedAmountAndInformationOption.setSelected(
					preferences.loadPreference(FIXED_AMOUNT_AND_INFORMATION.name(), true));
			GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
			gridBagConstraints_7.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_7.gridx = 2;
			gridBagConstraints_7.gridy = 3;
			add(fixedAmountAndInformationOption, gridBagConstraints_7);
			// Does nothing on deselection. On selection, it saves this option as true and the
			// other as false, enables the fixed fields, disables the search fields, and reverifies
			// all four. It then allows download only if new document is also selected, and allows
			// upload.
			fixedAmountAndInformationOption.addActionListener(new ActionListener() {
				// Fixed amount and information option
				public void actionPerformed(final ActionEvent event) {
					if (fixedAmountAndInformationOption.isSelected()) {
						preferences.savePreference(FIXED_AMOUNT_AND_INFORMATION.name(), String.valueOf(true));
						amountAndInformationFromFileOption.setSelected(false);
						preferences.savePreference(AMOUNT_AND_INFORMATION_FROM_FILE.name(), String.valueOf(false));
						fixedAmountField.setEnabled(true);
						fixedInformationField.setEnabled(true);
						amountSearchStringField.setEnabled(false);
						informationSearchStringField.setEnabled(false);
						
						// The verifiers are called directly because enabling or disabling a field
						// does not run them. The conditional verifiers are tied to an option
						// button, so their result follows the new selection.
						fixedAmountField.getInputVerifier().verify(fixedAmountField);
						fixedInformationField.getInputVerifier().verify(fixedInformationField);
						amountSearchStringField.getInputVerifier().verify(amountSearchStringField);
						informationSearchStringField.getInputVerifier().verify(informationSearchStringField);
						
						// Download needs both this option and new document, the same rule init
						// applies at its end.
						callbackDownload.setExternalVerification(newDocumentOption.isSelected());
						callbackUpload.setExternalVerification(true);
					}
				}
			});
		} //SECTION
		{ //SECTION Field for amount
			fixedAmountLabel = new JLabel(ApplicationContext.get().text().getString("fixedAmount"));
			GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
			gridBagConstraints_6.anchor = GridBagConstraints.EAST;
			gridBagConstraints_6.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_6.gridx = 1;
			gridBagConstraints_6.gridy = 4;
			add(fixedAmountLabel, gridBagConstraints_6);
			fixedAmountField = new JTextField();
			GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
			gridBagConstraints_7.anchor = GridBagConstraints.NORTH;
			gridBagConstraints_7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_7.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_7.gridx = 2;
			gridBagConstraints_7.gridy = 4;
			add(fixedAmountField, gridBagConstraints_7);
			fixedAmountField.setColumns(10);
			fixedAmountField.setText(
					preferences.loadPreference(FIXED_AMOUNT.name(), ApplicationContext.get().text().getString("betrag")));
			fixedAmountField.setComponentPopupMenu(getCopyCutPasteMenu());
		} //SECTION
		{ //SECTION Field for information
			fixedInformationLabel = new JLabel(ApplicationContext.get().text().getString("fixedInformation"));
			GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
			gridBagConstraints_8.anchor = GridBagConstraints.EAST;
			gridBagConstraints_8.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_8.gridx = 1;
			gridBagConstraints_8.gridy = 5;
			add(fixedInformationLabel, gridBagConstraints_8);
			fixedInformationField = new JTextField();
			GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
			gridBagConstraints_9.anchor = GridBagConstraints.NORTH;
			gridBagConstraints_9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_9.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_9.gridx = 2;
			gridBagConstraints_9.gridy = 5;
			add(fixedInformationField, gridBagConstraints_9);
			fixedInformationField.setColumns(10);
			fixedInformationField.setText(preferences.loadPreference(FIXED_INFORMATION.name(),
					ApplicationContext.get().text().getString("verwendungszweck")));
			fixedInformationField.setComponentPopupMenu(getCopyCutPasteMenu());
		} //SECTION

		{ //SECTION Amount and Information from file option
			amountAndInformationFromFileOptionLabel = new JLabel(
					ApplicationContext.get().text().getString("amountAndInformationFromFile"));
			GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
			gridBagConstraints_6.anchor = GridBagConstraints.EAST;
			gridBagConstraints_6.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_6.gridx = 1;
			gridBagConstraints_6.gridy = 6;
			add(amountAndInformationFromFileOptionLabel, gridBagConstraints_6);
			// The default of false complements the fixed option's default of true, so the fixed
			// mode is active when no preferences are stored.
			amountAndInformationFromFileOption = new JRadioButton();
			amountAndInformationFromFileOption.setSelected(
					preferences.loadPreference(AMOUNT_AND_INFORMATION_FROM_FILE.name(), false));
			GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
			gridBagConstraints_7.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_7.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_7.gridx = 2;
			gridBagConstraints_7.gridy = 6;
			add(amountAndInformationFromFileOption, gridBagConstraints_7);
			// Mirrors the fixed option's listener: it saves the from-file choice, swaps which pair
			// of fields is editable, and reverifies them. Download is disabled externally, since
			// doSaveFile reads only the fixed amount and information fields.
			amountAndInformationFromFileOption.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					if (amountAndInformationFromFileOption.isSelected()) {
						preferences.savePreference(AMOUNT_AND_INFORMATION_FROM_FILE.name(), String.valueOf(true));
						fixedAmountAndInformationOption.setSelected(false);
						preferences.savePreference(FIXED_AMOUNT_AND_INFORMATION.name(), String.valueOf(false));
						fixedAmountField.setEnabled(false);
						fixedInformationField.setEnabled(false);
						amountSearchStringField.setEnabled(true);
						informationSearchStringField.setEnabled(true);

						fixedAmountField.getInputVerifier().verify(fixedAmountField);
						fixedInformationField.getInputVerifier().verify(fixedInformationField);
						amountSearchStringField.getInputVerifier().verify(amountSearchStringField);
						informationSearchStringField.getInputVerifier().verify(informationSearchStringField);
						
						callbackDownload.setExternalVerification(false);
						callbackUpload.setExternalVerification(true);
					}
				}
			});
		} //SECTION
		{ //SECTION Section Search string for amount
			amountSearchStringLabel = new JLabel(ApplicationContext.get().text().getString("amountSearchString"));
			GridBagConstraints gridBagConstraints_10 = new GridBagConstraints();
			gridBagConstraints_10.anchor = GridBagConstraints.EAST;
			gridBagConstraints_10.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_10.gridx = 1;
			gridBagConstraints_10.gridy = 7;
			add(amountSearchStringLabel, gridBagConstraints_10);
			amountSearchStringField = new JTextField();
			GridBagConstraints gridBagConstraints_11 = new GridBagConstraints();
			gridBagConstraints_11.anchor = GridBagConstraints.NORTH;
			gridBagConstraints_11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_11.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_11.gridx = 2;
			gridBagConstraints_11.gridy = 7;
			add(amountSearchStringField, gridBagConstraints_11);
			amountSearchStringField.setColumns(10);
			amountSearchStringField
					.setText(preferences.loadPreference(AMOUNT_SEARCH_STRING.name(), "Summe")); //$NON-NLS-1$
			amountSearchStringField.setComponentPopupMenu(getCopyCutPasteMenu());
		} //SECTION
		{ //SECTION Section Search string for information
			informationSearchStringLabel = new JLabel(
					ApplicationContext.get().text().getString("informationSearchString"));
			GridBagConstraints gridBagConstraints_10 = new GridBagConstraints();
			gridBagConstraints_10.anchor = GridBagConstraints.EAST;
			gridBagConstraints_10.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_10.gridx = 1;
			gridBagConstraints_10.gridy = 8;
			add(informationSearchStringLabel, gridBagConstraints_10);
			informationSearchStringField = new JTextField();
			GridBagConstraints gridBagConstraints_11 = new GridBagConstraints();
			gridBagConstraints_11.anchor = GridBagConstraints.NORTH;
			gridBagConstraints_11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_11.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_11.gridx = 2;
			gridBagConstraints_11.gridy = 8;
			add(informationSearchStringField, gridBagConstraints_11);
			informationSearchStringField.setColumns(10);
			informationSearchStringField.setText(preferences.loadPreference(INFORMATION_SEARCH_STRING.name(),
					"Rechnungs-Nr.:")); //$NON-NLS-1$
			informationSearchStringField.setComponentPopupMenu(getCopyCutPasteMenu());
		} //SECTION

		{ //SECTION Amount and information option group
			// The ButtonGroup enforces single selection on clicks. The listeners' explicit
			// deselection and saved false values keep the stored preferences in line with it.
			amountAndInformationOptionGroup = new ButtonGroup();
			amountAndInformationOptionGroup.add(fixedAmountAndInformationOption);
			amountAndInformationOptionGroup.add(amountAndInformationFromFileOption);
		} //SECTION

		{ //SECTION New document option
			newPageDocumentOptionLabel = new JLabel(ApplicationContext.get().text().getString("newDocument"));
			GridBagConstraints gridBagConstraints_12 = new GridBagConstraints();
			gridBagConstraints_12.anchor = GridBagConstraints.EAST;
			gridBagConstraints_12.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_12.gridx = 1;
			gridBagConstraints_12.gridy = 9;
			add(newPageDocumentOptionLabel, gridBagConstraints_12);
			newDocumentOption = new JRadioButton();
			// New document defaults to selected; new page and existing page default to not
			// selected.
			newDocumentOption.setSelected(preferences.loadPreference(NEW_DOCUMENT.name(), true));
			GridBagConstraints gridBagConstraints_13 = new GridBagConstraints();
			gridBagConstraints_13.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_13.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_13.gridx = 2;
			gridBagConstraints_13.gridy = 9;
			add(newDocumentOption, gridBagConstraints_13);
			// On selection, saves new document as the only true page option, disables the
			// position, page-number and backup controls, and reverifies them. Download is allowed
			// externally only if the fixed option is also selected.
			newDocumentOption.addActionListener(new ActionListener() {
				// New document option
				public void actionPerformed(final ActionEvent event) {
					if (newDocumentOption.isSelected()) {
						preferences.savePreference(NEW_DOCUMENT.name(), String.valueOf(true));
						newPageOption.setSelected(false);
						preferences.savePreference(NEW_PAGE.name(), String.valueOf(false));
						existingPageOption.setSelected(false);
						preferences.savePreference(EXISTING_PAGE.name(), String.valueOf(false));
						positionXField.setEnabled(false);
						positionYField.setEnabled(false);
						pageNoField.setEnabled(false);
						// The backup checkbox is disabled here because doOpenFile never makes a
						// backup while new document is selected.
						doBackupCheckbox.setEnabled(false);
						
						positionXField.getInputVerifier().verify(positionXField);
						positionYField.getInputVerifier().verify(positionYField);
						pageNoField.getInputVerifier().verify(pageNoField);
						doBackupCheckbox.getInputVerifier().verify(doBackupCheckbox);
						
						callbackUpload.setExternalVerification(true);
						callbackDownload.setExternalVerification(fixedAmountAndInformationOption.isSelected());
					}
				}
			});
		} //SECTION
		{ //SECTION New page option
			newPageOptionLabel = new JLabel(ApplicationContext.get().text().getString("newPage"));
			GridBagConstraints gridBagConstraints_12 = new GridBagConstraints();
			gridBagConstraints_12.anchor = GridBagConstraints.EAST;
			gridBagConstraints_12.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_12.gridx = 1;
			gridBagConstraints_12.gridy = 10;
			add(newPageOptionLabel, gridBagConstraints_12);
			newPageOption = new JRadioButton();
			newPageOption.setSelected(preferences.loadPreference(NEW_PAGE.name(), false));
			GridBagConstraints gridBagConstraints_13 = new GridBagConstraints();
			gridBagConstraints_13.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_13.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_13.gridx = 2;
			gridBagConstraints_13.gridy = 10;
			add(newPageOption, gridBagConstraints_13);
			// On selection, the position and page-number fields stay disabled, the backup checkbox
			// becomes available, and download is disabled externally, so only upload can proceed
			// in this mode.
			newPageOption.addActionListener(new ActionListener() {
				// New page option
				public void actionPerformed(final ActionEvent event) {
					if (newPageOption.isSelected()) {
						preferences.savePreference(NEW_PAGE.name(), String.valueOf(true));
						newDocumentOption.setSelected(false);
						preferences.savePreference(NEW_DOCUMENT.name(), String.valueOf(false));
						existingPageOption.setSelected(false);
						preferences.savePreference(EXISTING_PAGE.name(), String.valueOf(false));
						positionXField.setEnabled(false);
						positionYField.setEnabled(false);
						pageNoField.setEnabled(false);
						doBackupCheckbox.setEnabled(true);

						positionXField.getInputVerifier().verify(positionXField);
						positionYField.getInputVerifier().verify(positionYField);
						pageNoField.getInputVerifier().verify(pageNoField);
						doBackupCheckbox.getInputVerifier().verify(doBackupCheckbox);
						
						callbackUpload.setExternalVerification(true);
						callbackDownload.setExternalVerification(false);
					}
				}
			});
		} //SECTION
		{ //SECTION Existing page option
			existingPageOptionLabel = new JLabel(ApplicationContext.get().text().getString("existingPage"));
			GridBagConstraints gridBagConstraints_12 = new GridBagConstraints();
			gridBagConstraints_12.anchor = GridBagConstraints.EAST;
			gridBagConstraints_12.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_12.gridx = 1;
			gridBagConstraints_12.gridy = 11;
			add(existingPageOptionLabel, gridBagConstraints_12);
			existingPageOption = new JRadioButton();
			existingPageOption
					.setSelected(preferences.loadPreference(EXISTING_PAGE.name(), false));
			GridBagConstraints gridBagConstraints_13 = new GridBagConstraints();
			gridBagConstraints_13.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_13.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_13.gridx = 2;
			gridBagConstraints_13.gridy = 11;
			add(existingPageOption, gridBagConstraints_13);
			// On selection, enables the X, Y and page-number fields together with backup, and
			// disables download externally. It is the only listener that enables the position
			// fields.
			existingPageOption.addActionListener(new ActionListener() {
				// Existing page option
				public void actionPerformed(final ActionEvent event) {
					if (existingPageOption.isSelected()) {
						preferences.savePreference(EXISTING_PAGE.name(), String.valueOf(true));
						newDocumentOption.setSelected(false);
						preferences.savePreference(NEW_DOCUMENT.name(), String.valueOf(false));
						newPageOption.setSelected(false);
						preferences.savePreference(NEW_PAGE.name(), String.valueOf(false));
						positionXField.setEnabled(true);
						positionYField.setEnabled(true);
						pageNoField.setEnabled(true);
						doBackupCheckbox.setEnabled(true);
						
						positionXField.getInputVerifier().verify(positionXField);
						positionYField.getInputVerifier().verify(positionYField);
						pageNoField.getInputVerifier().verify(pageNoField);
						doBackupCheckbox.getInputVerifier().verify(doBackupCheckbox);
						
						callbackUpload.setExternalVerification(true);
						callbackDownload.setExternalVerification(false);
					}
				}
			});
		} //SECTION

		{ //SECTION Page option group
			// All three page options share one group, and each listener also persists false for
			// the other two, so at most one of them is stored as true.
			newAndExistingPageOptionGroup = new ButtonGroup();
			newAndExistingPageOptionGroup.add(newPageOption);
			newAndExistingPageOptionGroup.add(existingPageOption);
			newAndExistingPageOptionGroup.add(newDocumentOption);
		} //SECTION

		{ //SECTION X position of qr code
			positionXLabel = new JLabel(ApplicationContext.get().text().getString("positionx"));
			positionXLabel.setToolTipText(ApplicationContext.get().text().getString("positionXTooltip"));
			GridBagConstraints gridBagConstraints_14 = new GridBagConstraints();
			gridBagConstraints_14.anchor = GridBagConstraints.EAST;
			gridBagConstraints_14.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_14.gridx = 1;
			gridBagConstraints_14.gridy = 12;
			add(positionXLabel, gridBagConstraints_14);
			positionXField = new JTextField();
			positionXField.setToolTipText(ApplicationContext.get().text().getString("positionXTooltip"));
			GridBagConstraints gridBagConstraints_15 = new GridBagConstraints();
			gridBagConstraints_15.anchor = GridBagConstraints.NORTH;
			gridBagConstraints_15.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_15.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_15.gridx = 2;
			gridBagConstraints_15.gridy = 12;
			add(positionXField, gridBagConstraints_15);
			positionXField.setColumns(5);
			// The X, Y, page-number and size fields are read with Integer.valueOf at generation
			// time, so they must hold integer text. Their localized defaults apply when no
			// preference is stored.
			positionXField.setText(
					preferences.loadPreference(POSITION_X.name(), ApplicationContext.get().text().getString("posX")));
			positionXField.setComponentPopupMenu(getCopyCutPasteMenu());
		} //SECTION
		{ //SECTION Y position of qr code
			positionYLabel = new JLabel(ApplicationContext.get().text().getString("positiony"));
			positionYLabel.setToolTipText(ApplicationContext.get().text().getString("positionYTooltip"));
			GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
			gridBagConstraints_8.anchor = GridBagConstraints.EAST;
			gridBagConstraints_8.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_8.gridx = 1;
			gridBagConstraints_8.gridy = 13;
			add(positionYLabel, gridBagConstraints_8);
			positionYField = new JTextField();
			positionYField.setToolTipText(ApplicationContext.get().text().getString("positionYTooltip"));
			GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
			gridBagConstraints_9.anchor = GridBagConstraints.NORTH;
			gridBagConstraints_9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_9.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_9.gridx = 2;
			gridBagConstraints_9.gridy = 13;
			add(positionYField, gridBagConstraints_9);
			positionYField.setColumns(5);
			positionYField.setText(
					preferences.loadPreference(POSITION_Y.name(), ApplicationContext.get().text().getString("posY")));
			positionYField.setComponentPopupMenu(getCopyCutPasteMenu());
		} //SECTION
		{ //SECTION Page number
			pageNoLabel = new JLabel(ApplicationContext.get().text().getString("pageNumber"));
			GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
			gridBagConstraints_8.anchor = GridBagConstraints.EAST;
			gridBagConstraints_8.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_8.gridx = 1;
			gridBagConstraints_8.gridy = 14;
			add(pageNoLabel, gridBagConstraints_8);
			pageNoField = new JTextField();
			GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
			gridBagConstraints_9.anchor = GridBagConstraints.NORTH;
			gridBagConstraints_9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_9.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_9.gridx = 2;
			gridBagConstraints_9.gridy = 14;
			add(pageNoField, gridBagConstraints_9);
			pageNoField.setColumns(5);
			pageNoField.setText(
					preferences.loadPreference(PAGE_NO.name(), ApplicationContext.get().text().getString("pageNo")));
			pageNoField.setComponentPopupMenu(getCopyCutPasteMenu());
		} //SECTION
		{ //SECTION Text of qr code
			textLabel = new JLabel(ApplicationContext.get().text().getString("qrCodeText"));
			GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
			gridBagConstraints_8.anchor = GridBagConstraints.EAST;
			gridBagConstraints_8.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_8.gridx = 1;
			gridBagConstraints_8.gridy = 15;
			add(textLabel, gridBagConstraints_8);
			textField = new JTextField();
			GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
			gridBagConstraints_9.anchor = GridBagConstraints.NORTH;
			gridBagConstraints_9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_9.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_9.gridx = 2;
			gridBagConstraints_9.gridy = 15;
			add(textField, gridBagConstraints_9);
			textField.setColumns(5);
			// The QR text defaults to a localized value and is checked below by a
			// MaxLengthVerifier with a limit of 20.
			textField.setText(
					preferences.loadPreference(TEXT.name(), ApplicationContext.get().text().getString("text")));
			textField.setComponentPopupMenu(getCopyCutPasteMenu());
		} //SECTION
		doBackupLabel = new JLabel(ApplicationContext.get().text().getString("doBackup"));
			GridBagConstraints gridBagConstraints_16 = new GridBagConstraints();
			gridBagConstraints_16.anchor = GridBagConstraints.EAST;
			gridBagConstraints_16.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_16.gridx = 1;
			gridBagConstraints_16.gridy = 16;
			add(doBackupLabel, gridBagConstraints_16);
			doBackupCheckbox = new JCheckBox();
			// When nothing is stored, backup defaults to on; print and open-after-saving default
			// to off.
			doBackupCheckbox.setSelected(preferences.loadPreference(DO_BACKUP.name(), true));
			GridBagConstraints gridBagConstraints_17 = new GridBagConstraints();
			gridBagConstraints_17.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_17.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_17.gridx = 2;
			gridBagConstraints_17.gridy = 16;
			add(doBackupCheckbox, gridBagConstraints_17);
			
			printInsteadOfSaveLabel = new JLabel(ApplicationContext.get().text().getString("printInsteadOfSave"));
			GridBagConstraints gridBagConstraints_20 = new GridBagConstraints();
			gridBagConstraints_20.anchor = GridBagConstraints.EAST;
			gridBagConstraints_20.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_20.gridx = 1;
			gridBagConstraints_20.gridy = 17;
			add(printInsteadOfSaveLabel, gridBagConstraints_20);
			printInsteadOfSaveCheckbox = new JCheckBox();
			printInsteadOfSaveCheckbox.setSelected(preferences.loadPreference(PRINT_INSTEAD_OF_SAVE.name(), false));
			GridBagConstraints gridBagConstraints_21 = new GridBagConstraints();
			gridBagConstraints_21.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_21.gridx = 2;
			gridBagConstraints_21.gridy = 17;
			add(printInsteadOfSaveCheckbox, gridBagConstraints_21);

			openAfterSavingLabel = new JLabel(ApplicationContext.get().text().getString("openAfterSaving"));
			GridBagConstraints gridBagConstraints_23 = new GridBagConstraints();
			gridBagConstraints_23.anchor = GridBagConstraints.EAST;
			gridBagConstraints_23.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_23.gridx = 1;
			gridBagConstraints_23.gridy = 18;
			add(openAfterSavingLabel, gridBagConstraints_23);
			openAfterSavingCheckbox = new JCheckBox();
			openAfterSavingCheckbox.setSelected(preferences.loadPreference(OPEN_AFTER_SAVING.name(), false));
			GridBagConstraints gridBagConstraints_24 = new GridBagConstraints();
			gridBagConstraints_24.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_24.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_24.gridx = 2;
			gridBagConstraints_24.gridy = 18;
			add(openAfterSavingCheckbox, gridBagConstraints_24);
			
			sizeLabel = new JLabel(ApplicationContext.get().text().getString("size"));
			sizeLabel.setToolTipText(ApplicationContext.get().text().getString("sizeTooltip"));
			GridBagConstraints gridBagConstraints_26 = new GridBagConstraints();
			gridBagConstraints_26.anchor = GridBagConstraints.EAST;
			gridBagConstraints_26.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_26.gridx = 1;
			gridBagConstraints_26.gridy = 19;
			add(sizeLabel, gridBagConstraints_26);
			sizeField = new JTextField();
			sizeField.setToolTipText(ApplicationContext.get().text().getString("sizeTooltip"));
			GridBagConstraints gridBagConstraints_27 = new GridBagConstraints();
			gridBagConstraints_27.anchor = GridBagConstraints.NORTH;
			gridBagConstraints_27.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_27.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_27.gridx = 2;
			gridBagConstraints_27.gridy = 19;
			add(sizeField, gridBagConstraints_27);
			sizeField.setColumns(5);
			sizeField.setText(
					preferences.loadPreference(SIZE.name(), ApplicationContext.get().text().getString("sizeDefault")));
			sizeField.setComponentPopupMenu(getCopyCutPasteMenu());
						
		{ //SECTION Button "Push-To-Upload"
			// Upload opens the multi-file dialog, and doOpenFile then processes each chosen file.
			uploadBtn.setText(ApplicationContext.get().text().getString("selectFile"));
			GridBagConstraints gridBagConstraints_18 = new GridBagConstraints();
			gridBagConstraints_18.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints_18.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints_18.gridx = 2;
			gridBagConstraints_18.gridy = 20;
			add(uploadBtn, gridBagConstraints_18);
			uploadBtn.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					doOpenFileDialog();
				}
			});
		} //SECTION
		{ //SECTION Button "Push-To-Download"
			// Download opens the save dialog, or calls doSaveFile directly when the print checkbox
			// is set.
			downloadBtn.setText(ApplicationContext.get().text().getString("saveAsFile"));
			GridBagConstraints gridBagConstraints_18 = new GridBagConstraints();
			gridBagConstraints_18.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints_18.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints_18.gridx = 2;
			gridBagConstraints_18.gridy = 21;
			add(downloadBtn, gridBagConstraints_18);
			downloadBtn.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					doSaveFileDialog();
				}
			});
		} //SECTION
		
		{ //SECTION Open manual
			openManual = new JButton(ApplicationContext.get().text().getString("openManual"));
			openManual.setToolTipText(ApplicationContext.get().text().getString("openManualTooltip"));
			GridBagConstraints gridBagConstraints_14 = new GridBagConstraints();
			gridBagConstraints_14.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_14.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_14.gridx = 3;
			gridBagConstraints_14.gridy = 20;
			add(openManual, gridBagConstraints_14);
			openManual.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					// The address text comes from the localized resources; if it is not a valid
					// URL or URI, only a warning is logged and nothing opens.
					try {
						EasyQRInvoice.openWebpage(
								new URL(ApplicationContext.get().text().getString("manualURL")).toURI());
					} catch (MalformedURLException | URISyntaxException e) {
						logger.log(Level.WARNING,
								"Could not open connection to "
										+ ApplicationContext.get().text().getString("manualURL"),
								e);
					}
				}
			});
		} //SECTION
		{ //SECTION Open support e-mail
			openSupportEMail = new JButton(ApplicationContext.get().text().getString("openSupportEMail"));
			openSupportEMail.setToolTipText(ApplicationContext.get().text().getString("openSupportEMailTooltip"));
			GridBagConstraints gridBagConstraints_14 = new GridBagConstraints();
			gridBagConstraints_14.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_14.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_14.gridx = 3;
			gridBagConstraints_14.gridy = 21;
			add(openSupportEMail, gridBagConstraints_14);
			openSupportEMail.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent event) {
					try {
						// Same pattern for the support link: the resource value must parse as a
						// URL and a URI, or only a warning is logged.
						EasyQRInvoice.openWebpage(
								new URL(ApplicationContext.get().text().getString("supportEMailURL")).toURI());
					} catch (MalformedURLException | URISyntaxException e) {
						logger.log(Level.WARNING,
								"Could not open connection to "
										+ ApplicationContext.get().text().getString("supportEMailURL"),
								e);
					}
				}
			});
		} //SECTION
		//SECTION Error Label
		{
			// Starts empty and is handed to ErrorMessages, the one instance shared by all
			// reporting verifiers.
			errorLabel = new JLabel(""); //$NON-NLS-1$
			GridBagConstraints gridBagConstraints_1118 = new GridBagConstraints();
			gridBagConstraints_1118.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints_1118.gridx = 2;
			gridBagConstraints_1118.gridy = 22;
			add(errorLabel, gridBagConstraints_1118);
			errorMessages = new ErrorMessages(errorLabel);
		} //SECTION
		//Verifiers
		InputVerifier verifierKontoinhaber = new NotNullKontoinhaberVerifier(
				kontoinhaberField, KONTOINHABER, errorMessages, callbackUpload, callbackDownload);
		// The account verifiers take only the field, its preference key, the shared error display
		// and both callbacks, with no option button, so they check their field whichever mode is
		// selected.
		InputVerifier verifierIban = new NotNullIBANVerifier(
				ibanField, IBAN, errorMessages, callbackUpload, callbackDownload);
		InputVerifier verifierBic = new NotNullBICVerifier(
				bicField, BIC, errorMessages, callbackUpload, callbackDownload);
		// SaveOnlyVerifier receives only the component and its key, with no error display or
		// callbacks. Every radio button and checkbox in this panel gets one.
		InputVerifier verifierFixedAmountAndInformationOption = new SaveOnlyVerifier(
				fixedAmountAndInformationOption, FIXED_AMOUNT_AND_INFORMATION);
		// The fixed amount and information verifiers also receive fixedAmountAndInformationOption,
		// which ties their check to that option's selection.
		InputVerifier verifierFixedAmount = new ConditionalNotNullAmountVerifier(
				fixedAmountField, FIXED_AMOUNT, errorMessages, fixedAmountAndInformationOption, callbackUpload, callbackDownload);
		InputVerifier verifierFixedInformation = new ConditionalNotNullTextVerifier(
				fixedInformationField, FIXED_INFORMATION, errorMessages, fixedAmountAndInformationOption, callbackUpload, callbackDownload);
		InputVerifier verifierAmountAndInformationFromFileOption = new SaveOnlyVerifier(
				amountAndInformationFromFileOption, AMOUNT_AND_INFORMATION_FROM_FILE);
		// The search string verifiers are conditioned on the option under which those fields are
		// used, amount and information from file.
		InputVerifier verifierAmountSearchString = new ConditionalNotNullTextVerifier(
				amountSearchStringField, AMOUNT_SEARCH_STRING, errorMessages, amountAndInformationFromFileOption, callbackUpload, callbackDownload);
		InputVerifier verifierInformationSearchString = new ConditionalNotNullTextVerifier(
				informationSearchStringField, INFORMATION_SEARCH_STRING, errorMessages, amountAndInformationFromFileOption, callbackUpload, callbackDownload);
		InputVerifier verifierNewDocumentOption = new SaveOnlyVerifier(
				newDocumentOption, NEW_DOCUMENT);
		InputVerifier verifierNewPageOption = new SaveOnlyVerifier(
				newPageOption, NEW_PAGE);
		InputVerifier verifierExistingPageOption = new SaveOnlyVerifier(
				existingPageOption, EXISTING_PAGE);
		// NotNullPositionVerifier is used for X, Y, page number and size, the four fields later
		// parsed with Integer.valueOf.
		InputVerifier verifierPositionX = new NotNullPositionVerifier(
				positionXField, POSITION_X, errorMessages, callbackUpload, callbackDownload);
		InputVerifier verifierPositionY = new NotNullPositionVerifier(
				positionYField, POSITION_Y, errorMessages, callbackUpload, callbackDownload);
		InputVerifier verifierPageNo = new NotNullPositionVerifier(
				pageNoField, PAGE_NO, errorMessages, callbackUpload, callbackDownload);
		// The number 20 is passed as the text verifier's maximum length.
		InputVerifier verifierText = new MaxLengthVerifier(
				textField, TEXT, errorMessages, 20, callbackUpload, callbackDownload);
		InputVerifier verifierDoBackup = new SaveOnlyVerifier(
				doBackupCheckbox, DO_BACKUP);
		InputVerifier verifierPrintInsteadOfSave = new SaveOnlyVerifier(
				printInsteadOfSaveCheckbox, PRINT_INSTEAD_OF_SAVE);
		InputVerifier verifierOpenAfterSaving = new SaveOnlyVerifier(
				openAfterSavingCheckbox, OPEN_AFTER_SAVING);
		InputVerifier verifierSize = new NotNullPositionVerifier(
				sizeField, SIZE, errorMessages, callbackUpload, callbackDownload);
			
		//Apply Verifiers
		kontoinhaberField.setInputVerifier(verifierKontoinhaber);
		// Attaching the verifiers after every component exists lets Swing run each one when its
		// component is about to give up focus.
		ibanField.setInputVerifier(verifierIban);
		bicField.setInputVerifier(verifierBic);
		fixedAmountAndInformationOption.setInputVerifier(verifierFixedAmountAndInformationOption);
		fixedAmountField.setInputVerifier(verifierFixedAmount);
		fixedInformationField.setInputVerifier(verifierFixedInformation);
		amountAndInformationFromFileOption.setInputVerifier(verifierAmountAndInformationFromFileOption);
		newDocumentOption.setInputVerifier(verifierNewDocumentOption);
		newPageOption.setInputVerifier(verifierNewPageOption);
		existingPageOption.setInputVerifier(verifierExistingPageOption);
		amountSearchStringField.setInputVerifier(verifierAmountSearchString);
		informationSearchStringField.setInputVerifier(verifierInformationSearchString);
		positionXField.setInputVerifier(verifierPositionX);
		positionYField.setInputVerifier(verifierPositionY);
		pageNoField.setInputVerifier(verifierPageNo);
		textField.setInputVerifier(verifierText);
		doBackupCheckbox.setInputVerifier(verifierDoBackup);
		printInsteadOfSaveCheckbox.setInputVerifier(verifierPrintInsteadOfSave);
		openAfterSavingCheckbox.setInputVerifier(verifierOpenAfterSaving);
		sizeField.setInputVerifier(verifierSize);

		// Initial verification at start
		verifierKontoinhaber.verify(kontoinhaberField);
		// This first pass runs every verifier once, so the error label and both callbacks reflect
		// the loaded preferences before any user input.
		verifierIban.verify(ibanField);
		verifierBic.verify(bicField);
		verifierFixedAmountAndInformationOption.verify(fixedAmountAndInformationOption);
		verifierFixedAmount.verify(fixedAmountField);
		verifierFixedInformation.verify(fixedInformationField);
		verifierAmountAndInformationFromFileOption.verify(amountAndInformationFromFileOption);
		verifierAmountSearchString.verify(amountSearchStringField);
		verifierInformationSearchString.verify(informationSearchStringField);
		verifierNewDocumentOption.verify(newDocumentOption);
		verifierNewPageOption.verify(newPageOption);
		verifierExistingPageOption.verify(existingPageOption);
		verifierPositionX.verify(positionXField);
		verifierPositionY.verify(positionYField);
		verifierPageNo.verify(pageNoField);
		verifierText.verify(textField);
		verifierDoBackup.verify(doBackupCheckbox);
		verifierPrintInsteadOfSave.verify(printInsteadOfSaveCheckbox);
		verifierOpenAfterSaving.verify(openAfterSavingCheckbox);
		verifierSize.verify(sizeField);
		
		// The listeners only run on clicks, so here the enabled states are set for the options
		// loaded from preferences, and the affected fields are verified again afterwards.
		if(fixedAmountAndInformationOption.isSelected()) {
			fixedAmountField.setEnabled(true);
			fixedInformationField.setEnabled(true);
			amountSearchStringField.setEnabled(false);
			informationSearchStringField.setEnabled(false);
			
			verifierFixedAmount.verify(fixedAmountField);
			verifierFixedInformation.verify(fixedInformationField);
		}
		if(amountAndInformationFromFileOption.isSelected()) {
			fixedAmountField.setEnabled(false);
			fixedInformationField.setEnabled(false);
			amountSearchStringField.setEnabled(true);
			informationSearchStringField.setEnabled(true);
			
			verifierAmountSearchString.verify(amountSearchStringField);
			verifierInformationSearchString.verify(informationSearchStringField);
		}
		// New document and new page both leave the position and page-number fields disabled, the
		// same as their listeners do.
		if(newDocumentOption.isSelected() || newPageOption.isSelected()) {
			positionXField.setEnabled(false);
			positionYField.setEnabled(false);
			pageNoField.setEnabled(false);
			
			positionXField.getInputVerifier().verify(positionXField);
			positionYField.getInputVerifier().verify(positionYField);
			pageNoField.getInputVerifier().verify(pageNoField);
		}
		if(existingPageOption.isSelected()) {
			positionXField.setEnabled(true);
			positionYField.setEnabled(true);
			pageNoField.setEnabled(true);
			
			positionXField.getInputVerifier().verify(positionXField);
			positionYField.getInputVerifier().verify(positionYField);
			pageNoField.getInputVerifier().verify(pageNoField);
		}
		
		// Same rule as the listeners: upload is allowed externally, and download only when new
		// document and the fixed option are both selected. Example: stored new page plus fixed
		// amount gives false for download.
		callbackUpload.setExternalVerification(true);
		callbackDownload.setExternalVerification(newDocumentOption.isSelected() && fixedAmountAndInformationOption.isSelected());
	}

	/**
	 * Adds a QR code to each given file, continuing past failing files and ending with counts of
	 * successes and errors. A null or empty array only logs "no file selected". An exception while
	 * processing a file is caught for that file, logged with an error icon and counted. Anything
	 * that escapes, such as a failed log write in that handler, ends the run with a generic error
	 * entry.
	 */
	protected void doOpenFile(final File[] files) {
		logger.finest("+doOpenFile");
		try {
			writeLogLine("-------------------------------", logPanelStyle.getRegularStyle()); //$NON-NLS-1$
			if(files!=null && files.length>0) {
				// One generator instance is reused for every file of this run.
				EasyQRInvoiceGenerator easyQRInvoiceGenerator = new EasyQRInvoiceGenerator();
				int numberOfFilesSuccessfull = 0;
				int numberOfFilesError = 0;
				for (File file : files) {
					try {
						writeLogLine("---", logPanelStyle.getRegularStyle()); //$NON-NLS-1$
						// A backup is made only when the checkbox is set and new document is not
						// selected, and the copy is written before the generator touches the file.
						// Example: /docs/inv.pdf with the default suffix gets the backup
						// /docs/inv.pdf.save. A failed copy counts as an error for that file, and
						// the generator is not called for it.
						if(doBackupCheckbox.isSelected() && !newDocumentOption.isSelected()) {
							// The suffix comes from a preference under the literal key
							// BACKUP_SUFFIX, not a FieldType name, and defaults to ".save".
							String suffix = preferences.loadPreference("BACKUP_SUFFIX", ".save");
							File backupFile = new File(file.getAbsoluteFile() + suffix);
							// REPLACE_EXISTING overwrites a backup from an earlier run. Without
							// it, a second run on the same file would throw and count that file as
							// an error.
							Files.copy(file.toPath(), backupFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
							// The save-icon entry is followed by the same text in regular style,
							// the pairing used for every icon entry in this class.
							writeLogLine(ApplicationContext.get().text().getString("backupFileCreated") + ": " + backupFile.getAbsolutePath(), logPanelStyle.getIconSaveStyle()); //$NON-NLS-1$
							writeLogLine(ApplicationContext.get().text().getString("backupFileCreated") + ": " + backupFile.getAbsolutePath(), logPanelStyle.getRegularStyle()); //$NON-NLS-1$
						}
						if(fixedAmountAndInformationOption.isSelected()) {
							// A new DecimalFormat uses the default locale's separators. For
							// example, "12,50" reads as 12.50 under a German locale but as 1250
							// under an English one, where the comma groups digits.
							// setParseBigDecimal makes parse return a BigDecimal, which the cast
							// relies on. Text with no leading number throws ParseException, which
							// counts the file as an error.
							DecimalFormat decimalFormat = new DecimalFormat();
							decimalFormat.setParseBigDecimal(true);
							// The position, page and size text is parsed even when those fields
							// are disabled, so they need valid integers in every mode. The flag
							// after openAfterSaving is true here, where doSaveFile passes false,
							// and the final jpg flag is false.
							easyQRInvoiceGenerator.addQRCodeToInvoice(
								file.getAbsolutePath(),
								(BigDecimal)decimalFormat.parse(fixedAmountField.getText()),
								fixedInformationField.getText(),
								kontoinhaberField.getText(),
								ibanField.getText(),
								bicField.getText(),
								newDocumentOption.isSelected(),
								newPageOption.isSelected(),
								Integer.valueOf(positionXField.getText()),
								Integer.valueOf(positionYField.getText()),
								Integer.valueOf(pageNoField.getText()),
								textField.getText(),
								printInsteadOfSaveCheckbox.isSelected(),
								openAfterSavingCheckbox.isSelected(),
								true,
								Integer.valueOf(sizeField.getText()),
								false);
						}
						if(amountAndInformationFromFileOption.isSelected()) {
							// This overload takes the two search strings instead of an amount and
							// returns an InvoiceDataVO holding the amount and reference text the
							// generator found.
							InvoiceDataVO invoiceData = easyQRInvoiceGenerator.addQRCodeToInvoice(
								file.getAbsolutePath(),
								amountSearchStringField.getText(),
								informationSearchStringField.getText(),
								kontoinhaberField.getText(),
								ibanField.getText(),
								bicField.getText(),
								newDocumentOption.isSelected(),
								newPageOption.isSelected(),
								Integer.valueOf(positionXField.getText()),
								Integer.valueOf(positionYField.getText()),
								Integer.valueOf(pageNoField.getText()),
								textField.getText(),
								printInsteadOfSaveCheckbox.isSelected(),
								openAfterSavingCheckbox.isSelected(),
								true,
								Integer.valueOf(sizeField.getText()));
							// A missing or non-numeric amount, or a missing reference, is only
							// reported as a warning. The file still counts as successful and gets
							// the final ok entry.
							if (invoiceData.amount == null || invoiceData.amount.isEmpty()) {
								writeLogLine(file.getAbsolutePath(), logPanelStyle.getIconWarningStyle());
								writeLogLine(ApplicationContext.get().text().getString("amountEmpty"), logPanelStyle.getRegularStyle());
							} else if (isNoAmount(invoiceData.amount)) {
								writeLogLine(file.getAbsolutePath(), logPanelStyle.getIconWarningStyle());
								writeLogLine(MessageFormat.format(ApplicationContext.get().text().getString("amountNotANumber"), invoiceData.amount), logPanelStyle.getRegularStyle());
							} else {
								writeLogLine(file.getAbsolutePath(), logPanelStyle.getIconOkStyle());
								writeLogLine(ApplicationContext.get().text().getString("amount") + ": " + invoiceData.amount, logPanelStyle.getRegularStyle());
							}
							if (invoiceData.reference == null || invoiceData.reference.isEmpty()) {
								writeLogLine(file.getAbsolutePath(), logPanelStyle.getIconWarningStyle());
								writeLogLine(ApplicationContext.get().text().getString("referenceEmpty"), logPanelStyle.getRegularStyle());
							} else {
								writeLogLine(file.getAbsolutePath(), logPanelStyle.getIconOkStyle());
								writeLogLine(ApplicationContext.get().text().getString("reference") + ": " + invoiceData.reference, logPanelStyle.getRegularStyle());
							}
						}
						// Reached only when nothing for this file threw, so the success count
						// matches these ok entries.
						writeLogLine(file.getAbsolutePath(), logPanelStyle.getIconOkStyle());
						// With printing selected, the log says the code was printed instead of
						// naming the file.
						if(!printInsteadOfSaveCheckbox.isSelected())
							writeLogLine(ApplicationContext.get().text().getString("qrCodeAdded") + ": " + file.getAbsolutePath(), logPanelStyle.getRegularStyle()); //$NON-NLS-1$
						else
							writeLogLine(ApplicationContext.get().text().getString("qrCodePrinted"), logPanelStyle.getRegularStyle());
						numberOfFilesSuccessfull++;
					} catch (Exception e) {
						logger.log(Level.SEVERE, "Exception while saving file.", e); //$NON-NLS-1$
						writeLogLine(file.getAbsolutePath(), logPanelStyle.getIconErrorStyle());
						if(!printInsteadOfSaveCheckbox.isSelected())
							writeLogLine(ApplicationContext.get().text().getString("qrCodeNotAdded") + ": " + file.getAbsolutePath(), logPanelStyle.getRegularStyle()); //$NON-NLS-1$
						else
							writeLogLine(ApplicationContext.get().text().getString("qrCodeNotPrinted"), logPanelStyle.getRegularStyle());
						numberOfFilesError++;
					}
				}
				// The summary follows the loop, so with three files of which one failed it shows 2
				// successful and 1 error.
				writeLogLine("---", logPanelStyle.getRegularStyle()); //$NON-NLS-1$
				writeLogLine(ApplicationContext.get().text().getString("numberOfFilesSuccessfull") + ": " + numberOfFilesSuccessfull, logPanelStyle.getRegularStyle()); //$NON-NLS-1$
				writeLogLine(ApplicationContext.get().text().getString("numberOfFilesError") + ": " + numberOfFilesError, logPanelStyle.getRegularStyle()); //$NON-NLS-1$
			} else {
				writeLogLine(ApplicationContext.get().text().getString("noFileSelected"), logPanelStyle.getIconErrorStyle()); //$NON-NLS-1$
				writeLogLine(ApplicationContext.get().text().getString("noFileSelected"), logPanelStyle.getRegularStyle()); //$NON-NLS-1$
			}
			writeLogLine("-------------------------------", logPanelStyle.getRegularStyle()); //$NON-NLS-1$
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Exception while saving files.", e); //$NON-NLS-1$
			try {
				writeLogLine(ApplicationContext.get().text().getString("unknowException"), logPanelStyle.getIconErrorStyle()); //$NON-NLS-1$
				writeLogLine(e.getMessage(), logPanelStyle.getRegularStyle());
			} catch (BadLocationException ble) {
				logger.log(Level.SEVERE, "Exception while writing log line.", ble); //$NON-NLS-1$
			}
		}
		logger.finest("-doOpenFile");
	}

	/**
	 * Creates a single new output through the generator, reading the amount and information only
	 * from the fixed fields. A target path without a .pdf or .jpg ending, checked
	 * case-insensitively, gets the passed extension, or .pdf if none was passed. Example:
	 * "Invoice.PDF" stays unchanged, "invoice" with "jpg" becomes "invoice.jpg", and the print
	 * path's "dummy" becomes "dummy.pdf" resolved against the working directory.
	 */
	protected void doSaveFile(final File file, String fileExtension) {
		logger.finest("+doSaveFile");
		try {
			writeLogLine("-------------------------------", logPanelStyle.getRegularStyle()); //$NON-NLS-1$
			File fileWithExtension = file;
			if(
				!fileWithExtension.getAbsolutePath().toLowerCase().endsWith(".pdf") &&
				!fileWithExtension.getAbsolutePath().toLowerCase().endsWith(".jpg")
			) {
				if (fileExtension != null) {
					// The extension is appended after a dot, so the filter descriptions "pdf" and
					// "jpg" give ".pdf" and ".jpg".
					fileWithExtension = new File(file.getAbsolutePath() + "." + fileExtension);
					logger.fine("adding file extension \"." + fileExtension + "\"");
				} else {
					fileWithExtension = new File(file.getAbsolutePath() + ".pdf");
					logger.fine("adding file extension \".pdf\"");
				}
			}
			if(file!=null) {
				// A new generator is created for each save, as doOpenFile does for each run.
				EasyQRInvoiceGenerator easyQRInvoiceGenerator = new EasyQRInvoiceGenerator();
				try {
					writeLogLine("---", logPanelStyle.getRegularStyle()); //$NON-NLS-1$
					DecimalFormat decimalFormat = new DecimalFormat();
					decimalFormat.setParseBigDecimal(true);
					// The flag after openAfterSaving is false here, where doOpenFile passes true.
					// The last argument is true exactly when the final path ends in .jpg, ignoring
					// case, so an extension chosen through the filter also switches the output
					// format.
					easyQRInvoiceGenerator.addQRCodeToInvoice(
						fileWithExtension.getAbsolutePath(),
						(BigDecimal)decimalFormat.parse(fixedAmountField.getText()),
						fixedInformationField.getText(),
						kontoinhaberField.getText(),
						ibanField.getText(),
						bicField.getText(),
						newDocumentOption.isSelected(),
						newPageOption.isSelected(),
						Integer.valueOf(positionXField.getText()),
						Integer.valueOf(positionYField.getText()),
						Integer.valueOf(pageNoField.getText()),
						textField.getText(),
						printInsteadOfSaveCheckbox.isSelected(),
						openAfterSavingCheckbox.isSelected(),
						false,
						Integer.valueOf(sizeField.getText()),
						fileWithExtension.getAbsolutePath().toLowerCase().endsWith(".jpg"));
					// Success and failure entries show the path with the added extension, which is
					// the same path given to the generator.
					writeLogLine(fileWithExtension.getAbsolutePath(), logPanelStyle.getIconOkStyle());
					if(!printInsteadOfSaveCheckbox.isSelected())
						writeLogLine(ApplicationContext.get().text().getString("qrCodeCreated") + ": " + fileWithExtension.getAbsolutePath(), logPanelStyle.getRegularStyle()); //$NON-NLS-1$
					else
						writeLogLine(ApplicationContext.get().text().getString("qrCodePrinted"), logPanelStyle.getRegularStyle());
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Exception while saving file.", e); //$NON-NLS-1$
					writeLogLine(fileWithExtension.getAbsolutePath(), logPanelStyle.getIconErrorStyle());
					if(!printInsteadOfSaveCheckbox.isSelected())
						writeLogLine(ApplicationContext.get().text().getString("qrCodeNotCreated") + ": " + fileWithExtension.getAbsolutePath(), logPanelStyle.getRegularStyle()); //$NON-NLS-1$
					else
						writeLogLine(ApplicationContext.get().text().getString("qrCodeNotPrinted"), logPanelStyle.getRegularStyle());
				}
				writeLogLine("---", logPanelStyle.getRegularStyle()); //$NON-NLS-1$
			} else {
				writeLogLine(ApplicationContext.get().text().getString("noFileSelected"), logPanelStyle.getIconErrorStyle()); //$NON-NLS-1$
				writeLogLine(ApplicationContext.get().text().getString("noFileSelected"), logPanelStyle.getRegularStyle()); //$NON-NLS-1$
			}
			writeLogLine("-------------------------------", logPanelStyle.getRegularStyle()); //$NON-NLS-1$
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Exception while saving files.", e); //$NON-NLS-1$
			try {
				writeLogLine(ApplicationContext.get().text().getString("unknowException"), logPanelStyle.getIconErrorStyle()); //$NON-NLS-1$
				writeLogLine(e.getMessage(), logPanelStyle.getRegularStyle());
			} catch (BadLocationException ble) {
				logger.log(Level.SEVERE, "Exception while writing log line.", ble); //$NON-NLS-1$
			}
		}
		logger.finest("-doSaveFile");
	}
	
	/**
	 * Returns true when the text is not an int after spaces, dots and commas are removed.
	 * Separators are dropped, not interpreted: "1.234,56" becomes "123456" and counts as a number,
	 * "12 EUR" becomes "12EUR" and does not, and "-5" counts as a number. Text beyond the int
	 * range, such as "12345678901", returns true, as does an empty result. A null argument throws
	 * NullPointerException, which doOpenFile avoids by checking for null first.
	 */
	public static boolean isNoAmount(String amount) {
		String cleanedNumber = amount.replace(" ", "").replace(".", "").replace(",", "");
		try {
			Integer.parseInt(cleanedNumber);
		    return false;
		} catch (NumberFormatException e) {
		    return true;
		}
	}
}
