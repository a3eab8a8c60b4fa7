/*
 * Describes an item with a title, subtitle, children, a selectable flag and details.
 */
package app.core;

import java.util.List;

public interface NestedItem extends KClass {
  List<KClass> getChildren();

  String getTitle();

  String getSubtitle();

  boolean isSelectable();

  ItemDetails getDetails();
}
