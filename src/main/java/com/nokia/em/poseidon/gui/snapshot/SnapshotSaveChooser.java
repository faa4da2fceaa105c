/*
 * Extends the file save dialog with an accessory panel that holds one radio button per snapshot
 * level and a table of modules. The chooser's model must be a SnapshotSaver. A level choice is
 * passed to the saver's setSnapshot, and the table's module list is passed to setAdditionalInfo.
 * Choosing a level or changing the table reruns the panel's checks, which enable or disable the
 * approve button; that button is found by its text in the chooser's component tree.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.gui.savechooser.SaveFileChooser;
import com.nokia.em.poseidon.services.snapshot.SnapshotSaveRequest;
import com.nokia.em.poseidon.snapshot.view.SnapshotSaver;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Save dialog of a snapshot: besides the file, the user picks the level of
 * the snapshot and the modules to save. The choices go to the snapshot saver
 * that is the dialog's model.
 */
public class SnapshotSaveChooser extends SaveFileChooser {

    private static final long serialVersionUID = 1L;

    private final SnapshotSaver saver;

    /**
     * An EnumMap iterates in the order the levels are declared, and setDisabledLevels relies on
     * this to find the first enabled level.
     */
    private final Map<SnapshotSaveRequest.Level, JRadioButton> levelButtons =
            new EnumMap<SnapshotSaveRequest.Level, JRadioButton>(SnapshotSaveRequest.Level.class);

    private final ToolTipPanel choicePanel;

    public SnapshotSaveChooser(SaveChooserModel model, JFrame frame) {
        super(model, frame);
        // Throws ClassCastException if the model passed in is not a SnapshotSaver.
        saver = (SnapshotSaver) model;
        choicePanel = new ToolTipPanel(PoseidonRuntime.getInstance().getObject(SnapshotStepRegistry.class));
        // Putting the radio buttons in one group means only one level can be selected at a time.
        ButtonGroup group = new ButtonGroup();
        for (final SnapshotSaveRequest.Level level : SnapshotSaveRequest.Level.values()) {
            JRadioButton button = new JRadioButton(localizer.getString(level.name()));
            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    selectLevel(level);
                }
            });
            group.add(button);
            levelButtons.put(level, button);
            choicePanel.add(button, "wrap");
        }
        SnapshotTableModel tableModel = new SnapshotTableModel();
        tableModel.setSelectionLocked(false);
        // Any change to the table reruns the checks, so the approve button follows the module
        // choices as well as the level.
        tableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                choicePanel.validateChecks();
            }
        });
        choicePanel.add(new JScrollPane(new JTable(tableModel)), "grow, push");
        setAccessory(choicePanel);
        // The approve button is matched by its text. If no button matches, the panel gets no
        // button, and its validateChecks returns without doing anything.
        AbstractButton approve = findButton(this, getUI().getApproveButtonText(this));
        if (approve != null) {
            choicePanel.setButton(approve);
        }
        saver.setAdditionalInfo(tableModel.getModules());
        // A null list disables no level. The first declared level is then selected, unless the
        // saver already holds a level.
        setDisabledLevels(null);
    }

    /**
     * Disables the given levels; the first level left enabled is selected if
     * the selected one is disabled.
     *
     * @param levels levels to disable, or null
     */
    public void setDisabledLevels(List<SnapshotSaveRequest.Level> levels) {
        SnapshotSaveRequest.Level first = null;
        // For example, if the levels were declared X, Y, Z and only X is disabled, first becomes
        // Y.
        for (Map.Entry<SnapshotSaveRequest.Level, JRadioButton> entry : levelButtons.entrySet()) {
            boolean enabled = levels == null || !levels.contains(entry.getKey());
            entry.getValue().setEnabled(enabled);
            if (enabled && first == null) {
                first = entry.getKey();
            }
        }
        SnapshotSaveRequest.Level selected = saver.getSnapshot();
        // If the saver's level is null or its button is disabled, the first enabled level is
        // selected. If every level is disabled, first stays null and the selection is left as it
        // is.
        if (first != null && (selected == null || !levelButtons.get(selected).isEnabled())) {
            selectLevel(first);
        }
    }

    /**
     * Returns a file of the given one's name numbered so that no such file exists.
     */
    public File getUniqueFile(File file) {
        // Delegates to the inherited uniqueFileName.
        return uniqueFileName(file);
    }

    public Component getParentComponent() {
        return parentComponent;
    }

    /**
     * setSelected fires no ActionEvent, so the button's own listener does not call this method
     * again. The saver is updated before the checks run, so they see the new level.
     */
    private void selectLevel(SnapshotSaveRequest.Level level) {
        levelButtons.get(level).setSelected(true);
        saver.setSnapshot(level);
        choicePanel.validateChecks();
    }

    /**
     * Searches the nested containers depth first and returns the first JButton whose text equals
     * the given text. A null text never matches, so the method then returns null.
     */
    private static AbstractButton findButton(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof JButton && text != null && text.equals(((JButton) component).getText())) {
                return (JButton) component;
            }
            if (component instanceof Container) {
                AbstractButton button = findButton((Container) component, text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
