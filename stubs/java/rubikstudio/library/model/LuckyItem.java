// Replacement of the LuckyWheel library's slot, which no reachable registry serves.
package rubikstudio.library.model;

public class LuckyItem {

    public String text;
    public int icon;
    public int color;
}
