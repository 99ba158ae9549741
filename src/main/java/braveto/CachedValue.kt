package braveto

data class CachedValue<T>(var value: T, var edited: Boolean = false) {
    // A change by the user always applies; an automatic one only while nothing has been edited yet.
    fun update(newValue: T, byUser: Boolean = true) {
        if (byUser || !edited) {
            value = newValue
            // Set even for automatic changes, so only the first automatic update applies and later
            // ones need byUser.
            edited = true
        }
    }

    override fun toString(): String = "TemplateCacheData(value=$value, edited=$edited)"
}
