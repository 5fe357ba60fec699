package trailer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

public class UrlUtil
{
	public static final String ENCODING = "UTF-8";
	public static final String PARAM_SEPARATOR = "&";
	public static final String KEY_VALUE_SEPARATOR = "=";
	public static final String DEFAULT_CHARSET = "ISO-8859-1";

	/**
	 * Builds name=value pairs joined by "&". The order follows HashMap iteration, so it is not
	 * fixed. A null value gives "name=", and an empty map gives "".
	 */
	public static String buildQuery(HashMap<String, String> params, String encoding)
	{
		StringBuilder query = new StringBuilder();
		Set<String> paramNames = params.keySet();
		for (String paramName : paramNames)
		{
			// encode all query param names and values
			String encodedName = urlEncode(paramName, encoding);
			String value = params.get(paramName);
			value = (value == null ? "" : urlEncode(value, encoding));
			// prepend param separator if this is not the first param in the
			// query string
			if (query.length() > 0)
			{
				query.append(PARAM_SEPARATOR);
			}
			// concatenate encoded param name and value
			query.append(encodedName).append(KEY_VALUE_SEPARATOR).append(value);
		}
		return query.toString();
	}

	public static String urlEncode(String str, String charset)
	{
		String encode;
		try
		{
			// A null charset falls back to ISO-8859-1, not ENCODING. An unsupported charset
			// surfaces as IllegalArgumentException.
			charset = charset == null ? DEFAULT_CHARSET : charset;
			encode = URLEncoder.encode(str, charset);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalArgumentException(e);
		}
		return encode;
	}
}
