/*
 * Registers a PSnapshotServiceImpl in the runtime, starts it, and adds a GUI listener that stores
 * each result and opens a one-shot latch. Items registered through register are runtime objects
 * remembered for tearDown. FileItem writes a data file and reports completion, FailingItem throws,
 * and BlockingItem reports only when cancelled. The tests save full snapshots and check the zip
 * entries and result types. They also cover cancel with its callbacks, reopening a zip into
 * modules, and a save started through SnapshotSaverTask.
 */
package com.nokia.em.poseidon.services.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.progress.step.ProgressTask;
import com.nokia.em.poseidon.plugin.application.PluginInfo;
import com.nokia.em.poseidon.snapshot.view.SnapshotSaverTask;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PSnapshotServiceImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final PSnapshotServiceImpl service = new PSnapshotServiceImpl();

    /**
     * Each registered item is unregistered in tearDown, so no item carries over in the shared
     * runtime to later tests.
     */
    private final List<Object> registered = new ArrayList<Object>();

    private final List<SnapshotEvent> results = new ArrayList<SnapshotEvent>();

    /**
     * Counts only once; later results leave it at zero, and awaitResult always reads the first
     * result.
     */
    private final CountDownLatch resultLatch = new CountDownLatch(1);

    @Before
    public void setUp() {
        PoseidonRuntime.getInstance().registerService(service, getClass().getName(), false);
        service.start();
        service.addGuiListener(new GuiListener() {
            @Override
            public void onSnapshotProgress(SnapshotEvent event) {
            }

            @Override
            public void onSnapshotResult(SnapshotEvent event) {
                results.add(event);
                resultLatch.countDown();
            }
        });
    }

    @After
    public void tearDown() {
        for (Object item : registered) {
            PoseidonRuntime.getInstance().unregisterObject(item);
        }
        service.stop();
        PoseidonRuntime.getInstance().unregisterService(service);
    }

    private <T extends SnapshotItem> T register(T item) {
        PoseidonRuntime.getInstance().registerObject(item);
        registered.add(item);
        return item;
    }

    /**
     * Fails if no result arrives within 20 seconds. Tests that need the message read
     * results.get(0) themselves.
     */
    private SnapshotEvent.EventType awaitResult() throws InterruptedException {
        assertTrue(resultLatch.await(20, TimeUnit.SECONDS));
        return results.get(0).getType();
    }

    private static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<String>();
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(file.entries())) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    @Test
    public void savesEachItemTheDescriptionAndTheSettingsIntoTheZip() throws Exception {
        // Two items of one class are saved under folders FileItem and FileItem2, as the entry
        // names below show.
        register(new FileItem());
        register(new FileItem());
        File target = folder.newFolder();

        service.saveSnapshot(new SnapshotSaveRequest.Options(SnapshotSaveRequest.Level.FULL), target, "s.zip");

        assertEquals(SnapshotEvent.EventType.SUCCESS, awaitResult());
        List<String> names = entries(new File(target, "s.zip"));
        assertTrue(names.toString(), names.contains("FileItem/data"));
        assertTrue(names.toString(), names.contains("FileItem2/data"));
        // Besides the item folders, the zip holds SnapshotInfo and PreferenceStore entries.
        assertTrue(names.toString(), names.contains("SnapshotInfo"));
        assertTrue(names.toString(), names.contains("PreferenceStore"));
        // The save location is the target folder's path, not the zip file's.
        assertEquals(target.getPath(), service.getSaveLocation());
    }

    @Test
    public void failingItemIsReportedAndTheOthersAreStillSaved() throws Exception {
        register(new FileItem());
        register(new FailingItem());
        File target = folder.newFolder();

        service.saveSnapshot(new SnapshotSaveRequest.Options(SnapshotSaveRequest.Level.FULL), target, "s.zip");

        // FailingItem throws inside saveSnapshot. The result names it in its message, and
        // FileItem's data still reaches the zip.
        assertEquals(SnapshotEvent.EventType.MEDIATORS_FAILED_SAVING, awaitResult());
        assertTrue(results.get(0).getMessage().contains("FailingItem"));
        assertTrue(entries(new File(target, "s.zip")).contains("FileItem/data"));
    }

    @Test
    public void failedCopyIsReportedAndEnds() throws Exception {
        register(new FileItem());
        // This folder is never created, so copying the zip fails and no file is left behind.
        File missing = new File(folder.getRoot(), "missing");

        service.saveSnapshot(new SnapshotSaveRequest.Options(SnapshotSaveRequest.Level.FULL), missing, "s.zip");

        assertEquals(SnapshotEvent.EventType.SNAPSHOT_COPYING_FAILED, awaitResult());
        assertFalse(new File(missing, "s.zip").exists());
    }

    @Test
    public void cancelStopsTheSaveAndFiresTheCallbacks() throws Exception {
        BlockingItem item = register(new BlockingItem());
        final CountDownLatch callback = new CountDownLatch(1);
        // This latch opens only if the notifier runs its callbacks once the save is cancelled.
        service.getNotifier().addCallback(callback::countDown);
        File target = folder.newFolder();

        service.saveSnapshot(new SnapshotSaveRequest.Options(SnapshotSaveRequest.Level.FULL), target, "s.zip");
        // cancel is called only after BlockingItem has entered saveSnapshot, so a save is ongoing
        // and cancel returns true.
        assertTrue(item.started.await(10, TimeUnit.SECONDS));
        assertTrue(service.cancel());

        assertEquals(SnapshotEvent.EventType.SNAPSHOT_SAVING_FAILED, awaitResult());
        assertTrue(callback.await(10, TimeUnit.SECONDS));
        // The ongoing flag may still be set after the result arrives, so it is polled up to 100
        // times at 50 ms, about five seconds.
        for (int i = 0; i < 100 && service.isSnapshotOngoing(); i++) {
            Thread.sleep(50);
        }
        assertFalse(service.isSnapshotOngoing());
        // CANCELLED because BlockingItem answers cancelSnapshotSaving with savingCancelled.
        assertEquals(PSnapshotServiceImpl.OperationState.CANCELLED, service.getState(item));
        assertFalse(new File(target, "s.zip").exists());
        // Exactly one result: the cancelled save reports no further success or failure.
        assertEquals(1, results.size());
    }

    @Test
    public void openedSnapshotGivesItsModules() throws Exception {
        register(new FileItem());
        register(new FileItem());
        File target = folder.newFolder();
        service.saveSnapshot(new SnapshotSaveRequest.Options(SnapshotSaveRequest.Level.FULL), target, "s.zip");
        assertEquals(SnapshotEvent.EventType.SUCCESS, awaitResult());

        // One URL per saved item folder. FileItem2's folder holds the data file written as x.
        Map<String, URL> modules = service.openSnapshot(new File(target, "s.zip").toURI().toURL());

        assertEquals(2, modules.size());
        assertEquals("x", new String(Files.readAllBytes(new File(modules.get("FileItem2").toURI()).toPath().resolve("data"))));
    }

    @Test
    public void backgroundSaveProducesTheZip() throws Exception {
        register(new FileItem());
        File target = folder.newFolder();

        // The loop below waits up to 200 times at 50 ms, about ten seconds, while a snapshot is
        // ongoing or b.zip is missing.
        new SnapshotSaverTask(SnapshotSaveRequest.Level.BASIC, target.getPath(), "b.zip", 0).saveSnapshot();

        File zip = new File(target, "b.zip");
        for (int i = 0; i < 200 && (service.isSnapshotOngoing() || !zip.exists()); i++) {
            Thread.sleep(50);
        }
        assertTrue(entries(zip).contains("FileItem/data"));
    }

    /** Writes one file into its folder. */
    static class FileItem extends TestItem {
        @Override
        public void saveSnapshot(URL snapshotURL, SnapshotSaveRequest.Options options) {
            try {
                // Writes x to a file named data inside the folder URL the service passes in, then
                // reports completion. URI and IO errors become an unchecked exception.
                Files.write(new File(snapshotURL.toURI()).toPath().resolve("data"), "x".getBytes());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            listener.savingCompleted(this);
        }
    }

    static class FailingItem extends TestItem {
        @Override
        public void saveSnapshot(URL snapshotURL, SnapshotSaveRequest.Options options) {
            // Reports nothing to the listener; the service's handling of the thrown exception
            // decides the result.
            throw new IllegalStateException();
        }
    }

    /** Saves in the background until it is cancelled. */
    static class BlockingItem extends TestItem {
        final CountDownLatch started = new CountDownLatch(1);

        @Override
        public void saveSnapshot(URL snapshotURL, SnapshotSaveRequest.Options options) {
            // Only signals that saving began and never calls savingCompleted, so the save stays
            // open until cancelSnapshotSaving.
            started.countDown();
        }

        @Override
        public void cancelSnapshotSaving() {
            listener.savingCancelled(this);
        }
    }

    abstract static class TestItem implements SnapshotItem {
        /**
         * Set by addSnapshotChangeListener. Subclasses report through it, so the service must add
         * itself before calling saveSnapshot or cancelSnapshotSaving.
         */
        SnapshotChangeListener listener;

        @Override
        public List<SnapshotModule> getModules() {
            return null;
        }

        @Override
        public PluginInfo getDescription() {
            return new PluginInfo("", "");
        }

        @Override
        public ProgressTask getSnapshotSavingTasks(SnapshotSaveRequest.Options options) {
            return new ProgressTask("", "");
        }

        @Override
        public void addSnapshotChangeListener(SnapshotChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void removeSnapshotChangeListener(SnapshotChangeListener listener) {
        }

        @Override
        public void cancelSnapshotSaving() {
        }

        @Override
        public boolean stillAlive() {
            return true;
        }
    }
}
