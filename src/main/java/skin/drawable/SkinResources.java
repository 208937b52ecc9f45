/*
 * Parses an xml resource into entries and answers lookups by id with a linear search. inflate
 * walks the parser events and keeps only elements named entry. It reads the id as an int attribute
 * and the colour through Color.parseColor. Any failure is rethrown as IllegalArgumentException
 * naming the resource id, and the parser is always closed.
 */
package skin.drawable;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;


import java.util.ArrayList;
import java.util.List;

/**
 * A skin: its entries, read from an xml resource of &lt;entry id="..." color="#..."/&gt; elements.
 */
public class SkinResources {
    private final List<SkinEntry> entries;

    public SkinResources(List<SkinEntry> entries) {
        this.entries = entries;
    }

    public static SkinResources inflate(Context context, int xmlId) {
        List<SkinEntry> entries = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(xmlId);
        try {
            for (int type = parser.next(); type != XmlResourceParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlResourceParser.START_TAG && "entry".equals(parser.getName())) {
                    // A missing id attribute reads as 0; color="#FF0000" parses to opaque red,
                    // 0xFFFF0000.
                    entries.add(new SkinEntry(parser.getAttributeIntValue(null, "id", 0),
                            Color.parseColor(parser.getAttributeValue(null, "color"))));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad skin xml " + xmlId, e);
        } finally {
            parser.close();
        }
        return new SkinResources(entries);
    }

    public List<SkinEntry> getEntries() {
        return entries;
    }

    /**
     * null when this skin has no entry of that id.
     */
    public SkinEntry getEntry(int id) {
        // With duplicate ids, the entry read first wins.
        for (SkinEntry entry : entries) {
            if (entry.getId() == id) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The colour the entry replaces on the item: the colour of the entry's id in the skin the item
     * holds now (the default skin until the manager has applied another one).
     */
    public static int resolveColor(AttrSource item, SkinEntry entry) {
        // If the item's skin has no entry with that id, getEntry gives null and this call throws a
        // NullPointerException.
        return item.getSkin().getEntry(entry.getId()).getColor();
    }
}
