package views

/**
 * The create-a-circle form bound to CreateInterestContract's presenter.
 */
interface CreateInterestView {
    fun onCreateInterestSuccess()
    fun onCreateInterestFailed()
}
