/*
 * Runs a three-page wizard (a name, two options, then a summary of both) through a
 * WizardController, either inside the holder panel of this page or in a modal dialog. Each button
 * press calls createController, which builds new pages, a new Wizard and a new controller, so
 * values typed in an earlier run are not carried over. The navigation listener of each run writes
 * the outcome to the result label. The summary page reads the other two pages through the
 * references passed to its constructor, so it shows their current input.
 */
package com.nokia.em.poseidon.demos.components.wizard;

import com.nokia.em.poseidon.frameworks.mvc.swing.ControllerPanel;
import com.nokia.em.poseidon.frameworks.wizard.NavigationAdapter;
import com.nokia.em.poseidon.frameworks.wizard.Wizard;
import com.nokia.em.poseidon.frameworks.wizard.WizardStateModel;
import com.nokia.em.poseidon.gui.wizard.WizardController;
import com.nokia.em.poseidon.gui.wizard.WizardPage;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Demo page of the wizard: a wizard of three pages (a name, options and a
 * summary) run through the WizardController, embedded in the page and, from a
 * button, in a dialog. Finishing or cancelling shows the outcome below.
 */
public class WizardPanel extends JPanel
{
    /**
     * A single space gives the label a text height before any outcome is shown, so the rows above
     * do not move when the first result appears.
     */
    private final JLabel result = new JLabel(" ");

    private final JPanel holder = new JPanel();

    public WizardPanel()
    {
        // One column that grows and fills; the middle row (the holder) takes the spare height,
        // with the buttons above it and the result below.
        super(new MigLayout("wrap 1", "[grow,fill]", "[][grow,fill][]"));
        JButton embed = new JButton("Start the wizard here");
        embed.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Each press hands the holder to a new controller built with new pages.
                createController().installInto(holder);
            }
        });
        JButton dialog = new JButton("Start the wizard in a dialog");
        dialog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The ancestor may be a dialog or absent; only a Frame is used as owner, otherwise
                // the modal dialog gets a null owner.
                Component window = SwingUtilities.getWindowAncestor(WizardPanel.this);
                createController().showInDialog(new JDialog(window instanceof Frame ? (Frame) window : null, true));
            }
        });
        JPanel buttons = new JPanel(new MigLayout("insets 0"));
        buttons.add(embed);
        buttons.add(dialog);
        add(buttons);
        add(holder);
        add(result);
    }

    /**
     * Builds a wizard run with fresh pages.
     */
    WizardController createController()
    {
        // The summary page keeps references to these two pages, and the listener below reads them
        // when the wizard finishes.
        final NamePage namePage = new NamePage();
        final OptionsPage optionsPage = new OptionsPage();
        Wizard wizard = new Wizard("Demo setup");
        wizard.addStep(namePage);
        wizard.addStep(optionsPage);
        wizard.addStep(new SummaryPage(namePage, optionsPage));
        WizardStateModel model = new WizardStateModel("Steps", true,
            new WizardStateModel.Context(new WizardStateModel.Settings(1)), Collections.<String>emptyList());
        model.addWizard(wizard);
        WizardController controller = new WizardController("Demo wizard", "Demo wizard", model);
        controller.addNavigationListener(new NavigationAdapter()
        {
            @Override
            public void wizardFinished()
            {
                // Reads the page fields when the wizard finishes; with the default input this
                // gives "Finished: Demo, enabled".
                result.setText("Finished: " + namePage.getValue() + ", " + optionsPage.getValue());
            }

            @Override
            public void wizardCancelled()
            {
                result.setText("Cancelled");
            }
        });
        return controller;
    }

    /**
     * A page whose component is built on its first showing.
     */
    abstract static class DemoPage extends WizardPage
    {
        DemoPage(String name, String description)
        {
            super(name, description);
        }

        /**
         * Builds the view on each call: the subclass fills a two-column panel, the panel becomes
         * the page view, and only then does the superclass initialization run.
         */
        @Override
        public void initialize()
        {
            ControllerPanel panel = new ControllerPanel(this)
            {
            };
            // Two columns: the first (labels) keeps its size, and the second grows and fills, so a
            // label and its field share a row.
            panel.setLayout(new MigLayout("wrap 2", "[][grow,fill]"));
            build(panel);
            setView(panel);
            super.initialize();
        }

        abstract void build(JComponent panel);
    }

    static class NamePage extends DemoPage
    {
        private final JTextField name = new JTextField("Demo", 20);

        NamePage()
        {
            super("Name", "Give the item a name.");
        }

        @Override
        void build(JComponent panel)
        {
            panel.add(new JLabel("Name:"));
            panel.add(name);
        }

        String getValue()
        {
            return name.getText();
        }
    }

    static class OptionsPage extends DemoPage
    {
        private final JCheckBox enabled = new JCheckBox("Enabled", true);

        private final JCheckBox shared = new JCheckBox("Shared");

        OptionsPage()
        {
            super("Options", "Choose the options of the item.");
        }

        @Override
        void build(JComponent panel)
        {
            // Each check box spans both columns, so it gets a row of its own.
            panel.add(enabled, "span 2");
            panel.add(shared, "span 2");
        }

        String getValue()
        {
            // With Enabled and Shared both checked this gives "enabled, shared"; with neither
            // checked it gives "disabled".
            return (enabled.isSelected() ? "enabled" : "disabled") + (shared.isSelected() ? ", shared" : "");
        }
    }

    /**
     * Shows what the other pages hold; refreshed whenever it is shown.
     */
    static class SummaryPage extends DemoPage
    {
        private final NamePage namePage;

        private final OptionsPage optionsPage;

        private final JLabel summary = new JLabel();

        SummaryPage(NamePage namePage, OptionsPage optionsPage)
        {
            super("Summary", "Check the item and finish.");
            this.namePage = namePage;
            this.optionsPage = optionsPage;
        }

        @Override
        void build(JComponent panel)
        {
            panel.add(summary, "span 2");
        }

        @Override
        public void refresh()
        {
            // Rebuilt on each refresh from the live page fields, for example "Demo: enabled" with
            // the defaults.
            summary.setText(namePage.getValue() + ": " + optionsPage.getValue());
        }
    }
}
