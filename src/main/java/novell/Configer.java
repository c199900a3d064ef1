/*
 * Exposes LDAP connection settings, a second set for unlocking, and directory layout names as
 * static fields, each read once from PropertiesUtil when the class is first used.
 */
package novell;

public class Configer {

	public static String ldap_URL = PropertiesUtil.getPorp("ldap_URL");
	public static String ldap_DN = PropertiesUtil.getPorp("ldap_DN");
	public static String ldap_Password = PropertiesUtil.getPorp("ldap_Password");
	
	public static String unlock_ldap_URL = PropertiesUtil.getPorp("unlock_ldap_URL");
	public static String unlock_ldap_DN = PropertiesUtil.getPorp("unlock_ldap_DN");
	public static String unlock_ldap_Password = PropertiesUtil.getPorp("unlock_ldap_Password");
	
	public static String ldap_RootOU = PropertiesUtil.getPorp("ldap_RootOU");
	public static String ldap_Group_ObjectClass = PropertiesUtil.getPorp("ldap_Group_ObjectClass");
	public static String ldap_User_ObjectClass = PropertiesUtil.getPorp("ldap_User_ObjectClass");
	public static String ldap_User_Description_property = PropertiesUtil.getPorp("ldap_User_Description_property");
	public static String ldap_User_FullName_property = PropertiesUtil.getPorp("ldap_User_FullName_property");
	public static String ldap_Org_Description_property = PropertiesUtil.getPorp("ldap_Org_Description_property");
	
	
	/**
	 * getLongPorp yields 0 for a missing or non-numeric value, so the timeout falls back to 120;
	 * the second lookup reuses the cached string.
	 */
	public static long ldap_ConnectionTimeOut = PropertiesUtil.getLongPorp("ldap_ConnectionTimeOut")==0?120 : PropertiesUtil.getLongPorp("ldap_ConnectionTimeOut");
	
	
}
