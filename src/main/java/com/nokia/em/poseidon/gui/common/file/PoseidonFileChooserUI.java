/*
 * Supplies the Swing delegate that PoseidonFileChooser registers. Swing calls the static createUI
 * factory, and the list and details views built by FileChooserUIBase are each placed in a
 * BorderLayout panel beside a spacer label before being returned. The two layout constraints are
 * held in layoutConstraints and used only by wrapWithBottomSpacer.
 */
package com.nokia.em.poseidon.gui.common.file;

import com.nokia.laf.FileChooserUIBase;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;

/**
 * <p>
 * PoseidonFileChooserUI wraps the file list and details views of the
 * filechooser in a panel together with an empty spacer label
 * </p>
 * 
 */
public class PoseidonFileChooserUI extends FileChooserUIBase {
    private static final String layoutConstraints[] = { decode(""), decode("") };

    /**
     * Decodes an XOR-obfuscated string constant.
     */
    private static String decode(String s) {
        // Uses the same XOR scheme as the chooser class, with keys 124, 108, 31, 75 and 81 for
        // index modulo 5 values 0 to 4.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public PoseidonFileChooserUI(JFileChooser jFileChooser) {
        super(jFileChooser);
    }

    /**
     * UIManager finds this factory by reflection, and the cast throws ClassCastException for
     * anything but a JFileChooser.
     */
    public static ComponentUI createUI(JComponent component) {
        return new PoseidonFileChooserUI((JFileChooser) component);
    }

    @Override
    protected JPanel createList(JFileChooser filechooser) {
        return wrapWithBottomSpacer(super.createList(filechooser));
    }

    @Override
    protected JPanel createDetailsView(JFileChooser filechooser) {
        return wrapWithBottomSpacer(super.createDetailsView(filechooser));
    }

    private JPanel wrapWithBottomSpacer(JPanel basepanel) {
        JPanel panel = new JPanel(new BorderLayout());
        // The single-space text gives the label a height from its font, and the empty border adds
        // 13 pixels below it.
        JLabel filler = new JLabel(" ");
        filler.setBorder(BorderFactory.createEmptyBorder(0,0,13,0));
        
        // The spacer takes constraint 1 and the original view takes constraint 0; the same wrapper
        // is used for both the list and the details view.
        panel.add(filler, layoutConstraints[1]);
        panel.add(basepanel, layoutConstraints[0]);
        return panel;
    }
}
