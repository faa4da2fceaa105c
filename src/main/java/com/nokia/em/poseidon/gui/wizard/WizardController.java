/*
 * Ties a WizardModel to a WizardPanel view. The constructor makes the model's first page current,
 * builds the panel, registers the panel and itself as model listeners, and draws the step list.
 * Page changes arrive through propertyChange, which activates the new page, refreshes the model
 * and queues the panel update on the Swing event thread. runNext and runBack hand task objects to
 * runTask, which runs them directly or through BusyProxy depending on setThreaded. The panel can
 * be placed into a JPanel, a dialog or a frame, and dispose detaches every listener and drops the
 * model.
 */
package com.nokia.em.poseidon.gui.wizard;

import com.nokia.em.poseidon.frameworks.wizard.NavigationListener;
import com.nokia.em.poseidon.frameworks.wizard.Page;
import com.nokia.em.poseidon.frameworks.wizard.WizardListener;
import com.nokia.em.poseidon.frameworks.wizard.WizardModel;
import com.nokia.em.poseidon.util.progressoperation.BusyProxy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class WizardController extends com.nokia.em.poseidon.frameworks.mvc.Controller implements WizardListener, PropertyChangeListener {

    /**
     * Set in the constructor and nulled by dispose, so any method that reaches the model after
     * dispose finds it null.
     */
    protected WizardModel wizard;
    private String title;
    private boolean threaded;
    /**
     * Static, so one value is shared by every controller. runTask and propertyChange read it to
     * decide whether to go on past their early return points.
     */
    public static boolean continueAfterTask;
    public static boolean flowFlag;
    /**
     * Four entries from the static initializer. Index 0 is the debug message logged by dispose,
     * indices 1 and 2 are property names compared in propertyChange, and index 3 is the
     * BorderLayout constraint used by installInto.
     */
    private static final String[] strings;
    // Decodes the string table.
    static {
        String[] decoded = new String[4];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextStep = -1;
        outer: while (true) {
            int step = nextStep;
            char[] source = encoded.toCharArray();
            int length = source.length;
            int position = 0;
            int limit = length;
            char[] buffer = source;
            int checked;
            if (length == 1) {
                checked = 0;
            } else {
                checked = 1;
            }
            while (true) {
                if (checked == 0) {
                    char[] chars = buffer;
                    int index = position;
                    while (true) {
                        char current = chars[index];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 81;
                                break;
                            case 1:
                                key = 67;
                                break;
                            case 2:
                                key = 41;
                                break;
                            case 3:
                                key = 23;
                                break;
                            default:
                                key = 6;
                                break;
                        }
                        chars[index] = (char) (current ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        chars = buffer;
                        index = limit;
                    }
                    checked = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String value = new String(buffer).intern();
                    int remaining = limit;
                    // Passes run in the order step -1, 0, 1, 2 and fill slots 0, 1, 2 and 3. The
                    // step 2 pass publishes the table.
                    switch (step) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextStep = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextStep = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextStep = 0;
                            continue outer;
                    }
                }
                checked = 0;
            }
        }
    }

    /**
     * setPage runs before this controller is registered as a property listener, so the first page
     * is not activated through propertyChange. The end of the constructor activates it instead.
     */
    public WizardController(String header, String windowTitle, WizardModel wizardModel) {
        wizard = wizardModel;
        title = windowTitle;
        setPage(wizardModel.getFirstPage());
        view = createPage(this, windowTitle, header);
        // The view is cast to WizardPanel here and throughout the class; createPage's return type
        // guarantees the cast holds.
        wizard.addListener((WizardPanel) view);
        wizard.addListener((PropertyChangeListener) this);
        wizard.addListener((WizardListener) this);
        setView(view);
        ((WizardPanel)view).rebuildSteps(wizardModel);
        ((WizardPanel)view).changePage(getCurrentPage(), getCurrentPage());
        // For the first draw, changePage receives the current page as both the new and the old
        // page. If the first page's activate returns true, the model is refreshed; a null current
        // page skips both steps.
        if(getCurrentPage() != null && getCurrentPage().activate())
            wizard.refresh();
    }

    public void setThreaded(boolean flag) {
        threaded = flag;
    }

    /**
     * Factory hook called once from the constructor, before setView. A subclass can return its own
     * WizardPanel subclass.
     */
    protected WizardPanel createPage(WizardController wizardcontroller, String pageTitle, String header) {
        return new WizardPanel(wizardcontroller, pageTitle, header);
    }

    @Override
    public void wizardChanged(WizardModel wizardController) {
        // When indexOf reports a value below 1 for the current page, the first page is made
        // current again. The property listener is removed around setPage so that this reset skips
        // propertyChange's activate-and-refresh path.
        if(wizardController.indexOf(getCurrentPage()) < 1) {
            wizard.removeListener((PropertyChangeListener) this);
            setPage(wizardController.getFirstPage());
            wizard.addListener((PropertyChangeListener) this);
        }
        ((WizardPanel)view).rebuildSteps(wizardController);
    }

    public Page getCurrentPage() {
        return wizard.getCurrentPage();
    }

    /**
     * Returns whatever the model's indexOf gives for the current page; no range check is made
     * here.
     */
    public int getPageIndex() {
        return wizard.indexOf(getCurrentPage());
    }

    public void addNavigationListener(NavigationListener listener) {
        // A null listener is ignored here, while removeNavigationListener passes its argument to
        // the model unchecked.
        if(listener != null)
            wizard.addListener(listener);
    }

    public void removeNavigationListener(NavigationListener listener) {
        wizard.removeListener(listener);
    }

    public void installInto(JPanel jpanel) {
        // Clears the panel first, so the wizard view becomes its only child. revalidate and
        // repaint make the change show on a panel that is already visible.
        jpanel.removeAll();
        jpanel.setLayout(new BorderLayout());
        jpanel.add((Component) getView(), strings[3]);
        jpanel.revalidate();
        jpanel.repaint();
    }

    public void showInDialog(JDialog jdialog) {
        showInDialogWithTitle(jdialog, title);
    }

    public void showInDialogWithTitle(JDialog jdialog, String s) {
        // The close button then does nothing by itself. The WindowCloseListener added in
        // showWindow decides whether the window closes.
        jdialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        jdialog.setTitle(s);
        showWindow(jdialog);
    }

    public void showInFrame(JFrame jframe) {
        showInFrameWithTitle(jframe, title);
    }

    public void showInFrameWithTitle(JFrame jframe, String s) {
        jframe.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        jframe.setTitle(s);
        showWindow(jframe);
    }

    @Override
    public void dispose() {
        // The listeners are removed before wizard.dispose, and the field is nulled last because
        // removeListener needs the model. view is nulled only after the panel is unregistered,
        // because that call casts it.
        Logger.getLogger(getClass()).debug(strings[0]);
        wizard.removeListener((WizardPanel)view);
        view = null;
        wizard.removeListener((PropertyChangeListener) this);
        wizard.removeListener((WizardListener) this);
        wizard.dispose();
        wizard = null;
    }

    /**
     * Forwards to the current page; WizardPage's own performAction does nothing.
     */
    public void onPageAction() {
        getCurrentPage().performAction();
    }

    public void onHidden() {
    }

    public void runNext() {
        runTask(new FirstActionTask(this));
    }

    public void runBack() {
        runTask(new SecondActionTask(this));
    }

    public void tryFinish() {
        // The model finishes only if the current page allows it; WizardPage allows it by default,
        // and tryAdvance follows the same pattern.
        if(getCurrentPage().canFinish())
            wizard.finish();
    }

    public void tryAdvance() {
        if(getCurrentPage().canAdvance())
            wizard.advance();
    }

    protected void runTask(Runnable runnable) {
        // When threaded, the task first runs through BusyProxy.wrapRunnable, and continueAfterTask
        // then decides whether to return or also run it directly. When not threaded, the task runs
        // once on the calling thread.
        if(threaded) {
            BusyProxy.wrapRunnable(runnable).run();
            if(!continueAfterTask)
                return;
        }
        runnable.run();
    }

    /**
     * Shared by the dialog and frame variants. The panel becomes the content pane, so the window
     * must be a RootPaneContainer. DialogCloseCallback hides and disposes the window when the
     * model finishes or is cancelled, and pack sizes the window to the panel before it is shown.
     */
    private void showWindow(Window window) {
        ((WizardPanel)view).applyHeaderLayout(true);
        ((RootPaneContainer)window).setContentPane((Container) getView());
        addNavigationListener(new DialogCloseCallback(window));
        window.addWindowListener(new WindowCloseListener(window));
        window.pack();
        window.setVisible(true);
        window.toFront();
    }

    protected void setPage(Page wizardPage) {
        wizard.setCurrentPage(wizardPage);
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertychangeevent) {
        // For the property named by strings[2], the event's new and old values are read as Page
        // objects. A null or invalid new page stops here, with no activation and no view update.
        if(strings[2].equals(propertychangeevent.getPropertyName())) {
            final Page currentPage = (Page) propertychangeevent.getNewValue();
            final Page oldValue = (Page) propertychangeevent.getOldValue();
            if(currentPage == null || !currentPage.isValid())
                return;
            currentPage.activate();
            wizard.refresh();
            // Queued on the Swing event thread, so the panel is redrawn after this listener
            // returns and after wizard.refresh has run.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ((WizardPanel) WizardController.this.view).changePage(currentPage, oldValue);
                    ((WizardPanel) WizardController.this.view).rebuildSteps(WizardController.this.wizard);
                }
            });
            // Unless continueAfterTask is set, a page change ends here and the strings[1] check
            // below is skipped.
            if(!continueAfterTask)
                return;
        }
        // An event for strings[1] redraws the current page, passing it as both the new and the old
        // page.
        if(strings[1].equals(propertychangeevent.getPropertyName()))
            ((WizardPanel)view).changePage(wizard.getCurrentPage(), wizard.getCurrentPage());
    }

    /**
     * Ignores a close request unless the current page can finish. If it can, the window is hidden
     * and disposed, this listener is detached and the model is finished.
     */
    private class WindowCloseListener extends WindowAdapter
    {

        @Override
        public void windowClosing(WindowEvent we)
        {
            if(getCurrentPage().canFinish())
            {
                window.setVisible(false);
                window.dispose();
                window.removeWindowListener(this);
                wizard.finish();
            }
        }

        private Window window;

        public WindowCloseListener(Window window)
        {
            this.window = window;
        }
    }

    /**
     * Added by showWindow as a navigation listener. On finish or cancel it hides and disposes its
     * window and then removes itself, so later model events no longer reach it.
     */
    private class DialogCloseCallback extends com.nokia.em.poseidon.frameworks.wizard.NavigationAdapter
    {

        @Override
        public void wizardFinished()
        {
            hideAndDispose();
            wizard.removeListener(this);
        }

        @Override
        public void wizardCancelled()
        {
            hideAndDispose();
            wizard.removeListener(this);
        }

        private void hideAndDispose()
        {
            window.setVisible(false);
            window.dispose();
        }

        private Window window;

        public DialogCloseCallback(Window window)
        {
            this.window = window;
        }
    }

}
