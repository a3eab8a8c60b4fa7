package app.core

/**
 * A JSON writer that allows writing values between quotes or not depending on the given property.
 */
internal class QuotingJsonWriter(
   writer: JsonStringBuilder,
   private val forceQuoting: Boolean,
) : JsonWriter2(writer) {

   /**
    * Only string values are affected; other value kinds use the base writer unchanged.
    */
   override fun writeString(value: String) {
      if (forceQuoting) {
         super.writeString(value)
      } else {
         super.writeUnquotedString(value)
      }
   }
}
