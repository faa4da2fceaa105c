/*
 * Builds a row of buttons, each running one RAML screen through addScreen. addScreen catches
 * runtime exceptions and linkage errors and shows them in the label under the row, so they don't
 * escape the event handler. The screens share one Sample, built on first use. It fills a metadata
 * tree by hand: resources and properties are anonymous subclasses whose lookups are answered from
 * lists, and RangeRule checks whole-number values. node builds dynamic-proxy DOM nodes for the
 * constructors that require one. Three more buttons fire actions fetched from the action service
 * by class name.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.demos.components.actions.EighthDemoAction;
import com.nokia.em.poseidon.demos.components.actions.FifthDemoAction;
import com.nokia.em.poseidon.demos.components.actions.FourthDemoAction;
import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.MetadataTree;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationError;
import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataElement2;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlMetadataDocument;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.IntegerRangeValue;
import com.nokia.em.poseidon.gui.raml.AbstractLogicalElement;
import com.nokia.em.poseidon.gui.raml.ValidationResultsPanel;
import com.nokia.em.poseidon.gui.raml.edit.CheckBoxSelection;
import com.nokia.em.poseidon.gui.raml.edit.ComparedRevision;
import com.nokia.em.poseidon.gui.raml.edit.EditMessages;
import com.nokia.em.poseidon.gui.raml.edit.RamlEditDialog;
import com.nokia.em.poseidon.gui.raml.edit.comparemo.ComparisonModel;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.ActionService;
import com.nokia.em.poseidon.services.ui.action.UiAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Demo page of the RAML screens. A small network of managed objects and their metadata is
 * built in code: a root with two sites (MRBTS-1, MRBTS-2), and two cells (LNBTS-1,
 * LNBTS-2) under the first site. One site has an altitude that is not a number and a
 * parameter its metadata does not define. Each screen opens from a button of the row,
 * so that one failing screen does not keep the page from opening.
 */
public class ExtraDemoPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Holds every button in one row with no insets; it is added to the panel once, after all
     * buttons.
     */
    private final JPanel buttons = new JPanel(new MigLayout("insets 0"));
    /**
     * A single space rather than empty text keeps the label one line high before any message
     * appears.
     */
    private final JLabel result = new JLabel(" ");
    /**
     * Created by sample() on first use, so a failure while building it is caught by the button
     * that asked for it, not thrown from the constructor.
     */
    private Sample sample;

    public ExtraDemoPanel()
    {
        // One column whose components each take their own row and fill its width: the button row,
        // then the result label.
        super(new MigLayout("wrap 1", "[grow,fill]"));
        addScreen("Validate and show the results", new Runnable()
        {
            public void run()
            {
                showResults();
            }
        });
        addScreen("Edit the objects", new Runnable()
        {
            public void run()
            {
                showEditor();
            }
        });
        addScreen("Choose cells", new Runnable()
        {
            public void run()
            {
                showChooser();
            }
        });
        addScreen("Compare the two sites", new Runnable()
        {
            public void run()
            {
                showComparison();
            }
        });
        // These buttons are labelled with the simple class names, which are also the keys looked
        // up in the action service.
        addAction(FourthDemoAction.class);
        addAction(FifthDemoAction.class);
        addAction(EighthDemoAction.class);
        add(buttons);
        add(result);
    }

    /** Adds a button that performs the demo's action of that class, as registered with the action service. */
    private void addAction(final Class<? extends UiAction> type)
    {
        addScreen(type.getSimpleName(), new Runnable()
        {
            public void run()
            {
                // Looked up at each click. If the service returns null, the call below throws
                // NullPointerException, which addScreen catches and shows.
                Action action = ActionService.getInstance().getAction(type.getSimpleName());
                // The panel is the event's source and the simple class name its command.
                action.actionPerformed(new ActionEvent(ExtraDemoPanel.this, ActionEvent.ACTION_PERFORMED, type.getSimpleName()));
            }
        });
    }

    /** Adds a button to the row that opens a screen; what the screen throws is shown below the row. */
    protected void addScreen(final String text, final Runnable screen)
    {
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Clears the previous message first, so the label shows only what the latest
                // button produced.
                result.setText(" ");
                try
                {
                    screen.run();
                }
                catch (RuntimeException ex)
                {
                    // Unchecked exceptions only, since Runnable.run can't throw checked ones.
                    failed(text, ex);
                }
                catch (LinkageError ex)
                {
                    // Covers errors such as NoClassDefFoundError when a class a screen needs can't
                    // be loaded; other errors still propagate.
                    failed(text, ex);
                }
            }
        });
        buttons.add(button);
    }

    private void failed(String text, Throwable e)
    {
        Logger.getLogger(getClass()).error(text, e);
        // Shows the button text and the exception's toString, which holds its class name and
        // message.
        result.setText(text + ": " + e);
    }

    private Sample sample()
    {
        // Never reset within the class, so every screen works on the same objects from then on.
        if (sample == null)
        {
            sample = new Sample();
        }
        return sample;
    }

    private void showResults()
    {
        // Only the two sites are passed to validate; the cells are never passed here directly.
        ValidationContext context = new ValidationContext("");
        for (ManagedObject site : sample().sites)
        {
            site.validate(context);
        }
        // The panel is filled from the errors collected in context, including any that RangeRule
        // adds.
        ValidationResultsPanel panel = new ValidationResultsPanel(new AbstractLogicalElement());
        panel.setValidationResults(context.getErrors());
        showDialog("Validation results", panel);
    }

    private void showEditor()
    {
        showDialog("Managed objects", new EditMessages(sample().root(), null));
    }

    private void showChooser()
    {
        EditMessages editor = new EditMessages(sample().root(), null);
        // The first site is MRBTS-1, the one with the cells LNBTS-1 and LNBTS-2.
        ComparedRevision site = new ComparedRevision(sample().sites.get(0), sample().tree);
        editor.edit(site);
        new RamlEditDialog(new CheckBoxSelection(editor), null, site.getDisplayName()).setVisible(true);
        List<String> chosen = new ArrayList<String>();
        // The names of the revisions left selected in the editor go to the label as "Chosen:
        // [...]".
        for (ComparedRevision revision : editor.getSelection())
        {
            chosen.add(revision.getName());
        }
        result.setText("Chosen: " + chosen);
    }

    private void showComparison()
    {
        List<ManagedObject> sites = sample().sites;
        // MRBTS-1 comes first and MRBTS-2 second, each wrapped in a revision read through the
        // shared tree.
        new ComparisonModel(new ComparedRevision(sites.get(0), sample().tree),
                new ComparedRevision(sites.get(1), sample().tree), null);
    }

    private void showDialog(String title, JComponent content)
    {
        // Non-modal and owned by the main frame of the UserInterface service; it is sized 800 by
        // 500 and centred on the panel, and its content grows to fill it.
        JDialog dialog = new JDialog(PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame(),
                title, false);
        dialog.getContentPane().setLayout(new MigLayout("fill"));
        dialog.getContentPane().add(content, "grow");
        dialog.setSize(new Dimension(800, 500));
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /** The managed objects of the page and their metadata. */
    public static final class Sample
    {
        /**
         * Holds the metadata of both types; every object except the root is created with it.
         */
        public final MetadataTree tree = new MetadataTree();
        /**
         * Made without a tree, unlike the objects built by object(); it is entered into the tree's
         * node map by hand below.
         */
        public final ManagedObject rootObject = new ManagedObject("PLMN-1", "PLMN", null);
        /**
         * Only MRBTS-1 and MRBTS-2, in that order; the screens read indexes 0 and 1.
         */
        public final List<ManagedObject> sites = new ArrayList<ManagedObject>();

        public Sample()
        {
            RamlMetadataDocument document;
            try
            {
                // the document's own reading looks its elements up by blanked names: the
                // resources are put in by hand instead
                document = new RamlMetadataDocument(new ByteArrayInputStream("<raml/>".getBytes()))
                {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void handleDocument(Document doc)
                    {
                    }
                };
            }
            catch (Exception e)
            {
                // Checked exceptions from the constructor become a runtime exception, so the
                // button that triggered building the sample reports it.
                throw new IllegalStateException(e);
            }
            // MRBTS limits altitude to 0–3000 and sectors to 1–6, and LNBTS limits power to 0–60.
            // Each pair in ranges is {min, max} for the name at the same index.
            document.putResource("MRBTS", resource("MRBTS", document,
                    new String[] { "altitude", "sectors" }, new int[][] { { 0, 3000 }, { 1, 6 } }));
            document.putResource("LNBTS", resource("LNBTS", document,
                    new String[] { "power" }, new int[][] { { 0, 60 } }));
            tree.attachMetadata(document);
            // the root has no parent in the tree, which the tree cannot take in: it is entered by its path
            tree.getNodeMap().put(rootObject.getName(), rootObject);
            // MRBTS-1 passes its rules: 120 lies in 0–3000 and 3 lies in 1–6.
            sites.add(object("PLMN-1/MRBTS-1", "MRBTS", "altitude", "120", "sectors", "3"));
            // Traced: "high" fails Integer.parseInt, giving "altitude must be a whole number",
            // while sectors 2 lies in 1–6. comment has no property in the MRBTS resource, so no
            // RangeRule checks it.
            sites.add(object("PLMN-1/MRBTS-2", "MRBTS", "altitude", "high", "sectors", "2", "comment", "new site"));
            // The cells are built with the tree but not kept in sites; power 40 and 46 both lie
            // within 0–60.
            object("PLMN-1/MRBTS-1/LNBTS-1", "LNBTS", "power", "40");
            object("PLMN-1/MRBTS-1/LNBTS-2", "LNBTS", "power", "46");
        }

        public ComparedRevision root()
        {
            return new ComparedRevision(rootObject, tree);
        }

        /**
         * values are name/value pairs: ("power", "40") adds one Property. An odd count throws
         * ArrayIndexOutOfBoundsException on the last name.
         */
        private ManagedObject object(String path, String type, String... values)
        {
            ManagedObject object = new ManagedObject(path, type, tree);
            for (int i = 0; i < values.length; i += 2)
            {
                object.addParam(new Property(values[i], values[i + 1]));
            }
            return object;
        }

        private static MetadataElement2 resource(String type, RamlMetadataDocument document, String[] names,
                int[][] ranges)
        {
            // Filled only after the resource exists, because each property is constructed with its
            // resource; the anonymous class reads this list through the captured reference.
            final List<RamlProperty> properties = new ArrayList<RamlProperty>();
            MetadataElement2 resource = new MetadataElement2(type, document)
            {
                private static final long serialVersionUID = 1L;

                @Override
                public List<RamlProperty> getProperties()
                {
                    // A copy, so callers can't change the resource's own list.
                    return new ArrayList<RamlProperty>(properties);
                }

                @Override
                public RamlProperty getProperty(String name)
                {
                    // Linear search by exact name; the first match wins, and an unknown name gives
                    // null.
                    for (RamlProperty property : properties)
                    {
                        if (property.getName().equals(name))
                        {
                            return property;
                        }
                    }
                    return null;
                }
            };
            for (int i = 0; i < names.length; i++)
            {
                // names and ranges must be the same length, or this loop throws.
                properties.add(property(names[i], resource, ranges[i][0], ranges[i][1]));
            }
            return resource;
        }

        /**
         * A single-valued parameter with a whole-number range. Its node answers every
         * attribute with "1" (the metadata reads them all under blanked names) and has no
         * child to read a rule from, so the name and the rule are given here.
         */
        private static RamlProperty property(final String name, MetadataElement2 resource, int min, int max)
        {
            // Each property gets its own rule carrying its own bounds.
            final IntegerRangeValue rule = new RangeRule(min, max);
            return new RamlProperty(node("1"), resource)
            {
                private static final long serialVersionUID = 1L;

                @Override
                public String getName()
                {
                    return name;
                }

                @Override
                @SuppressWarnings("unchecked")
                public <T> T getValue()
                {
                    // Returns the rule whatever type the caller asks for; a caller expecting
                    // another type gets ClassCastException where it uses the value.
                    return (T) rule;
                }

                @Override
                public boolean isSimple()
                {
                    return true;
                }
            };
        }
    }

    /** A whole number between a lowest and a highest value. */
    public static final class RangeRule extends IntegerRangeValue
    {
        private static final long serialVersionUID = 1L;
        private final int min;
        private final int max;

        RangeRule(int min, int max)
        {
            // The node has no attributes and no children; the bounds live in this class's fields,
            // which the getters below return.
            super(node(null), "", null);
            this.min = min;
            this.max = max;
        }

        @Override
        public Integer getMin()
        {
            return min;
        }

        @Override
        public Integer getMax()
        {
            return max;
        }

        @Override
        public void validate(ValidationContext context, Object metadata, Object value)
        {
            // value must be a Property, or the cast throws ClassCastException.
            Property property = (Property) value;
            // A missing value becomes empty text, which fails to parse. Surrounding spaces are
            // trimmed, so " 40 " passes.
            String text = property.getValue() == null ? "" : property.getValue().trim();
            String problem = null;
            try
            {
                int number = Integer.parseInt(text);
                // Both bounds are inclusive: for power 0–60, 60 passes and 61 gives "power must be
                // between 0 and 60".
                if (number < min || number > max)
                {
                    problem = property.getName() + " must be between " + min + " and " + max;
                }
            }
            catch (NumberFormatException e)
            {
                problem = property.getName() + " must be a whole number";
            }
            if (problem != null)
            {
                ValidationError error = new ValidationError(ValidationError.Severity.ERROR);
                error.setPropertyName(property.getName());
                // Path and object are set only when the property belongs to a managed object.
                if (property.getManagedObject() != null)
                {
                    error.setPath(property.getManagedObject().getName());
                    error.setManagedObject(property.getManagedObject());
                }
                error.setMessage(problem);
                // At most one error per value, always of severity ERROR.
                context.addError(error);
            }
        }
    }

    /** A hand-made element node without children whose every attribute has the given value (none when null). */
    static Node node(final String attributeValue)
    {
        // The element proxy below captures all three inner proxies; attribute is null when no
        // value is given.
        final Node attribute = attributeValue == null ? null : (Node) Proxy.newProxyInstance(
                ExtraDemoPanel.class.getClassLoader(), new Class<?>[] { Node.class },
                (proxy, method, args) -> {
                    switch (method.getName())
                    {
                    case "getNodeType":
                        return Node.ATTRIBUTE_NODE;
                    case "getNodeName":
                        return "";
                    case "getNodeValue":
                    case "getTextContent":
                        return attributeValue;
                    default:
                        return defaultAnswer(proxy, method.getName(), args);
                    }
                });
        final NamedNodeMap attributes = (NamedNodeMap) Proxy.newProxyInstance(ExtraDemoPanel.class.getClassLoader(),
                new Class<?>[] { NamedNodeMap.class }, (proxy, method, args) -> {
                    switch (method.getName())
                    {
                    case "getLength":
                        return attribute == null ? 0 : 1;
                    // Whatever name or index is asked for, the same attribute comes back, so every
                    // attribute reads as attributeValue; with no value this is null.
                    case "getNamedItem":
                    case "item":
                        return attribute;
                    default:
                        return defaultAnswer(proxy, method.getName(), args);
                    }
                });
        final NodeList noChildren = (NodeList) Proxy.newProxyInstance(ExtraDemoPanel.class.getClassLoader(),
                new Class<?>[] { NodeList.class },
                (proxy, method, args) -> "getLength".equals(method.getName()) ? Integer.valueOf(0)
                        : defaultAnswer(proxy, method.getName(), args));
        return (Node) Proxy.newProxyInstance(ExtraDemoPanel.class.getClassLoader(), new Class<?>[] { Node.class },
                (proxy, method, args) -> {
                    switch (method.getName())
                    {
                    case "getNodeType":
                        return Node.ELEMENT_NODE;
                    case "getNodeName":
                        return "element";
                    case "getNodeValue":
                    case "getTextContent":
                        return "";
                    case "hasAttributes":
                        return attribute != null;
                    case "getAttributes":
                        return attributes;
                    case "getChildNodes":
                        return noChildren;
                    case "getParentNode":
                        // A new element named parent on each call, so two calls give objects that
                        // are not equal.
                        return node(null, "parent");
                    default:
                        return defaultAnswer(proxy, method.getName(), args);
                    }
                });
    }

    private static Node node(String value, final String name)
    {
        // Answers only its name and the element node type; every other method goes to
        // defaultAnswer.
        return (Node) Proxy.newProxyInstance(ExtraDemoPanel.class.getClassLoader(), new Class<?>[] { Node.class },
                (proxy, method, args) -> "getNodeName".equals(method.getName()) ? name
                        : "getNodeType".equals(method.getName()) ? Short.valueOf(Node.ELEMENT_NODE)
                                : defaultAnswer(proxy, method.getName(), args));
    }

    /**
     * Object's hashCode, equals and toString reach the proxy handler too, and answering them by
     * identity keeps the proxies usable in sets and maps. Every other method gets null; if that
     * method returns a primitive, the proxy throws NullPointerException when the null is unboxed.
     */
    private static Object defaultAnswer(Object proxy, String method, Object[] args)
    {
        if ("hashCode".equals(method))
        {
            return System.identityHashCode(proxy);
        }
        if ("equals".equals(method))
        {
            return proxy == args[0];
        }
        if ("toString".equals(method))
        {
            return "node";
        }
        return null;
    }
}
