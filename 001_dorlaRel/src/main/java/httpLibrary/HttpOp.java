/*
 * Exposes HTTP GET, POST, PUT and DELETE as native functions of a scripting runtime, each taking
 * an ArgsStruct and returning a FunResStruct. Every request function follows the same steps: check
 * the argument count, parse the header string with GetHeaders, call httpVistClass or
 * httpVistClassGBK, then pack the response's resulte text and a flattened header string (built by
 * HeadersGetStr) into a two-element list. The plain and GBK variants turn any exception into a
 * LangException, while the Safe variants return two empty strings instead. GetMethodsName
 * publishes the function names with their help text.
 */
package httpLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lang.Strcut.ArgsStruct;
import lang.Strcut.FunResStruct;
import lang.Strcut.NativeFunStruct;
import lang.exception.LangException;

import newhttpVist.httpVistClass;
import newhttpVist.httpVistClassGBK;
import newhttpVist.httpresponseStruct;

/**
 * Has only static methods and no fields, so no state is carried from one call to the next.
 */
public class HttpOp {
    /**
     * Maps each of the sixteen request function names below to Chinese help text. The text says
     * argument 1 is the URL, an optional middle argument is the submitted parameters, and the last
     * argument is the header string. It says the return value is an array of response body then
     * response headers. A new name added here needs a matching static method.
     */
    public static NativeFunStruct GetMethodsName() {
        return new NativeFunStruct()
        .put("HttpGet","参数1:Get请求的网址\r\n参数2:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpPost","参数1:Post请求的网址\r\n参数2:提交的参数\r\n参数3:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpPut","参数1:Put请求的网址\r\n参数2:提交的参数\r\n参数3:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpDelete","参数1:Delete请求的网址\r\n参数2:提交的参数\r\n参数3:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpGetGBK","参数1:Get请求的网址\r\n参数2:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpPostGBK","参数1:Post请求的网址\r\n参数2:提交的参数\r\n参数3:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpPutGBK","参数1:Put请求的网址\r\n参数2:提交的参数\r\n参数3:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpDeleteGBK","参数1:Delete请求的网址\r\n参数2:提交的参数\r\n参数3:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpGetSafe","参数1:Get请求的网址\r\n参数2:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpPostSafe","参数1:Post请求的网址\r\n参数2:提交的参数\r\n参数3:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpPutSafe","参数1:Put请求的网址\r\n参数2:提交的参数\r\n参数3:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpDeleteSafe","参数1:Delete请求的网址\r\n参数2:提交的参数\r\n参数3:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpGetGBKSafe","参数1:Get请求的网址\r\n参数2:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpPostGBKSafe","参数1:Post请求的网址\r\n参数2:提交的参数\r\n参数3:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpPutGBKSafe","参数1:Put请求的网址\r\n参数2:提交的参数\r\n参数3:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部")
        .put("HttpDeleteGBKSafe","参数1:Delete请求的网址\r\n参数2:提交的参数\r\n参数3:http headers字符串\r\n返回值:一个数组,第一个值是http的响应信息,第二个值是http的响应头部");
    }

	/**
	 * Turns a header block such as "Accept: text/html\r\nHost:a:80" into {"Accept" -> "
	 * text/html", "Host" -> "a:80"}. A line without a colon is dropped, and a repeated name keeps
	 * its last value because HashMap.put overwrites. An empty string splits to one empty line,
	 * which gives an empty map. A null argument makes split throw, and the request methods catch
	 * that.
	 */
	public static HashMap<String,String> GetHeaders(String httpheaders){
		HashMap<String,String> res = new HashMap<String,String> ();
		// The optional \r accepts both CRLF and bare LF line endings.
		String[] lines = httpheaders.split("\\r?\\n");
		for (int i = 0; i < lines.length; i++) {
			// Only the first colon splits the line, so values that contain colons, such as a host
			// with a port or a URL, stay whole.
			int colon = lines[i].indexOf(':');
			if(colon != -1){
				// Neither part is trimmed, so the space after "Name:" stays at the front of the
				// value.
				res.put(lines[i].substring(0, colon),lines[i].substring(colon+1));
			}
		}
		return res;
	}
	
	/**
	 * Writes one "key:value\r\n" line per map entry, in the key set's iteration order. An empty
	 * map gives "".
	 */
	public static String HeadersGetStr(Map<String, List<String>> header) {
		StringBuffer sbf = new StringBuffer();
		Set<String> set = header.keySet();
		for (String key:set) {
			// The List is appended through its toString, so a single value appears bracketed, for
			// example "Content-Type:[text/html]". Several values appear as "[a, b]", and a null
			// key is written as the text null. Passing this output back into GetHeaders would
			// therefore keep the brackets in the values.
			sbf.append(key).append(":").append(header.get(key)).append("\r\n");
		}
		return sbf.toString();
	}
	
    /**
     * Expects exactly two arguments, the URL and the header string. Other counts skip the try and
     * throw the "no args" LangException.
     */
    public static FunResStruct HttpGet(ArgsStruct args) throws LangException {
        if(args.GetNum() == 2) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	// The casts sit inside the try, so a non-String argument raises ClassCastException
            	// and surfaces as the generic LangException.
            	httpresponseStruct response = httpVistClass.GET((String)args.get(0).getValue(), GetHeaders((String)args.get(1).getValue()),true);
            	// The order is fixed by the help text: index 0 is the body and index 1 is the
            	// flattened headers.
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
                throw new LangException("GetNewHttpHeaders error");
            }
        }
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * Takes three arguments: the URL, the submitted parameter string, which is passed through
     * unchanged, and the header string.
     */
    public static FunResStruct HttpPost(ArgsStruct args) throws LangException {
        if(args.GetNum() == 3) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	// The body string goes to Post as it is, with no encoding or escaping here.
            	httpresponseStruct response = httpVistClass.Post((String)args.get(0).getValue(), (String)args.get(1).getValue(), GetHeaders((String)args.get(2).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
                throw new LangException("GetNewHttpHeaders error");
            }
        }
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * Same argument layout and result shape as HttpPost, sent through httpVistClass.Put.
     */
    public static FunResStruct HttpPut(ArgsStruct args) throws LangException {
        if(args.GetNum() == 3) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	httpresponseStruct response = httpVistClass.Put((String)args.get(0).getValue(), (String)args.get(1).getValue(), GetHeaders((String)args.get(2).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
                throw new LangException("GetNewHttpHeaders error");
            }
        }
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * Same as HttpPost except it calls Delete, which also receives the submitted parameter string.
     */
    public static FunResStruct HttpDelete(ArgsStruct args) throws LangException {
        if(args.GetNum() == 3) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	httpresponseStruct response = httpVistClass.Delete((String)args.get(0).getValue(), (String)args.get(1).getValue(), GetHeaders((String)args.get(2).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
                throw new LangException("GetNewHttpHeaders error");
            }
        }
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * Same two-argument contract as HttpGet, but the request goes through httpVistClassGBK.
     */
    public static FunResStruct HttpGetGBK(ArgsStruct args) throws LangException {
        if(args.GetNum() == 2) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	httpresponseStruct response = httpVistClassGBK.GET((String)args.get(0).getValue(), GetHeaders((String)args.get(1).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
                throw new LangException("GetNewHttpHeaders error");
            }
        }
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * Same three-argument contract as HttpPost, routed through httpVistClassGBK.Post.
     */
    public static FunResStruct HttpPostGBK(ArgsStruct args) throws LangException {
        if(args.GetNum() == 3) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	httpresponseStruct response = httpVistClassGBK.Post((String)args.get(0).getValue(), (String)args.get(1).getValue(), GetHeaders((String)args.get(2).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
                throw new LangException("GetNewHttpHeaders error");
            }
        }
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * Same as HttpPut, routed through httpVistClassGBK.Put.
     */
    public static FunResStruct HttpPutGBK(ArgsStruct args) throws LangException {
        if(args.GetNum() == 3) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	httpresponseStruct response = httpVistClassGBK.Put((String)args.get(0).getValue(), (String)args.get(1).getValue(), GetHeaders((String)args.get(2).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
                throw new LangException("GetNewHttpHeaders error");
            }
        }
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * Same as HttpDelete, routed through httpVistClassGBK.Delete.
     */
    public static FunResStruct HttpDeleteGBK(ArgsStruct args) throws LangException {
        if(args.GetNum() == 3) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	httpresponseStruct response = httpVistClassGBK.Delete((String)args.get(0).getValue(), (String)args.get(1).getValue(), GetHeaders((String)args.get(2).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
                throw new LangException("GetNewHttpHeaders error");
            }
        }
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * Same request as HttpGet, but a failure inside the try returns ["", ""] instead of throwing.
     * A wrong argument count still throws, because that check is outside the try.
     */
    public static FunResStruct HttpGetSafe(ArgsStruct args) throws LangException {
        if(args.GetNum() == 2) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	httpresponseStruct response = httpVistClass.GET((String)args.get(0).getValue(), GetHeaders((String)args.get(1).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
            	// A new list is built here because the try block's res is out of scope in the
            	// catch. The caller cannot tell this result apart from a successful response with
            	// an empty body and no headers, since HeadersGetStr of an empty map is also "".
            	ArrayList<String> res = new ArrayList<String>();
            	res.add("");
            	res.add("");
                return new FunResStruct(1, res);
            }
        }
        // Only an argument count other than two reaches this throw; request failures never do in
        // the Safe variants.
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * HttpPost with the Safe fallback: any exception after the count check yields two empty
     * strings.
     */
    public static FunResStruct HttpPostSafe(ArgsStruct args) throws LangException {
        if(args.GetNum() == 3) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	httpresponseStruct response = httpVistClass.Post((String)args.get(0).getValue(), (String)args.get(1).getValue(), GetHeaders((String)args.get(2).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
            	// Fallback result with the same two-slot shape as a real response, so scripts can
            	// index [0] and [1] without a length check.
            	ArrayList<String> res = new ArrayList<String>();
            	res.add("");
            	res.add("");
                return new FunResStruct(1, res);
            }
        }
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * HttpPut with the Safe fallback of two empty strings on any exception.
     */
    public static FunResStruct HttpPutSafe(ArgsStruct args) throws LangException {
        if(args.GetNum() == 3) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	httpresponseStruct response = httpVistClass.Put((String)args.get(0).getValue(), (String)args.get(1).getValue(), GetHeaders((String)args.get(2).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
            	ArrayList<String> res = new ArrayList<String>();
            	res.add("");
            	res.add("");
                return new FunResStruct(1, res);
            }
        }
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * HttpDelete with the Safe fallback; three arguments are still required.
     */
    public static FunResStruct HttpDeleteSafe(ArgsStruct args) throws LangException {
        if(args.GetNum() == 3) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	httpresponseStruct response = httpVistClass.Delete((String)args.get(0).getValue(), (String)args.get(1).getValue(), GetHeaders((String)args.get(2).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
            	ArrayList<String> res = new ArrayList<String>();
            	res.add("");
            	res.add("");
                return new FunResStruct(1, res);
            }
        }
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * HttpGetGBK with the Safe fallback, taking two arguments: the URL and the header string.
     */
    public static FunResStruct HttpGetGBKSafe(ArgsStruct args) throws LangException {
        if(args.GetNum() == 2) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	httpresponseStruct response = httpVistClassGBK.GET((String)args.get(0).getValue(), GetHeaders((String)args.get(1).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
            	// Empty body and empty header string stand for any failure, including a null or
            	// non-String argument.
            	ArrayList<String> res = new ArrayList<String>();
            	res.add("");
            	res.add("");
                return new FunResStruct(1, res);
            }
        }
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * HttpPostGBK with the Safe fallback of two empty strings.
     */
    public static FunResStruct HttpPostGBKSafe(ArgsStruct args) throws LangException {
        if(args.GetNum() == 3) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	httpresponseStruct response = httpVistClassGBK.Post((String)args.get(0).getValue(), (String)args.get(1).getValue(), GetHeaders((String)args.get(2).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
            	ArrayList<String> res = new ArrayList<String>();
            	res.add("");
            	res.add("");
                return new FunResStruct(1, res);
            }
        }
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * HttpPutGBK with the Safe fallback of two empty strings.
     */
    public static FunResStruct HttpPutGBKSafe(ArgsStruct args) throws LangException {
        if(args.GetNum() == 3) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	httpresponseStruct response = httpVistClassGBK.Put((String)args.get(0).getValue(), (String)args.get(1).getValue(), GetHeaders((String)args.get(2).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
            	ArrayList<String> res = new ArrayList<String>();
            	res.add("");
            	res.add("");
                return new FunResStruct(1, res);
            }
        }
        throw new LangException("GetNewHttpHeaders no args");
    }
    
    /**
     * HttpDeleteGBK with the Safe fallback. As with every Safe variant, only a wrong argument
     * count throws.
     */
    public static FunResStruct HttpDeleteGBKSafe(ArgsStruct args) throws LangException {
        if(args.GetNum() == 3) {
            try {
            	ArrayList<String> res = new ArrayList<String>();
            	httpresponseStruct response = httpVistClassGBK.Delete((String)args.get(0).getValue(), (String)args.get(1).getValue(), GetHeaders((String)args.get(2).getValue()),true);
            	res.add(response.resulte);
            	res.add(HeadersGetStr(response.resHeader));
                return new FunResStruct(1, res);
            } catch (Exception e) {
            	ArrayList<String> res = new ArrayList<String>();
            	res.add("");
            	res.add("");
                return new FunResStruct(1, res);
            }
        }
        // Reached only when the argument count is not three.
        throw new LangException("GetNewHttpHeaders no args");
    }
}
