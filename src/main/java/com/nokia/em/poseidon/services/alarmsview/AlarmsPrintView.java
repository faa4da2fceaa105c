/*
 * Builds a printable alarm report for this header/footer policy. doPrint sets a header line made
 * of the distinct alarm names plus a label. When the empty flag is set it adds a label, and in
 * non-strict mode it stops there. Otherwise fillTable collects every attribute key across the
 * alarms, then builds a table with eight fixed columns plus one column per key, filling one row
 * per alarm through rowFor. columnKeys must be collected before any rowFor call, because row width
 * depends on it.
 */
package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.print.HeaderFooterPolicy;
import com.nokia.em.poseidon.frameworks.print.PageNumberLabel;
import com.nokia.em.poseidon.frameworks.print.PrintGroup;
import com.nokia.em.poseidon.frameworks.print.PrintableTable;
import com.nokia.em.poseidon.frameworks.print.ReportBuilder;
import com.nokia.em.poseidon.frameworks.print.ReportSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

public class AlarmsPrintView extends HeaderFooterPolicy implements AlarmsPrintSource, ReportSource
{
  /**
   * A synchronized list, and fillTable runs while holding its lock, so the size and get calls see
   * the same contents.
   */
  private List<Alarm> alarms;
  private boolean empty;
  private ReportBuilder printer;
  private LocaleNode resources;
  private JTable table;
  private String title;
  /**
   * Rebuilt on every fillTable call, holding keys in order of first appearance.
   */
  private List<String> columnKeys;
  private static final PageNumberLabel.Alignment alignment = PageNumberLabel.Alignment.CENTER;
  /**
   * Keys for resource lookups, filled by the static initializer before any instance exists.
   */
  private static final String[] columnLabels;

  //Constructor
  public AlarmsPrintView(List<Alarm> a, String title, AlarmViewOptions settings, boolean empty)
  {
    // Copies the given list, so later changes to the caller's list do not reach the report.
    alarms = Collections.synchronizedList(new ArrayList<Alarm>());
    alarms.addAll(a);
    this.empty = empty;
    resources = MessageBundleFactory.getInstance().getBundle(this.getClass());
    printer = new ReportBuilder(this);
    this.title = resources.getString(columnLabels[2]);
  }

  @Override
  public void setAlarms(List<Alarm> a)
  {
    // Replaces the contents in place, keeping the same list object whose lock fillTable uses.
    alarms.clear();
    alarms.addAll(a);
  }
  
  @Override
  public String getTitle()
  {
    return title;
  }

  @Override
  public PageNumberLabel.Alignment getAlignment()
  {
    return alignment;
  }

  @Override
  public void doPrint()
  {
    printAlarms();
  }
  
  @Override
  public PrintGroup createPrintItem()
  {
    StringBuilder b = new StringBuilder();
    b.append(AlarmTextFormatter.joinDistinctNames(alarms));
    // With no alarms the joined names are empty, so the suffix label is skipped and the header
    // text is blank.
    if(b.length() > 0)
    {
      b.append(" ");
      b.append(resources.getString(columnLabels[1]));
    }
    PageNumberLabel label = new PageNumberLabel(b.toString(), this);
    label.setAlignment(alignment);
    printer.addElement(label);
    
    return printer.buildWithTrailingLines(1);
  }
  

  private void printAlarms()
  {
    setHeader(createPrintItem());
    if(empty)
    {
      PageNumberLabel label = new PageNumberLabel(resources.getString(columnLabels[0]), this);
      addElement(label);
      // In strict mode the code falls through, so the table is printed after the empty label as
      // well.
      if(!AlarmsPanel.strictMode) {
        addElement(getPrintView());
        return;
      }
    }
    
    synchronized (alarms)
    {
      fillTable();
    }
    addElement(getPrintView());
  }

  private void fillTable()
  {
    collectColumnKeys();
    // For example, alarms with attribute keys {a,b} and {b,c} give columnKeys [a,b,c], which makes
    // 11 columns.
    String[] tableColumns = new String[8 + columnKeys.size()];
    // Header order must match the cell order in rowFor, so header i labels cell in[i].
    tableColumns[0] = resources.getString(columnLabels[3]);
    tableColumns[1] = resources.getString(columnLabels[5]);
    tableColumns[2] = resources.getString(columnLabels[8]);
    tableColumns[3] = resources.getString(columnLabels[7]);
    tableColumns[4] = resources.getString(columnLabels[10]);
    tableColumns[5] = resources.getString(columnLabels[6]);
    tableColumns[6] = resources.getString(columnLabels[9]);
    tableColumns[7] = resources.getString(columnLabels[4]);
    int i = 8;
    for(String key : columnKeys)
    {
      tableColumns[i] = key;
      i++;
    }

    // These row arrays are placeholders, because each row is replaced by the array rowFor returns.
    String[][] tableData = new String[alarms.size()][8 + columnKeys.size()];
    for(i = 0; i < alarms.size(); i++)
    {
      tableData[i] = rowFor(alarms.get(i));
    }
    table = new JTable(tableData, tableColumns);
    PrintableTable view = new PrintableTable(table.getModel(), this);
    view.setHeaderVisible(true);
    view.setGridVisible(true);
    view.setBorderVisible(false);
    view.setWidthPercent(90);
    view.setCellPadding(5);
    view.setTopMargin(2);
    view.setBottomMargin(2);
    view.setSideMargin(2);
    
    addElement(view);
    // A blank label adds spacing after the table.
    PageNumberLabel label = new PageNumberLabel(" ", this);
    addElement(label);    
  }

  private String[] rowFor(Alarm a)
  {
    String[] in = new String[8 + columnKeys.size()];
    in[0] = a.getName();
    in[1] = AlarmTextFormatter.getStartText(a);
    in[2] = a.getSource();
    in[3] = a.getDescription();
    in[4] = AlarmTextFormatter.getStatusText(a);
    in[5] = AlarmTextFormatter.getEndText(a);
    // For example, code 42 with a null code text gives "42 ".
    in[6] = Long.valueOf(a.getCode()).toString() + " " + (a.getCodeText() != null ? a.getCodeText() : "");
    in[7] = (a.getAdditionalText() == null ? "" : a.getAdditionalText());
    int i = 8;
    for(String key : columnKeys)
    {
      // An alarm without this key leaves the cell null.
      if(a.getAttributes().containsKey(key)) {
        in[i] = a.getAttributes().get(key);
      }
      i++;
    }
    return in;
  }

  private PrintGroup getPrintView()
  {
    return printer.buildCompact();
  }

  private void collectColumnKeys()
  {
    columnKeys = new ArrayList<String>();
    for(Alarm a : alarms)
    {
      for(Iterator<String> i = a.getAttributes().keySet().iterator(); i.hasNext();)
      {
        String key = i.next();
        if(!columnKeys.contains(key))
        {
          columnKeys.add(key);
        }
      }
    }
  }

  // The labels are stored XOR-encoded and decoded once when the class is loaded.
  private static String decode(String encoded)
  {
    // Each character is XORed with a key chosen by its index mod 5, so applying the method twice
    // gives back the input.
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 51;
          break;
        case 1:
          key = 59;
          break;
        case 2:
          key = 48;
          break;
        case 3:
          key = 25;
          break;
        default:
          key = 82;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  static
  {
    columnLabels = (new String[] {
        decode(""), decode(""), decode(""), 
        decode(""), decode(""), decode(""), 
        decode(""), decode(""), decode(""), decode(""), decode("")
    });
  }
}
