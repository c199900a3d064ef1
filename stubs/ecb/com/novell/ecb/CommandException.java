package com.novell.ecb;

/**
 * 替身：Novell LDAP bean（不由任何仓库提供）的命令异常，以 JNDI 实现，只含本库调用的成员。
 * 每个 bean 的 execute() 出错时（包括没有连接）都抛出此异常。
 */
public class CommandException extends Exception {
	private static final long serialVersionUID = 1L;

	public CommandException(Throwable cause) {
		super(cause);
	}
}
