package com.nokia.em.poseidon.frameworks.wizard;

import java.util.ArrayList;
import java.util.List;

/**
 * A wizard model that also carries the display state of the wizard panel:
 * simple mode, the mode of its settings and the SCF names it lists.
 */
public class WizardStateModel extends WizardModel
{
    /** The settings of a wizard run. */
    public static class Settings
    {
        protected final int mode;

        public Settings(int mode)
        {
            this.mode = mode;
        }

        public int getMode()
        {
            return mode;
        }
    }

    /** The context a wizard runs in. */
    public static class Context
    {
        protected final Settings settings;

        public Context(Settings settings)
        {
            this.settings = settings;
        }

        public Settings getSettings()
        {
            return settings;
        }
    }

    /**
     * Fixed at construction; there is no setter.
     */
    protected final boolean simpleMode;

    protected final Context context;

    protected final List<String> scfNames;

    public WizardStateModel(String title, boolean simpleMode, Context context, List<String> scfNames)
    {
        super(title);
        this.simpleMode = simpleMode;
        this.context = context;
        // Copied, so later changes to the caller's list do not reach the model; a null list throws
        // NullPointerException.
        this.scfNames = new ArrayList<String>(scfNames);
    }

    public boolean isSimpleMode()
    {
        return simpleMode;
    }

    public Context getContext()
    {
        return context;
    }

    public List<String> getSCFNames()
    {
        // Returns the model's own list, so a caller's changes are seen here.
        return scfNames;
    }
}
