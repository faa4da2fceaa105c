/*
 * Holds an interface type plus a version built from majors, a feature build, a patch and an MR,
 * and renders them as text. The constructor links one Major, Minor and Build into a chain, and
 * these owned objects are later updated by copying values into them rather than by being replaced.
 * setMajor either appends to the majors list or resets it; setMinor and setBuild always reset it.
 * toString prints the MR and patch when an MR is set, otherwise the feature build and patch when a
 * feature build is set.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.ArrayList;
import java.util.List;

public class InterfaceVersion {
    private String interfaceType;
    
    /**
     * The list toString prints; it starts empty, so the owned major chain is not printed until a
     * reset puts this.major into it.
     */
    private List<ValueProvider> majors = new ArrayList<ValueProvider>();
    
    private FeatureBuild featureBuild;
    
    private Patch patch;
    
    private MR mr;
    
    /**
     * The owned chain created here is kept for the life of the object; the setters copy values
     * into these instances.
     */
    private Major major = new Major();
    
    private Minor minor = new Minor();
    
    private Build build = new Build();
    
    /**
     * The six pieces are used in toString in this order: 2, 1, then 5 and 4 for an MR, or 3 and 0
     * for a feature build.
     */
    private static final String[] labels = {
       "".intern(),
       "".intern(),
       "".intern(),
       "".intern(),
       "".intern(),
       "".intern()
    };
    
    
    public InterfaceVersion()
    {
    	// Links the chain major → [minor] → [build], so updates to minor or build through the
    	// setters are reached from this.major.
    	List<Minor> minors = new ArrayList<Minor>();
    	minors.add(minor);
    	major.setMinors(minors);
    	
    	List<Build> builds = new ArrayList<Build>();
    	builds.add(build);
    	minor.setBuilds(builds);
    }

    public String getInterfaceType()
    {
        return interfaceType;
    }
    
    public List<ValueProvider> getMajors()
    {
        return majors;
    }
    
    public void setInterfaceType(String interfaceType)
    {
        this.interfaceType = interfaceType;
    }
    
    public void setMajors(List<ValueProvider> majors)
    {
        // The caller's list is stored as is; a later reset replaces it rather than changing it.
        this.majors = majors;
    }
    
    public void setFeatureBuild(FeatureBuild featureBuild) { 
        this.featureBuild = featureBuild;
    }
    
    public void setPatch(Patch patch) { 
        this.patch = patch;
    }
    
    public void setMr(MR mr) { 
        this.mr = mr;
    }
    
    public MR getMR()
    {
        return mr;
    }
    
    public boolean hasFeatureBuild() {
        if( this.featureBuild != null){
            return true;
        }
        return false;
    }

    public boolean hasMR() {
        if( this.mr != null ){
            return true;
        }
        return false;
    }

    public int getFeatureBuild() {
        // Repeats the below-100 check that FeatureBuild.getValue already applies, so 57 gives 0;
        // this throws if no feature build was set, which is why toString checks hasFeatureBuild
        // first.
        return this.featureBuild.getValue() < 100? 0 : this.featureBuild.getValue();
    }

    public int getPatch() {
        return this.patch.getValue();
    }

    public Major getMajor() {
    	return this.major;
    }
    
    public Minor getMinor() {
    	return this.minor;
    }
    
    public Build getBuild() {
    	return this.build;
    }
    
    public void setMajor(Major major) {
    	// A Major without minors is treated as a bare number: its value is copied into the owned
    	// major and the list is reset. A Major with minors is appended whole to the current list.
    	if(major.getMinors() == null) {
    		this.resetMajors(major);
    		return;
    	}
    	this.majors.add(major);
    }
    
    public void setMinor(Minor minor) {
    	// Only the value is copied; the owned minor stays linked in the chain, and any majors
    	// added earlier are discarded by the reset.
    	this.minor.setValue(minor.getValue());
    	this.resetMajors(this.major);
    }
    
    public void setBuild(Build build) {
    	this.build.setValue(build.getValue());
    	this.resetMajors(this.major);
    }
    
    private void resetMajors(Major major) {
    	// Copying into this.major keeps the constructor's chain intact, and the fresh one-element
    	// list drops any majors appended by setMajor.
    	this.major.setValue(major.getValue());
    	List<ValueProvider> majors = new ArrayList<ValueProvider>();
    	majors.add(this.major);
    	this.majors = majors;
    }
    
    @Override
    public String toString() {
    	StringBuffer sb = new StringBuffer(labels[2]);
    	sb.append(this.interfaceType);
    	sb.append(labels[1]);
    	sb.append(this.majors);
        // The MR branch takes precedence: when both an MR and a feature build are set, the feature
        // build is not printed.
        if( hasMR() ){
        	sb.append( new StringBuilder( labels[ 5 ] ).append( getMR( ).getValue( ) ).toString( ) );
        	sb.append( new StringBuilder( labels[ 4 ] ).append( getPatch( ) ).toString( ) );
        }
        else if( hasFeatureBuild() ) {
        	sb.append( new StringBuilder( labels[ 3 ] ).append( getFeatureBuild( ) ).toString( ) );
        	sb.append( new StringBuilder( labels[ 0 ] ).append( getPatch( ) ).toString( ) );
        }
       	return sb.toString();
   }
}
