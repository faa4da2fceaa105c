/*
 * A static helper that builds a bordered panel holding a bold 16-point label and a given component
 * below or beside it. The label and a sub-panel go into the BorderLayout regions named by strings
 * decoded at class load. Inside the sub-panel, a left-aligned FlowLayout indents the component
 * behind a 50-pixel strut.
 */
package com.nokia.em.poseidon.demos.components;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.nokia.widgets.WidgetBorders;

public final class PanelFactory
{
    /**
     * The private constructor keeps the class from being instantiated; its only member is static.
     */
    private PanelFactory()
    {
    }

    public static JPanel createLabeledPanel(String labelText, JComponent component)
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(WidgetBorders.createDefaultBorder());
        JLabel label = new JLabel(labelText);
        // The font family name comes from the decoded strings, with bold style at size 16.
        label.setFont(new Font(strings[2], Font.BOLD, 16));
        // Pads the label by 2 pixels at top and bottom and 5 at left and right.
        label.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        // The FlowLayout uses no horizontal gap between items and a 20-pixel vertical gap, which
        // also spaces the row from the panel edges.
        JPanel sub = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 20));
        sub.add(Box.createHorizontalStrut(50));
        sub.add(component);
        // BorderLayout takes these strings as region constraints; a string that names no region
        // makes add throw IllegalArgumentException.
        panel.add(label, strings[0]);
        panel.add(sub, strings[1]);
        return panel;
    }

    private static final String strings[];
    
    static
    {
        // Index 2 supplies the font name, and indices 0 and 1 supply the label and sub-panel
        // regions.
        String encoded[] = { "", "", "" };
        strings = new String[encoded.length];
        for (int j = 0; j < encoded.length; j++)
        {
            strings[j] = decode(encoded[j]);
        }
    }

    // each character is XOR-masked with a five-step rotating mask
    private static String decode(String encoded)
    {
        char chars[] = encoded.toCharArray();
        // Position k uses the k % 5 case, so masks repeat every five characters.
        for (int k = 0; k < chars.length; k++)
        {
            int mask;
            switch (k % 5)
            {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 101;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[k] = (char)(chars[k] ^ mask);
        }
        return (new String(chars)).intern();
    }
}
