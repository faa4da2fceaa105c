package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;
import com.nokia.em.poseidon.frameworks.alarm.TimeFormatter;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.widgets.text.TimeTextFormatter;

import java.util.ArrayList;
import java.util.List;

public final class AlarmTextFormatter
{
  private static final String labels[];
  private static LocaleNode textResources;
  
  private AlarmTextFormatter()
  {
    
  }
  
  static
  {
    String[] als = new String[] {
        decode(""), decode(""), decode(""), decode(""), decode(""),        
    };
    labels = als;
    textResources = MessageBundleFactory.getInstance().getBundle(AlarmTextFormatter.class);
  }

  // The labels are stored XOR-encoded and decoded once when the class is loaded.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; i++)
    {
      int key;
      switch(i % 5)
      {
        case 0:
          key = 49;
          break;
        case 1:
          key = 50;
          break;
        case 2:
          key = 17;
          break;
        case 3:
          key = 31;
          break;
        default:
          key = 48;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  /**
   * Set the LocaleNode used to get the text labels
   */
   public static void setTextResources(LocaleNode resourceNode)
   {
     textResources = resourceNode;
   }
  
  /**
   * Get a text showing the state of this alarm
   */
  public static String getStatusText(Alarm a)
  {
    String status;
    if (a.isAcknowledged()) {
      status = textResources.getString(labels[1]);
    } else if (a.isActive())
    {
      status = textResources.getString(labels[3]);
    } else
    {
      status = textResources.getString(labels[2]);
    }
    return status;
  }

  /**
   * Create a string that represent the date and time for this alarm.
   */
  public static String getStartText(Alarm a)
  {
    String text = TimeFormatter.formatDate(a.getStartTime());
    if(!"".equals(text))
    {
      text = text + " " + TimeTextFormatter.formatTime(a.getStartTime());
      if(a.getStartTimeType() == 1) {
        text = text + " " + textResources.getString(labels[0]);
      }
    }
    return text;
  }
  
  /**
   * Create a string representing the time when this alarm ends, followed by its time zone offset.
   */
  public static String getEndText(Alarm a)
  {
    String text = TimeFormatter.formatDate(a.getEndTime());
    if(!"".equals(text)) {
      text = text + " " + TimeTextFormatter.formatTime(a.getEndTime()) + TimeFormatter.formatTimeZoneOffset(a.getEndTime().getTimeZone());
      if(a.getEndTimeType() == 1) {
        text = text + " " + textResources.getString(labels[4]);
      }
    }
    return text;
  }
  
  /**
   * Gets the alarm names available amongst the alarms and joins the distinct names to one string
   */
  public static String joinDistinctNames(List<Alarm> alarms)
  {
    List<String> names = new ArrayList<String>();
    StringBuilder list = new StringBuilder();
    String separator = "";
    for(Alarm a : alarms)
    {
      String name = a.getName();
      if(!names.contains(name))
      {
        names.add(name);
        list.append(separator);
        separator = "";
        list.append(name);
      }
    }
    
    return list.toString();
  }
  
  
}
