/*
 * A JMenu that also carries placement data and a list of rule names through the RelativeItem and
 * RuledItem accessors. The placement data is a relative item name, a before-or-after flag and an
 * index. The menu stores these values and hands them back; it does not act on them itself.
 */
package com.nokia.em.poseidon.services.ui.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * Menu that extends {@link javax.swing.JMenu}.
 * 
 */
public class PoseidonMenu extends JMenu implements RelativeItem, RuledItem {

	public static int sharedCounter;

	/**
	 * Starts at -1, which matches MenuItemSpec.NO_INDEX, until setIndex is called.
	 */
	protected int index = -1;
	protected String relativeItemName;
	protected boolean beforeRelativeItem;

	protected List<String> ruleNames;

	public PoseidonMenu() {
		super();
		initRuleNames();
	}

	public PoseidonMenu(Action a) {
		super(a);
		initRuleNames();
	}

	public PoseidonMenu(String s, boolean b) {
		super(s, b);
		initRuleNames();
	}

	public PoseidonMenu(String s) {
		super(s);
		initRuleNames();
	}

	/**
	 * All four constructors call this, so getRuleNames returns an empty, growable list rather than
	 * null until rules are set.
	 */
	protected void initRuleNames() {
		ruleNames = new ArrayList<String>();
	}

	@Override
	public String getRelativeItemName() {
		return relativeItemName;
	}

	@Override
	public void setRelativeItemName(String relativeItemName) {
		this.relativeItemName = relativeItemName;
	}

	@Override
	public boolean isBeforeRelativeItem() {
		return beforeRelativeItem;
	}

	@Override
	public void setBeforeRelativeItem(boolean beforeRelativeItem) {
		this.beforeRelativeItem = beforeRelativeItem;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setRules(String rules) {
		// Splits on UI.SEPARATOR into a fixed-size list, so later add or remove calls on it throw;
		// for example "a;b" gives [a, b], and "a;;b;" gives [a, , b] because String.split drops
		// trailing empty parts.
		ruleNames = Arrays.asList(rules.split(UI.SEPARATOR));
	}

	public void setRuleNames(List<String> ruleNames) {
		this.ruleNames = ruleNames;
	}

	@Override
	public List<String> getRuleNames() {
		return ruleNames;
	}
}
