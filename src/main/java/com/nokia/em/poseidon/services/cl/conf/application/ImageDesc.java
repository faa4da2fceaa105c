/*
 * Describes an image by its jar path, file path and icon name, and renders all three as one
 * string. The icon name is fixed at construction because there is no setter for it.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

public class ImageDesc
{
    private String jarPath;
    
    private String filePath;
    
    private String iconName;
    
	private static final String[] labels = {
	   "".intern(),
	   "".intern(),
	   "".intern()
	};
    
    public ImageDesc()
    {
        // Starts the icon name as an empty string rather than null, so getIconName returns
        // non-null after this constructor.
        this.iconName="";
    }
    
    public ImageDesc(String icon)
    {
        this.iconName = icon;
    }
    
    public String getJarPath()
    {
        return jarPath;
    }
    
    public void setJarPath(String jarPath)
    {
        this.jarPath = jarPath;
    }
    
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    public String getFilePath() {
        return filePath;
    }

    public String getIconName()
    {
        return iconName;
    }

	@Override
	public String toString() {
	   // The output order is label 2, jar path, label 0, file path, label 1, icon name; unset
	   // paths print as "null".
	   final StringBuffer sb = new StringBuffer(ImageDesc.labels[2]);
	   sb.append(this.jarPath);
	   sb.append(ImageDesc.labels[0]);
	   sb.append(this.filePath);
	   sb.append(ImageDesc.labels[1]);
	   sb.append(this.iconName);
	   return sb.toString();
    }
}
