// Stands in for the engine's ColorMenuItemDecorator: wraps an item (kept as child) and takes its size.
package f.a.a.d.f.e.c.d;

public class b extends f.a.a.d.g.b implements f.a.a.d.f.e.c.a {
    private final f.a.a.d.f.e.c.a stubItem;

    public b(f.a.a.d.f.e.c.a item, float selectedRed, float selectedGreen, float selectedBlue,
             float unselectedRed, float unselectedGreen, float unselectedBlue) {
        super(0, 0, item.getWidth(), item.getHeight());
        stubItem = item;
        item.b(0, 0);
        c(item);
    }

    public int stubId() {
        return stubItem.stubId();
    }
}
