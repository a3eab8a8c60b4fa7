/*
 * Collects one initializer per view-model class and turns them into a ViewModelProvider.Factory.
 * Each class must be registered before buildFactory is called, because the factory is built from
 * the initializers held at that moment.
 */
package app.core

import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryBuilder {
    @PublishedApi
    internal val initializers: MutableMap<ModelClass<*>, ViewModelInitializer<*>> = mutableMapOf()

    fun <T : ViewModelBase> register(clazz: ModelClass<T>, initializer: CreationExtras.() -> T) {
        // Registering the same class twice throws IllegalArgumentException naming that class.
        require(!initializers.containsKey(clazz)) {
            "A `initializer` with the same `clazz` has already been added: ${clazz.nameOf()}."
        }
        initializers[clazz] = ViewModelInitializer(
            clazz = clazz,
            initializer = initializer
        )
    }

    fun buildFactory(): ViewModelProvider.Factory {
        return ViewModelProviderFactory.createInitializerFactory(initializers.values)
    }
}
