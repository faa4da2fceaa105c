/*
 * Mirrors trees of progress step descriptors into the view's ProgressTreeModel and keeps the model
 * in step as their states change. Each descriptor gets a numeric string id from a counter. The
 * stepIds map links each descriptor to its id, so every later callback looks up the id of the step
 * it receives. For that reason, stepsCreated or updateTasks must run before any step callback;
 * otherwise the lookup returns null. stepFinished and finishStep post view refreshes to the Swing
 * event thread, while processFinished refreshes the view directly.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.frameworks.progress.step.CompletedProgressStep;
import com.nokia.em.poseidon.frameworks.progress.step.ProgressStep;
import com.nokia.em.poseidon.frameworks.progress.step.ProgressTask;
import com.nokia.em.poseidon.frameworks.progress.step.StepDescriptor;
import com.nokia.em.poseidon.frameworks.progress.step.StepListener;
import com.nokia.widgets.progress.ProgressController;
import com.nokia.widgets.progress.ProgressHost;
import com.nokia.widgets.progress.ProgressView;
import com.nokia.widgets.progress.models.ProgressTreeModel;
import com.nokia.widgets.progress.models.ProgressUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * SnapshotProgressBridge passes the progress steps to the progress widget for
 * showing progress of the snapshot operation to the user.
 */
public class SnapshotProgressBridge extends ProgressController implements StepListener {

    protected ProgressView progressView;
    protected ProgressTask rootStep;
    protected ProgressTreeModel model;
    protected ProgressHost progressHost;
    protected Map<StepDescriptor, String> stepIds;
    /**
     * Ids are pre-incremented, so the first unit gets "10001", the next "10002", and so on in
     * depth-first order.
     */
    protected int nextId = 10000;
    /**
     * Top-level descriptors whose name equals this value are renamed to their display name and
     * then shown as skipped.
     */
    private static final String targetStepType = decode("");

    public SnapshotProgressBridge(ProgressHost host) {
        progressHost = host;
        progressView = progressHost.getView();
        stepIds = new HashMap<StepDescriptor, String>();
        // The cast requires the host's view to use a ProgressTreeModel; any other model type
        // throws ClassCastException here.
        model = (ProgressTreeModel) progressView.getModel();
    }

    public ProgressTask getRootStep() {
        return rootStep;
    }

    public void setRootStep(ProgressTask rootStep) {
        this.rootStep = rootStep;
        // Registers this bridge as the view's controller; since the root is assigned first,
        // isCancellable and cancelStep already have a task to delegate to.
        progressView.setController(this);
    }

    @Override
    public void stepsCreated(List<StepDescriptor> list) {
        if (list != null) {
            List<String> skips = new ArrayList<String>();
            for (StepDescriptor step : list) {
                // The id is read after addStepTree so that stepIds already holds it; only the
                // top-level descriptor is marked skipped, not its children.
                if (targetStepType.equals(step.getName())) {
                    step.setName(step.getDisplayName());
                    addStepTree(step, null);
                    skips.add(stepIds.get(step));
                }
                else {
                    addStepTree(step, null);
                }
            }
            // Skips are applied only after every top-level tree has been added to the model.
            if (!skips.isEmpty()) {
                for (String id : skips) {
                    model.markSkipped(id);
                }
            }
        }
    }

    private void addStepTree(StepDescriptor step, ProgressUnit parent) {
        // A descriptor added twice gets a new id and a new unit, and the map keeps only the latest
        // id.
        String id = String.valueOf(++nextId);
        ProgressUnit unit = new ProgressUnit(id, step.getName(), parent);
        model.addUnit(unit);
        stepIds.put(step, id);
        List<StepDescriptor> children = step.getChildren();
        // Children are added recursively with this unit as their parent, giving a depth-first
        // walk.
        if (children.size() > 0) {
            for (StepDescriptor child : children) {
                addStepTree(child, unit);
            }
        }
    }

    /**
     * Builds the step tree of the given tasks under one root task.
     */
    public void updateTasks(List<ProgressTask> tasks) {
        // The wrapping root gets no unit of its own; only the given tasks and their subtrees
        // appear in the model.
        ProgressTask root = new ProgressTask(null, null);
        for (ProgressTask task : tasks) {
            root.addSubTask(task);
        }
        stepsCreated(new ArrayList<StepDescriptor>(tasks));
        // The root is set last, so the bridge becomes the view's controller only after the tree is
        // in the model.
        setRootStep(root);
    }

    /**
     * Shows the step as finished: succeeded if it completed, else failed.
     */
    public void finishStep(ProgressStep step) {
        String id = stepIds.get(step.getStep());
        model.setText(id, step.getStep().getName());
        // Any state other than COMPLETED, CANCELLED included, is shown as failed here.
        model.finish(id, StepDescriptor.State.COMPLETED.equals(step.getStep().getState()));
        SwingUtilities.invokeLater(new ProgressRefreshTask(this));
    }

    /**
     * Shows the description of the step's task in place of its name.
     */
    public void updateDescription(ProgressStep step) {
        String id = stepIds.get(step.getStep());
        // The cast requires the step's descriptor to be a ProgressTask.
        model.setText(id, ((ProgressTask) step.getStep()).getDescription());
    }

    public void updateStep(ProgressStep step) {
        String id = stepIds.get(step.getStep());
        model.setText(id, step.getStep().getName());
    }

    @Override
    public void stepChanged(ProgressStep step) {
        StepDescriptor.State stepState = step.getStep().getState();
        String id = stepIds.get(step.getStep());
        model.setText(id, step.getStep().getName());
        // STARTED maps to start and CANCELLED to cancel; every other state is treated as an end,
        // which succeeds only when it is COMPLETED.
        switch (stepState) {
            case STARTED:
                model.start(id);
                break;
            case CANCELLED:
                model.cancel(id);
                break;
            default:
                model.finish(id, StepDescriptor.State.COMPLETED.equals(step.getStep().getState()));
                break;
        }
    }

    @Override
    public void stepFinished(final ProgressStep step) {
        stepChanged(step);
        // The model is updated on the caller's thread; only the view refresh moves to the Swing
        // event thread.
        SwingUtilities.invokeLater(new ProgressRefreshTask(this));
    }

    @Override
    public void processFinished(final CompletedProgressStep step) {
        stepChanged(step);
        // Unlike stepFinished, the view is refreshed directly on the calling thread.
        progressView.refresh();
    }

    public boolean isCancellable() {
        // Delegates to the root task, so setRootStep or updateTasks must have run first.
        return rootStep.isCancellable();
    }

    public boolean isFinished() {
        // Always reports not finished, whatever state the steps are in.
        return false;
    }

    public void cancelStep() {
        rootStep.cancel();
    }

    /**
     * Decodes an XOR encoded string constant.
     */
    private static String decode(String encoded) {
        // Same index-modulo-5 XOR loop, with this class's own five masks.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 95;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

}
