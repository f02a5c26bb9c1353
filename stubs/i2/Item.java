// Stand-in for ML Kit's scanned barcode: its raw value and format.
package i2;

public final class Item {
    public final String rawValue;
    public final int format;

    public Item(String rawValue, int format) {
        this.rawValue = rawValue;
        this.format = format;
    }
}
