package com.nokia.em.poseidon.gui.common.file;

import com.nokia.em.poseidon.util.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * A model that supports the behavior of a file combobox.<br>
 * The component offers a set of specific features:
 * <ul>
 *  <li>a "recently-used files" dropdown list</li>
 *  <li>an optional separator element at the top of the list</li>
 *  <li>persistent storage of the list</li>
 * </ul>
 *
 */
public class RecentFileComboBoxModel extends DefaultComboBoxModel{
    public static final String PLACEHOLDER_LABEL;
    public static final String SEPARATOR = " ";
    /**
     * The object in charge of persisting the properties.
     */
    protected PreferenceStore store;
    /**
     * Maximum number of elements in the list, fixed elements included.
     */
    protected int maxCount;
    /**
     * Key for the target preference store where the list of files will be saved.
     */
    protected String storeKey;
    /**
     * Whether this file combo box should include a separator element.
     */
    protected boolean showSeparator;
    /**
     * Whether the list of files is saved into the preference store.
     */
    protected boolean rememberFiles = true;
    /**
     * Set by {@link #removeInPlace(int)}, so that the base class reselecting the neighbour moves nothing.
     */
    private boolean moving;

    /**
     * Constructs the file combobox model with a preference store and the key where the recently-opened file list will be stored.
     * @param store The target preference store
     * @param storeKey The preference key (property name) for the file store
     * @param maxCount How many files the list may hold
     */
    public RecentFileComboBoxModel(PreferenceStore store, String storeKey, int maxCount) {
        super();
        this.store = store;
        this.storeKey = storeKey;
        this.maxCount = maxCount;

        super.insertElementAt(strings[0], 0);
        this.maxCount++;
        setShowSeparator(true);

        //Read persisted filenames to populate combobox model
        for(String filename : store.getStringArray(storeKey, new String[0])) {
            File currentFile = new File(filename);
            if(currentFile.exists()) {
                super.addElement(currentFile);
            }
        }
    }

    /**
     * Sets whether this file combo should show a separator element or not, at the top of the list.
     * @param showSeparator The updated value for separator element.
     */
    public void setShowSeparator(boolean showSeparator) {
        if( showSeparator != this.showSeparator ) {
            if(showSeparator) {
                super.insertElementAt(SEPARATOR, 0);
                this.maxCount++;
            }
            else {
                super.removeElementAt(0);
                this.maxCount--;
            }
            this.showSeparator = showSeparator;
        }
    }

    /**
     * Sets whether the list of files is saved into the preference store.
     * @param rememberFiles <code>false</code> to keep the list to this model
     */
    public void setRememberFiles(boolean rememberFiles) {
        this.rememberFiles = rememberFiles;
    }

    /**
     * Retrieves an array with the this combo's item set, excluding fixed values.
     * @return An array with the list of absolute paths of the model's items.
     */
    protected String[] getFilePaths() {
        List<String> values = new ArrayList<String>();
        for(int i = 0; i < getSize(); i++) {
            Object comboElement = getElementAt(i);
            if( comboElement instanceof File ) {
                values.add( ((File)comboElement).getAbsolutePath());
            }
        }
        return values.toArray( new String[values.size()] );
    }

    /**
     * Selects the given item; an item listed after the fixed elements is first moved to the top of the file list.
     * @param item An object to be set as the current combo's selected item.
     */
    @Override
    public void setSelectedItem(Object item) {
        int itemIdx = getIndexOf(item);

        if (!moving && ((showSeparator && itemIdx > 1) || (!showSeparator && itemIdx > 0))) {
            removeInPlace(itemIdx);
            this.addElement(item);
        }
        super.setSelectedItem(item);
    }

    /**
     * Add an element to list, conditionally on whether we need to offset label and separator elements (fixed).
     * @param item The object to add to the list.
     */
    @Override
    public void addElement(Object item) {
        if( showSeparator ){
            this.insertElementAt(item, 2);
        }else{
            this.insertElementAt(item, 1);
        }
    }

    /**
     * Inserts an element at the given index position, conditionally on whether the list exceeds size limit after the operation.<br>
     * Re-adding an item moves it to the given position, to provide a MRU behavior.
     * @param item The object to add to the list.
     * @param index The target position for the list.
     */
    @Override
    public void insertElementAt(Object item, int index) {
        //Only add files, other types of objects not accepted
        if( ! (item instanceof File)){
            throw new IllegalArgumentException(strings[1]);
        }
        boolean itemSelectState = false;
        //Remove file from list if it already exists, remember to reselect it later to affect display and store
        int origIndex = getIndexOf(item);
        if(origIndex != -1){
            if( item.equals(getSelectedItem())){
                itemSelectState = true;
            }
            removeInPlace(origIndex);
        }
        //Now add the file back in
        super.insertElementAt(item, index);


        //If list exceeds max elements, remove last (MRU behavior)
        if(getSize() > this.maxCount){
            if( getElementAt(getSize() - 1).equals(getSelectedItem())){
                itemSelectState = true;
            }
            removeInPlace(getSize() - 1);
        }

        //If we selected item before removing/adding, "reselect" item to make things consistent
        if(itemSelectState){
            setSelectedItem(item);
        }

        if (rememberFiles) store.putStringArray(storeKey, getFilePaths());
    }

    /**
     * Removes the element at the index; when it is the selected one, the neighbour the base class
     * selects instead keeps its place in the list.
     * @param index The position to remove item from in the list.
     */
    private void removeInPlace(int index) {
        moving = true;
        super.removeElementAt(index);
        moving = false;
    }

    /**
     * Remove element conditionally on whether preserving the fixed elements at the top of the list.<br>
     * Additionally extracts the file paths from the model and saves them into the preferences store.
     * @param index The position to remove item from in the list.
     */
    @Override
    public void removeElementAt(int index){
        if( (showSeparator && index > 1) || (!showSeparator && index > 0)){
            super.removeElementAt(index);
            if (rememberFiles) store.putStringArray(storeKey, getFilePaths());
        }
    }

    /**
     * Clears combo contents, leaving the fixed elements in place and clearing the list of file paths from the preferences store.
     */
    @Override
    public void removeAllElements(){
        super.removeAllElements();
        store.remove( storeKey );
        super.insertElementAt(strings[2], 0);
        if( showSeparator ){
            super.insertElementAt(SEPARATOR, 0);
        }

    }

    private static final String[] strings;
    static {
        String[] localStrings = new String[4];
        char[] localChars;

        // the first entry is the value of PLACEHOLDER_LABEL
        localStrings[0] = "";
        localStrings[1] = "";
        localStrings[2] = "";
        localStrings[3] = "";
        for (int i = 0; i < 4; i++) {
            localChars = localStrings[i].toCharArray();

            int first = 0;
            // each character is XOR-ed with a key repeating every five positions
            while (first < localChars.length) {
                switch (first % 5) {
                case 0:
                    localChars[first] = (char)(localChars[first] ^ 17);
                    break;
                case 1:
                    localChars[first] = (char)(localChars[first] ^ 12);
                    break;
                case 2:
                    localChars[first] = (char)(localChars[first] ^ 9);
                    break;
                case 3:
                    localChars[first] = (char)(localChars[first] ^ 114);
                    break;
                default:
                    localChars[first] = (char)(localChars[first] ^ 59);
                }

                first++;
            }

            localStrings[i] = new String(localChars).intern();
        }

        PLACEHOLDER_LABEL = localStrings[0];
        strings = new String[] { localStrings[1], localStrings[2], localStrings[3] };
    }
}
