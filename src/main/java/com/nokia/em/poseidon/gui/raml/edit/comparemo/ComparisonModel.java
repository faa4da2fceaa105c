/*
 * Builds a table of the source node's displayable metadata properties and opens a
 * MetadataCompareDialog over it while the constructor runs. The constructor sizes the rows with
 * countRows, fills them with fillRows, builds the path text and the sibling list from the source's
 * parent, and then passes everything to the dialog. Column 0 of each row holds a RamlProperty or,
 * for each value of a BooleanArrayValue property, a CompositeValue. Column 1 holds a description
 * of the property's allowed values or, for composite rows, the index of the owning property row.
 * countRows and fillRows apply the same filter, so the array must be allocated by the first before
 * the second writes into it.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.AbstractValueRule;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.BooleanArrayValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.CompositeValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.DoubleRangeValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.IntValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.IntegerRangeValue;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.StringValue2;
import com.nokia.em.poseidon.gui.raml.edit.ComparedRevision;
import com.nokia.em.poseidon.gui.raml.edit.EditMessages;
import com.nokia.em.poseidon.gui.raml.edit.RamlEditor;
import com.nokia.em.poseidon.gui.raml.edit.RangeFormatter;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.widgets.util.DoubleUtils;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public class ComparisonModel {

  private ComparedRevision sourceNode;
  private ComparedRevision targetNode;
  private RamlEditor view;
  /**
   * Two columns per row: a property or CompositeValue first, then its value description, or for a
   * composite row an Integer that points back to the owning property row.
   */
  private Object[][] rows;
  private String typeLabel;
  private String pathText;

  private MetadataCompareDialog table;

  private static final String[] labels = new String[] {
	   "",
      "",
      "",
      "",
      "",
      "",
      ""
  };

  /**
   * Holds the source's parent's children that equal or are related to the source; findByName
   * searches only this list.
   */
  private List<ComparedRevision> children = new ArrayList<ComparedRevision>(0);
  
  private PHelp helpService;

  protected final int zeroIndex = 0;
  protected final int oneIndex = 1;


  /**
   * The source must have a parent, because pathName and childrenOf cast and dereference it; the
   * dialog is shown only after every field is set.
   */
  public ComparisonModel(ComparedRevision sourceNode, ComparedRevision targetNode, RamlEditor view) {
    this.sourceNode = sourceNode;
    this.targetNode = targetNode;
    this.typeLabel = this.sourceNode.getLabel().split("")[0];
    this.view = view;
    // For example, three displayable properties, one a BooleanArrayValue with two values, give 3 +
    // 2 = 5 rows; fillRows must then write exactly those five slots.
    this.rows = new Object[countRows(this.sourceNode)][2];
    this.pathText = pathName((ComparedRevision)this.sourceNode.getParent());
	this.children = childrenOf(this.sourceNode);

    fillRows();

    String[] captions = new String[] {this.typeLabel, pathText, this.sourceNode.getLabel(), this.targetNode.getLabel()};
    this.table = new MetadataCompareDialog(this, captions, rows, this.sourceNode, this.targetNode, this.children);
    this.table.show();
  }

  private int countRows(ComparedRevision nodeA) {
    int rows = 0;
    for (RamlProperty prop : nodeA.getProperties()) {
      if (isDisplayable(prop)) {
        rows++;
        if (prop.getValue() instanceof BooleanArrayValue)
          rows += ((BooleanArrayValue) prop.getValue()).getValues().size();
      }
    }
    return rows;
  }
  
  /**
   * Writes each displayable property followed by one row per composite value. For plain P and
   * boolean-array Q with values c1 and c2, the rows are P, Q, c1→1 and c2→1. It assumes the
   * source's properties match those counted when rows was sized.
   */
  public void fillRows() {
    int index = 0;
    for (RamlProperty prop : sourceNode.getProperties()) {
      if (isDisplayable(prop)) {
        rows[index][0] = prop;
        fillValue(prop, index);
        index++;
        if (prop.getValue() instanceof BooleanArrayValue) {
          // The index was already advanced, so index - 1 is Q's row; RowBuilder later uses it to
          // find the owning property and its holder.
          Integer parentIndex = index - 1;
          for (CompositeValue cv : ((BooleanArrayValue) prop.getValue()).getValues()) {
            rows[index][0] = cv;
            rows[index][1] = parentIndex;
            index++;
          }
        }
      }
    }
  }

  /**
   * Only optional, valid, simple, single-valued properties get rows; countRows relies on the same
   * test.
   */
  private boolean isDisplayable(RamlProperty prop) {
    return prop.isRequired() == false &&
      prop.isValueValid() && prop.isSimple() &&
      prop.getCardinality() == 1;
  }

  private void fillValue(RamlProperty prop, int index) {
      rows[index][1] = defaultValue(prop);
  }

  @SuppressWarnings("unchecked")
  private Object defaultValue(RamlProperty prop) {

    AbstractValueRule vr = (AbstractValueRule) prop.getValue();

    if (prop.isKindAlt()) {
      return labels[6];
    } else if (vr.getLabel().equals(labels[3])) {
        return describeInteger(vr);
    } else if (vr.getLabel().equals(labels[0])) {
        return describeDouble(vr);
    } else if (vr.getLabel().equals(labels[2])) {
    	StringValue2 stringValue = (StringValue2) vr;
    	return stringValue.getValueText();
    } else if (vr.getLabel().equals(labels[5])) {
    	List<String> values = new ArrayList<String>();
    	values.add(Boolean.toString(true));
    	values.add(Boolean.toString(false));
    	return values;
    } else if (vr.getLabel().equals(labels[1])) {
    	IntValue intValue = (IntValue) vr;
    	return new Integer(intValue.getValue());
    } else if (vr.getLabel().equals(labels[4])) {
    	List<CompositeValue> compoValue = new ArrayList<CompositeValue>(0);
    	List<CompositeValue> compoActive = new ArrayList<CompositeValue>(0);
    	// The first list later receives the booleans for RowBuilder's nodeA and the second those
    	// for nodeB; both start empty here.
    	List<CompositeValue>[] holder = new List[] { compoValue, compoActive };
    	return holder;
    }
    return null;
}

  private Object describeDouble(AbstractValueRule vr) {
	  String unit = ((DoubleRangeValue) vr).getUnit();
      Double min = ((DoubleRangeValue) vr).getMin(), max = ((DoubleRangeValue) vr).getMax(), step = ((DoubleRangeValue) vr).getStep();
      int precision = ((DoubleRangeValue) vr).getPrecision();
      // The value min + step is passed as an extra point unless step is null or it almost equals
      // max. For min 0, step 0.5 and max 10 it gives 0.5. For min 0, step 10 and max 10 it gives
      // null.
      Double fixed = (step == null || DoubleUtils.almostEqual(min + step, max)) ? null : min+step;
      return unit + " " + RangeFormatter.format((DoubleRangeValue) vr, min, max, fixed, precision);
  }



  private Object describeInteger(AbstractValueRule vr) {
	  String unit = ((IntegerRangeValue) vr).getUnit();
      Integer min = ((IntegerRangeValue) vr).getMin(), max = ((IntegerRangeValue) vr).getMax(), step = ((IntegerRangeValue) vr).getStep();
      // Same rule for integers, with the int sum compared through almostEqual. For min 1, step 1
      // and max 2, 1 + 1 equals max, so null is passed.
      Integer fixed = (step == null || DoubleUtils.almostEqual(min+step, max)) ? null : min+step;
      return unit + " "
              + RangeFormatter.format((IntegerRangeValue) vr, min, max, fixed);
  }
  
  /**
   * Recurses to the root and concatenates labels in root-first order, ending with this node's own
   * label.
   */
  private String pathName(ComparedRevision node) {
	    if (node.getParent() == null) {
	      return node.getLabel() + "";
	    } else {
	      return pathName((ComparedRevision) node.getParent()) + node.getLabel() + "";
	    }
  }


  public ComparedRevision getSource() {
    return sourceNode;
  }

  public void setSource(ComparedRevision sourceNode) {
    this.sourceNode = sourceNode;
  }


  public ComparedRevision getTarget() {
    return targetNode;
  }

  public void setTarget(ComparedRevision targetNode) {
    this.targetNode = targetNode;
  }

  public RamlEditor getView() {
    return view;
  }

  public void setView(RamlEditor view) {
    this.view = view;
  }
  
  /**
   * The result keeps the parent's child order and includes the node itself when it appears among
   * those children.
   */
  public List<ComparedRevision> childrenOf(ComparedRevision node) {
	    List<ComparedRevision> family = ((ComparedRevision) node.getParent()).getChildren();
	    List<ComparedRevision> children = new ArrayList<ComparedRevision>(0);
	    for (ComparedRevision child : family) {
	        if (node.equals(child) || EditMessages.isRelated(node, child)) {
	          children.add(child);
	        }
	      }
	    return children;
	}
  
  /**
   * Returns the first child whose name equals the argument, or null; the name must not be assumed
   * unique.
   */
  public ComparedRevision findByName(String name) {
	    for (ComparedRevision node : children) {
	      if (node.getName().equals(name)) {
	        return node;
	      }
	    }
	    return null;
   }
	
  /**
   * The help service is looked up lazily and cached. If the lookup yields null, it is retried on
   * the next call and no help is shown.
   */
  protected void showHelp(Window parentComponent, String helpId) {
    if (helpService == null)
      helpService = PoseidonRuntime.getInstance().getService(PHelp.class);

    if (helpService != null)
      helpService.showHelp(parentComponent, helpId);
  }

}
