package app.core;

/**
 * Resolves the {@link ResolvedType} for a class.
 */
public interface TypeResolver
{
	/**
	 * Takes the class whose type is wanted.
	 */
	ResolvedType resolve(Class<?> type);
}
