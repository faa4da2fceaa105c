/*
 * Validates the editor's node tree as a background task and publishes a mark for each node.
 * compute creates a validation context, collects keys from it, and walks the tree from the root. A
 * node that passes gets false; a failing node and its whole subtree get true. done unpacks the
 * context and the mark map from get, installs the marks, repaints the tree and stops progress
 * display. It then notifies any validation listener, updates the state and fires an action event
 * whose command depends on whether the result is valid.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.util.concurrency.BackgroundTask;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class ValidationWorker extends BackgroundTask {
  final EditMessages outer;
  private static final String[] strings = decode(new String[] { "", "", "" });

  // XOR-decodes each entry of the string table in place
  static String[] decode(String[] paramArrayOfString) {
    for (int i = 0; i < paramArrayOfString.length; ++i) {
      char[] arrayOfChar = paramArrayOfString[i].toCharArray();
      int j = arrayOfChar.length;
      for (int k = 0; k < j; ++k) {
        char c = arrayOfChar[k];
        int l;
        switch (k % 5) {
        case 0:
          l = 17;
          break;
        case 1:
          l = 115;
          break;
        case 2:
          l = 55;
          break;
        case 3:
          l = 113;
          break;
        default:
          l = 106;
        }
        arrayOfChar[k] = (char) (c ^ l);
      }
      paramArrayOfString[i] = new String(arrayOfChar).intern();
    }
    return paramArrayOfString;
  }

  ValidationWorker(EditMessages paramEditMessages) {
    this.outer = paramEditMessages;
  }

  protected Object compute() throws Exception {
    ValidationContext localValidationContext = this.outer.createValidationContext();
    // The map goes from each node to its mark: true means the node or one of its ancestors failed
    // the check.
    HashMap localHashMap = new HashMap();

    Set localSet = this.outer.collectKeys(localValidationContext);
    visitNode((ComparedRevision)this.outer.treeModel.getRoot(), localHashMap, localSet);

    // The context and the marks are returned together, the context at index 0 and the map at index
    // 1. This is the layout that done unpacks.
    return new Object[] { localValidationContext, localHashMap };
  }

  // A node failing the check is flagged together with its whole subtree; otherwise its children are visited
  private void visitNode(ComparedRevision paramComparedRevision, Map<ComparedRevision, Boolean> paramMap, Set<String> paramSet)
  {
    boolean bool = EditMessages.fallThrough;

    // Example: a failing node with two children gets three true entries, and the walk goes no
    // further down that branch, because markNodes has already covered its subtree.
    if (!this.outer.isValidNode(paramComparedRevision, paramSet)) {
      markNodes(paramMap, paramComparedRevision, true);
      if (!bool) return;
    }
    // A passing node is recorded as false before its children are visited. A child that fails
    // later only sets marks on its own subtree.
    paramMap.put(paramComparedRevision, Boolean.valueOf(false));
    Iterator localIterator = paramComparedRevision.getChildren().iterator();
    // With fallThrough false, the flag starts at 1, so the loop alternates a hasNext check with a
    // visit. It visits each child once and stops when the iterator is empty.
    int i = bool ? 0 : 1;
    while (true) {
      if (i != 0) {
        if (!localIterator.hasNext()) break;
        i = 0;
      } else {
        visitNode((ComparedRevision)localIterator.next(), paramMap, paramSet);
        i = 1;
      }
    }
  }

  private void markNodes(Map<ComparedRevision, Boolean> paramMap, ComparedRevision paramComparedRevision, boolean paramBoolean) {
    boolean bool = EditMessages.fallThrough;

    // Every node in the subtree is stored with the same flag, and any earlier entry for that node
    // is overwritten.
    paramMap.put(paramComparedRevision, Boolean.valueOf(paramBoolean));

    Iterator localIterator = paramComparedRevision.getChildren().iterator();
    // With fallThrough false, the loop alternates the same way as in visitNode, recursing once per
    // child and returning when the children run out.
    int i = bool ? 0 : 1;
    while (true) {
      if (i != 0) {
        if (!localIterator.hasNext()) return;
        i = 0;
        continue;
      }
      markNodes(paramMap, (ComparedRevision)localIterator.next(), paramBoolean);
      i = 1;
    }
  }

  protected void done() {
    ValidationContext localValidationContext = null;
    try {
      // get returns the result of compute, or throws if compute failed. On failure the context
      // stays null, the error is logged at debug level, and the previous marks and tree painting
      // are kept.
      Object[] localObject = (Object[])get();
      localValidationContext = (ValidationContext)localObject[0];

      this.outer.validationMarks = ((Map)localObject[1]);

      this.outer.tree.repaint();
    } catch (Exception localException) {
      this.outer.log.debug(strings[2], localException);
    }
    // Progress indication is switched off and the timer is stopped whether or not validation
    // succeeded.
    if (this.outer.validationStatus != null) {
      this.outer.validationStatus.setShowValidationProgress(false);
    }

    this.outer.progressTimer.stop();
    // Without a context there is nothing to report, so the listener notification, the state update
    // and the event are all skipped.
    if (localValidationContext == null) {
      return;
    }

    if (this.outer.validationListener != null) {
      this.outer.validationListener.validationFinished(localValidationContext);
    }

    this.outer.updateState();

    EditMessages localEditMessages = this.outer;
    String str;
    if (this.outer.isValidResult(localValidationContext.getResult())) {
      str = strings[1];
    } else {
      str = strings[0];
    }
    // The event has id 2. Its command is table entry 1 when isValidResult accepts the result, and
    // entry 0 otherwise.
    localEditMessages.fireActionEvent(new ActionEvent(this, 2, str));
  }
}
