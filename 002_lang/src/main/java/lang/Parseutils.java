/*
 * Text helpers for LangParse that strip #define lines and comments, classify an expression
 * element, and split calls, array accesses and control blocks into parts. DropNotes, GetFunInfo
 * and Close scan one character at a time. They flip an in-string flag at each double quote, so
 * brackets, commas and comment markers inside string literals are not counted. Close is the shared
 * bracket matcher for GetFunInfo and GetProcessControlInfo.
 */
package lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lang.Strcut.ProcessControlStruct;
import lang.Strcut.RunFunStruct;

//LangParse用到的解析方法 返回null表示语法错误
public class Parseutils {
	//#define NAME VALUE 所在的行
	private static final Pattern DEFINE=Pattern.compile("^[ \\t]*#define(?:[ \\t]+(.*))?$", Pattern.MULTILINE);
	/**
	 * CALL takes optional word characters, then anything in parentheses up to the end, so "(a+b)"
	 * and "f(x)" both match. (?s) lets . cross newlines and (?U) makes \w Unicode-aware.
	 */
	private static final Pattern CALL=Pattern.compile("(?sU)\\w*\\(.*\\)");
	private static final Pattern ARRAY=Pattern.compile("(?sU)\\w+\\[.*\\]");
	private static final Pattern NUMBER=Pattern.compile("\\d+");

	public static HashMap<String, String> GetDefineStr(String script) {
		HashMap<String, String> defines=new HashMap<String, String>();
		Matcher m=DEFINE.matcher(script);
		while(m.find()) {
			// A #define missing its name or value gives fewer than two parts and nulls the whole
			// result. For example, "#define A 1 2" gives name A and value "1 2".
			String[] nameValue=m.group(1)==null?new String[0]:m.group(1).trim().split("\\s+", 2);
			if(nameValue.length<2) {
				return null;
			}
			// A repeated name keeps the last value.
			defines.put(nameValue[0], nameValue[1]);
		}
		return defines;
	}

	public static String DropDefineStr(String script) {
		return DEFINE.matcher(script).replaceAll("");
	}

	public static String DropSingleNotes(String text) {
		return DropNotes(text, true);
	}

	public static String DropMulNotes(String text) {
		return DropNotes(text, false);
	}

	//single为true去除//注释 否则去除/**/注释 字符串内的不处理 /*没有闭合时返回null
	private static String DropNotes(String text, boolean single) {
		StringBuilder res=new StringBuilder();
		boolean intoqm=false;
		int i=0;
		while(i<text.length()) {
			// By default one character is copied unchanged.
			int end=i+1;
			boolean drop=false;
			if(text.charAt(i)=='"') {
				intoqm=!intoqm;
			}else if(!intoqm&&text.startsWith("//", i)) {
				// The newline itself is kept, so a dropped // comment still leaves its line break.
				end=text.indexOf('\n', i);
				end=end==-1?text.length():end;
				drop=single;
			}else if(!intoqm&&text.startsWith("/*", i)) {
				end=text.indexOf("*/", i+2);
				if(end==-1&&!single) {
					return null;
				}
				end=end==-1?text.length():end+2;
				drop=!single;
			}
			if(!drop) {
				res.append(text, i, end);
			}
			i=end;
		}
		return res.toString();
	}

	//3字符串 2方法调用或() 1数组元素 4数字 0变量
	public static int JudgeEleStyle(String element) {
		// Checks run in a fixed order: quoted first, then call before array. "f(x)" gives 2,
		// "arr[0]" gives 1, "12" gives 4 and "name" gives 0.
		if(element.startsWith("\"")) {
			return 3;
		}
		if(CALL.matcher(element).matches()) {
			return 2;
		}
		if(ARRAY.matcher(element).matches()) {
			return 1;
		}
		// Only unsigned digit runs count as numbers, so "-1" and "1.5" fall through to 0.
		if(NUMBER.matcher(element).matches()) {
			return 4;
		}
		return 0;
	}

	public static String GetQmStr(String element) {
		if(element.length()<2||!element.startsWith("\"")||!element.endsWith("\"")) {
			return null;
		}
		String str=element.substring(1, element.length()-1);
		// A quote inside the body rejects the element.
		return str.indexOf('"')==-1?str:null;
	}

	public static String GetArrayName(String element) {
		int start=element.indexOf('[');
		return start==-1?null:element.substring(0, start).trim();
	}

	public static String GetArrayIndex(String element) {
		int start=element.indexOf('[');
		int end=element.lastIndexOf(']');
		// Uses the first '[' and the last ']', so "a[b[1]]" gives index "b[1]".
		return start==-1||end<start?null:element.substring(start+1, end);
	}

	//f(a, g(b, c)) 参数在()和[]外的,处拆分
	public static RunFunStruct GetFunInfo(String element) {
		int start=element.indexOf('(');
		// The opening '(' must match the final character, so "f(a)(b)" and "f(a" are rejected.
		if(start==-1||Close(element, start, '(', ')')!=element.length()-1) {
			return null;
		}
		ArrayList<String> args=new ArrayList<String>();
		boolean intoqm=false;
		int depth=0;
		int argStart=start+1;
		for(int i=argStart;i<element.length()-1;i++) {
			char word=element.charAt(i);
			if(word=='"') {
				intoqm=!intoqm;
			}else if(!intoqm&&(word=='('||word=='[')) {
				depth++;
			}else if(!intoqm&&(word==')'||word==']')) {
				depth--;
			}else if(!intoqm&&word==','&&depth==0) {
				args.add(element.substring(argStart, i));
				argStart=i+1;
			}
		}
		args.add(element.substring(argStart, element.length()-1));
		return new RunFunStruct(element.substring(0, start).trim(), args);
	}

	//pc (check) { body }
	public static ProcessControlStruct GetProcessControlInfo(String pc, String sentence) {
		String rest=sentence.trim();
		if(!rest.startsWith(pc)) {
			return null;
		}
		rest=rest.substring(pc.length()).trim();
		// Close returns -1 unless rest starts with '(', so a missing condition is a syntax error.
		// "while (i<3) { i=i+1; }" yields check "i<3" and body " i=i+1; ".
		int checkEnd=Close(rest, 0, '(', ')');
		if(checkEnd==-1) {
			return null;
		}
		String body=rest.substring(checkEnd+1).trim();
		int bodyEnd=Close(body, 0, '{', '}');
		if(bodyEnd==-1) {
			return null;
		}
		// Text after the closing '}' is dropped.
		return new ProcessControlStruct(rest.substring(1, checkEnd), body.substring(1, bodyEnd));
	}

	//text在start处为front时 返回与之匹配的behind的位置 否则-1
	private static int Close(String text, int start, char front, char behind) {
		if(start>=text.length()||text.charAt(start)!=front) {
			return -1;
		}
		boolean intoqm=false;
		int depth=0;
		for(int i=start;i<text.length();i++) {
			char word=text.charAt(i);
			if(word=='"') {
				intoqm=!intoqm;
			}else if(!intoqm&&word==front) {
				depth++;
			}else if(!intoqm&&word==behind&&--depth==0) {
				return i;
			}
		}
		return -1;
	}
}
