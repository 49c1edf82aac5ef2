/*
 * A serializable type with no fields, so it carries no data.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class DebtPackageInfo2AppDto implements Serializable
{
	private static final long serialVersionUID = 5994472838274535194L;
}
