package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class GoodsMonthAppDto implements Serializable
{
	private static final long serialVersionUID = -2420110653358283955L;
}
