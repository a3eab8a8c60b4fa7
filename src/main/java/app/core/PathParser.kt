/*
 * Parses path-data text into PathNode entries. After trimming whitespace it scans for command
 * letters and collects the numbers after each one into a float buffer. It then hands the letter
 * and value count to appendPathNodes. The buffer is instance state reused by every call and
 * command, and it is only ever replaced by a larger one.
 */
package app.core

import kotlin.math.min

internal class PathParser {
  /**
   * Starts with 64 slots and doubles whenever it fills.
   */
  private var points: FloatArray = FloatArray(64)

  fun parsePath(
    pathData: String,
    nodes: ArrayList<PathNode> = ArrayList()
  ): ArrayList<PathNode> {
    var endChar = pathData.length
    var index = 0

    // Trim leading and trailing whitespace
    while (index < endChar && pathData[index] <= ' ') {
      ++index
    }

    while (endChar > index && pathData[endChar - 1] <= ' ') {
      --endChar
    }

    var pointIndex = 0
    var endIndex = index

    while (index < endChar) {
      var currentCommand = 0.toChar()

      // Look for the next command letter; 'e' and 'E' belong to float exponents
      while (true) {
        endIndex = index + 1
        currentCommand = pathData[index]
        // OR-ing with 0x20 folds ASCII uppercase to lowercase, so 'M' (0x4D) becomes 'm' (0x6D).
        val lowerCaseCommand = currentCommand.code or 0x20
        // The product is at most zero only for 'a'..'z': for 'm' it is 12 * -13 < 0. 'e' is
        // excluded because it belongs to exponents such as 1e5.
        if ((lowerCaseCommand - 'a'.code) * (lowerCaseCommand - 'z'.code) <= 0 && lowerCaseCommand != 'e'.code) {
          break
        }
        // Running out of text without a letter leaves the command as 0, so nothing is appended for
        // the trailing characters.
        if (endIndex >= endChar) {
          currentCommand = 0.toChar()
          break
        }
        index = endIndex
      }

      if (currentCommand.code != 0) {
        val lowerCaseCommand = currentCommand.code or 0x20
        if (lowerCaseCommand != 'z'.code) {
          while (endIndex < endChar && pathData[endIndex] <= ' ') {
            ++endIndex
          }
          val isArc = lowerCaseCommand == 'a'.code
          pointIndex = 0
          var parsedValue: Float
          // Keep reading numbers until an invalid value is found
          do {
            // Arc flags in slots 3 and 4 are limited to one character, so compact flags like "11"
            // read as two values.
            val parseResult = if (isArc && pointIndex in 3..4) {
              // Handle Arc flags specially
              parseFloatResult(pathData, endIndex, min(endIndex + 1, endChar))
            } else {
              parseFloatResult(pathData, endIndex, endChar)
            }
            // The result packs the next index in its upper 32 bits and the float's bits in the
            // lower 32; NaN means no number could be read there.
            endIndex = (parseResult ushr 32).toInt()
            parsedValue = Float.fromBits((parseResult and 0xFFFFFFFFL).toInt())
            if (!parsedValue.isNaN()) {
              val current = points
              val nextIndex = pointIndex + 1
              current[pointIndex] = parsedValue
              // The value is stored first, so the write always lands in range. Growth follows:
              // when nextIndex reaches 64, a 128-slot array replaces it.
              if (nextIndex >= current.size) {
                points = FloatArray(nextIndex * 2)
                current.copyInto(points, 0, 0, current.size)
              }
              pointIndex = nextIndex
            }
            while (endIndex < endChar &&
              (pathData[endIndex] <= ' ' || pathData[endIndex] == ',')
            ) {
              ++endIndex
            }
          } while (endIndex < endChar && !parsedValue.isNaN())
        }
        appendPathNodes(currentCommand, nodes, points, pointIndex)
      }
      // Scanning resumes where the number reading stopped, which is usually the next command
      // letter.
      index = endIndex
    }
    return nodes
  }
}
