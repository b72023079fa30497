package data

/** The points facade, under the name these callers import. */
typealias PointsRepository = points2.PointsRepository
