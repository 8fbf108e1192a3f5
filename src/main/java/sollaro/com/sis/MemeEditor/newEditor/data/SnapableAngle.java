package sollaro.com.sis.MemeEditor.newEditor.data;

/**
 * Holds an angle and whether it was snapped.
 */
public class SnapableAngle {
  public float angle = 0.0f;
  public boolean snapped = false;

  public SnapableAngle() {
  }
}
