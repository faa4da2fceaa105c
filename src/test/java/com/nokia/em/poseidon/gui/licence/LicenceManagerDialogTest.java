/*
 * Checks the licence service, its table model, the controller and the licence file chooser against
 * a local mediator that reads licence files from a temporary folder. setUp writes four files,
 * registers the mediator and then the service with the runtime singleton, starts the service and
 * adds a Recorder as its change listener; tearDown stops the service and undoes both registrations
 * in reverse order. The Recorder takes the place of the dialog's controller, collecting reported
 * lists and error messages and keeping the validator it is handed. The tests then read these
 * fields.
 */
package com.nokia.em.poseidon.gui.licence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.licence.Licence;
import com.nokia.em.poseidon.services.licence.LicenceReader;
import com.nokia.em.poseidon.services.licence.LocalLicenceMediator;
import com.nokia.em.poseidon.services.licence.PLicenceServiceImpl;
import com.nokia.widgets.progress.models.ProgressModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The licence jobs of the manager over the stand-in mediator, as far as they
 * run without the LicenceManagerDialog (its constructor stops on a blanked
 * mnemonic string, so LicenceController.showDialog never registers the
 * controller with the service): the reported licences reaching the service
 * and the table model, the controller's operation flags, an import refused by
 * its mediator, and the licence file validator in the file chooser. The
 * status rules of the buttons live only in LicenceManagerDialog.updateButtons
 * and are not tested here.
 */
public class LicenceManagerDialogTest {

    /**
     * Each test gets a new folder that is deleted afterwards, so the mediator only sees the files
     * that setUp writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own service
     * and recorder, and its lists start empty.
     */
    private final PLicenceServiceImpl service = new PLicenceServiceImpl();
    private final Recorder recorder = new Recorder();
    private LocalLicenceMediator mediator;

    /** Takes the mediators' replies in the place of the dialog's controller. */
    static class Recorder implements LicenceActionListener {
        /**
         * Each onLicencesUpdated call appends the list as received, so the size counts the
         * reports: one call to requestLicences is expected to add exactly one entry.
         */
        final List<List<Licence>> updates = new ArrayList<List<Licence>>();
        /**
         * Each error is joined as code, customised text and argument with single spaces, so the
         * import test can compare the whole string, such as REFUSED + " T1 NEW".
         */
        final List<String> errors = new ArrayList<String>();
        /**
         * Stays null until setLicenceFileValidator is called; the chooser test hands it on
         * unchanged.
         */
        LicenceFileValidator validator;

        public void onLicencesUpdated(List<Licence> licences) {
            updates.add(licences);
        }

        public void showErrorMessage(int errorCode, String customized, String argument) {
            errors.add(errorCode + " " + customized + " " + argument);
        }

        public void setLicenceFileValidator(LicenceFileValidator validator) {
            this.validator = validator;
        }

        /**
         * The selection is the latest reported list, or an empty list before any report.
         */
        public Collection<Licence> getSelectedLicences() {
            return updates.isEmpty() ? Collections.<Licence>emptyList() : updates.get(updates.size() - 1);
        }

        /**
         * The remaining callbacks do nothing, because no test here checks status lines, uploads or
         * the selection actions.
         */
        public void showStatus(String code) {}
        public void deleteSelected() {}
        public void onUploadFinished(List<Licence> licences) {}
        public void downloadSelected() {}
        public void activateSelected() {}
        public void deactivateSelected() {}
        public void handleEvent(int result, String id, String title, Object data) {}
    }

    /**
     * Writes each line followed by a newline, replacing any file of that name, and returns the
     * file; the key=value lines are the format that the tests give to LicenceReader and the
     * mediator.
     */
    private static File write(File dir, String name, String... lines) throws IOException {
        File file = new File(dir, name);
        FileWriter out = new FileWriter(file);
        for (String line : lines)
            out.write(line + "\n");
        out.close();
        return file;
    }

    /**
     * Keeps iteration order, so comparing with Arrays.asList checks the order of the licences as
     * well as which ones are present.
     */
    private static List<String> ids(Collection<Licence> licences) {
        List<String> ids = new ArrayList<String>();
        for (Licence licence : licences)
            ids.add(licence.getId());
        return ids;
    }

    @Before
    public void setUp() throws Exception {
        File dir = folder.getRoot();
        // The tests expect A, B and C to be reported and N not: notes.txt has the same keys but a
        // .txt name, and c.lic is still reported even though it names another mediator.
        write(dir, "a.lic", "id=A", "mediator=local", "target=T1", "status=ACTIVE", "ccIds=c1,c2", "featureIds=F1");
        write(dir, "b.lic", "id=B", "mediator=local", "target=T1", "status=INACTIVE");
        write(dir, "c.lic", "id=C", "mediator=elsewhere", "target=T2");
        write(dir, "notes.txt", "id=N", "mediator=local");
        // Built after the files exist, over the same folder.
        mediator = new LocalLicenceMediator(dir);
        PoseidonRuntime runtime = PoseidonRuntime.getInstance();
        // The mediator goes into the runtime before the service is registered and started;
        // tearDown removes them in the opposite order.
        runtime.registerObject(mediator);
        runtime.registerService(service, PLicenceServiceImpl.class.getName(), false);
        service.start();
        service.addLicenceChangeListener(recorder);
    }

    @After
    public void tearDown() {
        service.stop();
        PoseidonRuntime runtime = PoseidonRuntime.getInstance();
        runtime.unregisterService(service);
        runtime.unregisterObject(mediator);
    }

    @Test
    public void theStandInsLicencesReachTheServiceAndTheTableModel() {
        // The assertion that follows shows that the report reaches the recorder before
        // requestLicences returns.
        service.requestLicences();
        assertEquals(1, recorder.updates.size());
        List<Licence> reported = recorder.updates.get(0);
        assertEquals(Arrays.asList("A", "B", "C"), ids(reported));
        // the service sorts out the licences of one mediator
        assertEquals(Arrays.asList("A", "B"), ids(service.getLicences(LocalLicenceMediator.ID)));

        // The seven blank names only set the column count; the checks below use column 2 for
        // status, 4 for id and 5 for target.
        LicenceTableModel model = new LicenceTableModel(new String[] { "", "", "", "", "", "", "" });
        model.setLicences(reported);
        assertEquals(3, model.getRowCount());
        // Row 0 is A, whose file says status=ACTIVE.
        assertEquals(Licence.LicenceStatus.ACTIVE, model.getValueAt(0, 2));
        assertEquals("B", model.getValueAt(1, 4));
        assertEquals("T2", model.getValueAt(2, 5));
    }

    @Test
    public void operationFlagsFollowTheMediatorNotTheStatus() throws Exception {
        service.requestLicences();
        List<Licence> reported = recorder.updates.get(0);
        // These positions follow the reported order A, B, C.
        Licence active = reported.get(0), inactive = reported.get(1), noMediator = reported.get(2);
        LicenceController controller = new LicenceController();

        // Each result holds four flags. A (active) and B (inactive) both get all four set, so
        // status does not matter. C gets none. Pairing A with C also gives none, so one
        // unsupported licence in the selection clears every flag.
        boolean[] all = { true, true, true, true };
        assertArrayEquals(all, controller.checkOperationsSupported(Arrays.asList(active)));
        assertArrayEquals(all, controller.checkOperationsSupported(Arrays.asList(inactive)));
        assertArrayEquals(new boolean[4], controller.checkOperationsSupported(Arrays.asList(noMediator)));
        assertArrayEquals(new boolean[4], controller.checkOperationsSupported(Arrays.asList(active, noMediator)));
        assertFalse(service.isActivateSupported(noMediator));
    }

    @Test
    public void anImportGoesToItsMediatorWhichRefusesIt() throws Exception {
        // A folder apart from the mediator's, so the imported files do not show up in its listing.
        File elsewhere = folder.newFolder("import");
        Licence own = LicenceReader.read(write(elsewhere, "new.lic", "id=NEW", "mediator=local", "target=T1"));
        Licence foreign = LicenceReader.read(write(elsewhere, "foreign.lic", "id=FOREIGN", "mediator=elsewhere", "target=T2"));
        LicenceController controller = new LicenceController();

        // The call returns true for the licence of the local mediator, yet the mediator refuses
        // it: the refusal arrives as one error made of the REFUSED code, the target T1 and the id
        // NEW.
        assertTrue(controller.downloadLicence(own, new ProgressModel()));
        assertEquals(Arrays.asList(LocalLicenceMediator.REFUSED + " T1 NEW"), recorder.errors);

        // A licence for the other mediator gives false, and no error is added.
        assertFalse(controller.downloadLicence(foreign, new ProgressModel()));
        assertEquals(1, recorder.errors.size());

        // After both imports the report still holds only A, B and C, so the refused licence was
        // not added.
        service.requestLicences();
        assertEquals(Arrays.asList("A", "B", "C"), ids(recorder.updates.get(0)));
    }

    @Test
    public void aFileTheValidatorRejectsIsNotOffered() throws Exception {
        // the mediator hands its validator over when the listener registers
        final File rejected = new File(folder.getRoot(), "notes.txt");
        final File accepted = new File(folder.getRoot(), "a.lic");
        // approved collects action commands from the chooser; accepts collects three booleans in
        // order: accept(notes.txt), accept(a.lic), and whether approving notes.txt fired nothing.
        final List<String> approved = new ArrayList<String>();
        final List<Boolean> accepts = new ArrayList<Boolean>();
        // a file chooser is a Swing component: it is used on the event thread
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Rooted at the mediator's folder, with an empty second argument.
                LicenceFileChooser chooser = new LicenceFileChooser(folder.getRoot(), "");
                chooser.setLicenceValidator(recorder.validator);
                accepts.add(chooser.accept(rejected));
                accepts.add(chooser.accept(accepted));
                chooser.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        approved.add(e.getActionCommand());
                    }
                });
                // Approving the rejected file is expected to fire no action, and approving a.lic
                // to fire exactly one; this gives [false, true, true] and a single approval.
                chooser.setSelectedFile(rejected);
                chooser.approveSelection();
                accepts.add(approved.isEmpty());
                chooser.setSelectedFile(accepted);
                chooser.approveSelection();
            }
        });
        assertEquals(Arrays.asList(false, true, true), accepts);
        assertEquals(1, approved.size());
    }
}
