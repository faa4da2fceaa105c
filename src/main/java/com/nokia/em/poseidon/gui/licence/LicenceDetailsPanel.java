/*
 * Builds a two-column grid of labels, each name followed by its value; addValue and addValues
 * append rows, clear empties it.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.widgets.labels.Label;

import java.util.Collection;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The details of a licence: a name column and a value column; a list value
 * takes one row per item.
 */
class LicenceDetailsPanel extends JPanel
{
    LicenceDetailsPanel()
    {
        // Two cells per row: the first column fits the name, the second grows with the panel.
        super(new MigLayout("wrap 2", "[][grow]"));
    }

    void clear()
    {
        removeAll();
        revalidate();
        repaint();
    }

    void addValue(String name, String value)
    {
        add(new Label(name), "top");
        add(Label.createValueLabel(value == null ? "" : value));
        revalidate();
    }

    void addValues(String name, Collection<String> values)
    {
        add(new Label(name), "top");
        // Null or empty still adds an empty value cell, keeping the next name in the first column.
        if (values == null || values.isEmpty())
        {
            add(Label.createValueLabel(""));
        }
        else
        {
            boolean first = true;
            for (String value : values)
            {
                // Only the first value shares the name's row; each later one skips the name cell,
                // starting a row of its own.
                if (first)
                    add(Label.createValueLabel(value));
                else
                    add(Label.createValueLabel(value), "skip");
                first = false;
            }
        }
        revalidate();
    }
}
