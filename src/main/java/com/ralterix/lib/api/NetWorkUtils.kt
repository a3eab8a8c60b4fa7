/*
 * Declares NetWorkUtils, a singleton object in the api package with no members.
 */
package com.ralterix.lib.api

object NetWorkUtils {

}
