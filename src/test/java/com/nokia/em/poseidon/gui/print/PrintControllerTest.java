package com.nokia.em.poseidon.gui.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.print.PrintServiceLookup;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nokia.em.poseidon.RuntimeEnvironment;
import com.nokia.em.poseidon.frameworks.print.HeaderFooterPolicy;
import com.nokia.em.poseidon.frameworks.print.PageNumberLabel;
import com.nokia.widgets.buttons.WizardButton;

public class PrintControllerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static class Report extends HeaderFooterPolicy {
		@Override
		public String getTitle() {
			return "report";
		}
	}

	/**
	 * The dialog lists the stand-in printer; its print button prints the
	 * document to a PostScript file. (The parameters are left empty: every
	 * parameter key is blank, so a filled map stops the dialog.)
	 */
	@Test(timeout = 60000)
	public void printButtonPrintsToTheStandInPrinter() throws Exception {
		// Registers a print-service lookup backed by a fresh "printouts" folder under the
		// temporary root.
		PrintServiceLookup.registerServiceProvider(new FilePrintServiceLookup(folder.newFolder("printouts")));
		// the first printer registered in this process stays the default: a test that started the program registered its own
		File out = new File(PrintServiceLookup.lookupDefaultPrintService().getName());
		// The job number is the first one without a file, so the check reads this run's printout
		// rather than one left by an earlier test. For example, if print-1.ps and print-2.ps
		// exist, job becomes 3.
		int job = 1;
		while (new File(out, "print-" + job + ".ps").exists()) {
			job++;
		}
		final Report report = new Report();
		for (int i = 0; i < 80; i++) {
			report.addElement(new PageNumberLabel("line " + i, report));
		}

		// Started before the controller is built, so the print button gets pressed even while
		// building the controller waits on its dialog. It polls every 100 ms and clicks on the
		// event thread.
		Thread clicker = new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						for (Window window : Window.getWindows()) {
							if (window instanceof PrintDialog && window.isShowing()) {
								final WizardButton print = RuntimeEnvironment.find(window, WizardButton.class);
								SwingUtilities.invokeAndWait(new Runnable() {
									@Override
									public void run() {
										print.doClick();
									}
								});
								return;
							}
						}
						Thread.sleep(100);
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		clicker.start();
		PrintController controller = new PrintController(report, new HashMap<String, Object>());
		assertEquals(out.getPath(), controller.getDefaultService().getName());

		File file = new File(out, "print-" + job + ".ps");
		// Waits up to 10 s (100 × 100 ms) for the file to get content, then 500 ms more so the job
		// has finished writing before it is read.
		for (int i = 0; i < 100 && file.length() == 0; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		// ISO-8859-1 maps every byte to one char, so any PostScript bytes read without decoding
		// errors.
		String text = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		assertTrue(text.startsWith("%!PS"));
		/* eighty lines take more than one page */
		assertTrue(text.split("%%Page:").length - 1 >= 2);
	}
}
