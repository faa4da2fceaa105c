/*
 * Plugs a component showcase into the Poseidon runtime as an Application. startUp registers a
 * snapshot saver and an auth listener with the runtime, and exit unregisters them. ready queues
 * the Swing setup on the event thread. That setup installs a message bundle and fills the host
 * frame with a navigation panel, a navigation bar and a status panel. It then registers the demo
 * actions, loads the UI configuration and builds the toolbar and the navigation entries. Each
 * navigation entry is wrapped so that choosing it records a help URL in helpUrl, which
 * HelpKeyListener opens on F1.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.demos.components.actions.EighthDemoAction;
import com.nokia.em.poseidon.demos.components.actions.FifthDemoAction;
import com.nokia.em.poseidon.demos.components.actions.FirstDemoAction;
import com.nokia.em.poseidon.demos.components.actions.FourthDemoAction;
import com.nokia.em.poseidon.demos.components.actions.SecondDemoAction;
import com.nokia.em.poseidon.demos.components.actions.SeventhDemoAction;
import com.nokia.em.poseidon.demos.components.actions.SixthDemoAction;
import com.nokia.em.poseidon.demos.components.actions.ThirdDemoAction;
import com.nokia.em.poseidon.demos.components.alarmview.AlarmViewPanel;
import com.nokia.em.poseidon.demos.components.edittable.EditTablePanel;
import com.nokia.em.poseidon.demos.components.i18n.I18nPanel;
import com.nokia.em.poseidon.demos.components.license.LicensePanel;
import com.nokia.em.poseidon.demos.components.mvc2.Mvc2Panel;
import com.nokia.em.poseidon.demos.components.treeview.TreeViewPanel;
import com.nokia.em.poseidon.demos.components.wizard.WizardPanel;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.application.PluginInfo;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.i18n.PropertyBundle;
import com.nokia.em.poseidon.util.MethodInvoker;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.services.ui.action.ActionService;
import com.nokia.em.poseidon.services.ui.menu.MenuBarService;
import com.nokia.em.poseidon.services.ui.toolbar.ToolBarService;
import com.nokia.widgets.StatusPanel;
import com.nokia.widgets.navigation.NavigationBar;
import com.nokia.widgets.navigation.NavigationPanel;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ComponentsDemo implements Application {

  /**
   * Decoded once at class load. The code below reads entries by fixed index, so reordering or
   * removing an entry shifts every lookup that follows it.
   */
  private static final String[] strings = decode(new String[] {
  /*0*/  "",
  /*1*/  "",
  /*2*/  "",
  /*3*/  "",
  /*4*/  "",
  /*5*/  "",
  /*6*/  "",
  /*7*/  "",
  /*8*/  "",
  /*9*/  "",
  /*10*/  "",
  /*11*/  "",
  /*12*/  "",
  /*13*/  "",
  /*14*/  "",
  /*15*/  "",
  /*16*/  "",
  /*17*/  "",
  /*18*/  "",
  /*19*/  "",
  /*20*/  "",
  /*21*/  "",
  /*22*/  "",
  /*23*/  "",
  /*24*/  "",
  /*25*/  "",
  /*26*/  "",
  /*27*/  "",
  /*28*/  "",
  /*29*/  "",
  /*30*/  "",
  /*31*/  "",
  /*32*/  "",
  /*33*/  "",
  /*34*/  "",
  /*35*/  "",
  /*36*/  "",
  /*37*/  "",
  /*38*/  "",
  /*39*/  "",
  /*40*/  "",
  /*41*/  "",
  /*42*/  "",
  /*43*/  "",
  /*44*/  "",
  /*45*/  "",
  /*46*/  "",
  /*47*/  "",
  /*48*/  "",
  /*49*/  "",
  /*50*/  "",
  /*51*/  "",
  /*52*/  "",
  /*53*/  "",
  });

  /**
   * Built in the constructor and passed to the snapshot saver in startUp, so both use the same
   * plugin info.
   */
  private PluginInfo description;
  private MenuBarService menuBarService;
  private ToolBarService toolBarService;
  private UserInterface userInterface;
  /**
   * Kept in fields so that exit can unregister the same objects that startUp registered with the
   * runtime.
   */
  private DemoSnapshotSaver snapshotSaver;
  private DemoAuthListener authListener;
  private JFrame frame;
  private NavigationPanel navigationPanel;
  private NavigationBar navigationActions;

  /**
   * Each pane wraps one demo panel in a borderless scroll viewport. initializeUi creates them, and
   * they must exist before setupNavigation binds them to actions.
   */
  private JScrollPane wizardPane;
  private JScrollPane treeViewPane;
  private JScrollPane editTablePane;
  private JScrollPane miscPane;
  private JScrollPane alarmPane;
  private JScrollPane licensePane;
  private JScrollPane mvc2Pane;
  private JScrollPane extraPane;
  private JScrollPane i18nPane;

  /**
   * Help page of the last chosen demo. setHelpUrl sets it and HelpKeyListener reads it directly.
   * It stays null until a navigation action first runs, so F1 does nothing before then.
   */
  URL helpUrl = null;

  // each stored string is XOR-ed with a repeating five-value key
  private static String[] decode(String[] encoded) {
    // Each string is decoded on its own, and the key depends only on the character's position
    // within that string: position 7 gives 7 % 5 = 2, so it uses key 20.
    String[] decoded = new String[encoded.length];
    for(int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for(int i = 0; i < chars.length; i++) {
        int key;
        switch(i % 5) {
        case 0:
          key = 28;
          break;
        case 1:
          key = 115;
          break;
        case 2:
          key = 20;
          break;
        case 3:
          key = 29;
          break;
        default:
          key = 18;
          break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      // Interning returns the canonical instance, so a decoded value is identical to any equal
      // string literal elsewhere.
      decoded[n] = new String(chars).intern();
    }
    return decoded;
  }

  public ComponentsDemo() {
    // The plugin info comes from two table entries at construction, so getDescription works before
    // any lifecycle call.
    this.description = new PluginInfo(strings[22], strings[23]);
  }

  /**
   * {@inheritDoc}
   */
  public PluginInfo getDescription() {
    return description;
  }

  /**
   * {@inheritDoc}
   */
  public void initialize() {


  }

  /**
   * {@inheritDoc}
   */
  public void startUp() {
    // exit relies on both of these fields, which are assigned only here.
    snapshotSaver = new DemoSnapshotSaver(description);
    PoseidonRuntime.getInstance().registerObject(snapshotSaver);
    authListener = new DemoAuthListener();
    PoseidonRuntime.getInstance().registerObject(authListener);
  }

  /**
   * {@inheritDoc}
   */
  public void ready() {
    // Swing components must be built on the event dispatch thread, so the whole setup is queued
    // there. The frame becomes visible only after initializeUi has returned.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        initializeUi();
        userInterface = PoseidonRuntime.getInstance().getService(UserInterface.class);
        userInterface.setVisible(true);
      }
    });
  }

  public void exit() {

    PoseidonRuntime.getInstance().unregisterObject(snapshotSaver);
    PoseidonRuntime.getInstance().unregisterObject(authListener);
    
  }

  /**
   * {@inheritDoc}
   */
  public void shutDown() {
    // do cleanup



    // shut down the action service
    ActionService
    .getInstance().shutDown();

    MethodInvoker
    .invokePrivate(
    MessageBundleFactory
    .getInstance());

  }

  /**
   * Called only from ready, on the event thread. The order of steps matters. The actions go into
   * ActionService before the UI configuration is loaded and before setupMenusAndToolbar looks them
   * up by name. The navigation bar and the panes must also exist before setupNavigation creates
   * actions from them.
   */
  private void initializeUi() {

    // first make sure to use correct message bundle

    MessageBundleFactory
    .getInstance()
    .addBundle(
    new PropertyBundle(
        strings[18], strings[17], Locale
        .getDefault()),

    MessageBundleFactory
    .getInstance()
    .getCurrentBundle());

    // this is the main application window

    frame = PoseidonRuntime.getInstance().getService(UserInterface.class)
    .getFrame();

    frame
    .setTitle(strings[20]);

    // We create a navigation panel and put it on the UI

    navigationPanel = new NavigationPanel();
    // The second argument is a layout constraint taken from the table, and it places the panel
    // within the frame.
    frame.add(navigationPanel, strings[16]);

    // We create a navigation bar and put it on the UI. The actions of the
    // navigation bar are added to
    // navigation panel.

    navigationActions = new NavigationBar();
    // The bar is kept in a field because createIconAction later asks it to create one action per
    // demo pane.
    frame.add(navigationActions.getPanel(), strings[19]);

    // We create Poseidon status panel and put it on the UI

    frame.add(new StatusPanel(frame), strings[15]);

    wizardPane = new JScrollPane(new WizardPanel());
    wizardPane.setViewportBorder(BorderFactory.createEmptyBorder());
    alarmPane = new JScrollPane(new AlarmViewPanel());
    alarmPane.setViewportBorder(BorderFactory.createEmptyBorder());
    treeViewPane = new JScrollPane(new TreeViewPanel());
    treeViewPane.setViewportBorder(BorderFactory.createEmptyBorder());
    editTablePane = new JScrollPane(new EditTablePanel());
    editTablePane.setViewportBorder(BorderFactory.createEmptyBorder());
    miscPane = new JScrollPane(new MiscDemoPanel());
    miscPane.setViewportBorder(BorderFactory.createEmptyBorder());
    licensePane = new JScrollPane(new LicensePanel());
    licensePane.setViewportBorder(BorderFactory.createEmptyBorder());
    mvc2Pane = new JScrollPane(new Mvc2Panel());
    mvc2Pane.setViewportBorder(BorderFactory.createEmptyBorder());
    extraPane = new JScrollPane(new ExtraDemoPanel());
    extraPane.setViewportBorder(BorderFactory.createEmptyBorder());
    i18nPane = new JScrollPane(new I18nPanel());
    i18nPane.setViewportBorder(BorderFactory.createEmptyBorder());
    // add the demo actions

    ActionService
    .getInstance().addAction(
    new FirstDemoAction());
    ActionService
    .getInstance().addAction(
    new SecondDemoAction());
    ActionService
    .getInstance().addAction(
    new ThirdDemoAction());
    ActionService
    .getInstance().addAction(
    new FourthDemoAction());
    ActionService
    .getInstance().addAction(
    new FifthDemoAction());

    // add some other actions

    ActionService
    .getInstance().addAction(
    new SixthDemoAction());
    ActionService
    .getInstance().addAction(
    new SeventhDemoAction());
    ActionService
    .getInstance().addAction(
    new EighthDemoAction());

    // Loaded only after all eight demo actions are registered. The resource is resolved relative
    // to this class.
    PoseidonRuntime
    .getInstance().getService(UserInterface.class).loadUIConfiguration(
    getClass().getResource(strings[21]) );

    setupMenusAndToolbar();

    setupNavigation();

    // The listener is registered on the toolkit with a key mask. It therefore receives key events
    // from every window of the application, not just this frame, and only key events.
    frame.getToolkit().addAWTEventListener(new HelpKeyListener(this), AWTEvent.KEY_EVENT_MASK);

    // Lays the frame out once, after all the components above have been added.
    frame.validate();

  }

  /**
   * Buttons are added in this order: three registered actions looked up by name, then two custom
   * actions, then the development action when it applies.
   */
  private void setupMenusAndToolbar() {
    menuBarService = PoseidonRuntime.getInstance().getService(
        MenuBarService.class);

    menuBarService
    .getMenuBar()
    .setApplicationIcon(
    new ImageIcon(
    ComponentsDemo.class.getResource(strings[30]) ));

    toolBarService = PoseidonRuntime.getInstance().getService(ToolBarService.class);

    // Only the first looked-up action gets an explicit icon path. The next two pass null and fall
    // back to the default path in addToolBarAction.
    addToolBarAction(
    ActionService
    .getInstance().getAction(strings[27]), strings[25]);

    addToolBarAction(ActionService.getInstance().getAction(
    strings[28]
    ), null);
    addToolBarAction(ActionService.getInstance().getAction(
    strings[24]
    ), null);
    addToolBarAction(
    new CustomToolBarAction(), strings[26]
    );

    addToolBarAction(
    new SecondCustomToolBarAction(), strings[29]
    );
    
    
    // getImplementationVersion returns null when the package's manifest gives no version, so the
    // development action is added only in that case.
    if(getClass().getPackage().getImplementationVersion() == null) {
      addToolBarAction(
      new DevelopmentToolBarAction(), null);
      
    }

  }

  /**
   * The first argument of each call becomes the help index later passed to setHelpUrl; the calls
   * use 1 to 5, then 7 to 11. Only the first entry is added with the extra true flag.
   */
  private void setupNavigation() {

    // add a navigation action

    Action action = createNavigationAction(1, strings[38]
    , strings[44]
    , wizardPane);

    navigationPanel.addAction(action, true);

    action = createNavigationAction(2, strings[47]
    , strings[52]
    , alarmPane);

    navigationPanel.addAction(action);

    action = createNavigationAction(3, strings[45]
    , strings[35]
    , treeViewPane);

    navigationPanel.addAction(action);

    action = createNavigationAction(4, strings[48]
    , strings[49]
    , editTablePane);

    navigationPanel.addAction(action);

    action = createNavigationAction(5, strings[50]
    , strings[39]
    , miscPane);

    navigationPanel.addAction(action);

    // Unlike the other demos, this panel is added without a scroll pane.
    Action unscrolledAction = createNavigationAction(7, strings[36]
    , strings[53]
    , new UnscrolledDemoPanel());

    navigationPanel.addAction(unscrolledAction);

    action = createNavigationAction(8, strings[43]
    , strings[42]
    , licensePane);

    navigationPanel.addAction(action);

    action = createNavigationAction(9, strings[51]
    , strings[41]
    , mvc2Pane);

    navigationPanel.addAction(action);

    action = createNavigationAction(10, strings[37]
    , strings[34]
    , extraPane);

    navigationPanel.addAction(action);

    action = createNavigationAction(11, strings[40]
    , strings[46]
    , i18nPane);

    navigationPanel.addAction(action);


  }

  /**
   * Gets the inner action from createIconAction and wraps it in a HelpAwareAction, so triggering
   * it records index i first. The wrapper's icon path is strings[33] + iconName + strings[31]. If
   * that resource is absent, getResource returns null and the wrapper gets no icon, though the
   * inner action may still have one.
   */
  protected Action createNavigationAction(final int i, final String iconName,
  final String name, final JComponent c) {

    Action action = createIconAction(name, iconName, c);

    HelpAwareAction helpAction = new HelpAwareAction(action, i, name, this);

    URL iconURL = ComponentsDemo.class
    .getResource(new StringBuilder(strings[33])
    .append(iconName)
    .append(strings[31])
    .toString());

    if(iconURL != null) {
      ImageIcon icon = new ImageIcon(iconURL);
      helpAction.putValue(strings[32], icon);

    }

    return helpAction;
  }

  /**
   * The navigation bar creates the action that shows c. An icon is attached only when the resource
   * strings[0] + iconName + strings[2] exists; if the image is missing, the action simply has no
   * icon.
   */
  protected Action createIconAction(final String navName,
  final String iconName, final JComponent c) {

    Action action = navigationActions.createAction(c, navName);

    URL iconURL = ComponentsDemo.class
    .getResource(new StringBuilder(strings[0])
    .append(iconName)
    .append(strings[2])
    .toString());

    if(iconURL != null) {

      ImageIcon icon = new ImageIcon(iconURL);
      action.putValue(strings[1], icon);

    }

    return action;

  }

  /**
   * A null or empty icon path is replaced by the table's default path strings[3]. The icon is
   * stored on the action before the action is handed to the toolbar service.
   */
  private void addToolBarAction(Action action, final String iconURL) {
    String url = iconURL;

    if(url == null || url.length() == 0) {
      url = strings[3];

    }

    URL iconsURL = ComponentsDemo.class.getResource(url);
    ImageIcon icon = new ImageIcon(iconsURL);

    action.putValue(strings[4], icon);

    toolBarService.add(action);

  }

  /**
   * Wraps a navigation action. It takes its text from the name argument, not from the delegate,
   * and holds the owning demo so it can update the demo's help URL.
   */
  static class HelpAwareAction extends AbstractAction {
    private Action delegate;
    private int helpIndex;
    private ComponentsDemo owner;


    public HelpAwareAction(Action a, int i, String name, ComponentsDemo d) {
      super(name);
      delegate = a;
      helpIndex = i;
      owner = d;

    }

    /**
     * The help URL is set before delegating, so it already points to the chosen demo while that
     * demo's panel is being shown.
     */
    public void actionPerformed(ActionEvent actionEvent) {
      owner.setHelpUrl(helpIndex);
      delegate.actionPerformed(actionEvent);
    }

  }

  /**
   * Maps a demo index to a URL from the table. An index without its own case, such as 5 or 10 from
   * setupNavigation, falls to the default entry strings[5]. For example, index 8 selects
   * strings[13].
   */
  public void setHelpUrl(int demoIndex) {

    try {
      switch(demoIndex) {
      case 1:
        helpUrl = new URL(strings[11]);
        break;
      case 2:
        helpUrl = new URL(strings[6]);
        break;
      case 3:
        helpUrl = new URL(strings[10]);
        break;
      case 4:
        helpUrl = new URL(strings[7]);
        break;
      case 6:
        helpUrl = new URL(strings[14]);
        break;
      case 7:
        helpUrl = new URL(strings[9]);
        break;
      case 8:
        helpUrl = new URL(strings[13]);
        break;
      case 9:
        helpUrl = new URL(strings[8]);
        break;
      case 11:
        helpUrl = new URL(strings[12]);
        break;
      default:
        helpUrl = new URL(strings[5]);
        break;

      }
      // end switch case

    }

    catch(MalformedURLException e) {
      // When a URL is malformed, the assignment never completes and helpUrl keeps its previous
      // value; the error is only printed.
      e.printStackTrace();

    }

  }


}
