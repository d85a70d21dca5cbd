/*
 * Runs the BaseLibrary_2 launcher end to end and checks what scripts print. Each script is written
 * to a temporary file, and its path goes first in the arguments to main. System.out and System.in
 * are swapped for buffers around each call, so printed text can be compared. The HTTP tests start
 * a local JDK HttpServer that echoes the method, the X-Test header and the body. The script gets
 * the server's URL as args[0] and the URL of a port with nothing listening as args[1]. One test
 * starts a separate JVM to see the exit status and stderr.
 */
package BaseLibrary;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class BaseLibrary_2Test
{
	private static final Charset GBK = Charset.forName("GBK");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call gets a new file from the rule, deleted after the test; the text is stored as UTF-8
	 * bytes.
	 */
	private File Script(String script) throws Exception
	{
		File file = tmp.newFile();
		Files.write(file.toPath(), script.getBytes(UTF_8));
		return file;
	}

	// runs the start with stdin given, and gives what it printed
	private String Main(String stdin, String... args) throws Exception
	{
		// The originals are kept so the finally block can restore them even when main throws;
		// otherwise later tests would print into a buffer nobody reads.
		PrintStream out = System.out;
		InputStream in = System.in;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		System.setIn(new ByteArrayInputStream(stdin.getBytes(UTF_8)));
		try
		{
			BaseLibrary_2.main(args);
		} finally
		{
			System.setOut(out);
			System.setIn(in);
		}
		return printed.toString("UTF-8");
	}

	// runs the script through the start with its arguments
	private String Run(String script, String stdin, String... args) throws Exception
	{
		// The script path takes slot 0, so Run(script, "", "a", "b") passes {path, "a", "b"} and
		// the script's args[1] is "b", as runsMainWithArguments expects.
		String[] all = new String[args.length + 1];
		all[0] = Script(script).getPath();
		System.arraycopy(args, 0, all, 1, args.length);
		// Windows line endings are folded to \n so the expected strings hold on any platform.
		return Main(stdin, all).replace("\r\n", "\n");
	}

	@Test
	public void runsMainWithArguments() throws Exception
	{
		// Each print argument goes on its own line, and 1 + 2 prints as "3.0".
		assertEquals("b\n3.0\n", Run("function main(args) {\n\tprint(args[1], 1 + 2);\n}\n", "", "a", "b"));
	}

	@Test
	public void faultyScriptExitsWithItsMessage() throws Exception
	{
		File script = Script("function main(args) {\n\tprint(nope);\n}\n");
		// A faulty script ends the process with status 1, so it runs in a child JVM on the same
		// classpath rather than inside the test runner.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"BaseLibrary.BaseLibrary_2", script.getPath()).start();
		assertEquals("Not Found var or array:nope", new String(p.getErrorStream().readAllBytes(), UTF_8).trim());
		assertEquals(1, p.waitFor());
	}

	@Test
	public void noArgumentListsNativeFunctions() throws Exception
	{
		// With no script path, main prints a usage line and each native function with its
		// parameter descriptions, separated by \r\n.
		String listed = Main("");
		assertTrue(listed.startsWith("usage: "));
		assertTrue(listed.contains("ToInt:\r\n参数1:待转换的数值"));
		assertTrue(listed.contains("GetArrayNum:") && listed.contains("GetHashMap:") && listed.contains("HttpDeleteGBKSafe:") && listed.contains("SetGlobalValue:"));
	}

	@Test
	public void console() throws Exception
	{
		// printclolor with 5 wraps the text in the ANSI red escape ESC[31m ... ESC[m. The two
		// input() calls read the two stdin lines in order.
		assertEquals("a\nb\n\u001b[31mred\u001b[m\ntyped\nmore\n",
				Run("function main(args) {\n\tprint(\"a\", \"b\");\n\tprintclolor(\"red\", 5);\n\tprint(input());\n\tprint(input());\n}\n", "typed\nmore\n"));
	}

	@Test
	public void toIntAndItsFailure() throws Exception
	{
		// "3.7" becomes 3, so the fraction is dropped. A non-numeric value raises an error that
		// the script's own try/catch handles.
		assertEquals("3\ncaught\n", Run("""
				function main(args) {
					print(ToInt("3.7"));
					try { ToInt("x"); } catch { print("caught"); }
				}
				""", ""));
	}

	@Test
	public void shellCommand() throws Exception
	{
		// The extra blank line is the command's own trailing newline, kept before print adds
		// another.
		assertEquals("hi\n\n", Run("function main(args) {\n\tprint(GetCmdRes(\"echo hi\"));\n}\n", ""));
	}

	@Test
	public void arrays() throws Exception
	{
		// Removing index 0 from [a, b, c] leaves [b, c] with a count of 2, and RemoveAllArrayEle
		// brings the count to 0.
		assertEquals("[b, c]\n2\n0\n", Run("""
				function main(args) {
					array x;
					x = ArrayAddEle(x, "a");
					x = ArrayAddEle(x, "b");
					x = ArrayAddEle(x, "c");
					x = ArrayDeleteEle(x, 0);
					print(ArrayToStr(x), GetArrayNum(x));
					x = RemoveAllArrayEle(x);
					print(GetArrayNum(x));
				}
				""", ""));
	}

	@Test
	public void maps() throws Exception
	{
		assertEquals("v\n", Run("""
				function main(args) {
					var m;
					m = GetHashMap();
					SetHashMapValue(m, "k", "v");
					print(GetHashMapValue(m, "k"));
				}
				""", ""));
		// After main returns, the static g_LangParse still holds the map from GetHashMap at index
		// 0 of g_Object, with the pair the script set.
		HashMap<String, String> kept = new HashMap<String, String>();
		kept.put("k", "v");
		assertEquals(kept, BaseLibrary_2.g_LangParse.g_Object.get(0));
	}

	// the body that the server below got last
	private byte[] received;

	// a server on this machine that answers with the method, the X-Test header and the body it got
	private String Http(String script) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			received = exchange.getRequestBody().readAllBytes();
			// Requests to /fail get status 500, which the safe-call test uses.
			int status = exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200;
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Test") + " ").getBytes(UTF_8);
			exchange.getResponseHeaders().add("X-Reply", "yes");
			// The declared length is the prefix plus the echoed body, so the two writes below must
			// add up to it exactly.
			exchange.sendResponseHeaders(status, reply.length + received.length);
			exchange.getResponseBody().write(reply);
			exchange.getResponseBody().write(received);
			exchange.close();
		});
		server.start();
		// A socket is bound to get a free port and then closed, so the port in args[1] refuses
		// connections.
		try (ServerSocket closed = new ServerSocket(0))
		{
			closed.close();
			return Run(script, "", "http://127.0.0.1:" + server.getAddress().getPort(), "http://127.0.0.1:" + closed.getLocalPort());
		} finally
		{
			// The server is stopped even when the script or Run throws.
			server.stop(0);
		}
	}

	@Test
	public void http() throws Exception
	{
		// r[0] is the body and r[1] the headers. A header string with a line break sends several
		// headers, as in the PUT call.
		String printed = Http("""
				function main(args) {
					array r;
					r = HttpGet(args[0], "X-Test:one");
					print(r[0], r[1]);
					r = HttpPost(args[0], "a=1", "X-Test:two");
					print(r[0]);
					r = HttpPut(args[0], "b=2", "Other:x
				X-Test:three");
					print(r[0]);
					r = HttpDelete(args[0], "c=3", "");
					print(r[0]);
				}
				""");
		// The reply header shows up as X-reply with its values in brackets, because the JDK server
		// sends header names in that case.
		assertTrue(printed, printed.startsWith("GET one \n") && printed.contains("\nX-reply:[yes]\n"));
		// DELETE is given no headers, so the server echoes null for X-Test.
		assertTrue(printed, printed.endsWith("\nPOST two a=1\nPUT three b=2\nDELETE null c=3\n"));
	}

	@Test
	public void httpInGbk() throws Exception
	{
		assertEquals("POST null 中文\n", Http("function main(args) {\n\tarray r;\n\tr = HttpPostGBK(args[0], \"中文\", \"\");\n\tprint(r[0]);\n}\n"));
		// The body reached the server as GBK bytes, and the reply was decoded back to the same
		// text.
		assertArrayEquals("中文".getBytes(GBK), received);
	}

	@Test
	public void safeCallsGiveEmptyArray() throws Exception
	{
		// Both a 500 status and a refused connection give the safe calls a two-element array of
		// empty strings, while plain HttpGet raises an error that catch handles. The . operator
		// joins the path onto the URL.
		assertEquals("[, ]\n[, ]\nfailed\n", Http("""
				function main(args) {
					print(ArrayToStr(HttpGetSafe(args[0] . "/fail", "")));
					print(ArrayToStr(HttpPostGBKSafe(args[1], "p", "")));
					try { HttpGet(args[0] . "/fail", ""); } catch { print("failed"); }
				}
				"""));
	}
}
