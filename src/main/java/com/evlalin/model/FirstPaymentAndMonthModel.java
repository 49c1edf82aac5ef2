/*
 * One selectable option. Its id, label and selected flag are set by the constructor, and
 * afterwards only the flag can change. Being Serializable, it can be passed in an Intent.
 */
package com.evlalin.model;

import java.io.Serializable;

/**
 * One first-payment or month option of a goods item: its id, the text shown and whether it is
 * the chosen one.
 */
public class FirstPaymentAndMonthModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String value;
	private boolean isSelected;

	public FirstPaymentAndMonthModel(int id, String value, boolean isSelected) {
		this.id = id;
		this.value = value;
		this.isSelected = isSelected;
	}

	public int getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
