/*
 * Starts the in-memory directory once, builds one shared ldapUserManager and takes its
 * authentication object, then checks manager and authentication calls against the entries the
 * server loads. Every test uses the same running server, so tests that change passwords or
 * telephoneNumber either restore the value or check only what they just wrote. printedBy captures
 * what the two main methods print, and canBind confirms a password by opening and then closing a
 * fresh connection. The shared connection is closed before the server stops.
 */
package novell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.LocalDirectory;

/**
 * JOBS.md 中每个功能的测试，对本地目录服务器替身（stubs/directory）运行，设置取自 config.properties
 */
public class ldapUserManagerTest {
	/**
	 * LISI sits directly under SALES and ZHANGSAN one level deeper under EAST, so tests can tell a
	 * search of direct children from a search of the whole subtree.
	 */
	private static final String EXAMPLE = "ou=example,o=example";
	private static final String SALES = "ou=sales," + EXAMPLE;
	private static final String EAST = "ou=east," + SALES;
	private static final String IT = "ou=it," + EXAMPLE;
	private static final String LISI = "cn=U0000002," + SALES;
	private static final String ZHANGSAN = "cn=U0000003," + EAST;

	private static InMemoryDirectoryServer server;
	private static ldapUserManager lm;
	private static ldapAuthentication auth;

	@BeforeClass
	public static void startDirectory() throws Exception {
		// The server is started before the manager is created, so nothing the manager does can
		// reach the ldap_URL port before a listener is there.
		server = LocalDirectory.start();
		lm = new ldapUserManager();
		// The cast needs getAuthentication, declared as ldapAuthenticationImp, to return an
		// ldapAuthentication; otherwise setup fails and no test runs.
		auth = (ldapAuthentication) lm.getAuthentication();
	}

	@AfterClass
	public static void stopDirectory() {
		// The shared connection is closed first; shutDown(true) then drops any connection that is
		// still open.
		lm.disConnect();
		server.shutDown(true);
	}

	private static String printedBy(Runnable main) {
		// The real stream is kept so that finally can put it back even when main throws, and later
		// output stays visible.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		// trim removes the line break that println adds, so printed "true" compares equal to
		// "true".
		return printed.toString().trim();
	}

	private static boolean canBind(String dn, String password) {
		ldapAuthentication user = new ldapAuthentication(Configer.ldap_URL, dn, password);
		// Success is read from disConnect, which returns false when the bind failed and no
		// connection exists, as the wrong-password case asserts.
		return user.disConnect();
	}

	@Test
	public void settingsComeFromConfigProperties() {
		assertEquals("o=example", Configer.ldap_RootOU);
		// Missing keys give the text "null" from getPorp and 0 from getLongPorp, not an exception.
		assertEquals("null", PropertiesUtil.getPorp("no_such_key"));
		assertEquals(0, PropertiesUtil.getLongPorp("no_such_key"));
		assertEquals(120, Configer.ldap_ConnectionTimeOut);
	}

	@Test
	public void connectsWithEitherAccountAndRefusesWrongPassword() {
		assertNotNull(auth.getLdapConnection());
		ldapAuthenticationImp unlock = new ldapUserManager("unlock").getAuthentication();
		assertNotNull(unlock.getLdapConnection());
		assertTrue(unlock.disConnect());
		ldapAuthentication wrong = new ldapAuthentication(Configer.ldap_URL, Configer.ldap_DN, "wrong");
		// A wrong password leaves no connection, and disConnect then reports false instead of
		// throwing.
		assertNull(wrong.getLdapConnection());
		assertFalse(wrong.disConnect());
	}

	@Test
	public void findsUserDnFromUserid() {
		assertEquals(LISI, lm.getDNForUserid("U0000002"));
		// ZHANGSAN is two levels below o=example, so this lookup from the root must cover the
		// whole subtree.
		assertEquals(Arrays.asList(ZHANGSAN), auth.getDNForUserid(auth.getLdapConnection(), "o=example", "U0000003"));
		assertEquals(LISI, auth.getDNFromUserId(auth.getLdapConnection(), "U0000002"));
		// An unknown userid gives null from the manager but an empty list from the lower-level
		// search.
		assertNull(lm.getDNForUserid("nobody"));
		assertTrue(auth.getDNForUserid("o=example", "nobody").isEmpty());
		// 过滤条件中的“*”被转义，不匹配所有用户
		assertNull(lm.getDNForUserid("*"));
	}

	@Test
	public void readsAttributesAndDescriptions() {
		assertEquals("lisi@mail.example", auth.ReadLdapEntry(LISI, "mail"));
		assertEquals("U0000003", auth.ReadLdapEntry1(ZHANGSAN, "cn"));
		assertEquals("李四", lm.getUserDescription(LISI));
		assertEquals("00000001", lm.getUserDescription(Configer.ldap_DN));
		assertEquals("销售部", lm.getGroupDescription(SALES));
		assertEquals("it", lm.getGroupDescription(IT));
		assertNull(auth.ReadLdapEntry("cn=nobody," + EXAMPLE, "cn"));
	}

	@Test
	public void listsOrganisationUnits() {
		assertEquals(Arrays.asList(EXAMPLE, IT, SALES, EAST), lm.getAllOrg());
		assertEquals(Arrays.asList("example", "it", "sales", "east"), auth.getAllGroup("o=example"));
		assertEquals(Arrays.asList(SALES), auth.getDNForOU("o=example", "sal*"));
		assertEquals(Arrays.asList("ou=it", "ou=sales"), auth.getObjectClass(EXAMPLE, "organizationalUnit"));
	}

	@Test
	public void walksTheGroupTree() {
		// The manager returns parents as a list, while auth.getGroupParents in splitsDnText
		// returns a single String.
		assertEquals(Arrays.asList(SALES), lm.getGroupParents(EAST));
		assertEquals(Arrays.asList(IT, SALES), lm.getChildGroupNames(EXAMPLE));
		assertEquals(Arrays.asList(LISI), lm.getUsernamesForGroup(SALES));
		// Unlike getUsernamesForGroup, this also includes ZHANGSAN from the sub-unit EAST; each
		// map has the user DN under "username" and the user's own unit under "orgname".
		List<HashMap> all = lm.getAllUsernamesForGroup(SALES);
		assertEquals(2, all.size());
		assertEquals(LISI, all.get(0).get("username"));
		assertEquals(ZHANGSAN, all.get(1).get("username"));
		assertEquals(EAST, all.get(1).get("orgname"));
	}

	@Test
	public void findsTheGroupsOfAUser() {
		assertEquals(Arrays.asList(EAST), lm.getGroupNamesForUser("U0000003"));
		assertEquals(Arrays.asList(SALES), lm.getSecondPGroupForUser("U0000003"));
		// U0000002 is in SALES; both IT and SALES sit directly under EXAMPLE, and the expected
		// list includes the user's own unit.
		assertEquals(Arrays.asList(IT, SALES), lm.getLevelSameOrgs("U0000002"));
		assertTrue(lm.getGroupNamesForUser("nobody").isEmpty());
		// Unknown users differ: getGroupNamesForUser gives an empty list, getLevelSameOrgs gives
		// null.
		assertNull(lm.getLevelSameOrgs("nobody"));
	}

	@Test
	public void listsAllUsers() {
		assertEquals(6, lm.getAllUser().size());
		assertEquals(Arrays.asList(LISI, ZHANGSAN), auth.getAllUser(SALES));
		assertTrue(auth.getAllUser(IT).isEmpty());
	}

	@Test
	public void readsEmailAddresses() {
		assertEquals(Arrays.asList("lisi@mail.example"), lm.getUserEmailAddress("U0000002"));
		assertTrue(lm.getUserEmailAddress("nobody").isEmpty());
	}

	@Test
	public void searchesUsers() {
		assertEquals(Arrays.asList(LISI), lm.search("U0000002", null, null, null));
		// A description term that contains parentheses still gives exactly one match.
		assertEquals(Arrays.asList(ZHANGSAN), lm.search(null, "(测试)", null, null));
		assertEquals(Arrays.asList(LISI), lm.search("U", "李", "sales", null));
		// An empty description term matches no users, not every user.
		assertTrue(lm.search(null, "", null, null).isEmpty());
	}

	@Test
	public void userChangesOwnPassword() {
		// main changes U0000001's password to NEW_PASSWORD and prints true, and the next line
		// confirms this by binding.
		assertEquals("true", printedBy(() -> ldapUserManager.main(new String[0])));
		assertTrue(canBind("cn=U0000001," + EXAMPLE, "NEW_PASSWORD"));
		assertFalse(lm.changePassword(lm, "U0000001", "OLD_PASSWORD", "other"));
		// Restores OLD_PASSWORD so the entry matches the loaded data for the other tests.
		assertTrue(lm.changePassword(lm, "U0000001", "NEW_PASSWORD", "OLD_PASSWORD"));
		assertTrue(canBind("cn=U0000001," + EXAMPLE, "OLD_PASSWORD"));
	}

	@Test
	public void administratorSetsPasswords() {
		String a = "cn=A0000001," + EXAMPLE;
		assertEquals("truesss", printedBy(() -> ldapAuthentication.main(new String[0])));
		assertTrue(canBind(a, "<new-password>"));
		// 旧密码不对时服务器拒绝修改
		assertFalse(auth.ChangePasswordLdapEntry(auth.getLdapConnection(), a, "wrong", "other"));
		// The three-argument form sets a password without the old one, restoring A0000001.
		assertTrue(lm.changePassword(lm, "A0000001", "<password>"));
		assertTrue(canBind(a, "<password>"));
		// ZHANGSAN's password stays "set" after this test; no other test binds as ZHANGSAN.
		assertTrue(auth.setPasswordLdapEntry(ZHANGSAN, "set"));
		assertTrue(canBind(ZHANGSAN, "set"));
		assertFalse(auth.setPasswordLdapEntry("cn=nobody," + EXAMPLE, "set"));
	}

	@Test
	public void updatesPropertiesWithEitherAccount() {
		// 每次调用都断开自己打开的连接，调用次数多于服务器的连接数上限也不会失败
		for (int i = 0; i < LocalDirectory.MAX_CONNECTIONS; i++) {
			assertTrue(lm.updateProperties(Collections.singletonMap("telephoneNumber", "1"), "U0000002"));
			assertEquals("1", auth.ReadLdapEntry(LISI, "telephoneNumber"));
			assertTrue(lm.updateProperties(Collections.singletonMap("telephoneNumber", "2"), "U0000002", "unlock"));
			assertEquals("2", auth.ReadLdapEntry(LISI, "telephoneNumber"));
			assertFalse(lm.updateProperties(Collections.singletonMap("telephoneNumber", "3"), "nobody"));
		}
	}

	@Test
	public void readsPropertiesWithEitherAccount() {
		List<String> keys = Arrays.asList("mail", "fullName", "title");
		for (int i = 0; i < LocalDirectory.MAX_CONNECTIONS; i++) {
			Map read = lm.readProperties(keys, "U0000002");
			assertEquals("lisi@mail.example", read.get("mail"));
			assertEquals("李四", read.get("fullName"));
			// An attribute the entry lacks comes back as an empty string, not null.
			assertEquals("", read.get("title"));
			assertEquals(read, lm.readProperties(keys, "U0000002", "unlock"));
			// An unknown userid yields null, not an empty map.
			assertNull(lm.readProperties(keys, "nobody"));
		}
	}

	@Test
	public void listsTheSchema() {
		assertTrue(auth.ListLdapSchemaObjectClasses().contains("inetOrgPerson"));
		// fullName comes from the extra schema that LocalDirectory merges into the standard one.
		assertTrue(auth.ListLdapSchemaAttributes().contains("fullName"));
	}

	@Test
	public void splitsDnText() {
		assertEquals("sales", lm.getSamplenameForDNname(SALES));
		assertEquals(Arrays.asList("U0000002", "east"), lm.getSamplenameForDNlist(Arrays.asList(LISI, EAST)));
		// This returns a single parent DN as a String, one part shorter than SALES.
		assertEquals(EXAMPLE, auth.getGroupParents(SALES));
		assertEquals("sales", ldapUserManager.stringSplit(SALES));
	}
}
