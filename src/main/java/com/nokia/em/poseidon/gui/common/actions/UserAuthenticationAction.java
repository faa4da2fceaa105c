/*
 * A UI action that, when fired, sets the logged-in flag to true on the session held by the
 * UserAuthenticationManager singleton.
 */
package com.nokia.em.poseidon.gui.common.actions;

import com.nokia.em.poseidon.gui.userauthentication.UserAuthenticationManager;
import com.nokia.em.poseidon.services.ui.action.UiAction;

import java.awt.event.ActionEvent;

/**
 * Authenticates user
 */
public class UserAuthenticationAction extends UiAction
{
    /**
     * Constructor.
     */
    public UserAuthenticationAction()
    {
        super(UserAuthenticationAction.class.getSimpleName());
    }

    /**
     * Performs the authentication.
     * {@inheritDoc}
     */
    @Override
    public void performAction(ActionEvent e)
    {
        // The session is fetched from the manager on each call rather than kept in a field.
        UserAuthenticationManager.getInstance().getSession().setLoggedIn(true);
    }
}
