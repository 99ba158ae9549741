package quadevex

/**
 * Returns the group with the given [name] from this collection.
 *
 * @throws UnsupportedOperationException if this collection does not support looking up groups by name.
 */
@SinceKotlin("1.2")
public operator fun MatchGroupCollection.get(name: String): MatchGroup? {
    // Named lookup works only when the collection implements MatchNamedGroupCollection; otherwise
    // this throws rather than returning null.
    return (this as? MatchNamedGroupCollection
            ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform."))[name]
}
