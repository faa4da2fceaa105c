/*
 * Cancels snapshot saving in the background. It first tells every GUI listener that saving failed.
 * It then resubmits a save task for each item that is neither completed nor failed, waits for
 * those tasks and fires the notifier's callbacks. start is the entry point; the rest runs on a new
 * thread, and each task runs on a thread of its own.
 */
package com.nokia.em.poseidon.services.snapshot.cancelling;

import com.nokia.em.poseidon.services.snapshot.PSnapshotServiceImpl;
import com.nokia.em.poseidon.services.snapshot.GuiListener;
import com.nokia.em.poseidon.services.snapshot.SnapshotItem;
import com.nokia.em.poseidon.services.snapshot.SnapshotEvent;
import com.nokia.em.poseidon.services.snapshot.operations.SnapshotSaveTask;
import com.nokia.em.poseidon.snapshot.view.handler.ViewHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SnapshotProvider;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

public class SnapshotCanceller implements Cancellable, ViewHandler {

	@Override
	public CancelNotifier getNotifier() {
		return notifier;
	}

	public SnapshotCanceller(List<GuiListener> list, SnapshotProvider provider, CancelNotifier notifier) {
		this.listeners = list;
		this.notifier = notifier;
		this.provider = provider;
	}

	private Logger logger = Logger.getLogger(this.getClass());
	private List<GuiListener> listeners;
	private SnapshotProvider provider;
	/**
	 * Starts one thread per task and hands results back in the order the tasks finish.
	 */
	private ExecutorCompletionService<Boolean> completionService = new ExecutorCompletionService<Boolean>(
			new ThreadExecutor());

	private CancelNotifier notifier;

	@Override
	public void start() throws MalformedURLException {
		// Returns at once; callers learn that the work has ended only through the notifier.
		new Thread(this::cancelSnapshots).start();
	}

	private void cancelSnapshots() {
		List<Future<Boolean>> futures = new ArrayList<Future<Boolean>>();

		notifySavingFailed();

		Iterator<SnapshotItem> snapshot = provider.getSnapshotIterator();
		while (snapshot.hasNext()) {

			SnapshotItem snapshotItem = snapshot.next();

			// Items that the provider reports as COMPLETED or FAILED are skipped; every other item
			// is saved again.
			if (!PSnapshotServiceImpl.OperationState.COMPLETED.equals(provider.getState(snapshotItem))
					&& !PSnapshotServiceImpl.OperationState.FAILED.equals(provider.getState(snapshotItem))) {

				logger.debug(
						new StringBuilder(logMessages[0]).append(provider.getState(snapshotItem)).toString());
				futures.add(completionService.submit(new SnapshotSaveTask(snapshotItem)));
			}
		}

		logger.debug(logMessages[1]);

		// With nothing submitted, this returns at once.
		waitForTasks(futures);

		// Fires after the wait, whatever the tasks' outcomes.
		notifier.fireCallbacks();
	}

	private void waitForTasks(List<Future<Boolean>> tasks) {
		// The list serves only as a count; take() returns whichever task finished next.
		for (int i = 0; i < tasks.size(); i++) {
			// An interruption, a task failure or a timeout is logged, and the loop moves on.
			try {
				completionService.take().get(60, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				logger.debug(logMessages[4], e);
			} catch (ExecutionException e) {
				logger.debug(logMessages[3], e);
			} catch (TimeoutException e) {
				logger.debug(logMessages[2], e);
			}
		}
	}

	private void notifySavingFailed() {
		if (listeners == null) {
			return;
		}

		// The copy lets listeners change the shared list while they are being notified.
		List<GuiListener> listeners = new ArrayList<GuiListener>();
		listeners.addAll(this.listeners);

		for (GuiListener l : listeners) {
			l.handleEvent(new SnapshotEvent(this, SnapshotEvent.EventType.SNAPSHOT_SAVING_FAILED));
		}
	}

	private static class ThreadExecutor implements Executor {
		@Override
		public void execute(Runnable r) {
			(new Thread(r)).start();
		}
	}

	/**
	 * Debug texts used by index: 0 with an item's state, 1 after submission, and 2 to 4 for
	 * timeout, task failure and interruption.
	 */
	private static final String[] logMessages = new String[] {

			"#>=}>v0{vaup|nj}fh|}r0rgghum}\"1h~|uf\"jt.-\"", "'G_YB^ZdJPTk_J_X[IYB/INU!",
			"@ENh^it_LN_l*FfsrnnST]P=9YNUo*\\X[ZU^j8RPW^O^yV]PkT;YvoY*OaZQ'",
			"3E{BDQuE\\Plw*N[_qhdG@{/WXP]Q_[gfU~T>sG?QBQERqLV", "<EP}RZza*mvw~r}w||u[Pw JdzHGHR)#9px\u007errBF"

	};
}
