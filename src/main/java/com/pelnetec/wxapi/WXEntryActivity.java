/*
 * Reuses the WeChat entry activity unchanged under the com.pelnetec.wxapi package.
 */
package com.pelnetec.wxapi;

public class WXEntryActivity extends com.beltelix.app.wedevotebible.wxapi.WXEntryActivity {
}
