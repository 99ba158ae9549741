package mainthread

/** The main thread, as the remote layer posts answers to it. */
object MainThreadSchedulers {
    @JvmStatic
    fun main() = udbud9udcudaudbudbudaudbudbud9.ud9udbudaud9udbud9udbudauda_2.ÙÜÙÜÚÜÙÚ()
}
