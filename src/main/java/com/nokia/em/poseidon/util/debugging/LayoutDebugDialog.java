/*
 * Provides a non-modal, always-on-top debugging dialog that draws MigLayout constraint strings
 * over the application's running windows. A transparent OverlayPane becomes the glass pane of the
 * given frame, and a KeyboardFocusManager property listener moves it to whichever window becomes
 * active. Pressing the dialog's button walks every frame and its owned windows, toggles
 * MigLayout's own debug painting in each MigLayout container and refills the overlay's
 * component-to-constraint map, which paintComponent renders as yellow labels. Two check boxes flip
 * the showDetails and showSizes flags that the overlay reads while painting; closing the dialog
 * hides the overlay and unregisters the focus listener.
 */
package com.nokia.em.poseidon.util.debugging;

import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.laf.LookAndFeelColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * The dialog is its own button listener (actionPerformed) and its own focus-change listener
 * (propertyChange), so both callbacks share the overlay and activeWindow fields below.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class LayoutDebugDialog extends JDialog implements ActionListener,
                                                         PropertyChangeListener
{
    // The single overlay instance shared by every window it is moved into; windowClosing sets it
    // to null, which then turns repaintWindow into a no-op.
    protected OverlayPane overlay;

    protected Map<Component,Object> constraints;

    protected JFrame frame;
    protected Window activeWindow;

    // Read by OverlayPane.paintComponent on every repaint; the check box listeners flip these
    // flags instead of reading the box state, so each flag's initial value must match its box's
    // initial selection (false/unselected and true/selected).
    protected boolean showSizes = false;
    protected boolean showDetails = true;
    JCheckBox detailsBox;

    // Builds the overlay and the dialog's controls; the frame argument receives the overlay
    // immediately and is also the first activeWindow until focus moves elsewhere.
    public LayoutDebugDialog(final JFrame frame)
    {
        super();
        
        boolean debug = ComponentInspectorDialog.enabled;
        
        // Registered before anything else so focus changes are tracked for the dialog's whole
        // life; the matching removal happens only in windowClosing.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(this);
        overlay = new OverlayPane();
        overlay.setVisible(true);
        frame.setGlassPane(overlay);
        // Cleanup runs only once because overlay is nulled at the end and checked at the start.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                if (overlay != null)
                {
                    // Must run before overlay is nulled, because repaintWindow does nothing once
                    // overlay is null; the repaint clears the labels the overlay drew on the
                    // active window.
                    repaintWindow();
                    overlay.setVisible(false);
                    
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(
                            LayoutDebugDialog.this);
                    overlay = null;
                }
            }
        });        

        this.frame = frame;
        this.activeWindow = frame;

        setTitle(strings[9]);
        setModal(false);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationByPlatform(true);
        setAlwaysOnTop(true);
        applyTheme();
        JButton b = new JButton(strings[12]);
        b.addActionListener(this);

        // The dialog's own content pane uses MigLayout, so the component constraints passed to add
        // below are MigLayout constraint strings taken from the strings table.
        getContentPane().setLayout(new MigLayout(""));
        JLabel info = new JLabel(strings[14]);
      
        getContentPane().add(b, strings[23]);
        final JCheckBox showConstraints = new JCheckBox(strings[11]);
        showConstraints.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showSizes = !showSizes;
	            overlay.repaint();
			}
		});
        detailsBox = new JCheckBox(strings[26]);
        detailsBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            showDetails = !showDetails;
                overlay.repaint();
            }
        });
        // Starts selected so the box agrees with showDetails being true; the listener toggles the
        // flag, so a mismatch here would invert the box's meaning.
        detailsBox.setSelected(true);
        
        getContentPane().add(detailsBox, strings[15]);      
        getContentPane().add(showConstraints, strings[21]);  
      
        getContentPane().add(info, strings[19]);   

        // Four rows of two columns of fixed text shown in a read-only table, with the two entries
        // of rows as column headers.
        final Object[][] cells = { {strings[10], strings[22]},
                                   {strings[20], strings[7]},
                                   {strings[8], strings[18]},
                                   {strings[24], strings[17]}};

        final Object[] rows = {strings[16], strings[13]};
        
        final JTable aboutTable = new JTable(cells, rows){
		  @Override
		  public boolean isCellEditable(int row, int col) {
		    return false;
		  }
		};
		// The two preferred column widths, 110 and 120, add up to the 230-pixel width given to the
		// scroll pane below, so both columns fit without horizontal scrolling.
		aboutTable.getColumnModel().getColumn(0).setPreferredWidth(110);
        aboutTable.getColumnModel().getColumn(1).setPreferredWidth(120);

        JScrollPane s = new JScrollPane(aboutTable);
        s.setPreferredSize(new Dimension(230, 230));
        getContentPane().add(s, strings[25]);
        
        // Sizes the dialog from the preferred sizes of everything added above, so it must come
        // after the last add.
        pack();
        
        if (NamedThread.mode != 0)
        {
            ComponentInspectorDialog.enabled = !debug;
        }
    }

    // Repaints the window the overlay currently sits in, but only while the overlay still exists.
    protected void repaintWindow()
    {
        if (overlay != null)
        {
            activeWindow.repaint();
        }
    }

    // Applies a style by reflection: loads the class named by strings[3], takes its enum constant
    // named by strings[1] and calls this dialog's public method named by strings[4] with that
    // constant. A RuntimeException, such as an unknown constant, is swallowed silently, while
    // checked failures such as a missing class or method show an error message box instead.
    protected void applyTheme()
    {
        try {
        	 Class cls = Class.forName(strings[3]);
        	 Object style = Enum.valueOf(cls, strings[1]);
			 getClass().getMethod(strings[4], new Class[] {cls}).invoke(this, new Object[] {style});
		} catch (RuntimeException ex) {
		} catch (Exception ex) {
		    JOptionPane.showMessageDialog(this, strings[2], strings[0],
		        JOptionPane.ERROR_MESSAGE);
		}
    }

    // Clears the overlay map and rebuilds it from the content pane of every frame and of each
    // window that frame directly owns; windows owned by owned windows are not visited.
    public void actionPerformed(ActionEvent event)
    {
        Frame[] frames = Frame.getFrames();
        overlay.componentConstraints.clear();
        for (int i = 0 ; i < frames.length; i++)
        {
            if (frames[i] instanceof RootPaneContainer)
            {
                collectConstraints(((RootPaneContainer) frames[i]).getContentPane());
            }
            Window[] windows = frames[i].getOwnedWindows();
            for (int j = 0; j < windows.length; j++)
            {
                if (windows[j] instanceof RootPaneContainer)
                {
                    collectConstraints(((RootPaneContainer) windows[j]).getContentPane());
                }
            }
        }
    }

    // Recursively toggles MigLayout debug painting and records constraints for one container and
    // all of its descendants, then refreshes the overlay; the final three steps run once for every
    // container visited, not only at the top.
    private void collectConstraints(Container parent)
    {
    	// Read once per call, so a change to the inspector flag during the walk affects only
    	// containers visited after it.
    	boolean debug = ComponentInspectorDialog.enabled;
    	
        boolean disable = false;
        
        if (parent.getLayout() instanceof MigLayout)
        {
            MigLayout layout = (MigLayout) parent.getLayout();
            
            /* toggle MigLayout's own debug painting */
            try 
            {
                // Reads the layout's private LC object through reflection, using the field name in
                // strings[5]; any failure, such as a missing field, is printed and the container
                // is treated as having its debug painting just switched on.
                Field lcField = layout.getClass().getDeclaredField(strings[5]);
                lcField.setAccessible(true);
                LC lc = (LC) lcField.get(layout);
                // Acts as an on/off switch: with debug millis 0 the test is false, so 500 is set
                // and constraints are collected; on the next press 500 > 1 makes disable true, 0
                // is set and this container's components are left out of the freshly cleared map.
                disable = (lc.getDebugMillis() > 1);
                lc.setDebugMillis(disable ? 0 : 500);

                // Invalidating, validating and repainting makes the layout redo its work and paint
                // with the new debug setting straight away.
                parent.invalidate();
                parent.validate();
                parent.repaint();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        Component[] components = parent.getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Component comp = components[i];
            // The disable flag belongs to this container only, so a nested MigLayout container
            // makes its own on/off decision.
            if (parent.getLayout() instanceof MigLayout && !disable /* collect only when debug painting was just switched on */)
            {
                MigLayout layout = (MigLayout) parent.getLayout();
                // Hidden components are skipped unless the inspector flag was set when this call
                // started.
                if (!comp.isShowing() && !debug)
                {
                    continue;
                }
                overlay.componentConstraints.put(comp, layout.getComponentConstraints(components[i]));
            }
            // Recursion happens whether or not this container uses MigLayout, so MigLayout panels
            // nested inside other layouts are still reached.
            if (components[i] instanceof Container)
            {
                collectConstraints((Container) components[i]);
            }
        }
        overlay.setVisible(true);
        // Matching the active window's size lets the overlay cover the whole window when painting
        // labels.
        overlay.setSize(activeWindow.getSize());
        overlay.repaint();
    }

    // Follows focus: for the property named by strings[6], each new non-null value other than this
    // dialog becomes activeWindow, and the overlay is installed as its glass pane.
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (!strings[6].equals(evt.getPropertyName())) {
            return;
        }

        // Skipping this dialog keeps the overlay on the inspected window when the user clicks the
        // dialog's own controls.
        if (evt.getNewValue() == null || evt.getNewValue() == this) {
            return;
        }
        
        activeWindow = ((Window) evt.getNewValue());
        if (activeWindow instanceof RootPaneContainer) {
            ((RootPaneContainer) activeWindow).setGlassPane(overlay);
        }
    }
    
    // Transparent component painted above a window's content; it draws only the labels taken from
    // componentConstraints.
    class OverlayPane extends JComponent {
    	
    	/**
    	 * Maps each recorded component to the constraint object its MigLayout holds for it; filled
    	 * by collectConstraints and emptied by actionPerformed before each walk.
    	 */
    	Map<Component,Object> componentConstraints = new HashMap<Component, Object>();

		protected void paintComponent(Graphics g) {
			
			super.paintComponent(g);
			g.setFont(LookAndFeelColors.DEFAULT_FONT.deriveFont(11f));
			// draw each component's constraints on a yellow label at its centre
			Iterator iterator = componentConstraints.keySet().iterator();
			while (iterator.hasNext()) {
				Component component = (Component) iterator.next();
				// Component locations are relative to their parent, so they are converted into the
				// overlay's coordinate space before centring the label.
				Point absLocation = SwingUtilities.convertPoint(component.getParent(), component.getLocation(), this);
				g.setColor(Color.YELLOW);

				Object cc = componentConstraints.get(component);
				// With details off or no constraint recorded the label starts empty; with
				// showSizes on, the separator and the preferred width and height are appended.
				String details = showDetails && cc != null ? cc.toString() : "";
				if(showSizes)
					details += separator + component.getPreferredSize().width + "" + component.getPreferredSize().height + "";
				
				int sw = g.getFontMetrics(g.getFont()).stringWidth(details);
				// Centres the label on the component: for a component at (100, 50) sized 80x20
				// with a 40-pixel-wide label, dx = 100 + 40 - 20 = 120 and dy = 50 + 10 - 4 = 56.
				int dx = absLocation.x + component.getWidth()/2 - sw/2;
				int dy = absLocation.y + component.getHeight()/2 - 4; 
				// The 9-pixel yellow band runs from dy to dy + 9, and the text baseline at dy + 7
				// keeps the glyphs inside it: 63 for the example above.
				g.fillRect(dx, dy, sw, 9);
				g.setColor(Color.BLACK);
				g.drawString(details, dx, dy+7);
			}
		}	
		
		/**
		 * Built once when OverlayPane is loaded and placed between the constraint text and the
		 * size values in each label.
		 */
		private static final String separator;
		static
		{
		    char[] ca;
		    
		    ca = "".toCharArray();
		    
		    // Each character is XORed with one of five keys chosen by its index modulo 5, so
		    // indexes 0, 5, 10 and so on share a key; the result is interned.
		    for(int i=0; i<ca.length; i++)
		        ca[i] ^= (i%5==0?117:(i%5==1?80:(i%5==2?122:(i%5==3?107:79))));
		    
		    separator = new String(ca).intern();
		}
    }
    
    // Holds every UI text, class, method, field and property name used above, at indexes 0 to 26;
    // each static block below fills exactly one slot, and class initialisation finishes them
    // before the constructor reads them.
    private static final String[] strings = new String[27];
    // Every slot is built the same way: each character of its literal is XORed with a key picked
    // by the index modulo 5, and the result is interned. strings[0] is the title of the applyTheme
    // error box.
    static
    {
        
    	char[] ca;
    	
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[0] = new String(ca).intern();  
    
    }
    
    // strings[1] is the enum constant name handed to Enum.valueOf in applyTheme.
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[1] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[2] = new String(ca).intern();  
    
    }
    
    // strings[3] is the class name loaded with Class.forName in applyTheme; the next block fills
    // strings[4], the name of the method invoked on the dialog.
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[3] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[4] = new String(ca).intern();  
    
    }
    
    // strings[5] is the name of the MigLayout field read reflectively as an LC in
    // collectConstraints.
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[5] = new String(ca).intern();  
    
    }
    
    // strings[6] is the only KeyboardFocusManager property name propertyChange reacts to.
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[6] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[7] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[8] = new String(ca).intern();  
    
    }
    
    // strings[9] is the dialog title set in the constructor.
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[9] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[10] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[11] = new String(ca).intern();  
    
    }
    
    // strings[12] labels the button whose press runs actionPerformed.
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[12] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[13] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[14] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[15] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[16] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[17] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[18] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[19] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[20] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[21] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[22] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[23] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[24] = new String(ca).intern();  
    
    }
    
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[25] = new String(ca).intern();  
    
    }
    
    // strings[26] is the last slot and labels the details check box, which is created in the
    // constructor.
    static
    {
        char[] ca;
    
    	ca = "".toCharArray();
        
        for(int i=0; i<ca.length; i++)
        	ca[i] ^= (i%5==0?27:(i%5==1?3:(i%5==2?23:(i%5==3?105:2))));
        
        strings[26] = new String(ca).intern();  
    
    }
    
    
}
