package newhttpVist;

import java.util.List;
import java.util.Map;

public class httpresponseStruct
{
	// the response body as text
	public String resulte;
	// the response headers, without the status line
	public Map<String, List<String>> resHeader;
}
