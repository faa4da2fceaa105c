/*
 * A record of one named task's output and error text plus a completion flag. Output and error stay
 * null until they are set.
 */
package com.nokia.em.poseidon.services.launcher;

public class Task
{
    private String name;
    private String output;
    private String error;
    /**
     * A one-way flag: markDone sets it, and nothing in this class clears it again.
     */
    private boolean done = false;
    
    public Task(String name)
    {
        super();
        this.name = name;
    }
    
    public void setOutput(String output)
    {
        this.output = output;
    }
    
    public void setError(String error)
    {
        this.error = error;
    }
    
    public void markDone()
    {
        this.done = true;
    }

    public String getName()
    {
        return name;
    }

    public String getOutput()
    {
        return output;
    }

    public String getError()
    {
        return error;
    }

    public boolean isDone()
    {
        return done;
    }
    
}
