package com.nokia.em.poseidon.frameworks.print;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A printable element.
 */
public abstract class PrintElement
{
   private double originY;
   private double originX;
   private Dimension size;
   private Rectangle bounds;
   private int offset;
   public static boolean skipPlacement;

   /**
    * Creates a new element with the default size.
    */
   public PrintElement()
   {
      /* Set the default size */
      size = new Dimension(495, 742);
      offset = 0;
   }

   /**
    * Returns the element bounds.
    * 
    * @return the bounds of the element
    */
   public Rectangle getBounds()
   {
      /* Return the printable area */
      return bounds;
   }

   /**
    * @return the font of {@link #getContainer()}
    */
   protected abstract Font getFont();

   /**
    * Returns the element size.
    * 
    * @return the size of the element
    */
   public Dimension getSize()
   {
      return size;
   }

   protected abstract double getWidth();

   protected abstract double getHeight();

   /**
    * Finds out if this element fits in the given group.
    * 
    * @param group the subject group that this element must fit in
    * @return true, if successful
    */
   protected abstract boolean fits(PrintGroup group);

   /**
    * Paints this element to the given graphics context.
    * 
    * @param graphics the graphics context to paint this element to
    */
   protected abstract void paint(Graphics graphics);

   @Override
   public String toString()
   {
      StringBuilder buffer = new StringBuilder();
      buffer.append(strings[0]);
      buffer.append(getBounds());
      buffer.append(strings[2]);
      buffer.append(getTop());
      buffer.append(strings[1]);
      buffer.append(getLeft());

      return buffer.toString();
   }

   /**
    * Returns the group that holds this element.
    * 
    * @return the container that holds this element
    */
   protected abstract PrintGroup getContainer();

   /**
    * Get the parent of this element.
    * 
    * @return the parent element or null
    */
   protected abstract PrintElement getParent();

   /**
    * Method setShowPageNumber.
    * 
    * @param showPage whether to show the page number contained by this element
    */
   protected abstract void setShowPageNumber(boolean showPage);

   /**
    * Method setPageNumber sets the pagenumber used when printing this element.
    * 
    * @param pageNumber the page number to print on the element
    */
   protected abstract void setPageNumber(int pageNumber);

   /**
    * Makes a copy of this element.
    * 
    * @return the print element
    */
   protected abstract PrintElement copy();

   /**
    * Called when this element is moved to a new group.
    * 
    * @param newGroup the new group that is this element's a part of
    */
   protected abstract void setContainer(PrintGroup newGroup);

   /**
    * Set the element bounds.
    * 
    * @param newBounds the new bounds for the element
    */
   protected void setBounds(Rectangle newBounds)
   {
      bounds = newBounds;
   }

   /**
    * Grows the element bounds by the height of the given rectangle.
    * 
    * @param growth the amount of height growth this element needs
    */
   protected void growBounds(Rectangle growth)
   {
      if (growth != null && (bounds != null))
      {
         bounds.setSize((int) bounds.getWidth(), (int) (bounds.getHeight() + growth.getHeight()));
      }
   }

   /**
    * Set the y position of this element.
    * 
    * @param newOriginY the y position to set for the element
    */
   protected void setOriginY(double newOriginY)
   {
      originY = newOriginY;
   }

   /**
    * Set the x position of this element.
    * 
    * @param newOriginX the x position to set for the element
    */
   protected void setOriginX(double newOriginX)
   {
      originX = newOriginX;
   }

   /**
    * Set the space from the sides of the printable area.
    * 
    * @param originX the x position to set the element to
    * @param originY the y position to set the element to
    */
   protected void setOrigin(double originX, double originY)
   {
      this.originX = originX;
      this.originY = originY;
   }

   /**
    * Convience method to get coordinates of the top left corner for an element.
    * 
    * @return the top of this element;
    */
   protected double getTop()
   {
      return originY;
   }

   /**
    * Convience method to get coordinates of the top left corner for an element.
    * 
    * @return the left of this element.
    */
   protected double getLeft()
   {
      return originX + offset;
   }

   /**
    * Sets the size.
    * 
    * @param width the new width
    * @param height the new height
    */
   public void setSize(int width, int height)
   {
      size.setSize(width, height);
   }

   public void setOffset(int offset)
   {
      this.offset = offset;
   }

   public int getOffset()
   {
      return offset;
   }

   protected void reset()
   {
      setOrigin(0, 0);
      setBounds(new Rectangle(0, 0));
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
               mask = 127;
               break;
            case 1:
               mask = 100;
               break;
            case 2:
               mask = 10;
               break;
            case 3:
               mask = 37;
               break;
            default:
               mask = 90;
               break;
         }
         chars[index] = (char) (chars[index] ^ mask);
      }
      return new String(chars).intern();
   }

   private static final String[] strings = { decode(""), decode(""), decode("") };
}
