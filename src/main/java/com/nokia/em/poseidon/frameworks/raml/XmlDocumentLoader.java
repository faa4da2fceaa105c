/*
 * Base for loaders that turn XML from a path or URL, a File, a stream or an existing DOM into a
 * call to handleDocument. Each public entry point runs prepare first, so subclasses can reset
 * state before every load. Parsing goes through newDocumentBuilder, which turns off external
 * entities, XInclude and entity expansion and installs the resolver from createEntityResolver, by
 * default a LocalEntityResolver.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;

import com.nokia.em.poseidon.util.file.FileUtils;

public abstract class XmlDocumentLoader extends BaseNode {

	private static final long serialVersionUID = -6184684963223646800L;
	
	public void parseFile(String fileNameOrURL_) throws Exception, SAXException, IOException
	{
		prepare();
		DocumentBuilder documentBuilder = newDocumentBuilder();
		Document document = null;
		try
		{
			// The argument is first treated as a URI; a plain path may be rejected as a malformed
			// URL and is then retried as a file: URI, while a URI that names no reachable resource
			// is retried by opening the same string as a local file path.
			document = documentBuilder.parse(fileNameOrURL_);
		}
		catch(MalformedURLException e_)
		{
			// try it as a file name
			String fileURL = new File(fileNameOrURL_).toURI().toString();
			document = documentBuilder.parse(fileURL);
		}
		catch(FileNotFoundException e_)
		{
			// try loading it as a file
			FileInputStream stream = new FileInputStream(fileNameOrURL_);
			document = documentBuilder.parse(stream);
			FileUtils.closeQuietly(stream);
		}
		handleDocument(document);
	}

	/**
	 * Skips parsing and hands the caller's document straight to handleDocument after prepare.
	 */
	public void loadDocument(Document doc_) throws Exception
	{
		prepare();
		handleDocument(doc_);
	}
	
	public void loadStream(InputStream stream_) throws Exception, SAXException, IOException
	{
		prepare();
		DocumentBuilder documentBuilder = newDocumentBuilder();
		Document document = documentBuilder.parse(stream_);
		handleDocument(document);
	}
	
	public void loadFile (File file_) throws Exception, SAXException, IOException
	{
		prepare();
		DocumentBuilder documentBuilder = newDocumentBuilder();
		Document document = null;
		try
		{
			document = documentBuilder.parse(file_);
		}
		catch(FileNotFoundException e_)
		{
			// try loading it as a file
			FileInputStream stream = new FileInputStream(file_);
			document = documentBuilder.parse(stream);
			FileUtils.closeQuietly(stream);
		}
		handleDocument(document);
	}

	protected DocumentBuilder newDocumentBuilder()
			throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// external general and parameter entities are never resolved; the DTD itself still goes through the resolver
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// With these off, include elements stay as ordinary elements and entity references remain
		// EntityReference nodes in the tree.
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		EntityResolver resolver = createEntityResolver();
		builder.setEntityResolver(resolver);

		return builder;
	}

	/**
	 * Computed once at class initialization by decode.
	 */
	public static final String dtdMarker = decode("");
	public static final String dtdSystemMarker = decode("");
	public static final String dtdFallback = decode("");

	// decodes an obfuscated string constant
	private static String decode(String encoded) {
		char[] b = encoded.toCharArray();
		for (int i = 0; i < b.length; i++) {
			int type;
			switch (i % 5) {
				case 0: type = 111; break;
				case 1: type = 20; break;
				case 2: type = 20; break;
				case 3: type = 106; break;
				default: type = 113; break;
			}
			b[i] = (char) (b[i] ^ type);
		}
		return new String(b).intern();
	}

	protected EntityResolver createEntityResolver() {
		return new LocalEntityResolver(this);
	}

	/**
	 * Receives the parsed document; when called from loadDocument it is whatever the caller
	 * passed.
	 */
	public abstract void handleDocument(Document doc);

	@Override
	protected abstract void prepare();
	

}
