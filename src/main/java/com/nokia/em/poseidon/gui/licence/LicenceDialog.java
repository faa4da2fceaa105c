/*
 * A modal Swing dialog for FTP settings: a check box decides whether the host, user name and
 * password labels and fields are enabled, and OK, Cancel and Help buttons sit in a button panel
 * along the bottom. The constructor runs its steps in a fixed order: it loads the message bundle,
 * sets the title, builds the layout, syncs field enablement, localizes the components, then packs
 * and positions the dialog. The controller moves values in and out through plain getters and
 * setters. After setUseExternal, call refresh or updateFieldStates, because the setter does not
 * re-sync the fields itself.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingLocalizerListener;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.frameworks.mvc.swing.SwingView;
import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.buttons.HelpButton;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.layout.ButtonPanelLayout;
import com.nokia.widgets.text.TextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class LicenceDialog extends SwingView
{
	 /**
	  * Kept in this subclass as well as in super() so that onAccept and onCancel can call
	  * controller methods directly.
	  */
	 FtpSettingsController controller;
     /**
      * Bundle loaded for this class; it supplies the title text and is handed to the localizer.
      */
     private LocaleNode resources;

     /**
      * Its selection state is the only input updateFieldStates reads to enable or disable the FTP
      * labels and fields.
      */
     private JCheckBox useExternalCheckBox = new JCheckBox();
     private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    /**
     * Created in createButtonPanel rather than here, so it stays null until layoutComponents has
     * run.
     */
    private HelpButton helpButton;
    private TextField ftpHostField = new TextField();
    private JPasswordField passwordField = new JPasswordField();
    private TextField ftpPathField = new TextField();
    private TextField ftpUsernameField = new TextField();
    /**
     * The three label fields are replaced with new instances inside layoutComponents, so the
     * objects created here are never shown.
     */
    private Label usernameLabel = new Label();
     private Label passwordLabel = new Label();
    private Label hostLabel = new Label();

    /**
     * LicenceDialog constructor.
     *
     * @param controller The 'owning' controller
     * @param parent The dialog's parent.
     */
    public LicenceDialog(FtpSettingsController controller, LicenceManagerDialog parent)
    {
        super(controller, parent);
        this.controller = controller;
        // Must come before setTitle and before the localizer setup, because both read from this
        // bundle.
        resources = MessageBundleFactory.getInstance().getBundle(getClass());
        setResizable(true);

        setTitle(resources.getString(strings[13]));
        // Must run before updateFieldStates, because layoutComponents reassigns the label fields;
        // updating earlier would enable or disable labels that are then thrown away.
        layoutComponents();
        updateFieldStates();
        // Runs after layout so that every named component already exists when localize walks the
        // dialog.
        Localizer localizer = LocalizerFactory.getLocalizer(strings[12]);
        localizer.setResourceBundle(resources);
        localizer.localize(new SwingLocalizerListener(this));
        // Modal, so showing the dialog blocks the calling code until the dialog is closed.
        setModal(true);
        // Packing first gives the dialog its final size before positionDialog runs.
        pack();
        positionDialog();
    }

    /**
     * Model change notification. Empty here.
     *
     * @param evt The model event.
     * @param arg An optional argument.
     */
    public void onModelChanged(ModelEvent evt, Object arg)
    {
    }

    /**
     * Builds the dialog's components.
     */
    private void layoutComponents()
    {
            // Grid plan: row 0 holds the check box across two columns; rows 1 to 3 hold a label in
            // column 0 and its field in column 1; row 4 holds an empty filler panel; row 5 holds
            // the button panel.
            JPanel panel = new JPanel(new GridBagLayout());
            useExternalCheckBox.setName(strings[7]);
            useExternalCheckBox.setIconTextGap(6);
            useExternalCheckBox.setBorderPainted(false);
            useExternalCheckBox.addActionListener(new UseExternalListener(this));
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.weightx = 1;
            // The check box sits at a 12 px left inset while the field labels use 33 px, so the
            // labels appear indented under it.
            gridBagConstraints.insets = new Insets(12, 12, 0, 0);
            panel.add(useExternalCheckBox, gridBagConstraints);
            final Label Label = new Label();
            Label.setName(strings[5]);
            Label.setLabelType(LabelTypes.SECTION);
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.weightx = 1;
            gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints1.insets = new Insets(10, 24, 0, 0);

            // This instance replaces the one from the field declaration, and it is the one
            // updateFieldStates later enables or disables.
            hostLabel = new Label();
            hostLabel.setName(strings[10]);
            hostLabel.setLabelFor(ftpHostField);
            hostLabel.setLabelType(LabelTypes.FIELD);
            GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.gridx = 0;
            gridBagConstraints10.gridy = 1;
            gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints10.insets = new Insets(6, 33, 0, 0);
            panel.add(hostLabel, gridBagConstraints10);

            usernameLabel = new Label();
            usernameLabel.setName(strings[9]);
            usernameLabel.setLabelFor(ftpUsernameField);
            usernameLabel.setLabelType(LabelTypes.FIELD);
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 0;
            gridBagConstraints11.gridy = 2;
            gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints11.insets = new Insets(6, 33, 0, 0);
            panel.add(usernameLabel, gridBagConstraints11);

            passwordLabel = new Label();
            passwordLabel.setName(strings[11]);
            passwordLabel.setLabelFor(passwordField);
            passwordLabel.setLabelType(LabelTypes.FIELD);
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.gridx = 0;
            gridBagConstraints12.gridy = 3;
            gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints12.insets = new Insets(6, 33, 12, 0);
            panel.add(passwordLabel, gridBagConstraints12);

            // One shared 100 x 20 size is used as both minimum and preferred size for all three
            // fields, so GridBagLayout keeps them at that width even when the dialog is made
            // smaller.
            Dimension dimension = new Dimension(100, 20);
            ftpHostField.setName(strings[6]);
            // Fields start empty; the controller fills them afterwards through the setters.
            ftpHostField.setText("");
            ftpHostField.setMinimumSize(dimension);
            ftpHostField.setPreferredSize(dimension);
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 1;
            gridBagConstraints3.gridy = 1;
            gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints3.insets = new Insets(6, 12, 0, 12);
            panel.add(ftpHostField, gridBagConstraints3);


            ftpUsernameField.setName(strings[4]);
            ftpUsernameField.setText("");
            ftpUsernameField.setPreferredSize(dimension);
            ftpUsernameField.setMinimumSize(dimension);
            GridBagConstraints gridBagusername = new GridBagConstraints();
            gridBagusername.gridx = 1;
            gridBagusername.gridy = 2;
            gridBagusername.anchor = GridBagConstraints.NORTHWEST;
            gridBagusername.insets = new Insets(6, 12, 0, 12);
            panel.add(ftpUsernameField, gridBagusername);

            passwordField.setName(strings[8]);
            passwordField.setText("");
            passwordField.setPreferredSize(dimension);
            passwordField.setMinimumSize(dimension);
            GridBagConstraints gridBagPassword = new GridBagConstraints();
            gridBagPassword.gridx = 1;
            gridBagPassword.gridy = 3;
            gridBagPassword.anchor = GridBagConstraints.LINE_START;
            // The 12 px bottom inset matches the password label's bottom inset, so both columns of
            // the last field row end with the same spacing.
            gridBagPassword.insets = new Insets(6, 12, 12, 12);
            panel.add(passwordField, gridBagPassword);

            JPanel panel1 = new JPanel();
            // Zero preferred size combined with weighty 1 and fill BOTH lets this filler take up
            // extra vertical space when the dialog grows, which keeps the fields near the top.
            panel1.setPreferredSize(new Dimension(0, 0));
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.gridy = 4;
            gridBagConstraints4.gridwidth = GridBagConstraints.REMAINDER;
            gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
            gridBagConstraints4.weightx = 1;
            gridBagConstraints4.weighty = 1;
            gridBagConstraints4.fill = GridBagConstraints.BOTH;
            panel.add(panel1, gridBagConstraints4);

            // GridBagLayout copies the constraints on add, so reusing the object does not move the
            // filler. Values not reset here, such as weightx and weighty of 1, carry over to the
            // button panel row.
            gridBagConstraints4.gridx = 0;
            gridBagConstraints4.gridy = 5;
            gridBagConstraints4.gridwidth = GridBagConstraints.REMAINDER;
            gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
            // HORIZONTAL fill stretches the button panel across the dialog's width without
            // stretching its height.
            gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
            panel.add(createButtonPanel(), gridBagConstraints4);

            this.getContentPane().add(panel);
    }

    /**
     * Re-syncs field enablement with the check box; it is simply a call to updateFieldStates.
     */
    final void refresh()
    {
        updateFieldStates();
    }

    /**
     * Creates the ok-, cancel- and Help button panel.
     *
     * @return The ok-, cancel- and Help button panel.
     */
    private JPanel createButtonPanel()
    {
            JPanel btnPanel = new JPanel(new ButtonPanelLayout());

            okButton.setName(strings[2]);
            okButton.addActionListener(new OkButtonListener(this));
            // The buttons are added in the order OK, Cancel, Help; ButtonPanelLayout receives them
            // in that order.
            btnPanel.add(okButton);

            cancelButton.setName(strings[1]);
            cancelButton.addActionListener(new CancelButtonListener(this));
            btnPanel.add(cancelButton);

            helpButton = new HelpButton();
            helpButton.addActionListener(new HelpButtonListener(this));
            // Help is the only button added with a layout constraint, taken from the same string
            // table as the component names.
            btnPanel.add(helpButton, strings[0]);

            // Tags the panel with the BUTTON_PANEL label type as a client property that other code
            // can read from the component.
            btnPanel.putClientProperty(strings[3], LabelTypes.BUTTON_PANEL);
			// Tell the root pane which button is the default button
            getRootPane().setDefaultButton(okButton);

            this.setModal(true);
            return btnPanel;
    }

    /**
     * Delegates to the controller.
     */
    protected void onAccept()
    {
    	controller.cancel();
    }

    /**
     * Delegates to the controller.
     */
    protected void onCancel()
    {
    	controller.showHelp();
    }

    /**
     * Sets the useExternalCheckBox.
     */
    public void setUseExternal(boolean useExternal)
    {
            // JCheckBox.setSelected does not fire ActionListeners, so UseExternalListener is not
            // triggered and the fields keep their old enabled state until refresh or
            // updateFieldStates runs.
            useExternalCheckBox.setSelected(useExternal);
    }

    /**
     * Checks whether external FTP server is used.
     *
     * @return <code>true</code> if external FTP server is used, otherwise <code>false</code>.
     */
    public boolean isUseExternal()
    {
            return useExternalCheckBox.isSelected();
    }

    /**
     * Sets the FTP host.
     *
     * @param host The host part of the FTP address.
     */
    public void setFtpHost(String host)
    {
            // The text replaces the field's contents as given, with no trimming or checks.
            ftpHostField.setText(host);
    }

    /**
     * Gets the FTP host part of the address.
     *
     * @return The FTP host part of the address.
     */
    public String getFtpHost()
    {
            // Returns the field text exactly as typed, so surrounding spaces are kept.
            return ftpHostField.getText();
    }

    /**
     * Replaces the user name text only; the field's enabled state does not change.
     */
    public void setFtpUsername(String u)
    {
        ftpUsernameField.setText(u);
    }

    /**
     * Gets the FTP user name.
     *
     * @return The FTP user name.
     */
    public String getFtpUsername()
    {
        return ftpUsernameField.getText();
    }

    /**
     * JPasswordField.getPassword returns a new char array on each call, so the caller can clear it
     * after use without affecting the field.
     */
    public char[] getPassword()
    {
        return passwordField.getPassword();
        
    }

    /**
     * Enables or disables the FTP labels and fields according to the check box.
     */
    public void updateFieldStates()
    {
            // A single flag drives all seven components, so labels and fields are always enabled
            // or disabled together.
            boolean enabled = useExternalCheckBox.isSelected();

            hostLabel.setEnabled(enabled);
            passwordLabel.setEnabled(enabled);
            usernameLabel.setEnabled(enabled);
            ftpHostField.setEnabled(enabled);
            passwordField.setEnabled(enabled);
            ftpPathField.setEnabled(enabled);
            ftpUsernameField.setEnabled(enabled);
    }

	/**
	 * Index map: 0 Help button constraint, 1 Cancel name, 2 OK name, 3 client property key, 4 user
	 * name field, 5 section label, 6 host field, 7 check box, 8 password field, 9 user name label,
	 * 10 host label, 11 password label, 12 localizer identifier, 13 title key. All are built once,
	 * when the class is loaded.
	 */
	private static final String[] strings = {
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode(""),
	    decode("")
	};

	// Reverses the XOR scrambling of the stored strings.
	private static String decode(String encoded)
	{
	    // Same scheme as in FileCellRenderer but with different keys: each character is XORed with
	    // a key chosen by its index modulo 5, so index 3 uses 64. The result is interned.
	    char[] chars = encoded.toCharArray();
	    for (int i = 0; i < chars.length; i++)
	    {
	        int key;
	        switch (i % 5)
	        {
	            case 0:
	                key = 82;
	                break;
	            case 1:
	                key = 122;
	                break;
	            case 2:
	                key = 60;
	                break;
	            case 3:
	                key = 64;
	                break;
	            default:
	                key = 72;
	                break;
	        }
	        chars[i] = (char) (chars[i] ^ key);
	    }
	    return new String(chars).intern();
	}

}
