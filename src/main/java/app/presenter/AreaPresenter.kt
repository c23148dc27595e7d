/*
 * Reads a JSON list of provinces, each with its cities, from an asset file on an IO thread and
 * keeps it in mAreas. On the main thread it then shows the province names, the chosen province's
 * city names and a location text through AreaView. The other methods take province and city
 * positions that index into mAreas, so they depend on a finished loadAreas. Of these, only
 * formatLocation copes with an empty list, and it returns an empty string.
 */
package app.presenter

import android.content.Context
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.pritario.xiaoqi.main.bean.HomeTownBean
import com.pritario.xiaoqi.main.bean.KeyValueModelBean
import com.pritario.xiaoqi.main.bean.UserInfoAreaBean
import com.pritario.xiaoqi.utils.AssetTextReader
import com.pritario.xiaoqi.utils.JsonUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

class AreaPresenter(view: AreaView) : BasePresenter2(view) {
    /**
     * Kept here because BasePresenter2 takes the view only as a constructor parameter and stores
     * nothing.
     */
    val view = view
    /**
     * Replaced as a whole in onSuccess; every index passed to the other methods refers into it.
     */
    private val mAreas = ArrayList<UserInfoAreaBean>()

    /**
     * Joins the province name and the city name with a comma, so province A and city B give "A,B".
     * A cityIndex out of range or a blank city name gives just "A".
     */
    fun updateLocationText(provinceIndex: Int, cityIndex: Int) {
        var location = mAreas[provinceIndex].name
        val selectedCity = mAreas[provinceIndex].cities.getOrNull(cityIndex)?.name
        if (!selectedCity.isNullOrBlank()) {
            location += ",$selectedCity"
        }
        view.showLocation(location)
    }

    fun loadAreas(context: Context, filePath: String) {
        // New selection object whose province and city codes are compared below. The two variables
        // after it are written during mapping on the IO thread and read in onSuccess on the main
        // thread.
        val mSelectedArea = HomeTownBean()
        var mSelectedProvince: UserInfoAreaBean? = null
        var mSelectedCityBean: UserInfoAreaBean.CitieBean? = null

        Flowable.create(
            { emitter: FlowableEmitter<String> ->
                try {
                    emitter.onNext(AssetTextReader.readAssetText(context, filePath))
                    emitter.onComplete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emitter.onError(e)
                }
            },
            BackpressureStrategy.BUFFER
        )
                .map { fileStr ->
                    val areaType = object : TypeToken<List<UserInfoAreaBean>>() {}.type
                    val areaList = JsonUtils.fromJson(fileStr, areaType) as List<UserInfoAreaBean>
                    areaList
                }
                .flatMap { it -> Flowable.fromIterable(it) }
                .map { bean ->
                    if (
                        mSelectedArea.province != null &&
                        mSelectedArea.province?.code == bean.getCode()
                    ) {
                        // If several provinces share the code, the last one seen wins, and its
                        // city lookup replaces any earlier one, possibly with null.
                        mSelectedProvince = bean
                        mSelectedCityBean = bean.cities.find { it.citycode == mSelectedArea.city?.code }
                    }
                    bean
                }
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : SingleObserver<List<UserInfoAreaBean>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onSuccess(t: List<UserInfoAreaBean>) {
                            // Clearing first makes a repeated load replace the list instead of
                            // appending to it.
                            mAreas.clear()
                            mAreas.addAll(t)
                            // Without a matching selection, fall back to the province with code 110000, else the first one
                            val provinceIndex = mSelectedProvince
                                ?.let { mAreas.indexOf(it) }
                                ?: mAreas
                                    .indexOfFirst { it.getCode() == 110000L }
                                    .coerceAtLeast(0)
                            // When a province matched, its city was found in that same province's
                            // list, so indexOf finds it. Otherwise the first city, at position 0,
                            // is chosen.
                            val cityIndex = mSelectedCityBean
                                ?.let { mAreas[provinceIndex].cities.indexOf(it) }
                                ?: 0

                            view.showProvinces(mAreas.map { it.getName() }, provinceIndex)
                            view.showCities(
                                mAreas[provinceIndex].cities.map { it.getName() },
                                cityIndex
                            )
                            updateLocationText(provinceIndex = provinceIndex, cityIndex = cityIndex)
                        }

                        override fun onError(e: Throwable) {
                        }
                    }
                )
    }

    /**
     * Shows the chosen province's cities with the first one selected; the location text is not
     * refreshed here.
     */
    fun selectProvince(provinceIndex: Int) {
        view.showCities(mAreas[provinceIndex].cities.map { it.name }, 0)
    }

    fun formatLocation(provinceIndex: Int, cityIndex: Int): String {
        if (mAreas.isEmpty()) return ""

        val province = mAreas[provinceIndex]
        val provinceBean = KeyValueModelBean(
            province.getCode(),
            province.getName()
        )
        val cityBean = mAreas[provinceIndex]
            .cities
            .getOrNull(cityIndex)
            ?.let { KeyValueModelBean(it.citycode, it.name) }

        // Unlike updateLocationText, the names are joined with no separator, so A and B give "AB".
        // The city part is dropped when cityIndex is out of range or the name is null or empty,
        // but a blank name is kept.
        return "${provinceBean.name}${if (!TextUtils.isEmpty(cityBean?.name)) cityBean!!.name else ""}"
    }

}
