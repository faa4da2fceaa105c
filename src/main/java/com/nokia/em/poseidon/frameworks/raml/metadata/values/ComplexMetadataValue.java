/*
 * Holds the child property definitions of a complex metadata value, read from a DOM element's
 * child nodes, and checks resource groups against them. The constructor fetches a message bundle
 * and collects the children. validate then compares the number of resource groups with the
 * property's cardinality. It also checks every child against every resource group, passing value
 * checks to the child or reporting it as missing through the reportMissingChild overloads. Errors
 * go into the ValidationContext, whose current element validate sets while it works and clears at
 * the end.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.raml.Group;
import com.nokia.em.poseidon.frameworks.raml.Property;
import com.nokia.em.poseidon.frameworks.raml.ResourceGroup;
import com.nokia.em.poseidon.frameworks.raml.ValidationContext;
import com.nokia.em.poseidon.frameworks.raml.ValidationError;
import com.nokia.em.poseidon.frameworks.raml.ValidationMessages;
import com.nokia.em.poseidon.frameworks.raml.metadata.MetadataElement2;
import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;
import com.nokia.em.poseidon.util.SystemUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ComplexMetadataValue
  implements ValueConstraint, Serializable
{
  private static final long serialVersionUID = -6788000719388326704L;
  /**
   * Filled once by loadChildren in the constructor, in node order; findChild, validate and
   * toString walk it in that same order.
   */
  private List<RamlProperty> children = new ArrayList();
  private MetadataElement2 schema;
  /**
   * Transient, so readObject fetches the bundle again after deserialization; every error summary
   * and description is looked up through it.
   */
  private transient LocaleNode messages;
  
  // Message keys and text fragments are stored XOR-encoded and decoded once at class load.
  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode(""), decode(""), 
    decode(""), decode(""), decode(""), decode("") };
  
  /**
   * XORs each character with a key chosen by its index modulo 5, so the key pattern repeats every
   * five characters; the result is interned so equal strings share one instance.
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 110;
        break;
      case 1: 
        key = 57;
        break;
      case 2: 
        key = 25;
        break;
      case 3: 
        key = 83;
        break;
      default: 
        key = 88;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    return new String(chars).intern();
  }
  
  public ComplexMetadataValue(Node currValueElement, MetadataElement2 schema)
  {
    this.schema = schema;
    this.messages = MessageBundleFactory.getInstance().getBundle(getClass());
    // Runs after schema is assigned because each RamlProperty is built with that schema.
    loadChildren(currValueElement);
  }
  
  private void loadChildren(Node currValueElement)
  {
    NodeList nodes = currValueElement.getChildNodes();
    Node currNode = null;
    for (int k = 0; k < nodes.getLength(); k++)
    {
      currNode = nodes.item(k);
      if (currNode.getNodeName().equals(""))
      {
        this.children.add(new RamlProperty(currNode, this.schema));
      }
    }
  }
  
  /**
   * Returns the internal list itself, so changes made by a caller show up in this object's
   * validation and toString.
   */
  public List<RamlProperty> getChildren()
  {
    return this.children;
  }
  
  /**
   * Linear scan that returns the first child whose name matches exactly, or null when none does.
   */
  public RamlProperty findChild(String name)
  {
    for (RamlProperty child : this.children) {
      if (child.getName().equals(name)) {
        return child;
      }
    }
    return null;
  }
  
  @Override
  public ValueConstraint.Kind getType()
  {
    return ValueConstraint.Kind.COMPLEX;
  }
  
  @Override
  public void validate(ValidationContext context, Object propertyObject, Object groupObject)
  {
    Group grp = (Group)groupObject;
    RamlProperty prop = (RamlProperty)propertyObject;
    
    List<ResourceGroup> grpWithThisNameList = grp.getChildren();
    // Flagged-kind properties skip the count check. Example: three resource groups against a
    // cardinality of two give one error whose description receives the group name, 3 and 2.
    if ((grpWithThisNameList.size() > prop.getCardinality()) && 
      (!prop.isFlaggedKind()))
    {
      ValidationError mismatchError = new ValidationError(
        ValidationError.Severity.ERROR);
      
      mismatchError.setObjectName(grp.getName());
      mismatchError.setSource(grp.getOwner().getName());
      mismatchError.setLocation(grp.getOwner().getName());
      mismatchError.setSummary(this.messages.getString(STRINGS[0]));
      
      Object[] params = {
        grp.getName(), Integer.valueOf(grpWithThisNameList.size()), 
        Integer.valueOf(prop.getCardinality()) };
      String message = MessageFormat.format(
        this.messages.getString(STRINGS[1]), params);
      
      mismatchError.setDescription(message);
      // Sets the owner as current element so this count error is attributed to the owner rather
      // than to a resource group.
      context.setCurrentElement(grp.getOwner());
      context.addError(mismatchError);
    }
    for (RamlProperty child : getChildren())
    {
      for (ResourceGroup resGroup : grpWithThisNameList)
      {
        Property item = resGroup.getItem(child.getName());
        
        // Set before the child checks so any error they add is tied to this resource group.
        context.setCurrentElement(resGroup);
        
        boolean flagsetOn = child.verifyInheritedValues(resGroup, grp.getOwner());
        
        boolean childIsFlaggedKind = (child.isScalarKind()) || (flagsetOn);
        
        boolean childCardinalityZeroToOne = (!child.isFlaggedKind()) && 
          (!child.isRequired());
        
        boolean propNotSet = (item == null) || 
          (item.getValue().trim().length() == 0);
        // A missing-child report happens only when three things hold together. The child is scalar
        // or has a flag set on, it is neither flagged kind nor required, and it has no item or a
        // blank value. Every other combination goes to the value checks below.
        if ((!childIsFlaggedKind) || 
          (!childCardinalityZeroToOne) || (!propNotSet))
        {
          // Value checks need an item and skip flagged-kind and alt-kind children.
          if ((item != null) && 
            (!child.isFlaggedKind()) && 
            (!child.isKindAlt()))
          {
            if (child.isSimple())
            {
              // For simple children, the value rule gets an attribute built from the group name
              // and the property type before the child validates the item.
              AbstractValueRule valueRule = 
                child.getValue();
              
              String childId = grp.getName() + STRINGS[3] + 
                prop.getType() + "";
              valueRule.setAttribute(STRINGS[2], childId);
            }
            child.validate(context, item);
          }
        }
        else
        {
          reportMissingChild(context, grp, child);
        }
      }
    }
    // Cleared so later checks do not inherit the last resource group as their current element.
    context.setCurrentElement(null);
  }
  
  private void reportMissingChild(ValidationContext context, Group grp, RamlProperty child)
  {
    List<SortedSet<String>> validatorTypes = child.getValidationValueSets();
    
    List<String> validatorNames = child.getValidationValues();
    // With no value sets, one report without validator text is made. Otherwise there is one report
    // per set, paired with the validator name at the same index, so validatorNames must be at
    // least as long as validatorTypes.
    if (validatorTypes.isEmpty())
    {
      reportMissingChild(context, grp, child, "", null);
    }
    else
    {
      for (int i = 0; i < validatorTypes.size(); i++)
      {
        SortedSet<String> validator = validatorTypes.get(i);
        String validatorName = validatorNames.get(i);
        
        reportMissingChild(context, grp, child, validator, validatorName);
      }
    }
  }
  
  private void reportMissingChild(ValidationContext context, Group grp, RamlProperty child, SortedSet<String> validator, String validatorName)
  {
    String validatorString = ValidationMessages.format(validator);
    reportMissingChild(context, grp, child, validatorString, validatorName);
  }
  
  private void reportMissingChild(ValidationContext context, Group grp, RamlProperty child, String validatorString, String validatorName)
  {
    boolean isValidator = !SystemUtil.isEmpty(validatorString);
    // When validator text is present, a localized label is put in front of it; otherwise the last
    // message parameter becomes an empty string.
    validatorString = isValidator ? 
      this.messages.getString(STRINGS[7]) + " " + 
      validatorString : "";
    
    // Uses the specifier's id when there is one and it is non-null; otherwise it falls back to the
    // group name.
    String grpSpecifierId = (grp.getSpecifier() != null) && (grp.getSpecifier().getId() != null) ? 
      grp.getSpecifier().getId() : 
      grp.getName();
    
    ValidationError mismatchError = 
      new ValidationError(ValidationError.Severity.ERROR);
    
    mismatchError.setObjectName(child.getName());
    mismatchError.setSource(grp.getOwner().getName());
    mismatchError.setLocation(grp.getOwner().getName());
    mismatchError.setSummary(this.messages.getString(STRINGS[6]));
    
    Object[] params = {
      child.getName(), child.getType(), grp.getName(), 
      grpSpecifierId, validatorString };
    String message;
    // The two templates differ only by whether they use the validator text in the fifth parameter.
    if (isValidator)
    {
      message = MessageFormat.format(
        this.messages.getString(STRINGS[4]), params);
    }
    else
    {
      message = MessageFormat.format(
        this.messages.getString(STRINGS[5]), params);
    }
    mismatchError.setDescription(message);
    
    mismatchError.setValidatorName(validatorName);
    context.addError(mismatchError);
  }
  
  @Override
  public String toString()
  {
    StringBuilder strBuff = new StringBuilder();
    // Starts with a fixed header and then appends each child's own text with no separator.
    strBuff.append(STRINGS[8]);
    for (RamlProperty child : getChildren()) {
      strBuff.append(child.toString());
    }
    return strBuff.toString();
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    // Restores the transient bundle; without it, any validation error on a deserialized instance
    // would dereference a null bundle.
    this.messages = MessageBundleFactory.getInstance().getBundle(getClass());
  }
}
