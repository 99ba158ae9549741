package reactive

/** The account API's Retrofit return type: the same remote call type the core/api interfaces get. */
typealias ReactiveSource<T> = udcudaud9udaud9.udbud9udcudbud9udcudaudcudc_2<T>
