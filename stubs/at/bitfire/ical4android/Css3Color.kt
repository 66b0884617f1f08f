// Stand-in for ical4android (at.bitfire:ical4android), not served here: the CSS3 named colours the app uses, as ARGB.
package at.bitfire.ical4android

enum class Css3Color(val argb: Int) {
    coral(0xffff7f50.toInt()),
    mediumaquamarine(0xff66cdaa.toInt()),
    steelblue(0xff4682b4.toInt())
}
