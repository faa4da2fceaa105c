/*
 * Internal frame view of the MVC demo, built like the dialog view. The form's set action sends the
 * typed text as a ModelEvent2 sourced from this frame, and onModelChanged puts the model's value
 * into the form.
 */
package com.nokia.em.poseidon.demos.components.mvc2;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent2;
import com.nokia.em.poseidon.frameworks.mvc.swing.ControllerInternalFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The internal frame view of the MVC demo.
 */
class ValueFrame extends ControllerInternalFrame
{
    private static final long serialVersionUID = 1L;

    final ValueForm form = new ValueForm(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            notifyListeners(new ModelEvent2(ValueFrame.this, form.input.getText()));
        }
    });

    ValueFrame(Controller controller)
    {
        super(controller, ValueFrame.class.getSimpleName(), true);
        // The form becomes the whole content and pack sizes the frame to it; a JDesktopPane does
        // not lay out its frames, so the frame needs a size of its own.
        setContentPane(form);
        pack();
    }

    @Override
    public void onModelChanged(ModelEvent view, Object arg)
    {
        form.show(arg);
    }
}
