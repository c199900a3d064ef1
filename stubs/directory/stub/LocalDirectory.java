/*
 * start() puts schema, listener and connection limit into the config before the server is
 * constructed, and it imports the data before listening begins.
 */
package stub;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.schema.Schema;

import java.net.InetAddress;
import java.net.URI;

import novell.Configer;

/**
 * 替身：本地目录服务器，代替用户现场的 Novell eDirectory。以 UnboundID 内存目录服务器在本机回环地址、
 * config.properties 中 ldap_URL 的端口上提供根为 o=example 的目录：标准模式加上 eDirectory 的 fullName 属性，
 * 数据取自 stubs/directory/directory.ldif（相对项目根目录）。像真实服务器一样限制同时打开的连接数，泄漏的连接会把它用尽。
 */
public class LocalDirectory {
	/** 同时打开的连接数上限 */
	public static final int MAX_CONNECTIONS = 10;

	/**
	 * 启动目录服务器
	 * @return 已开始监听的服务器，用完以 shutDown(true) 停止
	 */
	public static InMemoryDirectoryServer start() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=example");
		config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), new Schema(new Entry("dn: cn=schema",
				"objectClass: subschema",
				"attributeTypes: ( fullName-oid NAME 'fullName' EQUALITY caseIgnoreMatch"
						+ " SUBSTR caseIgnoreSubstringsMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )"))));
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getLoopbackAddress(), new URI(Configer.ldap_URL).getPort(), null));
		config.setMaxConnections(MAX_CONNECTIONS);
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, "stubs/directory/directory.ldif");
		server.startListening();
		return server;
	}

	/**
	 * 从命令行启动，一直服务到进程被停止
	 */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("本地目录服务器已在 " + Configer.ldap_URL + " 上启动");
		Thread.currentThread().join();
	}
}
