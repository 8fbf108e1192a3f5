package sollaro.com.sis.MemeEditor.newEditor.help;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class TextHelper 
{

	public static final String[] slavicLanguages = new String[] { "cs", "sk", "ru", "pl" };
	public static final String[] forbiddenChars = new String[] {  "|", "\\", "?", "*", "<", ">", "\"", ":", ";", "/", "+", "'", "[", "]", "=", ".", "," };
	public static final String[] romanceLanguages = new String[] { "fr", "it", "ru" };

	public static String randomId()
    {
		// Yields 32 lowercase hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
	
	public static String getTimestampMillis()
	{
		String format = "yyyyMMddHHmmssSSS";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String result = sdf.format(new Date());
        return result;
    }
	
	public static String getTimestamp()
	{
		String format = "yyyyMMddHHmmss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String result = sdf.format(new Date());
        return result;
    }
	public static String getDateTimeStamp()
	{
		// Puts the day first, unlike the other two formats, so these strings do not sort
		// chronologically.
		String format = "ddMMyyyyHHmmss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String result = sdf.format(new Date());
		return result;
	}
	public static String collapseSpaces(String s)
	{
		// Each pass turns a run of n spaces into ceil(n/2). Ten passes therefore collapse runs of
		// up to 1024 spaces, and longer runs keep several.
		for (int i = 0; i < 10; i++)
		{
			s = s.replace("  ", " ");
			if (!s.contains("  "))
				break;
		}
		return s;
	}
	private static int counter = 0;

	/** A new PNG file name for a picture made by the profile-picture maker. */
	public static String createOutputFileName()
	{
		return "IMG_" + getTimestampMillis() + ".png";
	}

	/** A new JPEG file name for a camera shot of the profile-picture maker. */
	public static String createCapturedFileName()
	{
		return "IMG_" + getTimestampMillis() + ".jpg";
	}

	/** A new PNG file name for a picture with its background taken out. */
	public static String getImageFileName()
	{
		return "IMG_" + getTimestampMillis() + "_cut.png";
	}
}
