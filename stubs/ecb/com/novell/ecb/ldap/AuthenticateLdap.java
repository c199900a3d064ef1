/*
 * The setters must run before execute(); getLdapConnection stays null and isReady false until a
 * bind succeeds.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

/**
 * 替身：Novell LDAP bean 的授权命令，以 JNDI 简单绑定实现，只含本库调用的成员。
 */
public class AuthenticateLdap {
	private String url;
	private String dn;
	private String password;
	private LdapConnection connection;

	public void setURL(String url) {
		this.url = url;
	}

	public void setDN(String dn) {
		this.dn = dn;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 以设置的DN和密码简单绑定到LDAP服务器
	 */
	public void execute() throws CommandException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		try {
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.PROVIDER_URL, url);
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, dn);
			env.put(Context.SECURITY_CREDENTIALS, password);
			connection = new LdapConnection(new InitialDirContext(env));
		} catch (NamingException | RuntimeException e) {
			throw new LdapException(e);
		}
	}

	public boolean isReady() {
		return connection != null;
	}

	public LdapConnection getLdapConnection() {
		return connection;
	}
}
