package name.sydalia.base

/** The shape drawable builder, under the name these callers import. */
typealias DrawableBuilder = ShapeBuilder
