/*
 * Holds a duplicate-free list of alarms and a set of view options, and returns filtered copies of
 * that list on request. Alarms arrive through addAlarm, addAll or replaceAll, and settings are
 * copied in through setSettings or getFiltered. applyFilter and hasVisible hold the settings
 * object's lock while they test alarms, so a concurrent settings copy cannot change the options
 * halfway through a pass. The copy-on-write list lets readers iterate while other threads add
 * alarms.
 */
package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlarmFilter
{

  /**
   * Reassigned by replaceAll rather than mutated, so a snapshot taken earlier keeps its old
   * contents.
   */
  private List<Alarm> alarms;
  /**
   * The same instance lives for the filter's lifetime: setSettings copies into it and getSettings
   * hands out a copy, so it can serve as the lock object.
   */
  private AlarmViewOptions settings;

  // Constructor
  public AlarmFilter()
  {
    alarms = new CopyOnWriteArrayList<Alarm>();
    settings = new AlarmViewOptions();
  }

  protected void addAlarm(Alarm a)
  {
    if(a != null) {
      // Duplicates are judged by Alarm.equals, and a repeat is dropped silently.
      if(!alarms.contains(a)) {
        alarms.add(a);
      }
    }
  }

  protected void replaceAll(List<Alarm> newAlarms)
  {
    if(newAlarms != null) {
      // The input is copied but not de-duplicated, unlike addAll; a null list leaves the current
      // alarms unchanged.
      alarms = new CopyOnWriteArrayList<Alarm>(newAlarms);
    }
  }

  protected void addAll(List<Alarm> newAlarms)
  {
    if(newAlarms != null)
    {
      // Iterates over a copy of the caller's list, so the caller's list is not iterated directly.
      for(Alarm a : new ArrayList<Alarm>(newAlarms)) {
        addAlarm(a);
      }
    }
  }

  protected void clearAlarms()
  {
    alarms.clear();
  }
  
  protected List<Alarm> getFiltered(AlarmViewOptions opts)
  {
    setSettings(opts);
    return applyFilter();
  }

  protected List<Alarm> applyFilter()
  {
    // Filtering works on this copy, so removals never touch the stored alarms and the caller owns
    // the result.
    List<Alarm> l = new ArrayList<Alarm>(alarms);
    synchronized (settings)
    {
      // With no option set, the full copy is returned unchanged.
      if(settings.anySet() && alarms.size() != 0)
      {
        for(Iterator<Alarm> i = l.iterator(); i.hasNext();)
        {
          Alarm a = i.next();
          if(isExcluded(a)) {
            i.remove();
          }
        }
      }
    }
    return l;
  }

  protected boolean isExcluded(Alarm a)
  {
    int level = a.getLevel();
    // For example, an inactive alarm with historyHidden set is excluded whatever its level; levels
    // outside 0 to 3 are tested only by the history and flag rules.
    boolean excluded = (settings.historyHidden && !a.isActive());
    excluded = excluded || (settings.flaggedHidden && a.isFlagged());
    switch(level)
    {
      case 0:
      {
        if(settings.criticalHidden) excluded = true;
        break;
      }
      case 1:
      {
        if(settings.majorHidden) excluded = true;
        break;
      }
      case 2:
      {
        if(settings.minorHidden) excluded = true;
        break;
      }
      case 3:
      {
        if(settings.warningHidden) excluded = true;
        break;
      }
    }
    return excluded;
  }

  protected boolean hasVisible(List<Alarm> list)
  {
    boolean visible = false;
    synchronized (settings)
    {
      if(list != null)
      {
        // With no option set, any non-null list counts as visible, even an empty one.
        if(!settings.anySet())
        {
          visible = true;
        } else
        {
          for(Alarm a: list) {
            if(!isExcluded(a))
            {
              visible = true;
              break;
            }
          }
        }
      }
    }
    
    return visible;
  }

  protected void setSettings(AlarmViewOptions o)
  {
    synchronized (settings) {
      settings.copyFrom(o);
    }
  }

  protected AlarmViewOptions getSettings()
  {
    return settings.copy();
  }


}
