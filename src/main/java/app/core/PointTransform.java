/*
 * Abstract base for sampling a grid out of a BitMatrix, with a static default implementation. Its
 * helper pulls points that sit one step outside the image back onto the border before sampling.
 * Subclasses supply the two sampling methods, one driven by eight coordinate pairs and one by a
 * Transform.
 */
package app.core;

public abstract class PointTransform {
  public static PointTransform implementation = new DefaultPointTransform();

  public static PointTransform getImplementation() {
    return implementation;
  }

  // Moves points lying one step outside the image back onto its border, from both ends of the array
  public static void clampPoints(BitMatrix image, float[] points)
      throws DecodeException {
    // Points are stored as x,y pairs in even and odd slots, and each coordinate is truncated to
    // int before the checks.
    int width = image.getWidth();
    int height = image.getHeight();
    int max = points.length - 1;
    boolean nudged = true;
    // The forward pass continues only while a pair needed an adjustment and stops after the first
    // pair that needed none. Example: width 10, pair (10, 3) becomes (9, 3) and the pass goes on;
    // then pair (5, 4) stops it. A trailing odd value is never read as an x.
    for (int offset = 0; offset < max && nudged; offset += 2) {
      int x = (int) points[offset];
      int yOffset = offset + 1;
      int y = (int) points[yOffset];
      // A coordinate more than one step outside, such as x = -2 or y = height + 1, throws rather
      // than being clamped.
      if (x < -1 || x > width || y < -1 || y > height)
        throw DecodeException.getInstance();
      if (x == -1) {
        points[offset] = 0.0F;
        nudged = true;
      } else if (x == width) {
        points[offset] = (width - 1);
        nudged = true;
      } else {
        nudged = false;
      }
      if (y == -1) {
        points[yOffset] = 0.0F;
        nudged = true;
      } else if (y == height) {
        points[yOffset] = (height - 1);
        nudged = true;
      }
    }
    nudged = true;
    // The backward pass repeats the check from the last pair. Points in the middle are therefore
    // touched only when a chain of adjusted pairs reaches them from either end.
    for (int offset = points.length - 2; offset >= 0 && nudged; offset -= 2) {
      int x = (int) points[offset];
      int yOffset = offset + 1;
      int y = (int) points[yOffset];
      if (x < -1 || x > width || y < -1 || y > height)
        throw DecodeException.getInstance();
      if (x == -1) {
        points[offset] = 0.0F;
        nudged = true;
      } else if (x == width) {
        points[offset] = (width - 1);
        nudged = true;
      } else {
        nudged = false;
      }
      if (y == -1) {
        points[yOffset] = 0.0F;
        nudged = true;
      } else if (y == height) {
        points[yOffset] = (height - 1);
        nudged = true;
      }
    }
  }

  /**
   * Implementations return a dimensionX by dimensionY sample of the image, driven by eight x,y
   * pairs, and may throw DecodeException.
   */
  public abstract BitMatrix buildPerspectiveTransform(
      BitMatrix image,
      int dimensionX,
      int dimensionY,
      float x1,
      float y1,
      float x2,
      float y2,
      float x3,
      float y3,
      float x4,
      float y4,
      float x5,
      float y5,
      float x6,
      float y6,
      float x7,
      float y7,
      float x8,
      float y8)
      throws DecodeException;

  /**
   * Same result as above, but driven by a Transform instead of explicit point pairs.
   */
  public abstract BitMatrix warpImage(
      BitMatrix image, int dimensionX, int dimensionY, Transform transform)
      throws DecodeException;
}
