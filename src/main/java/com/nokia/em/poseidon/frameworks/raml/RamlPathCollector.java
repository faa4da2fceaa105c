package com.nokia.em.poseidon.frameworks.raml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class RamlPathCollector
    implements Serializable
{
    private static final long serialVersionUID = 4163764540206446610L;

    /** Encoded element names, attribute name and error message used by the handler */
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /** Number of counted elements seen by SAX */
    private int depth = 0;

    /** Prefixes for qualifying paths */
    private List<String> prefixes = new ArrayList<String>();

    /** Paths recorded according to the prefix list */
    private List<String> paths = new ArrayList<String>();

    /** Flag indicating path-consistency */
    private boolean consistent = true;

    /** Set of paths seen during parsing */
    private Set<String> seen = new TreeSet<String>();

    /** Set of duplicate paths found during parsing */
    private Set<String> duplicates = new TreeSet<String>();

    /** Base URI */
    private String baseUri = null;

    /** Last path seen */
    private String lastPath = null;

    private boolean rootFound = false;

    /**
     * Checks whether a tree-consistent list of paths was read
     *
     * @return {@code True} if all constraints were met, {@code False} otherwise
     */
    public boolean isConsistent()
    {
        return this.consistent;
    }

    /**
     * Retrieves the path list that was discovered while parsing
     *
     * @return Unique, non-overlapping paths
     */
    public List<String> getPaths()
    {
        return this.paths;
    }

    /**
     * Retrieves the element counter recorded by the parser
     *
     * @return An integer count value
     */
    public int getDepth()
    {
        return this.depth;
    }

    /**
     * Checks whether the marker element was found while parsing
     *
     * @return {@code True} if it was found, {@code False} otherwise
     */
    public boolean isRootFound()
    {
        return this.rootFound;
    }

    /**
     * Retrieves the set of all duplicate paths that were encountered
     *
     * @return Duplicate path set
     */
    public Set<String> getDuplicates()
    {
        return this.duplicates;
    }

    /** @return All seen paths */
    public Set<String> getSeen()
    {
        return this.seen;
    }

    /** Clear seen paths */
    public void clearSeen()
    {
        this.seen.clear();
    }

    /**
     * Adds a new prefix string for matching path values
     *
     * @param prefix Prefix string
     */
    public void addPrefix(String prefix)
    {
        this.prefixes.add(prefix);
    }

    /**
     * Parses the XML document read from the given stream and records its paths
     *
     * @param stream  A binary {@link InputStream} for the XML contents
     * @param baseUri Prefix used when none of the added prefixes matches
     */
    public void parse(InputStream stream, String baseUri)
    {
        this.baseUri = baseUri;

        // Reset local state
        paths.clear();
        consistent = true;
        rootFound = false;
        lastPath = null;
        seen.clear();
        duplicates.clear();
        depth = 0;

        XMLReader reader = null;

        try
        {
            // Choose a reader implementation
            reader = XMLReaderFactory.createXMLReader();
            // Resolve selected external entities locally
            reader.setEntityResolver(createEntityResolver());
        }
        catch (SAXException e)
        {
            // Ignore
            return;
        }

        try
        {
            // Do not load arbitrary external entities
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (SAXException e)
        {
            // Feature not supported by this reader
        }

        // Hook up our handler to the reader
        reader.setContentHandler(new PathRecorder());

        try
        {
            // Begin parsing
            reader.parse(new InputSource(stream));
        } catch (Exception e)
        {
            // the paths read before the error are kept, but they are not the whole tree
            consistent = false;
        } finally
        {
            try
            {
                if (stream != null)
                {
                    stream.close();
                }
            } catch (IOException e)
            {
                // Ignore
            }
        }
    }

    protected EntityResolver createEntityResolver()
    {
        return new DtdEntityResolver(this);
    }

    /**
     * Decodes a string by XOR-ing each character with a five-value key cycle
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;

        while (index < chars.length)
        {
            chars[index] = (char) (chars[index] ^ keyAt(index));
            index++;
        }

        return new String(chars).intern();
    }

    private static int keyAt(int index)
    {
        switch (index % 5)
        {
            case 0:
                return 98;
            case 1:
                return 17;
            case 2:
                return 82;
            case 3:
                return 24;
            default:
                return 64;
        }
    }

    /**
     * SAX parser handler for the RAML file
     */
    private class PathRecorder
        implements ContentHandler
    {
        /**
         * SAX method that is called when a new element is encountered in a
         * RAML Document file
         *
         * @param elementUri The namespace URI, if any
         * @param elementName The XML element type that identifies the entity
         * @param qualifiedName The qualified element name
         * @param attributes The attributeList for this element
         * @throws SAXException May be thrown by handler
         */
        @Override
        public void startElement(String elementUri, String elementName,
                                 String qualifiedName, Attributes attributes)
                throws SAXException
        {
            if ((elementName.equals(strings[0])))
            {
                rootFound = true;
            }

            if (elementName.equals(strings[1]))
            {
                if (++depth > 1)
                {
                    throw new SAXException(strings[4]);
                }
            }

            if (elementName.equals(strings[3]))
            {
                String path = attributes.getValue(strings[2]);

                if (path != null)
                {
                    if (seen.contains(path))
                    {
                        duplicates.add(path);
                    }
                    else
                    {
                        seen.add(path);
                    }

                    recordPath(path);
                }
            }
        }

        private void recordPath(String path)
        {
            boolean foundAny = false;

            for (String prefix : prefixes)
            {
                if (!path.contains(prefix))
                {
                    continue;
                }

                foundAny = true;
                path = truncateAtSlash(path, prefix);

                trackPath(path);
                addPath(path);

                // Only the first matching prefix is used
                break;
            }

            if ((!foundAny) && (baseUri != null) &&
                (!baseUri.isEmpty()) && (path.contains(baseUri)))
            {
                path = truncateAtSlash(path, baseUri);

                trackPath(path);
                addPath(path);
            }
        }

        private void addPath(String path)
        {
            if (overlapsExisting(path))
            {
                return;
            }

            paths.add(trimToPrefix(path));
        }

        private String truncateAtSlash(String path, String beginAt)
        {
            int beginIndex = path.indexOf(beginAt);
            int slashIndex = path.indexOf('/', beginIndex);

            if (slashIndex != -1)
            {
                path = path.substring(0, slashIndex);
            }

            return path;
        }

        private String trimToPrefix(String path)
        {
            String result = path;

            for (String prefix : prefixes)
            {
                if (!path.contains(prefix))
                {
                    continue;
                }

                int prefixIndex = path.indexOf(prefix);
                int endIndex = path.indexOf("", prefixIndex);
                int truncateIndex = (endIndex != -1) ? endIndex : path.length();

                result = path.substring(0, truncateIndex);
            }

            return result;
        }

        private boolean overlapsExisting(String path)
        {
            path += "";

            for (String existing : paths)
            {
                existing += "";

                if (existing.startsWith(path))
                {
                    // New path was a super path of an existing path
                    return true;
                }

                if (path.startsWith(existing))
                {
                    // New path was a sub path
                    return true;
                }
            }

            return false;
        }

        private void trackPath(String path)
        {
            // Initialize
            if (lastPath == null)
            {
                lastPath = path;
            }

            // A path is inconsistent when neither it nor the last path
            // is a prefix of the other while it overlaps a path that
            // was already recorded
            if (!(lastPath.startsWith(path)) &&
                !(path.startsWith(lastPath)) &&
                 (overlapsExisting(path)))
            {
                consistent = false;
            }

            lastPath = path;
        }

        @Override
        public void setDocumentLocator(Locator locator)
        {
            // Don't care
        }

        @Override
        public void startDocument()
                throws SAXException
        {
            // Don't care
        }

        @Override
        public void endDocument()
                throws SAXException
        {
            // Don't care
        }

        @Override
        public void startPrefixMapping(String prefix, String uri)
                throws SAXException
        {
            // Don't care
        }

        @Override
        public void endPrefixMapping(String prefix)
                throws SAXException
        {
            // Don't care
        }

        @Override
        public void endElement(String elementUri, String elementName,
                               String elementQName)
               throws SAXException
        {
            // Don't care
        }

        @Override
        public void characters(char[] data, int start,
                               int len)
               throws SAXException
        {
            // Don't care
        }

        @Override
        public void ignorableWhitespace(char[] data, int start,
                                        int len)
               throws SAXException
        {
            // Don't care
        }

        @Override
        public void processingInstruction(String processingTarget,
                                          String instructionData)
               throws SAXException
        {
            // Don't care
        }

        @Override
        public void skippedEntity(String name)
               throws SAXException
        {
            // Don't care
        }
    }
}
