/*
 * Holds a byte array; the constructor keeps the caller's array without copying.
 */
package util.storage;

public class Blob {
    public final byte[] bytes;

    public Blob(byte[] bytes) {
        this.bytes = bytes;
    }
}
