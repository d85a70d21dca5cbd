/*
 * Tests the LangParse interpreter directly, without the launcher. Run builds a parser with the
 * nested Twice class as an extra native class and runs the script with the given arguments. It
 * then returns the global map that SetGlobalValue and #define fill. Failures come out as
 * LangException, and assertFails compares the message exactly. The tests cover operator order,
 * concatenation, control flow, comments, defines, globals seen across functions, and which native
 * classes the constructor accepts.
 */
package lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import lang.Strcut.ArgsStruct;
import lang.Strcut.FunResStruct;
import lang.Strcut.NativeFunStruct;
import lang.exception.LangException;

public class LangParseTest {
	//调用方自己的原生方法类
	public static class Twice {
		/**
		 * The name put here is the one scripts call, and the static method of the same name
		 * receives the call's arguments.
		 */
		public static NativeFunStruct GetMethodsName() {
			return new NativeFunStruct().put("Twice", "doubles its text");
		}

		public static FunResStruct Twice(ArgsStruct args) {
			// The first argument is joined with itself, so Twice("ab") gives "abab".
			return new FunResStruct(0, (String) args.get(0).getValue() + args.get(0).getValue());
		}
	}

	//运行脚本 返回脚本设置的全局变量
	private static HashMap<String, String> Run(String script, String... args) throws LangException {
		// The same map passed to Start is returned, so anything the script stores as a global
		// shows up in it.
		HashMap<String, String> g_vars=new HashMap<String, String>();
		new LangParse(new ArrayList<Class>(Arrays.asList(Twice.class))).Start(script, new ArrayList<String>(Arrays.asList(args)),
				g_vars, new HashMap<String, ArrayList<String>>());
		return g_vars;
	}

	private static void assertFails(String script, String message) {
		try {
			Run(script);
			// fail throws an AssertionError, not a LangException, so a script that runs cleanly
			// escapes the catch and fails the test.
			fail(message);
		}catch(LangException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void expressionsArraysAndFunctions() throws LangException {
		HashMap<String, String> g=Run("""
				function add(a, b) {
					return a + b;
				}
				function fact(n) {
					if (n <= 1) { return 1; }
					return n * fact(n - 1);
				}
				function main(args) {
					array x;
					var returned, variable;
					x = args;
					x[2 - 1] = "z";
					variable = 1;
					returned = 2;
					arrayCount = 3;
					SetGlobalValue("names", variable . returned . arrayCount);
					SetGlobalValue("ops", 1 + 2 * 3 - 1 / 2);
					SetGlobalValue("group", 1 + (2 * 3));
					SetGlobalValue("text", x[0] . x[0 + 1] . 7);
					SetGlobalValue("calls", add(2, 3) . "|" . fact(5));
				}
				""", "p", "q");
		// Operators run left to right with no precedence: ((1 + 2) * 3 - 1) / 2 gives 4.0, not
		// 6.5.
		assertEquals("4.0", g.get("ops"));
		// The parentheses force 2 * 3 first, giving 7.0.
		assertEquals("7.0", g.get("group"));
		// x[2 - 1] replaced "q" with "z", so "p" . "z" . 7 gives "pz7".
		assertEquals("pz7", g.get("text"));
		// Names starting with var, return and array still parse as variables. Literal values keep
		// their text, so "1", "2" and "3" join to "123".
		assertEquals("123", g.get("names"));
		// add gives 5.0, and fact recurses down to 1: 5*4*3*2*1 = 120.0.
		assertEquals("5.0|120.0", g.get("calls"));
	}

	@Test
	public void controlStatements() throws LangException {
		HashMap<String, String> g=Run("""
				function main(args) {
					var a, s, i, j;
					a = 2;
					s = "";
					if (a == 1) { s = s . "one"; }
					if (a == 2) { s = s . "two"; } else { s = s . "else"; }
					if (a != 2) { s = s . "ne"; } else { s = s . "E"; }
					i = 0;
					while (i < 9) {
						i = i + 1;
						j = 0;
						while (j < 1) { j = j + 1; }
						if (i <= 2) { continue; }
						if (i >= 5) { break; }
						s = s . "w";
					}
					try { s = s . nope; } catch { s = s . "C"; }
					try { s = s . "T"; } catch { s = s . "X"; }
					SetGlobalValue("s", s);
				}
				""");
		// With a = 2, "two" and "E" are added. Loop passes 1 and 2 continue, passes 3 and 4 add
		// "w", and pass 5 breaks. The inner loop does not disturb the outer break or continue. The
		// undefined variable sends control to catch for "C", and the clean try adds "T".
		assertEquals("twoEwwCT", g.get("s"));
	}

	@Test
	public void comparisons() throws LangException {
		HashMap<String, String> g=Run("""
				function main(args) {
					var s;
					s = "";
					if (10 > 9) { s = s . "a"; }
					if (2 > 2) { s = s . "X"; }
					if (2 >= 2) { s = s . "b"; }
					if (2 < 2) { s = s . "X"; }
					if (2 <= 2) { s = s . "c"; }
					if (9 < 10) { s = s . "d"; }
					if ("x" == "x") { s = s . "e"; }
					if ("x" != "x") { s = s . "X"; }
					if ("x" != "y") { s = s . "f"; }
					SetGlobalValue("s", s);
				}
				""");
		// 10 > 9 and 9 < 10 are true, so the values compare as numbers, not as text.
		assertEquals("abcdef", g.get("s"));
	}

	@Test
	public void defineAndComments() throws LangException {
		HashMap<String, String> g=Run("""
				#define NAME Bob
				// SetGlobalValue("s", nope);
				/* nope;
				   see http://x // */
				function main(args) {
					SetGlobalValue("s", NAME . "http://x//y"); // trailing
				}
				""");
		// The #define value is also stored in the global map under its name.
		assertEquals("Bob", g.get("NAME"));
		// A // inside a string is kept, and a // inside a block comment does not end that comment
		// early.
		assertEquals("Bobhttp://x//y", g.get("s"));
	}

	@Test
	public void globalsSeenFromEveryFunction() throws LangException {
		HashMap<String, String> g=Run("""
				function other() {
					return g . "!";
				}
				function main(args) {
					SetGlobalValue("g", "G");
					SetGlobalValue("h", other());
				}
				""");
		// other reads g, set by main through SetGlobalValue, so globals are visible from any
		// function.
		assertEquals("G!", g.get("h"));
	}

	@Test
	public void scriptErrors() {
		assertFails("function main(args) {\n\tSetGlobalValue(\"s\", nope);\n}\n", "Not Found var or array:nope");
		// An unclosed block comment and a #define with no value are both rejected; note the
		// leading space in the first message.
		assertFails("/* open\nfunction main(args) {\n}\n", " There is a problem with the annotation syntax !");
		assertFails("#define NAME\nfunction main(args) {\n}\n", "#define have error!");
	}

	@Test
	public void embedsCallersNativeClass() throws LangException {
		assertEquals("abab", Run("function main(args) {\n\tSetGlobalValue(\"s\", Twice(\"ab\"));\n}\n").get("s"));
		// A second copy of Twice and a class such as String are both refused when the parser is
		// built, with a message that starts with the class name.
		for(Class refused:new Class[] {Twice.class, String.class}) {
			try {
				new LangParse(new ArrayList<Class>(Arrays.asList(Twice.class, refused)));
				fail(refused.getName()+" not refused");
			}catch(LangException e) {
				assertTrue(e.getMessage().startsWith("Native Class:"+refused.getName()));
			}
		}
	}
}
