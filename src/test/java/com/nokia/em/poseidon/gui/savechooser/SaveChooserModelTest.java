package com.nokia.em.poseidon.gui.savechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.RuntimeEnvironment;
import com.nokia.em.poseidon.util.file.ExtensionFileFilter;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The checks of the save dialog, driven through its controller: the user's
 * steps are played on the dialogs as they open. No test sets a proposed file
 * name: the dialog builds its path with a blank System.getProperty key
 * (SaveFileChooser.defaultSelectedFile / uniqueFileName), so that job stops there.
 */
public class SaveChooserModelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File dir;
	private JFrame parent;
	private SaveChooserModel model;
	private SaveFileChooser chooser;
	/** The notices (option panes) that opened, in order. */
	private final List<String> notices = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		dir = folder.getRoot();
		parent = new JFrame();
		model = SaveChooserFactory.create(parent);
		model.getModel().setDirectory(dir.getPath());
		model.getModel().setFileFilter(new ExtensionFileFilter("csv", "csv"));
		chooser = (SaveFileChooser) model.getChooser();
	}

	@After
	public void tearDown() {
		parent.dispose();
	}

	/** One step of the user: done once the wanted dialog shows. */
	private interface Step {
		/** @return true if the step acted on the showing dialogs */
		boolean run();
	}

	/** Approves the dialog with the given file, or with the proposed one if null. */
	private Step choose(final File file) {
		return new Step() {
			public boolean run() {
				if (chooser.dialog == null || !chooser.dialog.isShowing()) {
					return false;
				}
				if (file != null) {
					chooser.setSelectedFile(file);
				}
				chooser.approveSelection();
				return true;
			}
		};
	}

	private Step cancel() {
		return new Step() {
			public boolean run() {
				if (chooser.dialog == null || !chooser.dialog.isShowing()) {
					return false;
				}
				chooser.cancelSelection();
				return true;
			}
		};
	}

	/** Presses the given button of the notice that shows. */
	private Step answer(final int button) {
		return new Step() {
			public boolean run() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w != chooser.dialog && w.isShowing()) {
						JOptionPane pane = RuntimeEnvironment.find(w, JOptionPane.class);
						if (pane == null) {
							continue;
						}
						notices.add(String.valueOf(pane.getMessageType()));
						RuntimeEnvironment.findAll(pane, AbstractButton.class).get(button).doClick();
						return true;
					}
				}
				return false;
			}
		};
	}

	/** Shows the dialog and plays the steps on it; returns the chosen file. */
	private File play(final Step... steps) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				model.setDialogVisible(true);
				done.countDown();
			}
		});
		for (final Step step : steps) {
			final boolean[] acted = { false };
			long end = System.currentTimeMillis() + 10000;
			while (!acted[0] && System.currentTimeMillis() < end) {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						acted[0] = step.run();
					}
				});
			}
			assertTrue("step not played", acted[0]);
		}
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return model.getSelectedFile();
	}

	@Test
	public void newFileIsChosenWithTheExtensionAdded() throws Exception {
		File chosen = play(choose(new File(dir, "report")));
		assertEquals(dir, chosen.getParentFile());
		assertTrue(chosen.getName().startsWith("report"));
		assertTrue(chosen.getName().endsWith("csv"));
		assertTrue(notices.isEmpty());
	}

	@Test
	public void existingFileIsChosenOnceOverwriteIsConfirmed() throws Exception {
		File existing = new File(dir, "old.csv");
		existing.createNewFile();
		assertEquals(existing, play(choose(existing), answer(0)));
		assertEquals(1, notices.size());
	}

	@Test
	public void existingFileIsRefusedWithoutConfirmation() throws Exception {
		File existing = new File(dir, "old.csv");
		existing.createNewFile();
		assertNull(play(choose(existing), answer(1), cancel()));
		assertEquals(1, notices.size());
	}

	@Test
	public void anEarlierConfirmationDoesNotOverwriteTheNextFile() throws Exception {
		File first = new File(dir, "old.csv");
		File second = new File(dir, "older.csv");
		first.createNewFile();
		second.createNewFile();
		assertEquals(first, play(choose(first), answer(0)));
		assertNull(play(choose(second), answer(1), cancel()));
		assertEquals(2, notices.size());
	}

	@Test
	public void fileInMissingFolderIsRefused() throws Exception {
		File missing = new File(new File(dir, "missing"), "new.csv");
		assertNull(play(choose(missing), answer(0), cancel()));
		assertEquals(String.valueOf(JOptionPane.QUESTION_MESSAGE), notices.get(0));
	}
}
