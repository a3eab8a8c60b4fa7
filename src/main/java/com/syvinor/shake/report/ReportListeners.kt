package com.syvinor.shake.report

import androidx.annotation.Keep

/** Kinds of report: sent from the form, sent silently, or made from a crash. */
@Keep
enum class ReportType { BUG_REPORT, SILENT_REPORT, FATAL, NON_FATAL }

@Keep
fun interface ShakeOpenListener {
    fun onShakeOpen()
}

@Keep
fun interface ShakeDismissListener {
    fun onShakeDismiss()
}

/** Told the report type and the form's values (key to value) once a report has been sent. */
@Keep
fun interface ShakeSubmitListener {
    fun onShakeSubmit(type: String, fields: Map<String, String>)
}

/** Lets the host app attach its own files to the next report. */
@Keep
fun interface ShakeReportData {
    fun attachedFiles(): List<ShakeFile>
}
