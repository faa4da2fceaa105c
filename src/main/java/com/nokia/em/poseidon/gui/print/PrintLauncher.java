package com.nokia.em.poseidon.gui.print;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.print.HeaderFooterPolicy;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Thread-safe singleton class to initialize Print dialog/wizard.
 */


public final class PrintLauncher
{
    /**
     * PrintLauncher singleton instance.
     */
    private static PrintLauncher instance;

    /**
     * Texts used by this class, stored in encoded form.
     */
    private static final String[] STRINGS;

    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "" };

        STRINGS = new String[encoded.length];

        for (int index = 0; index < encoded.length; index++)
        {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    /**
     * Decode a text stored in encoded form.
     *
     * @param text  encoded text
     * @return      decoded text
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();

        for (int index = 0; index < chars.length; index++)
        {
            int key;

            switch (index % 5)
            {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 22;
                    break;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * Get an instance of the PrintLauncher.
     * @return PrintLauncher instance
     */
    public static synchronized PrintLauncher getInstance()
    {
        if (instance == null)
        {
            instance = new PrintLauncher();
        }

        return instance;
    }

    /**
     * Prevent public instantiation.
     */
    private PrintLauncher()
    {
    }

    public static void show(HeaderFooterPolicy printable)
    {
        show(printable, null, null);
    }
    
    /**
     * Show print dialog with given Printable.
     *
     * @param printable HeaderFooterPolicy
     * @param helpAction help action parameter name
     * @param id  id name of the print job, can be null
     */
    public static void show(HeaderFooterPolicy printable, String helpAction, String id)
    {
        show(printable, helpAction, id, null);
    }

    /**
     * Show print dialog with given Printable.
     *
     * @param printable HeaderFooterPolicy
     * @param helpAction help action parameter name
     * @param id  id name of the print job, can be null
     * @param extraParams - additional parameters that can be passed to the dialog.
     */
    public static void show(HeaderFooterPolicy printable, String helpAction, String id, Map<String,?> extraParams)
    {
        Map params = buildParams(id);

        params.put(STRINGS[6], id);
        
        if (extraParams == null || (!extraParams.containsKey(STRINGS[5]) && !extraParams.containsKey(STRINGS[3])) || extraParams == null)
        {
            params.put(STRINGS[2], PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame());
        }

        if (helpAction != null)
        {
            params.put(STRINGS[4], helpAction);
        }

        if (extraParams != null)
        {
            params.putAll(extraParams);
        }
        
        PrintController controller = new PrintController(printable, params);

        saveSettings(controller.getParams(), id);
    }

    ////////////////////////////////////
    // PRIVATE
    ////////////////////////////////////

    /**
     * Prepare params map.
     *
     * @return params map
     */
    private static Map<String,Object> buildParams(String id)
    {
        Map<String,Object> params = new HashMap<String,Object>();

        String rootKey = "";
        
        if (id != null)
        {
            rootKey = id;
        }

        loadSetting(rootKey, STRINGS[1], params);
        loadSetting(rootKey, STRINGS[0], params);

        return params;
    }

    /**
     * Save settings.
     *
     * @param params    params map to save
     */
    private static void saveSettings(Map<String,Object> params, String id)
    {
        String rootKey = "";

        if (id != null)
        {
            rootKey = id;
        }

        storeSetting(rootKey, STRINGS[8], params);
        storeSetting(rootKey, STRINGS[7], params);

        PreferenceStore.getInstance().flush();
    }

    /**
     * Save single setting to preference store
     *
     * @param rootKey Root key
     * @param key Setting's key
     * @param params parameter map
     */
    private static void storeSetting(String rootKey, String key, Map<String,Object> params)
    {
        if (params.containsKey(key))
        {
            PreferenceStore.getInstance().put(rootKey+key, (String)params.get(key));
        }
    }

    /**
     * Load single setting from preference store.
     *
     * @param rootKey   root key
     * @param key       key of setting
     * @param params    parameter map
     */
    private static void loadSetting(String rootKey, String key, Map<String,Object> params)
    {
        if (PreferenceStore.getInstance().contains(rootKey+key))
        {
            params.put(key, PreferenceStore.getInstance().get(rootKey+key, ""));
        }
    }
}
