/*
 * Starts the application. main sets up logging and may run the command-line interface, then builds
 * the main window on the Swing event thread and enforces the license or evaluation period.
 * Construction first fetches the published version text into ApplicationContext. It then lays out
 * a north logo, a south footer with license and update buttons, a centre work area and empty side
 * margins. License keys are entered through showInputDialog in two places. At startup, a cancelled
 * or invalid key ends the process; later, from the footer button, it does not.
 */
package com.lorvezo.easyqrinvoice.gui;

import com.lorvezo.easyqrinvoice.EasyQRInvoiceLogInitializer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class EasyQRInvoice {
	
	public static final String LAST_SAVE_DIR = "last.save.dir";

	/**
	 * The constructor assigns this logger, not class loading. The static openWebpage helpers log
	 * through it, so an EasyQRInvoice must exist before they can report a failure.
	 */
	private static Logger logger;
	private JFrame frame;
	private JPanel northPanel;
	private JPanel southPanel;

	/**
	 * Both logos load from class resources beside this class when an instance is created.
	 * initNorthPanel picks one of them by locale country.
	 */
	private final ImageIcon logoGirocode = new ImageIcon(getClass().getResource("logo_girocode.png"));
	private final ImageIcon logoEPCCode = new ImageIcon(getClass().getResource("logo_epc-code.png"));

	private JLabel logoContainer;
	private JPanel logoPanel;
	private JPanel centerWestPanel;
	private JPanel centerEastPanel;
	private MainPanel mainPanel;
	protected JButton licenseBtn;
	protected JScrollPane centerScrollPanel;
	protected JTextPane centerTextPanel;
	private JPanel centerPanel;

	public static void main(String[] args) throws SecurityException, IOException {
		new EasyQRInvoiceLogInitializer().initializeJavaLogging();

		// do at first because the rest is run in EDT
		Logger.getGlobal().info("Starting EasyQRInvoice...");
		Logger.getGlobal().info("Version: " + ApplicationContext.get().getCurrentVersion());

		// decide if we are called by command line or by gui
		if (args.length > 0) {
			// Any argument turns on command-line processing. Once doCommandLineInterface returns,
			// control still continues to the GUI launch below.
			EasyQRInvoiceCommandLine qrc = new EasyQRInvoiceCommandLine();
			qrc.doCommandLineInterface(args);
		}

		// Showing the frame before the license check lets the dialogs below use it as their
		// parent.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					EasyQRInvoice qrGUI = new EasyQRInvoice();
					qrGUI.frame.setVisible(true);
					EasyQRInvoicePreferences eqrInvoicePrefs = new EasyQRInvoicePreferences();
					// Licensed installs skip every dialog. Otherwise an expired evaluation demands
					// a key, and a running evaluation only reports the days left.
					if (!eqrInvoicePrefs.hasValidLicense()) {
						if (eqrInvoicePrefs.hasEvaluationPeriodExpired()) {
							// Used only for its default background colour, so the HTML pane blends
							// into the dialog.
							JLabel lable = new JLabel();

							// The message, buy link and hint all come from the bundle. Link clicks
							// reach the listener below only because the pane is made non-editable.
							JEditorPane ep = new JEditorPane("text/html", "<html><body>" + ApplicationContext.get().text().getString("exceededTestPhase")
									+ "<br><span style=\"text-align: center;\">(<a href=\"" + ApplicationContext.get().text().getString("buyURL") + "\">"
									+ ApplicationContext.get().text().getString("buyHint") + "</a>)</span></body></html>");

							ep.addHyperlinkListener(new HyperlinkListener() {
								@Override
								public void hyperlinkUpdate(HyperlinkEvent hle) {
									// Only activation (a click) opens the page; hover ENTERED and
									// EXITED events are ignored.
									if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
										try {
											openWebpage(new URL(ApplicationContext.get().text().getString("buyURL")).toURI());
										} catch (MalformedURLException | URISyntaxException e) {
											logger.log(Level.WARNING,"Could not open connection to " + ApplicationContext.get().text().getString("buyURL"), e);
										}
									}
								}
							});

							ep.setEditable(false);
							ep.setBackground(lable.getBackground());

							String enterLicenceKeyHeadline = ApplicationContext.get().text().getString("enterLicenceKeyHeadline");
							// Returns null on Cancel or close, and the typed text, possibly empty,
							// on OK.
							String licenceKey = showInputDialog(qrGUI.frame, ep, enterLicenceKeyHeadline);

							// Past expiry the application cannot run unlicensed. Cancel, close or
							// a rejected key each exit with status 0, while an accepted key is
							// saved and the footer button disabled.
							if (licenceKey != null) {
								// verify license key
								if (eqrInvoicePrefs.isValidLicense(licenceKey)) {
									eqrInvoicePrefs.saveLicense(licenceKey);
									qrGUI.licenseBtn.setEnabled(false);
								} else {
									JOptionPane.showMessageDialog(null, ApplicationContext.get().text().getString("licenceInvalid"));
									System.exit(0);
								}
							} else {
								System.exit(0);
							}
						} else {
							// Test phase not expired but remaining days
							JOptionPane.showMessageDialog(qrGUI.frame, MessageFormat.format(ApplicationContext.get().text().getString("exceededTestPhaseInXDays"),
									eqrInvoicePrefs.daysLeftUntilEvaluationPeriodExceeds()));
						}
					}
				} catch (Exception e) {
					// Any failure while building the window or checking the license is logged and
					// ends the process.
					Logger.getGlobal().log(Level.SEVERE, "Exception while initializing QRInvoice GUI.", e);
					System.exit(0);
				}
			}
		});
	}

	/**
	 * Stores the fetched text as the available version, or leaves it unchanged if the fetch fails.
	 */
	private void loadAvailableVersion() {
		try {
			// The system property easyqrinvoice.updateURL overrides the built-in address.
			InputStream newVersionStream = new URL(System.getProperty("easyqrinvoice.updateURL", "https://www.invoice-tool.example/latest_version")).openConnection().getInputStream();
			StringBuilder newVersionStringBuilder = new StringBuilder();
			try (Reader reader = new BufferedReader(new InputStreamReader(newVersionStream, StandardCharsets.UTF_8))) {
				int c = 0;
				while ((c = reader.read()) != -1) {
					newVersionStringBuilder.append((char) c);
				}
			}
			// Only LF characters are removed, e.g. a body of 1.4.0 plus a newline becomes 1.4.0. A
			// CR or a space would stay in the stored string.
			String newVersion = newVersionStringBuilder.toString().replaceAll("\n", ""); // remove newline
			newVersionStream.close();
			ApplicationContext.get().setAvailableVersion(newVersion);
		} catch (Exception e) {
			// On any failure the available version keeps its previous value, null at first start,
			// so initSouthPanel adds no update button.
			logger.log(Level.WARNING,"No Internet Connection available. Can't look for updates.", e);
		}
	}

	public EasyQRInvoice() {
		logger = Logger.getLogger(EasyQRInvoice.class.getName());
		// Must run before initialize, because initSouthPanel decides from the fetched version
		// whether to add the update button.
		loadAvailableVersion();
		initialize();
	}

	private void initialize() {
		// The title follows the default locale's country: DE gets the Girocode name, every other
		// country the EPC QR Code name.
		if (("DE").equals(Locale.getDefault().getCountry()))
			frame = new JFrame("Easy Girocode Generator");
		else
			frame = new JFrame("Easy EPC QR Code Generator");
		// The preferred size is 1440x900. The position given here is replaced by setLocation(0, 0)
		// below.
		frame.setBounds(100, 100, 1440, 900);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout(0, 0));

		Image icon = new ImageIcon(this.getClass().getResource("logo_favicon.png")).getImage();
		frame.setIconImage(icon);
		frame.setLocation(0, 0);

		// Screens smaller than the preferred size in either dimension start maximized. For
		// example, 1366x768 fails both tests and 1920x800 fails the height test.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		if (dim.width < 1440 || dim.height < 900)
			frame.setExtendedState(Frame.MAXIMIZED_BOTH);

		// North, south and centre are built first. West and east are empty GridBag spacers that
		// only give the centre a side margin.
		initNorthPanel();
		/**
		 * Create Footer panel
		 */
		initSouthPanel();

		/**
		 * Center Panel
		 */
		initCenterPanel();

		/**
		 * West Panel
		 */
		centerWestPanel = new JPanel();
		frame.getContentPane().add(centerWestPanel, BorderLayout.WEST);
		// One 10-pixel column and one 39-pixel row with zero weight keep the spacer at a fixed
		// width.
		GridBagLayout gbl_westCenterPanel = new GridBagLayout();
		gbl_westCenterPanel.columnWidths = new int[] { 10, 0 };
		gbl_westCenterPanel.rowHeights = new int[] { 39, 0 };
		gbl_westCenterPanel.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_westCenterPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		centerWestPanel.setLayout(gbl_westCenterPanel);

		/**
		 * East Panel
		 */
		centerEastPanel = new JPanel();
		// Mirrors the west spacer, so the centre is inset equally on both sides.
		frame.getContentPane().add(centerEastPanel, BorderLayout.EAST);
		GridBagLayout gbl_eastCenterPanel = new GridBagLayout();
		gbl_eastCenterPanel.columnWidths = new int[] { 10, 0 };
		gbl_eastCenterPanel.rowHeights = new int[] { 39, 0 };
		gbl_eastCenterPanel.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_eastCenterPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		centerEastPanel.setLayout(gbl_eastCenterPanel);
	}

	public static void openWebpage(URI uri) {
		// Does nothing where java.awt.Desktop or its browse action is unavailable, e.g. on
		// headless systems. Browser launch errors are only logged.
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				desktop.browse(uri);
			} catch (Exception e) {
				logger.log(Level.WARNING,"Could not open webpage.", e);
			}
		}
	}

	/**
	 * A URL that is not a valid URI is logged and not opened.
	 */
	public static void openWebpage(URL url) {
		try {
			openWebpage(url.toURI());
		} catch (URISyntaxException e) {
			logger.log(Level.WARNING,"Could not open webpage with uri.", e);
		}
	}

	protected void initSouthPanel() {
		/**
		 * Create Footer panel
		 */
		southPanel = new JPanel() {
			private static final long serialVersionUID = 1293846392876457645L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				int width = getWidth();
				int height = getHeight();

				Color color1 = new Color(18, 113, 179);
				Color color2 = new Color(18, 113, 179);

				// paint background
				GradientPaint gp = new GradientPaint(0, 0, color2, 0, height, color1);
				g2d.setPaint(gp);
				g2d.fillRect(0, 0, width, height);
			}
		};
		frame.getContentPane().add(southPanel, BorderLayout.SOUTH);

		EasyQRInvoicePreferences eqrInvoicePrefs = new EasyQRInvoicePreferences();

		licenseBtn = new JButton(ApplicationContext.get().text().getString("enterLicenceKey"));
		licenseBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent actionEvent) {
				if (licenseBtn.isEnabled()) {
					doLicenseDialog();
				}
			}
		});
		southPanel.add(licenseBtn);
		// Enabled only while no valid license is stored. Both license prompts disable it after
		// saving an accepted key.
		licenseBtn.setEnabled(!eqrInvoicePrefs.hasValidLicense());

		String versionStr = ApplicationContext.get().text().getString("qrinvoiceVersion");
		versionStr += " " + ApplicationContext.get().getCurrentVersion();
		JLabel lblVersion = new JLabel(versionStr);
		southPanel.add(lblVersion);

		// This is plain string inequality, not version ordering: any differing remote text, older
		// or newer, shows the button. A null from loadAvailableVersion hides it.
		if (ApplicationContext.get().getAvailableVersion() != null && !ApplicationContext.get().getCurrentVersion().equals(ApplicationContext.get().getAvailableVersion())) {
			logger.info("Version local: '" + ApplicationContext.get().getCurrentVersion() + "'");
			logger.info("Version remote: '" + ApplicationContext.get().getAvailableVersion() + "'");
			// The remote version fills the bundle pattern's first argument. Clicking the button
			// opens the bundle's downloadURL.
			JButton updateBtn = new JButton(MessageFormat.format(ApplicationContext.get().text().getString("updateAvailabe"), ApplicationContext.get().getAvailableVersion()));
			updateBtn.setIcon(new ImageIcon(getClass().getResource("led_green.png")));
			updateBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					try {
						openWebpage(new URL(ApplicationContext.get().text().getString("downloadURL")).toURI());
					} catch (MalformedURLException | URISyntaxException e) {
						logger.log(Level.WARNING,"Could not open connection to " + ApplicationContext.get().text().getString("downloadURL"), e);
					}
				}
			});
			southPanel.add(updateBtn);
		}
	}

	protected void initCenterPanel() {
		/**
		 * Create center panel
		 */
		centerTextPanel = new JTextPane();
		centerTextPanel.setMargin(new Insets(4, 4, 4, 4));
		centerTextPanel.setEditable(false);

		centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		frame.getContentPane().add(centerPanel, BorderLayout.CENTER);

		mainPanel = new MainPanel(centerTextPanel.getStyledDocument());
		// Equal minimum and maximum sizes pin the form at 1000x330 in the vertical BoxLayout. Its
		// scroll pane adds bars when the window is smaller.
		mainPanel.setMinimumSize(new Dimension(1000, 330));
		mainPanel.setMaximumSize(new Dimension(1000, 330));
		JScrollPane mainScrollPanel = new JScrollPane(mainPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		centerPanel.add(mainScrollPanel);

		centerScrollPanel = new JScrollPane(centerTextPanel);
		centerPanel.add(centerScrollPanel);

		// Called last, once the text pane and both scroll panes are in place.
		mainPanel.addFirstSteps();
	}

	protected void initNorthPanel() {
		/**
		 * Create logo panel
		 */
		northPanel = new JPanel();
		northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.PAGE_AXIS));

		// Identical colours again give a flat light grey fill behind the logo.
		logoPanel = new JPanel() {
			private static final long serialVersionUID = 917349812649216L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				int width = getWidth();
				int height = getHeight();

				Color color1 = new Color(238, 238, 238);
				Color color2 = new Color(238, 238, 238);

				// paint background
				GradientPaint gp = new GradientPaint(0, 0, color1, 0, height, color2);
				g2d.setPaint(gp);
				g2d.fillRect(0, 0, width, height);
			}
		};
		northPanel.add(logoPanel);

		ImageIcon imgIcon = null;
		// Same locale rule as the window title: DE shows the Girocode logo, everything else the
		// EPC logo.
		if (("DE").equals(Locale.getDefault().getCountry())) {
			imgIcon = logoGirocode;
		} else {
			imgIcon = logoEPCCode;
		}
		logoContainer = new JLabel(imgIcon);
		logoContainer.setBackground(Color.WHITE);
		logoContainer.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Releasing the mouse over the logo opens the bundle's defaultURL; a malformed entry is
		// only logged.
		logoContainer.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				try {
					openWebpage(new URL(ApplicationContext.get().text().getString("defaultURL")).toURI());
				} catch (MalformedURLException | URISyntaxException e1) {
					logger.log(Level.WARNING,"Could not open connection to " + ApplicationContext.get().text().getString("defaultURL"), e1);
				}
			}
		});
		logoPanel.add(logoContainer);
		logoContainer.setText("");
		frame.getContentPane().add(northPanel,
				BorderLayout.NORTH);
	}

	/**
	 * Footer variant of the startup prompt. Cancel or an invalid key leaves the application
	 * running; only a valid key is saved and disables the button.
	 */
	protected void doLicenseDialog() {
		logger.finest("+doLicenseDialog");
		EasyQRInvoicePreferences eqrInvoicePrefs = new EasyQRInvoicePreferences();
		String enterLicenceKeyHeadline = ApplicationContext.get().text().getString("enterLicenceKeyHeadline");
		String licenceKey = EasyQRInvoice.showInputDialog(null, enterLicenceKeyHeadline);
		if (licenceKey != null) {
			// verify license key
			if (eqrInvoicePrefs.isValidLicense(licenceKey)) {
				eqrInvoicePrefs.saveLicense(licenceKey);
				licenseBtn.setEnabled(false);
			} else {
				JOptionPane.showMessageDialog(null, ApplicationContext.get().text().getString("licenceInvalid"));
			}
		}
		logger.finest("-doLicenseDialog");
	}

	/**
	 * Puts a label above a text field inside an OK/Cancel confirm dialog. It returns the field
	 * text on OK (empty if nothing was typed) and null on Cancel or close.
	 */
	public static String showInputDialog(final Component panel, final String enterLicenceKeyHeadline) {
		JTextField JTFInputField;

		JTFInputField = new JTextField();
		JTFInputField.setComponentPopupMenu(MainPanel.getCopyCutPasteMenu());

		JPanel j = new JPanel(new GridBagLayout());
		// Row 0 holds the headline. The same constraints object, re-anchored east, places the
		// field in row 1, and both fill horizontally.
		GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1, 1), 0, 0);
		j.add(new JLabel(enterLicenceKeyHeadline), c);
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		j.add(JTFInputField, c);

		int IOptionChoice = JOptionPane.showConfirmDialog(panel, j, enterLicenceKeyHeadline, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

		String strRetnValue = null;

		if (IOptionChoice == JOptionPane.OK_OPTION) {
			strRetnValue = JTFInputField.getText();
		}

		return strRetnValue;
	}

	/**
	 * Same contract as the label variant. It shows a caller-supplied editor pane above the field
	 * instead, such as main's HTML expiry notice, with 2-pixel insets.
	 */
	protected static String showInputDialog(final Component panel, JEditorPane editorPane, final String enterLicenceKeyHeadline) {
		JTextField JTFInputField;

		JTFInputField = new JTextField();
		JTFInputField.setComponentPopupMenu(MainPanel.getCopyCutPasteMenu());

		JPanel j = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0);
		j.add(editorPane, c);
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.EAST;
		j.add(JTFInputField, c);

		int IOptionChoice = JOptionPane.showConfirmDialog(panel, j, enterLicenceKeyHeadline, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

		String strRetnValue = null;

		if (IOptionChoice == JOptionPane.OK_OPTION) {
			strRetnValue = JTFInputField.getText();
		}

		return strRetnValue;
	}
}
