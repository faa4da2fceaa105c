/*
 * Checks the snapshot save dialog's module table and the bridge that passes snapshot steps to a
 * progress window. A saver registered with the shared runtime supplies two modules, and the table
 * model built after registration shows them as rows. The bridge turns step descriptors into nodes
 * of the progress window's tree model, which the test reads back once the event thread has caught
 * up.
 */
package com.nokia.em.poseidon.gui.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.demos.components.DemoSnapshotSaver;
import com.nokia.em.poseidon.frameworks.progress.step.ProgressTask;
import com.nokia.em.poseidon.frameworks.progress.step.StepDescriptor;
import com.nokia.em.poseidon.plugin.application.PluginInfo;
import com.nokia.em.poseidon.services.snapshot.SnapshotModule;
import com.nokia.widgets.progress.ProgressWindow;
import com.nokia.widgets.progress.models.ProgressUnit;

import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

/**
 * The snapshot dialogs: the module table of the save dialog and the steps of
 * the progress window. Every step name is a blanked string, so every step is
 * of the grouping type the progress window shows as skipped.
 */
public class SnapshotViewTest {

    /**
     * Two fixed modules, so the table model is expected to have exactly rows 0 and 1.
     */
    private final List<SnapshotModule> modules = Arrays.asList(new SnapshotModule("logs", true),
            new SnapshotModule("settings", true));

    /**
     * The anonymous subclass overrides getModules to return the list above, so the module rows are
     * known.
     */
    private final DemoSnapshotSaver item = new DemoSnapshotSaver(new PluginInfo("", "")) {
        @Override
        public List<SnapshotModule> getModules() {
            return modules;
        }
    };

    @After
    public void tearDown() {
        // Unregisters after each test so the saver does not stay registered in the shared runtime
        // for later tests; the second test never registers it.
        PoseidonRuntime.getInstance().unregisterObject(item);
    }

    @Test
    public void selectingAllModulesShowsInTheTable() {
        // Registers before the model is built, so the new model can find this saver's modules.
        PoseidonRuntime.getInstance().registerObject(item);
        SnapshotTableModel model = new SnapshotTableModel();
        final int[] events = { 0 };
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                events[0]++;
            }
        });

        // Clearing every selection must turn the first column of both rows to FALSE and fire at
        // least one table event; the one-element array lets the listener count events.
        model.setAllSelected(false);

        assertEquals(Boolean.FALSE, model.getValueAt(0, 0));
        assertEquals(Boolean.FALSE, model.getValueAt(1, 0));
        assertTrue(events[0] > 0);
    }

    @Test
    public void aSingleGroupingStepIsShownAsSkipped() throws Exception {
        SnapshotProgressBridge bridge = new SnapshotProgressBridge(new ProgressWindow(null, ""));
        bridge.stepsCreated(Arrays.<StepDescriptor>asList(new ProgressTask("", "")));
        // invokeAndWait with an empty task returns only after the event thread has handled the
        // events queued before it, including any update stepsCreated posted.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });

        // The root's first child holds the ProgressUnit made for the single step; the test checks
        // its state, not its name.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) bridge.model.getTreeModel().getRoot();
        ProgressUnit step = (ProgressUnit) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject();
        assertEquals(ProgressUnit.State.SKIPPED, step.getState());
    }
}
