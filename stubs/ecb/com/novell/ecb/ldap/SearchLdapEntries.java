/*
 * execute() clears earlier results. With no filter, it searches one level below name by the stored
 * attributes and ignores setSearchScope. Its SearchControls set no count or time limit and request
 * no attributes.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * 替身：Novell LDAP bean 的搜索命令，以 JNDI 实现，只含本库调用的成员。
 * 设置了过滤条件时按 setSearchScope 的范围搜索，否则在搜索根的下一级按匹配属性搜索。
 */
public class SearchLdapEntries {
	private LdapConnection connection;
	private String name;
	private String filter;
	private int scope = SearchControls.ONELEVEL_SCOPE;
	private final Attributes matchingAttributes = new BasicAttributes(true);
	private final List<String> names = new ArrayList<String>();

	public void setLdapConnection(LdapConnection connection) {
		this.connection = connection;
	}

	/**
	 * @param name 搜索根DN
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	/**
	 * @param scope SearchControls 的搜索范围（如 SearchControls.SUBTREE_SCOPE）
	 */
	public void setSearchScope(int scope) {
		this.scope = scope;
	}

	public void addMatchingAttribute(String attributeName, String value) {
		matchingAttributes.put(attributeName, value);
	}

	public void execute() throws CommandException {
		names.clear();
		try {
			NamingEnumeration<SearchResult> results = filter == null
					? connection.context.search(name, matchingAttributes)
					: connection.context.search(name, filter, new SearchControls(scope, 0, 0, new String[0], false, false));
			while (results.hasMore()) {
				names.add(results.next().getName());
			}
		} catch (NamingException | RuntimeException e) {
			throw new LdapException(e);
		}
	}

	public int getCount() {
		return names.size();
	}

	/**
	 * @return 相对于搜索根的条目名称，搜索根本身为""
	 */
	public String[] getNames() {
		return names.toArray(new String[0]);
	}
}
