/*
 * Base for launch contracts. ContractResult wraps an immediate answer, so a null return from
 * getSynchronousResult means no answer is available, which is kept apart from a null value.
 */
package app.permission

import android.content.Context
import android.content.Intent

/**
 * 结果契约基类：根据输入构建启动 Intent，并解析返回的结果。
 */
abstract class ResultContract {
    abstract fun createIntent(context: Context, input: Any?): Intent
    abstract fun parseResult(resultCode: Int, intent: Intent?): Any?

    /**
     * 若同步可用结果（例如权限已授予）可直接返回包装结果，
     * 否则返回 null 表示需要异步走标准流程。
     */
    open fun getSynchronousResult(context: Context, input: Any?): ContractResult? = null

    class ContractResult(val value: Any?)
}
