/*
 * Runs scripts in a small language whose values are strings or lists of strings. Start folds
 * #define entries into the global variables and strips comments, parseFunction splits each
 * `function name(args){...}` into statements, and then main is called. RunBody walks statements in
 * order. It sends plain ones through GetToken and RunSentence, and re-splits the braces of
 * if/else/while/try/catch blocks to run them through nested RunBody calls on the same scope maps.
 * The inWhile, breakTrue, exitCurrentBody and exceptCurrentBody flags live on the instance so that
 * break, continue and a failed try can reach across those nested calls. Native functions are found
 * by reflection in the constructor and take precedence over script functions.
 */
package lang;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lang.Strcut.ArgsGetResStruct;
import lang.Strcut.ArgsStruct;
import lang.Strcut.ElementAndOp;
import lang.Strcut.FunResStruct;
import lang.Strcut.FunctionStruct;
import lang.Strcut.LRVStrcut;
import lang.Strcut.NativeFunStruct;
import lang.Strcut.ProcessControlStruct;
import lang.Strcut.RunFunStruct;
import lang.Strcut.SentenceParseStruct;
import lang.Strcut.SentenceStruct;
import lang.exception.LangException;

public class LangParse {
	/**
	 * Script text; Start rewrites it as defines and comments are removed, and parseFunction reads
	 * the result.
	 */
	private String Demo;
	/**
	 * Built by parseFunction and searched in order by RunFunction, so when two functions share a
	 * name only the first is ever run.
	 */
	private List<FunctionStruct> function;
	/**
	 * Block keywords that JudegPC matches as a prefix of a statement ending in a brace block.
	 */
	private static final String[] ProcessControl= {"if","else","while","try","catch"};
	
	//while下控制 是否break
	private boolean inWhile=false;
	/**
	 * Set by break; it ends the enclosing while loop's outer loop and is reset once that loop
	 * finishes.
	 */
	private boolean breakTrue=false;
	
	/**
	 * Set by break and continue, it makes each enclosing RunBody return null as soon as its loop
	 * checks it, until the while loop clears it after the body run.
	 */
	private boolean exitCurrentBody=false;
	/**
	 * Set when a try body throws LangException and cleared by the next catch that runs.
	 */
	private boolean exceptCurrentBody=false;
	
	/**
	 * Native function name to a static method that takes one ArgsStruct, filled by the
	 * constructor.
	 */
	private HashMap<String,Method> LangNativeMethods=new HashMap<String,Method>();
	//储存全局变量
	private HashMap<String, String> g_vars = null;
	//储存全局数组
	private HashMap<String, ArrayList<String>> g_arrays = null;
	
	//储存原生方法对系信息（方法名称，解释）
	private HashMap<String, String> g_NatFunInfo = new HashMap<String, String>();
	
	//限制一个Parser只能跑一个Script
	public boolean ScriptisRun=false;
	
	//主要用于原生方法中执行和运行中间状态的存储
	public ArrayList<Object> g_Object=new ArrayList<Object>();
	
	/**
	 * Includes SetGlobalValue, whose description the constructor adds, alongside every native
	 * name.
	 */
	public Set<String> GetNatFunNameSet(){
		return g_NatFunInfo.keySet();
	}
	
	/**
	 * Returns null for names that were never registered.
	 */
	public String GetNatDescription(String FunName) {
		return g_NatFunInfo.get(FunName);
	}
	
	/**
	 * For each class, calls its static GetMethodsName through reflection, then looks up a public
	 * method with that name and a single ArgsStruct parameter. Every failure inside the loop,
	 * including the duplicate-name exception, surfaces as the error-style LangException.
	 */
	public LangParse(ArrayList<Class> NatClass) throws LangException {
		for(int i=0;i<NatClass.size();i++) {
			try {
				NativeFunStruct nf = (NativeFunStruct) NatClass.get(i).getMethod("GetMethodsName").invoke(null);
				for(String FunName:nf.GetNatFunSet()) {
					// put returns the earlier mapping, so a non-null result means the name was
					// already registered by an earlier class or entry.
					if(LangNativeMethods.put(FunName, NatClass.get(i).getMethod(FunName,ArgsStruct.class))!=null) {
						throw new LangException("Native Class:"+NatClass.get(i).getName()+"has repeat NativeClass");
					}
					g_NatFunInfo.put(FunName, nf.GetDescription(FunName));
				}
			} catch (Exception e) {
				throw new LangException("Native Class:"+NatClass.get(i).getName()+"has error Style");
			}									
		}
		// SetGlobalValue is handled inside RunFunction, so only its description is registered
		// here.
		g_NatFunInfo.put("SetGlobalValue", "参数1:设置的变量或者数组名称\r\n参数2:设置的变量或者数组值\r\n返回值:设置的内容");
	}
	

	/**
	 * The define entries are written into the g_vars passed in, so that map must be non-null.
	 */
	public void Start(String demo,ArrayList<String> CommendLine,HashMap<String, String> g_vars,
										HashMap<String, ArrayList<String>> g_arrays) throws LangException {
		// Only one run per parser at a time; the flag is set here and cleared when main returns.
		if(ScriptisRun) {
			throw new LangException(" You cannot execute multiple scripts at the same time with one script parser");
		}else {
			ScriptisRun=true;
		}
		Demo=demo;
		// The command line is copied into a fresh list and added as an array-style argument (style
		// 1), so main's first parameter is bound as an array.
		ArgsStruct argsStruct=new ArgsStruct();
		ArrayList<String> CmdList=new ArrayList<String>();
		for(int i=0;i<CommendLine.size();i++) {
			CmdList.add(CommendLine.get(i));
		}
		//将命令行参数作为数组参数保存
		argsStruct.put(1, CmdList);
		this.g_vars=g_vars;
		this.g_arrays=g_arrays;
		// A null map signals malformed defines. Keys and values are trimmed and stored as globals,
		// so defined names resolve through the global lookup in RunSentence.
		HashMap<String, String> defineMap=Parseutils.GetDefineStr(Demo);
		if(defineMap==null) {
			throw new LangException("#define have error!");
		}
		for(String key:defineMap.keySet()) {
			g_vars.put(replaceBlank(key), replaceBlank(defineMap.get(key)));
		}
		// Defines are removed first, then single-line comments, then multi-line comments; a null
		// from this chain means the comment syntax is broken.
		Demo=Parseutils.DropDefineStr(Demo);
		Demo=Parseutils.DropMulNotes(Parseutils.DropSingleNotes(Demo));
		if(Demo==null) {
			throw new LangException(" There is a problem with the annotation syntax !");
		}
		// Must run before RunFunction, because it builds the function list that RunFunction
		// searches.
		parseFunction();
		//解析完成开始运行
		//main的首个参数为命令行
		breakTrue=false;
		exitCurrentBody=false;
		exceptCurrentBody=false;
		// The value returned by main is discarded, and if no main exists RunFunction returns null,
		// so nothing runs and no error is raised.
		RunFunction("main",argsStruct);
		ScriptisRun=false;
		return;
	}
	
	//核心解析运行 sentece中不能存在{}
	private FunResStruct RunSentence(String Sentence,HashMap<String, String> vars,
									 HashMap<String, ArrayList<String>> arrays) throws LangException {
		// Evaluates an expression with no braces. Each element is turned into a string in ResList
		// according to its kind: a name, an indexed array, a call, a quoted string or literal
		// text. Operators are then folded strictly left to right with no precedence. For example,
		// "1+2*3" gives elements [1,2,3] and ops [+,*], so 1+2=3.0 and then 3.0*3=9.0.
		ElementAndOp elementAndOp=GetSplitSentence(Sentence);
		ArrayList<String> ResList=new ArrayList<String>();
		// An element that resolves to a whole array is only allowed when it is the only element;
		// it is then returned directly as style 1.
		for(int i=0;i<elementAndOp.GetElementsNum();i++) {
			switch(Parseutils.JudgeEleStyle(elementAndOp.GetElement(i))) {
				//变量 global vars arrays都会查找到
				case 0:
					// Names are looked up in local vars, then local arrays, then global vars, then
					// global arrays. When g_vars or g_arrays is null, the corresponding global
					// step adds nothing to ResList.
					String Tmpvar=vars.get(elementAndOp.GetElement(i));
					if(Tmpvar==null) {
						ArrayList<String> TmpArray=arrays.get(elementAndOp.GetElement(i));
						if(TmpArray==null) {
							//寻找全局变量 全局数组
							if(g_vars!=null) {
								Tmpvar=g_vars.get(elementAndOp.GetElement(i));
								if(Tmpvar!=null) {
									ResList.add(Tmpvar);
								}else {
									if(g_arrays!=null) {
										TmpArray=g_arrays.get(elementAndOp.GetElement(i));
										if(TmpArray!=null) {
											if(elementAndOp.GetElementsNum()==1) {
												return new FunResStruct(1, TmpArray);
											}else {
												throw new LangException(elementAndOp.GetElement(i)+":array not has op");
											}
											
										}else {
											throw new LangException("Not Found var or array:"+elementAndOp.GetElement(i));
										}
									}
								}
							}									
						}else {
							if(elementAndOp.GetElementsNum()==1) {
								return new FunResStruct(1, TmpArray);
							}else {
								throw new LangException(elementAndOp.GetElement(i)+":array not has op");
							}
						}
					}else {
						ResList.add(Tmpvar);
					}
					break;
				case 1:		
					// The index text is evaluated recursively, so expressions such as a[i+1] work.
					// It must yield a scalar, because a style-1 result is rejected below.
					String Strindex=Parseutils.GetArrayIndex(elementAndOp.GetElement(i));
					if(!("".equals(Strindex)||Strindex==null)) {
						FunResStruct indexValue=RunSentence(Strindex, vars, arrays);
						switch(indexValue.getStyle()) {
						case 0:
							// The local array is tried before the global one, and ArrayIndex turns
							// the value into an int. An index that is out of range, fractional or
							// not a number is rewrapped as a LangException.
							ArrayList<String> Tmparray=arrays.get(Parseutils.GetArrayName(elementAndOp.GetElement(i)));
							if(Tmparray==null) {
								//寻找全局变量 全局数组
								if(g_arrays!=null) {
									Tmparray=g_arrays.get(Parseutils.GetArrayName(elementAndOp.GetElement(i)));
									if(Tmparray!=null) {
										try {
											ResList.add(Tmparray.get(ArrayIndex(indexValue.getValue())));
										}catch(Exception e) {
											throw new LangException("Array's index must a number:"+elementAndOp.GetElement(i));
										}
									}else {
										throw new LangException(elementAndOp.GetElement(i)+"Not Found this Array!");
									}
								}
							}else {
								try {
									ResList.add(Tmparray.get(ArrayIndex(indexValue.getValue())));
								}catch(Exception e) {
									throw new LangException("Array's Not Found index or Array's index must a number:"+elementAndOp.GetElement(i));
								}
							}								
							break;
						case 1:
							throw new LangException(elementAndOp.GetElement(i)+"Array Index must a var");
						default:
							throw new LangException("Unknow error");
						}
						
					}else {
						throw new LangException(elementAndOp.GetElement(i)+"Not Found index!");
					}
					break;
				case 2:
					// Each argument text is evaluated recursively in order, and its result style
					// decides whether it is passed as a scalar (0) or an array (1).
					RunFunStruct FunInfo=Parseutils.GetFunInfo(elementAndOp.GetElement(i));
					if(FunInfo==null){
						throw new LangException(elementAndOp.GetElement(i)+"Fun error!");
					}else {
						ArrayList<String> funArg=FunInfo.getFunArg();
						ArgsStruct FunArg=new ArgsStruct();
						for(int j=0;j<funArg.size();j++) {
							FunResStruct Tmpres=RunSentence(funArg.get(j), vars, arrays);
							switch(Tmpres.getStyle()) {
								case 0:
									FunArg.put(0, Tmpres.getValue());
									break;
								case 1:
									FunArg.put(1, Tmpres.getValue());
									break;
								default:
					    			throw new LangException("Unknow error");
							}
						}
						// A null result lands in the not-found branch. That covers a name with no
						// native, built-in or script function, and also a script function whose
						// body finishes without running return.
						FunResStruct funRes=RunFunction(FunInfo.getFunName(), FunArg);
						if(funRes==null){
							throw new LangException("Not Found Function:"+FunInfo.getFunName());
						}else {
							switch(funRes.getStyle()) {
								case 0:
									try {
										// The cast means a style-0 value from a native method must
										// be a String.
										ResList.add((String) funRes.getValue());
									}catch(Exception e) {
										throw new LangException("Fun Result add error!");
									}
									break;
								case 1:
									if(elementAndOp.GetElementsNum()==1) {
										return new FunResStruct(1, funRes.getValue());
									}else {
										throw new LangException(elementAndOp.GetElement(i)+":array not has op");
									}						
								default:
					    			throw new LangException("Unknow error");
							}
						}
					}				
					break;
				case 3:
					//字符串
					String str;
					// GetQmStr returns null when the quotes are malformed.
					if((str=Parseutils.GetQmStr(elementAndOp.GetElement(i)))==null) {
						throw new LangException("Quotation marks error");
					}else {
						ResList.add(str);
					}
					break;
				case 4:
					// Literal elements are kept as written, so the text "3.5" only becomes a
					// number inside the arithmetic below.
					ResList.add(elementAndOp.GetElement(i));
					break;
				default:
					throw new LangException("UnKnow error");
			}
		}
		// An empty list means no element produced a value.
		if(ResList.size()==0) {
			throw new LangException(Sentence+" error!");
		}else {
			// Operator j combines the running result with element j+1, starting from element 0.
			FunResStruct resFunResStruct=new FunResStruct(0, ResList.get(0));
			for(int j=0;j<elementAndOp.GetOpsNum();j++) {
				switch(elementAndOp.GetOp(j)) {
				case "+":
					//添加
					try {
						// Arithmetic goes through Double and is stored back as text, so "1+2"
						// yields "3.0". A non-numeric operand throws NumberFormatException, which
						// is rewrapped.
						resFunResStruct.setValue(String.valueOf((Double.valueOf((String) resFunResStruct.getValue())+Double.valueOf(ResList.get(j+1)))));
					}catch(Exception e) {
						throw new LangException(Sentence+" result add error");
					}
					break;
				case "-":
					try {
						resFunResStruct.setValue(String.valueOf((Double.valueOf((String) resFunResStruct.getValue())-Double.valueOf(ResList.get(j+1)))));
					}catch(Exception e) {
						throw new LangException(Sentence+" result sub error");
					}
					break;
				case "*":
					try {
						resFunResStruct.setValue(String.valueOf((Double.valueOf((String) resFunResStruct.getValue())*Double.valueOf(ResList.get(j+1)))));
					}catch(Exception e) {
						throw new LangException(Sentence+" result mul error");
					}
					break;
				case "/":
					try {
						// Double division does not throw on zero, so "1/0" yields "Infinity".
						resFunResStruct.setValue(String.valueOf((Double.valueOf((String) resFunResStruct.getValue())/Double.valueOf(ResList.get(j+1)))));
					}catch(Exception e) {
						throw new LangException(Sentence+" result div error");
					}
					break;
				case ".":
					//拼接
					try {
						// Joins text, so with x="a" the expression x."b" yields "ab", and 1+2."x"
						// yields "3.0x" because the fold runs left to right.
						resFunResStruct.setValue(((String) resFunResStruct.getValue())+ResList.get(j+1));
					}catch(Exception e) {
						throw new LangException(Sentence+" result splicing error");
					}
					break;
				default:
	    			throw new LangException("UnKnow error");
				}
			}
			return resFunResStruct;			
		}
	}
	
	//解析的时候会剔除空白字符
	private ElementAndOp GetSplitSentence(String Sentence) {
		// Splits on . + - * / only at bracket depth 0 and outside quotes, trimming each piece. For
		// example, f(a+b)*"x.y" gives elements [f(a+b), "x.y"] and op [*]. Parentheses and square
		// brackets share one depth counter.
		ElementAndOp AllOpAEle=new ElementAndOp();
		int StatrIndex=-1;
		//是否进入""
		boolean intoqm=false;
		//是否进入()或[]
		int intobr=0;
		for(int i=0;i<Sentence.length();i++) {
			char word;
			if((word=Sentence.charAt(i))=='"') {
				intoqm=!intoqm;
			}else {
				if(!intoqm) {
					if(word=='('||word=='[') {
						intobr++;
					}else if(word==')'||word==']')
					{
						intobr--;
					}else if(intobr==0) {
						if(word=='.'||word=='+'||word=='-'||word=='*'||word=='/') {
							AllOpAEle.putElement(replaceBlank(Sentence.substring(StatrIndex+1, i)));
							AllOpAEle.putOp(String.valueOf(word));
							StatrIndex=i;
						}
					}
				}
			}
		}
		// StatrIndex still equals -1 only when no operator was found; otherwise the text after the
		// last operator becomes the final element, which is empty when the sentence ends in an
		// operator.
		if(StatrIndex!=-1) {
			AllOpAEle.putElement(replaceBlank(Sentence.substring(StatrIndex+1)));
		}
		// With no operator, the whole trimmed sentence is the single element.
		if(AllOpAEle.GetElementsNum()==0) {
			AllOpAEle.putElement(replaceBlank(Sentence));
		}
		return AllOpAEle;
	}
	
	/* 返回值的解释
	 * returnRes.Stype  0为整型、浮点型、字符串、char型等一般变量 1为集合
	 * */
	private FunResStruct RunBody(List<SentenceStruct> body,HashMap<String, String> vars,
							  HashMap<String, ArrayList<String>> arrays) throws LangException {
		
		/*
		 if判语句执行else
		*/
		boolean ifelseCheck=false;
		
		// Every non-null result from a nested block is returned at once, so reaching the end of
		// the body yields null. Callers read null as "no return ran".
		FunResStruct resFunResStruct=null;
		for(int j=0;j<body.size();j++) {
			// After a failed try, reaching any block other than catch ends this body with null.
			// Plain statements placed between the try and its catch still run.
			if(exceptCurrentBody&&body.get(j).getStyle()==1&&!body.get(j).getPc().equals("catch")) {
				//try 出现异常之后 搜索 catch 必须中间没有其他操作
				return null;
			}
			// Propagates break and continue upward until the enclosing while loop clears the flag.
			if(exitCurrentBody) {
				return null;
			}
			SentenceStruct currentSentence=body.get(j);
			switch(currentSentence.getStyle()) {
				case 0:
					// The character after a keyword must not be a letter, digit or underscore, so
					// "variable=1" is treated as an assignment and not as a declaration.
					String Sentence=currentSentence.getSenetce();
					//变量创建
					if(Sentence.length()>3&&"var".equals(Sentence.substring(0, 3))&&!IsNameChar(Sentence.charAt(3))) {
						//关键字后面变量进行初始化解析
						//有一个执行体里面包含另一个执行体的就会解析失败无视
						for(String tmpVar:Sentence.substring(3).split(",")) {
							// Each listed name is set to an empty string, so declaring a name
							// again resets its value.
							vars.put(replaceBlank(tmpVar), "");
						}
						break;
					}
					if(Sentence.length()>5&&"array".equals(Sentence.substring(0, 5))&&!IsNameChar(Sentence.charAt(5))) {
						//关键字后面变量进行初始化解析
						for(String tmpVar:Sentence.substring(5).split(",")) {
							// Each listed array starts empty, replacing any local array that has
							// the same name.
							arrays.put(replaceBlank(tmpVar),new ArrayList<String>());
						}
						break;
					}
					if(Sentence.length()>6&&"return".equals(Sentence.substring(0, 6))&&!IsNameChar(Sentence.charAt(6))) {
						// The return expression is evaluated and handed back. Because it is
						// non-null, every enclosing RunBody passes it straight up.
						return RunSentence(Sentence.substring(6),vars,arrays);
					}
					
					// break sets both flags: exitCurrentBody unwinds the nested bodies and
					// breakTrue stops the loop.
					if(Sentence.length()==5&&"break".equals(Sentence)) {
						if(inWhile) {
							exitCurrentBody=true;
							breakTrue=true;
							return null;
						}else {
							throw new LangException("break must in while!");
						}						
					}
					// continue sets only exitCurrentBody, so the while loop clears it and starts
					// the next iteration.
					if(Sentence.length()==8&&"continue".equals(Sentence)) {
						if(inWhile) {
							exitCurrentBody=true;
							return null;
						}else {
							throw new LangException("continue must in while!");
						}
					}
					//此后解析default模式
					LRVStrcut lrvStrcut=GetToken(Sentence);
					if(lrvStrcut.getRight().equals("")) {
						throw new LangException("error lack Right");
					}
					FunResStruct res=RunSentence(lrvStrcut.getRight(),vars,arrays);
					switch(lrvStrcut.getStyle()) {
						case 2:
							//回调当前语句不执行赋值语句（逻辑判断语句）
							break;
						case 0:
							//无操作语句 不需要做任何操作
							break;
						case 1:
							//lhs赋值操作
							switch(res.getStyle()) {
								case 0:
									//必须为普通变量
									switch(Parseutils.JudgeEleStyle(lrvStrcut.getLeft())) {
									case 0:
										// A plain name is always written to the local vars, even
										// when a global of that name exists; globals change only
										// through SetGlobalValue.
										vars.put(lrvStrcut.getLeft(), (String) res.getValue());
										break;
									case 1:
										try {
											// Indexed assignment only targets local arrays. Every
											// failure here, whether a missing array, a bad index
											// or an array-valued index, surfaces as the same Array
											// error.
											ArrayList<String> arrayList=arrays.get(Parseutils.GetArrayName(lrvStrcut.getLeft()));
											//获取索引
											FunResStruct resIndex=RunSentence(Parseutils.GetArrayIndex(lrvStrcut.getLeft()), vars, arrays);
											if(resIndex.getStyle()==0) {
												//索引改变成功
												arrayList.set(ArrayIndex(resIndex.getValue()),(String) res.getValue());
											}else {
												//Array 索引不是var
												throw new LangException(Sentence+":Array Index must a var!");
											}
										}catch(Exception e) {
											throw new LangException(Sentence+":Array error!");
										}
										break;
									default:
										//其他元素不做赋值操作 有关键字
									}
									break;
								case 1:
									//赋值到数组
									arrays.put(lrvStrcut.getLeft(), (ArrayList<String>)res.getValue());
									break;
								default:
									throw new LangException("Unknow Style!");
							}
							break;
						default:
							throw new LangException("Unknow error");
					}	
					break;
				//!var 不支持：与之对应 但是左值作为数组的时候可以进行赋值操作
				case 1:
					switch(currentSentence.getPc()) {
					case "if":
						// Splits the block head into its condition text and its body text.
						ProcessControlStruct processControlInfo=Parseutils.GetProcessControlInfo("if", currentSentence.getSenetce());
						if(processControlInfo==null) {
							throw new LangException(currentSentence.getSenetce()+" has grammer error");
						}else {
							// ifelseCheck is local to this body. It stays set after a failed if
							// until an else uses it or a later if succeeds.
							if(CheckPCStatueString(processControlInfo.getCheckString(), vars, arrays)) {
								ifelseCheck=false;
								// Seeds the splitter with the body as the rest text, so each
								// NextSentenceBlock call peels off one statement until null. The
								// body is re-parsed each time the block runs.
								SentenceParseStruct SentenceBlock=new SentenceParseStruct("",processControlInfo.getBodyString(), -1);
								List<SentenceStruct> tmpfunBody=new ArrayList<SentenceStruct>();
								while(true) {
									SentenceBlock=NextSentenceBlock(SentenceBlock.getRest());
									if(SentenceBlock==null) {
										//if 语句块解析完成
										break;
									}
									switch(SentenceBlock.getStyle()) {
										case 0:
											tmpfunBody.add(new SentenceStruct(replaceBlank(SentenceBlock.getNextSentence()), SentenceBlock.getStyle(), null));
											break;
										case 1:
											// JudegPC returns the matching keyword, or null when
											// the statement starts with none of them.
											String pc=JudegPC(replaceBlank(SentenceBlock.getNextSentence()));
											if(pc==null) {
												throw new LangException("error Process Control");
											}else {
												tmpfunBody.add(new SentenceStruct(replaceBlank(SentenceBlock.getNextSentence()), SentenceBlock.getStyle(),pc));
											}
											break;
										default:
											throw new LangException("Unknow error");
									}
								}
								// The block runs on the same vars and arrays maps, so names
								// declared inside it remain visible after it ends.
								resFunResStruct=RunBody(tmpfunBody, vars, arrays);
								if(resFunResStruct!=null) {
									//getres
									return resFunResStruct;
								}
								}else {
									//if的wheck寻找后面的else是否需要运行(如果if失败的话)
									ifelseCheck=true;
								}
								}
								break;
							case "else":
								// An else that does not follow a failed if is skipped.
								if(ifelseCheck) {
									//else执行
									ifelseCheck=false;
									// stackFind returns the text inside the first balanced brace
									// pair outside quotes, or null if the braces never close.
									String funBody=stackFind(currentSentence.getSenetce(), '{', '}', '"');
									if(funBody==null) {
										throw new LangException(currentSentence.getSenetce()+"has {} error");
									}else {
										//{}内解析
										SentenceParseStruct SentenceBlock=new SentenceParseStruct("",funBody, -1);
										List<SentenceStruct> tmpfunBody=new ArrayList<SentenceStruct>();
										while(true) {
											SentenceBlock=NextSentenceBlock(SentenceBlock.getRest());
											if(SentenceBlock==null) {
												//else 语句块解析完成
												break;
											}
											switch(SentenceBlock.getStyle()) {
												case 0:
													tmpfunBody.add(new SentenceStruct(replaceBlank(SentenceBlock.getNextSentence()), SentenceBlock.getStyle(), null));
													break;
												case 1:
													String pc=JudegPC(replaceBlank(SentenceBlock.getNextSentence()));
													if(pc==null) {
														throw new LangException("error Process Control");
													} else {
														tmpfunBody.add(new SentenceStruct(replaceBlank(SentenceBlock.getNextSentence()), SentenceBlock.getStyle(), pc));
													}
													break;
												default:
													throw new LangException("Unknow error");
											}
										}
										resFunResStruct=RunBody(tmpfunBody, vars, arrays);
										if(resFunResStruct!=null) {
											return resFunResStruct;
										}
									}
								}
								break;
							case "while":
								// The condition goes through CheckPCStatueString on every pass, so
								// assignments written in the condition run each time.
								ProcessControlStruct processControlInfo1=Parseutils.GetProcessControlInfo("while", currentSentence.getSenetce());
								if(processControlInfo1==null) {
									throw new LangException(currentSentence.getSenetce()+" has grammer error");
								}else {
									
									//此处进入while 结束后恢复外层while的状态
									boolean outerWhile=inWhile;
									// The outer loop's inWhile value is saved just above and
									// restored at the end, so break inside a nested loop is still
									// allowed in the outer loop afterward.
									inWhile=true;
									String checkString=processControlInfo1.getCheckString();
									// Runs until a break sets breakTrue or the condition fails.
									while((!breakTrue)) {
										if(CheckPCStatueString(checkString, vars, arrays)) {
											SentenceParseStruct SentenceBlock=new SentenceParseStruct("",processControlInfo1.getBodyString(), -1);
											List<SentenceStruct> tmpfunBody=new ArrayList<SentenceStruct>();
											while(true) {
												SentenceBlock=NextSentenceBlock(SentenceBlock.getRest());
												if(SentenceBlock==null) {
													//while 循环体解析完成
													break;
												}
												switch(SentenceBlock.getStyle()) {
													case 0:
														tmpfunBody.add(new SentenceStruct(replaceBlank(SentenceBlock.getNextSentence()), SentenceBlock.getStyle(), null));
														break;
													case 1:
														String pc=JudegPC(replaceBlank(SentenceBlock.getNextSentence()));
														if(pc==null) {
															throw new LangException("error Process Control");
														}else {
															tmpfunBody.add(new SentenceStruct(replaceBlank(SentenceBlock.getNextSentence()), SentenceBlock.getStyle(), pc));
														}													
														break;
													default:
														throw new LangException("Unknow error");
												}
											}
											// exitCurrentBody is cleared after each run so that a
											// continue resumes the loop, while breakTrue stays set
											// and ends it.
											resFunResStruct=RunBody(tmpfunBody, vars, arrays);
											//该while循环体就算含有continue 也改回false
											exitCurrentBody=false;
											if(resFunResStruct!=null) {
												//getres
												return resFunResStruct;
											}
										}else {
											//跳出while循环体 或者 起始时候满足不了循环体
											break;
										}
									}
									inWhile=outerWhile;
									// Cleared so that a break in this loop does not also end the
									// enclosing loop.
									breakTrue=false;	
								}
								break;
							case "try":
								String funBody=stackFind(currentSentence.getSenetce(), '{', '}', '"');
								if(funBody==null) {
									throw new LangException(currentSentence.getSenetce()+"has {} error");
								}else {
									//{}内解析
									SentenceParseStruct SentenceBlock=new SentenceParseStruct("",funBody, -1);
									List<SentenceStruct> tmpfunBody=new ArrayList<SentenceStruct>();
									while(true) {
										SentenceBlock=NextSentenceBlock(SentenceBlock.getRest());
										if(SentenceBlock==null) {
											//try 语句块解析完成
											break;
										}
										switch(SentenceBlock.getStyle()) {
											case 0:
												tmpfunBody.add(new SentenceStruct(replaceBlank(SentenceBlock.getNextSentence()), SentenceBlock.getStyle(), null));
												break;
											case 1:
												String pc=JudegPC(replaceBlank(SentenceBlock.getNextSentence()));
												if(pc==null) {
													throw new LangException("error Process Control");
												}else {
													tmpfunBody.add(new SentenceStruct(replaceBlank(SentenceBlock.getNextSentence()), SentenceBlock.getStyle(), pc));
												}
												break;
											default:
												throw new LangException("Unknow error");
										}
									}
									// Only LangException marks the try as failed; other exceptions
									// still propagate. On failure resFunResStruct stays null, so
									// execution moves on to the following statements.
									try {
										resFunResStruct=RunBody(tmpfunBody, vars, arrays);
									}catch(LangException e){
										//表明出现异常
										exceptCurrentBody=true;
									}
									
									if(resFunResStruct!=null) {
										return resFunResStruct;
									}
								}
								break;
							case "catch":
								String catchBody;
								// The catch body runs only after a failed try, and the flag is
								// cleared first so that statements inside the catch body are not
								// skipped.
								if(exceptCurrentBody) {
									//此处为异常执行
									exceptCurrentBody=false;
									catchBody=stackFind(currentSentence.getSenetce(), '{', '}', '"');
									if(catchBody==null) {
										throw new LangException(currentSentence.getSenetce()+"has {} error");
									}else {
										//{}内解析
										SentenceParseStruct SentenceBlock=new SentenceParseStruct("",catchBody, -1);
										List<SentenceStruct> tmpfunBody=new ArrayList<SentenceStruct>();
										while(true) {
											SentenceBlock=NextSentenceBlock(SentenceBlock.getRest());
											if(SentenceBlock==null) {
												//catch 语句块解析完成
												break;
											}
											switch(SentenceBlock.getStyle()) {
												case 0:
													tmpfunBody.add(new SentenceStruct(replaceBlank(SentenceBlock.getNextSentence()), SentenceBlock.getStyle(), null));
													break;
												case 1:
													String pc=JudegPC(replaceBlank(SentenceBlock.getNextSentence()));
													if(pc==null) {
														throw new LangException("error Process Control");
													}else {
														tmpfunBody.add(new SentenceStruct(replaceBlank(SentenceBlock.getNextSentence()), SentenceBlock.getStyle(), pc));
													}
													break;
												default:
													throw new LangException("Unknow error");
											}
										}
										resFunResStruct=RunBody(tmpfunBody, vars, arrays);
										if(resFunResStruct!=null) {
											return resFunResStruct;
										}
									}
								}
								break;
						default:
							// Reached when a block keyword has no handler here.
							throw new LangException("Unknow error processControl:"+currentSentence.getPc());
					}
					break;
				default:
					//Nothing do
					break;
			}
		}
		// Null whenever no return was reached.
		return resFunResStruct;
	}
	
	/**
	 * A condition with no operator (style 0) is always true whatever its value. An assignment
	 * (style 1) stores the value and returns true. Comparisons (style 2) evaluate the right side
	 * before the left.
	 */
	private boolean CheckPCStatueString(String Sentence,HashMap<String, String> vars,
										HashMap<String, ArrayList<String>> arrays) throws LangException {
		//若条件内含有左赋值 只执行不判断
		LRVStrcut lrvStrcut=GetToken(Sentence);
		if(lrvStrcut.getRight().equals("")) {
			throw new LangException("error lack Right");
		}
		FunResStruct Rightres=RunSentence(lrvStrcut.getRight(),vars,arrays);
		switch(lrvStrcut.getStyle()) {
			case 0:
				return true;
			case 1:
				switch(Rightres.getStyle()) {
					case 0:
						// Only plain names are assigned here; an indexed left side such as a[0]
						// becomes a map key as written.
						vars.put(lrvStrcut.getLeft(), (String) Rightres.getValue());
						break;
					case 1:
						arrays.put(lrvStrcut.getLeft(), (ArrayList<String>)Rightres.getValue());
						break;
					default:
						throw new LangException("Unknow Style!");
				}
				return true;
			//含有判断语句
			case 2:
				FunResStruct Leftres=RunSentence(lrvStrcut.getLeft(),vars,arrays);
				// The operators > < >= <= compare as Double, so 3 > 2.5 is true, while == and !=
				// compare text, so "1" == "1.0" is false.
				switch(lrvStrcut.getOp()) {
					case ">":
						try {
							if(Double.valueOf((String)Leftres.getValue())>Double.valueOf((String)Rightres.getValue())) {
								return true;
							}else {
								return false;
							}
						}catch(Exception e) {
							throw new LangException(Sentence+" operate must a num!");
						}
					case "<":
						try {
							if(Double.valueOf((String)Leftres.getValue())<Double.valueOf((String)Rightres.getValue())) {
								return true;
							}else {
								return false;
							}
						}catch(Exception e) {
							throw new LangException(Sentence+" operate must a num!");
						}
					case "==":
						try {
							if(((String)Leftres.getValue()).equals((String)Rightres.getValue())) {
								return true;
							}else {
								return false;
							}
						}catch(Exception e) {
							throw new LangException(Sentence+" Unknow error");
						}
					case "!=":
						try {
							if(((String)Leftres.getValue()).equals((String)Rightres.getValue())) {
								return false;
							}else {
								return true;
							}
						}catch(Exception e) {
							throw new LangException(Sentence+" Unknow error");
						}
					case ">=":
						try {
							if(Double.valueOf((String)Leftres.getValue())>=Double.valueOf((String)Rightres.getValue())) {
								return true;
							}else {
								return false;
							}
						}catch(Exception e) {
							throw new LangException(Sentence+" operate must a num!");
						}
					case "<=":
						try {
							if(Double.valueOf((String)Leftres.getValue())<=Double.valueOf((String)Rightres.getValue())) {
								return true;
							}else {
								return false;
							}
						}catch(Exception e) {
							throw new LangException(Sentence+" operate must a num!");
						}
					default:
						throw new LangException(lrvStrcut.getOp()+" Unknow operate!");
				}
			default:
				throw new LangException("Unknow error");
		}
	}
	
	//变量作用域都这几个
	private FunResStruct RunFunction(String FunctionName,ArgsStruct args) throws LangException {
		//优先寻找原生方法
		Method me=null;
		// Native methods are checked first, so a native name hides the built-ins and any script
		// function of the same name. The null receiver requires a static method, and any failure
		// is rewrapped.
		if((me=LangNativeMethods.get(FunctionName))!=null) {
			try {
				return (FunResStruct) me.invoke(null,args);
			}catch(Exception e) {
				throw new LangException("native Method:"+FunctionName+" run error!");
			}
		}
		
		//()用于 运算括号 返回值不为空 数组不能直接用() 使用需要从0参取出
		if(FunctionName.equals("")) {
			if(args.GetNum()==0) {
				throw new LangException("() Must has Operator and Elements");
			}else {
				//返回0参的直接值
				return new FunResStruct(0, args.get(0).getValue());
			}
		}
		
		// The first argument is used as the global name and the second as the value. Its style
		// selects either g_vars or g_arrays, and the value is returned with style 0.
		if(FunctionName.equals("SetGlobalValue")) {
			if(args.GetNum()!=2) {
				throw new LangException("SetGlobalValue Must has Two args");
			}
			if(args.get(1).getStyle()==0) {
				g_vars.put((String)args.get(0).getValue(), (String)args.get(1).getValue());
			}else if(args.get(1).getStyle()==1) {
				//传入参数1固定为变量名称
				g_arrays.put((String)args.get(0).getValue(), (ArrayList<String>)args.get(1).getValue());
			}else {
				throw new LangException("SetGlobalValue Know error!");
			}
			return new FunResStruct(0, args.get(1).getValue());
		}
		
		//可以递归
		for(int i=0;i<function.size();i++) {
			if(FunctionName.equals(function.get(i).getFunctionName())) {
				FunctionStruct currentFunction=function.get(i);
				HashMap<String, String> vars =new HashMap<String, String>();
				HashMap<String, ArrayList<String>> arrays=new HashMap<String, ArrayList<String>>();
				//传递参数先不做命名不匹配处理
				vars.put("", "");
				arrays.put("", new ArrayList<String>());
				// Arguments are bound to parameters by position. Any failure while binding,
				// including more arguments than parameters, ends binding silently: parameters
				// bound so far are kept and the rest are left undefined.
				try {
					for(int j=0;j<args.GetNum();j++) {
						ArgsGetResStruct resStruct=args.get(j);
						switch(resStruct.getStyle()) {
							case 0:
								vars.put(currentFunction.getArgs()[j], (String)resStruct.getValue());
								break;
							case 1:
								arrays.put(currentFunction.getArgs()[j], (ArrayList<String>)resStruct.getValue());
								break;
							default:
								throw new LangException("UnKnow args Style!");
						}
					}
				}catch(Exception e) {
					//参数不匹配时忽略
				}
				// The function's result is whatever its body returns, which is null without a
				// return.
				return RunBody(currentFunction.getFunctionBody(),vars,arrays);
			}
		}
		return null;
	}
	
	/* 
   * 	style  0为无=号
   * 		1为单=号右边有内容
   * 		2为比较判断语句（>、<、==、!=、>=、<=）
   * */
	private static LRVStrcut GetToken(String Sentence) throws LangException {
		// Splits at the first = > < or ! outside quotes. An '=' right after it makes a
		// two-character comparison: "a>=b" gives left a, op ">=", right b, and "a==b" and "a!=b"
		// become style 2 the same way. A single = or ! is style 1 with that character as op. Any
		// other operator character after the first throws.
		boolean intoNo=false;
		//左右计算标志
		boolean intoOperation=false;
		// The default is style 0, with the whole trimmed sentence as the right side and an empty
		// left side.
		LRVStrcut tmpResLRV=new LRVStrcut("", replaceBlank(Sentence), 0, "");
		for(int i=0;i<Sentence.length();i++) {
			if(Sentence.charAt(i)=='"') {
				intoNo=!intoNo;
			}else if(!intoNo){
				if(Sentence.charAt(i)=='='||Sentence.charAt(i)=='>'||Sentence.charAt(i)=='<'||Sentence.charAt(i)=='!'){
					//将等号去掉解析到右边
					if(intoOperation&&Sentence.charAt(i)=='=') {
						tmpResLRV.setStyle(2);
						tmpResLRV.setRight(replaceBlank(Sentence.substring(i+1)));
						tmpResLRV.setOp(tmpResLRV.getOp()+"=");
						break;
					}else if(intoOperation){
						throw new LangException("error operation");
					}
					//若>或者< 左右进行拆分 中间截面处为操作符
					if(Sentence.charAt(i)=='>'||Sentence.charAt(i)=='<') {
						tmpResLRV.setLeft(replaceBlank(Sentence.substring(0,i)));
						tmpResLRV.setRight(replaceBlank(Sentence.substring(i+1)));
						tmpResLRV.setStyle(2);
						tmpResLRV.setOp(String.valueOf(Sentence.charAt(i)));
						intoOperation=true;
					}else {
						tmpResLRV.setLeft(replaceBlank(Sentence.substring(0,i)));
						tmpResLRV.setRight(replaceBlank(Sentence.substring(i+1)));
						tmpResLRV.setStyle(1);
						tmpResLRV.setOp(String.valueOf(Sentence.charAt(i)));
						intoOperation=true;
					}
				}
			}
		}
		return tmpResLRV;
	}
	
	
	/**
	 * The regex finds each header lazily: group 1 is the text between "function" and "(", and
	 * group 2, split on commas, gives the parameter names.
	 */
	private void parseFunction() throws LangException {
		function=new ArrayList<FunctionStruct>();
		Pattern pattern = Pattern.compile("function([\\s\\S]*?)\\(([\\s\\S]*?)\\)[\\s\\S]*?\\{");
		Matcher  matcher = pattern.matcher(Demo);
		while(matcher.find()) {
			String funBody;
			// The body is the first balanced brace block found after the first occurrence of the
			// matched header text in Demo.
			if((funBody=stackFind(Demo.substring(Demo.indexOf(matcher.group())), '{', '}', '"'))==null) {
				throw new LangException("function has {} error");
			}
			//{}内解析
			SentenceParseStruct SentenceBlock=new SentenceParseStruct("",funBody, -1);
			List<SentenceStruct> tmpfunBody=new ArrayList<SentenceStruct>();
			while(true) {
				SentenceBlock=NextSentenceBlock(SentenceBlock.getRest());
				if(SentenceBlock==null) {
					//function 解析完成 开始封装
					break;
				}
				switch(SentenceBlock.getStyle()) {
					case 0:
						tmpfunBody.add(new SentenceStruct(replaceBlank(SentenceBlock.getNextSentence()), SentenceBlock.getStyle(), null));
						break;
					case 1:
						String pc=JudegPC(replaceBlank(SentenceBlock.getNextSentence()));
						if(pc==null) {
							throw new LangException("error Process Control");
						}else {
							tmpfunBody.add(new SentenceStruct(replaceBlank(SentenceBlock.getNextSentence()), SentenceBlock.getStyle(), pc));
						}
						break;
					default:
						throw new LangException("Unknow error");
				}
			}
			// Function order follows source order, which decides which of two same-named functions
			// RunFunction finds first.
			FunctionStruct tmpFunction=new FunctionStruct(matcher.group(1),matcher.group(2).split(","),tmpfunBody);
			function.add(tmpFunction);
		}
	}
	
	private String JudegPC(String Sentece) {
		for(String pc:ProcessControl) {
			// The indexOf test ensures the sentence is at least as long as the keyword, so the
			// substring cannot go out of range.
			if((Sentece.indexOf(pc)!=-1)&&Sentece.substring(0, pc.length()).equals(pc)){
				return pc;
			}
		}
		return null;
	}
	
	//关键字后紧跟这些字符时是变量名的一部分
	private static boolean IsNameChar(char word) {
		return Character.isLetterOrDigit(word)||word=='_';
	}
	
	//数组索引 运算结果如3.0也可以 非整数抛出异常
	private static int ArrayIndex(Object index) {
		// intValueExact accepts "3.0" as 3 but throws for "3.5" or values outside the int range,
		// and text that is not a number throws NumberFormatException; callers rewrap both.
		return new BigDecimal((String) index).intValueExact();
	}
	
	/**
	 * 去除字符串首尾的空格、回车、换行符、制表符
	 */
	private static String replaceBlank(String str) {
		// Null input gives an empty string.
		String destStr = "";
		if (str != null) {
			Pattern p = Pattern.compile("^[\\s*|\t|\r|\n]*");
			Matcher m = p.matcher(str);
			destStr = m.replaceAll("");
			p = Pattern.compile("[\\s*|\t|\r|\n]*$");
			m = p.matcher(destStr);
			destStr = m.replaceAll("");
		}
		return destStr;
	}
	
	//解析字符串到语句块 若最后一个为认为没有;会返回null
	private SentenceParseStruct NextSentenceBlock(String Demo) {
		//只存左Bracket // {下所有{的个数
		int que=0;
		boolean intoNo=false;
		boolean intoBrackets=false;
		// Returns the first statement and the rest of the text. Before any '{', a ';' ends a
		// style-0 statement and the ';' is dropped; after a '{', the matching '}' ends a style-1
		// block, which it includes. For example, "a=1;if(x){b=2;}c=3;" yields "a=1", then
		// "if(x){b=2;}", then "c=3".
		for(int i=0;i<Demo.length();i++) {
			if(Demo.charAt(i)=='"') {
				intoNo=!intoNo;
			}else {
				if(!intoNo) {
					if(Demo.charAt(i)=='{') {
						intoBrackets=true;
						que++;
					}
					if(Demo.charAt(i)=='}') {
						que--;
						if(que==0) {
							return new SentenceParseStruct(Demo.substring(0, i+1), Demo.substring(i+1), 1);
						}
					}
					if(!intoBrackets) {
						if(Demo.charAt(i)==';') {
							return new SentenceParseStruct(Demo.substring(0, i), Demo.substring(i+1), 0);
						}
					}
				}
			}			
		}
		return null;
	}
	
	//只寻找第一个匹配
	private String stackFind(String str,char front,char behind,char Stringchar) {
		// Depth counts front and behind characters outside the quote character. For example,
		// "if(a){x=1;{y;}}" with braces gives "x=1;{y;}".
		boolean intoNo=false;
		int que=0;
		int startAdd=0;
		for(int i=0;i<str.length();i++) {
			if(str.charAt(i)==Stringchar) {
				intoNo=!intoNo;
			}else {
				if(!intoNo) {
					if(str.charAt(i)==front) {
						if(que==0) {
							// The start position is recorded only when a pair opens at depth 0, so
							// nested pairs stay inside the result.
							startAdd=i;
						}
						que++;
					}
					if(str.charAt(i)==behind) {
						que--;
						if(que==0) {
							return str.substring(startAdd+1, i);
						}
					}
				}
			}			
		}
		return null;
	}
}
