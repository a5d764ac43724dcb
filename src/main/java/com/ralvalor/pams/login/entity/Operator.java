/*
 * Session-held login record that pairs the signed-in Person with the client IP; BaseControler
 * reads it back from the "operator" attribute.
 */
package com.ralvalor.pams.login.entity;

import com.ralvalor.pams.bims.entity.Person;

/**
 * 登录操作员，登录后存于session属性"operator"
 */
public class Operator {

	private Person person;
	private String loginIp;

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}
}
