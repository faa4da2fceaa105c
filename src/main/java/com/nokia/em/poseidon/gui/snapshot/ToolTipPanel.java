package com.nokia.em.poseidon.gui.snapshot;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Panel of the snapshot save dialog whose choices are checked by the
 * snapshot step registry: while a check fails, the button is disabled and
 * tells the failed check's message in its tooltip.
 */
class ToolTipPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    AbstractButton button;

    private final SnapshotStepRegistry registry;

    ToolTipPanel(SnapshotStepRegistry registry) {
        super(new MigLayout());
        this.registry = registry;
    }

    /**
     * Call once: each call adds another listener to the button.
     */
    void setButton(AbstractButton button) {
        this.button = button;
        button.addPropertyChangeListener("enabled", new TooltipResetListener(this));
    }

    /**
     * Runs the checks of the registry on the current choices.
     */
    void validateChecks() {
        // Until both a registry and a button exist, the checks are skipped and the button keeps
        // its state.
        if (registry == null || button == null) {
            return;
        }
        boolean valid = registry.validateAll();
        button.setEnabled(valid);
        // The tooltip is set only when a check fails; a passing check leaves it to the listener on
        // the enabled property.
        if (!valid) {
            button.setToolTipText(registry.getSelectedName());
        }
    }
}
