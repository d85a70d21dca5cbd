/*
 * Starts the script interpreter by building a LangParse over four native-function classes. With no
 * arguments it prints usage and each native function's description; otherwise it reads the script
 * file as UTF-8 and runs it. A LangException or IOException is printed to standard error and ends
 * the process with status 1.
 */
package BaseLibrary;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import dorlaRel.ArrayOp;
import httpLibrary.HttpOp;
import lang.LangParse;
import lang.exception.LangException;
import objectLibrary.ObjectOp;
import zenbeTro.BaseMethods;

public class BaseLibrary_2
{
	// the running parser, where the native functions find its g_Object
	public static LangParse g_LangParse;

	public static void main(String[] args)
	{
		try
		{
			g_LangParse = new LangParse(new ArrayList<Class>(Arrays.asList(BaseMethods.class, ArrayOp.class, ObjectOp.class, HttpOp.class)));
			if (args.length == 0)
			{
				System.out.println("usage: java -jar dorlaRel.jar SCRIPT [ARGS...]");
				for (String name : g_LangParse.GetNatFunNameSet())
				{
					System.out.println(name + ":\r\n" + g_LangParse.GetNatDescription(name));
				}
				return;
			}
			String script = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
			// subList(1, length) passes the arguments after the script path to the script. It is
			// empty when only the path is given.
			g_LangParse.Start(script, new ArrayList<String>(Arrays.asList(args).subList(1, args.length)), new HashMap<String, String>(), new HashMap<String, ArrayList<String>>());
		} catch (LangException | IOException e)
		{
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}
}
