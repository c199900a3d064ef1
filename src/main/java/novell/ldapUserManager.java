/*
 * Answers directory questions about users and groups under the configured root OU through a held
 * ldapAuthenticationImp. It covers DN lookup, display name, mail, group membership, parent and
 * sibling groups, child listings and filtered search. Most methods forward to that object. A few
 * post-process the results, either by appending the parent DN to child names or by recursing
 * through child groups. Password changes resolve the user's DN through the administrative
 * connection first. Property reads and writes build a separate manager per call and disconnect it
 * once the directory call is done.
 */
package novell;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapEntry;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.LdapModificationSet;
import com.novell.ecb.ldap.ReadLdapEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;

public class ldapUserManager {

	/**
	 * Null until a constructor or setAuthentication assigns it, and every lookup method
	 * dereferences it. A manager built with a flag other than "unlock" therefore needs
	 * setAuthentication before any lookup.
	 */
	private ldapAuthenticationImp authentication=null;
	
	
	public ldapAuthenticationImp getAuthentication() {
		return authentication;
	}


	public void setAuthentication(ldapAuthenticationImp authentication) {
		this.authentication = authentication;
	}


	public ldapUserManager(){
		if (authentication==null){
		// The null test is always true here because the field initializer has just run, so this
		// builds from the main ldap_URL, DN and password settings.
		this.authentication=new ldapAuthentication(Configer.ldap_URL, Configer.ldap_DN, Configer.ldap_Password);
		}
	}
	public ldapUserManager(String flag){
		// Only the exact, case-sensitive flag "unlock" selects the unlock_ settings. Any other
		// value, including null, leaves authentication null.
		if ("unlock".equals(flag) && authentication==null){
		this.authentication=new ldapAuthentication(Configer.unlock_ldap_URL, Configer.unlock_ldap_DN, Configer.unlock_ldap_Password);
		}
	}
	
	//更具名读取用户姓名
	public String getUserDescription(String dn)
	{
		// Prefers fullname and falls back to cn. Null comes back only when both reads return null.
		String description = authentication.ReadLdapEntry(dn,"fullname"); //先用fullname
		if (description == null) {
			description = authentication.ReadLdapEntry(dn,"cn"); //用个人cn
		}
		return description;
	}
	
	//更具名读取用户dn信息
	public String getDNForUserid(String userid)
	{
		List <String> user_dns = new ArrayList <String> ();
		// Searches below ldap_RootOU, and when several entries match the userid only the first DN
		// returned is used.
		user_dns.addAll(authentication.getDNForUserid(Configer.ldap_RootOU, userid));
		if (user_dns!=null && user_dns.size()>0){
			return(user_dns.get(0));
		}
		return null;
	}
	
	public String getGroupDescription(String org)
	{
		// The description attribute name comes from configuration, with the ou value used as the
		// fallback.
		String description = authentication.ReadLdapEntry(org,Configer.ldap_Org_Description_property);
		if (description ==null ){
			description = authentication.ReadLdapEntry(org, "ou");
		}
		return description;
	}
	
	public List<String> getAllOrg()
	{
		return authentication.getDNForOU(Configer.ldap_RootOU, "*");
	}
	
	public List<String> getAllUser()
	{
		return authentication.getAllUser(Configer.ldap_RootOU);
	}
	
	//读取分组的父分组
	public List<String> getGroupParents(String org)
	{
		return authentication.getGroupParents(Configer.ldap_RootOU, org);
	}
	
	public List<String> getChildGroupNames(String org)
	{
		ArrayList<String> childOrgs = new ArrayList<String> ();
		
		childOrgs.addAll(authentication.getObjectClass(org,Configer.ldap_Group_ObjectClass));
		
		for(int i=0;i<childOrgs.size();i++){
			// Each returned name gets "," + org appended. For example, "ou=Sales" under org
			// "o=Corp" becomes "ou=Sales,o=Corp", a full DN that getAllUsernamesForGroup passes
			// back in as an org.
			childOrgs.set(i,childOrgs.get(i)+","+org);
		}
		
		return childOrgs;
	}
	
	
	public List<String> getUsernamesForGroup(String org)
	{
		ArrayList<String> usernames = new ArrayList<String> ();
		usernames.addAll(authentication.getObjectClass(org,Configer.ldap_User_ObjectClass));
		
		for(int i=0;i<usernames.size();i++){
			// The same suffixing as for child groups, so user entries come back as DNs under org.
			usernames.set(i, usernames.get(i)+","+org);
		}
		
		return usernames;
	}
	
    public List<HashMap> getAllUsernamesForGroup(String org)
	{
    	// Walks the group tree depth-first. Users directly in org come first, each as a map with
    	// keys username (full DN) and orgname (that group's DN), followed by the results of
    	// recursing into each child group in order. Recursion ends at groups with no child groups.
    	List<HashMap> hmlist = new ArrayList<HashMap>();
    	HashMap<String,String> hm = null;
		List<String> ChildGroups=getChildGroupNames(org);
		
		List<String> ChildUsers=new ArrayList<String>();
		ChildUsers.addAll(getUsernamesForGroup(org));
		
		for(int i=0;i<ChildUsers.size();i++){
			hm = new HashMap<String,String>();  //重新实例化避免覆盖
			hm.put("username", ChildUsers.get(i));
			hm.put("orgname", org);
			hmlist.add(hm);
		}	
		
		for(int i=0;ChildGroups!=null&&i<ChildGroups.size();i++){
			hmlist.addAll(getAllUsernamesForGroup(ChildGroups.get(i)));
		}
		return hmlist;
	}
	
	//读取用户所在分组
	public List<String> getGroupNamesForUser(String userid)
	{
		return authentication.getGroupNamesForUser(Configer.ldap_RootOU, userid);
	}
	
	public List<String> getSecondPGroupForUser(String userid)
	{
		// Collects the parents of every group the user is in, in order and with duplicates kept.
		// For example, groups [A,B] with parents [P] and [] give [P], while parents [] and [] fall
		// back to the user's own groups [A,B].
		List<String> PP = new ArrayList<String> ();
		List<String> P = getGroupNamesForUser(userid);
		for (int i=0;P!=null &&i < P.size();i++){
			PP.addAll(getGroupParents(P.get(i)));
		}
		return (PP!=null&&PP.size()!=0)?PP:P;
	}
	
	public List<String> getLevelSameOrgs(String userid)
	{
		
		// Uses only the user's first group and that group's first parent. The result is the
		// parent's child groups, which include the user's group, or the user's group list when
		// that group has no parent, or null when the user is in no group.
		List<String> porg = getGroupNamesForUser( userid);
		if (porg.size() > 0){
			List<String> pporg = getGroupParents( porg.get(0));
			if (pporg == null || pporg.size() == 0){
				return porg;
			}else {
				if(pporg.size() > 0){
				return getChildGroupNames(pporg.get(0));
				}
			}
		}
		
		return null;
	}
	
	
	public ArrayList<String> getUserEmailAddress(String userid)
	{
		ArrayList <String> Emails = new ArrayList<String> ();
		String dn = getDNForUserid(userid);
		// A missing DN skips the read, so the list holds at most one address and is empty when no
		// DN or mail is found.
		String mail = (dn == null) ? null : authentication.ReadLdapEntry(dn, "mail");
		if (mail != null)
			Emails.add(mail);
		return Emails;
	}
	
	public void disConnect() {
		authentication.disConnect();
	}

	public String getSamplenameForDNname(String DNname)
	{
		return authentication.getSamplenameForDNname(DNname);
	}
	
	//转为用户名
	public ArrayList<String> getSamplenameForDNlist(List<String> list) {
		// Output keeps input order and length, one converted name per DN, and a null list gives an
		// empty result.
		ArrayList<String> res = new ArrayList<String>();
		for(int i=0;list!=null&&i<list.size();i++) {
			res.add(authentication.getSamplenameForDNname(list.get(i)));
		}
		return res;
	}
	
	public static String stringSplit(String str) {
		// Takes the text after the first three characters up to the first comma; for example,
		// "cn=U0000001,ou=Staff" gives "U0000001". With no comma, indexOf returns -1 and substring
		// throws.
		return str.substring(3, str.indexOf(","));
	}
	
	public boolean changePassword(ldapUserManager lm,String user_id,String old_password,String new_password) {
		
		// Self-service change: the DN is looked up through lm's connection, then a second
		// ldapAuthentication opens a connection as that DN with the old password and the change
		// runs on it. Any exception in that stage yields false, and the user connection is closed
		// in finally.
		boolean isSuccess=false;
		
		LdapConnection ldapconn = null;
		LdapConnection userldapcon=null;
		
		String user_dn="";
		
		/* 获取dn */
		try {
			 ldapconn = lm.authentication.getLdapConnection();
			 user_dn = authentication.getDNFromUserId(ldapconn,user_id);
		} catch (Exception e1) {
			e1.printStackTrace();
			// A failed DN lookup returns false before any user connection is attempted.
			return isSuccess;
		}
		
		try{
			ldapAuthentication k=new ldapAuthentication(Configer.ldap_URL,user_dn, old_password);
			userldapcon=k.getLdapConnection();
			isSuccess=k.ChangePasswordLdapEntry(userldapcon,user_dn, old_password, new_password);
		}catch(Exception e){
			isSuccess = false;
		}finally{
        	try {
				if(userldapcon!=null)
				userldapcon.disconnect();
			} catch (LdapException e) {
				e.printStackTrace();
			}
        }
		return isSuccess;
	}
	
	/* 管理员修改密码 */
	public boolean changePassword(ldapUserManager lm,String user_id,String new_password){
        // Admin change with no old-password check: user_id is replaced by its DN via lm, and the
        // new password is set through this manager's own connection.
        boolean isSuccess = false;
        //获取用户DN
        user_id = lm.getDNForUserid(user_id);
        //修改密码
        isSuccess = this.authentication.setPasswordLdapEntry(user_id, new_password);
        if(isSuccess == true){
        	return true;
        }else{
            return false;
        }
    }
	
	//转义LDAP过滤器中的特殊字符
	private static String escapeFilterValue(String value) {
		// Replaces characters that are special in LDAP search filters with backslash-hex escapes
		// so that input matches literally; for example, "a*b" becomes "a\2ab". Each input
		// character is examined once, so an inserted backslash is never escaped again.
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<value.length();i++){
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\5c"); break;
			case '*': sb.append("\\2a"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case '\0': sb.append("\\00"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 查询用户
	 * @param cn
	 * @param fullname
	 * @param org
	 * @return
	 */
	public List<String> search(String cn,String fullname,String org,String orgname)
	{
		List<String> res = new ArrayList<String> ();
		// Each non-empty criterion becomes a substring match wrapped in *...*, and all are ANDed
		// with objectClass=Person. For example, cn "U00" alone yields
		// (&(&(cn=*U00*))(objectClass=Person)).
		StringBuffer filter = new StringBuffer("(&(&");
		if (cn!=null && !"".equals(cn))
			filter.append("(cn=*"+escapeFilterValue(cn)+"*)");
		if (fullname !=null && !"".equals(fullname))
			filter.append("(fullname=*"+escapeFilterValue(fullname)+"*)");
		if (org!=null && !"".equals(org))
			filter.append("(ou=*"+escapeFilterValue(org)+"*)");
		
		// If every criterion was empty, the filter equals the fixed string checked next and an
		// empty list returns without querying the directory.
		filter.append(")(objectClass=Person))");
		// 无查询条件时值为(&(&)(objectClass=Person))
		if (filter.toString().equals("(&(&)(objectClass=Person))"))
		    return res;
		res = authentication.getDNForUsers
				(Configer.ldap_RootOU, filter.toString());
		return res;
	}

	
	/**
	 * 更新多个属性值
	 * @param properties 属性集合
	 * @param cn 用户ID
	 * @return 成功或失败
	 */
	public boolean updateProperties(Map properties, String cn) {
		// A separate manager with the main settings supplies the connection, so its connection,
		// not this instance's, is the one closed at the end.
		ldapUserManager lm = new ldapUserManager();
		LdapConnection lConn = lm.authentication.getLdapConnection();
		String dn = lm.getDNForUserid(cn);
		if (dn == null) {
			lm.disConnect();
			return false;
		}
		LdapModificationSet lms=new LdapModificationSet();
		// Each entry becomes a REPLACE modification with one string value, and all are sent in a
		// single modify call. A non-String key or value throws ClassCastException before anything
		// is sent.
		Iterator keys = properties.keySet().iterator();
		while(keys.hasNext()) {
			String key = (String)keys.next();
			String value = (String)properties.get(key);
		    Attribute attribute = new BasicAttribute(key, value);
	        lms.add(DirContext.REPLACE_ATTRIBUTE,attribute);
		}
        try {
			lConn.modify(dn, lms);
			return true;
		} catch (LdapException e) {
			e.printCauseStackTrace();
			return false;
		} finally {
			lm.disConnect();
		}
	}
	
	/**
	 * 更新多个属性值(重载)
	 * @param properties 属性集合
	 * @param cn 用户ID
	 * @return 成功或失败
	 */
	public boolean updateProperties(Map properties, String cn, String unlock) {
		// Same steps as the two-argument form, but "unlock" selects the unlock_ settings for both
		// the DN lookup and the modify.
		ldapUserManager lm = new ldapUserManager(unlock);
		LdapConnection lConn = lm.authentication.getLdapConnection();
		String dn = lm.getDNForUserid(cn);
		if (dn == null) {
			lm.disConnect();
			return false;
		}
		LdapModificationSet lms=new LdapModificationSet();
		Iterator keys = properties.keySet().iterator();
		while(keys.hasNext()) {
			String key = (String)keys.next();
			String value = (String)properties.get(key);
		    Attribute attribute = new BasicAttribute(key, value);
	        lms.add(DirContext.REPLACE_ATTRIBUTE,attribute);
		}
        try {
			lConn.modify(dn, lms);
			return true;
		} catch (LdapException e) {
			e.printCauseStackTrace();
			return false;
		} finally {
			lm.disConnect();
		}
	}
	
	
	/**
	 * 读取多个属性值
	 * @param properties 属性集合
	 * @param cn 用户ID
	 * @return Map
	 */
	public Map readProperties(List properties, String cn) {
		Map map = new HashMap();
		// Reads the whole entry once, then maps each requested attribute to its first value, or to
		// "" when the entry lacks it. Null comes back when the userid has no DN or the read fails.
		ldapUserManager lm = new ldapUserManager();
		LdapConnection lConn = lm.authentication.getLdapConnection();
		String dn = lm.getDNForUserid(cn);
		if (dn == null) {
			lm.disConnect();
			return null;
		}
	    ReadLdapEntry bean = new ReadLdapEntry();
        bean.setLdapConnection(lConn);
        bean.setName(dn);
        try {
			bean.execute();
		} catch (CommandException e1) {
			e1.printStackTrace();
			return null;
		} finally {
			// The connection closes right after the read, and the attributes are then taken from
			// the entry already fetched.
			lm.disConnect();
		}
		LdapEntry entry = bean.getEntry();
		Iterator keys = properties.iterator();
		while(keys.hasNext()) {
			String key = (String)keys.next();
		    String value;
			try {
				if (entry.getAttribute(key)==null){
					value="";
				}else{
				    value = (String)entry.getAttribute(key).get();
				}
				map.put(key, value);
			} catch (NamingException e1) {
				// A naming error on one attribute leaves that key out of the map while the rest
				// are still read.
				e1.printStackTrace();
			}
		}
		return map;
	}
	
	
	/**
	 * 读取多个属性值(重载)
	 * @param properties 属性集合
	 * @param cn 用户ID
	 * @return Map
	 */
	public Map readProperties(List properties, String cn, String flag) {
		Map map = new HashMap();
		// "unlock" selects the unlock_ configuration for both the DN lookup and the read.
		ldapUserManager lm = new ldapUserManager(flag);
		LdapConnection lConn = lm.authentication.getLdapConnection();
		String dn = lm.getDNForUserid(cn);
		if (dn == null) {
			lm.disConnect();
			return null;
		}
	    ReadLdapEntry bean = new ReadLdapEntry();
        bean.setLdapConnection(lConn);
        bean.setName(dn);
        try {
			bean.execute();
		} catch (CommandException e1) {
			e1.printStackTrace();
			return null;
		} finally {
			lm.disConnect();
		}
		LdapEntry entry = bean.getEntry();
		Iterator keys = properties.iterator();
		while(keys.hasNext()) {
			String key = (String)keys.next();
		    String value;
			try {
				if (entry.getAttribute(key)==null){
					value="";
				}else{
				    value = (String)entry.getAttribute(key).get();
				}
				map.put(key, value);
			} catch (NamingException e1) {
				e1.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		 // Runs the self-service password change steps once with fixed sample values and prints
		 // whether the change succeeded.
		 boolean isSuccess=false;
			
			LdapConnection ldapconn = null;
			LdapConnection userldapcon=null;
			
			String user_dn="";
			String cn = "U0000001";
	        String old_password = "OLD_PASSWORD";
	        String new_password = "NEW_PASSWORD";
			ldapUserManager lm=new ldapUserManager();


		
			try {
				 ldapconn = lm.authentication.getLdapConnection();
				 user_dn = lm.authentication.getDNFromUserId(ldapconn,cn);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			try{
				ldapAuthentication k=new ldapAuthentication(Configer.ldap_URL,user_dn, old_password);
				userldapcon=k.getLdapConnection();
				isSuccess=k.ChangePasswordLdapEntry(userldapcon,user_dn, old_password, new_password);
			}catch(Exception e){
				isSuccess = false;
			}finally{
	        	try {
					if(userldapcon!=null)
					userldapcon.disconnect();
				} catch (LdapException e) {
					e.printStackTrace();
				}
	        }
		
		System.out.println(isSuccess+"");
	}

}
