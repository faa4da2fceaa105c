package com.nokia.em.poseidon.demos.components.i18n;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingLocalizerListener;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Demo page of the localization: the texts, the icon, the colour and the
 * font of the page come from its message bundle (I18nPanel.properties and
 * I18nPanel_de.properties beside the class). Choosing a language switches the
 * bundles to it; the localizer re-labels the named components and the page
 * reads its icon, colour and font again.
 */
public class I18nPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * The same node is read again after a language switch. applyStyle relies on it then answering
     * in the new language.
     */
    private final LocaleNode bundle = MessageBundleFactory.getInstance().getBundle(I18nPanel.class);

    /**
     * The component name is the bundle key the localizer uses to re-label it.
     */
    private final JLabel title = named(new JLabel(), "i18n.title");

    private final JLabel text = named(new JLabel(), "i18n.text");

    /**
     * Not named, so the localizer leaves it alone. It is cleared on a language switch instead.
     */
    private final JLabel greeting = new JLabel(" ");

    private final JButton greet = new JButton();

    private final JComboBox<Locale> locales = new JComboBox<Locale>(new Locale[] { Locale.ENGLISH, Locale.GERMAN });

    public I18nPanel()
    {
        super(new MigLayout("wrap 2", "[][grow]"));
        // The name is also the key of the button's mnemonic, read in applyStyle.
        greet.setName("i18n.button");
        greet.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                greeting.setText(bundle.getString("i18n.greeting"));
            }
        });
        // Set before the listener is added, so building the page switches no language and no entry
        // starts out selected.
        locales.setSelectedItem(null);
        locales.setRenderer(new DefaultListCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                boolean cellHasFocus)
            {
                // Each language is shown in its own language, for example Locale.GERMAN as
                // "Deutsch".
                Object shown = value instanceof Locale ? ((Locale)value).getDisplayName((Locale)value) : value;
                return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
            }
        });
        locales.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Locale locale = (Locale)locales.getSelectedItem();
                // The selection may be null, as it is at the start.
                if (locale != null)
                    setLanguage(locale);
            }
        });

        add(title, "span 2");
        add(text, "span 2");
        add(named(new JLabel(), "i18n.locale"));
        add(locales);
        add(greet);
        add(greeting);

        // The localizer re-labels this panel's named components from the bundle. applyStyle runs
        // last so the first language's style is set too.
        Localizer localizer = LocalizerFactory.getLocalizer(I18nPanel.class.getName());
        localizer.setResourceBundle(bundle);
        localizer.addListener(new SwingLocalizerListener(this));
        applyStyle();
    }

    /**
     * Switches the bundles to the locale; the localizer re-labels the page.
     */
    public void setLanguage(Locale locale)
    {
        // The locale is set first, so applyStyle reads the new language.
        LocalizerFactory.setLocale(locale);
        applyStyle();
        // An earlier greeting is in the old language, so it is cleared.
        greeting.setText(" ");
    }

    /** Reads the icon, colour, font and mnemonic of the current language. */
    private void applyStyle()
    {
        title.setIcon(bundle.getIcon("i18n.icon"));
        title.setForeground(bundle.getColor("i18n.color"));
        title.setFont(bundle.getFont("i18n.font"));
        greet.setMnemonic(bundle.getMnemonic("i18n.button"));
    }

    private static JLabel named(JLabel label, String key)
    {
        label.setName(key);
        return label;
    }
}
