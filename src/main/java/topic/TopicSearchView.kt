package topic

import androidx.lifecycle.Lifecycle
import com.pritario.xiaoqi.circle.bean.TagBean
import com.pritario.xiaoqi.circle.bean.TagListBean

/**
 * The topic picker as TopicSearchPresenter sees it: the topics found for the typed name, the topic
 * created from it, and the end of a failed creation.
 */
interface TopicSearchView {
    fun showTagList(result: TagListBean?)
    fun onTagResult(tag: TagBean)
    fun hideLoading()
    fun lifecycleHost(): Lifecycle
    fun clearFindViewByIdCache()
}
