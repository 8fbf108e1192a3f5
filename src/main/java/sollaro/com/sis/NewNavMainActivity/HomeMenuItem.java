package sollaro.com.sis.NewNavMainActivity;

/**
 * One entry of the home plus-menu sheet: its title, the type code HomeMenuAdapter dispatches on,
 * and the icon drawable.
 */
public class HomeMenuItem {

    private String title;
    private int type;
    private int iconResId;

    public HomeMenuItem(String title, int type, int iconResId) {
        this.title = title;
        this.type = type;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getIconResId() {
        return iconResId;
    }
}
