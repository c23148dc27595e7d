/*
 * Abstraction for writing a message with a numeric priority under a tag.
 */
package app.logging

interface LogSink {

  fun log(priority:Int, tag:String, message:String)
}
