/*
 * Wraps the position of an order category as a serializable int, set at construction and
 * changeable afterward.
 */
package com.evlalin.model;

import java.io.Serializable;

public class OrderModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// 订单分类的位置
	private int mLocation = 0;

	public OrderModel(int location) {
		mLocation = location;
	}

	public int getmLocation() {
		return mLocation;
	}

	public void setmLocation(int mLocation) {
		this.mLocation = mLocation;
	}
}
