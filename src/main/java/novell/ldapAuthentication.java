package novell;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.AuthenticateLdap;
import com.novell.ecb.ldap.ChangePasswordLdapEntry;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.ListLdapSchemaAttributes;
import com.novell.ecb.ldap.ListLdapSchemaObjectClasses;
import com.novell.ecb.ldap.ReadLdapEntry;
import com.novell.ecb.ldap.SearchLdapEntries;
import com.novell.ecb.ldap.SetPasswordLdapEntry;

import java.util.ArrayList;
import java.util.List;

import javax.naming.directory.SearchControls;

public class ldapAuthentication implements ldapAuthenticationImp{
	private AuthenticateLdap bean = new AuthenticateLdap(); // 建立LDAP链接对象
	private LdapConnection con; // 定义LDAP链接属性
	
	
	/**
	 * 创建ldap对象对指定ldap服务器进行授权
	 * @param URL 需要进行授权的ldap服务器
	 * @param DN 需要进行授权的用户DN名称
	 * @param PassWord 需要进行授权的用户的密码
	 */
	public ldapAuthentication(String URL, String DN, String PassWord) { // 构造授权对象
		bean.setURL(URL); // 设置LDAP服务器路径
		bean.setDN(DN); // 设置登录用户dn
		bean.setPassword(PassWord);// 设置登录用户密码
		try {
			bean.execute(); // 连接LDAP
			if (bean.isReady()) {
				con = bean.getLdapConnection(); // 获得授权连接对象
			} else {
				con = null;
			}
		} catch (CommandException e) {
			con = null;
			e.printStackTrace(); // 出错进行异常信息打印
		}
	}
	
	/**
	 * 获取授权多的ldap连接对象
	 * @return LdapConnection ldap链接对象
	 */
	public LdapConnection getLdapConnection() {
		return this.con;
	}

	/**
	 * 断开ldap连接
	 * @return 是否断开成功， true||false
	 */
	public boolean disConnect(){
		try {
			if(this.con==null){
				return false;
			}else{
				this.con.disconnect();
			}
			return true;
		} catch (LdapException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获取ldap指定目录中指定objectClass的entry的完整DN列表
	 * @param Name 要获得objectClass的包含entry DN
	 * @param ObjectClassName 要获得的entry的objectClass值
	 * @return 由entry的完整名称（DN）构成的列表
	 */
	public ArrayList<String> getObjectClass(String Name,String ObjectClassName){
		ArrayList<String> list=new ArrayList<String>();
		SearchLdapEntries temp=new SearchLdapEntries();
		temp.setLdapConnection(con);
		temp.setName(Name); // 设置组织DN
		temp.addMatchingAttribute("objectClass", ObjectClassName);
		try {
			temp.execute();
			String[] names = temp.getNames();// 获取用户名称集合
			for(int i=0;i<names.length;i++)
				list.add(names[i]);
			return list;
		} catch (CommandException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取ldap服务器所有的objectClass的所有值（如：“inetOrgPerson”）的列表
	 * @return 所有objectClass值的列表
	 */
	public ArrayList<String> ListLdapSchemaObjectClasses(){
		ArrayList<String> list=new ArrayList<String>();
		ListLdapSchemaObjectClasses temp=new ListLdapSchemaObjectClasses();
		try {
			temp.setConnection(con);
			temp.execute();
			String[] names = temp.getNames();
			for(int i=0;i<names.length;i++)
				list.add(names[i]);
			return list;
		} catch (CommandException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取ldap服务器所有的Attribute的所有值（如：“cn”）的列表
	 * @return 所有Attribute值的列表
	 */
	public ArrayList<String> ListLdapSchemaAttributes(){
		ArrayList<String> list=new ArrayList<String>();
		ListLdapSchemaAttributes temp=new ListLdapSchemaAttributes();
		try {
			temp.setConnection(con);
			temp.execute();
			String[] names = temp.getNames();
			for(int i=0;i<names.length;i++)
				list.add(names[i]);
			return list;
		} catch (CommandException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 读取指定DN条目（Entry）的指定属性（如：“cn”）的值
	 * @param Name 要读取的条目的完成DN
	 * @param AttributeName 要读取的Entry的属性
	 * @return 指定Entry的属性值，返回NULL，表示读取失败
	 */
	public String ReadLdapEntry(String Name, String AttributeName) { // 读取LDAP中指定节点Y的属性（AttributeName）值。
		ReadLdapEntry temp=new ReadLdapEntry();
		try {
			temp.setLdapConnection(con); // 设置LDAP连接对象.
			temp.setName(Name); // 设置用户DN名称
			temp.execute();
			return temp.getStringValue(AttributeName); // 返回指定属性的值
		} catch (CommandException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 读取指定DN条目（Entry）的指定属性（如：“cn”）的值
	 * @param Name 要读取的条目的完成DN
	 * @param AttributeName 要读取的Entry的属性
	 * @return 指定Entry的属性值，返回NULL，表示读取失败
	 */
	public String ReadLdapEntry1(String Name, String AttributeName) { // 读取LDAP中指定节点Y的属性（AttributeName）值。
		ReadLdapEntry temp=new ReadLdapEntry();
		try {
			temp.setLdapConnection(con); // 设置LDAP连接对象.
			temp.setName(Name); // 设置用户DN名称
			temp.execute();
			return temp.getStringValue(AttributeName); // 返回指定属性的值
		} catch (CommandException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 修改指定的用户的登录密码
	 * @param ldapcon 用户LDAP连接
	 * @param username 需要更改密码的用户的完整节点名称
	 * @param OldPassword 该用户的旧密码（先验证用户的旧密码，通过才能进行修改密码操作）
	 * @param NewPassword 该用户的新密码
	 * @return 是否更改密码成功， true||false
	 */
	public boolean ChangePasswordLdapEntry(LdapConnection ldapcon,String username,String OldPassword,String NewPassword) {
		ChangePasswordLdapEntry temp=new ChangePasswordLdapEntry();
		try {
			temp.setConnection(ldapcon); // 设置LDAP连接对象
			temp.setName(username); // 设置用户DN名称
			temp.setOldPassword(OldPassword); // 设置旧密码
			temp.setNewPassword(NewPassword); // 设置新密码
			temp.execute();
			return true;
		} catch (CommandException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 设置指定配置指定用于密码
	 * @param username 需要设置密码的用户的完整节点名称
	 * @param password 要设置的用户的密码（不验证该用户的旧密码）
	 * @return 是否设置密码成功，true||false
	 */
	public boolean setPasswordLdapEntry(String username,String password){
		SetPasswordLdapEntry temp=new SetPasswordLdapEntry();
		try {
			temp.setConnection(con);
			temp.setName(username);
			temp.setPassword(password);
			temp.execute();
			return true;
		} catch (CommandException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 获取指定目录节点下所有的用户列表
	 * @param DN 用户节点完整名称（DN）
	 * @return 用户完整名称（DN）的列表
	 */
	public ArrayList<String> getAllUser(String DN){
		return getDNForUsers(DN, "(objectClass=person)");
	}
	
	/**
	 * 获取指定目录节点下所有的文件夹（包含子文件夹）列表
	 * @param DN 用户节点完整名称（DN）
	 * @return 文件夹简单名称的列表
	 */
	public ArrayList<String> getAllGroup(String DN){
		ArrayList<String> list=getDNForOU(DN,"*");
		for(int i=0;i<list.size();i++){
			list.set(i, getSamplenameForDNname(list.get(i)));
		}
		return list;
	}
	
	/**
	 * 获取指定目录下与指定文件夹同名的所有文件夹的父级文件夹列表
	 * @param DN 搜索根节点完整名称（DN）
	 * @param org 指定文件夹
	 * @return 父级文件夹完整名称（DN）的列表
	 */
	public ArrayList<String> getGroupParents(String DN,String org){
		ArrayList<String> Parents=new ArrayList<String>();
		ArrayList<String> ouDNs =getDNForOU(DN, this.getSamplenameForDNname(org));
		String temp=null;
		for(int i=0;i<ouDNs.size();i++){
			temp=ouDNs.get(i);
			Parents.add(temp.substring(temp.indexOf(",")+1, temp.length()));
		}
		return Parents;
	}
	
	/**
	 * 获取指定文件夹的父级文件夹名称
	 * @param org 指定文件夹
	 * @return 父级文件夹的完整名称（DN）
	 */
	public String getGroupParents(String org){
		return org.substring(org.indexOf(",")+1, org.length());
	}
	
	/**
	 * 获取指定用户属于的文件夹节点列表
	 * @param DN 用户根节点名称（DN）
	 * @param userid 指定用户的用户id值
	 * @return 用户所属文件夹完整名称（DN）的列表
	 */
	public ArrayList<String> getGroupNamesForUser(String DN,String userid){
		ArrayList<String> groups=getDNForUserid(DN, userid);
		for(int i=0;i<groups.size();i++){
			groups.set(i, getGroupParents(groups.get(i)));
		}
		return groups;
	}
	
	/**
	 * 获取ldap服务下指定根目录下指定userid对应的所有ldap中的用户DN名称
	 * @param con ldap服务对象
	 * @param DN ldap服务下的目录的完整名称（DN）
	 * @param userid 用户id
	 * @return 用户完整名称（DN）的列表
	 */
	public ArrayList<String> getDNForUserid(LdapConnection con, String DN, String userid){
		ArrayList<String> list=new ArrayList<String>();
		SearchLdapEntries searchbean = new SearchLdapEntries();
		String[] userName = null;
		String userDN = null;
		searchbean.setLdapConnection(con);
		searchbean.setName(DN); // 设置搜索根DN
		searchbean.setFilter("(&(cn=" + escapeFilterValue(userid) + ")(objectClass=person))"); // 设置过滤条件
		searchbean.setSearchScope(SearchControls.SUBTREE_SCOPE);// 设置查找范围
		try {
			searchbean.execute();
			if (searchbean.getCount() != 0) {
				userName = searchbean.getNames(); // 获取姓名列表
				userDN = searchbean.getName();
				// 循环遍历取出搜到的姓名
				for (int i = 0; i < userName.length; i++) {
					if(!userName[i].trim().equals(""))
						list.add(userName[i] + "," + userDN);
				}
				return list;
			}
		} catch (CommandException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取ldap服务下指定根目录下指定userid对应的所有ldap中的用户DN名称
	 * @param DN ldap服务下的目录的完整名称（DN）
	 * @param userid 用户id
	 * @return 用户完整名称（DN）的列表
	 */
	public ArrayList<String> getDNForUserid(String DN, String userid){
		ArrayList<String> list=new ArrayList<String>();
		SearchLdapEntries searchbean = new SearchLdapEntries();
		String[] userName = null;
		String userDN = null;
		searchbean.setLdapConnection(con);
		searchbean.setName(DN); // 设置搜索根DN
		searchbean.setFilter("(&(cn=" + escapeFilterValue(userid) + ")(objectClass=person))"); // 设置过滤条件
		searchbean.setSearchScope(SearchControls.SUBTREE_SCOPE);// 设置查找范围
		try {
			searchbean.execute();
			if (searchbean.getCount() != 0) {
				userName = searchbean.getNames(); // 获取姓名列表
				userDN = searchbean.getName();
				// 循环遍历取出搜到的姓名
				for (int i = 0; i < userName.length; i++) {
					if(!userName[i].trim().equals(""))
						list.add(userName[i] + "," + userDN);
				}
				return list;
			}
		} catch (CommandException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取ldap服务下指定根目录下指定ou名的所有目录（文件夹）DN名称
	 * @param DN ldap服务下的目录的完整名称（DN）
	 * @param ou 指定的ou名，支持查询条件，如：“*”代表匹配0个或多个任意字符
	 * @return 文件夹的完整名称（DN）的列表
	 */
	public ArrayList<String> getDNForOU(String DN, String ou){
		ArrayList<String> list=new ArrayList<String>();
		SearchLdapEntries searchbean = new SearchLdapEntries();
		String[] userName = null;
		String userDN = null;
		searchbean.setLdapConnection(con);
		searchbean.setName(DN); // 设置搜索根DN
		searchbean.setFilter("(&(ou=" + ou + ")(objectClass=organizationalUnit))"); // 设置过滤条件
		searchbean.setSearchScope(SearchControls.SUBTREE_SCOPE);// 设置查找范围
		try {
			searchbean.execute();
			if (searchbean.getCount() != 0) {
				userName = searchbean.getNames(); // 获取姓名列表
				userDN = searchbean.getName();
				// 循环遍历取出搜到的姓名
				for (int i = 0; i < userName.length; i++) {
					if(!userName[i].trim().equals(""))
						list.add(userName[i] + "," + userDN);
					else
						list.add(userDN);
				}
				return list;
			}
		} catch (CommandException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取ldap服务下指定根目录下符合指定过滤条件的所有DN名称
	 * @param DN ldap服务下的目录的完整名称（DN）
	 * @param filter LDAP搜索过滤条件
	 * @return 用户或文件夹完整名称（DN）的列表
	 */
	public ArrayList<String> getDNForUsers(String DN, String filter){
		ArrayList<String> list=new ArrayList<String>();
		SearchLdapEntries searchbean = new SearchLdapEntries();
		String[] userName = null;
		String userDN = null;
		searchbean.setLdapConnection(con);
		searchbean.setName(DN); // 设置搜索根DN
		searchbean.setFilter(filter); // 设置过滤条件
		searchbean.setSearchScope(SearchControls.SUBTREE_SCOPE);// 设置查找范围
		try {
			searchbean.execute();
			if (searchbean.getCount() != 0) {
				userName = searchbean.getNames(); // 获取姓名列表
				userDN = searchbean.getName();
				// 循环遍历取出搜到的姓名
				for (int i = 0; i < userName.length; i++) {
					if(!userName[i].trim().equals(""))
						list.add(userName[i] + "," + userDN);
				}
				return list;
			}
		} catch (CommandException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取指定dn 节点DN的名称
	 * @param DNname 指定节点的完整名称（DN）
	 * @return 指定节点名称（DN）的简化名称（简单名称）
	 */
	public String getSamplenameForDNname(String DNname) {
		String[] list = (DNname+",").split(",");
		String samplename = DNname;
		if(list.length>0){
			samplename = list[0];
		}
		return samplename.replace("cn=", "").replace("ou=", "").replace("o=", "");
	}
	
	public void readEntry(LdapConnection connection,String dn){
		ReadLdapEntry bean = new ReadLdapEntry();
		bean.setLdapConnection(connection);
		bean.setName(dn);
		try {
			bean.execute();
		} catch (CommandException e1) {
			e1.printStackTrace();
		}
		bean.getEntry();
	}
	
	/**
	 * 根据用户登录id获取完整用户DN名称(dn)
	 */
	@Override
	public String getDNFromUserId(LdapConnection ldapcon, String userid) {
		List<String> user_dns = new ArrayList<>();
		user_dns.addAll(getDNForUserid(ldapcon,"o=example",userid));
		if(user_dns!=null&&user_dns.size()>0){
			return user_dns.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 转义LDAP过滤条件值中的特殊字符
	 */
	private static String escapeFilterValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\u0000':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public static void main(String[] args) { // 主函数进行执行
		// 首先授权同步连接LDAP
		String URL = Configer.ldap_URL; //设置LDAP服务器路径
		String DN = "cn=00000001,ou=example,o=example"; //设置登录用户dn
		String password = "<password>"; //设置登录用户密码
		// 实例化一个LDAP链接对象
		ldapAuthentication k =new ldapAuthentication (Configer.ldap_URL, Configer.ldap_DN, Configer.ldap_Password);
		k.disConnect();
		k =new ldapAuthentication (URL, DN, password);
		LdapConnection ldapcon = k.getLdapConnection();
		try {
			boolean sss= k.ChangePasswordLdapEntry(ldapcon,"cn=A0000001,ou=example,o=example","<password>","<new-password>");
			System.out.println(sss+"sss");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			k.disConnect();
		}
	}

}
