package com.nokia.em.poseidon.snapshot.view.listener;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.GuiListener;
import com.nokia.em.poseidon.services.snapshot.SnapshotEvent;
import com.nokia.em.poseidon.services.snapshot.SnapshotSaveRequest;
import com.nokia.em.poseidon.services.snapshot.listener.GuiSnapshotListener;
import com.nokia.em.poseidon.services.snapshot.observer.manager.SnapshotEventDispatcher;
import com.nokia.em.poseidon.snapshot.controller.guilistener.GuiListenerRegistry;
import com.nokia.em.poseidon.snapshot.controller.guilistener.GuiListenerRegistryImpl;
import com.nokia.em.poseidon.snapshot.controller.snapshotsaving.SnapshotSavingController;
import com.nokia.em.poseidon.snapshot.controller.snapshotsaving.SnapshotSavingControllerImpl;
import com.nokia.em.poseidon.gui.snapshot.error.SnapshotErrorType;
import com.nokia.em.poseidon.snapshot.view.factory.ProgressViewFactory;
import com.nokia.em.poseidon.snapshot.view.handler.DialogHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SnapshotActionHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SnapshotListModel;
import com.nokia.em.poseidon.snapshot.view.handler.SnapshotProgressHandler;
import com.nokia.em.poseidon.snapshot.view.listener.observer.event.ObserverEvent;
import com.nokia.em.poseidon.snapshot.view.listener.observer.manager.ObserverManager;
import com.nokia.em.poseidon.snapshot.view.listener.request.object.SnapshotRequest;
import com.nokia.widgets.progress.ProgressWindow;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Timer;

import org.apache.log4j.Logger;

/**
 * Class listens for snapshot progress callbacks and updates the snapshot view accordingly.
 * This class implements the necessary callbacks needed by the snapshot service.
 */
public class SnapshotViewListener implements GuiListener, SnapshotViewCallback {
	Logger logger = Logger.getLogger(getClass());
	private SnapshotListModel pendingRequests;
	private SnapshotActionHandler statusHandler;
	private DialogHandler dialogHandler;
	//The listener that allows us to interact between the service and the GUI
	private GuiListenerRegistry guiListenerRegistry;
	SnapshotSavingController savingController;
	private SnapshotProgressHandler progressHandler;

	private static final String[] LOG_MESSAGES = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 57;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Instantiates a new listener given various GUI resources to update. 
	 * Also set up the different controllers needed for management.
	 * 
	 * @param pendingRequests
	 * @param statusHandler
	 * @param dialogHandler
	 * @param progressHandler
	 */
	public SnapshotViewListener(SnapshotListModel pendingRequests,SnapshotActionHandler statusHandler,
								DialogHandler dialogHandler, SnapshotProgressHandler progressHandler)
	{
		this.pendingRequests = pendingRequests;
		this.statusHandler = statusHandler;
		this.dialogHandler = dialogHandler;
		this.progressHandler = progressHandler;
		this.savingController = new SnapshotSavingControllerImpl();
		guiListenerRegistry = new GuiListenerRegistryImpl();
	}
	
	/**
	 * This method is used to save a snapshot evaluating the save request given. 
	 * A progress window is shown when saving a snapshot from the UI before dispatching the request.
	 * 
	 * @param target of the snapshot
	 * @param folder in which data should be saved
	 * @param fileName to be constructed
	 */
	@Override
	public void saveSnapshot(SnapshotSaveRequest.Target target, File folder, String fileName){
		//Clear previous listener
		SnapshotEventDispatcher.clearListeners();
		//Add self as a listener
		guiListenerRegistry.addGuiListener(this);
		
		progressHandler.show();
		
		ProgressWindow wdg = progressHandler.getWindow();
		try {
			//Register for progress and result events
			if (wdg != null) {
				SnapshotEventDispatcher.addListener(new GuiSnapshotListener(ProgressViewFactory.create(wdg)));
			}
			
			//Dispatch save request
			SnapshotRequest req = new SnapshotRequest(target, folder, fileName);
			dispatchRequest(req);
			
			progressHandler.updateCancelState();
			
			//Set listener to wait for data
			ObserverManager.dispatchEvent(new ObserverEvent(ObserverEvent.TYPE_DATA, Boolean.TRUE));
			//Start showing progress
			progressHandler.start();
		}
		catch (MalformedURLException ex) {
			handleFailure(ex);
			
			//Remove the registered snapshot event listeners
			SnapshotEventDispatcher.clearListeners();
		}
	}

	/**
	 * Saves a snapshot and schedules a flush of pending snapshot requests
	 * after the given delay.
	 * 
	 * @param target of the snapshot
	 * @param folder in which data should be saved
	 * @param fileName to be constructed
	 * @param delaySeconds is the delay before pending requests are flushed (in seconds)
	 */
	@Override
	public void saveSnapshotDelayed(SnapshotSaveRequest.Target target, File folder, String fileName, int delaySeconds){
		saveSnapshot(target, folder, fileName);
		scheduleDelayedTask(delaySeconds);
	}

	/**
	 * Private method for scheduling the task which flushes pending snapshot requests.
	 * @param delaySeconds delay before the task runs (in seconds)
	 */
	private void scheduleDelayedTask(int delaySeconds){
		DelayedTask dt = new DelayedTask(this);
		Timer t = new Timer();
		t.schedule(dt, delaySeconds*1000);
	}
	
	/**
	 * Dispatches a snapshot request, together with the selected snapshots
	 * when there are pending snapshots.
	 * 
	 * @param req
	 * @throws MalformedURLException
	 */
	private void dispatchRequest(SnapshotRequest req) throws MalformedURLException {
		//Check if we have any pending snapshots still
		try {
			if (pendingRequests.getSnapshots() != null) {
				if (pendingRequests.getSnapshots().size() > 0) {
					savingController.saveSnapshot(req, pendingRequests.getSelectedSnapshots());
					return;
				}
			}
			//if no pending requests, just dispatch incoming request
			savingController.saveSnapshot(req); 			
		}
		catch (MalformedURLException ex) {
			throw ex;
		}
	}
	
	private void handleFailure(MalformedURLException ex) {
		logger.error(LOG_MESSAGES[0] + ex);
		guiListenerRegistry.removeGuiListener(this);
		PoseidonRuntime.getInstance().unregisterObject(this);
		
		//Show error
		statusHandler.performAction(SnapshotErrorType.CANNOT_CREATE_TEMP_DIR);
		
		//Disabling listener
		ObserverManager.dispatchEvent(new ObserverEvent(ObserverEvent.TYPE_CLEAR.intValue()));
	}
	
	@Override
    public void onSnapshotProgress(SnapshotEvent aEvent) {
    	// nothing to do on progression
    } 
	
	@Override
    public void onSnapshotResult(SnapshotEvent aEvent) {
		//Disabling listener
		ObserverManager.dispatchEvent(new ObserverEvent(ObserverEvent.TYPE_DATA, Boolean.FALSE));
		
		//remove GUI listener registration from snapshot service
		guiListenerRegistry.removeGuiListener(this);
		progressHandler.positionWindow();
		
		SnapshotEvent.EventType eventType = aEvent.getType(); 
		
		if(!dialogHandler.isDialogOpen()) {
			//check if there is a problem with the mediators
			if(SnapshotEvent.EventType.MEDIATOR_FAILED_DISK_FULL.equals(eventType) || SnapshotEvent.EventType.MEDIATORS_FAILED_SAVING.equals(eventType)) {
				logger.warn(LOG_MESSAGES[5] + aEvent);
				SnapshotErrorType error = null;
				if(SnapshotEvent.EventType.MEDIATORS_FAILED_SAVING.equals(eventType)) {
					error = SnapshotErrorType.MEDIATORS_FAILED_SAVING;
				} else {
					error = SnapshotErrorType.MEDIATOR_FAILED_DISK_FULL;
				}
				//Show error
				statusHandler.performAction(error, aEvent.getMessage());
			} else if(SnapshotEvent.EventType.SNAPSHOT_SAVING_FAILED.equals(eventType)) {
				logger.error(LOG_MESSAGES[4] + aEvent);
				statusHandler.performAction(SnapshotErrorType.SAVING_FAILED, aEvent.getMessage());
			} else if(SnapshotEvent.EventType.SNAPSHOT_COPYING_FAILED.equals(eventType)) {
				logger.error(LOG_MESSAGES[2] + aEvent);
				statusHandler.performAction(SnapshotErrorType.COPYING_FAILED, aEvent.getMessage());
			} else {
				logger.debug(LOG_MESSAGES[1]);
			}
		} else {
			logger.debug(LOG_MESSAGES[3]);
		}

		//Complete the progress view on success
		if(SnapshotEvent.EventType.SUCCESS.equals(eventType)) { 
	    	progressHandler.complete();
		}	
		
		//Deregistering observer from manager
		ObserverManager.clearListeners();
    }

}
