/*
 * getStringValue reads the entry stored by the last successful execute(), so execute() must have
 * succeeded first.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * 替身：Novell LDAP bean 的读条目命令，以 JNDI 实现，只含本库调用的成员。
 */
public class ReadLdapEntry {
	private LdapConnection connection;
	private String name;
	private LdapEntry entry;

	public void setLdapConnection(LdapConnection connection) {
		this.connection = connection;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 读取指定DN条目的全部属性
	 */
	public void execute() throws CommandException {
		try {
			entry = new LdapEntry(connection.context.getAttributes(name));
		} catch (NamingException | RuntimeException e) {
			throw new LdapException(e);
		}
	}

	public LdapEntry getEntry() {
		return entry;
	}

	/**
	 * @return 指定属性的第一个值的文本，属性不存在时返回null
	 */
	public String getStringValue(String attributeName) throws CommandException {
		Attribute attribute = entry.getAttribute(attributeName);
		try {
			return attribute == null ? null : String.valueOf(attribute.get());
		} catch (NamingException e) {
			throw new LdapException(e);
		}
	}
}
