/*
 * Immutable value holder: all three fields are set once in the constructor and only read back, and
 * imageRes is a drawable resource id.
 */
package sollaro.com.sis.Keyboard;

/**
 * One page of the keyboard's onboarding pager: a title, a line under it and a picture.
 */
public class OnboardingPage {
    private final String title;
    private final String subtitle;
    private final int imageRes;

    public OnboardingPage(String title, String subtitle, int imageRes) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageRes = imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getImageRes() {
        return imageRes;
    }
}
