package app.core

/** The code formats the scanner may look for (names as zxing's BarcodeFormat). */
enum class ScanFormat { QR_CODE, DATA_MATRIX, EAN_13, CODE_128 }
