package app.core

/**
 * A set that is also an [ElementCollection].
 */
public interface ExtendedSet<out E> : Set<E>, ElementCollection<E>
