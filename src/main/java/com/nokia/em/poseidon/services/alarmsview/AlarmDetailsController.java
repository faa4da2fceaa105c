package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;
import com.nokia.em.poseidon.frameworks.mvc.Controller;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Controller for the alarm details panel.
 */
public class AlarmDetailsController extends Controller implements AlarmListener
{
  /** The associated alarm controller */
  private PAlarmController controller;

  /** The currently visible details panel */
  private AlarmDetailsPanel currentView;

  /** All registered details views grouped by their keys */
  private Map<Object, AlarmDetailsPanel> viewsByKey = new HashMap<Object, AlarmDetailsPanel>();

  /** The default view for alarms without a details panel */
  private AlarmDetailsPanel defaultView;

  /**
   * Creates a new instance.
   * 
   * @param c
   *          The associated alarm controller.
   */
  public AlarmDetailsController(PAlarmController c)
  {
    this.controller = c;
    this.currentView = new AlarmDetailsPanel(this);
    this.defaultView = currentView;

    viewsByKey.put(null, currentView);

    currentView.setListener(this);
    c.addAlarmListener(this);
  }

 
  @Override
  public void dispose()
  {
    controller.removeAlarmListener(this);
    viewsByKey.clear();
    viewsByKey = null;
    currentView = null;

    super.dispose();
  }
  
  /**
   * Looks up the details view for the given alarm and makes it the current
   * view. If no such view exists, the default view becomes the current view.
   * 
   * @param a
   *          An alarm containing a details key or a null value.
   * 
   * @return The registered view for the details key, or null if no such view
   *         can be found or if a null alarm was handed in.
   */
  public AlarmDetailsPanel findDetailsView(Alarm a)
  {
    AlarmDetailsPanel view = null;
    Object key = null;

    if(a != null)
    {
      key = a.getDetailsKey();
    }

    if(key != null)
    {
      view = viewsByKey.get(key);
    }

    setCurrentView(view != null ? view : defaultView);

    return view;
  }

  /**
   * Registers a details view for a given key.
   * 
   * @param key
   *          the details key associated with the view.
   * @param dview
   *          the view to register.
   */
  public void registerDetailsView(Object key, AlarmDetailsPanel dview)
  {
    if(key == null || dview == null)
    {
      if(key == null)
      {
        defaultView = dview;
        currentView = dview;
      }

      return;
    }

    viewsByKey.put(key, dview);

    setCurrentView(dview);
  }

  /**
   * Unregisters a details view for the given key.
   * 
   * @param key
   *          the details key that identifies the view.
   */
  public void unregisterDetailsView(Object key)
  {
    viewsByKey.remove(key);
  }

  /**
   * Updates the contents of the current details view. The given alarm is sent
   * to the panel.
   * 
   * @param a
   *          The alarm that is used to update the details view.
   */
  protected void updateDetailsView(Alarm a)
  {
    currentView.showAlarm(a);
  }

  /**
   * Forward help requests to the controller.
   * 
   * @param a
   *          the alarm help should be shown for.
   */
  protected void requestAlarmHelp(Alarm a)
  {
    controller.showAlarmHelp(a);
  }

  /**
   * Sets the current details view.
   * 
   * @param view
   *          the details view that should be shown.
   */
  protected void setCurrentView(AlarmDetailsPanel view)
  {
    this.currentView = view;
    this.currentView.setListener(this);
  }

  /**
   * Returns the currently visible details view.
   * 
   * @return The details view that is currently visible.
   */
  protected AlarmDetailsPanel getCurrentView()
  {
    return currentView;
  }

  /**
   * Sets the visibility of the show source panel.
   * 
   * @param visible
   *          Set to <code>true</code> to show the show source panel.
   */
  protected void setSourceVisible(boolean visible)
  {
    currentView.setShowSourceVisible(visible);
  }

  /**
   * Sets the enable state of the show source button.
   * 
   * @param enabled
   *          Set to <code>true</code> to enable the button.
   */
  protected void setSourceEnabled(boolean enabled)
  {
    currentView.setShowSourceEnabled(enabled);
  }

  /**
   * Requests the selection of the alarm source.
   * 
   * @param a
   *          The alarm that is involved.
   */
  protected void requestSourceSelection(Alarm a)
  {
    controller.highlightAlarmSource(a);
  }
 
  /**
   * Sets the alarm for the detail view. 
   *
   * @param alarm Alarm to be set 
   */
  protected void forwardToDetailsView(Alarm alarm)
  {
    currentView.showAlarm(alarm);
  }

  protected DateFormat getDateFormat(){
    return controller.getAlarmDateFormat();
  }

  protected boolean isSourceVisible()
  {
    return currentView.isShowSourceVisible();
  }

  protected boolean isSourceEnabled()
  {
    return currentView.isShowSourceEnabled();
  }

  protected void clearDetails()
  {
    currentView.clearDetails();
  }

  /**
   * Returns this detail controller's label.
   * 
   * @return always null. 
   */
  public String getDetailLabel()
  {
    return null;
  }

  /**
   * Returns this detail controller's key.
   * 
   * @return always null. 
   */
  public Object getDetailKey()
  {
    return null;
  }

  @Override
  public void alarmSelectedNotify(Alarm a)
  {
    findDetailsView(a);
    updateDetailsView(a);
  }

  @Override
  public void alarmDeselectedNotify(Alarm a)
  {
    findDetailsView(null);
    updateDetailsView(null);
  }

  @Override
  public void showAlarmHistory(boolean show)
  {
  }

  @Override
  public void filteringCriteriaChangedNofity(AlarmViewOptions options)
  {
  }

  @Override
  public void switchAndHighlightSource(Alarm a)
  {
  }
}
