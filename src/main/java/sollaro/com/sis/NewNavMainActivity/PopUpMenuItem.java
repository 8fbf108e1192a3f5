/*
 * Carries one menu entry's title, drawable resource id and dispatch code through getters only; the
 * class itself assigns none of the three fields.
 */
package sollaro.com.sis.NewNavMainActivity;

/**
 * One entry of the grid pop-up menu: its title, icon drawable and the code (what) that
 * NavPopUpMenuAdapter dispatches on.
 */
public class PopUpMenuItem {

    private String title;
    private int drawable;
    private int what;

    public String getTitle() {
        return title;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getWhat() {
        return what;
    }
}
