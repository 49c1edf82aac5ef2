/*
 * Item kinds for a security center, with the ID card and bank items split into sub-items.
 */
package com.norvolix.hello.dto.app;

public enum SecurityCenterItemType {
	
	REALNAME,
	
	TELPHONE,
	
	ID_CARD,
	ID_CARD_HAND,
	ID_CARD_FACADE,
	ID_CARD_OBVERSE,
	
	WECHAT,
	
	EMAIL,
	
	BANK_CARD,
	BANK_ID,
	BANK_PHONE,
	
	LOCATION,
	
	HOME,
	
	IDENTITY,
	
	IDENTITY_IMG,
	
	SCHOOL_UNITS;
}
