/*
 * Gives the file chooser its own look-and-feel delegate: the static block maps a UI class ID to
 * PoseidonFileChooserUI in UIManager, and getUIClassID returns the ID that Swing looks up when it
 * builds the UI. Both IDs come from decode called with the same argument, so they match, and the
 * constructors only forward to BaseFileChooser.
 */
package com.nokia.em.poseidon.gui.common.file;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * PoseidonFileChooser registers PoseidonFileChooserUI as its look and feel
 * delegate
 * 
 */
public class PoseidonFileChooser extends BaseFileChooser {
    /**
     * Computed during class initialization, before the static block below runs, because static
     * initializers run in textual order.
     */
    private static final String uiClassId = decode("");
    
    static{
        UIManager.put(decode(""),PoseidonFileChooserUI.class.getName());
    }

    /**
     * Decodes an XOR-obfuscated string constant.
     */
    private static String decode(String s) {
        // XORs each character with a key picked by its index modulo 5, so index 7 gives 7 % 5 = 2
        // and key 79, while indexes 0 and 4 share key 69; the result is interned so equal strings
        // share one instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public PoseidonFileChooser() {
        super();
    }

    public PoseidonFileChooser(String s) {
        super(s);
    }

    public PoseidonFileChooser(File file) {
        super(file);
    }

    public PoseidonFileChooser(FileSystemView filesystemview) {
        super(filesystemview);
    }

    public PoseidonFileChooser(File file, FileSystemView filesystemview) {
        super(file, filesystemview);
    }

    public PoseidonFileChooser(String s, FileSystemView filesystemview) {
        super(s, filesystemview);
    }
    
    @Override
    protected JDialog createDialog(Component component) throws HeadlessException {
        return super.createDialog(component);
    }

    @Override
    public String getUIClassID() {
        return uiClassId;
    }
}
