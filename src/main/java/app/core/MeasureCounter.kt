package app.core

/** How many line measurements TextEllipsizer made while looking for the longest prefix that fits. */
class MeasureCounter {
    var count = 0
}
