package views

import com.pritario.xiaoqi.interest.bean.CreateQualificationBean
import com.pritario.xiaoqi.interest.bean.InterestPlateBeans

/**
 * Circle management and its plates (版区) bound to InterestEditionAreaContract's presenter: may a
 * plate be added, and the plates after one is.
 */
interface InterestEditionAreaView {
    fun onQualificationCreated(createQualificationBean: CreateQualificationBean)
    fun onPlatesLoaded(t: InterestPlateBeans)
}
