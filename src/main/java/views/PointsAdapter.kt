package views

typealias PointsAdapter = adapter.PointsAdapter
