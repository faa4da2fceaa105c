/*
 * Records alarms in an AlarmManager and tells registered change listeners about each raise, clear
 * and removal. It also passes broadcast objects to broadcast listeners without storing them.
 * start() must run first, because it creates the manager and both listener sets that every other
 * method uses. Alarms marked auto-clear get a one-shot 15-second Swing timer whose action calls
 * clearAlarm, so they are cleared and announced the same way as a manual clear.
 */
package com.nokia.em.poseidon.services.alarms;

import com.nokia.em.poseidon.frameworks.alarm.Alarm;
import com.nokia.em.poseidon.frameworks.alarm.AlarmManager;
import com.nokia.em.poseidon.plugin.service.Service;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Local implementation of alarm service.
 * The service is responsible for alarm-receiving and broadcasting.
 *
 */
public class PAlarmServiceImpl implements AlarmService, Service{

	/**
	 * Copy-on-write set: dispatch loops iterate a snapshot, so listeners added or removed during a
	 * notification do not affect that pass. Adding a listener already present has no effect.
	 */
	private Set<AlarmBroadcastListener> broadcastListeners;
	private Set<AlarmChangeListener> changeListeners;

	private Logger logger;
	/**
	 * Holds the alarm state; this class only forwards to it and then notifies listeners.
	 */
	private AlarmManager alarmManager;
	// auto clear timers
	private final static int clearDelay = 15 * 1000; // 15 sec delay to clear alarms

	private static final String debugMessage = "";

	/**
	 * @see AlarmService#raiseAlarm(Alarm)
	 */
	public synchronized void raiseAlarm(Alarm alarm) {
		// The manager is updated before listeners run, so a listener that queries
		// getAllActiveAlarms already sees the new alarm.
		alarmManager.addAlarm(alarm);

		for( AlarmChangeListener listener : changeListeners){
			listener.alarmReceived(alarm);
		}

		// auto-clearing alarms must be scheduled for automatic clearing
		if (alarm.isAutoClear()) {
			// Scheduling comes after notification here, so listeners see the alarm before
			// scheduleAutoClear fills in its clear source and type.
			scheduleAutoClear(alarm);
		}
	}

	/**
	 * @see AlarmService#raiseAlarms(java.util.List)
	 */
	public synchronized void raiseAlarms(List<Alarm> alarms) {
		alarmManager.addAlarms(alarms);

		// Unlike raiseAlarm, timers are scheduled and clear details filled before listeners are
		// told, and listeners get one alarmsReceived call for the whole list.
		for (Alarm alarm : alarms) {
			if (alarm.isAutoClear()) {
				scheduleAutoClear(alarm);
			}
		}
		for (AlarmChangeListener listener : changeListeners)
		{
               listener.alarmsReceived(alarms);
		}
	}

	/**
	 * @see AlarmService#clearAlarm(Alarm)
	 */
	public synchronized void clearAlarm(Alarm alarm) {
		alarmManager.clearAlarm(alarm);

		for (AlarmChangeListener listener : changeListeners) {
			listener.alarmCleared(alarm);
		}
	}

	/**
	 * @see AlarmService#clearAlarms(java.util.List)
	 */
	public synchronized void clearAlarms(List<Alarm> alarms) {
		alarmManager.clearAlarms(alarms);

		for (AlarmChangeListener listener : changeListeners)	{
			listener.alarmsCleared(alarms);
		}
	}

	/**
	 * @see AlarmService#clearAlarms(java.lang.Object)
	 */
	public void clearAlarms(Object source){
		// A null type is passed to the manager, which is then asked for the alarms of this source.
		// Listeners are notified only when the manager returns a non-null list.
		List<Alarm> alarms = alarmManager.clearAlarms(source, null);
		if(alarms != null){
			for(AlarmChangeListener listener : changeListeners){
				listener.alarmsCleared(alarms);
			}
		}
	}
	
	/**
	 * @see AlarmService#clearAlarms(java.lang.Object, java.lang.String)
	 */
	public void clearAlarms(Object source, String type){
		List<Alarm> alarms = alarmManager.clearAlarms(source, type);
		if(alarms != null){
			for(AlarmChangeListener listener : changeListeners){
				listener.alarmsCleared(alarms);
			}
		}
	}

	/**
	 * @see AlarmService#removeAlarm(Alarm)
	 */
	public void removeAlarm(Alarm alarm) {
		// The manager is called even for a null alarm, but listeners are notified only for a
		// non-null one.
		alarmManager.removeAlarm(alarm);
		if (alarm != null) {
			for (AlarmChangeListener listener : changeListeners) {
				listener.alarmRemoved(alarm);
			}
		}
	}

	/**
	 * @see AlarmService#removeAlarms(java.lang.Object)
	 */
	public void removeAlarms(Object source){
		List<Alarm> alarms = alarmManager.removeAlarms( source, null);
		if(alarms != null){
			for(AlarmChangeListener listener : changeListeners){
				listener.alarmsRemoved(alarms);
			}
		}
	}
	
	/**
	 * @see AlarmService#removeAlarms(java.lang.Object, java.lang.String)
	 */
	public void removeAlarms(Object source, String type){
		List<Alarm> alarms = alarmManager.removeAlarms(source, type);
		if(alarms != null){
			for(AlarmChangeListener listener : changeListeners){
				listener.alarmsRemoved(alarms);
			}
		}
	}


	/**
	 * @see AlarmService#addAlarmBroadcastListener(AlarmBroadcastListener)
	 */
	public void addAlarmBroadcastListener(AlarmBroadcastListener listener) {
		if (listener != null) {
			broadcastListeners.add(listener);
		}
	}

	/**
	 * @see AlarmService#removeAlarmBroadcastListener(AlarmBroadcastListener)
	 */
	public void removeAlarmBroadcastListener(AlarmBroadcastListener listener) {
		if (listener != null) {
			broadcastListeners.remove(listener);
		}
	}

	/**
	 * @see AlarmService#broadcastAlarm(java.lang.Object)
	 */
	public void broadcastAlarm(Object alarm) {
		// Broadcasts are not stored in the manager. Each listener receives the object as given.
		for (AlarmBroadcastListener listener : broadcastListeners) {
			listener.onBroadcast(alarm);
		}
	}

	/**
	 * @see AlarmService#broadcastAlarms(java.util.List)
	 */
	public void broadcastAlarms(List<Alarm> alarms) {
		for (AlarmBroadcastListener listener : broadcastListeners) {
			// The whole list goes through the same onBroadcast call used for a single alarm.
			listener.onBroadcast(alarms);
		}
	}
	

	/**
	 * @see AlarmService#getAllActiveAlarms()
	 */
	public List<Alarm> getAllActiveAlarms() {
		return alarmManager.getAllActiveAlarms();
	}

	/**
	 * @see AlarmService#addAlarmChangeListener(AlarmChangeListener)
	 */
	public void addAlarmChangeListener(AlarmChangeListener listener)
	{
		if (listener != null)
		{
			changeListeners.add(listener);
		}
	}

	/**
	 * @see AlarmService#removeAlarmChangeListener(AlarmChangeListener)
	 */
	public void removeAlarmChangeListener(AlarmChangeListener listener)
	{
		if (listener != null)
		{
			changeListeners.remove(listener);
		}
	}
	/**
	 * @see com.nokia.em.poseidon.plugin.service.Service#start()
	 */
	public void start() {
		// Every field is created here, so any other method called before start() would use null
		// fields.
		broadcastListeners = new CopyOnWriteArraySet<AlarmBroadcastListener>();
		changeListeners = new CopyOnWriteArraySet<AlarmChangeListener>();
		alarmManager = new AlarmManager();

		logger = Logger.getLogger(getClass());
		logger.debug(debugMessage);
	}
	
	/**
	 * @see com.nokia.em.poseidon.plugin.service.Service#stop()
	 */
	public void stop() {
		// Only the listeners are dropped. The manager keeps its alarms, and timers that are still
		// pending will call clearAlarm after the service has stopped.
		broadcastListeners.clear();
		changeListeners.clear();
	}
		
	/**
	 * Start the clearing timer.
	 * 
	 * @param alarm alarm to be cleared
	 */
	private void scheduleAutoClear(Alarm alarm) {
		// create a timer with appropriate delay to clear the given alarm
		Timer timer = new Timer(clearDelay, new ClearAlarmAction(alarm));
		// One-shot: with clearDelay = 15000, the alarm is cleared once, about 15 s after it is
		// raised. The Swing timer runs its action on the event dispatch thread.
		timer.setRepeats(false);
		timer.start();
		// fill in the clearing details if they are not set yet
		if (alarm.getClearSource() == null) {
			// Source and type are copied together, and only when no clear source is set. If a
			// clear source is already set, the existing clear type is kept as it is.
			alarm.setClearSource(alarm.getSource());
			alarm.setClearType(alarm.getType());
		}
	}

	/**
	 * Implements action to be performed when the clear timer has expired.
	 *
	 */
	private class ClearAlarmAction implements ActionListener {
		Alarm alarm;

		public ClearAlarmAction(Alarm alarm) {
			this.alarm = alarm;
		}

		public void actionPerformed(ActionEvent e) {
			// Goes through the synchronized clearAlarm, so the manager update and the alarmCleared
			// notifications match a manual clear.
			clearAlarm(alarm);
		}
	}

	public com.nokia.em.poseidon.frameworks.alarm.Alarm getAlarmInstance(
			com.nokia.em.poseidon.frameworks.alarm.Alarm alarm) {
		// The lookup is done entirely by the manager.
		return alarmManager.getAlarmInstance( alarm);
	}

	public List<com.nokia.em.poseidon.frameworks.alarm.Alarm> getAllAlarms() {
		return alarmManager.getAllAlarms();
	}


public static int callCount;
}
