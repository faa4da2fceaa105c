/*
 * Builds and drives the interactive snapshot save dialog. The constructor loads the logger,
 * message bundle and preferences, and creates the info and progress handlers. It then registers
 * the view with the PoseidonRuntime and the SnapshotStepRegistry, fills the SaveFileModel, shows a
 * SnapshotSaveChooser and calls saveSnapshot. That call either starts the save through a
 * SnapshotViewListener with a SnapshotViewObserver, or unregisters and closes the view. The inner
 * SaveChooserListener proposes a generated name on the first approval, built by createSnapshotName
 * from the host, user, connection, current time and a preference value.
 */
package com.nokia.em.poseidon.snapshot.view;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.event.EventListener;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.gui.savechooser.SaveFileFilter;
import com.nokia.em.poseidon.gui.savechooser.SaveFileModel;
import com.nokia.em.poseidon.gui.snapshot.SnapshotFileUtil;
import com.nokia.em.poseidon.gui.snapshot.SnapshotSaveChooser;
import com.nokia.em.poseidon.gui.snapshot.SnapshotStepRegistry;
import com.nokia.em.poseidon.services.conninfo.ConnectionEvent;
import com.nokia.em.poseidon.services.conninfo.ConnectionEventFilter;
import com.nokia.em.poseidon.services.conninfo.ConnectionInfoService;
import com.nokia.em.poseidon.services.conninfo.ConnectionState;
import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.services.snapshot.SnapshotModule;
import com.nokia.em.poseidon.services.snapshot.SnapshotSaveRequest;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.snapshot.view.handler.DialogResultHandler;
import com.nokia.em.poseidon.snapshot.view.handler.ProgressWindowHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SnapshotInfoHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SnapshotListModel;
import com.nokia.em.poseidon.snapshot.view.handler.SnapshotProgressHandler;
import com.nokia.em.poseidon.snapshot.view.handler.ViewStatusHandler;
import com.nokia.em.poseidon.snapshot.view.listener.SnapshotSaveListener;
import com.nokia.em.poseidon.snapshot.view.listener.SnapshotViewListener;
import com.nokia.em.poseidon.snapshot.view.listener.observer.SnapshotViewObserver;
import com.nokia.em.poseidon.snapshot.view.listener.observer.manager.ObserverManager;
import com.nokia.em.poseidon.util.PreferenceStore;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.em.poseidon.util.file.FileUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import org.apache.log4j.Logger;

public class SnapshotView extends SaveChooserModel implements SnapshotSaver, EventListener {

    public static final String FILE_PREFIX;

    public static final String FILE_EXTENSION;

    /**
     * Filled once in the static block. Index 1 is the date pattern, 4 the dialog id, 6 and 13
     * message keys, 7 and 12 preference keys with 5 and 10 as their defaults, 2, 3, 8 and 9
     * runtime lookup keys, and 11 the name prefix.
     */
    private static final String[] STRINGS;

    static {
        // The static block runs before any instance exists, so the dateFormat field initializer
        // can already read STRINGS[1].
        FILE_PREFIX = decode("");
        FILE_EXTENSION = decode("");
        STRINGS = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
        };
    }

    /**
     * The constructor increments this only while NamedThread.flowCounter is nonzero; saveSnapshot
     * and createSnapshotName both branch on whether it is zero.
     */
    public static int creationCount;

    /**
     * Each view gets its own formatter, because SimpleDateFormat instances are not thread-safe.
     */
    protected final SimpleDateFormat dateFormat = new SimpleDateFormat(STRINGS[1]);

    protected LocaleNode messages;

    /**
     * Survives between calls to createSnapshotName: it is overwritten only when a connected event
     * is found, so an earlier name or fallback message can carry into a later snapshot name.
     */
    protected String connectionInfo = "";

    private boolean enabled;

    protected Logger logger;

    protected SnapshotSaveRequest.Level snapshot;

    protected String fileName = "";

    protected PreferenceStore resources;

    /**
     * Set by setupSaveChooser and cleared by the first approveSelection, so a generated name is
     * proposed once per view.
     */
    private boolean autoNameFlag;

    private SnapshotListModel infoHandler;

    /**
     * Created as a ProgressWindowHandler; isHandlerReady and reset act on it, and saveSnapshot
     * passes it to the listener.
     */
    private SnapshotProgressHandler statusHandler;

    public SnapshotView() {
        // A null list reaches SnapshotSaveChooser.setDisabledLevels unchanged.
        this(null);
    }

    public SnapshotView(List<SnapshotSaveRequest.Level> disabledLevels)
            throws IllegalArgumentException {
        super();
        // Reads the counter before any setup, so the later increment is based on its value at
        // entry.
        int count = creationCount;
        
        // The order matters: setupSaveChooser reads messages and resources, and saveSnapshot needs
        // both handlers and the dialog set by initFrame.
        initServices();
        createInfoHandler();
        createStatusHandler();

        // register as event listener
        registerSelf();

        // register as save chooser on the snapshot step registry
        initSnapshotListener();

        // set the save chooser data
        setupSaveChooser();

        // create and initialize the frame
        initFrame(disabledLevels);

        // start saving the snapshot
        saveSnapshot();

        // creationCount grows by one per construction only while flowCounter is nonzero.
        if (NamedThread.flowCounter != 0) {
            count++;
            creationCount = count;
        }
    }

    /**
     * Reverses the XOR encoding of the string literals of this class.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        // Each character is combined with one of five masks picked by its index modulo 5, so the
        // mask pattern repeats every five characters.
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 73;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal decoded literals share one String instance.
        return new String(chars).intern();
    }

    private void initServices() {
        // getClass() makes subclasses log under their own class name.
        logger = Logger.getLogger(getClass());
        messages = MessageBundleFactory.getInstance().getCurrentBundle();
        resources = PreferenceStore.getInstance();
    }

    private void createInfoHandler() {
        infoHandler = new SnapshotInfoHandler();
    }

    private void createStatusHandler() {
        statusHandler = new ProgressWindowHandler();
    }

    private void registerSelf() {
        PoseidonRuntime.getInstance().registerObject(this);
    }

    private void initSnapshotListener() {
        final SnapshotStepRegistry stepRegistry = PoseidonRuntime
                .getInstance().getObject(SnapshotStepRegistry.class);

        // Without a registered SnapshotStepRegistry the view simply is not installed as its save
        // chooser.
        if (stepRegistry != null) {
            stepRegistry.setSaveChooser(this);
        }
    }

    private void setupSaveChooser() {
        // set all snapshot save related data into the model
        final SaveFileModel saveFileModel = getSaveFileModel();

        saveFileModel.setDialogId(STRINGS[4]);
        saveFileModel.setTitle(messages.getString(STRINGS[6]));
        // Preference STRINGS[7], defaulting to STRINGS[5], is converted to the chooser's file
        // filter by SnapshotFileUtil.toFileInfo.
        saveFileModel.setFileFilter(SnapshotFileUtil.toFileInfo(resources.get(STRINGS[7], STRINGS[5])));

        final PSnapshotServiceImpl snapshotService = PoseidonRuntime.getInstance().getService(PSnapshotServiceImpl.class);
        // The dialog starts in the save location reported by the concrete PSnapshotServiceImpl.
        saveFileModel.setDirectory(snapshotService.getSaveLocation());

        autoNameFlag = true;

        // The listener keeps this model so approveSelection can write the generated name back into
        // it.
        saveFileModel.setSaveFileFilter(new SaveChooserListener(saveFileModel));
    }

    private void initFrame(final List<SnapshotSaveRequest.Level> disabledLevels) {
        SnapshotSaveChooser frame;
        // The dialog is parented to the main frame of the UserInterface service.
        frame = new SnapshotSaveChooser(SnapshotView.this, PoseidonRuntime.getInstance().getService(
                UserInterface.class).getFrame());
        
        frame.setDisabledLevels(disabledLevels);

        // The dialog must be set before it is shown; saveSnapshot and the inner listener cast it
        // to SnapshotSaveChooser.
        setDialog(frame);

        // Set dialog visible.
        setDialogVisible(true);
    }

    @Override
    public void saveSnapshot() {
        // A null file means no file was chosen, and control falls through to unregistering and
        // closing.
        final File file = getChosenFile();
        if (file != null) {

            // The observer is registered before the save is started.
            ObserverManager.addListener(new SnapshotViewObserver(this));
            final SnapshotSaveListener listener = new SnapshotViewListener(
                    infoHandler, new DialogResultHandler((SnapshotSaveChooser) getDialog()),
                    new ViewStatusHandler(this), statusHandler);
            // snapshot and fileName are whatever setSnapshot and setFileName last stored; fileName
            // defaults to an empty string.
            listener.saveSnapshot(snapshot, file, fileName);
            // With a zero count the view stays registered and open while the save proceeds;
            // otherwise it is unregistered and closed right after starting the save.
            if (creationCount == 0) {
                return;
            }
        }
        // reached when the save was cancelled in the gui
        PoseidonRuntime.getInstance().unregisterObject(this);
        close();
    }

    /**
     * Creates a new snapshot name from the host name, the user name, the
     * latest connection and the current time.
     * 
     * @return name of the snapshot
     */
    protected String createSnapshotName() {
        final int count = creationCount;
        final String hostName = getHostName();
        final String userName = getUserName();

        final ConnectionInfoService conninfoService = 
            PoseidonRuntime.getInstance().getService(ConnectionInfoService.class);

        if (conninfoService != null) {
            // Only the most recent event in the CONNECTED state is considered.
            final ConnectionEvent connInfo = conninfoService.getLatestConnectionEvent(
                    new ConnectionEventFilter(ConnectionState.CONNECTED));
            if (connInfo != null) {
                connectionInfo = connInfo.getConnectionName();
            }
        }
        // The null check covers a connection name of null stored above.
        if (connectionInfo != null && connectionInfo.length() > 0) {
            // Spaces are stripped, so a connection named "Lab Node 2" becomes "LabNode2".
            connectionInfo = connectionInfo.replaceAll(" ", "") + "";
            // With a nonzero count even a found connection name is replaced by the fallback
            // message, and flowCounter is incremented.
            if (count != 0) {
                NamedThread.flowCounter++;
                connectionInfo = messages.getString(STRINGS[13]);
            }
        } else {
            // A null or empty connection falls back to the localized message under STRINGS[13].
            connectionInfo = messages.getString(STRINGS[13]);
        }

        // The parts are joined without separators. For example, host "h1", user "u" and connection
        // "LabNode2" give the prefix, then "h1uLabNode2", then the formatted time, then the
        // preference value under STRINGS[12] (default STRINGS[10]).
        return STRINGS[11] + hostName 
        	+ userName + connectionInfo
        	+ dateFormat.format(new Date()) + ""
        	+ resources.get(STRINGS[12], STRINGS[10]);
    }

    protected String getUserName() {
        // Returns an empty string when the key STRINGS[8] is absent; otherwise returns the value
        // looked up under STRINGS[9], which can itself be null.
        if (PoseidonRuntime.getInstance().lookup(STRINGS[8]) == null) {
            return "";
        }
        return PoseidonRuntime.getInstance().lookup(STRINGS[9]);
    }

    protected String getHostName() {
        // Same pattern as getUserName: absence of STRINGS[3] yields an empty string, otherwise the
        // lookup of STRINGS[2] is returned.
        if (PoseidonRuntime.getInstance().lookup(STRINGS[3]) == null) {
            return "";
        }
        return PoseidonRuntime.getInstance().lookup(STRINGS[2]);
    }

    public static String trimToEmpty(final String strArg) {
        String trimmedStrArg;
        // strArg must not be null. Whitespace-only input yields "", and "  ab " yields "ab".
        if (strArg.trim().length() == 0) {
            trimmedStrArg = "";
        } else {
            trimmedStrArg = strArg.trim() + "";
        }
        return trimmedStrArg;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSnapshot(final SnapshotSaveRequest.Level snapshotArg) {
        this.snapshot = snapshotArg;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SnapshotSaveRequest.Level getSnapshot() {
        return snapshot;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFileName(final String fileNameArg) {
        this.fileName = fileNameArg;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Checks if handler is done with his work.
     * 
     * @return true if handler is ready with work
     */
    public boolean isHandlerReady() {
        // Delegates to the ProgressWindowHandler created in the constructor.
        return statusHandler.isFinished();
    }

    /**
     * Disposes the status handler.
     */
    public void reset() {
        statusHandler.dispose();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAdditionalInfo(final List<SnapshotModule> snapshots) {

        // Stored in the same SnapshotInfoHandler instance that saveSnapshot gives to the
        // SnapshotViewListener.
        infoHandler.setSnapshots(snapshots);
    }

    @Override
    public List<SnapshotModule> getAdditionalInfo() {
        return infoHandler.getSnapshots();
    }

    @Override
    public void processEvent(final EventObject event) {
    }

    /**
     * Hooks into the save dialog's approval step to propose the generated snapshot name once, then
     * falls back to the normal SaveFileFilter behaviour.
     */
    private final class SaveChooserListener extends SaveFileFilter {

        private final SaveFileModel chooser;

        private static final String[] LISTENER_STRINGS;

        static {
            LISTENER_STRINGS = new String[] {
                decodeListenerString(""), decodeListenerString(""), decodeListenerString(""),
                decodeListenerString(""), decodeListenerString("")
            };
        }

        private SaveChooserListener(SaveFileModel chooser) {
            this.chooser = chooser;
        }

        /**
         * Reverses the XOR encoding of the string literals of this class.
         */
        private static String decodeListenerString(final String encoded) {
            final char[] chars = encoded.toCharArray();
            // Same scheme as decode, with its own set of five masks.
            for (int i = 0; i < chars.length; i++) {
                final int mask;
                switch (i % 5) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            return new String(chars).intern();
        }

		private File resolveFile(final String name) {
			// The full path is the dialog's current directory, then the value of the system
			// property LISTENER_STRINGS[4], then the name.
			String dir = ((SnapshotSaveChooser) SnapshotView.this.dialog).getCurrentDirectory()
					+ System.getProperty(LISTENER_STRINGS[4]);
			File result = new File(dir + name);

			// An existing file is replaced by the dialog's unique variant, so the proposal does
			// not point at an existing file.
			if (result.exists()) {
				result = ((SnapshotSaveChooser) SnapshotView.this.dialog).getUniqueFile(result);
			}

			return result;
		}

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean approveSelection(File selectedFile) {
            // The first approval only proposes a name; clearing the flag sends every later call to
            // the superclass.
            if (autoNameFlag) {
                autoNameFlag = false;
                final String tmpName = createSnapshotName();
                // The sanitized name is compared with the raw one below to detect changed
                // characters.
                final String fileName = FileUtils2.sanitizeFileName(tmpName);
                
                final File file = resolveFile(fileName);
                // The model's file name and the dialog's selection are both updated so they agree.
                chooser.setFileName(file.getName());
                ((SnapshotSaveChooser) SnapshotView.this.dialog).setSelectedFile(file);
                // If sanitizing changed the name, messages are put into the inherited messageMap
                // and this first approval is rejected; an unchanged name is approved at once.
                if (!fileName.equals(tmpName)) {
                	messageMap.put(LISTENER_STRINGS[2], 
                	SnapshotSaveRequest.getMessage(LISTENER_STRINGS[1]));
                	messageMap.put(LISTENER_STRINGS[0],
                	SnapshotSaveRequest.getMessage(LISTENER_STRINGS[3]));
                    return false;
                } else {
                    return true;
                }
            } else {
                // After the first call, approval follows the inherited SaveFileFilter rules.
                return super.approveSelection(selectedFile);
            }
        }
    }
}
