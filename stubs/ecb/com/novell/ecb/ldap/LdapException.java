package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

/**
 * 替身：Novell LDAP bean 的 LDAP 异常，以 JNDI 实现，只含本库调用的成员。
 */
public class LdapException extends CommandException {
	private static final long serialVersionUID = 1L;

	public LdapException(Throwable cause) {
		super(cause);
	}

	/**
	 * 打印引起此异常的 JNDI 异常的堆栈
	 */
	public void printCauseStackTrace() {
		getCause().printStackTrace();
	}
}
