/*
 * Pairs a goods parameter DTO with a selection flag, so a list of parameters can track which
 * entries are picked.
 */
package com.evlalin.model;

import com.norvolix.hello.dto.app.GoodsParamAppDto;

import java.io.Serializable;

public class GoodsParamModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private GoodsParamAppDto param;
	private boolean isSelected = false;
	
	/**
	 * The selection state is set here and can be changed later with setSelected.
	 */
	public GoodsParamModel(GoodsParamAppDto param, boolean isSelected) {
		this.param = param;
		this.isSelected = isSelected;
	}

	public final boolean isSelected() {
		return isSelected;
	}

	public final GoodsParamAppDto getParam() {
		return param;
	}

	public final void setParam(GoodsParamAppDto param) {
		this.param = param;
	}

	public final void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
