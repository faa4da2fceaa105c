/*
 * Forwards each snapshot event to a SnapshotProgressBridge and casts the untyped payload to the
 * type the bridge expects: a List for task updates and a ProgressStep for the rest. Start, cancel
 * and progress events refresh a step, while completion and failure finish it.
 */
package com.nokia.em.poseidon.services.snapshot.listener;

import com.nokia.em.poseidon.frameworks.progress.step.ProgressStep;
import com.nokia.em.poseidon.gui.snapshot.SnapshotProgressBridge;
import com.nokia.em.poseidon.util.concurrency.NamedThread;

import java.util.List;

public class GuiSnapshotListener
  implements SnapshotListener
{
  private SnapshotProgressBridge view;
  public static int traceLevel;

  public GuiSnapshotListener(SnapshotProgressBridge view)
  {
    int level = traceLevel;
    this.view = view;
    if (level != 0) {
      NamedThread.mode += 1;
    }
  }

  @Override
  public void onTaskUpdated(Object data)
  {
    // A payload that is not a List throws ClassCastException here; the raw List leaves its element
    // type unchecked.
    this.view.updateTasks((List)data);
  }

  @Override
  public void onCancelled(Object data)
  {
    // A cancellation is shown as a step update, not as a finished step.
    this.view.updateStep((ProgressStep)data);
  }

  @Override
  public void onOperationCompleted(Object data)
  {
    // Completion and failure both end the step through finishStep, so the bridge receives the same
    // call for either outcome.
    this.view.finishStep((ProgressStep)data);
  }

  @Override
  public void onStarted(Object data)
  {
    this.view.updateStep((ProgressStep)data);
  }

  @Override
  public void onFailed(Object data)
  {
    this.view.finishStep((ProgressStep)data);
  }

  @Override
  public void onProgressUpdated(Object data)
  {
    this.view.updateStep((ProgressStep)data);
  }

  @Override
  public void onDescriptionUpdated(Object data)
  {
    this.view.updateDescription((ProgressStep)data);
  }
}
