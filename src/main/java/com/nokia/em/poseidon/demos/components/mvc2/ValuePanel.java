/*
 * Panel view of the MVC demo inside a titled border. The form's set action sends the input text as
 * a ModelEvent2 with this panel as source. onModelChanged shows each new model value in the form.
 */
package com.nokia.em.poseidon.demos.components.mvc2;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent2;
import com.nokia.em.poseidon.frameworks.mvc.swing.ControllerPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;

/**
 * The panel view of the MVC demo.
 */
class ValuePanel extends ControllerPanel
{
    private static final long serialVersionUID = 1L;

    final ValueForm form = new ValueForm(new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            notifyListeners(new ModelEvent2(ValuePanel.this, form.input.getText()));
        }
    });

    ValuePanel(Controller controller)
    {
        super(controller, new BorderLayout());
        // getClass() titles the border with the runtime class name, which is ValuePanel unless the
        // class is subclassed.
        setBorder(BorderFactory.createTitledBorder(getClass().getSimpleName()));
        add(form, BorderLayout.CENTER);
    }

    @Override
    public void onModelChanged(ModelEvent view, Object arg)
    {
        // A null value shows as empty text, through ValueForm.show.
        form.show(arg);
    }
}
