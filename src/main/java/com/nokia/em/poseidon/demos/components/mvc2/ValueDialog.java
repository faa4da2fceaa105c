/*
 * Dialog view of the MVC demo. Its form's set action wraps the typed text in a ModelEvent2 with
 * the dialog as source, which the Mvc2Controller in this package writes into the model. Model
 * changes come back through onModelChanged, which shows the value in the form.
 */
package com.nokia.em.poseidon.demos.components.mvc2;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent2;
import com.nokia.em.poseidon.frameworks.mvc.swing.SwingView;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The dialog view of the MVC demo; closing it closes its controller.
 */
class ValueDialog extends SwingView
{
    private static final long serialVersionUID = 1L;

    /**
     * Referring to form inside its own initializer works because the listener runs only when
     * pressed, after form is assigned.
     */
    final ValueForm form = new ValueForm(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            notifyListeners(new ModelEvent2(ValueDialog.this, form.input.getText()));
        }
    });

    ValueDialog(Controller controller, Frame owner)
    {
        super(controller, owner);
        setTitle(ValueDialog.class.getSimpleName());
        setContentPane(form);
        pack();
        initView();
    }

    @Override
    public void onModelChanged(ModelEvent view, Object arg)
    {
        // A null value shows as empty text, through ValueForm.show.
        form.show(arg);
    }
}
