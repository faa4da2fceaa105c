package com.nokia.em.poseidon.demos.components.mvc2;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The content of each view of the MVC demo: the value of the model and a
 * field to change it through the controller.
 */
class ValueForm extends JPanel
{
    private static final long serialVersionUID = 1L;

    final JLabel value = new JLabel(" ");

    final JTextField input = new JTextField(12);

    final JButton set = new JButton("Set");

    ValueForm(ActionListener onSet)
    {
        super(new MigLayout("wrap 2", "[][grow,fill]"));
        add(new JLabel("Value"));
        add(value);
        add(input);
        add(set);
        // Pressing Enter in the field and pressing Set both send the value.
        input.addActionListener(onSet);
        set.addActionListener(onSet);
    }

    void show(Object text)
    {
        // A null value is shown as an empty label.
        value.setText(text == null ? "" : text.toString());
    }
}
