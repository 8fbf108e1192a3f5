/*
 * Small 2D float vector. Its static helpers each return a new instance and leave their inputs
 * untouched, and set is the only method that changes a vector in place. Rotation and angleBetween
 * work in radians; toRadians and toDegrees convert to and from degrees.
 */
package sollaro.com.sis.MemeEditor.newEditor.data;

public class Vector2D {
  private float xValue;
  private float yValue;

  public static Vector2D add(Vector2D first, Vector2D second) {
    return new Vector2D(first.xValue + second.xValue, first.yValue + second.yValue);
  }

  public static Vector2D normalize(Vector2D vector) {
    float length = vector.length();
    // A zero-length vector normalizes to (0, 0) instead of dividing by zero.
    return length == 0.0f ? new Vector2D() : new Vector2D(vector.xValue / length, vector.yValue / length);
  }

  public static float toRadians(float degrees) {
    return (float) Math.toRadians(degrees);
  }

  public static float toDegrees(float radians) {
    return (float) ((radians * 180.0d) / Math.PI);
  }

  public float length() {
    return (float) Math.sqrt((this.xValue * this.xValue) + (this.yValue * this.yValue));
  }

  public float getX() {
    return this.xValue;
  }

  public float getY() {
    return this.yValue;
  }

  public Vector2D() {
  }

  public Vector2D(float x, float y) {
    this.xValue = x;
    this.yValue = y;
  }

  /**
   * Builds the four corners of a scaled width by height box around center, in the order minus-x
   * minus-y, plus-x minus-y, plus-x plus-y, minus-x plus-y. It then rotates each corner about
   * center by angle, in radians. With center (0, 0), size 2 by 2, scale 1 and angle 0, the corners
   * are (-1, -1), (1, -1), (1, 1) and (-1, 1).
   */
  public static Vector2D[] rectangleCorners(Vector2D center, float width, float height, float scaleX, float scaleY, float angle) {
    float halfWidth = (width * scaleX) / 2.0f;
    float halfHeight = (height * scaleY) / 2.0f;
    Vector2D[] corners = new Vector2D[4];
    corners[0] = new Vector2D(center.getX() - halfWidth, center.getY() - halfHeight);
    corners[1] = new Vector2D(center.getX() + halfWidth, center.getY() - halfHeight);
    corners[2] = new Vector2D(center.getX() + halfWidth, center.getY() + halfHeight);
    corners[3] = new Vector2D(center.getX() - halfWidth, center.getY() + halfHeight);
    for (Vector2D corner : corners) {
      float deltaX = corner.getX() - center.getX();
      float deltaY = corner.getY() - center.getY();
      // Each offset from center goes through the standard rotation matrix. Both rotated
      // coordinates are computed before set, because both depend on the same unrotated deltas.
      float rotatedX = deltaX * ((float) Math.cos(angle)) - deltaY * ((float) Math.sin(angle));
      float rotatedY = deltaX * ((float) Math.sin(angle)) + deltaY * ((float) Math.cos(angle));
      corner.set(center.getX() + rotatedX, center.getY() + rotatedY);
    }
    return corners;
  }

  public static Vector2D subtract(Vector2D first, Vector2D second) {
    return new Vector2D(first.xValue - second.xValue, first.yValue - second.yValue);
  }

  /**
   * Returns the direction of second minus the direction of first, in radians and not wrapped, so
   * results run between -2π and 2π: from (1, 0) to (0, 1) gives π/2.
   */
  public static float angleBetween(Vector2D first, Vector2D second) {
    Vector2D from = normalize(first);
    Vector2D to = normalize(second);
    return (float) (Math.atan2(to.yValue, to.xValue) - Math.atan2(from.yValue, from.xValue));
  }

  /**
   * Rotates about the origin by angle in radians, with the same matrix as rectangleCorners: (1, 0)
   * rotated by π/2 gives about (0, 1).
   */
  public static Vector2D rotate(Vector2D vector, float angle) {
    double radians = angle;
    return new Vector2D((float) ((vector.xValue * Math.cos(radians)) - (vector.yValue * Math.sin(radians))), (float) ((vector.xValue * Math.sin(radians)) + (vector.yValue * Math.cos(radians))));
  }

  public Vector2D copy() {
    return new Vector2D(this.xValue, this.yValue);
  }

  public Vector2D set(float x, float y) {
    this.xValue = x;
    this.yValue = y;
    return this;
  }

  @Override
  public String toString() {
    // String.format uses the default locale, so the decimal separator may be a comma.
    return String.format("(%.4f, %.4f)", this.xValue, this.yValue);
  }
}
