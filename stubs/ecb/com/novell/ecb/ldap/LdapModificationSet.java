package com.novell.ecb.ldap;

import java.util.ArrayList;
import java.util.List;

import javax.naming.directory.Attribute;
import javax.naming.directory.ModificationItem;

/**
 * 替身：Novell LDAP bean 的属性修改集合，以 JNDI 实现，只含本库调用的成员。
 */
public class LdapModificationSet {
	final List<ModificationItem> items = new ArrayList<ModificationItem>();

	/**
	 * @param op DirContext 的修改代码（如 DirContext.REPLACE_ATTRIBUTE）
	 */
	public void add(int op, Attribute attribute) {
		items.add(new ModificationItem(op, attribute));
	}
}
