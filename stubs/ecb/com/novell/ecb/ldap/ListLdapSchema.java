/*
 * execute() clears earlier names and then lists one definition class of the root schema; getNames
 * returns a new array each call.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * 替身：Novell LDAP bean 两个列出模式定义的命令共用的部分，读取 JNDI getSchema 中的一类定义名称。
 */
abstract class ListLdapSchema {
	private final String definition;
	private LdapConnection connection;
	private final List<String> names = new ArrayList<String>();

	/**
	 * @param definition JNDI 模式树中的定义类（如 "ClassDefinition"）
	 */
	ListLdapSchema(String definition) {
		this.definition = definition;
	}

	public void setConnection(LdapConnection connection) {
		this.connection = connection;
	}

	public void execute() throws CommandException {
		names.clear();
		try {
			NamingEnumeration<NameClassPair> list = connection.context.getSchema("").list(definition);
			while (list.hasMore()) {
				names.add(list.next().getName());
			}
		} catch (NamingException | RuntimeException e) {
			throw new LdapException(e);
		}
	}

	public String[] getNames() {
		return names.toArray(new String[0]);
	}
}
