/*
 * Wraps a KCallable that is built on first use and forwards every KCallable property, call,
 * equality, hash and string form to it. Building is deferred until one of these members first
 * reads callable. After that, each read reuses the same wrapped instance. Subclasses supply only
 * the factory that produces the real callable.
 */
package app.core

import kotlin.reflect.KCallable
import kotlin.reflect.KParameter
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.KVisibility

internal abstract class LazyCallable<out V, out D: KCallable<V>>(computeProperty: () -> D): KCallable<V> {
    /**
     * PUBLICATION mode lets the factory run more than once under concurrent first access, but
     * every caller then sees the first value that was stored.
     */
    private val lazyCallable: Lazy<D> = lazy(LazyThreadSafetyMode.PUBLICATION, computeProperty);
    /**
     * Reading this forces the factory on first use; each member below goes through it.
     */
    public val callable: D get() = lazyCallable.value;
    override val parameters: List<KParameter> get() = callable.parameters;
    override val returnType: KType get() = callable.returnType;
    override val typeParameters: List<KTypeParameter> get() = callable.typeParameters;
    override val visibility: KVisibility? get() = callable.visibility;
    override val isAbstract: Boolean get() = callable.isAbstract;
    override val isFinal: Boolean get() = callable.isFinal;
    override val isOpen: Boolean get() = callable.isOpen;
    override val isSuspend: Boolean get() = callable.isSuspend;
    override val name: String get() = callable.name;
    override val annotations: List<Annotation> get() = callable.annotations;
    /**
     * Arguments are spread unchanged, so any failure from the wrapped call reaches the caller.
     */
    override fun call(vararg args: Any?): V {
        return callable.call(*args);
    }

    override fun callBy(args: Map<KParameter, Any?>): V {
        return callable.callBy(args);
    }

    public override fun hashCode(): Int {
        return callable.hashCode();
    }

    /**
     * Equality and hash come from the wrapped callable, so the wrapper compares against other as
     * that callable would.
     */
    public override fun equals(other: Any?): Boolean {
        return callable == other;
    }

    public override fun toString(): String {
        return callable.toString();
    }
}
