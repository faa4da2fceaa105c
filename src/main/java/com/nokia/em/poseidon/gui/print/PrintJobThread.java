package com.nokia.em.poseidon.gui.print;

import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintException;

import org.apache.log4j.Logger;

/**
 * A Thread that is responsible for asynchronously sending a print job.
 *
 */


class PrintJobThread extends Thread
{
    /**
     * The document to print.
     */
    private final Doc printDoc;
    /**
     * The print job with which to print the document.
     */
    private final DocPrintJob printJob;
    final PrintController controller;

    /**
     * Texts used by this class, stored in encoded form.
     */
    private static final String[] STRINGS;

    static
    {
        String[] encoded = { "", "" };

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
                    key = 11;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 107;
                    break;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * Constructor
     * @param controller
     *      The controller providing the request attributes.
     * @param job
     *      The job to print.
     * @param doc 
     *      The document to print.
     */

    PrintJobThread(PrintController controller, DocPrintJob job, Doc doc)
    {
        this.controller = controller;

        this.printJob = job;
        this.printDoc = doc;
    }

    /**
     * Run the thread.
     */
    @Override
    public void run()
    {
        try
        {
            Logger.getLogger(getClass()).debug(STRINGS[0]);

            this.printJob.print(this.printDoc, controller.buildRequestAttributes());
        }
        catch (PrintException e)
        {
            Logger.getLogger(getClass()).error(STRINGS[1], e);
        }
    }
}
