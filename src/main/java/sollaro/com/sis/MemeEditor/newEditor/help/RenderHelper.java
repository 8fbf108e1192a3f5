package sollaro.com.sis.MemeEditor.newEditor.help;

public class RenderHelper
{

    /**
     * Shared by all callers. It stays 0 until setSize is called, which gives quality level 1.
     */
    private static int size;

    /**
     Returns 1 for sizes up to 1024, 2 for sizes up to 2048, otherwise 3.
     */
    public static int getQualityLevel()
    {
        return size <= 1024 ? 1 : (size <= 2048 ? 2 : 3);
    }

    public static void setSize(int size)
    {
        RenderHelper.size = size;
    }
}
