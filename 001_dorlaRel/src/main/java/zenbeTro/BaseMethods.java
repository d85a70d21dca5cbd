/*
 * Native built-in functions for the scripting language: console printing (plain, or coloured
 * through Jansi), reading a line from standard input, converting a number to an integer, and
 * running an external command to capture its output. Each function takes an ArgsStruct, checks the
 * argument count and casts argument values to String. Each returns a FunResStruct with code 0 and
 * a string value, and a wrong count raises LangException. The static Scanner is the only shared
 * state; it is created lazily by the first input call.
 */
package zenbeTro;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Scanner;

import lang.Strcut.ArgsStruct;
import lang.Strcut.FunResStruct;
import lang.Strcut.NativeFunStruct;
import lang.exception.LangException;

import org.fusesource.jansi.Ansi;

public class BaseMethods
{
	/**
	 * Null until the first input call, then reused by every later call.
	 */
	private static Scanner sc;
	
	public BaseMethods()
	{
		
	}
	
	public static NativeFunStruct GetMethodsName()
	{
		NativeFunStruct struct = new NativeFunStruct();
		struct.put("print", "可变参数个数\r\n无返回值").put("ToInt", "参数1:待转换的数值\r\n返回值:转换后的整数").put("input", "无参数\r\n,返回值:用户输入的内容").put("GetCmdRes", "参数1:执行的命令\r\n返回值:执行的后的结果").put("printclolor", "参数1:输出的内容\r\n输出的颜色编号,可以是:(0:BLACK,1:BLUE,2:CYAN,3:GREEN,4:MAGENTA,5:RED,6:WHITE,7:YELLOW)\r\n返回值:无返回值");
		return struct;
		
	}
	
	/**
	 * The colour code maps 0 through 7 to an Ansi colour, so "5" gives RED. Codes outside 0–7
	 * print nothing but still return an empty result. A non-numeric code makes Integer.valueOf
	 * throw, and that exception is not wrapped in LangException here.
	 */
	public static FunResStruct printclolor(ArgsStruct args) throws LangException
	{

		if (args.GetNum() == 2)
		{
			
			String res = (String)args.get(0).getValue();
			switch(Integer.valueOf((String)args.get(1).getValue()))
			{
			case 0:System.out.println(Ansi.ansi().fg(Ansi.Color.BLACK).a(res).reset());break;
			case 1:System.out.println(Ansi.ansi().fg(Ansi.Color.BLUE).a(res).reset());break;
			case 2:System.out.println(Ansi.ansi().fg(Ansi.Color.CYAN).a(res).reset());break;
			case 3:System.out.println(Ansi.ansi().fg(Ansi.Color.GREEN).a(res).reset());break;
			case 4:System.out.println(Ansi.ansi().fg(Ansi.Color.MAGENTA).a(res).reset());break;
			case 5:System.out.println(Ansi.ansi().fg(Ansi.Color.RED).a(res).reset());break;
			case 6:System.out.println(Ansi.ansi().fg(Ansi.Color.WHITE).a(res).reset());break;
			case 7:System.out.println(Ansi.ansi().fg(Ansi.Color.YELLOW).a(res).reset());break;
			default:break;
			}
		}
		else
		{
			throw new LangException("printclolor Must have two arg");
		}
			return new FunResStruct(0, "");
	}
	
	public static FunResStruct GetCmdRes(ArgsStruct args) throws LangException
	{
		if(args.GetNum() == 1)
		{
			try {
				String cmd = (String)args.get(0).getValue();
				// Runs the command through Runtime.exec and reads only its standard output. The
				// loop ends when that stream reaches end-of-stream, without waiting for an exit
				// code.
				Process p = Runtime.getRuntime().exec(cmd);
				InputStream ins=p.getInputStream();
				InputStreamReader isr=new InputStreamReader(ins);
				BufferedReader br=new BufferedReader(isr);
				String line=null;
				StringBuffer sbf = new StringBuffer();
				
				while((line=br.readLine())!=null)
				{
					// Each output line is re-terminated with "\r\n", so two lines "a" and "b"
					// become "a\r\nb\r\n".
					sbf.append(line).append("\r\n");
				}
				return new FunResStruct(0, sbf.toString());
			} catch (Exception e) {
				// Every failure, including a command that cannot start, is reported with the
				// command text in quotes.
				throw new LangException("\""+((String)args.get(0).getValue())+"\""+"不是内部或外部命令，也不是可运行的程序或批处理文件。");
			}
			
		}
		else
		{
			throw new LangException("GetCmdRes Must have one arg");
		}
	}
	
	/**
	 * Prints each argument on its own line in order; zero arguments print nothing and still return
	 * an empty result.
	 */
	public static FunResStruct print(ArgsStruct args)throws LangException
	{
		for(int i = 0;i<args.GetNum();i++)
		{
			System.out.println(args.get(i).getValue());
		}
		return new FunResStruct(0, "");
	}
	
	public static FunResStruct ToInt(ArgsStruct args)throws LangException
	{
		if(args.GetNum() == 1)
		{
			try
			{
				
			// Parses the value as a double and then truncates toward zero, so "3.9" gives "3" and
			// "-2.5" gives "-2". Values outside the int range clamp to Integer.MAX_VALUE or
			// MIN_VALUE under Java's narrowing rules.
			return new FunResStruct(0, String.valueOf(Double.valueOf((String)args.get(0).getValue()).intValue()));
			}
			catch (Exception e)
			{
			throw new LangException("ToInt arg must is num!");
			}
		}
		else
		{
			throw new LangException("ToInt Must have one arg");
		}
	}
	
	public static FunResStruct input(ArgsStruct args)throws LangException
	{
		
		// Requires exactly one argument, but its value is never read.
		if(args.GetNum() == 1)
		{
			try
			{
				// one scanner for every call: a new one would lose the lines the last one read ahead
				if(sc == null)
				{
					sc = new Scanner(System.in);
					// close the scanner only when the program exits, so System.in stays usable
					Runtime.getRuntime().addShutdownHook(new Thread(){
						@Override
						public void run() {
							sc.close();
						}
					});
				}
				// Blocks until a full line arrives; at end of input nextLine throws, which is
				// reported as LangException.
				String input = sc.nextLine();
			return new FunResStruct(0, input);
			}
			catch (Exception e) 
			{
				throw new LangException("input has an error!");
			}
		}
		else
		{
			throw new LangException("input Must no arg");
		}
		
	}
	
}
