/*
 * Loads an XML metadata document and indexes its resource definitions by name, plus one info
 * block, for later lookup. Each constructor first builds empty maps and registers the built-in
 * value types, then optionally merges caller aliases, then loads the source, which reaches
 * handleDocument and fills the resource map. Value type instances are static and shared by every
 * document, while the maps belong to each instance. The strict flag is fixed before loading and
 * passed to each resource as it is read.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.nokia.em.poseidon.frameworks.raml.XmlDocumentLoader;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.AnyValueType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.BooleanValueType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.DecimalValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.IntegerStepValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.StringValueType;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.TextNumberValidator;

public class RamlMetadataDocument extends XmlDocumentLoader {
	private static final long serialVersionUID = 1779697591181485545L;

	// shared value type instances
	private static final StringValueType stringType;
	/**
	 * The field names do not match the classes they hold, so go by the class when changing
	 * registerValueTypes.
	 */
	private static final TextNumberValidator integerType;
	private static final BooleanValueType booleanType;
	private static final DecimalValidator numberType;
	private static final IntegerStepValidator dateType;
	private static final AnyValueType anyType;
	
	private Map<String, MetadataElement2> resources;
	private Map<String, RamlProperty> parameters;
	private RootInfo info;
	private Map<String, MetadataVisitor> valueTypes;
	private List<Filter> options;
	/**
	 * Must be set before loading, because readResource reads it while the document is parsed.
	 */
	private boolean strict = false;
	/**
	 * Filled once by the static initializer before any constructor runs, so registerValueTypes and
	 * handleDocument can index it safely.
	 */
	private static final String[] strings;
	
	public RamlMetadataDocument(String fileName)throws Exception, SAXException, IOException{
		super();
		initialize();
		parseFile(fileName);
	}
	
	public RamlMetadataDocument(InputStream stream)throws Exception, SAXException, IOException{
		super();
		initialize();
		loadStream(stream);
	}
	
	public RamlMetadataDocument(File file)throws Exception, SAXException, IOException{
		super();
		initialize();
		loadFile(file);
	}
	
	public RamlMetadataDocument(File file, boolean strict)throws Exception, SAXException, IOException{
		super();
		this.strict = strict;
		initialize();
		loadFile(file);
	}
	
	public RamlMetadataDocument(String fileName, Map<String, MetadataVisitor> aliases)throws Exception, SAXException, IOException{
		super();
		initialize();
		// Aliases are merged after the built-in types, so an alias with the same key replaces the
		// built-in entry.
		putValueTypes(aliases);
		parseFile(fileName);
	}
	
	public RamlMetadataDocument(InputStream stream, Map<String, MetadataVisitor> aliases)throws Exception, SAXException, IOException{
		super();
		initialize();
		putValueTypes(aliases);
		loadStream(stream);
	}
	
	public RamlMetadataDocument(File file, Map<String, MetadataVisitor> aliases, boolean strict)throws Exception, SAXException, IOException{
		super();
		this.strict = strict;
		initialize();
		putValueTypes(aliases);
		loadFile(file);
	}
	
	public RamlMetadataDocument(File file, Map<String, MetadataVisitor> aliases)throws Exception, SAXException, IOException{
		super();
		initialize();
		putValueTypes(aliases);
		loadFile(file);
	}

	/**
	 * Called by every constructor before loading. Calling it again discards all resources,
	 * parameters, aliases and options.
	 */
	public void initialize(){
		resources = new HashMap<String, MetadataElement2>();
		parameters = new HashMap<String,RamlProperty>();
		valueTypes = new HashMap<String,MetadataVisitor>();
		options = new ArrayList<Filter>();
		registerValueTypes();
	}
	
	private void registerValueTypes(){
		valueTypes.put(strings[9],stringType);
		valueTypes.put(strings[8],dateType);
		valueTypes.put(strings[5],booleanType);
		valueTypes.put(strings[7],anyType);
		valueTypes.put(strings[6],numberType);
		valueTypes.put(strings[4],integerType);
	}

	
	/**
	 * The copied list keeps nothing from a null argument, but each resource is handed the raw
	 * argument array, which may be null. Only resources already loaded are visited here.
	 */
	public void setOptions(Filter... options){
		this.options.clear();
		if(options != null){
			for(Filter o : options){
				this.options.add(o);
			}
		}
		for(MetadataElement2 e:getResources()){
			e.setFilters(options);
		}
	}
	
	public MetadataElement2 getResource(String name){
		return resources.get(name);
	}
	
	/**
	 * Returns the first resource whose name no facet of any resource refers to. If A has a facet
	 * naming B and B has no facets, A is returned. The inner break only stops scanning one
	 * resource's facets. Map order decides among several candidates, and null means every resource
	 * is referenced or none exist.
	 */
	public MetadataElement2 findRootResource(){
		List<MetadataElement2> rs = getResources();
		for(MetadataElement2 candidate : getResources())
		{
			boolean isCandidate = true;
			for(MetadataElement2 resource : rs)
			{
				for(Facet f : resource.getItems()){
					if(f.getResourceName().equals(candidate.getName()))
					{
						isCandidate = false;
						break;
					}
				}
			}
			if(isCandidate)
				return candidate;
		}
		return null;
	}
	
	public RamlProperty getParameter(String name){
		return parameters.get(name);
	}
	
	public RamlProperty getResourceParameter(String resourceName, String parameterName){
		MetadataElement2 resource = getResource(resourceName);
		RamlProperty p = null;
		if(resource != null)
			p = resource.getProperty(parameterName);
		return p;
	}
	
	/**
	 * Returns a fresh list, so changing it does not change the document.
	 */
	public List<RamlProperty> getParameters(){
		ArrayList<RamlProperty> p = new ArrayList<RamlProperty>(parameters.size());
		p.addAll(parameters.values());
		return p;
	}
	
	public List<MetadataElement2> getResources(){
		ArrayList<MetadataElement2> p = new ArrayList<MetadataElement2>(resources.size());
		p.addAll(resources.values());
		return p;
	}
	
	/**
	 * Resources with no properties are silently dropped, and a repeated name replaces the earlier
	 * resource.
	 */
	public void putResource(String name, MetadataElement2 resource){
		if(!resource.getProperties().isEmpty())
			resources.put(name, resource);
	}
	
	public MetadataVisitor getValueType(String name){
		return valueTypes.get(name);
	}
	
	public void putValueType(String name, MetadataVisitor aliased){
		valueTypes.put(name, aliased);
	}
	
	public RootInfo getInfo(){
		return info;
	}
	
	private void putValueTypes(Map<String, MetadataVisitor> aliases){
		valueTypes.putAll(aliases);
	}
	
	private void readResource(Node resourceNode){
		NamedNodeMap atts = resourceNode.getAttributes();
		MetadataElement2 resource = new MetadataElement2(atts,this);
		// The resource reads its own child nodes, using this document to resolve value types.
		resource.loadNode(resourceNode,strict);
		putResource(resource.getName(),resource);
	}
	
	private void readInfo(Node infoNode){
		info = new RootInfo(infoNode);
	}
	
	@Override
	public void handleDocument(Document document) {
		// Only the first matching element is used, and only its direct children are examined. Text
		// nodes and other element names are skipped, and a later info node replaces an earlier
		// one.
		NodeList resources = document.getElementsByTagName(strings[12]);
		Node resourceRoot = resources.item(0);
		resources = resourceRoot.getChildNodes();
		int l = resources.getLength();
		for(int i = 0; i < l; i++)
		{
			Node resourceNode = resources.item(i);
			if(resourceNode.getNodeName().equals(strings[11]))
				readResource(resourceNode);
			else if(resourceNode.getNodeName().equals(strings[10]))
				readInfo(resourceNode);
		}
	}

	@Override
	public void reset(){
		// Clears this document's maps before the base reset. Info, value types and options are
		// kept.
		prepare();
		super.reset();
	}

	@Override
	protected void prepare() {
		resources.clear();
		parameters.clear();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(strings[3]);
		// Appends the text null if no info block was read.
		sb.append(info);
		sb.append("\n");
		for(MetadataElement2 c : getResources()){
			sb.append(c.toString());
			sb.append("\n");
		}
		return sb.toString();
	}

	@Override
	public String describe() {
		StringBuilder sb = new StringBuilder();
		sb.append(strings[0]);
		sb.append("\n");
		sb.append(strings[2]);
		sb.append("\n");
		sb.append(info.describe());
		// Iterates the map directly rather than the copy from getResources.
		for(MetadataElement2 c : resources.values()){
			sb.append(c.describe());
		}
		sb.append(strings[1]);
		return sb.toString();
	}

	// XOR-decodes a string constant with a five-character repeating key
	private static String decode(String encoded){
		char[] chars = encoded.toCharArray();
		int keyIx = 0;
		while(keyIx < chars.length)
		{
			// The key position cycles through five values, so character 7 uses the same key as
			// character 2.
			chars[keyIx] = (char)(chars[keyIx] ^ (keyIx % 5 == 0 ? 0x53 : keyIx % 5 == 1 ? 0x71 : keyIx % 5 == 2 ? 0x3D : keyIx % 5 == 3 ? 0x2C : 0x62));
			keyIx++;
		}
		// Interning makes equal decoded strings share a single instance.
		return new String(chars).intern();
	}

	static{
		// The decoded array holds thirteen entries, matching the highest index 12 used in
		// handleDocument.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] s = new String[13];
		for(int i = 0; i < encoded.length; i++)
			s[i] = decode(encoded[i]);
		strings = s;
		// Created after the strings, and all before any instance exists, so registerValueTypes
		// never stores null.
		stringType = new StringValueType();
		integerType = new TextNumberValidator();
		booleanType = new BooleanValueType();
		numberType = new DecimalValidator();
		dateType = new IntegerStepValidator();
		anyType = new AnyValueType();
	}
}
