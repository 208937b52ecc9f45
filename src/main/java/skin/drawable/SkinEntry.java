/*
 * Immutable pair of an entry id and its colour, built by SkinResources.inflate from each entry
 * element.
 */
package skin.drawable;

/**
 * One entry of a skin: the entry id and the colour the skin gives it.
 */
public class SkinEntry {
    private final int id;
    private final int color;

    public SkinEntry(int id, int color) {
        this.id = id;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public int getColor() {
        return color;
    }
}
