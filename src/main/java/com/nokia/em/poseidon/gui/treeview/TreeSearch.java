/*
 * Searches the nodes of an EditableTree for a regex. For each DefaultMutableTreeNode from the
 * iterator, skipping a hidden root, it builds a list of entries. For TreeTableView nodes this is a
 * padded title row, span attributes and headers, followed by the node texts. It then runs the
 * pattern over each entry in upper case. Each hit becomes a SearchMatch whose row and column come
 * from the entry's index. The first hit of the call reveals its path, and the first hit in each
 * node expands the node's parent.
 */
package com.nokia.em.poseidon.gui.treeview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.nokia.widgets.tree.AbstractTreeSearch;

public class TreeSearch extends AbstractTreeSearch
{
  private static final String[] strings;

  static {
    // XOR-decoded with a repeating five-value key
    String[] encoded = { "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        // The key is picked by position modulo 5, e.g. index 4 gives key 109.
        switch (i % 5)
        {
        case 0:
          key = 78;
          break;
        case 1:
          key = 2;
          break;
        case 2:
          key = 62;
          break;
        case 3:
          key = 122;
          break;
        default:
          key = 109;
        }
        chars[i] = (char)(chars[i] ^ key);
      }
      decoded[n] = new String(chars).intern();
    }
    strings = decoded;
  }

  public TreeSearch(JTree tree)
  {
    super(tree);
  }

  protected void searchNodes(Iterator<?> nodes, Pattern pattern)
  {
    EditableTree editableTree = (EditableTree)getTree();

    boolean firstMatch = true;
    while (nodes.hasNext()) {
      // Checked only before each node and with >, so the last node searched can add all of its
      // matches beyond maxResults; -1 disables the limit.
      if ((maxResults != -1) && (getResults().size() > maxResults)) {
        break;
      }
      Object next = nodes.next();
      if (!(next instanceof DefaultMutableTreeNode))
        continue;
      DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)next;
      if ((!editableTree.isRootVisible()) && (treeNode.isRoot()))
        continue;

      TreePath treePath = new TreePath(treeNode.getPath());
      AbstractTreeNode node = (AbstractTreeNode)treeNode.getUserObject();

      String[] texts = node.getTexts();

      boolean expandParent = true;
      List entries = new ArrayList();

      int index = 0;
      // Defaults to the node's text count; table nodes replace it with the model's column count.
      int columnCount = node.getTexts().length;
      boolean isTable = false;
      if ((node instanceof TreeTableView)) {
        isTable = true;

        TreeTableView table = (TreeTableView)node;

        columnCount = table.getModel().getColumnCount();

        String title = table.getLabel();

        if ((table.isExpandable()) && (title != null) && (columnCount > 0)) {
          // The title is padded to a full row so the entries after it start at column 0; with 3
          // columns this adds title, " ", " ".
          entries.addAll(0, padColumns(columnCount, title));
        }

        if (table.getSpans() != null) {
          for (Iterator spanIterator = table.getSpans().values().iterator(); spanIterator.hasNext(); ) {
            TreeAttribute attribute = (TreeAttribute)spanIterator.next();
            entries.add(attribute.getName() + "" + attribute.getValue() + strings[3]);
          }
        }
        List columnNames = table.getColumnNames();

        if ((table.isShowHeaders()) && (columnNames != null)) {
          entries.addAll(columnNames);
        }

      }

      entries.addAll(Arrays.asList(texts));

      for (Iterator textIterator = entries.iterator(); textIterator.hasNext(); ) {
        String text = (String)textIterator.next();
        if (text == null) {
          // Null entries still advance the index so later entries keep their cell positions.
          index++;
          continue;
        }
        boolean isMarked = text.endsWith(strings[2]);

        String searchable = isMarked ? stripCharacters(text) : text;

        // The pattern sees only upper-cased text, so lowercase literals in it match only if the
        // pattern itself ignores case.
        Matcher matcher = pattern.matcher(searchable.toUpperCase());

        while (matcher.find()) {
          int column = 0;

          int row = 0;

          if ((isTable) && (columnCount > 0)) {
            // For tables, index 7 with 3 columns gives row 7 / 3 = 2 and column 7 % 3 = 1;
            // non-table nodes keep row 0.
            row = index / columnCount;
          }
          if (columnCount > 0) {
            column = index % columnCount;
          }
          // Marked entries are reported with row -2 and the column index carried in the entry itself
          if (isMarked) {
            String[] parts = text.split("");
            row = -2;
            column = Integer.parseInt(parts[1]);
          }
          SearchMatch match = new SearchMatch(treePath, row, column, pattern.pattern(), matcher.start());

          getResults().add(match);

          if (firstMatch) {
            // firstMatch is set once per call, so only the first hit of the whole search reveals
            // its path.
            editableTree.revealPath(treePath, row);
            firstMatch = false;
          }

          // expandParent is reset for each node, so each node with a hit expands its parent once.
          if (expandParent) {
            editableTree.expandPath(treePath.getParentPath());
            expandParent = false;
          }
        }
        // Entries with this ending do not advance the index, so the next entry takes the same cell
        // position.
        if (!text.endsWith(strings[1])) {
          index++;
        }
      }
    }
  }

  private String stripCharacters(String text)
  {
    // Removes every match of the regex in strings[0] before searching.
    return text.replaceAll(strings[0], "");
  }

  /**
   * Returns columnCount entries: the title followed by columnCount - 1 single spaces, so a count
   * of 1 yields just the title.
   */
  private List<String> padColumns(int columnCount, String title)
  {
    List columns = new ArrayList();
    columns.add(title);
    for (int i = 0; i < columnCount - 1; i++) {
      columns.add(" ");
    }
    return columns;
  }
}
