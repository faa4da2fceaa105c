/*
 * Turns resource strings into typed objects such as icons, fonts, colors and keystrokes by
 * dispatching on the requested class to a registered builder, and caches each built object by its
 * location string. The constructor registers the four standard builders, and more can be added by
 * class or by instance. A separate, lazily created map holds a fallback value per class.
 */
package com.nokia.em.poseidon.frameworks.i18n;

import com.nokia.em.poseidon.frameworks.i18n.resourcebuilders.ColorBuilder;
import com.nokia.em.poseidon.frameworks.i18n.resourcebuilders.FontBuilder;
import com.nokia.em.poseidon.frameworks.i18n.resourcebuilders.ImageIconBuilder;
import com.nokia.em.poseidon.frameworks.i18n.resourcebuilders.KeyStrokeBuilder;
import com.nokia.laf.ThemeManager;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ResourceRegistry {

	private static final String[] TEXTS = { decode(""), decode(""), decode(""), decode(""), decode("") };

	// strings are stored XOR-masked with a five byte key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			int mask;
			switch (idx % 5) {
				case 0:
					mask = 44;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 68;
					break;
				default:
					mask = 10;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ mask);
		}
		return new String(chars).intern();
	}
	
	public ResourceRegistry(){
    	registerBuilderClass(ImageIcon.class, ImageIconBuilder.class);
    	registerBuilderClass(Font.class, FontBuilder.class);
    	registerBuilderClass(Color.class, ColorBuilder.class);
    	registerBuilderClass(KeyStroke.class, KeyStrokeBuilder.class);    	
	}	
    
    private CacheMap<String, Object> cache = new CacheMap<String, Object>();
    
    private Map<Class, ResourceBuilder> builders = new HashMap<Class, ResourceBuilder>();
    
    /**
     * The cache key is the location alone, so a location first built for one class returns that
     * same object when later asked for another class. A null location throws from
     * ConcurrentHashMap. A missing builder gives null, and null results are never cached, so they
     * are rebuilt on each call.
     */
    public Object getResource(String location, Class r) {
    	Object result;
        if ((result = cache.get(location)) == null) {
            ResourceBuilder builder = builders.get(r);
            if (builder != null) {
                result = builder.build(location);
            	
				try {
					if (result != null) {
						cache.put(location, result);
					}
				} catch (IllegalArgumentException e) {
					throw e;
				}
            }
        }
        return result;
    }

    public void registerBuilderClass(Class c, Class cls){
        try {
            // Builders need an accessible no-argument constructor, and failures surface as
            // IllegalArgumentException; registering a class again replaces its builder.
            ResourceBuilder b = (ResourceBuilder) cls.newInstance();
            builders.put(c, b);
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(TEXTS[2] + cls.getName() + TEXTS[1] + e.toString());
        } catch (IllegalAccessException e2) {
            throw new IllegalArgumentException(TEXTS[4] + cls.getName() + TEXTS[3] + e2.toString());
        }
    } 
    
    public void registerBuilder(Class c, ResourceBuilder b){
        builders.put(c, b);
    } 
    
    private Map<Class, Object> defaults;

    public void putDefault(Class c, Object o){
        // initDefaults assigns the map before seeding it, so its own putDefault calls see a
        // non-null map and do not recurse; a caller's value is stored after the seeds and
        // overrides them.
        if(defaults==null){       	
        	try{
        		initDefaults();
        	}catch(IllegalArgumentException e){
        		throw e;
        	}
        }
        defaults.put(c, o);
    }
    
    /**
     * Only this accessor is synchronized.
     */
    public synchronized Object getDefault(Class c){
        if(defaults==null){
        	try{
        		initDefaults();
        	}catch(IllegalArgumentException e){
        		throw e;
        	}
        }
        return defaults.get(c);
    }  
    
    private void initDefaults(){
        defaults = new HashMap<Class, Object>();
        putDefault(Color.class, Color.PINK );
        putDefault(Font.class, ThemeManager.getUserTextFont().deriveFont(10f));
        putDefault(ImageIcon.class, loadDefaultIcon());
        putDefault(KeyStroke.class, KeyStroke.getKeyStroke('X'));
        // Integer gets a default even though no builder is registered for it.
        putDefault(Integer.class, Integer.valueOf(-1));
    }

    private ImageIcon loadDefaultIcon(){        
        return new ImageIcon(getClass().getResource(TEXTS[0]));        
    }
    
}
