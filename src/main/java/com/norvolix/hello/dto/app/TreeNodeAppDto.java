/*
 * A node of a tree of id and name pairs: each node holds a list of child nodes of its own type, so
 * a whole tree serializes from its root.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;
import java.util.List;

public class TreeNodeAppDto implements Serializable
{
	private static final long serialVersionUID = -1714666663652577519L;
	private int id;
	private String name;
	/**
	 * Null until set; callers walking the tree must accept both null and an empty list for a leaf.
	 */
	private List<TreeNodeAppDto> children;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public List<TreeNodeAppDto> getChildren()
	{
		return children;
	}

	public void setChildren(List<TreeNodeAppDto> children)
	{
		this.children = children;
	}
}
