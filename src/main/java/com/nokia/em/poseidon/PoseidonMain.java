/*
 * Boots the desktop program by setting the runtime environment from the command line and working
 * folder, then creating and starting the services in a fixed order through startService, which
 * records each service that started. After the services it registers helper objects and three
 * operations, loads the UI layout and shows the frame when there is one, registers the demo
 * application and finally invokes the operations. Closing the window calls close, which stops
 * applications first and then the services in reverse order of start. The runtime singleton is the
 * shared state holding registries, services and applications.
 */
package com.nokia.em.poseidon;

import com.nokia.em.poseidon.demos.components.ComponentsDemo;
import com.nokia.em.poseidon.gui.common.DialogHelper;
import com.nokia.em.poseidon.gui.common.SharedService;
import com.nokia.em.poseidon.gui.common.operations.LayoutInitializerOperation;
import com.nokia.em.poseidon.gui.common.operations.SelectRightAlarmLevel;
import com.nokia.em.poseidon.gui.common.operations.SelectRightLoggerLevel;
import com.nokia.em.poseidon.gui.print.FilePrintServiceLookup;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.plugin.operation.Operation;
import com.nokia.em.poseidon.plugin.operation.OperationException;
import com.nokia.em.poseidon.plugin.operation.OperationRegistry;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.alarms.PAlarmServiceImpl;
import com.nokia.em.poseidon.services.alarmsview.PAlarmController;
import com.nokia.em.poseidon.services.certificate.CertificateServiceImpl;
import com.nokia.em.poseidon.services.conninfo.LocalConnectionInfoService;
import com.nokia.em.poseidon.services.help.PHelpImpl;
import com.nokia.em.poseidon.services.licence.LocalLicenceMediator;
import com.nokia.em.poseidon.services.licence.PLicenceServiceImpl;
import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.services.state.PStateManagerImpl;
import com.nokia.em.poseidon.services.ui.UserInterfaceImpl;
import com.nokia.em.poseidon.services.ui.menu.MenuBarServiceImpl;
import com.nokia.em.poseidon.services.ui.notification.DialogMessageHandler;
import com.nokia.em.poseidon.services.ui.notification.NotificationServiceImpl;
import com.nokia.em.poseidon.services.ui.toolbar.ToolBarServiceImpl;
import com.nokia.em.poseidon.services.userauthentication.LocalAuthenticationEngine;
import com.nokia.em.poseidon.util.OptionParser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.print.PrintServiceLookup;

import org.apache.log4j.Logger;

/**
 * The program's start: sets up the runtime, registers and starts the
 * services, registers the application and shows the main window. Closing the
 * main window stops the application and the services and ends the program.
 */
public final class PoseidonMain {

	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Shared singleton; every register, unregister and find call of this class goes through it.
	 */
	private final PoseidonRuntime runtime = PoseidonRuntime.getInstance();

	/** The services started, in their order of start. */
	final List<Service> services = new ArrayList<Service>();

	/**
	 * Set in start before any service starts, so getUserInterface returns null only before start.
	 */
	private UserInterfaceImpl userInterface;

	public static void main(String[] args) {
		new PoseidonMain().start(args);
	}

	/**
	 * The menu bar and tool bar are passed to the user interface and started before it, and the
	 * notification handler is built on the frame of the started user interface.
	 */
	void start(String[] args) {
		// The environment comes first; the root path set next is the working folder and is later
		// used for the printouts folder.
		runtime.setEnvironment(new OptionParser(args));
		runtime.setRootPath(System.getProperty("user.dir"));

		MenuBarServiceImpl menuBar = new MenuBarServiceImpl();
		ToolBarServiceImpl toolBar = new ToolBarServiceImpl();
		userInterface = new UserInterfaceImpl(menuBar, toolBar);
		startService(menuBar);
		startService(toolBar);
		startService(userInterface);
		PHelpImpl help = new PHelpImpl();
		// The help set is added only when the help service started; a failed start has already
		// unregistered it.
		if (startService(help)) {
			help.addHelpSet(PHelpImpl.class.getName(), PHelpImpl.class.getResource("help/Help.hs"));
		}
		NotificationServiceImpl notification = new NotificationServiceImpl();
		// The dialog handler is attached only when notification started, and it gets the frame,
		// which is null when the interface has no frame.
		if (startService(notification)) {
			notification.addMessageHandler(new DialogMessageHandler(userInterface.getFrame()));
		}
		startService(new PStateManagerImpl());
		startService(new LocalAuthenticationEngine());
		startService(new PSnapshotServiceImpl());
		startService(new CertificateServiceImpl());
		startService(new LocalConnectionInfoService());
		startService(new PAlarmServiceImpl());
		startService(new PAlarmController());
		// Registered as a plain object before the licence service starts; unlike the services it
		// is not started here, nor stopped or unregistered by close.
		runtime.registerObject(new LocalLicenceMediator());
		startService(new PLicenceServiceImpl());
		// Adds a print service lookup working on the printouts folder below the root path.
		PrintServiceLookup.registerServiceProvider(new FilePrintServiceLookup(new File(runtime.getRootPath(), "printouts")));
		runtime.registerObject(new DialogHelper());
		runtime.registerObject(new SharedService());

		// The registry is filled here, but the operations run only at the end of start, after the
		// UI configuration is loaded and the application registered.
		OperationRegistry operations = runtime.findRegistry(OperationRegistry.class);
		operations.put(LayoutInitializerOperation.class.getName(), new LayoutInitializerOperation());
		operations.put(SelectRightAlarmLevel.class.getName(), new SelectRightAlarmLevel());
		operations.put(SelectRightLoggerLevel.class.getName(), new SelectRightLoggerLevel());

		// Without a frame no UI configuration is loaded, no close listener is attached and nothing
		// is shown, so close is never reached through the window.
		if (userInterface.getFrame() != null) {
			userInterface.loadUIConfiguration(PoseidonMain.class.getResource("ui.xml"));
			userInterface.getFrame().addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					// A vetoed close leaves the program running; only a completed close exits with
					// status 0.
					if (close()) {
						LifecycleManager.getInstance().exit(0);
					}
				}
			});
			userInterface.setVisible(true);
		}
		try {
			// A failing demo application is logged and start still goes on to invoke the
			// operations.
			runtime.registerApplication(new ComponentsDemo(), ComponentsDemo.class.getName(), true);
		} catch (RuntimeException e) {
			logger.error("application " + ComponentsDemo.class.getName() + " did not start", e);
		}
		invokeOperations(operations);
	}

	/**
	 * Invokes the registered operations once the menus exist; an operation
	 * that fails is logged.
	 */
	void invokeOperations(OperationRegistry operations) {
		// Each operation has its own try, so one failure does not stop the rest;
		// OperationException and runtime exceptions are caught, Errors are not.
		for (Operation operation : operations.<Operation>getValues()) {
			try {
				operation.invoke();
			} catch (OperationException | RuntimeException e) {
				logger.error("operation " + operation.getClass().getName() + " failed", e);
			}
		}
	}

	/**
	 * Registers and starts a service; a service that fails to start is logged
	 * and left out.
	 *
	 * @return whether the service started.
	 */
	boolean startService(Service service) {
		// Registration comes before start; on a failed start the service is unregistered again and
		// never added to services, so close does not try to stop it.
		runtime.registerService(service, service.getClass().getName(), false);
		try {
			service.start();
			services.add(service);
			return true;
		} catch (RuntimeException | Error e) {
			logger.error("service " + service.getClass().getName() + " did not start", e);
			runtime.unregisterService(service);
			return false;
		}
	}

	/**
	 * Stops the applications and then the services in reverse order, unless a
	 * close guard vetoes.
	 *
	 * @return false when closing was vetoed.
	 */
	boolean close() {
		// The veto is checked before anything stops, so a refused close leaves applications and
		// services untouched.
		if (!LifecycleManager.getInstance().isClosePossible()) {
			return false;
		}
		// Applications are unregistered before any service stops; a failing one is logged and the
		// others still go.
		List<Application> applications = runtime.findRegistry(ApplicationRegistry.class).getValues();
		for (Application application : applications) {
			try {
				runtime.unregisterApplication(application);
			} catch (RuntimeException e) {
				logger.error("application " + application.getClass().getName() + " did not stop", e);
			}
		}
		// A reversed copy keeps services in start order while stopping the last started first,
		// e.g. menu bar, tool bar, user interface stop as user interface, tool bar, menu bar.
		List<Service> started = new ArrayList<Service>(services);
		Collections.reverse(started);
		for (Service service : started) {
			try {
				service.stop();
			} catch (RuntimeException e) {
				logger.error("service " + service.getClass().getName() + " did not stop", e);
			}
			// Unregistered even when stop threw, so the runtime no longer lists a service that was
			// asked to stop.
			runtime.unregisterService(service);
		}
		// Cleared so that a second close has no services left to stop.
		services.clear();
		return true;
	}

	UserInterfaceImpl getUserInterface() {
		return userInterface;
	}
}
