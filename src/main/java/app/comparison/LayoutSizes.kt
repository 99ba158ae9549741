/*
 * Declares LayoutSizes as a subclass of SizeBase that adds no members of its own.
 */
package app.comparison

class LayoutSizes : SizeBase()
