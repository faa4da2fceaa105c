/*
 * Wraps an AWT image as a printable element whose layout size is worked out in fits. The image is
 * shrunk by one uniform factor so it stays inside the available area, and that size is kept both
 * as a top-left sub-image and as the element bounds. Width, height and paint all read that
 * sub-image, so fits must run before any of them. When enabled, paint also draws the text set by
 * setPageNumber at the right edge of the bounds.
 */
package com.nokia.em.poseidon.frameworks.print;

import com.nokia.em.poseidon.util.concurrency.NamedThread;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * A printable image element
 */
public class ImageElement extends PrintElement
{
   private boolean showPageNumber;
   /**
    * Must be a BufferedImage, since fits casts it to read its size and take a sub-image.
    */
   private Image image;
   private String pageNumberText = " "; //$NON-NLS-1$
   private PrintGroup container;
   private Font font;
   /**
    * Set only by fits and null until then.
    */
   private BufferedImage croppedImage;

   public ImageElement(Image image, int xpos, int ypos, PrintGroup container)
   {
      this.container = container;
      showPageNumber = false;
      setOrigin(0, 0);
      this.image = image;
   }

   public ImageElement(Image image, PrintGroup pageContainer)
   {
      this(image, 0, 0, pageContainer);
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#getWidth() */
   @Override
   public double getWidth()
   {
      // Extent is measured from the origin, so the left position is added to the cropped width;
      // this throws a NullPointerException if fits has not yet run.
      return getLeft() + croppedImage.getWidth();
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#getHeight() */
   @Override
   public double getHeight()
   {
      return getTop() + croppedImage.getHeight();
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#reset() */
   @Override
   protected void reset()
   {
      super.reset();
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#fits(com.nokia.em.poseidon.frameworks.print.PrintGroup) */
   @Override
   protected boolean fits(PrintGroup group)
   {
      boolean criticalFailure = PrintElement.skipPlacement;
      double xScaling = 1;
      double yScaling = 1;
      double scale = 1;
      int originalWidth = ((BufferedImage) image).getWidth();
      int originalHeight = ((BufferedImage) image).getHeight();
      Dimension area = getSize();

      // For a page, its original printable area replaces this element's own size, which is 495x742
      // unless setSize changed it.
      if (group instanceof PrintPage)
      {
         area = ((PrintPage) group).getOriginalArea().getSize();
      }

      if (area.getWidth() < originalWidth)
      {
         xScaling = area.getWidth() / originalWidth;
      }

      if (area.getHeight() < originalHeight)
      {
         yScaling = area.getHeight() / originalHeight;
      }

      // The smaller ratio scales both axes so the aspect ratio is kept; a 990x600 image in a
      // 495x742 area gives xScaling 0.5 and yScaling 1, so scale 0.5 and a 495x300 result.
      scale = Math.min(xScaling, yScaling);

      // Because scale is at most 1, the requested region always lies inside the image.
      croppedImage = ((BufferedImage) image).getSubimage(0, 0,
            (int) (originalWidth * scale), (int) (originalHeight * scale));

      /* Set the bounds so the print engine knows where the image ends */
      setBounds(new Rectangle((int) (originalWidth * scale), (int) (originalHeight * scale)));

      if (NamedThread.mode != 0)
      {
         PrintElement.skipPlacement = !criticalFailure;
      }

      /* Assume everything fits for the image component */
      return true;
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#paint(java.awt.Graphics) */
   @Override
   protected void paint(Graphics graphics)
   {
      Graphics2D g2 = (Graphics2D) graphics;
      // The whole original image is scaled into the cropped dimensions and drawn one font height
      // above the top.
      g2.drawImage(image, (int) getLeft(), (int) getTop() - g2.getFont().getSize(), croppedImage.getWidth(),
            croppedImage.getHeight(), null);

      if (showPageNumber)
      {
         //X: the width of the bounds - the length of the text, Y: below the image if the image reaches past X
         double pageNumX = getBounds().width - g2.getFontMetrics().stringWidth(pageNumberText);
         // With bounds 495 wide and text 20 wide, pageNumX is 475, so an image wider than 475
         // pushes the number below it.
         double pageNumY = (croppedImage.getWidth() > pageNumX) ? croppedImage.getHeight() : 0;

         g2.drawString(pageNumberText, (float) pageNumX, (float) (pageNumY + getTop()));
      }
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
      showPageNumber = showPage;
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#setPageNumber(int) */
   @Override
   protected void setPageNumber(int pageNumber)
   {
      // Replaces the single-space default, which prints as blank.
      pageNumberText = String.valueOf(pageNumber);
   }

   /**
    * @return the image container
    */
   @Override
   protected PrintGroup getContainer()
   {
      return container;
   }

   /**
    * @return the container's inherited font
    */
   @Override
   protected Font getFont()
   {
      // The container's font is cached on first use, so a later setContainer call does not change
      // the returned font.
      if (font == null)
      {
         font = getContainer().getFont();
      }
      return font;
   }

   /* (non-Javadoc)
    * @see com.nokia.em.poseidon.frameworks.print.PrintElement#copy() */
   @Override
   protected PrintElement copy()
   {
      // The copy shares the image but starts with no cropped image, page number text or page
      // number flag, so fits must run again before it is used.
      return new ImageElement(image, getContainer());
   }

   /**
    * Sets {@link #container}
    */
   @Override
   protected void setContainer(PrintGroup container)
   {
      this.container = container;
   }
}
