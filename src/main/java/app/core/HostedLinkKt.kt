/*
 * Returns null without a surface, else the link's label or "LINK_DISABLED".
 */
package app.core

fun HostedLink?.linkLabel(hostedSurface: String?): String? {
    if (hostedSurface == null) {
        return null;
    } else {
        return this?.label ?: "LINK_DISABLED";
    }
}
