package com.nokia.em.poseidon.gui.print;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.event.EventListener;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.mvc.AbstractController;
import com.nokia.em.poseidon.frameworks.print.HeaderFooterPolicy;
import com.nokia.em.poseidon.gui.common.events.ShutdownEvent;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.util.concurrency.NamedThread;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterLocation;
import javax.print.attribute.standard.PrinterMakeAndModel;
import javax.swing.Action;

/**
 * This class takes care of business logic for printing user interface.
 */

public class PrintController extends AbstractController implements EventListener
{
    private PrintDialog dialog;

    private PrintService defaultService;

    private PrintService[] services;

    private HeaderFooterPolicy printable;

    private HashPrintRequestAttributeSet requestAttributes;

    private Map params;

    private LocaleNode messages = MessageBundleFactory.getInstance().getBundle(getClass());

    /**
     * Texts used by this class, stored in encoded form.
     */
    private static final String[] STRINGS;

    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };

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
                    key = 89;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 71;
                    break;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * Construct a new print controller.
     *
     * @param printable -to be printed HeaderFooterPolicy
     * @param initialParams -initial parameters
     */
    public PrintController(HeaderFooterPolicy printable, Map initialParams)
    {
        super();
        boolean debugMode = PrintController.debugMode;
        PoseidonRuntime.getInstance().registerObject(this);

        this.printable = printable;
        this.params = initialParams;

        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        requestAttributes = new HashPrintRequestAttributeSet();
        this.defaultService = PrintServiceLookup.lookupDefaultPrintService();
        this.services = PrintServiceLookup.lookupPrintServices(flavor, requestAttributes);

        if (initialParams != null && initialParams.containsKey(STRINGS[1]))
        {
            this.dialog = new PrintDialog(this, (Frame)initialParams.get(STRINGS[0]));

            if (!debugMode)
            {
                updatePageCount();

                dialog.startLoadingMedia();

                this.dialog.setVisible(true);
                return;
            }

            NamedThread.count++;
        }

        if (initialParams != null && initialParams.containsKey(STRINGS[3]))
        {
            this.dialog = new PrintDialog(this, (Dialog)initialParams.get(STRINGS[2]));

            if (!debugMode)
            {
                updatePageCount();

                dialog.startLoadingMedia();

                this.dialog.setVisible(true);
                return;
            }
        }

        this.dialog = new PrintDialog(this);

        updatePageCount();

        dialog.startLoadingMedia();

        this.dialog.setVisible(true);
    }

    /**
     * Return the main dialog.
     *
     * @return PrintDialog
     */
    @Override
    public PrintDialog getDialog()
    {
        return this.dialog;
    }

    /**
     * Method that provides parameter value.
     *
     * @param key   parameter name
     * @return      parameter value
     */
    public Object getParam(String key)
    {
        return this.params.get(key);
    }

    /**
     * Method that sets parameter value.
     *
     * @param key   parameter name
     * @param value parameter value
     */
    public void setParam(String key, Object value)
    {
        this.params.put(key, value);
    }

    /**
     * Method that provides information if parameter is set or not.
     *
     * @param key       parameter name to be checked
     * @return          is parameter value set or not
     */
    public boolean hasParam(String key)
    {
        return this.params.containsKey(key);
    }

    /**
     * Return the innert parameter set.
     *
     * @return Map
     */
    public Map getParams()
    {
        return this.params;
    }

    /**
     * Perpform the actual printing operation.
     * @param ps
     *      The service to print on.
     */
    public void print(PrintService ps)
    {
        DocPrintJob job = ps.createPrintJob();
        SimpleDoc doc   = new SimpleDoc(this.printable, DocFlavor.SERVICE_FORMATTED.PRINTABLE, new HashDocAttributeSet());
        Thread printJob = new PrintJobThread(this, job, doc);
        
        printJob.start();
    }

    /**
     * End this object
     */
    @Override
    public void unregister()
    {
        PoseidonRuntime.getInstance().unregisterObject(this);

        if (this.dialog != null)
        {
            this.dialog.dispose();
        }
    }

    /**
     * Get the default printer service.
     *
     * @return PrintService
     */
    public PrintService getDefaultService()
    {
        return defaultService;
    }

    /**
     * Get a list of the installed print services.
     *
     * @return PrintService[]
     */
    public PrintService[] getServices()
    {
        return services;
    }

    /**
     * Get print service at selected index.
     *
     * @param index index of selected service
     * @return PrintService
     */
    public PrintService getService(int index)
    {
        if (index < this.services.length && index > -1)
        {
            return this.services[index];
        }

        return null;
    }

    /**
     * Show print dialog help.
     */
    public void showHelp()
    {
        if (hasParam(STRINGS[6]))
        {
            Action action = (Action)getParam(STRINGS[4]);

            action.actionPerformed(null);

            if (!debugMode)
            {
                return;
            }
        }

        PoseidonRuntime.getInstance().getService(PHelp.class).showHelp(getDialog(), STRINGS[5]);
    }

    /**
     * Get printer location.
     *
     * @param selected  selected service
     * @return String
     */
    public String getLocation(PrintService selected)
    {
        PrinterLocation location = (PrinterLocation)selected.getAttribute(PrinterLocation.class);

        if (location != null)
        {
            return location.getValue();
        }

        return this.messages.getString(STRINGS[10]);
    }

    /**
     * Get accepting jobs state.
     *
     * @param selected  selected service
     * @return String
     */
    public String getAcceptingState(PrintService selected)
    {
        PrinterIsAcceptingJobs state = (PrinterIsAcceptingJobs)selected.getAttribute(PrinterIsAcceptingJobs.class);

        if (state == PrinterIsAcceptingJobs.NOT_ACCEPTING_JOBS)
        {
            return this.messages.getString(STRINGS[7]);
        }

        return this.messages.getString(STRINGS[8]);
    }

    /**
     * Get printer make and model.
     *
     * @param selected  selected service
     * @return String
     */
    public String getMakeAndModel(PrintService selected)
    {
        PrinterMakeAndModel model = (PrinterMakeAndModel)selected.getAttribute(PrinterMakeAndModel.class);

        if (model != null)
        {
            return model.getValue();
        }

        return this.messages.getString(STRINGS[9]);
    }

    /**
     * Return available trays for selected service.
     *
     * @param selected  selected service
     * @return Media[]
     */
    public Media[] getTrays(PrintService selected)
    {
        return filterMedia(selected, MediaTray.class);
    }

    /**
     * Return available sizes for selected Service.
     *
     * @param selected  selected service
     * @return Media[]
     */
    public Media[] getSizes(PrintService selected)
    {
        return filterMedia(selected, MediaSizeName.class);
    }

    /**
     * Return default media for selected service.
     *
     * @param selected  selected service
     * @return Media
     */
    public Media getDefaultMedia(PrintService selected)
    {
        return (Media)selected.getDefaultAttributeValue(Media.class);
    }

    /**
     * Update page count for current page format.
     */
    public void updatePageCount()
    {
        PageFormat format = createPageFormat();
        int pages = this.printable.getPageCount(format);

        getDialog().setPageCount(pages);
    }

    /**
     * Create request attribute set by reading settings from UI.
     * @return
     *      The attribute set.
     */
    final PrintRequestAttributeSet buildRequestAttributes()
    {
        PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();
        MediaSizeName[]             sizes       = null;
        MediaSizeName               selected    = getDialog().getPaperSize();
        Media                       tray        = getDialog().getMediaTray();
        boolean                     defaultTray = getDialog().isDefaultTraySelected();
        
        if (defaultTray || tray == null)
        {
            set.add(selected != null ? selected : MediaSizeName.ISO_A4);
        }
        else
        {
            set.add(tray);
            
            if (debugMode)
            {
                set.add(selected != null ? selected : MediaSizeName.ISO_A4);
            }
        }

        set.add(new Copies(getDialog().getCopies()));

        if (getDialog().isCustomRange() && getDialog().getRangeStart() <= getDialog().getRangeEnd())
        {
            set.add(new PageRanges(getDialog().getRangeStart(), getDialog().getRangeEnd()));
        }

        OrientationRequested requested = getDialog().isPortrait() ? OrientationRequested.PORTRAIT : OrientationRequested.LANDSCAPE;

        set.add(requested);
        set.add(createPrintableArea(selected != null ? MediaSize.getMediaSizeForName(selected) : MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4)));
        
        return set;
    }

    /**
     * Create a MediaPrintableArea instance that is compatible with the
     * given page measurements and the user's desired margins.
     * 
     * @param paper
     *      The paper dimensions.
     * @return
     *      The MediaPrintabelArea instance.
     */
    private MediaPrintableArea createPrintableArea(MediaSize paper)
    {
        float[] size = paper.getSize(MediaSize.INCH);
        float   left = (float)this.getDialog().getLeftMargin();
        float   top  = (float)this.getDialog().getTopMargin();

        float width  = size[0] - (float)getDialog().getRightMargin() - left;
        float height = size[1] - (float)getDialog().getBottomMargin() - top;

        width  = width  > 0.0 ? width  : 0.10f;
        height = height > 0.0 ? height : 0.10f;
        
        return new MediaPrintableArea(left, top, width, height, MediaPrintableArea.INCH);
    }

    /**
     * Create page format for given settings.
     *
     * @return PageFormat
     */
    private PageFormat createPageFormat()
    {
        PageFormat format = new PageFormat();
        Paper paper = new Paper();
        MediaSizeName selected = getDialog().getPaperSize();

        format.setOrientation(getDialog().isLandscape() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);

        MediaSize media = selected != null ? MediaSize.getMediaSizeForName(selected) : MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4);
        float[]   dim   = media.getSize(MediaSize.INCH);

        double x      = getDialog().getLeftMargin();
        double y      = getDialog().getTopMargin();
        double width  = dim[0] - getDialog().getRightMargin() - x;
        double height = dim[1] - getDialog().getBottomMargin() - y;

        width  = width  > 0.0 ? width  : 0.1;
        height = height > 0.0 ? height : 0.1;

        paper.setSize(dim[0], dim[1]);
        paper.setImageableArea(x, y, width, height);
        format.setPaper(paper);

        return format;
    }

    /**
     * Return filtered media instances when given print service supports.
     * 
     * @param selected  Selected service
     * @param type      media class to filter
     * @return Media[]  filtered media
     */
    private Media[] filterMedia(PrintService selected, Class type)
    {
        boolean debugMode = PrintController.debugMode;
        List supported = new ArrayList();

        if (selected != null)
        {
            DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;

            Media[] items       = (Media[]) selected.getSupportedAttributeValues(Media.class, flavor, null);
            int     u           = 0;
            boolean checkBounds = !debugMode;
            
            while (!checkBounds || (items != null && u < items.length))
            {
                Media item = items[u];

                if (type.isAssignableFrom(item.getClass()))
                {
                    supported.add(item);
                }
                
                u++;
                checkBounds = true;
            }
        }

        if (supported.isEmpty())
        {
            return null;
        }

        return (Media[]) supported.toArray(new Media[supported.size()]);
    }

    public static boolean debugMode;

    // Event listener interface method.
    @Override
    public void processEvent(EventObject event)
    {
        if (event instanceof ShutdownEvent)
        {
            unregister();
        }
    }
}
