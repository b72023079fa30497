package app.worker

import androidx.work.Logger
import constraints.ConstraintHolder

internal val TAG = Logger.tagWithPrefix("ConstraintTrkngWrkr")

/**
 * Both checks only ask the holder whether one specific constraint is present.
 */
fun ConstraintHolder.isNetworkConstrained(): Boolean =
    hasConstraint(androidx.work.c_2.a_2.a())

fun ConstraintHolder.isStorageConstrained(): Boolean =
    hasConstraint(androidx.work.c_2.a_2.c())
