// Stand-in for the scanner plug-in's converter: a barcode as the map the Flutter side reads.
package u1;

import i2.Item;

import java.util.HashMap;
import java.util.Map;

public final class ItemConverter {
    public static Map<String, Object> convert(Item item) {
        Map<String, Object> map = new HashMap<>();
        map.put("rawValue", item.rawValue);
        map.put("format", item.format);
        return map;
    }
}
