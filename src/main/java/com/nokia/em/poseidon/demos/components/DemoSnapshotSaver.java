/*
 * A demo snapshot item that simulates saving. getSnapshotSavingTasks builds a root ProgressTask
 * with four children, all tagged with the plugin's component property, and records them in tasks.
 * saveSnapshot then walks that list in a fixed order, starting and completing each task, reporting
 * to the single listener and sleeping two seconds after each start. Finally it reports completion
 * or cancellation. getSnapshotSavingTasks and addSnapshotChangeListener must both be called before
 * saveSnapshot.
 */
package com.nokia.em.poseidon.demos.components;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.nokia.em.poseidon.frameworks.progress.step.ProgressStep;
import com.nokia.em.poseidon.frameworks.progress.step.ProgressTask;
import com.nokia.em.poseidon.frameworks.progress.step.StepDescriptor.State;
import com.nokia.em.poseidon.plugin.application.PluginInfo;
import com.nokia.em.poseidon.services.snapshot.SnapshotChangeListener;
import com.nokia.em.poseidon.services.snapshot.SnapshotItem;
import com.nokia.em.poseidon.services.snapshot.SnapshotModule;
import com.nokia.em.poseidon.services.snapshot.SnapshotSaveRequest;

public class DemoSnapshotSaver implements SnapshotItem
{
    private PluginInfo description;
    private SnapshotChangeListener listener;
    /**
     * Set by cancelSnapshotSaving and cleared at the start of each getSnapshotSavingTasks call.
     */
    private boolean cancelled = false;
    /**
     * Index 0 holds the root and indices 1 to 4 hold the children in the order they were added;
     * saveSnapshot reads them by these positions.
     */
    private List<ProgressTask> tasks;

    public DemoSnapshotSaver(PluginInfo description)
    {
        this.description = description;
        this.tasks = new ArrayList<ProgressTask>();
    }

    @Override
    public List<SnapshotModule> getModules()
    {
        return null;
    }

    @Override
    public PluginInfo getDescription()
    {
        return description;
    }

    @Override
    public ProgressTask getSnapshotSavingTasks(SnapshotSaveRequest.Options saveOptions)
    {
        // Each call discards the previous tasks and clears any earlier cancellation, so a new
        // request starts fresh.
        cancelled = false;
        tasks.clear();
        // One property value is read here and passed as the second argument to all five tasks.
        String component = description.getProperty(strings[2]);
        final ProgressTask root = new ProgressTask(strings[3], component);
        tasks.add(root);

        ProgressTask child1 = new ProgressTask(strings[5],
            component);
        root.addSubTask(child1);
        tasks.add(child1);

        ProgressTask child2 = new ProgressTask(strings[0],
            component);
        root.addSubTask(child2);
        tasks.add(child2);

        ProgressTask child3 = new ProgressTask(strings[4],
            component);
        root.addSubTask(child3);
        tasks.add(child3);

        ProgressTask child4 = new ProgressTask(strings[1],
            component);
        root.addSubTask(child4);
        tasks.add(child4);

        return root;
    }

    @Override
    public void addSnapshotChangeListener(SnapshotChangeListener listener)
    {
        // Only one listener is held, and adding another replaces it.
        this.listener = listener;
    }

    @Override
    public void removeSnapshotChangeListener(SnapshotChangeListener listener)
    {
        // Clears the listener whatever argument is passed.
        this.listener = null;
    }

    @Override
    public void cancelSnapshotSaving()
    {
        // Takes effect at the next check in startTask or completeTask; a sleep already under way
        // still finishes.
        cancelled = true;
    }

    @Override
    public void saveSnapshot(URL snapshotURL, SnapshotSaveRequest.Options saveOptions)
    {
        // If getSnapshotSavingTasks has not been called, the list is empty and get(0) throws
        // IndexOutOfBoundsException.
        ProgressTask root = tasks.get(0);
        ProgressTask child1 = tasks.get(1);
        ProgressTask child2 = tasks.get(2);
        ProgressTask child3 = tasks.get(3);
        ProgressTask child4 = tasks.get(4);

        // The root starts before the first child and completes after the last, so it spans them.
        // Uncancelled, the five starts sleep about ten seconds in total.
        startTask(root);
        startTask(child1);

        completeTask(child1);

        startTask(child2);
        completeTask(child2);

        startTask(child3);
        completeTask(child3);

        startTask(child4);
        completeTask(child4);

        completeTask(root);

        // A null listener here throws NullPointerException, even after a cancellation.
        if (!cancelled)
        {
            listener.savingCompleted(this);
        }
        else
        {
            listener.savingCancelled(this);
        }
    }

    @Override
    public boolean stillAlive()
    {
        return true;
    }

    private void startTask(ProgressTask task)
    {
        // After cancellation the task is neither marked nor reported, and the sleep is skipped.
        if (!cancelled)
        {
            task.setState(State.STARTED);
            listener.taskStarted(new ProgressStep(task),
                30000);
            try
            {
                // Blocks the thread that called saveSnapshot.
                Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void completeTask(ProgressTask task)
    {
        if (!cancelled)
        {
            task.setState(State.COMPLETED);
            listener.taskUpdated(new ProgressStep(task));
        }
    }
    
    private static final String strings[];
    
    static
    {
        String encoded[] = { "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int j = 0; j < encoded.length; j++)
        {
            strings[j] = decode(encoded[j]);
        }
    }

    // each character is XOR-masked with a five-step rotating mask
    private static String decode(String encoded)
    {
        char chars[] = encoded.toCharArray();
        for (int k = 0; k < chars.length; k++)
        {
            int mask;
            switch (k % 5)
            {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 56;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[k] = (char)(chars[k] ^ mask);
        }
        return (new String(chars)).intern();
    }
}
