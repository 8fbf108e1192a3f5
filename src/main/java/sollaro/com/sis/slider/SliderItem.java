package sollaro.com.sis.slider;

/**
 * Holds the content of one slide
 */
public class SliderItem {

    private String title;
    private String subtitle;
    private int imageRes;

    /**
     * Sets the title, sub title and image for a slide
     */
    public SliderItem(String title, String subtitle, int imageRes) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageRes = imageRes;
    }

    /**
     *
     * @return gets the subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     *
     * @return gets the image resource
     */
    public int getImageResId() {
        return imageRes;
    }

    /**
     *
     * @return get the title
     */
    public String getTitle() {
        return title;
    }
}
