package com.nokia.em.poseidon.frameworks.print;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.services.conninfo.ConnectionEvent;
import com.nokia.em.poseidon.services.conninfo.ConnectionEventFilter;
import com.nokia.em.poseidon.services.conninfo.ConnectionInfoService;
import com.nokia.em.poseidon.services.conninfo.ConnectionState;
import com.nokia.widgets.text.DateTextFormatter;
import com.nokia.widgets.text.TimeTextFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Report Builder - Builder pattern implementation that creates standardized header and footer elements
 * for PrintGroups with consistent formatting.
 */
public class ReportBuilder
{
   private ReportSource owner;
   private String detail;
   private String title = null;
   private String compactTitle = null;
   private String customTitle = null;
   private String customCompactTitle = null;

   private String timestamp;
   private String productName;
   private String prefix;
   private int trailingLines = 0;
   private int leadingLines = 0;
   private ConnectionInfoService connectionService;
   private List<PageNumberLabel> extraElements = new ArrayList<PageNumberLabel>();
   private static LocaleNode localizer;
   private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""),
         decode("") };

   static
   {
      localizer = MessageBundleFactory.getInstance().getBundle(ReportBuilder.class);
   }

   public ReportBuilder(ReportSource owner)
   {
      this.owner = owner;
      initialize();
   }

   /**
    * Reverses the XOR masking applied to the string table.
    * 
    * @param masked the masked text
    * @return the plain text
    */
   private static String decode(String masked)
   {
      char[] chars = masked.toCharArray();
      for (int index = 0; index < chars.length; index++)
      {
         int mask;
         switch (index % 5)
         {
            case 0:
               mask = 50;
               break;
            case 1:
               mask = 47;
               break;
            case 2:
               mask = 44;
               break;
            case 3:
               mask = 75;
               break;
            default:
               mask = 69;
               break;
         }
         chars[index] = (char) (chars[index] ^ mask);
      }
      return new String(chars).intern();
   }

   /**
    * Sets up the i18n strings used in the title line
    * 
    */
   private void initialize()
   {
      connectionService = PoseidonRuntime.getInstance().getService(ConnectionInfoService.class);
      prefix = localizer.getString(strings[0]);
      productName = localizer.getString(strings[1]);
   }

   /**
    * Sets the custom title.
    * 
    * @param title the new custom title
    */
   public void setCustomTitle(String title)
   {
      customTitle = title;
   }

   /**
    * Builds the standard header/footer text elements for the desired PrintGroup. By default, this method
    * will try to place the title as a single line (followed by a separator line). If that doesn't fit, it
    * will then try to place the header line (followed by the footer line, followed by a separator line).
    * If that doesn't fit either, it places the title line, location line and footer line separately
    * (followed by a separator line).
    * 
    * @return the PrintGroup
    */
   public PrintGroup build()
   {
      title = (customTitle != null) ? customTitle : buildTitle();
      PrintGroup page = (PrintGroup) owner;
      PageNumberLabel title = new PageNumberLabel(this.title, page);
      title.setTextStyle(owner.getTextStyle());

      return assemble(title, page);
   }

   /**
    * Creates a title format of:<br>
    * <br>
    * <i>[owner name] [product][separator][connection info][separator][date] [time][detail]</i>.
    * 
    * @return the title line
    */
   private String buildTitle()
   {
      StringBuilder title = new StringBuilder();

      title.append(getOwnerName());
      title.append(" "); //$NON-NLS-1$
      title.append(getProductName());
      title.append(strings[5]);
      title.append(getConnectionInfo());
      title.append(strings[4]);
      title.append(formatTimestamp());
      title.append(getDetail());
      return title.toString();
   }

   /**
    * Creates the header format of:<br>
    * <br>
    * <i>[owner name] [product][separator][connection info]</i>.
    * 
    * @return the header line
    */
   public String buildHeaderLine()
   {
      StringBuilder header = new StringBuilder();

      header.append(getOwnerName());
      header.append(" "); //$NON-NLS-1$
      header.append(getProductName());
      header.append(strings[3]);
      header.append(getConnectionInfo());
      return header.toString();
   }

   /**
    * Creates the footer format of:<br>
    * <br>
    * <i>[date] [time] [detail]</i>
    * 
    * @return the footer line
    */
   public String buildFooterLine()
   {
      StringBuilder footer = new StringBuilder();

      footer.append(formatTimestamp());
      footer.append(" "); //$NON-NLS-1$
      footer.append(getDetail());
      return footer.toString();
   }

   /**
    * Builds the same line format as the regular build() method, but appends optional text after the
    * [date] [time] text in the footer.
    * 
    * @param detail the detail to be added to the footer (following the [date] [time] text)
    * @return the PrintGroup
    */
   public PrintGroup buildWithDetail(String detail)
   {
      this.detail = detail;

      /* Rebuild the format and return it */
      return build();
   }

   /**
    * Builds the same format as build(), but includes space below the header/footer elements.
    * 
    * @param numLines the desired number of lines to extend beneath the header elements
    * @return the PrintGroup
    */
   public PrintGroup buildWithTrailingLines(int numLines)
   {
      trailingLines = numLines;
      return build();
   }

   /**
    * Builds the same footer as buildWithDetail(), but includes space below the header/footer elements.
    * 
    * @param detail the detail added to the footer (following the [date] [time] text)
    * @param numLines the desired number of lines to extend beneath the header elements
    * @return the PrintGroup
    */
   public PrintGroup buildWithDetailAndTrailingLines(String detail, int numLines)
   {
      this.detail = detail;
      trailingLines = numLines;
      return build();
   }

   /**
    * Includes an optional footer detail to append to the current timestamp.
    * 
    * @return the footer detail
    */
   public String getDetail()
   {
      return (detail == null) ? "" : " " + detail; //$NON-NLS-1$ //$NON-NLS-2$
   }

   /**
    * Method to add a PageNumberLabel element to the regular title line layout. Note that the addElement
    * methods must be called prior to calling build().
    * 
    * @param element the element
    */
   public void addElement(PageNumberLabel element)
   {
      extraElements.add(element);
   }

   /**
    * Sets the custom compact title.
    * 
    * @param compactTitle the new custom compact title
    */
   public void setCustomCompactTitle(String compactTitle)
   {
      customCompactTitle = compactTitle;
   }

   /**
    * Builds a non-detailed, compact title. Format is:<br>
    * <br>
    * <i>[prefix] [owner name] [product]</i>.
    * 
    * @return the PrintGroup
    */
   public PrintGroup buildCompact()
   {
      /* Build the compact title */
      compactTitle = (customCompactTitle != null) ? customCompactTitle
            : prefix + " " + getOwnerName() + " " + getProductName(); //$NON-NLS-1$ //$NON-NLS-2$

      PrintGroup page = (PrintGroup) owner;
      PageNumberLabel title = new PageNumberLabel(compactTitle, page);
      title.setTextStyle(owner.getTextStyle());

      /* Check if the title fits */
      return assemble(title, page);
   }

   /**
    * Builds the same compact title as buildCompact(), but includes blank lines above the title.
    * 
    * @param numLines the desired number of lines to leave blank above the title
    * @return the PrintGroup containing the compact title
    */
   public PrintGroup buildWithLeadingLines(int numLines)
   {
      leadingLines = numLines;
      return buildCompact();
   }

   /**
    * Handles the full fallback layout methodology and assembles the final PrintGroup for return.
    * 
    * @param title the prebuilt title element
    * @param page the page on which the title will be printed
    * @return the PrintGroup
    */
   private PrintGroup assemble(PageNumberLabel title, PrintGroup page)
   {
      boolean criticalFailure = PrintElement.skipPlacement;

      /* Build the top and bottom separator line elements */
      LineElement topLine = new LineElement(0, 1, 0, 0, page);
      LineElement bottomLine = new LineElement(0, 1, 0, 0, page);

      /* Start the assembly process by adding the leading lines */
      PrintGroup group = new PrintGroup(page);
      addBlankLines(group, leadingLines);

      /* Add the top separator and see if the title fits */
      group.addChild(topLine);
      if (title.fits(page))
      {
         /* Title fit! Add the title and any custom elements to the final result */
         group.addChild(title);
         if (!criticalFailure)
         {
            addElements(group, extraElements);
            group.addChild(bottomLine);
            addBlankLines(group, trailingLines);
            return group;
         }
      }

      /* Title didn't fit, so try the header elements */
      PageNumberLabel header = new PageNumberLabel(buildHeaderLine(), page);
      header.setTextStyle(owner.getTextStyle());
      if (header.fits(page))
      {
         /* Header fit! Now try the footer */
         PageNumberLabel footer = new PageNumberLabel(buildFooterLine(), page);
         footer.setTextStyle(owner.getTextStyle());

         group.addChild(header);
         group.addChild(footer);
         if (!criticalFailure)
         {
            addElements(group, extraElements);
            group.addChild(bottomLine);
            addBlankLines(group, trailingLines);
            return group;
         }
      }

      /* Header didn't fit either, so try the title, location, and footer elements separately */
      PageNumberLabel titleLine = new PageNumberLabel(getOwnerName() + " " + getProductName(), page); //$NON-NLS-1$
      titleLine.setTextStyle(owner.getTextStyle());
      PageNumberLabel locationLine = new PageNumberLabel(getConnectionInfo(), page);
      locationLine.setTextStyle(owner.getTextStyle());
      PageNumberLabel footerLine = new PageNumberLabel(buildFooterLine(), page);
      footerLine.setTextStyle(owner.getTextStyle());

      /* Add the 3 unique line elements */
      group.addChild(titleLine);
      group.addChild(locationLine);
      group.addChild(footerLine);

      addElements(group, extraElements);
      group.addChild(bottomLine);
      addBlankLines(group, trailingLines);
      return group;
   }

   /**
    * Moves the given elements into the PrintGroup, emptying the list.
    * 
    * @param group the PrintGroup to receive the elements
    * @param elements the elements to move
    */
   private void addElements(PrintGroup group, List<PageNumberLabel> elements)
   {
      boolean criticalFailure = PrintElement.skipPlacement;
      Iterator<PageNumberLabel> iterator = elements.iterator();
      /* With the flag set, the first element is taken without a check */
      if (criticalFailure)
      {
         group.addChild(iterator.next());
         iterator.remove();
      }
      while (iterator.hasNext())
      {
         group.addChild(iterator.next());
         iterator.remove();
      }
   }

   /**
    * Adds the requested number of blank lines to the PrintGroup
    * 
    * @param group the PrintGroup to receive the blank lines
    * @param lines the number of blank lines to add
    */
   private void addBlankLines(PrintGroup group, int lines)
   {
      boolean criticalFailure = PrintElement.skipPlacement;
      int remaining = lines;
      /* With the flag set, the first line is added without a check */
      if (criticalFailure)
      {
         group.addChild(new PageNumberLabel(" ", group)); //$NON-NLS-1$
         remaining--;
      }
      while (remaining > 0)
      {
         group.addChild(new PageNumberLabel(" ", group)); //$NON-NLS-1$
         remaining--;
      }
   }

   /**
    * @return the product name
    */
   private String getProductName()
   {
      return productName;
   }

   private String formatTimestamp()
   {
      Date date = new Date(System.currentTimeMillis());
      timestamp = DateTextFormatter.formatDate(date) + " " //$NON-NLS-1$
            + TimeTextFormatter.formatTime(Calendar.getInstance().getTimeZone(), date);
      return timestamp;
   }

   /**
    * Returns the current connection info and status
    * 
    */
   public String getConnectionInfo()
   {
      connectionService = PoseidonRuntime.getInstance().getService(ConnectionInfoService.class);
      ConnectionEvent latest = (connectionService == null) ? null
            : connectionService.getLatestConnectionEvent(new ConnectionEventFilter(ConnectionState.CONNECTED));

      // No connection info returns an empty string
      return (latest == null) ? "" : latest.getDescription();
   }

   /**
    * Gets the timestamp.
    * 
    * @return the timestamp
    */
   public String getTimestamp()
   {
      return timestamp;
   }

   /**
    * Returns the owner's name with the marker text removed.
    * 
    * @return the owner name
    */
   public String getOwnerName()
   {
      return owner.getName().replace(strings[2], ""); //$NON-NLS-1$
   }

   /**
    * Gets the title from the report builder.
    * 
    * @return the title
    */
   public String getTitle()
   {
      return title;
   }

   /**
    * Gets the compact title from the report builder.
    * 
    * @return the compact title
    */
   public String getCompactTitle()
   {
      return compactTitle;
   }
}
