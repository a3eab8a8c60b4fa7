/*
 * Callback contract handing a list of HomeWidgetContainer objects to a subclass to save.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;

public abstract class WidgetDataTransfer
{
  public abstract int saveWidgetList(ArrayList<HomeWidgetContainer> widgetList);
}
