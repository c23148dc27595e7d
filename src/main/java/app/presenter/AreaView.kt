/*
 * Receives province and city name lists with selected positions, plus location text.
 */
package app.presenter

interface AreaView {
    fun showProvinces(provinces: List<String>, selectedIndex: Int)
    fun showCities(cities: List<String>, selectedIndex: Int)
    fun showLocation(location: CharSequence)
}
