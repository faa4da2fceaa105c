/*
 * Saves and opens snapshots. saveSnapshot holds the same lock as cancel while it resets the
 * per-save state, makes a temporary folder and zip file, and gives each selected item a uniquely
 * named subfolder. It then builds the task list in run order (item tasks, then pack, then copy)
 * and leaves the rest to a new worker thread. The worker runs save, which calls saveItem for each
 * item in turn, writes the description and settings, runs the pack and copy operations and reports
 * a result; it shares the volatile ongoing and cancelled flags and the states map with cancel and
 * the item callbacks. openSnapshot unzips a saved file into a fresh temporary folder and keeps
 * what SnapshotReader finds there for the getters.
 */
package com.nokia.em.poseidon.services.snapshot;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.progress.step.CompletedProgressStep;
import com.nokia.em.poseidon.frameworks.progress.step.ProgressMonitor;
import com.nokia.em.poseidon.frameworks.progress.step.ProgressStep;
import com.nokia.em.poseidon.frameworks.progress.step.ProgressTask;
import com.nokia.em.poseidon.frameworks.progress.step.StepDescriptor;
import com.nokia.em.poseidon.gui.snapshot.SnapshotStepRegistry;
import com.nokia.em.poseidon.plugin.operation.OperationException;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.snapshot.cancelling.CancelNotifier;
import com.nokia.em.poseidon.services.snapshot.cancelling.Cancellable;
import com.nokia.em.poseidon.services.snapshot.cancelling.SnapshotCanceller;
import com.nokia.em.poseidon.services.snapshot.desc.Notes;
import com.nokia.em.poseidon.services.snapshot.desc.SavingDate;
import com.nokia.em.poseidon.services.snapshot.desc.SavingFailed;
import com.nokia.em.poseidon.services.snapshot.desc.SnapshotInfo;
import com.nokia.em.poseidon.services.snapshot.desc.SystemDescription;
import com.nokia.em.poseidon.services.snapshot.desc.UserName;
import com.nokia.em.poseidon.services.snapshot.operations.PCopySnapshotFileOperation;
import com.nokia.em.poseidon.services.snapshot.operations.PPackSnapshotOperation;
import com.nokia.em.poseidon.services.snapshot.operations.PSnapshotCommonOperation;
import com.nokia.em.poseidon.snapshot.view.handler.ProgressHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SnapshotExporter;
import com.nokia.em.poseidon.snapshot.view.handler.SnapshotProvider;
import com.nokia.em.poseidon.util.PreferenceStore;
import com.nokia.em.poseidon.util.file.FileUtils;
import com.nokia.widgets.systeminfo.SystemInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.BackingStoreException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The snapshot service. A save runs in the background: each registered
 * {@link SnapshotItem} writes its data into its own folder of a temporary
 * folder, the description and the settings are added, the folder is packed
 * into a temporary zip and the zip is copied to the chosen file. The progress
 * goes to the progress handler and the monitor, the result to the GUI
 * listeners. An item that fails is left out and reported, the others are
 * still saved.
 */
public class PSnapshotServiceImpl implements SnapshotService, Service, SnapshotProvider, Cancellable {

    /**
     * The states of a snapshot item during a save.
     */
    public enum OperationState {
        /**
         * Each selected item is NOT_STARTED at setup and ONGOING once saveItem starts it;
         * COMPLETED and CANCELLED come from the item's callbacks, while FAILED comes from a dead
         * item, an exception or an interrupt.
         */
        NOT_STARTED, ONGOING, COMPLETED, FAILED, CANCELLED
    }

    private final Logger logger = Logger.getLogger(getClass());

    /**
     * Gives the display names of the pack and copy tasks, keyed by the simple name of the
     * operation class.
     */
    private final LocaleNode messages = MessageBundleFactory.getInstance().getBundle(getClass());

    /**
     * Copy-on-write lets the worker notify these listeners while other threads add or remove them.
     */
    private final List<GuiListener> guiListeners = new CopyOnWriteArrayList<GuiListener>();

    /**
     * Both the worker and item callbacks, which may run on other threads, write to this map; it is
     * cleared at each save, so it only describes the latest one.
     */
    private final Map<SnapshotItem, OperationState> states = new ConcurrentHashMap<SnapshotItem, OperationState>();

    /**
     * Links the pack and copy operations to their tasks. The default progress handler is built
     * over this same map, so each save refills it rather than replacing it.
     */
    private final Map<PSnapshotCommonOperation, ProgressTask> operationSteps =
            new ConcurrentHashMap<PSnapshotCommonOperation, ProgressTask>();

    private final CancelNotifier notifier = new CancelNotifier();

    private ProgressHandler progressHandler = new SnapshotProgressHandler(operationSteps);

    private SnapshotStepRegistry stepRegistry;

    /**
     * Starts as the user's home folder and becomes the target folder after each save that
     * succeeds.
     */
    private String saveLocation = System.getProperty("user.home");

    private String additionalInfo;

    /**
     * True from just before the worker starts until it has deleted the temporary files; while it
     * is false, cancel does nothing.
     */
    private volatile boolean ongoing;

    /**
     * Set by cancel and reset by the next saveSnapshot; the worker checks it before each item and
     * before each later stage.
     */
    private volatile boolean cancelled;

    /**
     * The items chosen for the latest save; the worker saves them in this order.
     */
    private List<SnapshotItem> items = new ArrayList<SnapshotItem>();

    /**
     * A new folder for each save, holding the item folders, the description and the settings. It
     * is deleted when the save ends, and the pack and copy operations, which are given this
     * service, can reach it through the getters.
     */
    private File snapshotTempDir;

    private File snapshotTempFile;

    private File snapshotLocation;

    /**
     * Recreated for each save; cancel only uses these while a save is ongoing, and by then both
     * exist.
     */
    private PPackSnapshotOperation packOperation;

    private PCopySnapshotFileOperation copyOperation;

    /**
     * Set by openSnapshot from the last snapshot opened, and null until one has been opened.
     */
    private SnapshotInfo snapshotInfo;

    private PreferenceStore snapshotSettings;

    private SystemInfo snapshotSystemInfo;

    /**
     * Makes the registry of the pre-save checks known to the save dialog.
     */
    @Override
    public void start() {
        stepRegistry = new SnapshotStepRegistry();
        PoseidonRuntime.getInstance().registerObject(stepRegistry);
    }

    @Override
    public void stop() {
        // Cancels first so that a running save stops before the registry is removed; with no save
        // running, the cancel does nothing.
        cancel();
        PoseidonRuntime.getInstance().unregisterObject(stepRegistry);
    }

    @Override
    public List<ProgressTask> getSnapshotSavingProgressTasks(SnapshotSaveRequest.Options options) {
        List<ProgressTask> tasks = new ArrayList<ProgressTask>();
        // Lists the tasks of every registered item, whichever modules a save would pick, then pack
        // and copy, in the order a save runs them; an item that returns no task adds nothing.
        for (SnapshotItem item : PoseidonRuntime.getInstance().getObjects(SnapshotItem.class)) {
            ProgressTask task = item.getSnapshotSavingTasks(options);
            if (task != null) {
                tasks.add(task);
            }
        }
        tasks.add(createTask(PPackSnapshotOperation.class));
        tasks.add(createTask(PCopySnapshotFileOperation.class));
        return tasks;
    }

    @Override
    public void saveSnapshot(SnapshotSaveRequest.Options options, File directory, String file) throws MalformedURLException {
        saveSnapshot(options, directory, file, null, null);
    }

    @Override
    public void saveSnapshot(SnapshotSaveRequest.Options options, File directory, String file, List<SnapshotModule> modules)
            throws MalformedURLException {
        saveSnapshot(options, directory, file, null, modules);
    }

    @Override
    public void saveSnapshot(SnapshotSaveRequest.Options options, File directory, String file, ProgressMonitor monitor)
            throws MalformedURLException {
        saveSnapshot(options, directory, file, monitor, null);
    }

    /**
     * Starts saving a snapshot into the file of the given name in the given
     * folder; the save goes on in the background.
     *
     * @throws MalformedURLException if the temporary folders cannot be made
     */
    @Override
    public synchronized void saveSnapshot(final SnapshotSaveRequest.Options options, final File directory, String file,
            final ProgressMonitor monitor, List<SnapshotModule> modules) throws MalformedURLException {
        // Reset first so that the cancel of an earlier save does not stop this one.
        cancelled = false;
        snapshotLocation = new File(directory, file);
        try {
            // Both are made in the default temporary location; a failure is rethrown as the
            // declared MalformedURLException, with the IOException kept as its cause.
            snapshotTempDir = Files.createTempDirectory(null).toFile();
            snapshotTempFile = Files.createTempFile(null, null).toFile();
        } catch (IOException e) {
            throw (MalformedURLException) new MalformedURLException(e.getMessage()).initCause(e);
        }
        items = selectItems(modules);
        // Cleared so that getState returns nothing for items of an earlier save.
        states.clear();
        final Map<SnapshotItem, ProgressTask> itemTasks = new HashMap<SnapshotItem, ProgressTask>();
        // Keeps the selection order, which is the order in which the worker saves the items and
        // lists the failed ones.
        final Map<SnapshotItem, URL> folders = new LinkedHashMap<SnapshotItem, URL>();
        final List<ProgressTask> tasks = new ArrayList<ProgressTask>();
        Set<String> used = new HashSet<String>();
        for (SnapshotItem item : items) {
            states.put(item, OperationState.NOT_STARTED);
            ProgressTask task = item.getSnapshotSavingTasks(options);
            // An item without a task still gets a folder and is still saved; it just shows no
            // progress.
            if (task != null) {
                itemTasks.put(item, task);
                tasks.add(task);
            }
            // Each item needs its own folder, and its name is also the one reported if the item
            // fails.
            File folder = new File(snapshotTempDir, folderName(item, used));
            folder.mkdirs();
            // toURL can throw MalformedURLException, which this method passes on.
            folders.put(item, folder.toURI().toURL());
        }
        final ProgressTask packTask = createTask(PPackSnapshotOperation.class);
        final ProgressTask copyTask = createTask(PCopySnapshotFileOperation.class);
        packOperation = new PPackSnapshotOperation(packTask.getName(), this);
        copyOperation = new PCopySnapshotFileOperation(copyTask.getName(), this);
        // The default progress handler reads this map, so it must hold this save's operations
        // before any progress is reported.
        operationSteps.clear();
        operationSteps.put(packOperation, packTask);
        operationSteps.put(copyOperation, copyTask);
        // Pack and copy go last, so the list matches the order in which the worker runs the steps.
        tasks.add(packTask);
        tasks.add(copyTask);
        progressHandler.updateTasks(tasks);
        if (monitor != null) {
            monitor.stepsCreated(new ArrayList<StepDescriptor>(tasks));
        }
        // Set before the thread starts, so isSnapshotOngoing is already true when this call
        // returns and cancel can act at once.
        ongoing = true;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                save(options, folders, itemTasks, packTask, copyTask, tasks, monitor, directory);
            }
        });
        // Each save gets a new thread, and this method returns without waiting for it.
        worker.start();
    }

    private void save(SnapshotSaveRequest.Options options, Map<SnapshotItem, URL> folders,
            Map<SnapshotItem, ProgressTask> itemTasks, ProgressTask packTask, ProgressTask copyTask,
            List<ProgressTask> tasks, ProgressMonitor monitor, File folder) {
        List<String> failed = new ArrayList<String>();
        for (Map.Entry<SnapshotItem, URL> entry : folders.entrySet()) {
            if (cancelled) {
                // A cancel stops the loop before the next item; the item being saved is left to
                // end on its own.
                break;
            }
            if (saveItem(entry.getKey(), entry.getValue(), options, itemTasks.get(entry.getKey()), monitor)
                    == OperationState.FAILED) {
                // The last part of the folder path is the item's folder name, for example
                // FooItem2.
                failed.add(new File(entry.getValue().getPath()).getName());
            }
        }
        // A null result means no stage has failed yet; each later stage runs only while it is
        // still null and no cancel has come.
        SnapshotEvent.EventType result = null;
        String message = null;
        try {
            if (!cancelled) {
                writeDescription(failed);
                writeSettings();
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // Any failure while writing the description or the settings ends the save here, and
            // pack and copy are skipped.
            result = SnapshotEvent.EventType.SNAPSHOT_SAVING_FAILED;
            message = e.getMessage();
        }
        if (result == null && !cancelled) {
            // runOperation returns a non-null message only when the step failed.
            message = runOperation(packOperation, packTask, monitor);
            if (message != null) {
                result = SnapshotEvent.EventType.SNAPSHOT_SAVING_FAILED;
            }
        }
        if (result == null && !cancelled) {
            message = runOperation(copyOperation, copyTask, monitor);
            if (message != null) {
                // Only a failed copy gives this type; by then the zip has already been packed.
                result = SnapshotEvent.EventType.SNAPSHOT_COPYING_FAILED;
            }
        }
        if (result == null && !failed.isEmpty()) {
            // Item failures are reported only if every stage after them worked. Zero usable space
            // on the temporary folder's file system, measured before cleanup, counts as a full
            // disk, and the message lists the folder names, for example [FooItem, BarItem2].
            result = snapshotTempDir.getUsableSpace() == 0 ? SnapshotEvent.EventType.MEDIATOR_FAILED_DISK_FULL
                    : SnapshotEvent.EventType.MEDIATORS_FAILED_SAVING;
            message = failed.toString();
        }
        if (result == null) {
            result = SnapshotEvent.EventType.SUCCESS;
            // The target folder becomes the default for the next save.
            saveLocation = folder.getPath();
        }
        // Cleanup runs whatever the result, and before ongoing is cleared.
        deleteTree(snapshotTempDir);
        snapshotTempFile.delete();
        // Cleared before the result is sent, so listeners already see no save running.
        ongoing = false;
        if (monitor != null) {
            // The monitor receives every task of the save as sub-tasks of one unnamed root,
            // wrapped as a completed step.
            ProgressTask root = new ProgressTask(null, null);
            for (ProgressTask task : tasks) {
                root.addSubTask(task);
            }
            monitor.processFinished(new CompletedProgressStep(root));
        }
        // No result is sent after a cancel, because cancel reports to the GUI listeners itself.
        if (!cancelled) {
            SnapshotEvent event = new SnapshotEvent(this, result, message);
            for (GuiListener listener : guiListeners) {
                listener.onSnapshotResult(event);
            }
        }
    }

    private void deleteTree(File file) {
        // listFiles gives null for a plain file, which stops the recursion; children are deleted
        // first so each folder is empty when it is removed.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        FileUtils.deleteFile(file);
    }

    /**
     * Lets an item save into its folder and waits until it reports the end,
     * or is no longer alive.
     */
    private OperationState saveItem(final SnapshotItem item, URL folder, SnapshotSaveRequest.Options options,
            ProgressTask task, final ProgressMonitor monitor) {
        // A per-call monitor that item callbacks, possibly on other threads, use to wake this
        // thread.
        final Object lock = new Object();
        SnapshotChangeListener listener = new SnapshotChangeListener() {
            @Override
            public void taskStarted(ProgressStep step, int timeout) {
                progressHandler.started(step);
                if (monitor != null) {
                    monitor.stepChanged(step);
                }
            }

            @Override
            public void taskUpdated(ProgressStep step) {
                // The step's state decides the handler call: COMPLETED, CANCELLED, or anything
                // else as plain progress; the monitor is told of every change.
                StepDescriptor.State state = step.getStep().getState();
                if (state == StepDescriptor.State.COMPLETED) {
                    progressHandler.operationCompleted(step);
                } else if (state == StepDescriptor.State.CANCELLED) {
                    progressHandler.cancelled(step);
                } else {
                    progressHandler.updateProgress(step);
                }
                if (monitor != null) {
                    monitor.stepChanged(step);
                }
            }

            @Override
            public void savingCompleted(SnapshotItem source) {
                end(OperationState.COMPLETED);
            }

            @Override
            public void savingCancelled(SnapshotItem source) {
                end(OperationState.CANCELLED);
            }

            // The state is set and the waiter woken under the same lock, so a wakeup cannot be
            // lost between the loop's check and its wait.
            private void end(OperationState state) {
                synchronized (lock) {
                    states.put(item, state);
                    lock.notifyAll();
                }
            }
        };
        // Set before the listener is added and the save is called. An item that ends inside
        // saveSnapshot then replaces ONGOING and the wait loop never runs; if this were set
        // afterwards, it would overwrite the item's result.
        states.put(item, OperationState.ONGOING);
        // Added before the save starts so that no callback is missed.
        item.addSnapshotChangeListener(listener);
        try {
            item.saveSnapshot(folder, options);
            synchronized (lock) {
                // The state is checked again after every wakeup, whether it came from a notify, a
                // spurious wakeup or the timeout.
                while (states.get(item) == OperationState.ONGOING) {
                    // Waking every second lets a dead item be caught even if it never calls back.
                    lock.wait(1000);
                    // An item whose work stops without calling savingCompleted is marked FAILED at
                    // the first check after stillAlive turns false.
                    if (states.get(item) == OperationState.ONGOING && !item.stillAlive()) {
                        states.put(item, OperationState.FAILED);
                    }
                }
            }
        } catch (RuntimeException e) {
            // An exception from the item counts only against that item; the other items are still
            // saved.
            logger.error(e.getMessage(), e);
            states.put(item, OperationState.FAILED);
        } catch (InterruptedException e) {
            states.put(item, OperationState.FAILED);
            // The interrupt flag is kept. While it is set, the wait of any later item that has not
            // already ended throws at once, so those items fail too.
            Thread.currentThread().interrupt();
        } finally {
            // Always removed, so callbacks from this item cannot reach a later save's state.
            item.removeSnapshotChangeListener(listener);
        }
        OperationState state = states.get(item);
        if (state == OperationState.FAILED && task != null) {
            // a failed item's task is shown as finished without having completed
            progressHandler.operationCompleted(new ProgressStep(task));
            // A cancelled item gets no such finish; only failures are closed here.
            if (monitor != null) {
                monitor.stepFinished(new ProgressStep(task));
            }
        }
        return state;
    }

    /**
     * Runs one of the service's own steps.
     *
     * @return null when the step succeeded, else the failure message
     */
    private String runOperation(PSnapshotCommonOperation operation, ProgressTask task, ProgressMonitor monitor) {
        ProgressStep step = new ProgressStep(task);
        // STARTED is set before the handler hears of the step, so the handler sees it running.
        task.setState(StepDescriptor.State.STARTED);
        progressHandler.started(step);
        if (monitor != null) {
            monitor.stepChanged(step);
        }
        String failure = null;
        try {
            operation.invoke();
            if (!cancelled) {
                // COMPLETED only when invoke returned and no cancel came; a failed step stays
                // STARTED.
                task.setState(StepDescriptor.State.COMPLETED);
            }
        } catch (OperationException e) {
            logger.error(e.getMessage(), e);
            // String.valueOf makes the failure non-null even when both messages are null, giving
            // "null", so save still treats the step as failed.
            failure = String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
        // A cancelled step is shown as cancelled; any other step, failed or not, is shown as
        // completed.
        if (cancelled) {
            task.cancel();
            progressHandler.cancelled(step);
        } else {
            progressHandler.operationCompleted(step);
        }
        if (monitor != null) {
            monitor.stepFinished(step);
        }
        return failure;
    }

    /**
     * The registered items, less those whose modules were all left out.
     */
    private List<SnapshotItem> selectItems(List<SnapshotModule> modules) {
        List<SnapshotItem> selected = new ArrayList<SnapshotItem>();
        for (SnapshotItem item : PoseidonRuntime.getInstance().getObjects(SnapshotItem.class)) {
            // An item is kept when no module list is given, when it has no modules, or when one of
            // its modules is in the list and selected. For example, an item with modules [A, B] is
            // dropped when only B is listed and B is unselected.
            boolean save = modules == null || item.getModules() == null || item.getModules().isEmpty();
            if (!save) {
                for (SnapshotModule module : item.getModules()) {
                    save |= modules.contains(module) && module.isSelected();
                }
            }
            if (save) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * The folder of an item is named after its class, numbered when taken.
     */
    private static String folderName(SnapshotItem item, Set<String> used) {
        // Anonymous classes have an empty simple name, so the full name, such as Outer$1, is used.
        String name = item.getClass().getSimpleName().isEmpty() ? item.getClass().getName()
                : item.getClass().getSimpleName();
        String unique = name;
        // used.add returns false for a name already taken, and numbering starts at 2, so three
        // FooItem items get FooItem, FooItem2 and FooItem3.
        for (int i = 2; !used.add(unique); i++) {
            unique = name + i;
        }
        return unique;
    }

    private ProgressTask createTask(Class<? extends PSnapshotCommonOperation> type) {
        // The display name comes from the bundle, and the id is the simple class name, for example
        // PPackSnapshotOperation.
        return new ProgressTask(messages.getString(type.getSimpleName()), type.getSimpleName());
    }

    /**
     * Writes the description of the snapshot as XML named after {@link SnapshotInfo}.
     */
    private void writeDescription(List<String> failed) throws Exception {
        SnapshotInfo info = new SnapshotInfo();
        // Only the file name of the target is recorded, not its folder.
        info.setFileName(snapshotLocation.getName());
        info.setUserName(new UserName(System.getProperty("user.name")));
        // The date and time are formatted in the default locale at the moment of writing.
        info.setSavingDate(new SavingDate(DateFormat.getDateTimeInstance().format(new Date())));
        if (additionalInfo != null) {
            info.setNotes(new Notes(additionalInfo));
        }
        SystemDescription system = new SystemDescription();
        system.setJava(System.getProperty("java.version"));
        system.setLocale(Locale.getDefault().toString());
        system.setCpu(System.getProperty("os.arch"));
        system.setOs(System.getProperty("os.name"));
        system.setPath(System.getProperty("user.dir"));
        info.setSystemDescription(system);
        // Failed items are named with the same list text that the result message uses.
        if (!failed.isEmpty()) {
            info.setSavingFailed(new SavingFailed(failed.toString()));
        }
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        String rootName = SnapshotInfo.class.getSimpleName();
        // The root element is the class name with a lower-case first letter, snapshotInfo; the
        // file is named SnapshotInfo, without an extension, at the top of the temporary folder.
        document.appendChild(toElement(document, Character.toLowerCase(rootName.charAt(0)) + rootName.substring(1), info));
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document),
                new StreamResult(new File(snapshotTempDir, rootName)));
    }

    /**
     * An element of a description bean: a bean with a String constructor is
     * written as the text of its String getter, another as one child element
     * per property that is set.
     */
    private static Element toElement(Document document, String name, Object value) throws Exception {
        Element element = document.createElement(name);
        // Strings become text, which also ends the recursion for String properties.
        if (value instanceof String) {
            element.setTextContent((String) value);
            return element;
        }
        boolean text = hasStringConstructor(value.getClass());
        // Only methods the class itself declares are used, so getClass and inherited getters are
        // never written.
        Method[] methods = value.getClass().getDeclaredMethods();
        // Sorted because getDeclaredMethods has no fixed order; this fixes the order of the child
        // elements and makes a text bean use the first String getter alphabetically.
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method method : methods) {
            if (!method.getName().startsWith("get") || method.getParameterCount() != 0
                    || (text && method.getReturnType() != String.class)) {
                continue;
            }
            Object property = method.invoke(value);
            if (text) {
                // A null value gives an empty element.
                element.setTextContent(property == null ? "" : property.toString());
                return element;
            }
            // Unset properties are left out; a getter named getFooBar with a value writes an
            // element named fooBar.
            if (property != null) {
                String propertyName = method.getName().substring(3);
                element.appendChild(toElement(document,
                        Character.toLowerCase(propertyName.charAt(0)) + propertyName.substring(1), property));
            }
        }
        return element;
    }

    private static boolean hasStringConstructor(Class<?> type) {
        try {
            // getConstructor finds only public constructors.
            type.getConstructor(String.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Writes the application settings, in properties format, named after
     * {@link PreferenceStore}.
     */
    private void writeSettings() throws IOException, BackingStoreException {
        // The stream is closed even if storing fails; these are the running application's
        // settings, not those of an opened snapshot.
        try (OutputStream out = new FileOutputStream(new File(snapshotTempDir, PreferenceStore.class.getSimpleName()))) {
            PreferenceStore.getInstance().store(out);
        }
    }

    /**
     * Shows the progress of a step of the service's own.
     */
    public void updateStepDescription(PSnapshotCommonOperation operation) {
        progressHandler.updateDescription(operation);
    }

    public File getSnapshotTempDir() {
        return snapshotTempDir;
    }

    public File getSnapshotTempFile() {
        return snapshotTempFile;
    }

    public File getSnapshotLocation() {
        return snapshotLocation;
    }

    @Override
    public Iterator<SnapshotItem> getSnapshotIterator() {
        // Returns an iterator over a copy, so its remove cannot change the item list.
        return new ArrayList<SnapshotItem>(items).iterator();
    }

    @Override
    public OperationState getState(SnapshotItem item) {
        // Null for an item that is not part of the latest save.
        return states.get(item);
    }

    @Override
    public CancelNotifier getNotifier() {
        return notifier;
    }

    /**
     * Cancels the running save: its own steps stop at once, the items that
     * have not ended are told to cancel, the GUI listeners get a failure and
     * then the cancel callbacks are fired.
     */
    @Override
    public synchronized boolean cancel() {
        // True at most once per save: false when no save is running or it was already cancelled.
        if (!ongoing || cancelled) {
            return false;
        }
        // Set first, so the worker stops at its next check.
        cancelled = true;
        // Both exist here, because ongoing is only set after they are made.
        packOperation.cancel();
        copyOperation.cancel();
        try {
            // The canceller is started here and does the rest; if it cannot be made, the error is
            // logged, the save stays cancelled and true is still returned.
            new SnapshotCanceller(guiListeners, this, notifier).start();
        } catch (MalformedURLException e) {
            logger.error(e.getMessage(), e);
        }
        return true;
    }

    /**
     * Unpacks a saved snapshot into a temporary folder and reads it.
     */
    @Override
    public Map<String, URL> openSnapshot(URL location) throws IOException {
        // Each call unpacks into a new temporary folder.
        File folder = Files.createTempDirectory(null).toFile();
        Path root = folder.getCanonicalFile().toPath();
        try (ZipInputStream in = new ZipInputStream(location.openStream())) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File file = new File(folder, entry.getName());
                // Entries must resolve inside the folder; an entry such as ../x ends the open with
                // an IOException, and entries already written stay in place.
                if (!file.getCanonicalFile().toPath().startsWith(root)) {
                    throw new IOException("Entry outside the snapshot folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are made for files whose folder entry is missing or comes
                    // later; a repeated entry overwrites the earlier one.
                    file.getParentFile().mkdirs();
                    // Files.copy reads only up to the end of the current zip entry.
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The reader is given the zip's file name, taken from the URL path.
        SnapshotReader reader = new SnapshotReader(folder, new File(location.getPath()).getName());
        // These replace whatever the previous open found.
        snapshotInfo = reader.getInfo();
        snapshotSettings = reader.getSettings();
        snapshotSystemInfo = reader.getSystemInfo();
        return reader.getSnapshotUrls();
    }

    @Override
    public SnapshotInfo getSnapshotInfo() {
        return snapshotInfo;
    }

    @Override
    public long getSnapshotOpeningTimeout() {
        return 0;
    }

    @Override
    public PreferenceStore getSnapshotSettings() {
        return snapshotSettings;
    }

    @Override
    public SystemInfo getSnapshotSystemInfo() {
        return snapshotSystemInfo;
    }

    @Override
    public void addGuiListener(GuiListener listener) {
        guiListeners.add(listener);
    }

    @Override
    public void removeGuiListener(GuiListener listener) {
        guiListeners.remove(listener);
    }

    @Override
    public boolean isDataKeptInInterrupt() {
        // Follows the ongoing flag.
        return ongoing;
    }

    @Override
    public void setSaveLocation(String newSaveLocation) {
        saveLocation = newSaveLocation;
    }

    @Override
    public String getSaveLocation() {
        return saveLocation;
    }

    @Override
    public boolean isSnapshotOngoing() {
        return ongoing;
    }

    @Override
    public void setAdditionalInfo(String additionalInformation) {
        additionalInfo = additionalInformation;
    }

    @Override
    public String getAdditionalInfo() {
        return additionalInfo;
    }

    @Override
    public void setExecutionHandler(SnapshotExporter handler) {
        // the snapshot is exported by the service's own steps
    }

    @Override
    public void setProgressHandler(ProgressHandler progressListener) {
        // Later progress calls, including those of a save already running, go to this handler; it
        // is not given the operationSteps map that the default handler uses.
        progressHandler = progressListener;
    }
}
