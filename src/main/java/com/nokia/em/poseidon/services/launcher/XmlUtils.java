package com.nokia.em.poseidon.services.launcher;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlUtils
{

    private XmlUtils() {
		super();
	}

	/*
	 * Assumes that child node names are unique under the parent:
	 * returns the trimmed value of the first child with the given
	 * name (case-insensitive) that has content, or an empty string.
	 */
    public static String getChildValue(Node parent, String lookingForNode)
    {
        NodeList children = parent.getChildNodes();
        int len = children.getLength();
        
        for( int i = 0; i < len; i++ )
        {
            Node n = children.item(i);
            
            if( n.getNodeName().equalsIgnoreCase( lookingForNode ) )
            {
                if( n.hasChildNodes() )
                    return n.getFirstChild().getNodeValue().trim();
            }
        }
        return "";
    }

}
