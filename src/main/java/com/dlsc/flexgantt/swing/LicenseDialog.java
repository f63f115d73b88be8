/*
 * Shows a single shared, non-resizable dialog with a background image and paints the licensee,
 * vendor, license type and product version over it in white. init reads these values from
 * FlexGanttLicenseManager once, and paint draws them on every repaint. showDialog builds the
 * dialog on its first call, owned by the window that holds the given chart, then centres it on the
 * chart and shows it. Later calls reuse that same dialog. Escape hides it.
 */
package com.dlsc.flexgantt.swing;

import com.dlsc.flexgantt.util.FlexGanttLicenseManager;
import com.dlsc.flexgantt.util.Messages;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class LicenseDialog extends JDialog {

	/**
	 * Created by the first showDialog call and reused afterwards, so its owner stays the window
	 * found on that first call.
	 */
	private static LicenseDialog instance;

	/**
	 * These four fields are set once in init and read by paint on every repaint.
	 */
	private String customer;
	private String version;
	private String issuer;
	private String license;

	private LicenseDialog(Frame frame) {
		super(frame, Messages.getString("LicenseDialog.TITLE")); //$NON-NLS-1$
		init();
	}

	private LicenseDialog(Dialog dialog) {
		super(dialog, Messages.getString("LicenseDialog.TITLE")); //$NON-NLS-1$
		init();
	}

	private void init() {

		setResizable(false);

		// A relative name resolves against this class's package; the image label sets the dialog's
		// size when pack runs below.
		URL url = this.getClass().getResource("License.png"); //$NON-NLS-1$
		add("Center", new JLabel(new ImageIcon(url))); //$NON-NLS-1$
		setFont(new Font("helvetica", Font.PLAIN, 14)); //$NON-NLS-1$

		customer = FlexGanttLicenseManager.getLicensee();
		issuer = FlexGanttLicenseManager.getVendor();
		version = FlexGanttLicenseManager.getVersion();

		// When more than one check holds, the last match wins, so runtime beats development, and
		// development beats trial.
		if (FlexGanttLicenseManager.isTrialLicense())
			license = Messages.getString("LicenseDialog.TRIAL"); //$NON-NLS-1$
		if (FlexGanttLicenseManager.isDevelopmentLicense())
			license = Messages.getString("LicenseDialog.DEVELOPMENT"); //$NON-NLS-1$
		if (FlexGanttLicenseManager.isRuntimeLicense())
			license = Messages.getString("LicenseDialog.RUNTIME"); //$NON-NLS-1$

		pack();

		// Escape only hides the dialog and does not dispose it, so showDialog can show the same
		// instance again.
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					setVisible(false);
			}
		});
	}

	@Override
	public void paint(Graphics g) {
		// Children, including the image label, paint first, so the text drawn next lands on top of
		// the image.
		super.paint(g);

		g.setColor(Color.WHITE);
		// The baselines sit 18 pixels apart from y=70 at x=25, measured from the window's top-left
		// corner.
		g.drawString(Messages.getString("LicenseDialog.CUSTOMER") + customer, 25, 70); //$NON-NLS-1$
		g.drawString(Messages.getString("LicenseDialog.LICENSE_ISSUER") + issuer, 25, 88); //$NON-NLS-1$
		g.drawString(Messages.getString("LicenseDialog.LICENSE_TYPE") + license, 25, 106); //$NON-NLS-1$
		g.drawString(Messages.getString("LicenseDialog.PRODUCT_VERSION") + version, 25, 124); //$NON-NLS-1$
	}

	public static void showDialog(AbstractGanttChart gc) {
		if (instance == null) {
			Window window = SwingUtilities.getWindowAncestor(gc);
			if (window instanceof Frame)
				instance = new LicenseDialog((Frame) window);
			else if (window instanceof Dialog)
				instance = new LicenseDialog((Dialog) window);
		}
		// This runs on every call, so the dialog is re-centred on whichever chart is passed in.
		instance.setLocationRelativeTo(gc);
		instance.setVisible(true);
	}
}
