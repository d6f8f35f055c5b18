/*
 * Holds a device's fixed parameter set (size, name, float readings and integer settings) together
 * with its own AnalogConfig, and prints all of it as a single line.
 */
package app.thermal.params

class FixedParamLine() {
    var version: Int = 0
    var width: Int = 0
    var height: Int = 0
    var name: String = "Unknown"
    var tss: Float = 0f
    var ts: Float = 0f
    var tlen: Float = 0f
    var tfpa: Float = 0f
    var shutter: Int = 0
    var cLoop: Int = 0
    var saveFlag: Int = 0
    var conf: Int = 0
    var confSaved: Int = 0
    var intTime: Int = 0
    var resL: Int = 0
    var resH: Int = 0
    var gfidL: Int = 0
    var gfidH: Int = 0
    var nucL: Int = 0
    var nucH: Int = 0
    var analogConfig: AnalogConfig = AnalogConfig()


    override fun toString(): String {
        // The version is split into tens and ones, so 23 prints as V=v2.3 and 5 prints as V=v0.5.
        val parentSet = "V=v${version / 10}.${version % 10} W=$width H=$height name=$name Tss=$tss Ts=$ts Tlen=$tlen Tfpa=$tfpa shutter=$shutter cLoop=$cLoop save=$saveFlag conf=$conf confSaved=$confSaved int=$intTime resL=$resL resH=$resH gfidL=$gfidL gfidH=$gfidH nucL=$nucL nucH=$nucH"

        // The analog settings follow after a single space, on the same line.
        return "$parentSet ${analogConfig.toString()}"
    }

}
