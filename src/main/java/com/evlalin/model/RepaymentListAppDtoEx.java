/*
 * Adds an int head id to a repayment list entry, computed from the long repayment date given to
 * setHeadId through DateUtil.timeMills2Date.
 */
package com.evlalin.model;

import com.norvolix.hello.dto.app.RepaymentListAppDto;
import com.evlalin.utils.DateUtil;

public class RepaymentListAppDtoEx extends RepaymentListAppDto {

	private static final long serialVersionUID = 6497308058626215781L;

	private int headId;

	public void setHeadId(long repaymentDate) {
		this.headId = DateUtil.timeMills2Date(repaymentDate);
	}

	public int getHeadId() {
		return headId;
	}
}
