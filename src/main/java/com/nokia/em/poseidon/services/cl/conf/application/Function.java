/*
 * A mutable record describing one function: its name, description, user home, extra properties as
 * a single string, and two flags. Only the name and the description appear in the text form.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

public class Function
{
    private String description;

    private String name;
    
    /**
     * Both boolean flags default to false until their setters are called.
     */
    private boolean instanceReusable;

    private String userhome;
    
    private String additionalProperties;
    
    private boolean requireBanner;
    
	/**
	 * Fixed text pieces for toString: index 1 goes before the name and index 0 goes between the
	 * name and the description.
	 */
	private static final String[] labels = {
	   "".intern(),
	   "".intern()
	};
    
    /**
     * Leaves every field unset, so the name stays null until setName is called.
     */
    public Function()
    {
        super();
    }
    
    public Function(String name)
    {
        super();
        this.name = name;
    }
    
    
    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

	public boolean getInstanceReusable() {
		return instanceReusable;
	}

	public void setInstanceReusable(boolean instanceReusable) {
		this.instanceReusable = instanceReusable;
	}

	public String getUserhome() {
		return userhome;
	}

	public void setUserhome(String userhome) {
		this.userhome = userhome;
	}

	public String getAdditionalProperties() {
		return additionalProperties;
	}

	public void setAdditionalProperties(String additionalProperties) {
		this.additionalProperties = additionalProperties;
	}

	public boolean getRequireBanner() {
		return requireBanner;
	}

	public void setRequireBanner(boolean requireBanner) {
		this.requireBanner = requireBanner;
	}

	@Override
	public String toString() {
	   // A null name or description is appended as the text "null" rather than throwing.
	   final StringBuffer sb = new StringBuffer(Function.labels[1]);
	   sb.append(this.name);
	   sb.append(Function.labels[0]);
	   sb.append(this.description);
	   return sb.toString();
    }
}
