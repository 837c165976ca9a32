package app.layout;

import java.util.ArrayList;
import java.util.List;

/** A widget holding children; WidgetOptimizer fills chainGroups and the fixed-size state. */
public class LayoutContainer extends Widget {
    /**
     * Both lists start empty, not null, so they can be walked before WidgetOptimizer runs.
     */
    public List<Widget> children = new ArrayList<>();
    public List<WidgetGroup> chainGroups = new ArrayList<>();
    public int optimizationFlags;
    public boolean optimizing;
    public boolean anyFixed;
    public boolean horizontalFixed;
    public boolean verticalFixed;
    public int horizontalSize;
    public int verticalSize;
}
