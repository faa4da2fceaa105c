/*
 * Builds the Swing wizard view from three parts placed in a BorderLayout: a button bar, a content
 * view holding the step list, and a page view showing the current page. The controller drives it:
 * rebuildSteps fills the step list from a WizardModel, and changePage shows a page's header,
 * content, buttons and step styles. Button clicks go back to the controller through
 * actionPerformed, while property changes fired by pages update buttons, step styles or page
 * content. pageComponents carries the current page's extra buttons from one page change to the
 * next so they can be removed. The constructor runs initComponents, which creates every button,
 * style and view the other methods use.
 */
package com.nokia.em.poseidon.gui.wizard;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingLocalizerListener;
import com.nokia.em.poseidon.frameworks.mvc.swing.ControllerPanel;
import com.nokia.em.poseidon.frameworks.wizard.Wizard;
import com.nokia.em.poseidon.frameworks.wizard.WizardModel;
import com.nokia.em.poseidon.frameworks.wizard.WizardPage;
import com.nokia.em.poseidon.frameworks.wizard.WizardStateModel;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.laf.LookAndFeelColors;
import com.nokia.laf.ThemeManager;
import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.WidgetPanel;
import com.nokia.widgets.buttons.WizardButton;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.labels.WrappingTextArea;
import com.nokia.widgets.layout.WizardButtonLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/**
   GUI part of the wizard, responsible for rendering the actual wizard.
 */
public class WizardPanel extends ControllerPanel implements ActionListener, PropertyChangeListener {
    /**
     * Holds the four fixed buttons, placed by layout constraint, plus each extra page button
     * wrapped in its own panel and inserted by index.
     */
    protected WidgetPanel buttonPanel;
    protected WizardContentPanel contentView;
    /**
     * The current page's extra buttons as returned by getButtons; kept so the next
     * updateButtonRows can remove their wrapper panels. Starts as an empty list and may become
     * null.
     */
    protected List pageComponents;
    /**
     * The four step styles are built in initComponents and handed out by selectStyle according to
     * the page's position relative to the current page.
     */
    protected StepStyle behindStyle;
    protected StepStyle aheadStyle;
    protected StepStyle inactiveStyle;
    protected StepStyle currentStyle;

    private WizardButton nextButton;
    private JButton backButton;
    private JButton cancelButton;
    private WizardButton finishButton;

    /**
     * Package-private so CancelAction, HelpAction and ResizeListener can reach the controller.
     */
    final WizardController controller;
    private final LocaleNode messages;
    /**
     * Created through createPageView so subclasses can supply their own view.
     */
    private PageView pageView;

    /**
     * Filled once by the static initializer through decodeString; entries serve as property names,
     * action commands, icon and message keys, and layout constraints.
     */
    private static final String[] strings;

    /**
       Creates a wizard panel to present steps and pages a
       wizard is comprised of.
    */
    public WizardPanel(WizardController controller, String title, String name) {
        super(controller);
        this.controller = controller;
        // The bundle must be loaded before initComponents, because the step styles take icons from
        // it and the help label and localizer read it.
        this.messages = MessageBundleFactory.getInstance().getBundle(this.getClass());
        pageComponents = new ArrayList();
        setLayout(new BorderLayout());
        initComponents(name,title);
    }

    /**
       Returns the content view of the wizard.
    */
    public WizardContentPanel getContentView() {
        return contentView;
    }

    /**
     * With the step list visible, the wizard name is hidden and the content holder gets a 9-pixel
     * top gap. Otherwise the name is shown and the border removed.
     */
    protected void applyHeaderLayout(boolean stepListVisible) {
        if(stepListVisible) {
            contentView.setWizardNameVisible(false);
            contentView.getContentHolder().setBorder(new EmptyBorder(9, 0, 0, 0));
            if(!WizardController.flowFlag) {
                return;
            }
        }
        contentView.setWizardNameVisible(true);
        contentView.getContentHolder().setBorder(null);
    }

    /**
       Rebuilds the step list from the given model.
     */
    public void rebuildSteps(WizardModel model) {
        boolean flowFlag = WizardController.flowFlag;
        // Clearing first keeps a second rebuild from appending the steps a second time.
        contentView.clear();
        WizardStateModel stateModel = (WizardStateModel)model;
        // Outside simple mode, and when the settings mode is not 1, the SCF names are always set
        // and shown. In simple mode or mode 1 they are hidden.
        if(stateModel.isSimpleMode() || stateModel.getContext().getSettings().getMode() == 1) {
            contentView.setSCFNamesVisible(false);
            if(flowFlag) {
                contentView.setSCFNames(stateModel.getSCFNames());
                contentView.setSCFNamesVisible(true);
            }
        } else {
            contentView.setSCFNames(stateModel.getSCFNames());
            contentView.setSCFNamesVisible(true);
        }
        StepListPanel stepListPanel = contentView.getStepListPanel();
        stepListPanel.setTitle(model.getTitle());
        Iterator wizardIter = model.getWizards().iterator();
        // maxWidth ends as the widest wizard heading or page title, measured in the content
        // holder's font, because both share the step column.
        int maxWidth = 0;
        if(flowFlag || wizardIter.hasNext()) {
            do {
                Wizard wizard = (Wizard)wizardIter.next();
                stepListPanel.addHeading(wizard.getName());
                Iterator pageIter = wizard.getSteps().iterator();
                maxWidth = Math.max(maxWidth, getFontMetrics(contentView.getContentHolder().getFont()).stringWidth(wizard.getName()));
                while(pageIter.hasNext()) {
                    WizardPage page = (WizardPage)pageIter.next();
                    maxWidth = Math.max(maxWidth, measureLabelWidth(page));
                    // The style depends on where the page sits relative to the controller's
                    // current index, so it has to be picked as each step is added.
                    StepStyle style = selectStyle(page);
                    contentView.addStep(page, style);
                }
            } while(wizardIter.hasNext());
        }

        // Size the step list so that the widest label fits
        WizardContentPanel.ContentInsetsHolder contentPanel = contentView.getContentHolder();
        // Example: a widest label of 150 with left and right insets of 4 gives a fixed width of
        // 158. With a 15-pixel scroll bar, the scroll pane is then 158 + 15 + 22 = 195 wide and 10
        // taller than the step list.
        Insets insets = contentPanel.getInsets();
        int w = maxWidth + insets.right + insets.left;
        contentPanel.setFixedWidth(w);

        Dimension sh = stepListPanel.getPreferredSize();
        JScrollBar bar = contentView.getScrollPane().getVerticalScrollBar();
        int barWidth = (int)bar.getPreferredSize().getWidth();
        int barPadding = 22;
        contentView.getScrollPane().setPreferredSize(
                new Dimension(w + barWidth + barPadding, (int)sh.getHeight() + 2 * 5));

        // The current step is marked only after every step exists. Revalidating then lays out the
        // rebuilt list.
        contentView.setCurrentStep(this.controller.getCurrentPage());
        contentView.setStatusText(model.getStatusText());
        contentView.revalidate();
        contentView.repaint();
    }

    /**
       Called when the current page has been changed.
     */
    public void changePage(WizardPage currentPage, WizardPage previousPage) {
        // A null page leaves the view unchanged.
        if(currentPage == null) {
            // Nothing to do
            return;
        }
        // Initialize the page on first display
        if(!currentPage.isInitialized()) {
            // Pages are initialized lazily on first display, before their header, component and
            // buttons are read below.
            currentPage.initialize();
        }
        // The header is set before the content because PageViewPanel.setPage decides from the
        // header text whether to add the header field.
        showHeader(currentPage);
        showPageContent(currentPage);
        updateButtonStates(currentPage);
        updateButtonRows(currentPage);
        // Revalidate and repaint follow because buttons and content were swapped.
        updateCurrentPage(currentPage, previousPage);
        this.revalidate();
        this.repaint();
    }

    protected void showPageContent(WizardPage page) {
        // PageViewPanel sizes the header to the width of this component.
        pageView.setPage(page.getComponent());
    }

    protected void showHeader(WizardPage page) {
        String header = page.getHeader();
        pageView.setHeader(header);
    }

    public JButton getNextButton() {
        return nextButton;
    }

    public JButton getBackButton() {
        return backButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getFinishButton() {
        return finishButton;
    }

    public WidgetPanel getButtonPanel() {
        return buttonPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean flowFlag = WizardController.flowFlag;
        Object source = e.getSource();
        if(source == nextButton) {
            controller.runNext();
            if(!flowFlag) {
                return;
            }
        }
        if(source == backButton) {
            controller.runBack();
            if(!flowFlag) {
                return;
            }
        }
        if(source == cancelButton) {
            controller.tryFinish();
            if(!flowFlag) {
                return;
            }
        }
        if(source == finishButton) {
            controller.tryAdvance();
            if(!flowFlag) {
                return;
            }
        }
        if(e.getActionCommand().equals(strings[30])) {
            controller.onHidden();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        boolean flowFlag = WizardController.flowFlag;
        String propertyName = e.getPropertyName();
        Object source = e.getSource();
        if(controller.getCurrentPage() != source) {
            if(!(propertyName.equals(strings[1]) ||
                 propertyName.equals(strings[11])) ||
               !(source instanceof WizardPage)) {
                return;
            }
        }
        WizardPage page = (WizardPage)source;
        if(propertyName.equals(strings[8])) {
            StepStyle style = selectStyle(page);
            // Only the step style is recomputed here, so a change in a page's active state or
            // position shows in the step list without rebuilding it.
            contentView.setStepStyle(page, style, false);
            if(!flowFlag) {
                return;
            }
        }

        if(propertyName.equals(strings[4])) {
            // The enabled and visible branches copy the one flag from the page, so a page can
            // toggle a single button without a full changePage.
            cancelButton.setEnabled(page.isCancelEnabled());
            if(!flowFlag) {
                return;
            }
        }

        if(propertyName.equals(strings[7])) {
           finishButton.setEnabled(page.isFinishEnabled());
           if(!flowFlag) {
               return;
           }
        }

        if(propertyName.equals(strings[12])) {
           backButton.setEnabled(page.isBackEnabled());
           if(!flowFlag) {
               return;
           }
        }

        if(propertyName.equals(strings[6])) {
           nextButton.setEnabled(page.isNextEnabled());
           if(!flowFlag) {
               return;
           }
        }

        if(propertyName.equals(strings[10])) {
            cancelButton.setVisible(page.isCancelVisible());
            if(!flowFlag) {
                return;
            }
        }

        if(propertyName.equals(strings[3])) {
            finishButton.setVisible(page.isFinishVisible());
            if(!flowFlag) {
                return;
            }
        }

        if(propertyName.equals(strings[5])) {
            backButton.setVisible(page.isBackVisible());
            if(!flowFlag) {
                return;
            }
        }

        if(propertyName.equals(strings[2])) {
            nextButton.setVisible(page.isNextVisible());
            if(!flowFlag) {
                return;
            }
        }

        if(propertyName.equals(strings[9])) {
            // Replaces the shown content with the component of the page's content page, leaving
            // the header unchanged.
            showPageContent(page.getContentPage());
        }
    }

    /**
     * Inactive pages take inactiveStyle whatever their position. Otherwise the page index is
     * compared with the controller's current index: with current 3, page 5 is ahead, page 1 is
     * behind, and page 3 gets currentStyle.
     */
    protected StepStyle selectStyle(WizardPage page) {
        int current = this.controller.getPageIndex();
        int position = page.getIndex();
        if(!page.isActive()) {
            // Inactive pages get their own style
            return inactiveStyle;
        } else {
            StepStyle ret;
            if(position - current > 0) {
                // Page ahead
                ret = aheadStyle;
            } else if(position - current < 0) {
                // Page already traversed
                ret = behindStyle;
            } else {
                ret = currentStyle;
            }
            return ret;
        }
    }

    /**
     * Each extra button sits inside a wrapper panel, so removing the button's parent removes the
     * whole wrapper from the button bar.
     */
    protected void updateButtonRows(WizardPage currentPage) {
        boolean flowFlag = WizardController.flowFlag;
        if(pageComponents != null) {
            Iterator iter = pageComponents.iterator();
            if(flowFlag || iter.hasNext()) {
                do {
                    Component b = (Component)iter.next();
                    buttonPanel.remove(b.getParent());
                } while(iter.hasNext());
            }
        }
        // If getButtons returns null, nothing is added and the next call skips removal.
        pageComponents = currentPage.getButtons();
        if(pageComponents != null) {
            // The wrappers are inserted at indices 0, 1, 2 and so on, ahead of the fixed buttons.
            // With three buttons, only the third wrapper gets the 5-pixel right gap that separates
            // the row from the standard buttons.
            int pos = 0;
            Iterator iter = pageComponents.iterator();
            if(flowFlag || iter.hasNext()) {
                do {
                    JPanel panel = new JPanel(new BorderLayout());
                    AbstractButton b = (AbstractButton)iter.next();
                    if(!iter.hasNext()) {
                        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
                        if(flowFlag) {
                            panel.setBorder(null);
                        }
                    } else {
                        panel.setBorder(null);
                    }
                    panel.add(b);
                    buttonPanel.add(panel, pos++);
                } while(iter.hasNext());
            }
        }
    }

    /**
     * Visibility and enabled state are copied from the page first, because the choice of default
     * button below reads the resulting button state.
     */
    protected void updateButtonStates(WizardPage targetPage) {
        nextButton.setVisible(targetPage.isNextVisible());
        backButton.setVisible(targetPage.isBackVisible());
        finishButton.setVisible(targetPage.isFinishVisible());
        cancelButton.setVisible(targetPage.isCancelVisible());

        nextButton.setEnabled(targetPage.isNextEnabled());
        backButton.setEnabled(targetPage.isBackEnabled());
        finishButton.setEnabled(targetPage.isFinishEnabled());
        cancelButton.setEnabled(targetPage.isCancelEnabled());

        // Both flags are cleared so at most one default remains. Next is the default if it is
        // enabled, or if finish is disabled or hidden. Example: with next disabled and finish
        // enabled and visible, finish becomes the default.
        nextButton.setDefaultButton(false);
        finishButton.setDefaultButton(false);
        if(nextButton.isEnabled() ||
           !finishButton.isEnabled() || !finishButton.isVisible()) {
            nextButton.setDefaultButton(true);
            if(!WizardController.flowFlag) {
                return;
            }
        }
        finishButton.setDefaultButton(true);
    }

    protected void initComponents(String name, String title) {
        boolean flowFlag = WizardController.flowFlag;

        // Styles for the steps in the step list
        behindStyle = new StepStyle(
                IconFactory.getCompletedStepIcon(),
                IconFactory.getCompletedStepIcon(),
                IconFactory.getCompletedStepIcon(),
                ThemeManager.getCurrentTheme().getControlInfo(),Font.PLAIN);
        aheadStyle = new StepStyle(
                messages.getIcon(strings[20]),
                messages.getIcon(strings[25]),
                messages.getIcon(strings[15]),
                ThemeManager.getCurrentTheme().getControlInfo(), Font.PLAIN);
        inactiveStyle = new StepStyle(
                messages.getIcon(strings[22]),
                messages.getIcon(strings[17]),
                messages.getIcon(strings[26]),
                ThemeManager.getCurrentTheme().getControlDisabled(), Font.PLAIN);
        currentStyle = new StepStyle(
                IconFactory.getCurrentStepIcon(),
                IconFactory.getCurrentStepIcon(),
                IconFactory.getCurrentStepIcon(),
                ThemeManager.getCurrentTheme().getControlInfo(), Font.BOLD);

        buttonPanel = new WidgetPanel();
        buttonPanel.setPanelType(LabelTypes.BUTTON_PANEL);
        buttonPanel.setVisibleUpperEdge(true);
        // WizardButtonLayout positions the fixed buttons by the BACK, NEXT, FINISH and CANCEL
        // constraints, so extra buttons inserted by index do not move them.
        buttonPanel.setLayout(new WizardButtonLayout());

        nextButton = createButton(strings[21]);
        // Next starts as the default button, with its text placed left of its icon.
        nextButton.setDefaultButton(true);
        nextButton.setHorizontalTextPosition(SwingConstants.LEFT);

        backButton = createButton(strings[18]);

        cancelButton = createButton(strings[23]);

        finishButton = createButton(strings[13]);

        buttonPanel.add(backButton,
                        WizardButtonLayout.BACK);
        buttonPanel.add(nextButton,
                        WizardButtonLayout.NEXT);
        buttonPanel.add(finishButton,
                        WizardButtonLayout.FINISH);
        buttonPanel.add(cancelButton,
                        WizardButtonLayout.CANCEL);
        // The button bar, content view and page view go into the BorderLayout under constraint
        // strings from the table.
        add(buttonPanel, strings[14]);

        contentView = new WizardContentPanel(name, title, null);
        add(contentView, strings[19]);

        pageView = createPageView();
        // The cast means any createPageView override must return a Component.
        add((Component)pageView, strings[24]);

        // Actions are installed only after the components exist.
        installActions();

        addComponentListener(new ResizeListener(this));

        // Register the panel for localization
        Localizer localizer = LocalizerFactory.getLocalizer(strings[16]);
        localizer.setResourceBundle(messages);
        localizer.addListener(new SwingLocalizerListener(this));

        repaint();
        if(NamedThread.mode != 0) {
            WizardController.flowFlag = !flowFlag;
        }
    }

    /**
     * Called to create a new page view.
     * Extension point for derived wizard framework implementations.
     */
    protected PageView createPageView() {
        // Default implementation; an override must also extend Component, as initComponents casts
        // the result.
        return new PageViewPanel();
    }

    protected String getHelpLabel() {
        // Read from the panel's message bundle under key strings[0], and used as a value on the
        // help action.
        return messages.getString(strings[0]);
    }

    private void installActions() {
        // The help action is registered with the PHelp service from PoseidonRuntime as
        // context-sensitive help for this panel.
        Action helpAction = new HelpAction(this);
        helpAction.putValue(strings[27],getHelpLabel());
        PoseidonRuntime.getInstance().getService(PHelp.class).
            addContextSensitiveHelpAction(this, helpAction);

        // The cancel action is stored in the action map under its own strings[29] value. ESC is
        // bound while any descendant has focus, reaching the same tryFinish call as the cancel
        // button.
        Action cancelAction = new CancelAction(this,strings[28]);
        getActionMap().put(cancelAction.getValue(strings[29]),
                cancelAction);
        // ESC triggers the cancel action.
        registerKeyboardAction(
            cancelAction,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Registering this panel as listener lets actionPerformed tell the buttons apart by source
     * identity.
     */
    private WizardButton createButton(String name) {
        WizardButton b = new WizardButton();
        b.setName(name);
        b.addActionListener(this);
        return b;
    }

    protected void updateCurrentPage(WizardPage targetPage, WizardPage previousPage) {
        // The current step is always marked. When the page did not change, the styles are left as
        // they are.
        contentView.setCurrentStep(targetPage);
        if(targetPage == previousPage) {
            return;
        }
        // The new page gets currentStyle, and the previous page is restyled through selectStyle,
        // which now compares it against the new index.
        contentView.setStepStyle(targetPage, currentStyle, true);
        StepStyle previousStyle = selectStyle(previousPage);
        contentView.setStepStyle(previousPage, previousStyle, true);
    }

    private int measureLabelWidth(WizardPage page) {
        // Uses the same content holder font as the wizard headings in rebuildSteps, so their
        // widths compare.
        return getFontMetrics(
            contentView.getContentHolder().getFont()).
            stringWidth(page.getTitle());
    }

    /**
     * Interface for page view.
     * Introduced as extension point for deriving wizard framework.
     */
    protected interface PageView {
        /**
         * changePage calls setHeader before setPage, and implementations may rely on that order.
         */
        void setPage(Component component);

        void setHeader(String header);
    }

    /**
     * Default page view panel.
     */
    protected static class PageViewPanel extends JPanel implements PageView {
        private final JTextComponent headerField;

        private static final String[] viewStrings;

        /**
         * The header field is created once and reused across pages; setPage re-adds it as needed.
         */
        public PageViewPanel() {
            super(new BorderLayout());
            headerField = createHeaderField();
            add(headerField, viewStrings[0]);
            setBorder(BorderFactory.createEmptyBorder());
        }

        @Override
        public void setHeader(String header) {
            // A null or empty header clears and hides the field. Otherwise the caret moves to 0 so
            // wrapped text shows from its start.
            if(header == null || "".equals(header)) {
                headerField.setText("");
                headerField.setVisible(false);
                if(!WizardController.flowFlag) {
                    return;
                }
            }
            headerField.setText(header);
            headerField.setCaretPosition(0);
            headerField.setVisible(true);
        }

        @Override
        public void setPage(Component component) {
            // Only the width changes: the header takes the component's preferred width and keeps
            // its current height. Example: a 480-wide component and a 300x40 header give a header
            // fixed at 480x40.
            Dimension size = headerField.getSize();    
            size.width = (int)component.getPreferredSize().getWidth();
            headerField.setMaximumSize(size);
            headerField.setPreferredSize(size);
            headerField.setMinimumSize(size);
            // Everything is removed, then the header is re-added only when it has text, then the
            // component.
            this.removeAll();
            if(headerField.getText() != null && !"".equals(headerField.getText())) {
                add(headerField, viewStrings[1]);
            }
            add(component, viewStrings[2]);
        }

        /**
         * Called to create a new header field.
         * Extension point for derived view implementations.
         */
        protected JTextComponent createHeaderField() {
            // Two wrapping rows that break at words, with an 18-pixel top and left padding, and
            // opaque so its background is painted.
            WrappingTextArea textArea = new WrappingTextArea();
            textArea.setBorder(BorderFactory.createEmptyBorder(18, 18, 0, 0));
            textArea.setRows(2);
            textArea.setWrapStyleWord(true);
            textArea.setOpaque(true);
            return textArea;
        }

        static {
            // Built once when the class loads, before any constructor uses viewStrings.
            String[] table = new String[3];
            table[0] = decodeViewString("");
            table[1] = decodeViewString("");
            table[2] = decodeViewString("");
            viewStrings = table;
        }

        /**
         * Each character is XORed with one of five keys chosen by its index modulo 5, so index 7
         * uses the third key. The result is interned.
         */
        private static String decodeViewString(String value) {
            char[] chars = value.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 99;
                        break;
                    case 3:
                        key = 81;
                        break;
                    default:
                        key = 20;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }
    }

    /**
     * Border that draws a two-line separator along the bottom edge.
     */
    protected static class SeparatorBorder extends AbstractBorder {
        @Override
        public Insets getBorderInsets(Component c) {
            return getBorderInsets(c, new Insets(0, 0,0,0));
        }

        @Override
        public Insets getBorderInsets(Component c, Insets insets) {
            // The passed Insets are ignored; a fresh object with a 2-pixel bottom inset is always
            // returned.
            return new Insets(0, 0, 2, 0);
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // For a height of 30, the shadow line is drawn at y + 28 and the highlight at y + 29,
            // filling the 2-pixel inset.
            g.setColor(LookAndFeelColors.SHADOW);
            g.drawLine(x, y + height - 2, x + width - 1, y + height - 2);
            g.setColor(LookAndFeelColors.HIGHLIGHT);
            g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        }
    }

    static {
        // Builds all 31 entries before any instance can read strings.
        String[] table = new String[31];
        table[0] = decodeString("");
        table[1] = decodeString("");
        table[2] = decodeString("");
        table[3] = decodeString("");
        table[4] = decodeString("");
        table[5] = decodeString("");
        table[6] = decodeString("");
        table[7] = decodeString("");
        table[8] = decodeString("");
        table[9] = decodeString("");
        table[10] = decodeString("");
        table[11] = decodeString("");
        table[12] = decodeString("");
        table[13] = decodeString("");
        table[14] = decodeString("");
        table[15] = decodeString("");
        table[16] = decodeString("");
        table[17] = decodeString("");
        table[18] = decodeString("");
        table[19] = decodeString("");
        table[20] = decodeString("");
        table[21] = decodeString("");
        table[22] = decodeString("");
        table[23] = decodeString("");
        table[24] = decodeString("");
        table[25] = decodeString("");
        table[26] = decodeString("");
        table[27] = decodeString("");
        table[28] = decodeString("");
        table[29] = decodeString("");
        table[30] = decodeString("");
        strings = table;
    }

    /**
     * Same scheme as decodeViewString with its own five keys, cycled by index modulo 5. An empty
     * input gives an empty result.
     */
    private static String decodeString(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
