package com.novell.ecb.ldap;

/**
 * 替身：Novell LDAP bean 的列出服务器全部 objectClass 的命令，以 JNDI 实现。
 */
public class ListLdapSchemaObjectClasses extends ListLdapSchema {
	public ListLdapSchemaObjectClasses() {
		super("ClassDefinition");
	}
}
