package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;
import com.nokia.em.poseidon.frameworks.alarm.TimeFormatter;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.WidgetBorders;
import com.nokia.widgets.buttons.HelpButton;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.labels.ValueLabel;
import com.nokia.widgets.layout.ButtonPanelLayout;
import com.nokia.widgets.layout.LayoutConstraints;
import com.nokia.widgets.text.TimeTextFormatter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Panel displaying the alarm details.
 * <p> The panel consists of the {@link #contentPanel}, which displays the
 * alarm information, and a button panel with the actions for the alarm.
 */
public class AlarmDetailsPanel extends JPanel
{
	private LocaleNode localizer;
	
	/** Title label for the alarm. */
	protected ValueLabel titleLabel;
	
	/** Label for alarm state. */
	protected ValueLabel stateLabel;
	
	/** Caption label for alarm start time. */
	protected Label startTimeCaption;
	
	/** Label for alarm start time. */
	protected ValueLabel startTimeLabel;
	
	/** Caption label for alarm end time. */
	protected Label endTimeCaption;

    /** Label for alarm end time. */
	protected ValueLabel endTimeLabel;
	
	/** Action button, enabled while an alarm is shown. */
	protected HelpButton actionButton;
	
	/** Show source button. */
	protected JButton showSourceButton;
    
    /** Listener for alarm detail events */
    AlarmDetailsController listener;
    
    Alarm currentAlarm;
    
    /** Contains the content panel. */
    private JPanel contentPanel;
    
    /** Container for the <code>contentPanel</code> which needs to scroll. */
    private JScrollPane scrollPane;
    
    /** Show/Hide flag for the Show source button */
    private boolean showSourceVisible;
    
    /** 
     * Header label for the alarm details. 
     */
    protected Label headerLabel;
    
    /** 
     * Detail label, placed under the title label. 
     */
    protected ValueLabel detailLabel;
    
	/** 
	 * Creates a empty alarm details panel.
	 */
	public AlarmDetailsPanel(AlarmDetailsController listener) {
      super();
      this.listener = listener;
      localizer = MessageBundleFactory.getInstance().getBundle(getClass());
      stateLabel = new ValueLabel();
      startTimeCaption = new Label();
      startTimeLabel = new ValueLabel();
      endTimeCaption = new Label();
      endTimeLabel = new ValueLabel();
      titleLabel = new ValueLabel();
      headerLabel = new Label();
      detailLabel = new ValueLabel();            
      actionButton = new HelpButton();
      showSourceButton = new JButton();
      buildLayout();
    }
    
	/**
	 * Shows the given alarm in alarm details panel.
	 * 
	 * @param alarm
	 *            alarm associated with this panel, can be null 
	 */
	public void showAlarm(Alarm alarm)
    {
		final boolean flow = AlarmsViewFlags.alternateFlow;
        currentAlarm = alarm;
        if (alarm != null)
        {
            listener.findDetailsView(alarm);
            
            titleLabel.setText(alarm.getSourceName() + " " + alarm.getDescription());            
            if (alarm.isAcknowledged())
            {
            	stateLabel.setText(localizer.getString(localizationKeys[0]));
            	if (flow)
            	{
            	    stateLabel.setText(alarm.isActive() ? 
            	    		localizer.getString(localizationKeys[1]): 
                			localizer.getString(localizationKeys[2]));        			
            	}            	            	
            }
            else
            {
                stateLabel.setText(alarm.isActive() ? 
                		localizer.getString(localizationKeys[1]): 
                		localizer.getString(localizationKeys[2]));
            }
            
            startTimeLabel.setText(formatTime(alarm.getStartTime()));
                        
            // End time is available if the alarm is cleared
            if (!alarm.isActive())
            {
                endTimeLabel.setText(formatTime(alarm.getEndTime()));
                if (flow) 
                { 
                	endTimeLabel.setText(""); 
                }
            }
            else
            {
                endTimeLabel.setText("");
            }
            
            actionButton.setEnabled(true);
            repaint();
            if (flow) { clearDetails(); }
        }
        else
        {
            clearDetails();
        }
        
        showSourceButton.setVisible(this.showSourceVisible);
        contentPanel.revalidate();

        // reserve the preferred width of the content, plus the vertical scroll bar when it is shown
        int prefWidth = contentPanel.getPreferredSize().width;
        JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
        if (scrollBar.isVisible())
        {
            prefWidth += scrollBar.getWidth();
        }
        scrollPane.setPreferredSize(new Dimension(prefWidth, 25));
        repaint();
    }
    
    /**
     * Cleans the details panel.
     */
    public void clearDetails()
    {
        stateLabel.setText("");
        titleLabel.setText("");
        startTimeLabel.setText("");
        endTimeLabel.setText("");
        this.setShowSourceEnabled(false);
        actionButton.setEnabled(false);
        repaint();
    }
    
    /**
     * Releases listener. 
     */
    public void releaseListener()
    {
        listener = null;
    }
    
    /**
     * Set the visibility property of the "Show source" button. 
     * 
     * @param isShown whether the button is shown
     */
    public void setShowSourceVisible(boolean isShown)
    {
    	showSourceVisible = isShown;
    	showSourceButton.setVisible(isShown);
    }
    
    /**
     * Set the enabled property of the "Show source" button, which is disabled by default. 
     * 
     * @param isEnabled whether the button is enabled
     */
    public void setShowSourceEnabled(boolean isEnabled)
    {
        showSourceButton.setEnabled(isEnabled);
        showSourceButton.setToolTipText(localizer.getString((isEnabled) ? 
        		localizationKeys[3] : localizationKeys[4]));        
    }
    
    /**
     * Builds the layout.
     */
    protected void buildLayout()
    {
        this.setLayout(new BorderLayout());
        
        // Create top panel  
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        
        contentPanel = createDetailsPanel();
        addFiller(contentPanel);
        scrollPane = new JScrollPane(contentPanel);
        scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
        scrollPane.setPreferredSize(new Dimension(150, 25));
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        topPanel.add(scrollPane, localizationKeys[5]);
        topPanel.add(createButtonPanel(), localizationKeys[6]);
        this.add(topPanel);
    }
    
	/**
	 * Sets the listener for alarm detail events.
	 * 
	 * @param listener the new listener
	 */
	protected void setListener(AlarmDetailsController listener)
    {
        this.listener = listener;
    }

	/**
	 * Creates and returns the panel containing the action button and the
	 * "Show source" button.
	 * 
	 * @return newly created button panel
	 */
	protected JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel(new ButtonPanelLayout());
		actionButton.addActionListener(new ActionButtonListener(this));
		actionButton.putClientProperty(localizationKeys[7], false);
		actionButton.updateUI();
		actionButton.setToolTipText(localizer.getString(localizationKeys[12]));
		actionButton.setEnabled(false);
		buttonPanel.add(actionButton);        
		showSourceButton.setName(localizationKeys[8]);
        showSourceButton.setText(localizer.getString(localizationKeys[11]));
        showSourceButton.addActionListener(new ShowSourceListener(this));
        setShowSourceEnabled(false);
        setShowSourceVisible(false);
        buttonPanel.add(showSourceButton, localizationKeys[10]);
        buttonPanel.putClientProperty(localizationKeys[9], LabelTypes.BUTTON_PANEL);
        buttonPanel.setBorder(WidgetBorders.createPanelBorder()); 
	    return buttonPanel;
	}
    
	/**
	 * Creates the details panel (contained in the {@link #contentPanel} panel.
	 * This is the single panel that contains all the information on the alarm.
	 * Contents are dynamic and updated to match selected alarm.
	 * 
	 * @return the newly created details panel
	 */
	protected JPanel createDetailsPanel()
	{
		boolean flow = AlarmsViewFlags.alternateFlow;
		
        JPanel details = new JPanel();
        GridBagLayout gridBag = new GridBagLayout();
        details.setLayout(gridBag);
        
        LayoutConstraints c = new LayoutConstraints();
        details.putClientProperty(localizationKeys[13], false);
        
        // header label
        Label header = Label.createHeaderLabel();
        header.setText(localizer.getString(localizationKeys[15]));
        c.gridwidth = 1;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(20, 22, 12, 0);
        details.add(header, c);
        
        // State caption label
        Label stateCaption = new Label();
        stateCaption.setLabelType(LabelTypes.CAPTION);
        stateCaption.setText(localizer.getString(localizationKeys[14]));
        c.nextRow();
        c.weightx = 0.0;
        c.insets = new Insets(0, 22, 0, 0);
        details.add(stateCaption, c);
                
        // State label
        stateLabel.setAutoTooltipEnabled(true);
        c.nextColumn();
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 5, 0, 12);
        details.add(stateLabel, c);
        
        // start time label
        startTimeCaption.setLabelType(LabelTypes.CAPTION);
        startTimeCaption.setText(localizer.getString(localizationKeys[17]));
        c.nextRow();
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 22, 0, 0);
        details.add(startTimeCaption, c);
                
        // start time field
        startTimeLabel.setAutoTooltipEnabled(true);
        c.nextColumn();
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 5, 0, 12);
        details.add(startTimeLabel, c);
        
        // end time label
        endTimeCaption.setLabelType(LabelTypes.CAPTION);
        endTimeCaption.setText(localizer.getString(localizationKeys[18]));
        c.nextRow();
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 22, 0, 0);
        details.add(endTimeCaption, c);
        
        // end time field
        endTimeLabel.setAutoTooltipEnabled(true);
        c.nextColumn();
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 5, 0, 12);
        details.add(endTimeLabel, c);
        
        // details caption
        Label detailHeader = Label.createSubheaderLabel();
        c.insets = new Insets(12, 22, 0, 0);
        c.gridwidth = 2;
        detailHeader.setText(localizer.getString(localizationKeys[16]));
        c.nextRow();
        details.add(detailHeader, c);
                        
        // title label
        titleLabel.setAutoTooltipEnabled(true);
        c.nextRow();
        c.weightx = 1.0;
        c.insets = new Insets(0, 22, 0, 12);
        details.add(titleLabel, c);
        
        // detail label
        detailLabel.setAutoTooltipEnabled(true);
        c.nextRow();
        c.weightx = 1.0;
        c.insets = new Insets(0, 9, 0, 12);
        details.add(detailLabel, c);
        
        if (flow) { NamedThread.counter++; }   

        return details;
	}
	
	/**
	 * Adds a filler panel to the given panel, used to fill any remaining space
	 * that is not taken by other components.
	 * 
	 * @param panel
	 *            to fill
	 */
	protected void addFiller(JPanel panel)
	{
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel filler = new JPanel();
		filler.setOpaque(false);
		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		panel.add(filler, constraints);
	}

	/**
     * Returns the visibility of the Show source button.
     * 
     * @return the visibility of the Show source button
     */
    protected boolean isShowSourceVisible()
    {
        return showSourceButton.isVisible();
    }
    
    /**
     * Returns the state of the Show source button.
     * 
     * @return the state of the Show source button
     */
    protected boolean isShowSourceEnabled()
    {
        return showSourceButton.isEnabled();
    }
    
    private String formatTime(Calendar time)
    {
    	StringBuilder b = new StringBuilder();
    	b.append(TimeFormatter.formatDate(time)).append(" ").append(TimeTextFormatter.formatTime(time));
    	return b.toString();
    }
    
    private static final String[] localizationKeys;
    
    // string table, decoded when the class is loaded
    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        String[] whatnot = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            whatnot[i] = decode(encoded[i]);
        }
        localizationKeys = whatnot;
    }
    
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
