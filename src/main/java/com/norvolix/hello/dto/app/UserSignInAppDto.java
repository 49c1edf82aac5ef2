/*
 * Carries a user's sign-in result: bonus and surplus amounts as strings, the list of sign-in days,
 * a count and a continuous counter, and whether the user has signed in. All values are only stored
 * and returned.
 */
package com.norvolix.hello.dto.app;

import java.io.Serializable;
import java.util.List;

public class UserSignInAppDto implements Serializable {
	
	private static final long serialVersionUID = -5174769991499336918L;
	
	private String bonus;
	
	private String bonusSurplus;
	
	private String creditSurplus;
	
	/**
	 * The getter and setter pass the same List reference without copying it. For Java
	 * serialization to succeed, the list stored here must itself be serializable.
	 */
	private List<Long> days;
	
	private int count;
	
	private int continuous;
	
	private boolean isSignIn;

	public String getBonusSurplus() {
		return bonusSurplus;
	}

	public void setBonusSurplus(String bonusSurplus) {
		this.bonusSurplus = bonusSurplus;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCreditSurplus() {
		return creditSurplus;
	}

	public void setCreditSurplus(String creditSurplus) {
		this.creditSurplus = creditSurplus;
	}

	public int getContinuous() {
		return continuous;
	}

	public void setContinuous(int continuous) {
		this.continuous = continuous;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public List<Long> getDays() {
		return days;
	}

	public void setDays(List<Long> days) {
		this.days = days;
	}

	public boolean isSignIn() {
		return isSignIn;
	}

	public void setSignIn(boolean signIn) {
		isSignIn = signIn;
	}
}
