package com.nokia.em.poseidon.util.logging;

import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.WidgetPanel;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.layout.HorizontalLayout;
import com.nokia.widgets.text.TextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * An extended panel for displaying log output. An individual
 * instance of this panel can be pluged to one or more loggers and provide an
 * interface for searching, highlighting, filtering and general display of the
 * data.
 */
public class LogPanel extends WidgetPanel {

    /**
     * Strings stored in obfuscated form, decoded at class load.
     */
    private static final String[] STRINGS = {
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

    /**
     * This string is used to separate the text output for each 
     * log message that flows through the viewer. It is read from
     * a system property.
     */
    private static final String delimiter = System.getProperty(decode(""));

    private static final Color redColor = new Color(178, 33, 33);
    private static final Color blueColor = new Color(0, 0, 139);
    private static final Color greenColor = new Color(0, 139, 69);
    private static final Color highlightColor = new Color(0xFF, 0xD7, 0x00);
    private SimpleAttributeSet timestampStyle;
    private SimpleAttributeSet loggerStyle;
    private SimpleAttributeSet levelStyle;
    private JTextPane logArea;
    AbstractDocument document;
    TextField searchField;
    private JButton clearButton;
    JButton toggleButton;
    private JButton searchButton;
    private DefaultHighlighter.DefaultHighlightPainter highlightPainter;
    private WidgetPanel advancedPanel;
    private String lastSearch;
    private LogAppender appender;
    private List<Logger> loggers = new ArrayList<Logger>();
    private List<String> filters = new ArrayList<String>();
    private int maxLength = 10000000;
    boolean running = false;

    /**
     * Creates a new instance of the log viewer.
     */
    public LogPanel() {
        this(new Logger[0]);
    }

    /**
     * Creates a new instance of the log viewer.
     *
     * @param loggers An array of loggers to listen.
     */
    public LogPanel(Logger[] loggers) {
        this(loggers, new String[0]);
    }

    /**
     * Creates a new instance of the log viewer.
     *
     * @param loggers An array of loggers to listen.
     */
    public LogPanel(Logger[] loggers, String... filterStrings) {
        this(loggers, 10000000, filterStrings);
    }

    /**
     * Creates a new instance of the log viewer.
     *
     * @param loggers      An array of loggers to listen to at startup.
     * @param maxLength    The maximum length of the log output buffer in characters.
     * @param filterStrings An optional list of filters to apply at startup.
     */
    public LogPanel(Logger[] loggers, int maxLength, String... filterStrings) {
        super(new BorderLayout());
        for (Logger logger : loggers) {
            this.loggers.add(logger);
        }
        for (String filter : filterStrings) {
            filters.add(filter);
        }
        this.maxLength = maxLength;
        initComponents();
        layoutComponents();
    }

    /**
     * Reverses the character-wise XOR applied to stored strings.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    private void initComponents() {
        this.appender = new LogAppender();
        this.logArea = new JTextPane();
        this.logArea.setEditable(false);
        this.document = (AbstractDocument) logArea.getStyledDocument();
        this.timestampStyle = new SimpleAttributeSet();
        StyleConstants.setForeground(timestampStyle, redColor);
        StyleConstants.setBold(timestampStyle, true);
        this.loggerStyle = new SimpleAttributeSet();
        StyleConstants.setForeground(loggerStyle, blueColor);
        StyleConstants.setBold(loggerStyle, true);
        this.levelStyle = new SimpleAttributeSet();
        StyleConstants.setForeground(levelStyle, greenColor);
        StyleConstants.setBold(levelStyle, true);
        this.searchField = new TextField();
        this.searchField.setColumns(20);
        this.clearButton = new JButton();
        this.clearButton.setAction(createClearAction());
        this.toggleButton = new JButton();
        this.toggleButton.setAction(createToggleAction());
        this.searchButton = new JButton();
        this.searchButton.setAction(createSearchAction());
        this.advancedPanel = createAdvancedPanel();
        this.advancedPanel.setVisible(true);
        this.highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(highlightColor);
    }

    private void layoutComponents() {
        add(advancedPanel, STRINGS[1]);
        add(new JScrollPane(logArea), STRINGS[2]);
    }

    /**
     * Start listening for log events.
     */
    public synchronized void start() {
        for (Logger logger : loggers) {
            logger.addAppender(appender);
        }
        running = true;
        updateToggleLabel();
    }

    /**
     * Stop listening for log events. This will however not
     * remove the current text. The listening may be resumed
     * later on.
     */
    public synchronized void stop() {
        for (Logger logger : loggers) {
            logger.removeAppender(appender);
        }
        running = false;
        updateToggleLabel();
    }

    /**
     * Add a logger to the list of loggers to be listened.
     *
     * @param logger The logger to add.
     */
    public synchronized void addLogger(Logger logger) {
        if (!loggers.contains(logger)) {
            loggers.add(logger);
            if (running) {
                logger.addAppender(appender);
            }
        }
    }

    /**
     * Remove a logger from the list of loggers to be listened to.
     *
     * @param logger The logger to remove.
     */
    public synchronized void removeLogger(Logger logger) {
        if (loggers.remove(logger)) {
            logger.removeAppender(appender);
        }
    }

    /**
     * Remove all the loggers from the list of loggers to be listened to.
     */
    public synchronized void removeAllLoggers() {
        for (Logger logger : loggers) {
            logger.removeAppender(appender);
        }
        loggers.clear();
    }

    /**
     * Removes the current text from the output.
     */
    public void clearOutput() {
        SwingUtilities.invokeLater(new ClearTask(this));
    }

    /**
     * Set the visibility of the advanced search panel.
     *
     * @param visible True to make the panel visible.
     */
    public void setAdvancedPanelVisible(boolean visible) {
        advancedPanel.setVisible(visible);
    }

    private Action createClearAction() {
        Action action = new com.nokia.em.poseidon.util.logging.SearchAction(this);
        action.putValue(STRINGS[9], STRINGS[8]);

        return (action);
    }

    private Action createToggleAction() {
        Action action = new com.nokia.em.poseidon.util.logging.ToggleAction(this);
        action.putValue(STRINGS[12], running ? STRINGS[11] : STRINGS[10]);

        return (action);
    }

    private Action createSearchAction() {
        Action action = new SearchButtonAction(this);
        action.putValue(STRINGS[7], STRINGS[6]);

        return (action);
    }

    private WidgetPanel createAdvancedPanel() {
        WidgetPanel panel = new WidgetPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0);
        Label label = new Label(STRINGS[0]);
        label.setLabelType(LabelTypes.CAPTION);
        panel.add(label, constraints);
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(searchField, constraints);
        constraints.gridx = 2;
        constraints.fill = GridBagConstraints.NONE;
        panel.add(clearButton, constraints);
        WidgetPanel buttonPanel = new WidgetPanel(new HorizontalLayout(2, 6, 0, 0));
        buttonPanel.add(toggleButton);
        buttonPanel.add(searchButton);
        constraints.gridwidth = 2;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets(6, 0, 6, 0);
        panel.add(buttonPanel, constraints);
        constraints.gridy = 1;
        constraints.gridx = 2;
        constraints.weightx = 1;
        panel.add(new Label(), constraints);

        return (panel);
    }

    private void updateToggleLabel() {
        SwingUtilities.invokeLater(new ToggleLabelTask(this));
    }

    private void appendEvent(LoggingEvent event) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(STRINGS[3]);
        String timestamp = dateFormat.format(new Date(event.getTimeStamp()));
        String loggerName = MessageFormat.format(STRINGS[4], event.getLoggerName());
        String level = MessageFormat.format(STRINGS[5], event.getLevel().toString());
        String message = new StringBuilder(String.valueOf(delimiter)).append(event.getRenderedMessage()).append(delimiter).append(delimiter).toString();
        try
        {
            String fullMsg = new StringBuilder(String.valueOf(loggerName)).append(level).append(message).toString();
            if (matchesFilter(fullMsg)) {
                int caretPosition = logArea.getCaretPosition();
                document.insertString(document.getLength(), timestamp, timestampStyle);
                document.insertString(document.getLength(), loggerName, loggerStyle);
                document.insertString(document.getLength(), level, levelStyle);
                document.insertString(document.getLength(), message, null);
                logArea.setCaretPosition(caretPosition);
            }
        }
        catch (BadLocationException e) {}
        //Nothing useful to do at this point...
        trimOutput();
    }

    private boolean matchesFilter(String text) {
        if ((filters == null) || (filters.size() == 0)) {
            return (true);
        }
        String lower = text.toLowerCase();
        for (String filter : filters) {
            if (lower.indexOf(filter.toLowerCase()) >= 0) {
                return (true);
            }
        }
        return (false);
    }

    private void trimOutput() {
        if (document.getLength() > maxLength) {
            int index = document.getDefaultRootElement().getElementIndex(document.getLength() - maxLength);
            int offset = Math.min(document.getDefaultRootElement().getElement(index).getEndOffset(), document.getLength());
            try
            {
                document.remove(0, offset);
            }
            catch (BadLocationException e) {}
            //Nothing useful to do at this point...
        }
    }

    final void highlight(String text) {
        try
        {
            Highlighter highlighter = logArea.getHighlighter();

            if (text.equalsIgnoreCase(lastSearch)) {
                return;
            }
            highlighter.removeAllHighlights();
            lastSearch = text.toLowerCase();
            if (lastSearch.length() == 0) {
                return;
            }
            int length = lastSearch.length();
            String lowerText = document.getText(0, document.getLength()).toLowerCase();
            int offset = lowerText.indexOf(lastSearch, 0);
            // The caret moves to the first match
            if (offset != -1) {
                highlighter.addHighlight(offset, offset + length, highlightPainter);
                logArea.setCaretPosition(offset);
            }
            while ((offset = lowerText.indexOf(lastSearch, offset)) != -1)
            {
                int end = offset + length;
                highlighter.addHighlight(offset, end, highlightPainter);
                offset = end;
            }
        }
        catch (BadLocationException e) {}
        //Nothing to do at this point...
    }

    private class LogAppender extends AppenderSkeleton {

        @Override
        protected void append(final LoggingEvent event) {
            SwingUtilities.invokeLater(new Runnable(){

                @Override
                public void run() {
                    appendEvent(event);
                }
            });
        }

        @Override
        public void close() {
        }

        @Override
        public boolean requiresLayout() {
            return (false);
        }
    }
}
