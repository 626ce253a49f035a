/*
 * Each test builds the 22 arguments with args() and starts the program through run(), which goes
 * through java() and leaves the child's exit value in exitCode. Afterwards the test checks that
 * exit value, the captured standard output and the PDFs left in the temporary folder. This class's
 * own main also runs as a child JVM, so that an evaluation start can be stored in the test's
 * preferences root before the program starts. The last three tests call EasyQRInvoicePreferences
 * directly.
 */
package com.lorvezo.easyqrinvoice.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvezo.easyqrinvoice.QRCodes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the program as users do: a JVM of its own with 22 arguments, a German locale and
 * preferences in a folder of the test.
 */
class EasyQRInvoiceCommandLineTest {

	@TempDir
	File dir;

	/**
	 * Exit value of the last child JVM that java() waited for; tests read it after run() returns.
	 */
	private int exitCode;

	/**
	 * Stores an evaluation start the given number of days back, through the program's own encoding,
	 * in the preferences of the JVM it runs in.
	 */
	public static void main(String[] args) throws Exception {
		EasyQRInvoicePreferences preferences = new EasyQRInvoicePreferences();
		// The child JVM is started with java.util.prefs.userRoot inside the test folder, so this
		// write lands there and not in the user's own preferences.
		Preferences node = Preferences.userRoot().node("java/lang/prefs");
		node.put(EasyQRInvoicePreferences.ENCODED_DATE_KEY,
				preferences.generateEncodedDate(daysBefore(new Date(), Integer.parseInt(args[0]))));
		// flush writes the node out before this short-lived JVM exits, so the program started next
		// can read it.
		node.flush();
	}

	private String java(String mainClass, List<String> args) throws Exception {
		// The running JDK's java binary and class path are used, so the child has the same
		// classes, this test class included.
		List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "-Djava.util.prefs.userRoot=" + new File(dir, "prefs"),
				"-Duser.language=de", "-Duser.country=DE", mainClass));
		command.addAll(args);
		// Standard error is discarded, so the returned text holds only standard output.
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Output is read to the end before waiting, since a child blocked on a full output pipe
		// would never exit.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A child still running after 60 seconds fails the test instead of hanging it.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		exitCode = process.exitValue();
		return output;
	}

	private String run(List<String> args) throws Exception {
		return java(EasyQRInvoice.class.getName(), args);
	}

	/**
	 * The 22 arguments in their order; amount and information are the fixed values.
	 */
	private static List<String> args(boolean fixedValues, boolean valuesFromFile, boolean overwriteExisting, boolean doBackup,
			boolean newPage, String fileList, String targetFile) {
		// Index 4 holds the fixed amount with a German decimal comma, which
		// amountWithTheOtherDecimalSeparatorIsRefused replaces. The two search strings match lines
		// that invoice() writes.
		return List.of("Max Mustermann", "DE89 3704 0044 0532 0130 00", "COBADEFFXXX", String.valueOf(fixedValues), "12,50",
				"Invoice 4711", String.valueOf(valuesFromFile), "Summe:", "Rechnungs-Nr.:", String.valueOf(overwriteExisting),
				"false", "false", "300", "40", "1", "Scan to pay", String.valueOf(doBackup), "false", String.valueOf(newPage),
				"300", fileList, targetFile);
	}

	private File invoice(String name) throws Exception {
		// Amount and reference are written the German way, so the program must turn 1.234,50 into
		// EUR1234.50 in the payload.
		return QRCodes.writeInvoice(new File(dir, name), "Rechnung", "Summe: 1.234,50 EUR", "Rechnungs-Nr.: R-17", "Danke");
	}

	@Test
	void addsValuesFoundInListedFilesOnExistingPageWithBackup() throws Exception {
		File first = invoice("first.pdf");
		File second = invoice("second.pdf");
		File missing = new File(dir, "missing.pdf");

		// The list is comma-separated, with a missing file between two real ones, to show that one
		// bad entry does not stop the rest.
		String output = run(args(false, true, false, true, false,
				first + "," + missing + "," + second, ""));

		assertEquals(0, exitCode, output);
		for (File file : new File[] { first, second }) {
			// With newPage false, the code lands on page 1 and no page is added.
			assertEquals(QRCodes.EPC_PAYLOAD_PREFIX + "EUR1234.50\n\n\nR-17", QRCodes.decodePage(file, 1));
			assertEquals(1, QRCodes.pageCount(file));
			File backup = new File(file.getPath() + ".save");
			assertTrue(backup.exists());
			// The .save copy has no image on page 1, so it holds the file as it was before the
			// code was added.
			assertNull(QRCodes.decodePage(backup, 1));
		}
		// The amount is echoed in the German form in which it was read.
		assertTrue(output.contains("Amount: 1.234,50"), output);
		assertTrue(output.contains("Reference: R-17"), output);
		// The missing file is reported but counted neither as a success nor as an error.
		assertTrue(output.contains("Input File does not exist: " + missing), output);
		assertTrue(output.contains("Files successful: 2"), output);
		assertTrue(output.contains("Files with errors: 0"), output);
	}

	@Test
	void newPageAddsAPageToListedFile() throws Exception {
		File file = invoice("invoice.pdf");

		// With fixed values and newPage true, the invoice gains a second page that carries the
		// code.
		String output = run(args(true, false, false, false, true, file.getPath(), ""));

		assertEquals(0, exitCode, output);
		assertEquals(2, QRCodes.pageCount(file));
		assertEquals(QRCodes.FIXED_PAYLOAD, QRCodes.decodePage(file, 2));
	}

	@Test
	void targetFileWithoutExtensionBecomesNewPdf() throws Exception {
		File target = new File(dir, "code");

		// With an empty file list, the target named code gets .pdf appended, and the path written
		// is printed.
		String output = run(args(false, false, true, false, false, "", target.getPath()));

		assertEquals(0, exitCode, output);
		File pdf = new File(dir, "code.pdf");
		assertTrue(output.contains("QR code created: " + pdf), output);
		assertEquals(1, QRCodes.pageCount(pdf));
		assertEquals(QRCodes.FIXED_PAYLOAD, QRCodes.decodePage(pdf, 1));
	}

	@Test
	void amountWithTheOtherDecimalSeparatorIsRefused() throws Exception {
		List<String> args = new ArrayList<>(args(false, false, true, false, false, "", new File(dir, "code.pdf").getPath()));
		// Under the German locale, a dot as decimal separator is refused: the run ends with exit
		// code 1 and writes nothing.
		args.set(4, "12.50");

		String output = run(args);

		assertEquals(1, exitCode, output);
		assertFalse(new File(dir, "code.pdf").exists());
	}

	@Test
	void fewerThan22ArgumentsPrintUsage() throws Exception {
		String output = run(args(false, false, true, false, false, "", "code").subList(0, 21));

		// Exit codes seen here: 0 for a completed run, 1 for refused input, 2 for too few
		// arguments.
		assertEquals(2, exitCode);
		assertTrue(output.startsWith("Usage:"), output);
	}

	@Test
	void expiredEvaluationPeriodProcessesNothing() throws Exception {
		// A child JVM running this class's main stores a start 61 days back, past the 60 days that
		// evaluationPeriodEndsAfter60Days treats as expired.
		java(EasyQRInvoiceCommandLineTest.class.getName(), List.of("61"));

		run(args(false, false, true, false, false, "", new File(dir, "code.pdf").getPath()));

		// Only the missing output file is checked, not the exit code or the output.
		assertFalse(new File(dir, "code.pdf").exists());
	}

	@Test
	void evaluationPeriodEndsAfter60Days() {
		EasyQRInvoicePreferences preferences = new EasyQRInvoicePreferences();
		// The stored start takes its time of day from the moment of the check, which here comes a
		// second after the current date, as the check at a real start follows the date it is given.
		Date now = new Date(System.currentTimeMillis() + 1000);
		// A start 59 days back is still inside the period; 60 days back is outside.
		assertTrue(preferences.isEncodedDateValid(preferences.generateEncodedDate(daysBefore(now, 59)), now));
		assertFalse(preferences.isEncodedDateValid(preferences.generateEncodedDate(daysBefore(now, 60)), now));
	}

	private static Date daysBefore(Date date, int days) {
		// Calendar.DATE with a negative amount steps back whole calendar days and keeps the time
		// of day.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, -days);
		return calendar.getTime();
	}

	@Test
	void licenceRefusesNullBlankAndMalformedKeys() {
		EasyQRInvoicePreferences preferences = new EasyQRInvoicePreferences();
		// A null, blank or malformed key returns false rather than throwing.
		assertFalse(preferences.isValidLicense(null));
		assertFalse(preferences.isValidLicense("  "));
		assertFalse(preferences.isValidLicense("not-a-key"));
	}
}
