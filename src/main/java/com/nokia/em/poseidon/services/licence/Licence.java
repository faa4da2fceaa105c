/*
 * Holds one licence as plain data: public getters and setters for the descriptive fields, dates
 * and parameter maps, and package-private fields (name, mediator id, file, features) that only
 * code in this package, such as LicenceReader, fills in. The CC ids are not stored on their own;
 * they are the keys of the CC parameter map.
 */
package com.nokia.em.poseidon.services.licence;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A licence held by a managed device. The licence names the mediator that
 * handles it; its features and CC ids come with it and cannot be changed.
 */
public class Licence {

    /**
     * State of a licence on its device.
     */
    public enum LicenceStatus {
        /**
         * LicenceReader upper-cases the status text, so "expired" gives EXPIRED; any other text
         * makes valueOf throw IllegalArgumentException.
         */
        ACTIVE, INACTIVE, EXPIRED
    }

    /**
     * LicenceReader always sets this, trimmed and non-blank, and also uses it as the default name
     * and the default single CC id.
     */
    private String id;
    private String targetId;
    private String licenceType;
    private String version;
    private String issuer;
    private String productName;
    private String description;
    private String signature;
    private File sourceFile;
    private LicenceStatus status;
    /** Usage limit; a negative value means unlimited. */
    private long usageLimit = -1;
    /**
     * LicenceReader parses these strictly as yyyy-MM-dd, so a 30th of February is rejected; absent
     * keys leave them null.
     */
    private Calendar startDate;
    private Calendar validityDate;
    private Calendar expirationDate;
    private List<String> restrictions;
    /**
     * The keys are the CC ids, and LicenceReader maps each of them to null, so getCcParameters
     * returns null both for a listed id and an unknown one.
     */
    private Map<String, String> ccParameters = new HashMap<String, String>();
    private Map<String, String> countingBufferParameters = new HashMap<String, String>();

    String name;
    String mediatorId;
    /** The local file an upload from the device wrote, if any. */
    File file;
    /**
     * Both start empty; LicenceReader replaces them with trimmed comma-split lists without blanks,
     * so "a, ,b" gives [a, b]; the getters return these collections themselves.
     */
    Collection<String> features = new ArrayList<String>();
    Collection<String> featureIds = new ArrayList<String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getLicenceType() {
        return licenceType;
    }

    public void setLicenceType(String licenceType) {
        this.licenceType = licenceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public LicenceStatus getStatus() {
        return status;
    }

    public void setStatus(LicenceStatus status) {
        this.status = status;
    }

    public long getUsageLimit() {
        return usageLimit;
    }

    public void setUsageLimit(long usageLimit) {
        this.usageLimit = usageLimit;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public Calendar getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(Calendar validityDate) {
        this.validityDate = validityDate;
    }

    public Calendar getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Calendar expirationDate) {
        this.expirationDate = expirationDate;
    }

    public List<String> getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(List<String> restrictions) {
        this.restrictions = restrictions;
    }

    public String getCcParameters(String ccId) {
        return ccParameters.get(ccId);
    }

    /**
     * This replaces the CC ids along with the map, and a set got earlier from getCcIds still shows
     * the old map; a null map makes later lookups throw NullPointerException.
     */
    public void setCcParameters(Map<String, String> ccParameters) {
        this.ccParameters = ccParameters;
    }

    public String getCountingBufferParameters(String ccId) {
        return countingBufferParameters.get(ccId);
    }

    public void setCountingBufferParameters(Map<String, String> countingBufferParameters) {
        this.countingBufferParameters = countingBufferParameters;
    }

    public String getName() {
        return name;
    }

    public String getMediatorId() {
        return mediatorId;
    }

    public File getFile() {
        return file;
    }

    public Collection<String> getFeatures() {
        return features;
    }

    public Collection<String> getFeatureIds() {
        return featureIds;
    }

    /**
     * @return the ids of the CCs the licence is held for, one per table row
     */
    public Set<String> getCcIds() {
        // This is a live view, so removing an id from it also removes its map entry; a file
        // without ccIds gives just the licence id.
        return ccParameters.keySet();
    }
}
