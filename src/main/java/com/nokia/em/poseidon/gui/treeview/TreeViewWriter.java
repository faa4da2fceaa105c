/*
 * Writes a tree of nodes as indented plain text to an output stream. Within one write call, begin
 * opens a PrintWriter in a fixed encoding and stores the title and root. It then widens the
 * separator width to fit the longest label or row. A SectionWriter is built on this object next,
 * because it reads the writer and title through the Reportable methods. Finally writeDocument runs
 * the helper's start, writes the nodes recursively, runs the helper's end, and closes the stream.
 * Depth-0 and depth-1 nodes print as labels framed by separator lines, while depth-2 nodes print
 * their rows.
 */
package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.util.helper.Reportable;
import com.nokia.em.poseidon.util.helper.SectionWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DateFormat;

import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * A utility class used to output the contents of the tree view to text file.
 */
public class TreeViewWriter implements CellRenderer, Reportable
{
    private PrintWriter writer;
    private String title;
    private AbstractTreeNode root;
    private LocaleNode messages;
    private Logger log = Logger.getLogger(TreeViewWriter.class);
    /**
     * Starting width for separator lines; begin only raises it, so one instance keeps the widest
     * value from all its writes.
     */
    private int columnWidth = 100;
    /**
     * Created anew on each write, after begin, so it sees this call's writer and title.
     */
    private SectionWriter helper;

    /**
     * Constructor to load message bundle.    	
     */
    public TreeViewWriter ()
    {
    	// Same bundle that localize reads, keyed by this class.
    	messages = MessageBundleFactory.getInstance().getBundle(getClass());
    }	

	/**
	 * Method write.
	 */
	@Override
	public void write(OutputStream stream, AbstractTreeNode tree, String varTitle)
	{
		// Must run before writeDocument, since writeNode and padLine use the writer, root and
		// columnWidth that it sets.
		begin(stream, tree, varTitle);

		helper = new SectionWriter(this);

		writeDocument();
	}	
	
	/**
     * Method getWriter
     */
    @Override
    public PrintWriter getWriter() 
    {
        return writer;
    }

    /**
     * Method getTitle
     */
    @Override
    public String getTitle() 
    {
        return title;
    }

    /**
     * Method begin.
     */
    public void begin(OutputStream stream, AbstractTreeNode tree, String varTitle) 
    {
		// Logs the platform default charset, which differs from the explicit encoding used below.
		log.debug(labels[3] + Charset.defaultCharset());
        
        try
        {
    		log.debug(labels[6]);
            // The stream is wrapped in an explicitly named encoding and not the platform default.
            writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(stream, labels[5])));
            
    		/**
    		 * Write UTF8 BOM if file is empty
    		 */
    		
            long fileSize = -1;
            // For streams that are not file streams, the size stays -1, so they are treated as
            // non-empty.
            if (stream instanceof FileOutputStream) {
            	FileOutputStream fileStream = (FileOutputStream)stream;
            	try {
					fileSize = fileStream.getChannel().size();
				} catch (IOException e) {                 		
					// A failure to read the file size is rethrown as IllegalArgumentException, so
					// begin stops before the title and root are set.
					throw new IllegalArgumentException(labels[0]);
				}            		
            }
            
    		// Only an empty file gets the byte order mark; a file that already has content gets a
    		// line break so the new text starts on a fresh line.
    		if (fileSize == 0)
    		{
    			writer.print('\ufeff');  // UTF8 Byte Order Marker (BOM) added to the beginning of file.        			
    		}	
    		else
    		{
    			writer.println(); // Line change unless the file is empty
    		}
	    	
        }
        catch (UnsupportedEncodingException e)
        {
            log.warn(labels[4], e);
            // Fallback when the encoding is unsupported: default charset, and neither the mark nor
            // the line break is written.
            writer = new PrintWriter(stream); 
        }

		title = varTitle;

    	root = tree;
        
        // Measure max. column width first.
        columnWidth = Math.max(columnWidth, measureWidth(root, -2));
    }

	private void writeDocument() {
    	startHelper();
        // Holds the root's monitor during the whole traversal, so other code synchronizing on the
        // same node waits until writing ends.
        synchronized (root) {
			writeNode(root, 0, false);
		}
        
    	writer.println();	
        
        endHelper();
        
        writer.flush();
        // Closing the PrintWriter also closes the stream that the exporter opened.
        writer.close();
	}
    
    /**
     * Method createFileFilter
     */
    @Override
    public FileFilter createFileFilter() 
    {
        return new ExtensionFileFilter();
    }

    /**
     * Method getHeader.
     */
    @Override
    public String getHeader() 
    {
        // A null header makes SaveDialogHelper build the time-stamped default name.
        return null;
    }

    /**
     * Method getFooter.
     */
    @Override
    public String getFooter() 
    {
        // Used by SaveDialogHelper as the file name suffix.
        return labels[8];
    }

    /**
     * Method getLabel.
     */
    @Override
    public String getLabel() 
    {
        // Used as the save dialog's title pattern, with {0} replaced by the session directory.
        return messages.getString(labels[7]);
    }

    /**
     * Method setDateFormat.
     */
    @Override
    public void setDateFormat(DateFormat dateFormat) 
    {        
    }    	
	
    /**
     * Method identation.
     */
    private String indentation(int level)
    {
    	// Returns one space per level; zero or a negative level gives an empty string.
    	StringBuilder result = new StringBuilder();
    	for (int i = 0; i<level; i++)
    	{
    	  result.append(" ");
    	}	
    	return result.toString();
    }
	
    private void writeNode(AbstractTreeNode node, int level, boolean isChild)
    {
        int depth; 		
    	// The node's depth, not the recursion level, decides how it is written.
    	depth = node.getDepth();
        switch (depth)
        {
            case 0:
            case 1:	    		             	
                // A depth 1 node that is not written as a child is preceded by its parent.
				if (depth == 1 && isChild == false)
                {
                	// Example: a depth-1 node written directly at level 1 first writes its parent
                	// at level 0; at level 0 both are written at level 0.
                	int pushWrite = level;
                	if (pushWrite > 0)
                	{
                		pushWrite--;
                	}	 
        			writeNodeText(node.getParent(), pushWrite);
                }	
   				writeNodeText(node, level);		

                AbstractTreeNode[] children = null;
   				try
                {
                	// Nodes whose getChildren throws UnsupportedOperationException are treated as
                	// having no children.
                	children = ((TreeNode2) node).getChildren();
                }
                catch (UnsupportedOperationException e)
                {
                	// Nothing to do here if there's no children
                }  
                    
            	if (children != null)
                {
                	for (int i=0; i<children.length; i++)
                	{
                		if (i != 0)
                		{
                			// Every child after the first gets a blank line before it, except
                			// children that are TreeViewBase.
                			if (!(children[i] instanceof TreeViewBase))
                            {     
                			    writer.println();	
                            }
                		}	                    		
                		writeNode(children[i], level+1, true);
                	}
                }	
            	break;

            case 2:
                // Each row goes on its own line, indented by the current level; for example, at
                // level 2, row "abc" prints as "  abc".
                Object[] foundData = ((TreeViewBase) node).getRowData();
                if (foundData != null)
                {
                    for (int i=0; i<foundData.length; i++)
                    {
                    	 writer.println(indentation(level) + foundData[i]);
                    }
                }	                    
            	break;
            	
            // Nodes at depth 3 or more produce no output.
            default:
            	break;
        }
    }    

	/*
	 * Print canonical header.
	 */
	private void writeNodeText(AbstractTreeNode node, int level)
	{
		TreeNode2 treeNode = (TreeNode2) node;
        String nameTag = treeNode.getLabel();
        
		// A label equal to labels[2] is written neither as text nor with its separator lines.
		if (!nameTag.equals(labels[2]))
        {        			
			// The label is framed above and below by a separator line that starts with the same
			// indent.
			padLine(level);
			writer.println(indentation(level) + nameTag);
			padLine(level);	
        }
	}
	
	
	/*
	 * Start helper.
	 */
	private void startHelper()
	{
        helper.start();
	}

	/*
	 * End helper.
	 */
	private void endHelper()
	{
        helper.end();                
	}
    
    /**
     * Writes a separator line.
     */
    protected void padLine(int level)
    {
    	// Writes exactly columnWidth positions and then ends the line.
    	for (int i=0; i<columnWidth; i++)
        {
        	// The first level positions get spaces, so the separator starts at the same column as
        	// the label.
        	if (i < level)
        	{
	            writer.print(" ");
        	}  
        	else
        	{
            	writer.print(""); 
        	}	
        }
    	
        writer.println();
    }

    /**
     * Measure max node title width.
     */
    private int measureWidth(AbstractTreeNode node, int level)
    {
    	int result = 0;
        int depth;
    	depth = node.getDepth();
        switch (depth)
        {
            case 0:
            case 1:
            	String nameTag = ((TreeNode2) node).getLabel();
				// The label excluded here is labels[1], not the labels[2] that writeNodeText
				// skips.
				if (!nameTag.equals(labels[1]))
	            {  
	            	String indent = indentation(level);		                
	                
	                String data = indent + nameTag;
	                result = Math.max(result, data.length());
	            }		            	
		        AbstractTreeNode[] children = ((TreeNode2) node).getChildren();
		                    
		        if (children != null)
		        {
		        	for (int i=0; i<children.length; i++)
		            {		                    	                       		
	            		// Each step down adds 2 to the level here, while writeNode adds 1 per
	            		// step.
	            		result = Math.max(result, measureWidth(children[i], level+2));
		        	}	
		        }	            	
		        break;
		            	
	        case 2:
                	        	
                Object[] foundData = ((TreeViewBase) node).getRowData();
                if (foundData != null)
                {
                    for (int i=0; i<foundData.length; i++)
                    {
                        String data = indentation(level) + foundData[i];
	               		result = Math.max(result, data.length());
                    }
                }	                    
            	break;		            		               	
	            	
	        default:
	            break;
        }
   		
        return result;
    }

    /**
     * Decodes a string constant.
     */
    private static String decode(String value)
    {
        // Each character is XORed with a mask chosen by its index modulo 5 from a five-value
        // cycle, and the result is interned.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 37;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
       

    /**
     * Text filter.
     */
    private static class ExtensionFileFilter extends FileFilter 
    {
        /**
         * This instance field is set after the nested class's static block has filled labels, so
         * labels[0] is available.
         */
        private String extension = labels[0];
        private static final String[] labels;
        
        @Override
        public boolean accept(File f) 
        {
            boolean result = true;
            // Directories are always accepted so that the user can still browse folders.
            if (f.isDirectory() == false) 
            {
                // A file passes only if its name ends with the extension; the match is
                // case-sensitive.
                result = f.getName().endsWith(extension);
            }
            return result;
        }

        @Override
        public String getDescription() 
        {
            return labels[1];
        }

        /**
         * Decodes a string constant.
         */
        private static String decode(String value)
        {
            // Same scheme as the outer decode, with this class's own cycle of five masks.
            char[] chars = value.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int mask;
                switch (i % 5)
                {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            return new String(chars).intern();
        }
        
        static 
        {
            // Two entries, read as the extension (0) and the description (1).
            labels = new String[] {
                decode(""),
                decode(""),
              };
        }        
    }    
           

    /**
     * String constants.
     */
    /**
     * @return the text of the key in this writer's messages
     */
    public static String localize(String key)
    {
        // Looks the key up in this class's message bundle each time it is called.
        return MessageBundleFactory.getInstance().getBundle(TreeViewWriter.class).getString(key);
    }

    /**
     * Nine entries, read at indices 0 to 8 across the methods above, so their order and count must
     * be kept.
     */
    private static final String[] labels;
 
    static 
    {
        labels = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
         };
    }
}
