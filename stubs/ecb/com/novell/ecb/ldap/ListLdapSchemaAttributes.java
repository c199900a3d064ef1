package com.novell.ecb.ldap;

/**
 * 替身：Novell LDAP bean 的列出服务器全部属性类型的命令，以 JNDI 实现。
 */
public class ListLdapSchemaAttributes extends ListLdapSchema {
	public ListLdapSchemaAttributes() {
		super("AttributeDefinition");
	}
}
