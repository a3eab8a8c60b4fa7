package com.syvinor.shake.internal.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.syvinor.shake.R
import com.syvinor.shake.actions.ShakeHomeAction
import com.syvinor.shake.actions.ShakeHomeChatAction
import com.syvinor.shake.actions.ShakeHomeSubmitAction
import com.syvinor.shake.form.ShakeAttachments
import com.syvinor.shake.form.ShakeEmail
import com.syvinor.shake.form.ShakeForm
import com.syvinor.shake.form.ShakeFormComponent
import com.syvinor.shake.form.ShakeInspectButton
import com.syvinor.shake.form.ShakePicker
import com.syvinor.shake.form.ShakeTextInput
import com.syvinor.shake.form.ShakeTitle
import com.syvinor.shake.internal.AppContextProvider
import com.syvinor.shake.internal.domain.models.Permission
import com.syvinor.shake.theme.ShakeTheme
import okio.Buffer
import java.io.EOFException
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * The SDK's own log: every line goes to logcat under the "Shake" tag and is kept (the last 500)
 * so the inspect screens can show it.
 */
object AppLogger {
    private const val TAG = "Shake"
    private const val MAX_LINES = 500

    @JvmStatic
    val lines: MutableList<String> = CopyOnWriteArrayList()

    private fun keep(level: String, message: String) {
        lines.add("${TimeUtils.getCurrentTimestamp()} $level $message")
        while (lines.size > MAX_LINES) lines.removeAt(0)
    }

    @JvmStatic
    fun debug(message: String) {
        keep("D", message)
        Log.d(TAG, message)
    }

    @JvmStatic
    fun info(message: String) {
        keep("I", message)
        Log.i(TAG, message)
    }

    @JvmStatic
    fun log(message: String, throwable: Throwable?) {
        keep("W", "$message: ${throwable?.message}")
        Log.w(TAG, message, throwable)
    }

    @JvmStatic
    fun logError(message: String, throwable: Throwable?) {
        keep("E", "$message: ${throwable?.message}")
        Log.e(TAG, message, throwable)
    }
}

/** Values kept in the SDK's own shared preferences file. */
object PreferenceUtils {
    private const val FILE = "shake_sdk_preferences"

    private fun prefs(context: Context) = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun getStoredBoolean(context: Context, key: String): Boolean = prefs(context).getBoolean(key, false)

    @JvmStatic
    fun getStoredString(context: Context, key: String): String = prefs(context).getString(key, "") ?: ""

    @JvmStatic
    fun putString(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }
}

object StringUtils {
    @JvmStatic
    fun isEmpty(value: String?): Boolean = value == null || value.trim().isEmpty()
}

object TimeUtils {
    /** ISO-8601 in UTC with milliseconds, the form the report timestamps sort by. */
    @JvmStatic
    fun getCurrentTimestamp(): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date())
    }
}

object HeaderUtils {
    /** Headers sent with every SDK request, set once by Shake.start. */
    @JvmStatic
    val headers: MutableMap<String, String> = LinkedHashMap()

    @JvmStatic
    fun setupHeaders(context: Context) {
        headers["X-Platform"] = "Android"
        headers["X-Bundle-Id"] = context.packageName
        headers["X-Sdk-Version"] = AppContextProvider.getShakeInfo()?.versionName ?: ""
        headers["X-Os-Version"] = android.os.Build.VERSION.RELEASE ?: ""
    }

    /** Joins a header's values with ", " so every header fits one map entry. */
    @JvmStatic
    fun flatten(multimap: Map<String, List<String>>): Map<String, String> {
        val result = HashMap<String, String>()
        for ((name, values) in multimap) result[name] = values.joinToString(", ")
        return result
    }
}

object PermissionUtils {
    @JvmStatic
    fun isPermissionGranted(permission: String): Boolean {
        val context = AppContextProvider.getContext() ?: return false
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    /** Every permission the app declares, with whether it is granted now. */
    @JvmStatic
    fun getPermissions(context: Context): ArrayList<Permission> {
        val result = ArrayList<Permission>()
        val declared = try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        } catch (e: Exception) {
            null
        } ?: return result
        for (name in declared) {
            val granted = context.checkCallingOrSelfPermission(name) == PackageManager.PERMISSION_GRANTED
            result.add(Permission(name, if (granted) "granted" else "denied"))
        }
        return result
    }

    @JvmStatic
    fun trackEvent(permission: String?, event: String) {
        AppLogger.debug("$event: ${permission ?: ""}")
    }
}

object LocaleUtils {
    /** "en_US" style: language, then the country when there is one. */
    @JvmStatic
    fun formatLocale(locale: Locale): String =
        if (locale.country.isNullOrEmpty()) locale.language else "${locale.language}_${locale.country}"
}

object BufferUtils {
    /** True when the first 64 code points of the buffer hold no control characters but whitespace. */
    @JvmStatic
    fun isPlainText(buffer: Buffer): Boolean {
        return try {
            val prefix = Buffer()
            val byteCount = if (buffer.size < 64) buffer.size else 64
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0 until 16) {
                if (prefix.exhausted()) break
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) return false
            }
            true
        } catch (e: EOFException) {
            false
        }
    }
}

object FileUtils {
    @JvmStatic
    fun fileName(file: File): String = file.name
}

object IdGenerator {
    private val counter = AtomicInteger(1)

    @JvmStatic
    fun nextId(): Int = counter.getAndIncrement()
}

object ColorUtils {
    /** The color at 30% opacity, for outlines, separators and tracks. */
    @JvmStatic
    fun withAlpha(color: Int): Int = Color.argb(77, Color.red(color), Color.green(color), Color.blue(color))
}

object KeyboardUtils {
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

object ViewUtils {
    /** Ignores a second tap within 500 ms, so one tap never runs the action twice. */
    @JvmStatic
    fun setOnClick(view: View?, action: () -> Unit) {
        var last = 0L
        view?.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - last >= 500) {
                last = now
                action()
            }
        }
    }
}

object LinkOpener {
    @JvmStatic
    fun open(context: Context, link: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            AppLogger.log("Failed opening link", e)
        }
    }
}

/** The form, actions and theme used when the host app sets none. */
object ShakeDefaults {
    @JvmStatic
    fun defaultHomeActions(): ArrayList<ShakeHomeAction> = arrayListOf(
        ShakeHomeSubmitAction(R.string.shake_sdk_home_submit_title, R.string.shake_sdk_home_submit_subtitle, R.drawable.shake_sdk_ic_new_ticket),
        ShakeHomeChatAction(R.string.shake_sdk_home_chat_title, R.string.shake_sdk_home_chat_subtitle, R.drawable.shake_sdk_ic_chat)
    )

    /** Drops actions that have neither a title id nor a title value. */
    @JvmStatic
    fun sanitizeHomeActions(actions: ArrayList<ShakeHomeAction>): ArrayList<ShakeHomeAction> =
        ArrayList(actions.filter { it.title != null || it.titleValue != null })

    @JvmStatic
    fun defaultShakeForm(): ShakeForm = ShakeForm(
        mutableListOf<ShakeFormComponent>(
            ShakePicker("feedback_type", R.string.shake_sdk_feedback_type_label, listOf(
                com.syvinor.shake.form.ShakePickerItem("bug", R.string.shake_sdk_feedback_type_bug, R.drawable.shake_sdk_ic_bug, "bug"),
                com.syvinor.shake.form.ShakePickerItem("suggestion", R.string.shake_sdk_feedback_type_suggestion, R.drawable.shake_sdk_ic_suggestion, "suggestion"),
                com.syvinor.shake.form.ShakePickerItem("question", R.string.shake_sdk_feedback_type_question, R.drawable.shake_sdk_ic_question, "question")
            )),
            ShakeEmail("email", R.string.shake_sdk_email_label),
            ShakeTitle("title", R.string.shake_sdk_title_label, "", true),
            ShakeTextInput("description", R.string.shake_sdk_description_label),
            ShakeAttachments(),
            ShakeInspectButton()
        )
    )

    /**
     * Keeps one title, one attachments and one inspect component (the first of each) and drops
     * components whose key repeats an earlier one.
     */
    @JvmStatic
    fun sanitizeShakeForm(form: ShakeForm) {
        val seenTypes = HashSet<String>()
        val seenKeys = HashSet<String>()
        val kept = ArrayList<ShakeFormComponent>()
        for (component in form.components) {
            val single = component.type == ShakeTitle.TYPE || component.type == ShakeAttachments.TYPE || component.type == ShakeInspectButton.TYPE
            if (single && !seenTypes.add(component.type)) continue
            val key = when (component) {
                is ShakeTitle -> component.key
                is ShakeTextInput -> component.key
                is ShakeEmail -> component.key
                is ShakePicker -> component.key
                else -> null
            }
            if (key != null && !seenKeys.add(key)) continue
            kept.add(component)
        }
        form.components = kept
    }

    @JvmStatic
    fun defaultTheme(): ShakeTheme = ShakeTheme()
}
