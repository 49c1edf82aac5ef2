/*
 * Wraps one page of results: the page number, the total number of pages and the page's items,
 * generic in the item type.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;
import java.util.List;

public class Paginable<T> implements Serializable
{
	private static final long serialVersionUID = -2996026421960620552L;
	/**
	 * Both numbers are stored as given; nothing here keeps pageNo within 1..totalPage or checks
	 * the list against a page size.
	 */
	private int pageNo;
	private int totalPage;
	/**
	 * Serializing this object succeeds only if the list and each item can be serialized, since T
	 * is not bounded by Serializable.
	 */
	private List<T> list;

	public int getPageNo()
	{
		return pageNo;
	}

	public void setPageNo(int pageNo)
	{
		this.pageNo = pageNo;
	}

	public int getTotalPage()
	{
		return totalPage;
	}

	public void setTotalPage(int totalPage)
	{
		this.totalPage = totalPage;
	}

	public List<T> getList()
	{
		return list;
	}

	public void setList(List<T> list)
	{
		this.list = list;
	}
}
