package views

import com.pritario.xiaoqi.interest.bean.CreateQualificationBean
import com.pritario.xiaoqi.interest.bean.InterestListCategoryBean

/**
 * The interest main screen bound to InterestMainContract's presenter: the categories and the
 * answer to whether the user may create a circle.
 */
interface InterestMainView {
    fun onCategoryListLoaded(interestListCategoryBean: InterestListCategoryBean)
    fun onQualificationCreated(createQualificationBean: CreateQualificationBean)
}
