/*
 * Subclasses the same-named activity from another package without adding anything.
 */
package com.ralterix.bible.wxapi;

public class WXEntryActivity extends com.beltelix.app.wedevotebible.wxapi.WXEntryActivity {

}
