/*
 * Describes one verification item shown to a user: id, name, whether it is present, a char status,
 * an image request type and a remark, each stored as set.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;

public class UserVerifyAppDto implements Serializable {

	private static final long serialVersionUID = 3532162772134422707L;
	
	private int id;
	
	private String name;
	
	/**
	 * The isHave()/setHave accessors expose this as the bean property have.
	 */
	private boolean isHave;
	
	private char status;
	
	private int imgRequestType;
	
	private String remark;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHave() {
		return isHave;
	}

	public void setHave(boolean have) {
		isHave = have;
	}

	public char getStatus() {
		return status;
	}

	public void setStatus(char status) {
		this.status = status;
	}

	public int getImgRequestType() {
		return imgRequestType;
	}

	public void setImgRequestType(int imgRequestType) {
		this.imgRequestType = imgRequestType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
