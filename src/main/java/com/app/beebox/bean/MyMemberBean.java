/*
 * Holds a member's user and account numbers as Strings and the account balance as a float, with
 * plain getters and setters.
 */
package com.app.beebox.bean;

public class MyMemberBean {

	private String fkuserno;
	private String accountno;
	/**
	 * A float cannot hold most decimals exactly: 0.1f is stored as about 0.100000001, so sums of
	 * balances can drift. The field defaults to 0.
	 */
	private float accountbalance;

	public float getAccountbalance() {
		return accountbalance;
	}

	public void setAccountbalance(float accountbalance) {
		this.accountbalance = accountbalance;
	}

	public String getFkuserno() {
		return fkuserno;
	}

	public void setFkuserno(String fkuserno) {
		this.fkuserno = fkuserno;
	}

	public String getAccountno() {
		return accountno;
	}

	public void setAccountno(String accountno) {
		this.accountno = accountno;
	}

}
