/*
 * Security center categories; any names shared with SecurityCenterItemType are still distinct
 * constants.
 */
package com.norvolix.hello.dto.app;

public enum SecurityCenterType {
	
	REALNAME,
	
	TELPHONE,
	
	IDENTITY,
	
	IDENTITY_IMG,
	
	FRIEND,
	
	WECHAT,
	
	EMAIL,
	
	BANK_CARD;

}
