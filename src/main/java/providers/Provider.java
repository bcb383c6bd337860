/*
 * Has a single abstract method, so a lambda can implement it.
 */
package providers;

/**
 * Yields a value each time get is called. The value may change between calls, or be null while
 * none exists yet.
 */
public interface Provider<T> {

  T get();
}
