// Stand-in for MagicIndicator's PositionData (not served by a registry): a title's bounds.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * Holds only outer bounds, where the library's class also carries content bounds.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    public int horizontalCenter() {
        return (mLeft + mRight) / 2;
    }
}
