package com.nokia.em.poseidon.demos.components.mvc2;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent2;

/**
 * The controller of the MVC demo: a value sent by its view is put into the
 * model; a change of the model is passed on to its view (by Controller).
 */
class Mvc2Controller extends Controller
{
    Mvc2Controller(ValueModel model)
    {
        setModel(model);
    }

    /** Attaches the view and shows it the current value. */
    void attach(ModelEvent value)
    {
        setView(value);
        // The current value is shown at once, so a view attached later does not stay empty until
        // the next change.
        value.onModelChanged(value, ((ValueModel)model).getValue());
    }

    @Override
    public void modelChanged(ModelEvent2 event)
    {
        // An event from this controller's own view carries input for the model. Every other event,
        // such as a model change, goes to Controller's handling.
        if (view != null && event.getSource() == view)
        {
            if (model != null)
                ((ValueModel)model).setValue((String)event.getArgument());
        }
        else
            super.modelChanged(event);
    }
}
