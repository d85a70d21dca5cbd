/*
 * Sends HTTP requests through HttpURLConnection: GET, Post, Put and Delete each pass their method
 * name and UTF-8 to Visit. Visit opens the connection and sets the method, redirect policy and
 * headers. It writes params as the body when not null, then reads the body and headers into an
 * httpresponseStruct. The finally block disconnects the connection whether the request returns or
 * throws.
 */
package newhttpVist;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class httpVistClass
{
	public static httpresponseStruct GET(String url, HashMap<String, String> headers, boolean followRedirects) throws Exception
	{
		// GET passes null params, so no body is written and setDoOutput stays unset.
		return Visit("GET", url, null, headers, followRedirects, StandardCharsets.UTF_8);
	}

	public static httpresponseStruct Post(String url, String params, HashMap<String, String> headers, boolean followRedirects) throws Exception
	{
		return Visit("POST", url, params, headers, followRedirects, StandardCharsets.UTF_8);
	}

	public static httpresponseStruct Put(String url, String params, HashMap<String, String> headers, boolean followRedirects) throws Exception
	{
		return Visit("PUT", url, params, headers, followRedirects, StandardCharsets.UTF_8);
	}

	public static httpresponseStruct Delete(String url, String params, HashMap<String, String> headers, boolean followRedirects) throws Exception
	{
		return Visit("DELETE", url, params, headers, followRedirects, StandardCharsets.UTF_8);
	}

	// one request: params (if any) sent as the body, the body read back in charset; an error status is thrown
	static httpresponseStruct Visit(String method, String url, String params, HashMap<String, String> headers, boolean followRedirects, Charset charset) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			conn.setRequestMethod(method);
			conn.setInstanceFollowRedirects(followRedirects);
			// A null headers map throws NullPointerException here, before anything is sent.
			for (Map.Entry<String, String> header : headers.entrySet())
			{
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			if (params != null)
			{
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream())
				{
					out.write(params.getBytes(charset));
				}
			}
			httpresponseStruct response = new httpresponseStruct();
			// InputStream.readAllBytes needs Java 9 or later.
			response.resulte = new String(conn.getInputStream().readAllBytes(), charset);
			response.resHeader = new HashMap<>(conn.getHeaderFields());
			// HttpURLConnection stores the status line under a null key in an unmodifiable map.
			// Copying into a HashMap first lets that key be removed.
			response.resHeader.remove(null);
			return response;
		} finally
		{
			conn.disconnect();
		}
	}
}
