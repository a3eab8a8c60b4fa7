// Stand-in for Hilt's dagger.hilt.android.AndroidEntryPoint (Hilt's Android parts are not served): marks a screen whose
// fields and view models Hilt would supply; here the screen builds them itself (view models through `by viewModels()`).
package dagger.hilt.android

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class AndroidEntryPoint(val value: kotlin.reflect.KClass<*> = Any::class)
