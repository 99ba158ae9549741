package app.params

import ud9udcudaudbud9.ud9udbudaudc_2

/** A request body built as `params["key"] = value`. */
class AppInitializer : ud9udbudaudc_2() {
    operator fun set(key: String, v: String?) = ÚÛÜÙÛÛÛÜ(key, v)
}
