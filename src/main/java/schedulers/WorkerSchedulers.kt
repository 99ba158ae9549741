package schedulers

/** Background threads for account requests: the remote layer's request pool. */
object WorkerSchedulers {
    @JvmStatic
    fun io() = udaudbudcudaudbudaudc.ud9udbudaud9udbud9udbudauda_2.ÛÜÜÜÙÛÙÜÛÜ()
}
