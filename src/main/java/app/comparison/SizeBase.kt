package app.comparison

/** Base of LayoutSizes; holds nothing. */
open class SizeBase
