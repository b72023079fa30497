package params

import name.sydalia.base.entity.ParamType

/** A setting's key and the type it is stored under. */
typealias GridPosition = Pair<String, ParamType>
