/*
 * Builds a two-column table with one row per listed system property, wraps it in a report with its
 * own title and passes the report to the print launcher.
 */
package com.nokia.em.poseidon.demos.components.actions;

import com.nokia.em.poseidon.frameworks.print.HeaderFooterPolicy;
import com.nokia.em.poseidon.frameworks.print.PrintableTable;
import com.nokia.em.poseidon.gui.print.PrintLauncher;
import com.nokia.em.poseidon.services.ui.action.UiAction;

import java.awt.event.ActionEvent;

import javax.swing.table.DefaultTableModel;

/**
 * Opens the print dialog for a small report: a table of the Java runtime the
 * demo runs on.
 */
public class SecondDemoAction extends UiAction
{
    private static final long serialVersionUID = 1L;

    /**
     * Rows appear in this order. A property with no value gives a null cell.
     */
    private static final String[] PROPERTIES = { "java.version", "java.vendor", "os.name", "os.version", "os.arch" };

    public SecondDemoAction()
    {
        super(SecondDemoAction.class.getSimpleName());
        putValue(NAME, "Print");
    }

    @Override
    public void performAction(ActionEvent e)
    {
        DefaultTableModel model = new DefaultTableModel(new Object[] { "Property", "Value" }, 0);
        for (String property : PROPERTIES)
            model.addRow(new Object[] { property, System.getProperty(property) });
        // The anonymous subclass replaces only the title; everything else comes from
        // HeaderFooterPolicy.
        HeaderFooterPolicy report = new HeaderFooterPolicy()
        {
            @Override
            public String getTitle()
            {
                return "Java runtime";
            }
        };
        // The report both contains the table and is passed into the table's constructor.
        report.addElement(new PrintableTable(model, report));
        PrintLauncher.show(report);
    }
}
