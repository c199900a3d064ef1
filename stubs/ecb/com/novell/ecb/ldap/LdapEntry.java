package com.novell.ecb.ldap;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * 替身：Novell LDAP bean 读出的条目，以 JNDI 实现，只含本库调用的成员。
 */
public class LdapEntry {
	private final Attributes attributes;

	LdapEntry(Attributes attributes) {
		this.attributes = attributes;
	}

	/**
	 * @return 指定属性，不存在时返回null
	 */
	public Attribute getAttribute(String name) {
		return attributes.get(name);
	}
}
