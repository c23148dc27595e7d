/*
 * Reads the status, result and memo from a pay call's result map; a null map or a missing status
 * gives an empty resultStatus, while result and memo stay null.
 */
package app.alipay

/**
 * 支付宝 PayTask.payV2 的返回结果
 */
class PayResult(rawResult: Map<String?, String?>?) {
    val resultStatus: String = rawResult?.get("resultStatus").orEmpty()
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
