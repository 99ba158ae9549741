package braveto

data class CachedValue<T>(var value: T, var edited: Boolean = false) {
    private var byUser = false
    val isEdited get() = edited

    fun hasValue() = value.toString().isNotEmpty()

    // A change by the user always applies; an automatic one only while the user has not edited the value.
    // edited = a value has been cached (by either).
    fun update(newValue: T, byUser: Boolean = true) {
        if (byUser || !this.byUser) {
            value = newValue
            edited = true
            if (byUser) this.byUser = true
        }
    }

    override fun toString(): String = "TemplateCacheData(value=$value, edited=$edited)"
}
