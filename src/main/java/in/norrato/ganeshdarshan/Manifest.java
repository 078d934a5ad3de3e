/*
 * Holds the full name of the app's own C2D_MESSAGE permission as a constant for use in code.
 */
package in.norrato.ganeshdarshan;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="in.norrato.ganeshdarshan.permission.C2D_MESSAGE";
  }
}
