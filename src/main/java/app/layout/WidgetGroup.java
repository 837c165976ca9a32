package app.layout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Widgets connected through anchors, with the ones measured and the ones queued per axis. */
public class WidgetGroup {
    public List<Widget> widgets;
    public ArrayList<Widget> horizontalWidgets = new ArrayList<>();
    public ArrayList<Widget> verticalWidgets = new ArrayList<>();
    /** Widgets positioned in the second pass; a widget may be added more than once. */
    public HashSet<Widget> horizontalChainWidgets = new HashSet<>();
    public HashSet<Widget> verticalChainWidgets = new HashSet<>();
    /**
     * Indexed by axis: 0 horizontal, 1 vertical.
     */
    public int[] sizes = new int[2];
    public boolean valid;

    public WidgetGroup(List<Widget> widgets) {
        this(widgets, false);
    }

    /**
     * The list is kept as given, so later changes to it show here.
     */
    public WidgetGroup(List<Widget> widgets, boolean valid) {
        this.widgets = widgets;
        this.valid = valid;
    }

    /**
     * An axis other than 0 or 1 is ignored.
     */
    public void addWidget(Widget widget, int axis) {
        if (axis == 0) {
            this.horizontalChainWidgets.add(widget);
        } else if (axis == 1) {
            this.verticalChainWidgets.add(widget);
        }
    }
}
