/*
 * Stacks demo sections in one stretched column and sends every outcome into the shared result
 * label at the bottom: dialog answers, validation results, chosen paths and tree errors.
 * MigLayout's "wrap 1" puts each added component on a new row, so the add order in the constructor
 * is the screen order. Each section is built by its own create method, and every button comes from
 * the button helper.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.em.poseidon.demos.components.actions.SixthDemoAction;
import com.nokia.em.poseidon.gui.common.MessageDialogs;
import com.nokia.em.poseidon.gui.common.TreePanel;
import com.nokia.em.poseidon.gui.common.file.PoseidonFileChooser;
import com.nokia.em.poseidon.gui.common.taskview.TaskButtonPanel;
import com.nokia.em.poseidon.gui.common.uifield.UiField;
import com.nokia.em.poseidon.gui.common.uifield.UiFieldGroup;
import com.nokia.em.poseidon.gui.common.uifield.Validator;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserFactory;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.gui.savechooser.SaveFileModel;
import com.nokia.em.poseidon.util.file.ExtensionFileFilter;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedHashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Demo page of the small common parts: message dialogs, a tree of grouped
 * values, a task button row, a group of validated fields, the file and save
 * choosers and the login dialog. The dialogs open from buttons.
 */
public class MiscDemoPanel extends JPanel
{
    /**
     * Status line written by every listener. It starts as a single space so the label keeps one
     * line of height before the first result.
     */
    private final JLabel result = new JLabel(" ");

    public MiscDemoPanel()
    {
        super(new MigLayout("wrap 1", "[grow,fill]"));
        add(createDialogButtons());
        final JPanel treeHolder = new JPanel(new MigLayout("insets 0", "[grow,fill]"));
        // At first the holder contains only this button. A successful click swaps it for the tree,
        // so the tree is built at most once. A failure leaves the button in place for another try.
        treeHolder.add(button("Show the tree", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    TreePanel tree = createTree();
                    // Removing all children also removes the clicked button. This runs only after
                    // createTree has returned, so an exception never leaves the holder empty.
                    treeHolder.removeAll();
                    treeHolder.add(tree);
                } catch (RuntimeException ex)
                {
                    // The exception's toString goes to the result label instead of escaping the
                    // listener.
                    result.setText(String.valueOf(ex));
                }
                // Called on the outer panel in both cases, so the holder's new content is laid out
                // again.
                revalidate();
            }
        }));
        add(treeHolder);
        add(createFieldGroup());
        add(createChooserButtons());
        add(result);
    }

    private JPanel createDialogButtons()
    {
        JPanel panel = new JPanel(new MigLayout());
        panel.add(button("Message", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                MessageDialogs.showMessage(MiscDemoPanel.this, "Message", "A message for the user.",
                    "The details of the message.", null);
            }
        }));
        panel.add(button("Warning", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                MessageDialogs.showWarning(MiscDemoPanel.this, "Warning", "Something needs attention.",
                    "The details of the warning.", null);
            }
        }));
        panel.add(button("Problem", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The two answer actions are passed as the dialog's choices. Whichever one fires
                // writes its own caption to the result label.
                MessageDialogs.showProblem(MiscDemoPanel.this, "Problem", "Something went wrong.",
                    "The details of the problem.", null,
                    new Action[] { answer("Retry"), answer("Give up") });
            }
        }));
        panel.add(button("Question", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                MessageDialogs.showQuestionWithActions(MiscDemoPanel.this, "Question", "Go on?",
                    "The details of the question.", null, new Action[] { answer("Yes"), answer("No") });
            }
        }));
        return panel;
    }

    /**
     * An action of a message dialog that tells which answer was given.
     */
    private Action answer(final String text)
    {
        // The captured text is both the action's name and the value it writes, so the label shows
        // exactly the chosen caption, for example "Give up".
        return new javax.swing.AbstractAction(text)
        {
            public void actionPerformed(ActionEvent e)
            {
                result.setText(text);
            }
        };
    }

    private TreePanel createTree()
    {
        TreePanel tree = new TreePanel();
        // LinkedHashMap keeps insertion order, so each group's rows keep the order of the put
        // calls. A missing system property is stored as a null value.
        LinkedHashMap<String, String> system = new LinkedHashMap<String, String>();
        system.put("Java", System.getProperty("java.version"));
        system.put("Operating system", System.getProperty("os.name"));
        tree.addGroup("System", system);
        LinkedHashMap<String, String> user = new LinkedHashMap<String, String>();
        user.put("Name", System.getProperty("user.name"));
        user.put("Home", System.getProperty("user.home"));
        tree.addGroup("User", user);
        tree.expandAll();
        return tree;
    }

    private JPanel createFieldGroup()
    {
        JPanel panel = new JPanel(new MigLayout("wrap 3", "[][grow,fill][]"));
        final UiFieldGroup group = new UiFieldGroup();

        UiField<JTextField> port = UiField.createTextField("port", "portField", 6, true);
        port.getLabel().setText("Port");
        // Accepts only a whole number from 1 to 65535 after trimming. " 8080 " passes, while "0"
        // and "65536" fail the range test, and "abc" fails through the caught
        // NumberFormatException.
        port.setValidator(new Validator<String>()
        {
            public boolean validate(UiField<?> field, boolean report)
            {
                try
                {
                    int value = Integer.parseInt(field.getValueText().trim());
                    return value > 0 && value < 65536;
                }
                catch (NumberFormatException e)
                {
                    return false;
                }
            }
        });
        port.addTo(panel);
        // Only fields added to the group take part in validateAll. No validator is set on the
        // check box here.
        group.addField(port);

        UiField<JCheckBox> secure = UiField.createCheckBoxField("secureField");
        secure.getComponent().setText("Secure");
        secure.addTo(panel);
        group.addField(secure);

        panel.add(button("Validate", new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // validateAll(true) gives one answer for the whole group, shown as "Valid" or
                // "Invalid".
                result.setText(group.validateAll(true) ? "Valid" : "Invalid");
            }
        }));
        return panel;
    }

    private JPanel createChooserButtons()
    {
        // The three buttons go into the TaskButtonPanel in this order. Each listener only
        // delegates to its method below.
        AbstractButton[] buttons = {
            button("Open file", new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    openFile();
                }
            }),
            button("Save file", new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    saveFile();
                }
            }),
            button("Log in", new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    logIn();
                }
            })
        };
        return new TaskButtonPanel(buttons);
    }

    private void openFile()
    {
        JFileChooser chooser = new PoseidonFileChooser();
        // Only an approved choice writes the path. Cancelling leaves the previous result text
        // unchanged.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            result.setText(chooser.getSelectedFile().getPath());
    }

    private void saveFile()
    {
        // Title, file name, home directory and txt filter are all set on the model before
        // setShown(true) is called.
        SaveChooserModel chooser = SaveChooserFactory.create(this);
        SaveFileModel model = chooser.getModel();
        model.setTitle("Save");
        model.setFileName("demo");
        model.setDirectory(System.getProperty("user.home"));
        model.setFileFilter(new ExtensionFileFilter("txt", "Text files"));
        chooser.setShown(true);
        File file = chooser.getSelectedFile();
        // A null selection writes a single space, which resets the label to its blank start
        // instead of keeping an earlier path.
        result.setText(file != null ? file.getPath() : " ");
    }

    private void logIn()
    {
        // The ancestor may be null or a window that is not a Frame, such as a dialog. In both
        // cases null is passed as the owner.
        Component window = SwingUtilities.getWindowAncestor(this);
        SixthDemoAction.showLogin(window instanceof Frame ? (Frame)window : null, this);
    }

    /**
     * Creates a text button with one listener attached. Every button on this page comes from here.
     */
    private JButton button(String text, ActionListener listener)
    {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }
}
