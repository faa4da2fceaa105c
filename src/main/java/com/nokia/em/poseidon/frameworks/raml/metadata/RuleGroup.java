/*
 * Models one group of validation rules read from an XML node: its name picks a group kind, and its
 * child nodes become conditions and nested terms. After construction, callers bind the children to
 * a property, element, managed object or resource through resolve, resolveFrom, attach or refresh,
 * then ask whether the group matches or run validate against a target property. collectNames
 * decides whether the group applies from its kind and its children's results, and it refills the
 * shared name set as it does. The match and validation methods call it, so they change that set as
 * a side effect.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import com.nokia.em.poseidon.frameworks.raml.ManagedObject;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationMessages;
import com.nokia.em.poseidon.frameworks.raml.metadata.logical.LogicalRules;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RuleGroup implements MetadataVisitor, Serializable
{

    private String name;

    private List<MetadataElement> terms;

    private List<Element> conditions;

    /**
     * Filled only by collectNames, which clears it on every call; it sorts and drops duplicates.
     */
    private SortedSet<String> names;

    /**
     * Null unless the two-argument constructor or setParent supplied it.
     */
    private MetadataElement parent;

    public RuleGroup(Node n, MetadataElement par)
    {

        this(n);
        setParent(par);

    }

    /**
     * The collections must exist before parseChildren runs, because parsing appends to them.
     */
    public RuleGroup(Node n)
    {
        names = new TreeSet<String>();
        terms = new ArrayList<MetadataElement>();
        conditions = new ArrayList<Element>();
        readName(n);
        parseChildren(n);
    }

    private void readName(Node n)
    {
        NamedNodeMap nnm = n.getAttributes();
        // Absent attribute leaves the name null, which later selects the default branches of
        // matches, matchesStrict and collectNames.
        name = getAttribute(nnm, STRINGS[20]);
    }

    private String getAttribute(NamedNodeMap nnm, String name)
    {
        Node n = nnm.getNamedItem(name);
        return n != null ? n.getNodeValue() : null;
    }

    /**
     * Scans only direct children and appends in document order; calling it again on the same node
     * adds a second copy of each child.
     */
    public void parseChildren(Node n)
    {
        NodeList nl = n.getChildNodes();

        for(int i = 0; i < nl.getLength(); i++)
        {
            Node child = nl.item(i);
            // The two checks are independent ifs, so any child whose node name matches neither
            // entry is skipped.
            if(child.getNodeName().equals(STRINGS[2]))
                conditions.add(new Element(child));
            if(child.getNodeName().equals(STRINGS[3]))
                terms.add(new MetadataElement(child));
        }

    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[19]);
        sb.append(name);
        sb.append(STRINGS[18]);
        Element el;
        // The loop's update clause appends each element right after next() fetches it, so elements
        // print in list order.
        for(Iterator iterator = conditions.iterator(); iterator.hasNext(); sb.append(el.toString()))
            el = (Element)iterator.next();

        sb.append(STRINGS[17]);
        MetadataElement me;
        for(Iterator iterator = terms.iterator(); iterator.hasNext(); sb.append(me.toString()))
            me = (MetadataElement)iterator.next();

        return sb.toString();
    }

    public String describe()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[10]);
        sb.append(STRINGS[9]);
        sb.append(name);
        sb.append("");
        sb.append("");
        sb.append("\n");
        MetadataElement me;
        for(Iterator iterator = terms.iterator(); iterator.hasNext(); sb.append(me.getOpenTag()))
            me = (MetadataElement)iterator.next();

        sb.append(STRINGS[11]);
        sb.append("\n");
        return sb.toString();
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns a new list: the group's own conditions first, then each term's collected constraints
     * in term order.
     */
    public List<Element> getAllConditions()
    {
        List list = new ArrayList();
        list.addAll(conditions);
        MetadataElement el;
        for(Iterator iterator = terms.iterator(); iterator.hasNext(); list.addAll(el.collectConstraints()))
            el = (MetadataElement)iterator.next();

        return list;
    }

    /**
     * Gives a number only when the group holds exactly one child; for example one term and no
     * conditions converts that term's resolved value, while two children of any kind yield -1.
     */
    public double getNumericValue()
    {
        if(terms.size() + conditions.size() == 1)
        {
            if(terms.size() == 1)
                return LogicalRules.toNumber(terms.get(0).resolveValue());
            if(conditions.size() == 1)
                return LogicalRules.toNumber(conditions.get(0).getValue());
        }
        return -1D;
    }

    public String getText()
    {
        // Renders the single term when the group holds exactly one term and no conditions; in
        // every other case it evaluates the first condition.
        return terms.size() + conditions.size() != 1 || terms.size() != 1 ? conditions.get(0).evaluate() : terms.get(0).render(true);
    }

    public boolean matches(ManagedObject obj)
    {
        // A null name takes this branch before equals is reached; conditions are tried before
        // terms and the first hit returns true.
        if(name == null || name.equals(STRINGS[1]))
        {
            for(Iterator iterator = conditions.iterator(); iterator.hasNext();)
            {
                Element el = (Element)iterator.next();
                if(el.matches(obj))
                    return true;
            }

            for(Iterator iterator = terms.iterator(); iterator.hasNext();)
            {
                MetadataElement term = (MetadataElement)iterator.next();
                if(term.collectMatches(obj))
                    return true;
            }

        } else
        if(name.equals(STRINGS[0]) && collectNames())
        {
            for(Iterator iterator = conditions.iterator(); iterator.hasNext();)
            {
                Element el = (Element)iterator.next();
                if(el.matches(obj))
                    return true;
            }

            for(Iterator iterator = terms.iterator(); iterator.hasNext();)
            {
                MetadataElement term = (MetadataElement)iterator.next();
                if(term.collectMatches(obj))
                    return true;
            }

        }
        return false;
    }

    /**
     * Same shape as matches, but it tests conditions with matchesStrict and terms with
     * hasMatchingConstraint, and compares the name against other table entries.
     */
    public boolean matchesStrict(ManagedObject obj)
    {
        if(name == null || name.equals(STRINGS[22]))
        {
            for(Iterator iterator = conditions.iterator(); iterator.hasNext();)
            {
                Element el = (Element)iterator.next();
                if(el.matchesStrict(obj))
                    return true;
            }

            for(Iterator iterator = terms.iterator(); iterator.hasNext();)
            {
                MetadataElement term = (MetadataElement)iterator.next();
                if(term.hasMatchingConstraint(obj))
                    return true;
            }

        } else
        if(name.equals(STRINGS[21]) && collectNames())
        {
            for(Iterator iterator = conditions.iterator(); iterator.hasNext();)
            {
                Element el = (Element)iterator.next();
                if(el.matchesStrict(obj))
                    return true;
            }

            for(Iterator iterator = terms.iterator(); iterator.hasNext();)
            {
                MetadataElement term = (MetadataElement)iterator.next();
                if(term.hasMatchingConstraint(obj))
                    return true;
            }

        }
        return false;
    }

    @Override
    public void validate(ValidationContext context, Object rule, Object target)
    {
        // Throws ClassCastException unless rule is a RamlProperty and target a Property.
        RamlProperty pr = (RamlProperty)rule;
        Property t = (Property)target;
        // Binds every child to the target first, so the checks below see that property's values.
        resolve(t);
        if(STRINGS[6].equals(name))
        {
            if(LogicalRules.hasUniqueName(conditions))
            {
                String cname = LogicalRules.getUniqueName(conditions);
                // With a single unique name among the conditions, only that name is checked
                // against the target's; terms and conditions are not evaluated in that case.
                if(!cname.equals(t.getName()))
                    context.addError(LogicalRules.createError(pr, t, ValidationMessages.buildMessage(pr, t, STRINGS[5], cname)));
            } else
            if(collectNames())
            {
                evaluateTerms(context, rule, target);
                evaluateConditions(context, rule, target);
            }
        }
        // Independent of the first check, not an else branch, so it is tested even after the first
        // block ran.
        if(STRINGS[4].equals(name))
        {
            evaluateTerms(context, rule, target);
            evaluateConditions(context, rule, target);
        }
    }

    private void evaluateTerms(ValidationContext context, Object rule, Object target)
    {
        if(terms.size() == 0)
            return;
        MetadataElement el;
        for(Iterator iterator = terms.iterator(); iterator.hasNext(); el.validate(context, rule, target))
            el = (MetadataElement)iterator.next();

    }

    /**
     * Validates only the conditions whose matches() holds at this moment; the others are skipped
     * silently.
     */
    private void evaluateConditions(ValidationContext context, Object rule, Object target)
    {
        if(conditions.size() == 0)
            return;
        for(Iterator iterator = conditions.iterator(); iterator.hasNext();)
        {
            Element el = (Element)iterator.next();
            if(el.matches())
                el.validate(context, rule, target);
        }

    }

    // Refills the name set from the terms and conditions according to the group type
    // and reports whether the group applies.
    public boolean collectNames()
    {
        names.clear();
        // Any-of kind: the first term that passes adds its values and returns, and only if none
        // passes is the first matching condition's name added.
        if(STRINGS[15].equals(name))
        {
            MetadataElement el;
            for(Iterator iterator = terms.iterator(); iterator.hasNext();)
            {
                el = (MetadataElement)iterator.next();
                if(el.checkAndCollectValues())
                {
                    names.addAll(el.getCollectedValues());
                    return true;
                }
            }

            Element e;
            for(Iterator iterator = conditions.iterator(); iterator.hasNext();)
            {
                e = (Element)iterator.next();
                if(e.matches())
                {
                    if(e.hasName())
                        names.add(e.getName());
                    return true;
                }
            }

            return false;
        }
        // All-of kind, also taken by a null name: every term and condition must pass.
        if(!STRINGS[14].equals(name) && !STRINGS[12].equals(name))
        {
            MetadataElement el;
            // Names gather in a temporary list and are copied only on success, so a failure leaves
            // the set empty after the clear above.
            List _nms = new ArrayList();
            for(Iterator iterator = terms.iterator(); iterator.hasNext();)
            {
                el = (MetadataElement)iterator.next();
                if(el.checkAndCollectValues())
                    _nms.addAll(el.getCollectedValues());
                else
                    return false;
            }

            Element e;
            for(Iterator iterator = conditions.iterator(); iterator.hasNext();)
            {
                e = (Element)iterator.next();
                if(!e.matches())
                    return false;
                if(e.hasName())
                    _nms.add(e.getName());
            }

            names.addAll(_nms);
            return true;
        }
        // Comparison kinds: with other than exactly two conditions the group applies and the set
        // stays empty.
        if(conditions.size() != 2)
            return true;
        boolean same = conditions.get(0).sameValueAs(conditions.get(1));
        // Applies when the two values agree and the name is the entry for equality, or disagree
        // and the name is the entry for difference; for example two equal conditions under the
        // second entry give false.
        if(same && STRINGS[13].equals(name) || !same && STRINGS[16].equals(name)){
            names.add(ValidationMessages.groupName(this));
            return true;
        }
        return false;
    }

    /**
     * Returns the live set, which the next collectNames call clears and refills.
     */
    public SortedSet<String> getNames()
    {
        return names;
    }

    public void resolve(Property target)
    {
        Element el;
        // The loop's update clause runs refreshNames last, so each condition is bound, then
        // refreshes values, then names, in that order.
        for(Iterator iterator = conditions.iterator(); iterator.hasNext(); el.refreshNames())
        {
            el = (Element)iterator.next();
            el.setDeclaration(target);
            el.refreshValues();
        }

        MetadataElement term;
        for(Iterator iterator = terms.iterator(); iterator.hasNext(); term.setOwner(target))
            term = (MetadataElement)iterator.next();

    }

    /**
     * Same binding sequence as resolve, but the conditions and terms take a model element as
     * context instead of a property.
     */
    public void resolveFrom(com.nokia.em.poseidon.frameworks.raml.Element el)
    {
        Element con;
        for(Iterator iterator = conditions.iterator(); iterator.hasNext(); con.refreshNames())
        {
            con = (Element)iterator.next();
            con.setContext(el);
            con.refreshValues();
        }

        MetadataElement term;
        for(Iterator iterator = terms.iterator(); iterator.hasNext(); term.setContext(el))
            term = (MetadataElement)iterator.next();

    }

    /**
     * Conditions receive the object as their model, and terms pass it on to their own children as
     * a listener.
     */
    public void attach(ManagedObject mo)
    {
        Element el;
        for(Iterator iterator = conditions.iterator(); iterator.hasNext(); el.setModel(mo))
            el = (Element)iterator.next();

        MetadataElement mel;
        for(Iterator iterator = terms.iterator(); iterator.hasNext(); mel.propagateListener(mo))
            mel = (MetadataElement)iterator.next();

    }

    /**
     * Binds conditions to the resource with the same bind, values, names order, and terms pass the
     * resource to their children.
     */
    public void refresh(RamlProperty pr)
    {
        Element el;
        for(Iterator iterator = conditions.iterator(); iterator.hasNext(); el.refreshNames())
        {
            el = (Element)iterator.next();
            el.setResource(pr);
            el.refreshValues();
        }

        MetadataElement mel;
        for(Iterator iterator = terms.iterator(); iterator.hasNext(); mel.propagateConfig(pr))
            mel = (MetadataElement)iterator.next();

    }

    /**
     * Delegates to LogicalRules to decide whether the group's name is a known logical kind.
     */
    public boolean hasValidType()
    {
        return LogicalRules.isLogicalType(name);
    }

    public boolean isTrue()
    {
        if(name == null)
            return false;
        // Upper-cases the name first, so the check ignores case; a null name returns false before
        // this.
        String n = name.toUpperCase();
        return STRINGS[8].equals(n) || STRINGS[7].equals(n);
    }

    public MetadataElement getParent()
    {
        return parent;
    }

    public void setParent(MetadataElement parent)
    {
        this.parent = parent;
    }

    /**
     * Throws NullPointerException when no parent was set.
     */
    public String getParentText()
    {
        return parent.getLabel();
    }

    private static final long serialVersionUID = 5754259470746619241L;

    // Strings are stored XOR-encoded and decoded once when the class is loaded.
    private static final String STRINGS[] = decode(new String[] {
        "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "", ""
    });

    /**
     * Each character is XORed with one of five keys chosen by its position modulo 5, so the key
     * sequence restarts every five characters; results are interned.
     */
    private static String[] decode(String[] encoded)
    {
        String[] result = new String[encoded.length];
        for(int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for(int j = 0; j < chars.length; j++)
            {
                int key;
                switch(j % 5)
                {
                case 0:
                    key = 5;
                    break;

                case 1:
                    key = 64;
                    break;

                case 2:
                    key = 92;
                    break;

                case 3:
                    key = 55;
                    break;

                default:
                    key = 112;
                    break;
                }
                chars[j] = (char)(chars[j] ^ key);
            }
            result[i] = new String(chars).intern();
        }
        return result;
    }
}
