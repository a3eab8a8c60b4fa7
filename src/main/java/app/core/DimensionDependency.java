/*
 * Places a ConstraintHelper widget along one axis inside a graph of dependency nodes. apply
 * attaches this run's start node to the parent's start or end with a fixed offset. When neither
 * offset is set, it attaches the start node to the parent's end for percentage placement instead.
 * It then makes the widget's own start and end nodes follow the start node. update rescales the
 * start node by the percent of its first dependency. applyToWidget writes the resolved value to X
 * when orientation is 1 and to Y otherwise. apply must run first, because update reads the
 * dependency list that apply fills.
 */
package app.core;

public class DimensionDependency extends WidgetRun {
    public DimensionDependency(WidgetContext widgetContext) {
        super(widgetContext);
        // Both axis runs of the widget are cleared, since this single start node drives the
        // widget's position.
        widgetContext.horizontalRun.clear();
        widgetContext.verticalRun.clear();
        // The context must be a ConstraintHelper, or this cast throws ClassCastException.
        this.orientation = ((ConstraintHelper) widgetContext).getOrientation();
    }

    @Override
    public void update(Dependency dependency) {
        DependencyNode dependencyNode = this.start;
        // When the start node is resolved and valid, it is re-resolved as the percent of its first
        // dependency's value, rounded by adding 0.5 before truncating: a value of 333 with a
        // percent of 0.5 gives 166.5 + 0.5, which truncates to 167.
        if (dependencyNode.resolved && !dependencyNode.invalid) {
            DependencyNode dependencyNode2 = dependencyNode.dependencies.get(0);
            ConstraintHelper constraintHelper = (ConstraintHelper) this.widget;
            int i = (int) (dependencyNode2.value * constraintHelper.getPercent() + 0.5f);
            this.start.resolve(i);
        }
    }

    @Override
    public void apply() {
        ConstraintHelper constraintHelper = (ConstraintHelper) this.widget;
        int beginOffset = constraintHelper.getBeginOffset();
        int endOffset = constraintHelper.getEndOffset();
        constraintHelper.getPercent();
        // Orientation 1 wires against the parent's horizontal run; any other value uses the
        // vertical run.
        if (constraintHelper.getOrientation() == 1) {
            // A value of -1 means the offset is unset, and beginOffset wins when both are set.
            if (beginOffset != -1) {
                this.start.dependencies.add(this.widget.constraintWidget.horizontalRun.start);
                this.widget.constraintWidget.horizontalRun.start.dependents.add(this.start);
                this.start.offset = beginOffset;
            } else if (endOffset != -1) {
                this.start.dependencies.add(this.widget.constraintWidget.horizontalRun.end);
                this.widget.constraintWidget.horizontalRun.end.dependents.add(this.start);
                // The end offset is stored negated because it is measured from the parent's end
                // node.
                this.start.offset = -endOffset;
            } else {
                DependencyNode dependencyNode = this.start;
                // With neither offset set, the node is marked direct and depends on the parent's
                // end, whose value update later scales by the percent.
                dependencyNode.direct = true;
                dependencyNode.dependencies.add(this.widget.constraintWidget.horizontalRun.end);
                this.widget.constraintWidget.horizontalRun.end.dependents.add(this.start);
            }
            // The widget's own start and end both depend on this start node, so they take its
            // resolved value.
            link(this.widget.horizontalRun.start);
            link(this.widget.horizontalRun.end);
            // Returns early so that the vertical wiring below does not also run.
            return;
        } else if (beginOffset != -1) {
            this.start.dependencies.add(this.widget.constraintWidget.verticalRun.start);
            this.widget.constraintWidget.verticalRun.start.dependents.add(this.start);
            this.start.offset = beginOffset;
        } else if (endOffset != -1) {
            this.start.dependencies.add(this.widget.constraintWidget.verticalRun.end);
            this.widget.constraintWidget.verticalRun.end.dependents.add(this.start);
            this.start.offset = -endOffset;
        } else {
            DependencyNode dependencyNode2 = this.start;
            dependencyNode2.direct = true;
            dependencyNode2.dependencies.add(this.widget.constraintWidget.verticalRun.end);
            this.widget.constraintWidget.verticalRun.end.dependents.add(this.start);
        }
        link(this.widget.verticalRun.start);
        link(this.widget.verticalRun.end);
    }

    @Override
    public void applyToWidget() {
        if (((ConstraintHelper) this.widget).getOrientation() == 1) {
            this.widget.setX(this.start.value);
        } else {
            this.widget.setY(this.start.value);
        }
    }

    @Override
    public void clear() {
        this.start.update();
    }

    @Override
    public boolean supportsWrap() {
        return false;
    }

    /**
     * Records the edge in both directions: the node becomes a dependent of start, and start
     * becomes one of its dependencies.
     */
    public final void link(DependencyNode dependencyNode) {
        this.start.dependents.add(dependencyNode);
        dependencyNode.dependencies.add(this.start);
    }
}
