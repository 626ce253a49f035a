/*
 * Runs one batch of the command-line mode after a license or evaluation-period check in
 * EasyQRInvoicePreferences. The 22 arguments are parsed once into local values, and every
 * generator call shares them. A comma-separated file list is processed first. Each existing file
 * gets a QR code from fixed values, from values read out of the PDF, or both. A single target file
 * is then created. Failures in the list are only counted, while a failure on the target file or in
 * parsing ends the run through the outer handler.
 */
package com.lorvezo.easyqrinvoice.gui;

import com.lorvezo.easyqrinvoice.EasyQRInvoiceGenerator;
import com.lorvezo.easyqrinvoice.InvoiceDataVO;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Runs the command-line mode. It needs exactly 22 positional arguments and always ends the JVM: 0
 * on normal completion, 1 on an unexpected exception or a target file not made, 2 on too few
 * arguments.
 */
public class EasyQRInvoiceCommandLine {
	public void doCommandLineInterface(String args[]) {
		try {
			EasyQRInvoicePreferences pref = new EasyQRInvoicePreferences();
			// The evaluation marker is read, or written on first use, only when no valid license
			// is stored.
			boolean evaluationPeriodExpired = true;
			boolean isValidLicense = pref.hasValidLicense();
			if (!isValidLicense) {
				evaluationPeriodExpired = pref.hasEvaluationPeriodExpired();
			}
			// Without a license and with an expired evaluation, all arguments are ignored, nothing
			// is printed and the method falls through to exit 0.
			if (isValidLicense || !evaluationPeriodExpired) {
				if (args.length < 22) {
					System.out.println(ApplicationContext.get().text().getString("cli.usageHint1"));
					System.out.println(ApplicationContext.get().text().getString("cli.usageHint2"));
					System.out.println(ApplicationContext.get().text().getString("cli.usageHint3"));
					System.exit(2);
				}

				DecimalFormat format = new DecimalFormat();
				// Makes parse return a BigDecimal, which the cast of the amount relies on. The
				// parse follows the default locale's decimal separator, without grouping, as the
				// window's amount check does.
				format.setParseBigDecimal(true);
				format.setGroupingUsed(false);
				String kontoinhaber = StringUtils.trimToNull(args[0]);
				String iban = StringUtils.trimToNull(args[1]);
				String bic = StringUtils.trimToNull(args[2]);
				// Boolean.valueOf yields false for null or any text other than "true" in any case,
				// so a missing flag means off; the same holds for every later flag.
				boolean fixedValuesAdded = Boolean.valueOf(StringUtils.trimToNull(args[3]));
				// A missing amount argument becomes null after trimming, and the parse then throws
				// into the outer handler, which exits with 1. So does text left after the number.
				ParsePosition amountPosition = new ParsePosition(0);
				BigDecimal amount = (BigDecimal) format.parse(StringUtils.trimToNull(args[4]), amountPosition);
				if (amountPosition.getIndex() < args[4].trim().length()) {
					throw new ParseException("Unparseable number: \"" + args[4] + "\"", amountPosition.getIndex());
				}
				String information = StringUtils.trimToNull(args[5]);
				boolean allValuesAdded = Boolean.valueOf(StringUtils.trimToNull(args[6]));
				String amountSearchString = StringUtils.trimToNull(args[7]);
				String informationSearchString = StringUtils.trimToNull(args[8]);
				boolean overwriteExisting = Boolean.valueOf(StringUtils.trimToNull(args[9]));
				@SuppressWarnings("unused")
				boolean centered = Boolean.valueOf(StringUtils.trimToNull(args[10]));
				boolean openFile = Boolean.valueOf(StringUtils.trimToNull(args[11]));
				// new Integer throws NumberFormatException on null or non-numeric text such as
				// "10px", which reaches the outer handler and exits with 1.
				int posx = new Integer(StringUtils.trimToNull(args[12]));
				int posy = new Integer(StringUtils.trimToNull(args[13]));
				int page = new Integer(StringUtils.trimToNull(args[14]));
				String text = StringUtils.trimToNull(args[15]);
				boolean doBackup = Boolean.valueOf(StringUtils.trimToNull(args[16]));
				boolean printIt = Boolean.valueOf(StringUtils.trimToNull(args[17]));
				boolean newPage = Boolean.valueOf(StringUtils.trimToNull(args[18]));
				int size = new Integer(StringUtils.trimToNull(args[19]));
				// Either this list or targetFile, or both, may be given; the list is always
				// handled before the target file.
				String fileListToHandleWithPage = StringUtils.trimToNull(args[20]);
				String targetFile = StringUtils.trimToNull(args[21]);

				EasyQRInvoiceGenerator invoiceGenerator = new EasyQRInvoiceGenerator();

				// Liste der Files behandeln
				if (fileListToHandleWithPage != null) {
					// split drops trailing empty strings, so a value made only of commas, such as
					// ",,", gives an empty array and takes the "No file list" branch. Entries are
					// not trimmed, so "a.pdf, b.pdf" looks for " b.pdf".
					String filesToHandle[] = fileListToHandleWithPage.split(",");
					if (filesToHandle != null && filesToHandle.length > 0) {
						int errorCounter = 0, successCounter = 0;
						for (String file : filesToHandle) {
							try {
								File inputFile = new File(file);
								// A missing input file prints a message but counts toward neither
								// counter.
								if (inputFile.exists()) {
									// Backupfile erzeugen
									if (doBackup && !overwriteExisting) {
										// Example: with the default suffix, /x/inv.pdf is copied
										// to /x/inv.pdf.save, and an older backup of that name is
										// replaced.
										String postfix = pref.loadPreference("BACKUP_SUFFIX", ".save");
										File newFile = new File(inputFile.getAbsoluteFile() + postfix);
										Files.copy(inputFile.toPath(), newFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
										System.out.println(ApplicationContext.get().text().getString("backupFileCreated") + ": " + newFile.getAbsolutePath());
									}

									// The fixed mode and the read-from-PDF mode are independent;
									// with both flags true the generator runs twice on the same
									// file.
									if (fixedValuesAdded) {// feste Werte hinzufügen
										invoiceGenerator.addQRCodeToInvoice(inputFile.getAbsolutePath(), amount, information, kontoinhaber, iban, bic,
												overwriteExisting, newPage, posx, posy, page, text, printIt,
												openFile, true, size,
												false);
									}
									// Here the amount and the reference are located in the PDF
									// through the two search strings, and the returned
									// InvoiceDataVO is only reported to the console.
									if (allValuesAdded) {// alle Werte aus dem PDF-File lesen
										InvoiceDataVO invoiceData = invoiceGenerator.addQRCodeToInvoice(inputFile.getAbsolutePath(), amountSearchString,
												informationSearchString, kontoinhaber, iban, bic, overwriteExisting, newPage,
												posx, posy, page, text, printIt, openFile, true,
												size);
										// Betrag auf Console ausgeben
										if (invoiceData.amount != null && !invoiceData.amount.isEmpty()) {
											// MainPanel.isNoAmount decides whether the extracted
											// text is reported as "not a number"; the text is
											// printed in either case.
											if (MainPanel.isNoAmount(invoiceData.amount)) {
												System.out.println(inputFile.getAbsolutePath());
												System.out.println(MessageFormat.format(ApplicationContext.get().text().getString("amountNotANumber"), invoiceData.amount));
											} else {
												System.out.println(inputFile.getAbsolutePath());
												System.out.println(ApplicationContext.get().text().getString("amount") + ": " + invoiceData.amount);
											}
										} else {
											System.out.println(inputFile.getAbsolutePath());
											System.out.println(ApplicationContext.get().text().getString("amountEmpty"));
										}
										// Referenz auf Console ausgeben
										if (invoiceData.reference != null && !invoiceData.reference.isEmpty()) {
											System.out.println(inputFile.getAbsolutePath());
											System.out.println(ApplicationContext.get().text().getString("reference") + ": " + invoiceData.reference);
										} else {
											System.out.println(inputFile.getAbsolutePath());
											System.out.println(ApplicationContext.get().text().getString("referenceEmpty"));
										}
									}
									System.out.println(inputFile.getAbsolutePath());
									if (!printIt) {
										System.out.println(ApplicationContext.get().text().getString("qrCodeAdded") + ": " + inputFile.getAbsolutePath());
									} else {
										System.out.println(ApplicationContext.get().text().getString("qrCodePrinted"));
									}
									// A file counts as a success even when both mode flags are
									// false, and then only the status lines are printed.
									successCounter++;
								} else {
									System.out.println("Input File does not exist: " + file);
								}
							} catch (Exception e) {
								// Wenn Fehler, dann Dateiname und Fehlermeldung ausgeben
								System.out.println(file);
								if (!printIt) {
									System.out.println(ApplicationContext.get().text().getString("qrCodeNotAdded") + ": " + file);
								} else {
									System.out.println(ApplicationContext.get().text().getString("qrCodeNotPrinted"));
								}
								// A failure on one file is counted and the loop goes on, so the
								// exit code stays 0.
								errorCounter++;
							}
						}
						// Counter ausgeben
						System.out.println(ApplicationContext.get().text().getString("numberOfFilesSuccessfull") + ": " + successCounter);
						System.out.println(ApplicationContext.get().text().getString("numberOfFilesError") + ": " + errorCounter);
					} else {
						System.out.println("No file list found in: " + fileListToHandleWithPage);
					}
				}

				// Datei eines einzigen Files behandeln
				if (targetFile != null) {
					try {
						File pdf = new File(targetFile);
						// The check ignores case: names ending in .pdf or .jpg are kept, and any
						// other name gets ".pdf" appended, e.g. "rechnung" becomes "rechnung.pdf"
						// and "scan.png" becomes "scan.png.pdf". The adjusted path, and whether it
						// ends in .jpg, are what the generator receives.
						if (!(pdf.getAbsolutePath().toLowerCase().endsWith(".pdf")) && !(pdf.getAbsolutePath().toLowerCase().endsWith(".jpg"))) {
							pdf = new File(pdf.getAbsolutePath() + ".pdf");
							System.out.println("adding file extension \".pdf\"");
						}
						// neue Datei erzeugen
						invoiceGenerator.addQRCodeToInvoice(pdf.getAbsolutePath(), amount, information, kontoinhaber, iban, bic, overwriteExisting,
								newPage, posx, posy, page, text, printIt, openFile, false,
								size, pdf.getAbsolutePath().toLowerCase().endsWith(".jpg"));
						System.out.println(pdf.getAbsolutePath());
						if (!printIt) {
							System.out.println(ApplicationContext.get().text().getString("qrCodeCreated") + ": " + pdf.getAbsolutePath());
						} else {
							System.out.println(ApplicationContext.get().text().getString("qrCodePrinted"));
						}
					} catch (Exception e) {
						// Wenn Fehler, dann Dateiname und Fehlermeldung ausgeben
						System.out.println(targetFile);
						if (!printIt) {
							System.out.println(ApplicationContext.get().text().getString("qrCodeNotCreated") + ": " + targetFile);
						} else {
							System.out.println(ApplicationContext.get().text().getString("qrCodeNotPrinted"));
						}
						// The outer handler prints the reason and exits with 1.
						throw e;
					}
				}
			}
		} catch (Exception e) {
			// This handler catches parse errors, preference and license failures, and the rethrown
			// target-file failure alike. The message also goes to stdout for callers that read
			// only the console.
			Logger.getGlobal().log(Level.SEVERE, "Exception while initializing EasyQRInvoice CLI.", e);
			System.out.println(e.getMessage());
			System.exit(1);
		}
		System.exit(0);
	}
}
