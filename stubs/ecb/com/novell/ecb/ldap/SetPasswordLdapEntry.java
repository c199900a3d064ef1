/*
 * execute() replaces userPassword in one step and fails with LdapException when no connection was
 * set.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;

/**
 * 替身：Novell LDAP bean 的设置密码命令，以 JNDI 实现，只含本库调用的成员。
 * 不验证旧密码，直接替换 userPassword。
 */
public class SetPasswordLdapEntry {
	private LdapConnection connection;
	private String name;
	private String password;

	public void setConnection(LdapConnection connection) {
		this.connection = connection;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void execute() throws CommandException {
		LdapModificationSet modifications = new LdapModificationSet();
		modifications.add(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("userPassword", password));
		if (connection == null) {
			throw new LdapException(new NullPointerException("没有LDAP连接"));
		}
		connection.modify(name, modifications);
	}
}
