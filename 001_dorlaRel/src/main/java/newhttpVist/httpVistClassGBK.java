/*
 * Offers the same four request methods as httpVistClass, all routed through its package-private
 * Visit with the GBK charset. Request params are encoded as GBK and the response body is decoded
 * as GBK. Both classes share one request path, so a change to Visit affects both.
 */
package newhttpVist;

import java.nio.charset.Charset;
import java.util.HashMap;

// httpVistClass with the params and the response body in GBK
public class httpVistClassGBK
{
	/**
	 * Charset.forName throws UnsupportedCharsetException during class initialization if the
	 * runtime has no GBK.
	 */
	private static final Charset GBK = Charset.forName("GBK");

	public static httpresponseStruct GET(String url, HashMap<String, String> headers, boolean followRedirects) throws Exception
	{
		return httpVistClass.Visit("GET", url, null, headers, followRedirects, GBK);
	}

	public static httpresponseStruct Post(String url, String params, HashMap<String, String> headers, boolean followRedirects) throws Exception
	{
		return httpVistClass.Visit("POST", url, params, headers, followRedirects, GBK);
	}

	public static httpresponseStruct Put(String url, String params, HashMap<String, String> headers, boolean followRedirects) throws Exception
	{
		return httpVistClass.Visit("PUT", url, params, headers, followRedirects, GBK);
	}

	public static httpresponseStruct Delete(String url, String params, HashMap<String, String> headers, boolean followRedirects) throws Exception
	{
		return httpVistClass.Visit("DELETE", url, params, headers, followRedirects, GBK);
	}
}
