package com.nokia.em.poseidon.frameworks.alarm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * An alarm raised by a source. The level tells the severity: 0 critical,
 * 1 major, 2 minor, 3 warning. An alarm is active from its start time until it
 * is cleared; a cleared alarm stays in the history with its end time.
 * <p>
 * Equality is identity: the alarm services find an alarm by the instance raised.
 */
public class Alarm
{
    /**
     * Expected to be 0 to 3; it is not checked here.
     */
    private final int level;
    private final String source;
    private final String type;
    private final String name;
    private final String description;
    private final Calendar startTime;
    private Calendar endTime;
    /**
     * True from creation; only clear turns it off, and nothing turns it on again.
     */
    private boolean active = true;
    private boolean acknowledged;
    private boolean escalated;
    private boolean flagged;
    private boolean autoClear;
    private Object clearSource;
    private String clearType;
    private String alarmId;
    private String cause;
    private String problem;
    /**
     * Starts at 1; no method here changes it.
     */
    private int count = 1;
    private String tag;
    private String details;
    private long code;
    private String codeText;
    private String additionalText;
    private String helpTopic;
    private Object detailsKey;
    private int startTimeType;
    private int endTimeType;
    private int dateKind;
    /**
     * Keeps the attributes in the order they were put.
     */
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final Collection<Action> actions = new ArrayList<Action>();
    private final Map<String, Object> properties = new HashMap<String, Object>();

    /**
     * Creates an active alarm starting now.
     *
     * @param level severity, 0 critical, 1 major, 2 minor, 3 warning
     * @param source the source raising the alarm
     * @param type the alarm type within the source, may be null
     * @param name name of the alarm
     * @param description description of the alarm
     */
    public Alarm(int level, String source, String type, String name, String description)
    {
        this.level = level;
        this.source = source;
        this.type = type;
        this.name = name;
        this.description = description;
        // The start time is the time of creation; there is no setter.
        this.startTime = Calendar.getInstance();
    }

    public int getLevel()
    {
        return level;
    }

    public String getSource()
    {
        return source;
    }

    /** Name of the source shown with the alarm: the source itself. */
    public String getSourceName()
    {
        return source;
    }

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Returns the held Calendar itself; changing it changes the alarm's start time.
     */
    public Calendar getStartTime()
    {
        return startTime;
    }

    /** @return the time the alarm was cleared, null while it is active */
    public Calendar getEndTime()
    {
        return endTime;
    }

    public boolean isActive()
    {
        return active;
    }

    /**
     * Clears the alarm: it is no longer active and ends now.
     */
    void clear()
    {
        // A second call keeps the first end time.
        if (active)
        {
            active = false;
            endTime = Calendar.getInstance();
        }
    }

    public boolean isAcknowledged()
    {
        return acknowledged;
    }

    public boolean isEscalated()
    {
        return escalated;
    }

    /** @return the mark set with {@link #setMarked(boolean)} */
    public boolean isFlagged()
    {
        return flagged;
    }

    /** Sets the mark read with {@link #isFlagged()}. */
    public void setMarked(boolean marked)
    {
        this.flagged = marked;
    }

    public boolean isAutoClear()
    {
        return autoClear;
    }

    /** An auto-clearing alarm is cleared by the alarm service a while after it is raised. */
    public void setAutoClear(boolean autoClear)
    {
        this.autoClear = autoClear;
    }

    public Object getClearSource()
    {
        return clearSource;
    }

    public void setClearSource(Object clearSource)
    {
        this.clearSource = clearSource;
    }

    public String getClearType()
    {
        return clearType;
    }

    public void setClearType(String clearType)
    {
        this.clearType = clearType;
    }

    public String getAlarmId()
    {
        return alarmId;
    }

    public void setAlarmId(String alarmId)
    {
        this.alarmId = alarmId;
    }

    public String getCause()
    {
        return cause;
    }

    public void setCause(String cause)
    {
        this.cause = cause;
    }

    public String getProblem()
    {
        return problem;
    }

    public void setProblem(String problem)
    {
        this.problem = problem;
    }

    public int getCount()
    {
        return count;
    }

    public String getTag()
    {
        return tag;
    }

    public String getDetails()
    {
        return details;
    }

    public void setDetails(String details)
    {
        this.details = details;
    }

    public long getCode()
    {
        return code;
    }

    public String getCodeText()
    {
        return codeText;
    }

    public String getAdditionalText()
    {
        return additionalText;
    }

    public String getHelpTopic()
    {
        return helpTopic;
    }

    /** @return the key of the details view registered for this kind of alarm, null for the default view */
    public Object getDetailsKey()
    {
        return detailsKey;
    }

    public int getStartTimeType()
    {
        return startTimeType;
    }

    public int getEndTimeType()
    {
        return endTimeType;
    }

    public int getDateKind()
    {
        return dateKind;
    }

    /** @return the additional attributes of the alarm by name */
    public Map<String, String> getAttributes()
    {
        return attributes;
    }

    /** @return the actions the user may take on the alarm */
    public Collection<Action> getActions()
    {
        return actions;
    }

    public void setProperty(String key, Object value)
    {
        properties.put(key, value);
    }
}
