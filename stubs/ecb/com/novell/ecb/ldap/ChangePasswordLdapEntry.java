/*
 * execute() builds the remove and add steps first, then sends them in one modify request, which
 * LDAP applies in full or not at all.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;

/**
 * 替身：Novell LDAP bean 的修改密码命令，以 JNDI 实现，只含本库调用的成员。
 * 以一次修改操作删除旧的 userPassword 值并加入新值，旧密码不对时服务器拒绝修改。
 */
public class ChangePasswordLdapEntry {
	private LdapConnection connection;
	private String name;
	private String oldPassword;
	private String newPassword;

	public void setConnection(LdapConnection connection) {
		this.connection = connection;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void execute() throws CommandException {
		LdapModificationSet modifications = new LdapModificationSet();
		modifications.add(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("userPassword", oldPassword));
		modifications.add(DirContext.ADD_ATTRIBUTE, new BasicAttribute("userPassword", newPassword));
		if (connection == null) {
			throw new LdapException(new NullPointerException("没有LDAP连接"));
		}
		connection.modify(name, modifications);
	}
}
