package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.services.ui.action.UiAction;
import com.nokia.em.poseidon.snapshot.view.SnapshotView;

import java.awt.event.ActionEvent;

/**
 * Opens the snapshot save dialog, which lists the snapshot items (among them
 * the demo's own) and saves the chosen snapshot.
 */
public class FourthDemoAction extends UiAction
{
    private static final long serialVersionUID = 1L;

    public FourthDemoAction()
    {
        super(FourthDemoAction.class.getSimpleName());
        putValue(NAME, "Save snapshot");
    }

    @Override
    public void performAction(ActionEvent e)
    {
        // Creating the view is all that is needed; no reference to it is kept.
        new SnapshotView();
    }
}
