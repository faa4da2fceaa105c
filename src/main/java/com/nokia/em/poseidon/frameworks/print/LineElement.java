package com.nokia.em.poseidon.frameworks.print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Defines a line that can be painted to a graphics context.
 */
public class LineElement extends PrintElement
{
   private Font font;
   private double startXRatio;
   private double startYRatio;
   private double endXRatio;
   private double endYRatio;
   private int startX;
   private int startY;
   private int endX;
   private int endY;
   private PrintGroup container;

   /**
    * Defines a line between points at the given ratios of the printable area.
    * 
    * @param startXRatio x ratio of the start point of the line
    * @param endXRatio x ratio of the end point of the line
    * @param startYRatio y ratio of the start point of the line
    * @param endYRatio y ratio of the end point of the line
    * @param pgContainer print group that contains this line
    */
   public LineElement(double startXRatio, double endXRatio, double startYRatio, double endYRatio,
         PrintGroup pgContainer)
   {
      container = pgContainer;
      this.startXRatio = startXRatio;
      this.startYRatio = startYRatio;
      this.endXRatio = endXRatio;
      this.endYRatio = endYRatio;
      setOrigin(0, 0);
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#reset() */
   @Override
   protected void reset()
   {
      super.reset();
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#getWidth() */
   @Override
   public double getWidth()
   {
      return endX;
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#getHeight() */
   @Override
   public double getHeight()
   {
      return endY;
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#fits(com.nokia.em.poseidon.frameworks.print.PrintGroup) */
   @Override
   protected boolean fits(PrintGroup group)
   {
      /* Calculate the bottom and right offsets for drawing the line */
      startX = (int) (startXRatio * getSize().width);
      endX = (int) (endXRatio * getSize().width);
      startY = (int) (startYRatio * getSize().height);
      endY = (int) (endYRatio * getSize().height);

      /* Set the bounds so the print engine knows where the line ends */
      setBounds(new Rectangle(endX - startX, 10));

      return true;
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#paint(java.awt.Graphics) */
   @Override
   protected void paint(Graphics graphics)
   {
      Graphics2D g2 = (Graphics2D) graphics;

      int top = (int) getTop();
      double y1 = (startY + top) < 5 ? startY + top : startY + top - 5;
      double y2 = (endY + top) < 5 ? endY + top : endY + top - 5;

      g2.drawLine(startX + (int) getLeft(), (int) y1, endX + (int) getLeft(), (int) y2);
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#getParent() */
   @Override
   protected PrintElement getParent()
   {
      return null;
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#setShowPageNumber(boolean) */
   @Override
   protected void setShowPageNumber(boolean showPage)
   {
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#setPageNumber(int) */
   @Override
   protected void setPageNumber(int pageNumber)
   {
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#getContainer() */
   @Override
   protected PrintGroup getContainer()
   {
      return container;
   }

   @Override
   protected Font getFont()
   {
      if (font == null)
      {
         font = getContainer().getFont();
      }
      return font;
   }

   @Override
   protected PrintElement copy()
   {
      return new LineElement(startXRatio, endXRatio, startYRatio, endYRatio, getContainer());
   }

   @Override
   protected void setContainer(PrintGroup container)
   {
      this.container = container;
   }

   public int getThickness()
   {
      return 10;
   }
}
