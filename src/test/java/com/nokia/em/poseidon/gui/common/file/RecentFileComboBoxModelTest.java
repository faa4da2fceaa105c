/*
 * Checks that a recent-files combo model, backed by a preference store under the key "recent" with
 * room for five entries, reorders the stored list when an older file is selected again.
 */
package com.nokia.em.poseidon.gui.common.file;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nokia.em.poseidon.util.PreferenceStore;

public class RecentFileComboBoxModelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void selectingAFileLowInTheListMovesOnlyThatFileToTheTop() throws Exception {
		PreferenceStore store = PreferenceStore.create(getClass().getSimpleName());
		// Clears the key first so the stored list holds only the four files added here.
		store.remove("recent");
		RecentFileComboBoxModel model = new RecentFileComboBoxModel(store, "recent", 5);
		File a = folder.newFile("a");
		File b = folder.newFile("b");
		File c = folder.newFile("c");
		File d = folder.newFile("d");
		model.addElement(a);
		model.addElement(b);
		model.setSelectedItem(a);
		model.addElement(c);
		model.addElement(d);

		model.setSelectedItem(a);

		// The expected order a, d, c, b shows that a moves to the front while d, c and b keep
		// their order relative to each other.
		assertArrayEquals(new String[] { a.getPath(), d.getPath(), c.getPath(), b.getPath() },
				store.getStringArray("recent", null));
		store.remove("recent");
	}
}
