package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.alarmsview.AlarmsService;
import com.nokia.em.poseidon.services.ui.action.UiAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Shows or hides the warning alarms of the alarm view. A check box menu item
 * gives the new state; otherwise the current filter is toggled.
 */
public class ShowWarningAlarmsAction extends UiAction
{

    public ShowWarningAlarmsAction()
    {
        super(ShowWarningAlarmsAction.class.getSimpleName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void performAction(ActionEvent e)
    {
        AlarmsService service = PoseidonRuntime.getInstance().getService(AlarmsService.class);
        boolean visible;
        if (e.getSource() instanceof AbstractButton)
        {
            visible = ((AbstractButton) e.getSource()).isSelected();
        } else
        {
            // the menu shows the item checked while the criterion is off
            visible = service.getFilteringCriteria().getCompact();
        }
        service.showWarnings(visible);
    }
}
