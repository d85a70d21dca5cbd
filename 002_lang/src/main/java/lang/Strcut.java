/*
 * Holder classes passed between parsing and running. They carry sentence splits, function
 * definitions, parsed calls, control blocks, typed values, argument lists and native function
 * descriptions. Getters hand back the internal lists and arrays directly rather than copies.
 * FunResStruct, LRVStrcut and the list-backed ArgsStruct, NativeFunStruct and ElementAndOp can be
 * changed after construction.
 */
package lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

//解析和运行中用到的结构 style 0为一般变量(String) 1为数组(ArrayList<String>)
public class Strcut {
	/**
	 * The value is typed Object, so style tells which cast fits it.
	 */
	public static class ArgsGetResStruct {
		private int style;
		/**
		 * Protected so FunResStruct can replace the value; style cannot be changed after
		 * construction.
		 */
		protected Object value;

		public ArgsGetResStruct(int style, Object value) {
			this.style=style;
			this.value=value;
		}

		public int getStyle() {
			return style;
		}

		public Object getValue() {
			return value;
		}
	}

	//方法的返回值
	public static class FunResStruct extends ArgsGetResStruct {
		public FunResStruct(int style, Object value) {
			super(style, value);
		}

		public void setValue(Object value) {
			this.value=value;
		}
	}

	//方法的参数列表
	public static class ArgsStruct {
		private List<ArgsGetResStruct> args=new ArrayList<ArgsGetResStruct>();

		/**
		 * Arguments are kept in the order added, and get(index) uses the same positions.
		 */
		public void put(int style, Object value) {
			args.add(new ArgsGetResStruct(style, value));
		}

		public int GetNum() {
			return args.size();
		}

		/**
		 * An out-of-range index throws IndexOutOfBoundsException from the list.
		 */
		public ArgsGetResStruct get(int index) {
			return args.get(index);
		}
	}

	//原生方法的名称和解释
	public static class NativeFunStruct {
		private HashMap<String, String> funs=new HashMap<String, String>();

		/**
		 * Returns this so registrations can be chained. A repeated name overwrites its
		 * description.
		 */
		public NativeFunStruct put(String name, String description) {
			funs.put(name, description);
			return this;
		}

		public Set<String> GetNatFunSet() {
			// The key set is a live view of the HashMap: later put calls show up in it, and its
			// order does not follow registration.
			return funs.keySet();
		}

		public String GetDescription(String name) {
			// An unknown name returns null.
			return funs.get(name);
		}
	}

	//一个语句中的元素和它们之间的操作符
	public static class ElementAndOp {
		/**
		 * Elements and operators are kept in separate lists, and nothing here ties their sizes
		 * together. Matching indexes between them is up to the caller.
		 */
		private List<String> elements=new ArrayList<String>();
		private List<String> ops=new ArrayList<String>();

		public void putElement(String element) {
			elements.add(element);
		}

		public void putOp(String op) {
			ops.add(op);
		}

		public int GetElementsNum() {
			return elements.size();
		}

		public String GetElement(int i) {
			return elements.get(i);
		}

		public int GetOpsNum() {
			return ops.size();
		}

		public String GetOp(int i) {
			return ops.get(i);
		}
	}

	//左值 右值 style(0无=号 1赋值 2比较) 操作符
	public static class LRVStrcut {
		private String left;
		private String right;
		private int style;
		private String op;

		public LRVStrcut(String left, String right, int style, String op) {
			this.left=left;
			this.right=right;
			this.style=style;
			this.op=op;
		}

		public String getLeft() {
			return left;
		}

		public void setLeft(String left) {
			this.left=left;
		}

		public String getRight() {
			return right;
		}

		public void setRight(String right) {
			this.right=right;
		}

		public int getStyle() {
			return style;
		}

		public void setStyle(int style) {
			this.style=style;
		}

		public String getOp() {
			return op;
		}

		public void setOp(String op) {
			this.op=op;
		}
	}

	//下一个语句块和剩余的脚本 style 0为;结束的语句 1为{}语句块
	public static class SentenceParseStruct {
		private String nextSentence;
		private String rest;
		private int style;

		public SentenceParseStruct(String nextSentence, String rest, int style) {
			this.nextSentence=nextSentence;
			this.rest=rest;
			this.style=style;
		}

		public String getNextSentence() {
			return nextSentence;
		}

		public String getRest() {
			return rest;
		}

		public int getStyle() {
			return style;
		}
	}

	//方法体中的一个语句 pc为流程控制关键字
	public static class SentenceStruct {
		private String sentence;
		private int style;
		private String pc;

		public SentenceStruct(String sentence, int style, String pc) {
			this.sentence=sentence;
			this.style=style;
			this.pc=pc;
		}

		public String getSenetce() {
			return sentence;
		}

		public int getStyle() {
			return style;
		}

		public String getPc() {
			return pc;
		}
	}

	//脚本中的方法 名称和参数名去掉首尾空白
	public static class FunctionStruct {
		private String functionName;
		private String[] args;
		private List<SentenceStruct> functionBody;

		/**
		 * Trimmed names go into a new array, so the caller's array is left unchanged. The body
		 * list is stored as given, and a null args array throws NullPointerException.
		 */
		public FunctionStruct(String functionName, String[] args, List<SentenceStruct> functionBody) {
			this.functionName=functionName.trim();
			this.args=new String[args.length];
			for(int i=0;i<args.length;i++) {
				this.args[i]=args[i].trim();
			}
			this.functionBody=functionBody;
		}

		public String getFunctionName() {
			return functionName;
		}

		public String[] getArgs() {
			return args;
		}

		public List<SentenceStruct> getFunctionBody() {
			return functionBody;
		}
	}

	//if while ()内的判断语句 和 {}内的语句
	public static class ProcessControlStruct {
		private String checkString;
		private String bodyString;

		/**
		 * Both strings come without their outer brackets, as cut by
		 * Parseutils.GetProcessControlInfo.
		 */
		public ProcessControlStruct(String checkString, String bodyString) {
			this.checkString=checkString;
			this.bodyString=bodyString;
		}

		public String getCheckString() {
			return checkString;
		}

		public String getBodyString() {
			return bodyString;
		}
	}

	//调用的方法名和未运行的参数
	public static class RunFunStruct {
		private String funName;
		private ArrayList<String> funArg;

		/**
		 * funArg holds argument texts as split by Parseutils.GetFunInfo, not yet evaluated.
		 */
		public RunFunStruct(String funName, ArrayList<String> funArg) {
			this.funName=funName;
			this.funArg=funArg;
		}

		public String getFunName() {
			return funName;
		}

		public ArrayList<String> getFunArg() {
			return funArg;
		}
	}
}
