package com.nokia.em.poseidon.frameworks.raml;

import java.io.ByteArrayInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class DtdEntityResolver
    implements EntityResolver
{

    /** Encoded replacement document and system identifier marker */
    private static final String[] strings = {
        decode(""),
        decode("")
    };

    /**
     * Package-private ctor
     * 
     * @param collector Owning collector
     */
    DtdEntityResolver(RamlPathCollector collector)
    {
    }

    /**
     * Substitutes a fixed document for system identifiers that contain
     * the marker string
     * 
     * @param publicId the public identifier of the external entity being
     *                 referenced, or null if none was supplied
     * @param systemId
     *            the system identifier of the external entity being
     *            referenced
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId)
    {
        if (systemId.indexOf(strings[1]) > -1)
        {
            return new InputSource(new ByteArrayInputStream(strings[0]
                    .getBytes()));
        }
        return null;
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
                return 84;
            case 1:
                return 21;
            case 2:
                return 73;
            case 3:
                return 114;
            default:
                return 74;
        }
    }

}
