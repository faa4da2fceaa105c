package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationError;
import com.nokia.em.poseidon.frameworks.raml.ValidationResult;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.BooleanArrayValue;
import com.nokia.em.poseidon.gui.raml.AbstractLogicalElement;
import com.nokia.em.poseidon.gui.raml.ValidationResultsPanel;

/**
 * The managed-object editor: the tree of the objects, the fields of the parameters of the
 * object chosen in it, and the results of validating the whole tree, which runs in the
 * background after each edit.
 */
public class EditMessages extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Static switch: the alternate flow of the editor's helpers (off). */
	public static boolean alternateFlow;
	/** Static switch: the helpers go on after the first match (off). */
	public static boolean fallThrough;

	static LocaleNode messages = MessageBundleFactory.getInstance().getBundle(EditMessages.class);

	/** The orders the children of a node can be shown in. */
	public enum SortOrder {
		ALPHABETICAL, RELATED, CREATION
	}

	/** Told when a validation of the tree has finished. */
	public interface ValidationListener {
		void validationFinished(ValidationContext context);
	}

	/** An extra action the owner of the editor offers beside the editor's own. */
	public interface ActionDelegate {
		void perform();
	}

	/** The tree of the editor: objects with findings are drawn in red. */
	class EditorTree extends JTree {
		private static final long serialVersionUID = 1L;

		EditorTree(RamlEditor model) {
			super(model);
			setCellRenderer(new DefaultTreeCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
						boolean expanded, boolean leaf, int row, boolean focused) {
					super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focused);
					// Only nodes marked TRUE are drawn red. The lookup finds marks for node
					// objects made anew, since nodes compare by their managed object.
					if (Boolean.TRUE.equals(validationMarks.get(value))) {
						setForeground(Color.RED);
					}
					return this;
				}
			});
		}
	}

	/** The list of the children of the object being edited. */
	class ChildChooser extends JComboBox<ListItem> {
		private static final long serialVersionUID = 1L;

		ComparedRevision getSelectedChild() {
			ListItem item = (ListItem) getSelectedItem();
			return item == null ? null : item.getItem();
		}
	}

	/** Commits a field of a parameter through the editor's field listener. */
	private class FieldCommit extends FieldEditListener {
		private final RamlProperty property;
		private final ComparedRevision item;

		FieldCommit(RamlProperty property, ComparedRevision item) {
			super(EditMessages.this);
			this.property = property;
			this.item = item;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			commit(((JTextField) e.getSource()).getText());
		}

		@Override
		public void focusLost(FocusEvent e) {
			commit(((JTextField) e.getSource()).getText());
		}

		private void commit(String value) {
			Property stored = item.findProperty(property.getName());
			// An unchanged value commits nothing, so leaving a field without editing it neither
			// marks a change nor delays validation. A parameter that is not stored yet is
			// committed even when empty.
			if (stored != null && value.equals(stored.getValue())) {
				return;
			}
			commitValue(property, item, value, true);
			markChanged();
			// Each commit pushes validation back by 500 ms, so a burst of edits is validated once.
			editTimer.restart();
			// Only a required parameter can change which labels are marked.
			if (property.isRequired()) {
				checkMandatoryFields();
			}
		}
	}

	RamlEditor treeModel;
	ComparedRevision currentNode;
	JTree tree;
	Map<ComparedRevision, Boolean> validationMarks = new HashMap<ComparedRevision, Boolean>();
	ValidationResultsPanel validationStatus;
	Timer progressTimer;
	ValidationListener validationListener;
	Logger log = Logger.getLogger(EditMessages.class);
	JComboBox<String> sortComboBox;
	SortOrder sortOrder = SortOrder.CREATION;
	ChildChooser childChooser;
	ActionDelegate actionDelegate;
	JComponent mainPanel;
	JComponent secondaryPanel;

	/**
	 * Keyed by parameter name and rebuilt with the fields of each object shown.
	 */
	private final Map<String, ComponentGroup> componentGroups = new HashMap<String, ComponentGroup>();
	/**
	 * Insertion order keeps the fields in the order they are laid out.
	 */
	private final Map<RamlProperty, JComponent> fields = new LinkedHashMap<RamlProperty, JComponent>();
	private final Map<RamlProperty, JLabel> fieldLabels = new HashMap<RamlProperty, JLabel>();
	/**
	 * Parameter lists of every object as they were when the editor opened; reset reads them back.
	 */
	private final Map<ManagedObject, List<Property>> original = new HashMap<ManagedObject, List<Property>>();
	private final List<ActionListener> actionListeners = new ArrayList<ActionListener>();
	private final Timer editTimer;
	private final JLabel messageLabel = new JLabel();
	private final JButton validateButton = new JButton();
	private final JButton chooseButton = new JButton();
	private final JButton resetButton = new JButton();
	private final JButton removeButton = new JButton();
	private final JButton childButton = new JButton();
	private final JButton delegateButton = new JButton();
	private boolean changed;
	private boolean valid = true;
	/**
	 * True while the editor sets the tree selection itself; the selection listener then does
	 * nothing.
	 */
	private boolean adjusting;
	private boolean validateAfterProcess;

	/**
	 * @param root the root of the objects to edit
	 * @param delegate an extra action offered beside the editor's own, or null
	 */
	public EditMessages(ComparedRevision root, ActionDelegate delegate) {
		super(new MigLayout("fill, insets 0", "[grow]", "[][grow]"));
		actionDelegate = delegate;
		treeModel = new RamlEditor(root);
		currentNode = root;
		// The values are captured before any edit can happen.
		remember(root);
		// Fires once, 500 ms after its last restart, because it does not repeat.
		editTimer = new Timer(500, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyPendingEdits();
			}
		});
		editTimer.setRepeats(false);
		validationStatus = new ValidationResultsPanel(new ResultsController());
		validationListener = new ValidationListener() {
			@Override
			public void validationFinished(ValidationContext context) {
				validationStatus.setValidationResults(context.getErrors());
			}
		};
		initLayout();
		refreshView();
	}

	/** Selecting a finding goes to its object; opening it also shows its texts. */
	private class ResultsController extends AbstractLogicalElement {
		@Override
		public void select(ValidationError error, boolean open) {
			// The finding is recorded first; then its object, if it has one, becomes the one being
			// edited.
			super.select(error, open);
			if (error != null && error.getManagedObject() != null) {
				// The object's container is passed as the tree, so the new node can list its
				// children.
				selectChild(new ComparedRevision(error.getManagedObject(), error.getManagedObject().getContainer()));
			}
		}
	}

	private void initLayout() {
		sortComboBox = new JComboBox<String>();
		for (SortOrder order : SortOrder.values()) {
			sortComboBox.addItem(order.name());
		}
		// The items are the enum names, so the current order is selected by its name.
		sortComboBox.setSelectedItem(sortOrder.name());
		sortComboBox.addActionListener(new SortSelectionListener(this));
		childChooser = new ChildChooser();
		childButton.addActionListener(new AddChildListener(this));
		validateButton.addActionListener(new CommandAndRefreshListener(this));
		chooseButton.addActionListener(new SecondaryCommandListener(this));
		resetButton.addActionListener(new ResetAndRefreshListener(this));
		removeButton.addActionListener(new RemoveAndRefreshListener(this));
		delegateButton.addActionListener(new DelegateAndRefreshListener(this));
		delegateButton.setVisible(actionDelegate != null);
		childButton.setText("Go to child");
		validateButton.setText("Validate");
		chooseButton.setText("Choose children...");
		resetButton.setText("Reset");
		removeButton.setText("Remove");
		delegateButton.setText("More...");

		JPanel tools = new JPanel(new MigLayout("insets 2"));
		tools.add(sortComboBox);
		tools.add(childChooser);
		tools.add(childButton);
		tools.add(validateButton);
		tools.add(chooseButton);
		tools.add(resetButton);
		tools.add(removeButton);
		tools.add(delegateButton);
		add(tools, "growx, wrap");

		tree = new NodeTreeCellRenderer(this, this, treeModel);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.addMouseListener(new MouseHandler(this));
		mainPanel = new JPanel(new MigLayout("wrap 2", "[][grow,fill]"));
		mainPanel.addMouseListener(new MouseHandler(this));
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// Only selections made by the user switch the object being edited; the editor's
				// own selections pass while adjusting is set.
				if (!adjusting && tree.getSelectionPath() != null) {
					treeModel.setCurrentNode((ComparedRevision) tree.getSelectionPath().getLastPathComponent());
					refreshView();
				}
			}
		});
		secondaryPanel = new JPanel(new MigLayout("fill, insets 0, wrap 1", "[grow,fill]", "[][grow,fill]"));
		secondaryPanel.add(messageLabel);
		secondaryPanel.add(validationStatus);
		JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(mainPanel));
		// The tree gets 30% of any extra width, and the upper part gets 60% of any extra height.
		top.setResizeWeight(0.3);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, secondaryPanel);
		split.setResizeWeight(0.6);
		add(split, "grow");
	}

	private void remember(ComparedRevision node) {
		// This recurses over every object reachable from the node.
		original.put(node.getManagedObject(), node.getManagedObject().getParams());
		for (ComparedRevision child : node.getChildren()) {
			remember(child);
		}
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	public void removeActionListener(ActionListener listener) {
		actionListeners.remove(listener);
	}

	/** Whether the last validation of the tree found no error. */
	public boolean isValidTree() {
		return valid;
	}

	public boolean isChanged() {
		return changed;
	}

	// ------------------------------------------------------------------ validation

	/** Validates the whole tree in the background; the results panel shows the findings. */
	void applyPendingEdits() {
		// A delayed validation still pending is cancelled, so this run stands in for it.
		editTimer.stop();
		if (progressTimer == null) {
			// The timer is made once and restarted on each run. The progress indicator is turned
			// on 300 ms after a run starts.
			progressTimer = new Timer(300, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					validationStatus.setShowValidationProgress(true);
				}
			});
			progressTimer.setRepeats(false);
		}
		progressTimer.restart();
		new ValidationWorker(this).execute();
	}

	/** Validates the objects of the tree that have metadata, each with its descendants. */
	ValidationContext createValidationContext() {
		ValidationContext context = new ValidationContext("");
		validate(context, (ComparedRevision) treeModel.getRoot());
		return context;
	}

	private void validate(ValidationContext context, ComparedRevision node) {
		ManagedObject object = node.getManagedObject();
		// A branch stops at the first object that is in a container and has metadata; its children
		// are not visited here. Objects without either are only walked through.
		if (object.getContainer() != null && object.getMetadata() != null) {
			object.validate(context);
			return;
		}
		for (ComparedRevision child : node.getChildren()) {
			validate(context, child);
		}
	}

	/** The paths of the objects that have an error. */
	Set<String> collectKeys(ValidationContext context) {
		Set<String> keys = new HashSet<String>();
		for (ValidationError error : context.getErrors()) {
			if (error.getSeverity() == ValidationError.Severity.ERROR) {
				// Only errors count. A finding without an object is keyed by its path, so it marks
				// a node only when that path equals the node's name.
				keys.add(error.getManagedObject() != null ? error.getManagedObject().getName() : error.getPath());
			}
		}
		return keys;
	}

	boolean isValidNode(ComparedRevision node, Set<String> keys) {
		return !keys.contains(node.getManagedObject().getName());
	}

	boolean isValidResult(List<ValidationError> result) {
		for (ValidationError error : result) {
			if (error.getSeverity() == ValidationError.Severity.ERROR) {
				// As a side effect, the outcome is kept for isValidTree. Only ERROR severity makes
				// the tree invalid, and an empty list is valid.
				valid = false;
				return false;
			}
		}
		valid = true;
		return true;
	}

	void showValidationResult(String key, ValidationResult result) {
		if (!result.getErrors().isEmpty()) {
			// Only the first finding is shown, and it is shown on the event thread.
			SwingUtilities.invokeLater(new ResultDisplayRunnable(this, result.getErrors().get(0), true));
		}
	}

	void showMessage(String message, boolean focused) {
		messageLabel.setText(message);
		if (focused) {
			messageLabel.scrollRectToVisible(messageLabel.getBounds());
		}
	}

	// ------------------------------------------------------------------ events

	void fireEditEvent(ActionEvent event) {
		fireActionEvent(event);
	}

	void fireActionEvent(ActionEvent event) {
		// Listeners are called over a copy, so a listener may add or remove listeners while it is
		// being told.
		for (ActionListener listener : new ArrayList<ActionListener>(actionListeners)) {
			listener.actionPerformed(event);
		}
	}

	// ------------------------------------------------------------------ state

	Map<String, ComponentGroup> getComponentGroups() {
		return componentGroups;
	}

	void markChanged() {
		changed = true;
		updateState();
	}

	void updateOkButton() {
		updateState();
	}

	void updateState() {
		resetButton.setEnabled(changed);
		// The root, and any node without a parent, cannot be removed.
		removeButton.setEnabled(currentNode != null && currentNode.getParent() != null
				&& !currentNode.equals(treeModel.getRoot()));
		childButton.setEnabled(childChooser.getItemCount() > 0);
		chooseButton.setEnabled(currentNode != null && !currentNode.getChildren().isEmpty());
	}

	/** Marks the labels of required parameters whose field is empty. */
	void checkMandatoryFields() {
		for (Map.Entry<RamlProperty, JComponent> entry : fields.entrySet()) {
			JLabel label = fieldLabels.get(entry.getKey());
			// Only text fields are checked, so a flag group is never marked; text of only spaces
			// counts as empty.
			boolean missing = entry.getKey().isRequired() && entry.getValue() instanceof JTextField
					&& ((JTextField) entry.getValue()).getText().trim().isEmpty();
			// A null colour gives the label back its default.
			label.setForeground(missing ? Color.RED : null);
		}
	}

	void refresh() {
		updateState();
		tree.repaint();
	}

	// ------------------------------------------------------------------ tree

	ComparedRevision getSelectedRevision() {
		return currentNode;
	}

	/** The children of the object being edited. */
	List<ComparedRevision> getRevisions() {
		return treeModel.childrenOf(currentNode);
	}

	/**
	 * Selects the named children of the object being edited in the tree.
	 *
	 * @param names the names, in the order given when ordered, else in the tree's order
	 * @param ordered whether the selection follows the order of the names
	 * @param grouped whether the chosen children are shown opened under their parent
	 */
	void applySelection(List<String> names, boolean ordered, boolean grouped) {
		List<TreePath> paths = new ArrayList<TreePath>();
		List<ComparedRevision> children = getRevisions();
		if (ordered) {
			for (String name : names) {
				for (ComparedRevision child : children) {
					// The paths follow the order of the names. A name that is repeated, or shared
					// by several children, adds several paths.
					if (child.getName().equals(name)) {
						paths.add(treeModel.pathTo(child));
					}
				}
			}
		} else {
			for (ComparedRevision child : children) {
				// Here each child is added at most once, in the tree's order.
				if (names.contains(child.getName())) {
					paths.add(treeModel.pathTo(child));
				}
			}
		}
		// The finally block clears adjusting even if setting the selection throws.
		adjusting = true;
		try {
			tree.setExpandsSelectedPaths(grouped);
			tree.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
		} finally {
			adjusting = false;
		}
	}

	/** The objects selected in the tree, in the order of the selection. */
	public List<ComparedRevision> getSelection() {
		List<ComparedRevision> selection = new ArrayList<ComparedRevision>();
		TreePath[] paths = tree.getSelectionPaths();
		if (paths != null) {
			for (TreePath path : paths) {
				selection.add((ComparedRevision) path.getLastPathComponent());
			}
		}
		return selection;
	}

	/** Rebuilds the tree in the chosen order, keeping the opened rows and the object being edited. */
	void updateTree() {
		treeModel.setSortOrder(sortOrder);
		adjusting = true;
		try {
			treeModel.reload();
			// The row count is read on each pass, and opening a row adds its children as rows. So
			// every row, down to the leaves, ends up opened.
			for (int row = 0; row < tree.getRowCount(); row++) {
				tree.expandRow(row);
			}
		} finally {
			adjusting = false;
		}
		// Reselects the current path without letting the listener switch objects.
		refreshSelection();
	}

	void refreshSelection() {
		adjusting = true;
		try {
			tree.setSelectionPath(treeModel.getCurrentPath());
		} finally {
			adjusting = false;
		}
	}

	void refreshView() {
		// On the event thread the view is refreshed at once; from any other thread the refresh is
		// queued onto the event thread, where Swing components must be touched.
		if (SwingUtilities.isEventDispatchThread()) {
			new RefreshViewRunnable(this).run();
		} else {
			SwingUtilities.invokeLater(new TreeRefreshRunnable(this));
		}
	}

	/** Makes an object of the tree the one being edited. */
	public void edit(ComparedRevision node) {
		selectChild(node);
	}

	void selectChild(ComparedRevision child) {
		// A null child is ignored.
		if (child != null) {
			treeModel.setCurrentNode(child);
			refreshView();
		}
	}

	/** Shows the fields of the parameters of the object being edited. */
	void refreshDetails() {
		mainPanel.removeAll();
		fields.clear();
		fieldLabels.clear();
		componentGroups.clear();
		List<RamlProperty> properties = currentNode.getProperties();
		// Required parameters are placed first.
		Collections.sort(properties, new RequiredFirstComparator());
		for (RamlProperty property : properties) {
			Property stored = currentNode.findProperty(property.getName());
			// A parameter that is not stored shows an empty field.
			String value = stored == null ? "" : stored.getValue();
			JLabel label = new JLabel(property.getName());
			JComponent field;
			if (property.getValue() instanceof BooleanArrayValue) {
				ComponentGroup group = new ComponentGroup(((BooleanArrayValue) property.getValue()).getValues());
				group.setValue(value);
				componentGroups.put(property.getName(), group);
				JPanel boxes = new JPanel(new MigLayout("insets 0"));
				for (Object box : group.getComponents()) {
					boxes.add((JComponent) box);
				}
				field = boxes;
			} else {
				JTextField text = new JTextField();
				new ParameterTextRunnable(this, stored, text).run();
				// The listener holds the node shown now, so a commit on focus loss still goes to
				// this object after the editor has moved on.
				FieldCommit commit = new FieldCommit(property, currentNode);
				text.addActionListener(commit);
				text.addFocusListener(commit);
				field = text;
			}
			fields.put(property, field);
			fieldLabels.put(property, label);
			mainPanel.add(label);
			mainPanel.add(field);
		}
		checkMandatoryFields();
	}

	/** The text field of a parameter of the object being edited, or null. */
	public JTextField getField(String name) {
		for (Map.Entry<RamlProperty, JComponent> entry : fields.entrySet()) {
			if (entry.getKey().getName().equals(name) && entry.getValue() instanceof JTextField) {
				return (JTextField) entry.getValue();
			}
		}
		return null;
	}

	/** Lists the children of the object being edited in the child chooser. */
	void refreshContent() {
		childChooser.removeAllItems();
		for (ComparedRevision child : treeModel.childrenOf(currentNode)) {
			childChooser.addItem(new ListItem(child));
		}
		updateState();
	}

	/**
	 * Over a node of the tree, or over the fields of the object being edited, the popup trigger offers
	 * the object's children, its related siblings to compare with or copy to, and the editor's commands.
	 */
	void handleMouseEvent(MouseEvent event) {
		if (!event.isPopupTrigger()) {
			return;
		}
		boolean onTree = event.getComponent() == tree;
		// On the tree, the row under the mouse is used; elsewhere, the current path of the tree
		// model is used.
		TreePath path = onTree ? tree.getPathForLocation(event.getX(), event.getY()) : treeModel.getCurrentPath();
		if (path == null) {
			// A click beside every row opens no menu.
			return;
		}
		// With adjusting not set, this selection also reaches the selection listener, which
		// switches the tree model to that object.
		tree.setSelectionPath(path);
		JPopupMenu menu = new JPopupMenu();
		for (ComparedRevision child : currentNode.getChildren()) {
			JMenuItem item = new JMenuItem(child.getDisplayName());
			ValueMerger merger = new ValueMerger(child);
			item.addActionListener(onTree ? new ChildSelectListener(this, merger) : new ChildNodeSelectListener(this, merger));
			menu.add(item);
		}
		Object parent = currentNode.getParent();
		if (parent != null) {
			menu.addSeparator();
			for (ComparedRevision sibling : ((ComparedRevision) parent).getChildren()) {
				// Only siblings of the same type, other than the object itself, are offered. The
				// same list appears twice, once to compare and once to copy.
				if (isRelated(currentNode, sibling)) {
					JMenuItem compare = new JMenuItem(sibling.getDisplayName());
					compare.addActionListener(onTree ? new CompareInvokeListener(this, sibling) : new CompareListener(this, sibling));
					menu.add(compare);
				}
			}
			menu.addSeparator();
			for (ComparedRevision sibling : ((ComparedRevision) parent).getChildren()) {
				if (isRelated(currentNode, sibling)) {
					JMenuItem copy = new JMenuItem(sibling.getDisplayName());
					copy.addActionListener(new NodeActionListener(this, sibling));
					menu.add(copy);
				}
			}
		}
		menu.addSeparator();
		addCommand(menu, validateButton, onTree ? new CommandListener(this) : new CommandEventListener(this));
		addCommand(menu, chooseButton, new SecondaryCommandEventListener(this));
		addCommand(menu, resetButton, new ResetListener(this));
		if (actionDelegate != null) {
			addCommand(menu, delegateButton, new DelegateListener(this));
		}
		menu.show(event.getComponent(), event.getX(), event.getY());
	}

	private void addCommand(JPopupMenu menu, JButton button, ActionListener listener) {
		JMenuItem item = menu.add(button.getText());
		// Each menu command is enabled as its button is.
		item.setEnabled(button.isEnabled());
		item.addActionListener(listener);
	}

	/** Whether two different objects are of the same type. */
	public static boolean isRelated(ComparedRevision first, ComparedRevision second) {
		return !first.equals(second)
				&& first.getManagedObject().getTypeName().equals(second.getManagedObject().getTypeName());
	}

	// ------------------------------------------------------------------ commands

	/** Validates the tree now. */
	void runCommand() {
		applyPendingEdits();
	}

	/** Opens the chooser of the children of the object being edited. */
	void runSecondaryCommand() {
		new RamlEditDialog(new CheckBoxSelection(this), null, currentNode.getDisplayName()).setVisible(true);
	}

	/**
	 * Copies the parameter values of one object into another.
	 *
	 * @param target the object the values are written to
	 * @param source the object the values are read from
	 * @param copy whether to copy the values
	 * @param validate whether to validate the tree once done
	 */
	void processNode(ComparedRevision target, ComparedRevision source, boolean copy, boolean validate) {
		// Copying onto the same object is skipped, and changed is set only when values were
		// copied.
		if (copy && !target.equals(source)) {
			for (Property property : source.getManagedObject().getParams()) {
				target.getManagedObject().addParam(new Property(property.getName(), property.getValue()));
			}
			changed = true;
		}
		// Validation is not run here; afterNodeProcessed runs it once and clears the flag.
		validateAfterProcess = validate;
	}

	void afterNodeProcessed() {
		refreshView();
		if (validateAfterProcess) {
			validateAfterProcess = false;
			applyPendingEdits();
		}
	}

	/** Puts back, once confirmed, the values every object had when the editor was opened. */
	void reset() {
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		JOptionPane pane = new JOptionPane("Put back the values every object had when the editor was opened?",
				JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null, new Object[] { ok, cancel }, cancel);
		ok.addActionListener(new OkOptionListener(this, pane));
		cancel.addActionListener(new CancelOptionListener(this, pane));
		pane.createDialog(this, resetButton.getText()).setVisible(true);
		// Only an OK_OPTION value goes on. Closing the dialog or cancelling leaves every object as
		// it is.
		if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {
			return;
		}
		for (Map.Entry<ManagedObject, List<Property>> entry : original.entrySet()) {
			// The parameters are cleared first, so those added since the editor opened are dropped
			// as well.
			entry.getKey().clearParams();
			for (Property property : entry.getValue()) {
				entry.getKey().addParam(new Property(property.getName(), property.getValue()));
			}
		}
		changed = false;
		refreshView();
		applyPendingEdits();
	}

	/** Removes the object being edited, with its descendants, and goes to its parent. */
	void remove() {
		Object parent = currentNode.getParent();
		ManagedObject object = currentNode.getManagedObject();
		// The root, an object without a parent, and an object outside any container are all left
		// alone.
		if (parent == null || currentNode.equals(treeModel.getRoot()) || object.getContainer() == null) {
			return;
		}
		// The descendants leave the container as well as the object, so none of them stays in the
		// tree once its parent is gone.
		object.getContainer().removeAll(object.getAllChildren());
		object.getContainer().removeNode(object);
		// Editing moves to the parent, since the removed node is no longer in the tree.
		treeModel.setCurrentNode((ComparedRevision) parent);
		changed = true;
		refreshView();
		applyPendingEdits();
	}
}
