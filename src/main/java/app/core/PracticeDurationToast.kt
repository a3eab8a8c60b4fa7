package app.core

import androidx.fragment.app.Fragment
import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A practice not yet begun: a toast with its start day and its number of days. */
fun Fragment.showPracticeDurationToast(practice: PrayPracticeEntity) {
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    ToastUtils.show(formatStartsOn(practice, LocalizedStrings.labelStartsOnTotalDays()) { format.format(Date(it * 1000)) })
}
