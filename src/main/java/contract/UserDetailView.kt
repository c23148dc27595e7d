/*
 * Callbacks a user detail screen gives its UserDetailContract presenter: it receives a possibly
 * null home page, account or follow change to display.
 */
package contract

import com.pritario.xiaoqi.base.LifecycleHost
import com.pritario.xiaoqi.circle.bean.FollowBean
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.main.bean.UserHomeBean
import com.pritario.xiaoqi.personal.contract.UserDetailContract

interface UserDetailView : LifecycleHost<UserDetailContract.Presenter?> {
    fun showUserHome(userHome: UserHomeBean?)

    fun showAccount(account: AccountBean?)

    fun onFollowChanged(follow: FollowBean?)
}
