package novell;

import com.novell.ecb.ldap.LdapConnection;

import java.util.ArrayList;

/**
 * Directory operations over one authenticated LDAP connection. Methods without an LdapConnection
 * parameter use the connection made when the implementation was built. Methods that take one use
 * the connection passed in instead. DNs are handled as plain strings, split on the first comma.
 * For example, getGroupParents("ou=a,ou=b,o=c") returns "ou=b,o=c". Input with no comma is
 * returned whole, because indexOf gives -1 and adding 1 gives 0. getSamplenameForDNname keeps the
 * first part and removes the "cn=", "ou=" and "o=" prefixes, so "ou=a,o=c" gives "a". In the
 * implementation shown, failed searches return an empty list rather than null.
 */
public interface ldapAuthenticationImp {
	
	/**
	 * 获取授权多的ldap连接对象
	 * @return LdapConnection ldap链接对象
	 */
	public LdapConnection getLdapConnection();
	
	/**
	 * 获取ldap指定目录中指定objectClass的entry的完整DN列表
	 * @param Name 要获得objectClass的包含entry DN
	 * @param ObjectClassName 要获得的entry的objectClass值
	 * @return 由entry的完整名称（DN）构成的列表
	 */
	public ArrayList<String> getObjectClass(String Name, String ObjectClassName);

	/**
	 * 获取ldap服务器所有的objectClass的所有值（如：“inetOrgPerson”）的列表
	 * @return 所有objectClass值的列表
	 */
	public ArrayList<String> ListLdapSchemaObjectClasses();
	
	/**
	 * 获取ldap服务器所有的Attribute的所有值（如：“cn”）的列表
	 * @return 所有Attribute值的列表
	 */
	public ArrayList<String> ListLdapSchemaAttributes();
	
	/**
	 * 读取指定DN条目（Entry）的指定属性（如：“cn”）的值
	 * @param Name 要读取的条目的完成DN
	 * @param AttributeName 要读取的Entry的属性
	 * @return 指定Entry的属性值，返回NULL，表示读取失败
	 */
	public String ReadLdapEntry(String Name, String AttributeName);
	
	/**
	 * 修改指定的用户的登录密码
	 * @param ldapcon 用户LDAP连接
	 * @param username 需要更改密码的用户的完整节点名称
	 * @param OldPassword 该用户的旧密码（先验证用户的旧密码，通过才能进行修改密码操作）
	 * @param NewPassword 该用户的新密码
	 * @return 是否更改密码成功， true||false
	 */
	public boolean ChangePasswordLdapEntry(LdapConnection ldapcon, String username, String OldPassword,
			String NewPassword);
	
	/**
	 * 设置指定配置指定用于密码
	 * @param username 需要设置密码的用户的完整节点名称
	 * @param password 要设置的用户的密码（不验证该用户的旧密码）
	 * @return 是否设置密码成功，true||false
	 */
	public boolean setPasswordLdapEntry(String username, String password);
	
	/**
	 * 获取指定目录节点下所有的用户列表
	 * @param DN 用户节点完整名称（DN）
	 * @return 用户完整名称（DN）的列表
	 */
	public ArrayList<String> getAllUser(String DN);
	
	/**
	 * 获取指定目录节点下所有的文件夹（包含子文件夹）列表
	 * @param DN 用户节点完整名称（DN）
	 * @return 文件夹简单名称的列表
	 */
	public ArrayList<String> getAllGroup(String DN);
	
	/**
	 * 获取指定目录下与指定文件夹同名的所有文件夹的父级文件夹列表
	 * @param DN 搜索根节点完整名称（DN）
	 * @param org 指定文件夹
	 * @return 父级文件夹完整名称（DN）的列表
	 */
	public ArrayList<String> getGroupParents(String DN,String org);
	
	/**
	 * 获取指定文件夹的父级文件夹名称
	 * @param org 指定文件夹
	 * @return 父级文件夹的完整名称（DN）
	 */
	public String getGroupParents(String org);
	
	/**
	 * 获取指定用户属于的文件夹节点列表
	 * @param DN 用户根节点名称（DN）
	 * @param userid 指定用户的用户id值
	 * @return 用户所属tree列表
	 */
	public ArrayList<String> getGroupNamesForUser(String DN, String userid);
	
	/**
	 * 获取ldap服务下指定根目录下指定userid对应的所有ldap中的用户DN名称
	 * @param con ldap服务对象
	 * @param DN ldap服务下的目录的完整名称（DN）
	 * @param userid 用户id
	 * @return 用户完整名称（DN）的列表
	 */
	public ArrayList<String> getDNForUserid(LdapConnection con, String DN, String userid);
	
	/**
	 * 获取ldap服务下指定根目录下指定userid对应的所有ldap中的用户DN名称
	 * @param DN ldap服务下的目录的完整名称（DN）
	 * @param userid 用户id
	 * @return 用户完整名称（DN）的列表
	 */
	public ArrayList<String> getDNForUserid(String DN, String userid);
	
	/**
	 * 获取ldap服务下指定根目录下指定ou名的所有目录（文件夹）DN名称
	 * @param DN ldap服务下的目录的完整名称（DN）
	 * @param ou 指定的ou名，支持查询条件，如：“*”代表匹配0个或多个任意字符
	 * @return 文件夹的完整名称（DN）的列表
	 */
	public ArrayList<String> getDNForOU(String DN, String ou);
	
	/**
	 * 获取指定dn 节点DN的名称
	 * @param DNname 指定节点的完整名称（DN）
	 * @return 指定节点名称（DN）的简化名称（简单名称）
	 */
	public String getSamplenameForDNname(String DNname);
	
	/**
	 * 获取ldap服务下指定根目录下符合指定过滤条件的所有DN名称
	 * @param DN ldap服务下的目录的完整名称（DN）
	 * @param filter LDAP搜索过滤条件
	 * @return 用户或文件夹完整名称（DN）的列表
	 */
	public ArrayList<String> getDNForUsers(String DN, String filter);
	
	/**
	 * 根据用户登录id获取完整用户DN名称(dn)
	 */
	public String getDNFromUserId(LdapConnection ldapcon,String userid);
	
	/**
	 * 断开ldap连接
	 * @return 是否断开成功， true||false
	 */
	public boolean disConnect();
}
