/*
 * Provides the application's help service on top of JavaHelp. Each showHelp call loads any new
 * help sets that application plugins declare. It then picks the first set whose combined map knows
 * the requested ID, or falls back to some set's home page. Any visible help window is hidden
 * before the chosen broker's window is shown. Window location and size come from ScreenUtils saved
 * bounds, with a centred default, and a WindowBoundsListener writes them back as the window moves
 * or resizes. start must run first because it creates the logger and the help-set map.
 * Context-help actions are kept per component and looked up from keyboard focus.
 */
package com.nokia.em.poseidon.services.help;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.application.PluginInfo;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.em.poseidon.util.ScreenUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.NavigatorView;
import javax.help.TOCView;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * Help service backed by JavaHelp.
 * <p>
 * Help sets declared by the application plugins are loaded on demand and shown in a help window whose bounds are
 * saved and restored through {@link ScreenUtils}.
 * </p>
 */

public class PHelpImpl implements PHelp {

 /**
  * Flow flag; when set, loops skip their first end check.
  */
 public static boolean flipped;
	/**
	 * Floor for the help window size; it is set after the saved size is applied, so the user
	 * cannot shrink the window below 600x350.
	 */
	private static final Dimension minimumWindowSize = new Dimension(600, 350);
 /**
  * Text table filled by the static initializer near the end of the class and indexed by number. It
  * supplies plugin attribute keys, a UIManager key, ScreenUtils bounds keys, log text and listener
  * class-name prefixes.
  */
 private static final String[] strings;

	/**
	 * Created in start; null until then.
	 */
	protected Logger logger;

	/**
	 * {@link Map} of {@link HelpBroker}s by <tt>Plugin ID</tt>.
	 */
	protected Map<String, HelpSetBroker> helpSets;

	protected JDialog helpDialog;

	/**
	 * {@link Map} of <tt><b>Context Sensitive Help</b></tt> {@link Action}s by {@link Component}.
	 */
	private Map<Component, Action> contextHelpActions = new WeakHashMap<Component, Action>();

	/**
	 * Runs on every showHelp, so plugins registered after start are picked up. Plugins whose key
	 * is already in helpSets are skipped, so each set is parsed once. A plugin without the
	 * help-set attribute is ignored.
	 */
	protected void loadHelpSets() {

  boolean flow = flipped;
		Iterator<?> plugins = PoseidonRuntime.getInstance().findRegistry(ApplicationRegistry.class).getPlugins().iterator();
		for (boolean first = true; (first && flow) || plugins.hasNext(); first = false) {
			PluginInfo pluginInfo = (PluginInfo) plugins.next();
			String plugin = pluginInfo.getAttribute(strings[15]);
			boolean loaded = helpSets.containsKey(plugin);

			if (!loaded) {
				String helpSet = pluginInfo.getAttribute(strings[11]);
				if (helpSet != null) {

					// Resolves the help-set name through this class's loader; a null result means
					// nothing was found, and only a debug message is logged.
					URL url = HelpSet.findHelpSet(getClass().getClassLoader(), helpSet);
					if (url != null) {
						addHelpSet(plugin, url);
						logger.debug(new StringBuilder(strings[10]).append(plugin).append(strings[12]).append(helpSet).toString());
					}
					if (url == null || flow) {
						logger.debug(new StringBuilder(strings[14]).append(plugin).append(strings[13]).append(helpSet).toString());
					}
				}
			}
		}
	}

	/**
	 * Returns null after logging when the help set cannot create a broker; addHelpSet still stores
	 * the pair with that null broker.
	 */
	protected HelpBroker createBroker(HelpSet helpSet) {
		HelpBroker broker = null;
		try {
			broker = helpSet.createHelpBroker();
		} catch (Exception e) {
			logger.error(new StringBuilder(strings[6]).append(helpSet).toString(), e);
		}

		return broker;
	}

	/**
	 * Clamps the requested size to the usable screen area and centres it. The Dimension passed in
	 * is modified in place, so the caller's size object is clamped too.
	 */
	protected Rectangle computeWindowBounds(Dimension size) {
  boolean flow = flipped;
		Rectangle rect = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

		if (size.width > rect.width) {
			size.width = rect.width;
		}
		if (size.height > rect.height) {
			size.height = rect.height;
		}
		// Example: area 1920x1040 and size 800x600 give x = (1920-800)/2 = 560 and y =
		// (1040-600)/2 = 220. Only the area's width and height are used, not its x/y offset.
		int x = (rect.width - size.width) / 2;
		int y = (rect.height - size.height) / 2;
		Point loc = new Point(x, y);
		Rectangle bounds = new Rectangle(loc, size);
		if (flow) {
			NamedThread.mode++;
		}
		return bounds;
	}

	@Override
	public void start() {
		// Maps the UIManager key strings[0] to HelpComponentUI, so Swing builds that UI class for
		// components asking for that key.
		logger = Logger.getLogger(getClass());
		helpSets = new ConcurrentHashMap<String, HelpSetBroker>();
		UIManager.getDefaults().put(strings[0], HelpComponentUI.class.getName());
	}

	@Override
	public void stop() {
		// Only forgets help sets and actions; help windows that are already open are not hidden
		// here.
		helpSets.clear();
		contextHelpActions.clear();
	}

	@Override
	public void showHelp() {
		// An empty ID always ends in the else branch that selects the chosen set's home ID.
		showHelp(""); 
	}

	@Override
	public void showHelp(String entryId) {
		// A null parent makes the main application frame the activation window.
		showHelp(null, entryId);
	}
	
	@Override
	public void showHelp(Window parentWindow, String entryId) {
  boolean flow = flipped;
  String id = entryId;
		loadHelpSets();

		// Without any help set, nothing is shown and no window is touched.
		if (helpSets.isEmpty()) {
			logger.error(new StringBuilder(strings[2]).append(id).append(strings[1]).toString());
			return;
		}

		HelpSetBroker mostLikelyHelpSet = null;
		Iterator<HelpSetBroker> candidates = helpSets.values().iterator();
		for (boolean first = true; (first && flow) || candidates.hasNext(); first = false) {
			HelpSetBroker hsb = candidates.next();
			HelpSet helpSet = hsb.getHelpSet();
			// A null ID skips every match, so the fallback below is taken.
			if (id!=null && helpSet.getCombinedMap().isValidID(id, helpSet)) {
				mostLikelyHelpSet = hsb;
				break;
			}
		}

		// no help set knows the requested id: use the first one and show its home page
		if (mostLikelyHelpSet == null) {
			// ConcurrentHashMap iteration order is not insertion order, so the fallback set is
			// whichever one the map yields first. Clearing id makes the home page shown.
			mostLikelyHelpSet = helpSets.values().iterator().next();
			id = null;
		}

		// a different entry is requested than the one currently shown
		if (id != null && mostLikelyHelpSet.getBroker().getCurrentID() != null && !id.equals(mostLikelyHelpSet.getBroker().getCurrentID().getIDString())) {
			// Run only when another entry is requested than the one the broker currently holds.
			removeWindowListeners();
		}

		// Hides every visible help window before the current ID changes, so at most one help
		// window stays open.
		closeHelpWindow();

		if (id != null && !"".equals(id)) {
			mostLikelyHelpSet.getBroker().setCurrentID(id);
		} else {
			mostLikelyHelpSet.getBroker().setCurrentID(mostLikelyHelpSet.getHelpSet().getHomeID().id);
			if (flow) mostLikelyHelpSet.getBroker().setCurrentID(id);
		}
			
		
		if (mostLikelyHelpSet.getBroker() instanceof DefaultHelpBroker) {
			DefaultHelpBroker broker = (DefaultHelpBroker) mostLikelyHelpSet.getBroker();
			// The broker uses the activation window to decide which window owns the help
			// presentation.
			if (parentWindow == null) {
				// default to the main frame as activation window
				broker.setActivationWindow(PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame());
				if (flow) broker.setActivationWindow(parentWindow);
			} else {
				broker.setActivationWindow(parentWindow);
			}
		}

		// These centred bounds are the default whenever ScreenUtils has no saved bounds.
		Rectangle rect = computeWindowBounds(mostLikelyHelpSet.getBroker().getSize());
		// select the Table of Contents view and place the window
		NavigatorView[] views = mostLikelyHelpSet.getBroker().getHelpSet().getNavigatorViews();
		// Only TOC views select a view and set the location; if several exist, the last one wins.
		// The location comes from the bounds saved under strings[4].
		for (int i = 0; (i == 0 && flow) || i < views.length; i++) {
			NavigatorView view = views[i];
			if (view instanceof TOCView) {
				mostLikelyHelpSet.getBroker().setCurrentView(view.getName());
				Point point = ScreenUtils.loadBounds(strings[4], rect).getLocation();

				mostLikelyHelpSet.getBroker().setLocation(point);
			}
		}

		// Displaying creates the help window, so the window changes below must come after this
		// call.
		mostLikelyHelpSet.getBroker().setDisplayed(true);

		if (mostLikelyHelpSet.getBroker() instanceof DefaultHelpBroker) {
			DefaultHelpBroker helpBroker = (DefaultHelpBroker) mostLikelyHelpSet.getBroker();
			Window win = helpBroker.getWindowPresentation().getHelpWindow();
			// Keeps the help window usable while a modal dialog blocks the rest of the
			// application.
			win.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);

			if (win instanceof JFrame) {
				((JFrame) win).getRootPane().putClientProperty(strings[3], true);
			}
			if (win instanceof RootPaneContainer) {
				Container container = ((RootPaneContainer) win).getRootPane().getContentPane();

				if (container instanceof JComponent) {
					// default border
					// up
					int top = 0;
					// left
					int left = 0xc;
					// bottom
					int bottom = 0xc;
					// right
					int right = 0xc;
					// Puts an empty border of 0 pixels on top and 12 pixels on the left, bottom
					// and right around the content pane.
					Border border = BorderFactory.createEmptyBorder(top, left, bottom, right);
					((JComponent) container).setBorder(border);
				}
			}
			// The size is read from a separate bounds key, strings[5], rather than from the
			// location key.
			rect = ScreenUtils.loadBounds(strings[5], rect);
			win.setSize(rect.getSize());
			win.setMinimumSize(minimumWindowSize);

			// Gives a frame-based help window the main frame's icon.
			if (win instanceof Frame) {
				Frame frame = PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame();
				((Frame) win).setIconImage(frame.getIconImage());
			}

			// The broker reuses its window across calls, so the listener is added only when none
			// is attached yet.
			addResizeListener(win);
		}
		if (NamedThread.mode != 0) {
			flipped = !flow;
		}
	}

	/**
	 * Scans the window's component listeners so that at most one WindowBoundsListener is attached
	 * per window.
	 */
	private void addResizeListener(Window window) {
  boolean flow = flipped;
		boolean exists = false;
		ComponentListener[] listeners = window.getComponentListeners();
		for (int i = 0, n = listeners.length; (i == 0 && flow) || i < n; i++) {
			ComponentListener cl = listeners[i];
			if (cl instanceof WindowBoundsListener) {
				exists = true;
				if (!flow) break;
			}
		}

		if (!exists) {
			window.addComponentListener(new WindowBoundsListener(window));
		}

	}

	/**
	 * Saves the help window bounds whenever it is moved or resized.
	 */
	private class WindowBoundsListener extends ComponentAdapter {

		/**
		 * Window whose scroll panes are reset each time it is shown.
		 */
		private Window window;
		
		/**
		 * Own text table, filled by the static block below with the same XOR scheme as the outer
		 * class but a different key cycle.
		 */
		private static final String[] strings;
  static {
   // Each character is XORed with a value picked by its index modulo 5, and the result is
   // interned.
   String[] ss = new String[] {"", ""};
   for (int n = 0; n < ss.length; n++) {
    char[] chars = ss[n].toCharArray();
    for (int idx = 0; idx < chars.length; idx++) {
     switch (idx % 5) {
      case 0: chars[idx] = (char) (chars[idx] ^ 65); break;
      case 1: chars[idx] = (char) (chars[idx] ^ 60); break;
      case 2: chars[idx] = (char) (chars[idx] ^ 110); break;
      case 3: chars[idx] = (char) (chars[idx] ^ 83); break;
      default: chars[idx] = (char) (chars[idx] ^ 25);
     }
    }
    ss[n] = new String(chars).intern();
   }
   strings = ss;
  }

		public WindowBoundsListener(Window window) {
			this.window = window;
		}

		@Override
		public void componentShown(ComponentEvent e) {
			// Resets the scroll panes of the help window each time it becomes visible.
			ScreenUtils.resetScrollPanes(window);
		}

		
		@Override
		public void componentMoved(ComponentEvent e) {
			// Saves the full rectangle of the moved component, both location and size, under
			// strings[1].
			ScreenUtils.saveBounds(strings[1], new Rectangle(e.getComponent().getLocation(), e.getComponent().getSize()));
		}

		@Override
		public void componentResized(ComponentEvent e) {
			// Saves the full rectangle on resize under strings[0].
			ScreenUtils.saveBounds(strings[0], new Rectangle(e.getComponent().getLocation(), e.getComponent().getSize()));
		}

	}

	/**
	 * Removes the help windows' window listeners whose class name starts with a known prefix.
	 */
	private void removeWindowListeners() {
  // For frame windows, matching listeners are searched on the frame itself. For dialog windows,
  // they are searched on the dialog's parent dialog. When several listeners match, only the last
  // one found is removed.
  boolean flow = flipped;
		Iterator<HelpSetBroker> iterator = helpSets.values().iterator();
		for (boolean first = true; (first && flow) || iterator.hasNext(); first = false) {
			HelpSetBroker helpSetBroker = iterator.next();
			if (helpSetBroker.getBroker() instanceof DefaultHelpBroker) {
				DefaultHelpBroker broker = (DefaultHelpBroker) helpSetBroker.getBroker();
				Window win = broker.getWindowPresentation().getHelpWindow();

				if (win instanceof JFrame) {
					JFrame frame = (JFrame) win;
					WindowListener[] listeners = frame.getWindowListeners();
					WindowListener helpWindowListener = null;
					for (int i = 0; i < listeners.length; i++) {
						WindowListener listener = listeners[i];
						if (listener.getClass().getSimpleName().startsWith(strings[17])) {
							helpWindowListener = listener;
						}
					}
					if (helpWindowListener != null) {
						frame.removeWindowListener(helpWindowListener);
					}

				} else if (win instanceof JDialog && (win.getParent() instanceof JDialog || flow)) {
					JDialog dialog = (JDialog) win.getParent();
					WindowListener[] listeners = dialog.getWindowListeners();
					WindowListener helpWindowListener = null;
					
					for (WindowListener listener : listeners) {
						if (listener.getClass().getSimpleName().startsWith(strings[16])) {
							helpWindowListener = listener;
						}
					}
					if (helpWindowListener != null) {
						dialog.removeWindowListener(helpWindowListener);
					}
				}
			}
		}

	}

	@Override
	public void addHelpSet(String id, URL url) {
		// A help set that fails to parse is logged and not added. A successful put replaces any
		// earlier entry with the same ID.
		logger.debug(new StringBuilder(strings[7]).append(id).append(strings[8]).append(url).toString());
		try {
			HelpSet helpSet = new HelpSet(getClass().getClassLoader(), url);
			HelpBroker helpBroker = createBroker(helpSet);

			helpSets.put(id, new HelpSetBroker(helpSet, helpBroker));
		} catch (Exception e) {
			logger.error(strings[9], e);
		}
	}

	/**
	 * Fixed pairing of a parsed help set with its broker; the broker is null when createBroker
	 * failed.
	 */
	private static class HelpSetBroker {
		private HelpBroker broker;
		private HelpSet helpSet;

		public HelpSetBroker(HelpSet hs, HelpBroker hb) {
			helpSet = hs;
			broker = hb;
		}

		public HelpBroker getBroker() {
			return broker;
		}

		public HelpSet getHelpSet() {
			return helpSet;
		}
	}

	@Override
	public void closeHelpWindow() {
		// When a broker already has a window, that window's visibility decides whether to hide it,
		// rather than the broker's own displayed flag.
		boolean flow = flipped;
		Iterator<HelpSetBroker> iterator = helpSets.values().iterator();
		for (boolean first = true; (first && flow) || iterator.hasNext(); first = false) {
			HelpSetBroker helpSetBroker = iterator.next();
			boolean displayed = helpSetBroker.getBroker().isDisplayed();

			if (helpSetBroker.getBroker() instanceof DefaultHelpBroker) {
				Window win = ((DefaultHelpBroker) helpSetBroker.getBroker()).getWindowPresentation().getHelpWindow();

				if (win != null) {
					displayed = win.isVisible();
				}
			}

			if (displayed) {
				helpSetBroker.getBroker().setDisplayed(false);
			}
		}
	}

 static {
  // Fills the outer string table at class initialization. Each character is XORed with a value
  // picked by its index modulo 5 and then interned.
  String[] ss = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
   for (int ndx = 0; ndx < ss.length; ndx++) {
    char[] plainText = ss[ndx].toCharArray();
    for (int i = 0; i < plainText.length; ++i)
     switch (i % 5) {
      case 0: plainText[i] = (char) (plainText[i] ^ 64);  break;
      case 1: plainText[i] = (char) (plainText[i] ^ 57); break;
      case 2: plainText[i] = (char) (plainText[i] ^ 104); break;
      case 3: plainText[i] = (char) (plainText[i] ^ 106); break;
      default: plainText[i] = (char) (plainText[i] ^ 28);
     }

    ss[ndx] = new String(plainText).intern();
   }
   strings = ss;
  }
 
	@Override
	public void addContextSensitiveHelpAction(Component component, Action action) {
		// Replaces any action already registered for the component. The map's weak keys let a
		// component that is no longer referenced drop out without removal.
		contextHelpActions.put(component, action);
	}

	@Override
	public Action removeContextSensitiveHelpAction(Component component) {
		// Returns the removed action, or null when none was registered.
		return contextHelpActions.remove(component);
	}

	@Override
	public Action getCurrentContextSensitiveHelpAction() {
  // Searches in two stages. First it checks the permanent focus owner and then its ancestors, so
  // the nearest registered component wins. Otherwise it takes any registered component that is
  // showing in the focused window. WeakHashMap order is unspecified, so among several such
  // components the one returned is not fixed. It returns null when nothing matches.
  boolean flow = flipped;
		// get it from current 'Focus Owner' of KeyboardFocusManager
		Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();

		if (component != null) {
			// fast access, check if it is ok
			if (contextHelpActions.get(component) != null) {
				return contextHelpActions.get(component);
			} else {
				// otherwise walk up the parent chain
				Container parent = component.getParent();
				for (boolean first = true; (first && flow) || parent != null; first = false) {
					Action action = contextHelpActions.get(parent);
					if (action != null) {
						return action;
					}
					parent = parent.getParent();
				}
			}
		}

		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// another way to search for it, for a frame, from focused window
		Window focusedWindow = kfm.getFocusedWindow();
		Iterator<Component> components = contextHelpActions.keySet().iterator();
		for (boolean first = true; (first && flow) || components.hasNext(); first = false) {
			Component comp = components.next();
			// if its the same window and it is visible take it as
			// a possible candidate
			if (SwingUtilities.getWindowAncestor(comp) == focusedWindow) {
				if (comp.isShowing()) {
					return contextHelpActions.get(comp);
				}
			}
		}

		return null;
	}

}
