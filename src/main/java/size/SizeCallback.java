/*
 * Receives a width and height once ready, and again on change.
 */
package size;

public interface SizeCallback {
    void onSizeReady(int _width, int _height);

    void onSizeChanged(int _width, int _height);
}
