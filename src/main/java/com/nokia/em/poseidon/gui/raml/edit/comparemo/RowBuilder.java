/*
 * Turns two-column comparison rows into wider rows that compare nodeA with nodeB. Column 0 keeps
 * the row's key, columns 1 and 3 hold nodeA's and nodeB's values, column 2 stays empty, and column
 * 4 carries the input's second column. Property rows show rendered values, or node names for
 * facet-derived properties. Composite rows show whether each node's value of the owning property
 * matches the composite, and append those results to the holder in the owning row's column 4. Rows
 * are processed in order, so an owning property row is always transformed before its composite
 * rows.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.LogicalRules;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.CompositeValue;
import com.nokia.em.poseidon.gui.raml.edit.ComparedRevision;

import java.util.List;

public class RowBuilder {

  private ComparedRevision nodeA;
  private ComparedRevision nodeB;

  public RowBuilder(ComparedRevision nodeA, ComparedRevision nodeB) {
    this.nodeA = nodeA;
    this.nodeB = nodeB;
  }

  public Object[][] buildRows(Object[][] rawRows) {
	  
	  // Each output row is four cells wider than the input, so two-column input gives five
	  // columns; empty input yields an empty array.
	  Object[][] transformedRows = new Object[rawRows.length][rawRows.length == 0 ? 0 : rawRows[0].length+4];
	  int rowIndex = 0;
    for (Object[] row : rawRows) {
      for (int j = 0; j < rawRows[0].length; j++) {
        // Nulls are replaced in the caller's own array, so a null description reaches column 4 as
        // an empty string.
        if(row[j] == null)
        	row[j]="";
      }
      transformedRows[rowIndex][0]=row[0];
      transformedRows[rowIndex][1]=new String();
      transformedRows[rowIndex][2]=new String();
      transformedRows[rowIndex][3]=new String();
      
      if(transformedRows[rowIndex][0] instanceof RamlProperty)
    	  fillMetadataCells(transformedRows, rowIndex, row);
      
      else if(transformedRows[rowIndex][0] instanceof CompositeValue)
    	  fillValueCells(transformedRows, rowIndex, row);
      

      // For a composite row, column 4 receives the Integer index of its owning property row.
      transformedRows[rowIndex][4]=row[1];
      rowIndex++;
    }
    return transformedRows;
  }

  private void fillMetadataCells(Object[][] transformedRows,
		int rowIndex, Object[] row) {
	  
	  RamlProperty property = (RamlProperty) row[0];
      
	  if(!property.isFacetDerived()){
		  transformedRows[rowIndex][1] = valueText(nodeA, property);
		  transformedRows[rowIndex][3] = valueText(nodeB, property);
	  }
	  else{
		  transformedRows[rowIndex][1] = nodeA.getName();
		  transformedRows[rowIndex][3] = nodeB.getName();
	  }
  }

  private void fillValueCells(Object[][] transformedRows, int rowIndex, Object[] row) {
	  
	  CompositeValue cv = (CompositeValue) row[0];
	  // row[1] holds the index of the owning property row
	  RamlProperty prop = (RamlProperty) transformedRows[(Integer) row[1]][0];
      
	  transformedRows[rowIndex][1] = evaluateCondition(nodeA, cv, prop);
	  transformedRows[rowIndex][3] = evaluateCondition(nodeB, cv, prop);
	  
	  // Assumes the owning row's column 4 holds the two-list holder. Nothing here clears those
	  // lists, so every call appends another pair of booleans.
	  List[] cvNode = (List[]) transformedRows[(Integer) row[1]][4];
	  cvNode[0].add(Boolean.parseBoolean((String) transformedRows[rowIndex][1]));
	  cvNode[1].add(Boolean.parseBoolean((String) transformedRows[rowIndex][3]));
  }


  /**
   * Returns "false" when the node lacks the property. Otherwise the rendered value must parse as
   * an int, or a NumberFormatException propagates.
   */
  private static Object evaluateCondition(
		  ComparedRevision node, CompositeValue cv, RamlProperty prop) {
	  
	  Property property = node.findProperty(prop.getName());
	  if (property == null) return Boolean.FALSE.toString();
      int value = Integer.parseInt(LogicalRules.render(property));
      boolean condition = cv.matches(value);
      return condition?Boolean.TRUE.toString():Boolean.FALSE.toString();
  }
  
  private final static String placeholder = "";

  public static String valueText(ComparedRevision node, RamlProperty prop) {
	  
    Property nodeProp = (node).findProperty(prop.getName());

    // When the node lacks the property, kind-alt properties get placeholder and all others an
    // empty string; otherwise the node's rendered value is returned.
    return (nodeProp == null)?(prop.isKindAlt()?placeholder:""):LogicalRules.render(nodeProp);
  }

}
