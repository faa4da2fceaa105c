/*
 * Connects an alarm service to a Swing alarm list panel and a details controller, and passes alarm
 * selection and filter changes on to registered listeners. start builds the listener set, the
 * AlarmFilter cache, the details controller and the panel, then subscribes to the alarm service
 * and loads all current alarms through the cache into the panel; stop unsubscribes again. Alarm
 * events either add to the cache or rebuild it from the service, and each path pushes the filtered
 * list back into the panel. Most public methods delegate header, filter, source-button and
 * details-view settings to the panel or the details controller. In headless mode start returns
 * early, so most other methods then work on null fields.
 */
package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.alarm.Alarm;
import com.nokia.em.poseidon.frameworks.alarm.TimeFormatter;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.gui.print.PrintLauncher;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.plugin.application.ApplicationScope;
import com.nokia.em.poseidon.plugin.registry.ItemEvent2;
import com.nokia.em.poseidon.plugin.registry.ItemListener2;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.alarms.AlarmService;
import com.nokia.em.poseidon.services.conninfo.ConnectionEvent;
import com.nokia.em.poseidon.services.conninfo.ConnectionInfoService;
import com.nokia.em.poseidon.services.conninfo.ConnectionState;
import com.nokia.em.poseidon.services.conninfo.ConnectionStateFilter;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.util.PreferenceStore;
import com.nokia.em.poseidon.util.SystemUtil;
import com.nokia.widgets.text.TextFormats;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class PAlarmController extends Controller implements AlarmsService, Service, ItemListener2
{
  /** localisation messages */
  private LocaleNode localizer;

  /** log4j logger */
  private Logger logger;

  /** application settings */
  private PreferenceStore settings;

  /** alarms service */
  private AlarmService alarmsService;

  /** connection info */
  private ConnectionInfoService connectionInfoService;

  /** Alarm cache containing all new alarms events after last service restart */
  private AlarmFilter alarmCache;

  /** View of alarm listing */
  private com.nokia.em.poseidon.services.alarmsview.AlarmsPanel alarmView;

  /** Controller for alarm details subview */
  private AlarmDetailsController detailsController;

  /** Set of all alarm listeners */
  private Set<com.nokia.em.poseidon.services.alarmsview.AlarmListener> listeners;

  /** Default saving path of saving dialog */
  private String savingPath;
  
  /**
   * Set through setSiteName; when non-null it takes precedence over the connection name in
   * getConnectionName, and so in export and print headers.
   */
  private String siteName;

  public com.nokia.em.poseidon.util.PreferenceStore getSettings()
  {
    return this.settings;
  }

  protected void applyFilteringCriteria(com.nokia.em.poseidon.services.alarmsview.AlarmViewOptions options)
  {
    // Read before getFiltered runs, so the history comparison below uses the options held before
    // this call.
    com.nokia.em.poseidon.services.alarmsview.AlarmViewOptions previousOptions = alarmCache.getSettings();

    // The panel is refilled from the cache under the new options; listeners are told only after
    // the list is replaced.
    alarmView.updateAlarms(alarmCache.getFiltered(options));

    // Notify listeners when the history option has changed
    if(previousOptions.historyHidden != options.historyHidden)
    {
      // Only a change of historyHidden triggers this; listeners get the inverted value, so hiding
      // history sends false.
      notifyHistoryVisibility(!options.historyHidden);

    }

    notifyFilteringChanged(options);
  }


  protected String getSavingPath()
  {
    return savingPath;
  }

  protected void notifyHistoryVisibility(boolean show)
  {
    for(com.nokia.em.poseidon.services.alarmsview.AlarmListener l : listeners)
    {
      l.showAlarmHistory(show);
    }
  }

  protected void notifyFilteringChanged(com.nokia.em.poseidon.services.alarmsview.AlarmViewOptions opt)
  {
    for(com.nokia.em.poseidon.services.alarmsview.AlarmListener l : listeners)
    {
      l.filteringCriteriaChangedNofity(opt);
    }
  }

  /**
   * Exports the panel's currently filtered rows, not the whole cache. If the file cannot be
   * opened, the error is logged and nothing is written.
   */
  protected void exportAlarms(File file)
  {
    FileOutputStream outputStream = null;

    try
    {
      outputStream = new FileOutputStream(file);
    }
    catch(Exception e)
    {
      logger.error(e);

      return;
    }

    String siteName = getConnectionName();

    final List<Alarm> alarms = alarmView.getFilteredAlarms();

    // The last argument tells the writer whether the filtered list is empty, so it can handle a
    // table with no rows.
    AlarmTableWriter.getInstance().writeTable(outputStream,
                                              alarms, siteName,
                                              alarmView.getFilterState(),
                                              alarms.isEmpty());
  }

  protected void notifyAlarmDeselected(Alarm alarm)
  {
    for(com.nokia.em.poseidon.services.alarmsview.AlarmListener l : listeners)
    {
      // The details controller is skipped here, so its panel keeps showing the alarm; other
      // listeners still hear of the deselection.
      if(!(l instanceof com.nokia.em.poseidon.services.alarmsview.AlarmDetailsController))
      {
        l.alarmDeselectedNotify(alarm);
      }
    }
  }

  protected void highlightAlarmSource(Alarm alarm)
  {
    // Listeners are notified only for a non-null alarm, but the panel refresh is scheduled in both
    // cases.
    if(alarm != null)
    {
      for(com.nokia.em.poseidon.services.alarmsview.AlarmListener l : listeners)
      {
        l.switchAndHighlightSource(alarm);
      }
    }

    alarmView.refreshLater();
  }
  
  /**
   * Called when an alarm is selected by the user. Performs this processing:
   * <ul>
   * <li>Inform all listeners of the selection.</li>
   * <li>Set a flag property of the alarm to <code>true</code>.</li>
   * <li>Show the current details view in the alarm view.</li>
   * </ul>
   *
   * @param alarm the selected alarm
   */
  protected void selectAlarm(Alarm alarm)
  {
    // Listeners run first because the details controller is one of them: its alarmSelectedNotify
    // picks the panel for the alarm's details key. The next steps then place that chosen panel in
    // the alarm view.
    for(com.nokia.em.poseidon.services.alarmsview.AlarmListener l : listeners)
    {
      l.alarmSelectedNotify(alarm);
    }

    // The property name comes from the table built in the static block, entry 5.
    alarm.setProperty(strings[5], true);

    alarmView.setDetailComponent(detailsController.getCurrentView());
  }

  /**
   * Called then an alarm is deselected by the user. Performs this processing:
   * <ul>
   * <li>Inform all listeners of the deselection.</li>
   * <li>Set a flag property of the alarm to <code>false</code>.</li>
   * <li>Show the current details view in the alarm view.</li>
   * </ul>
   *
   * @param alarm the deselected alarm
   */
  protected void deselectAlarm(Alarm alarm)
  {
    for(com.nokia.em.poseidon.services.alarmsview.AlarmListener l : listeners)
    {
      l.alarmDeselectedNotify(alarm);
    }

    // Unlike selectAlarm, this uses entry 7 of the string table as the property name.
    alarm.setProperty(strings[7], false);

    alarmView.setDetailComponent(detailsController.getCurrentView());
  }
  
  protected void showAlarmHelp(final Alarm alarm)
  {
    // With an alarm that has a help topic, that topic is shown. In strict mode the method goes on
    // and also opens the default topic; otherwise it returns here.
    if(alarm != null && alarm.getHelpTopic() != null)
    {
      // open the help topic of the alarm
      PoseidonRuntime.getInstance().getService(PHelp.class).showHelp(alarm.getHelpTopic());

      if(!AlarmsPanel.strictMode)
      {
        return;
      }
    }

    // open the default help topic
    PoseidonRuntime.getInstance().getService(PHelp.class).showHelp(localizer.getString(strings[6]));
  }
  
  /**
   * Returns the alarm details controller associated.
   * @return The controller for the details panel.
   */
  protected com.nokia.em.poseidon.services.alarmsview.AlarmDetailsController getDetailsController()
  {
    return detailsController;
  }
  
  /**
   * Stores the given filtering criteria in the alarm cache.
   */
  protected  void storeFilteringCriteria(com.nokia.em.poseidon.services.alarmsview.AlarmViewOptions options)
  {
    alarmCache.setSettings(options);
  }

  /**
   * Returns the site name if one is set, otherwise the name of the latest connection.
   * @return the site or connection name or an empty string.
   */
  protected  String getConnectionName()
  {
    // Order of precedence: explicit site name, then the manager name of the latest CONNECTED
    // event, then an empty string when no service or no such event exists.
    if(siteName != null)
    {
      return siteName;
    }

    if(connectionInfoService == null)
    {
      return "";
    }

    ConnectionEvent latestEvent = connectionInfoService.getLatestConnectionEvent(new ConnectionStateFilter(ConnectionState.CONNECTED));

    if(latestEvent != null)
    {
      return latestEvent.getManagerName();
    }

    return "";
  }

  protected List<Alarm> getActiveAlarms()
  {
    return alarmsService.getAllActiveAlarms();
  }

  protected List<Alarm> getAllAlarms()
  {
    return alarmsService.getAllAlarms();
  }

  @Override
  public void setDateFormat(DateFormat format)
  {
    TimeFormatter.setDateFormat(format);
    alarmView.refreshHeader();
  }

  @Override
  public void addComponentToHeader(JComponent component)
  {
    alarmView.addToolbarComponent(component);
  }

  @Override
  public void removeComponentFromHeader(JComponent component)
  {
    alarmView.removeToolbarComponent(component);
  }

  @Override
  public void removeComponentsFromHeader()
  {
    alarmView.clearToolbarComponents();
  }

  @Override
  public void setShowSourceEnabled(boolean enable)
  {
    detailsController.setSourceEnabled(enable);
  }

  @Override
  public void setShowSourceVisible(boolean visible)
  {
    detailsController.setSourceVisible(visible);
  }

  @Override
  public void setDefaultSavingPath(String path)
  {
    savingPath = path;
  }

  @Override
  public void enableAlarmView(boolean enable)
  {
    alarmView.setControlsEnabled(enable);
  }

  @Override
  public AlarmsPanel getAlarmView()
  {
    return alarmView;
  }

  @Override
  public void setDetailsView(Object key, AlarmDetailsPanel panel)
  {
    // A null key makes the panel the default and current view; a non-null key registers it and
    // makes it current. Either way the alarm view is then given the current panel.
    detailsController.registerDetailsView(key, panel);
    alarmView.setDetailComponent(detailsController.getCurrentView());
  }

  @Override
  public AlarmDetailsPanel getDetailsView()
  {
    return detailsController.getCurrentView();
  }

  @Override
  public void addAlarmListener(AlarmListener listener)
  {
    if(listener != null)
    {
      listeners.add(listener);
    }
  }

  @Override
  public void removeAlarmListener(AlarmListener listener)
  {
    if(listener != null)
    {
      listeners.remove(listener);
    }
  }

  @Override
  public DateFormat getAlarmDateFormat()
  {
    return TimeFormatter.getDateFormat();
  }

  @Override
  public void showCriticalAlarms(boolean visible)
  {
    // The panel filter flags mean "hide", so visibility is inverted. The same holds for major,
    // minor and warnings (mapped to the cleared filter). showHistory passes its value through
    // unchanged.
    alarmView.setCriticalFilter(!visible);
  }

  @Override
  public void showMajorAlarms(boolean visible)
  {
    alarmView.setMajorFilter(!visible);
  }

  @Override
  public void showMinorAlarms(boolean visible)
  {
    alarmView.setMinorFilter(!visible);
  }

  @Override
  public void showWarnings(boolean visible)
  {
    alarmView.setClearedFilter(!visible);
  }

  @Override
  public void showHistory(boolean visible)
  {
    alarmView.setAllFilter(visible);
  }

  @Override
  public void saveAlarms()
  {
    alarmView.exportAlarms();
  }

  @Override
  public void printAlarms()
  {
    List<Alarm> alarms = alarmView.getFilteredAlarms();
    String conName = getConnectionName();
    // Print data is taken from the same source as export: the filtered rows, connection name and
    // filter state.
    AlarmsPrintView printView = new AlarmsPrintView(alarms, conName, alarmView.getFilterState(), alarms.isEmpty());
    printView.doPrint();

    // The print options map gets one entry built from string-table entries 3 and 2; the dialog
    // title is localized from entry 1.
    Map<String, Object> h = new HashMap<String, Object>();
    h.put(strings[3], strings[2]);

    PrintLauncher.show(printView, localizer.getString(strings[1]), strings[0], h);
  }

  @Override
  public AlarmViewOptions getFilteringCriteria()
  {
    return alarmView.getFilterState();
  }

  @Override
  public void clearAlarmSelection()
  {
    alarmView.clearSelectedAlarm();
  }

  @Override
  public void setSiteName(String name)
  {
    siteName = name;
  }

  @Override
  public void setViewIcon(Icon icon)
  {
    alarmView.setTitleIcon(icon);
  }
  
  @Override
  public void alarmReceived(Alarm alarm)
  {
    // The alarm is always cached, even if the current filter excludes it.
    alarmCache.addAlarm(alarm);

    if(!alarmCache.isExcluded(alarm))
    {
      // A visible alarm replaces the panel's list; the count and empty message are updated here
      // only in strict mode.
      alarmView.updateAlarms(alarmCache.applyFilter());

      if(AlarmsPanel.strictMode)
      {
        alarmView.updateItemCount();
        alarmView.updateEmptyMessage(alarmCache.applyFilter().size());
      }
    }
    else
    {
      // An excluded alarm leaves the list as it is, but the item count and empty-message text are
      // still refreshed from the filtered size.
      alarmView.updateItemCount();
      alarmView.updateEmptyMessage(alarmCache.applyFilter().size());
    }

    alarmView.scheduleRefresh();
  }
  
  @Override
  public void alarmCleared(Alarm alarm)
  {
    // Instead of removing one entry, the cache is rebuilt from the service's full alarm list and
    // then re-filtered; the same approach is used for removal and for both bulk variants.
    alarmCache.replaceAll(alarmsService.getAllAlarms());
    alarmView.updateAlarms(alarmCache.applyFilter());
  }

  @Override
  public void alarmRemoved(Alarm alarm)
  {
    alarmCache.replaceAll(alarmsService.getAllAlarms());
    alarmView.updateAlarms(alarmCache.applyFilter());
  }

  @Override
  public void alarmsReceived(List<Alarm> alarms)
  {
    alarmCache.addAll(alarms);

    // hasVisible decides, for the whole batch, whether the list is replaced; the branches mirror
    // alarmReceived.
    if(alarmCache.hasVisible(alarms))
    {
      alarmView.updateAlarms(alarmCache.applyFilter());

      if(AlarmsPanel.strictMode)
      {
        alarmView.updateItemCount();
        alarmView.updateEmptyMessage(alarmCache.applyFilter().size());
      }
    }
    else
    {
      alarmView.updateItemCount();
      alarmView.updateEmptyMessage(alarmCache.applyFilter().size());
    }

    // A refresh is scheduled only for a non-null, non-empty batch.
    if(alarms != null && alarms.size() > 0)
    {
      alarmView.scheduleRefresh();
    }

  }

  @Override
  public void alarmsCleared(List<Alarm> clearedAlarms)
  {
    alarmCache.replaceAll(alarmsService.getAllAlarms());
    alarmView.updateAlarms(alarmCache.applyFilter());
  }

  @Override
  public void alarmsRemoved(List<Alarm> removedAlarms)
  {
    alarmCache.replaceAll(alarmsService.getAllAlarms());
    alarmView.updateAlarms(alarmCache.applyFilter());
  }
  
  @Override
  public void start()
  {
    // Nothing is created in headless mode, and stop checks the same condition, so it never touches
    // the null fields.
    if(SystemUtil.isHeadless())
    {
      return;
    }

    // Must exist before the details controller is built, because its constructor calls
    // addAlarmListener, which adds to this set.
    listeners = Collections.synchronizedSet(new HashSet<com.nokia.em.poseidon.services.alarmsview.AlarmListener>());
    alarmCache = new AlarmFilter();
    localizer = MessageBundleFactory.getInstance().getBundle(getClass());
    settings = PreferenceStore.getInstance();
    logger = Logger.getLogger(getClass());

    TimeFormatter.setMessages(TextFormats.getDefault());

    // The details controller is created before the panel, which receives this controller and may
    // need it.
    detailsController = new AlarmDetailsController(this);
    alarmView = new AlarmsPanel(this);

    PoseidonRuntime.getInstance().findRegistry(ApplicationRegistry.class).addItemListener(this);

    logger.debug(strings[4]);

    alarmsService = PoseidonRuntime.getInstance().getService(AlarmService.class);
    connectionInfoService = PoseidonRuntime.getInstance().getService(ConnectionInfoService.class);

    // The change listener is added before the initial load, and the load then fills the cache with
    // every alarm known to the service at this point.
    alarmsService.addAlarmChangeListener(this);
    alarmCache.addAll(alarmsService.getAllAlarms());
    alarmView.updateAlarms(alarmCache.applyFilter());
  }

  @Override
  public void stop()
  {
    if(SystemUtil.isHeadless())
    {
      return;
    }

    PoseidonRuntime.getInstance().findRegistry(ApplicationRegistry.class).removeItemListener(this);
    alarmsService.removeAlarmChangeListener(this);

    // Clears all listeners, including the details controller, which registered itself during
    // start.
    listeners.clear();
  }

  @Override
  public void itemAdded(ItemEvent2 event)
  {
    // nothing to do
  }

  @Override
  public void itemRemoved(ItemEvent2 event)
  {
    ApplicationRegistry registry = PoseidonRuntime.getInstance().findRegistry(ApplicationRegistry.class);

    // A details view is dropped for the removed item only while MASTER-scope applications are
    // still registered; the removed item itself serves as the details key.
    if(registry.getApplications(ApplicationScope.MASTER).size() != 0)
    {
      detailsController.unregisterDetailsView(event.getItem());
    }
  }

  @Override
  public void setAlarmsTableInlineFiltering(boolean enable)
  {
    // Only enabling has an effect; false leaves table filtering as it is.
    if(enable)
    {
      alarmView.setAlarmsTableFiltering();
    }
  }

  /**
   * Filled once at class load by the static block below; methods refer to entries only by index.
   */
  private static final String strings[];

  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];

    // Each entry is changed character by character and independently of the others.
    for(int i = 0; i < encoded.length; i++)
    {
      char[] chars = encoded[i].toCharArray();
      int position = 0;

      // XOR every character with a repeating five-value key
      while(position < chars.length)
      {
        int key;

        // The key repeats every five characters and depends only on position: for example,
        // position 7 gives 7 % 5 = 2 and so key 108.
        switch(position % 5)
        {
          case 0:
            key = 53;
            break;
          case 1:
            key = 52;
            break;
          case 2:
            key = 108;
            break;
          case 3:
            key = 99;
            break;
          default:
            key = 125;
            break;
        }

        // XOR with the selected key; applying the same key at the same position again would give
        // back the input character.
        chars[position] = (char) (chars[position] ^ key);
        position++;
      }

      // intern returns the canonical pooled instance of each result.
      decoded[i] = new String(chars).intern();
    }

    strings = decoded;
  }

}
