/*
 * Builds a comparison table of two revisions from the demo sample, with an extra "sectors"
 * parameter on the second site, then checks the table's filters, the arrow editor that copies a
 * value across, and RowBuilder on unusual input. Rows start as properties of the left revision.
 * RowBuilder turns them into model rows, CompareTableModel holds them, and ComparisonTable shows
 * them through a TableRowSorter that configureSorter prepares. The tests read and write cells
 * through the table.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.junit.Before;
import org.junit.Test;

import com.nokia.em.poseidon.demos.components.ExtraDemoPanel;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.CompositeValue;
import com.nokia.em.poseidon.gui.raml.edit.ComparedRevision;

public class CompareTableModelTest {
	private ComparedRevision left;
	private ComparedRevision right;
	private CompareTableModel model;
	private ComparisonTable table;

	/** The rows as the compare dialog builds them: a parameter, its allowed values; then the table over them. */
	@Before
	public void buildTheTable() {
		ExtraDemoPanel.Sample sample = new ExtraDemoPanel.Sample();
		// Gives the right site a "sectors" value of 3; with it the table has two rows, altitude
		// and sectors.
		sample.sites.get(1).addParam(new Property("sectors", "3"));
		left = new ComparedRevision(sample.sites.get(0), sample.tree);
		right = new ComparedRevision(sample.sites.get(1), sample.tree);
		List<RamlProperty> properties = left.getProperties();
		// Each raw row pairs a left-side property with an empty second cell; buildRows turns this
		// into the rows the model takes.
		Object[][] raw = new Object[properties.size()][2];
		for (int i = 0; i < raw.length; i++) {
			raw[i][0] = properties.get(i);
			raw[i][1] = "";
		}
		Object[][] rows = new RowBuilder(left, right).buildRows(raw);
		// The left title goes at index 1 and the right title at index 3, matching the value
		// columns the tests read; column 2 holds the arrow editor.
		model = new CompareTableModel(rows, new String[] { "", left.getTitle(), "", right.getTitle(), "" }, left,
				right);
		table = new ComparisonTable(model);
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(model);
		table.setRowSorter(sorter);
		table.configureSorter(sorter, false);
	}

	@Test
	public void theDifferencesFilterKeepsTheRowsWhoseValuesDiffer() {
		// Row 0 is altitude, 120 on the left and high on the right; because the values differ, it
		// is the one row the differences filter keeps out of two.
		assertEquals("altitude", ((RamlProperty) table.getValueAt(0, 0)).getName());
		assertEquals("120", table.getValueAt(0, 1));
		assertEquals("high", table.getValueAt(0, 3));

		table.showDifferencesOnly();
		assertEquals(1, table.getRowCount());
		assertEquals("altitude", ((RamlProperty) table.getValueAt(0, 0)).getName());

		table.showAllRows();
		assertEquals(2, table.getRowCount());
	}

	@Test
	public void theConflictsFilterKeepsTheRowsChangedOnBothSides() {
		// Sectors is edited on both sides and altitude on the left only; the conflicts filter
		// keeps sectors alone, so a change on one side is not a conflict.
		table.setValueAt("5", 1, 1);
		table.setValueAt("4", 1, 3);
		table.setValueAt("100", 0, 1);
		table.showConflictsOnly();
		assertEquals(1, table.getRowCount());
		assertEquals("sectors", ((RamlProperty) table.getValueAt(0, 0)).getName());
	}

	@Test
	public void anArrowCopiesAValueToTheOtherSide() {
		CellEditor arrows = new CellEditor();
		arrows.getTableCellEditorComponent(table, "", true, 0, 2);
		// The editor is placed on the arrow column of row 0; firing its right button copies the
		// left value 120 into column 3, marks that cell changed and column 3 as edited, and leaves
		// the source cell unchanged.
		arrows.actionPerformed(new ActionEvent(arrows.getRightEditor(), ActionEvent.ACTION_PERFORMED, ""));

		assertEquals("120", model.getValueAt(0, 3));
		assertTrue(model.isChanged(0, 3));
		assertTrue(model.isEditing(3));
		assertFalse(model.isChanged(0, 1));
	}

	@Test
	public void aFlagOfAParameterOneSideLacksReadsAsUnsetThere() {
		right.getManagedObject().removeParam("sectors");
		List<?>[] flags = { new ArrayList<Object>(), new ArrayList<Object>() };
		// Row 0 holds the sectors property with two empty flag lists, and row 1 holds a composite
		// value; once built, row 1 reads true on the left and false on the side where sectors was
		// removed, and the model does not count that false as changed.
		Object[][] raw = { { left.getProperties().get(1), flags }, { new CompositeValue(0, false), 0 } };
		Object[][] rows = new RowBuilder(left, right).buildRows(raw);
		assertEquals("true", rows[1][1]);
		assertEquals("false", rows[1][3]);
		assertFalse(new CompareTableModel(rows, new String[5], left, right).isChanged(1, 3));
	}

	@Test
	public void objectsWithoutShownParametersGiveAnEmptyTable() {
		// An empty raw array gives an empty row array rather than an error.
		assertEquals(0, new RowBuilder(left, right).buildRows(new Object[0][2]).length);
	}
}
