package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class GoodsFirstPaymentAppDto implements Serializable
{
	private static final long serialVersionUID = -8907186339906318643L;
}
