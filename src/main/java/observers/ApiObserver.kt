/*
 * An alias only: ApiObserver<T> and RequestSubscriber<T> are the same type.
 */
package observers

typealias ApiObserver<T> = app.subscriber.RequestSubscriber<T>
