/*
 * Extension checks that ask a ConstraintHolder, via hasConstraint, whether a constraint requires
 * network access or storage that is not low.
 */
package app.worker

import androidx.work.Logger
import androidx.work.NetworkType
import constraints.ConstraintHolder

internal val TAG = Logger.tagWithPrefix("ConstraintTrkngWrkr")

fun ConstraintHolder.isNetworkConstrained(): Boolean =
    hasConstraint { it.requiredNetworkType != NetworkType.NOT_REQUIRED }

fun ConstraintHolder.isStorageConstrained(): Boolean =
    hasConstraint { it.requiresStorageNotLow() }
