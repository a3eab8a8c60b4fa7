/*
 * Receiver interface that takes a title and content strings through separate callbacks.
 */
package app.core

interface ContentSink {
  fun onTitle(title: String)

  fun onContent(content: String)
}
