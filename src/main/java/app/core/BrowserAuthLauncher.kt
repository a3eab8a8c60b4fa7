/*
 * Hands payment browser-auth args to an activity, either through an ActivityLauncher or by
 * starting an activity on an ActivityHost with a copy that carries the host's status bar color.
 */
package app.core

import com.stripe.android.auth.PaymentBrowserAuthContract.Args
import com.stripe.android.payments.StripeBrowserLauncherActivity
import com.stripe.android.view.PaymentAuthWebViewActivity

fun interface BrowserAuthLauncher : ArgsHandler<Args> {
	class ActivityBrowserAuthLauncher(
		private val launcher: ActivityLauncher<Args>,
	) : BrowserAuthLauncher {
		override fun handle(args: Args) {
			launcher.launch(args)
		}
	}

	class HostBrowserAuthLauncher(
		private val host: ActivityHost,
		private val defaultReturnUrl: ReturnUrl,
	) : BrowserAuthLauncher {
		override fun handle(args: Args) {
			val updatedArgs = args.copy(statusBarColor = host.getStatusBarColor())
			val bundle = updatedArgs.toBundle()

			// Default-return-URL or instant-app cases open the browser launcher activity; all
			// others open the in-app web view.
			val launchClass = if (args.hasDefaultReturnUrl(defaultReturnUrl)
				|| args.isInstantApp
			) {
				StripeBrowserLauncherActivity::class.java
			} else {
				PaymentAuthWebViewActivity::class.java
			}

			host.startActivity(launchClass, bundle, args.requestCode)
		}
	}
}
