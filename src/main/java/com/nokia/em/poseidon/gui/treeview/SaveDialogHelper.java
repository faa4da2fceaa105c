/*
 * Asks the user for a file to save to by configuring a save-chooser model, showing it, and
 * returning the file picked. Callers first store a name prefix, a suffix and a title pattern in
 * static fields through the setters, then call chooseSaveFile, which reads them. Because that
 * state is static, it is shared by every caller and holds whatever was set last. The default file
 * name is either the prefix plus the suffix, or the space-free session and title names followed by
 * the current time and the suffix.
 */
package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserFactory;
import com.nokia.em.poseidon.gui.savechooser.SaveChooserModel;
import com.nokia.em.poseidon.gui.savechooser.SaveFileChooser;
import com.nokia.em.poseidon.gui.savechooser.SaveFileModel;
import com.nokia.em.poseidon.util.PreferenceStore;
import com.nokia.em.poseidon.util.file.ExtensionFileFilter;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.filechooser.FileFilter;

public class SaveDialogHelper 
{
    /**
     * When non-null, buildFileName uses it, with fileSuffix, as the whole default name and ignores
     * the session, the title and the time.
     */
    private static String filePrefix;
    /**
     * Appended at the end of the default name in both naming branches when non-null.
     */
    private static String fileSuffix;
    /**
     * MessageFormat pattern in which {0} becomes the session directory; the result is passed to
     * setFileName.
     */
    private static String dialogTitle;
    /**
     * Filled once when the class loads; indices 0 to 5 are read, so the entries' order and count
     * must be kept.
     */
    private static final String[] labels;
    
	public SaveDialogHelper() 
    {	    
    }

    /**
     * Display save dialog.
     * @param parent, component on which to display
     * @return selected file.
     */
    public static File chooseSaveFile(Component parent, String sessionDir, String title) 
    {
        SaveChooserModel mdl = SaveChooserFactory.create(parent);
        SaveFileModel model = mdl.getFileModel();
        // Session and title are stripped of spaces before they become part of the suggested name.
        String f = buildFileName(normalizeName(sessionDir), normalizeName(title));
        model.setFile(f);
        model.setTitle(labels[2]);  
        model.setPreferences(PreferenceStore.getInstance());
        model.setDirectory(PoseidonRuntime.getInstance().getRootPath());
        
        // The variable f is reused here; the name suggested at setFile was already handed over
        // before this line.
        f = MessageFormat.format(dialogTitle, sessionDir);
        model.setFileName(f);

        // The cast assumes the factory's chooser is a SaveFileChooser; any other type throws
        // ClassCastException.
        SaveFileChooser chooser = (SaveFileChooser) mdl.getChooser();
        chooser.setSettingsKey(model.getSettingsKey());
 
        LocaleNode messageBundle = MessageBundleFactory.getInstance().getBundle(SaveDialogHelper.class);
        Object[] arguments = new Object[] { labels[4], labels[3] };
        // The filter description comes from this class's message bundle, with two labels filled
        // into the pattern's {0} and {1}.
        f = MessageFormat.format(messageBundle.getString(labels[1]), arguments);
        ExtensionFileFilter filter = new ExtensionFileFilter(labels[0], f);
        model.setFileFilter(filter);
        
        // Shows the dialog and then returns its selection; TreeViewExporter treats a null result
        // as no file chosen.
        mdl.setShown(true);
        return mdl.getSelectedFile();
    }

    public static void setFileFilter(FileFilter f) {
    }

    public static void setFilePrefix(String p) {
        filePrefix = p;
    }

    public static void setFileSuffix(String p) {
        fileSuffix = p; 
     }

    public static void setDialogTitle(String t) {
        dialogTitle = t;
    }


    /**
     * Remove whitespace from a name.
     * @param title
     * @return the name without whitespace, or null.
     **/
    private static String normalizeName(String title) 
    {
        // Null is passed through, so buildFileName leaves that part out of the name.
        if(title == null)
        {
            return title;
        }

        // Only the space character is removed, both at the ends and inside; for example, " My Tree
        // " becomes "MyTree".
        return title.trim().replace(" ","" );
    }
    
    /**
     * Compose a file name from the given session and title names.
     * @return the composed file name.
     */
    private static String buildFileName(String sessionDir, String title) 
    {
        // In case of file prefix is set use it as the default file name
        if (filePrefix != null) {
            // Example: prefix "tree" with suffix ".txt" gives "tree.txt", whatever the session or
            // time.
            StringBuffer buffer = new StringBuffer(filePrefix);
            if (fileSuffix != null) {
                buffer.append("");
                buffer.append(fileSuffix);
            }

            return buffer.toString();
        }

        // otherwise compose a default name with creation time format appended to file name
        SimpleDateFormat timeFormat = new SimpleDateFormat(labels[5]);
        // Builds session, then title, then the current time in the pattern of labels[5], then the
        // suffix; for example, session "S1", title "Tree" and suffix ".txt" give "S1Tree" plus the
        // time plus ".txt".
        StringBuffer b = new StringBuffer();
        if (sessionDir != null) {
            b.append(sessionDir + "");
        }
        if (title != null) {
            b.append(title + "");
        }
        b.append(timeFormat.format(new Date()));
        if (fileSuffix != null) {
            b.append("" + fileSuffix);
        }

        return b.toString();
    }

    /**
     * Decodes a string constant.
     */
    private static String decode(String value)
    {
        // Each character is XORed with a mask picked by its index modulo 5 from a cycle of five
        // values.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 46;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
    
    static 
    {
        labels = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
            };
    }     
}
