/*
 * modify wraps both NamingException and runtime failures in LdapException; disconnect wraps only
 * NamingException.
 */
package com.novell.ecb.ldap;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

/**
 * 替身：Novell LDAP bean 的 LDAP 连接，持有已绑定的 JNDI DirContext，只含本库调用的成员。
 */
public class LdapConnection {
	final DirContext context;

	LdapConnection(DirContext context) {
		this.context = context;
	}

	/**
	 * 断开连接
	 */
	public void disconnect() throws LdapException {
		try {
			context.close();
		} catch (NamingException e) {
			throw new LdapException(e);
		}
	}

	/**
	 * 以一次修改操作修改指定DN条目的属性
	 */
	public void modify(String dn, LdapModificationSet modifications) throws LdapException {
		try {
			context.modifyAttributes(dn, modifications.items.toArray(new ModificationItem[0]));
		} catch (NamingException | RuntimeException e) {
			throw new LdapException(e);
		}
	}
}
