/*
 * Carries user-adjustable imaging and measurement settings as mutable Ints, most with preset
 * non-zero defaults, and prints them for logs. ParamBundle pairs one instance with a
 * FixedParamLine.
 */
package app.thermal.params

class CustomParamLine() {
    var tempRange: Int = 0
    var customParamInit: Int = 0
    var emiss: Int = 98
    var humidity: Int = 79
    var distance: Int = 10
    var envTemp: Int = 230
    var brightness: Int = 50
    var contrast: Int = 50
    var paletteIndex: Int = 2
    var hz: Int = 25
    var autoTimingShutter: Int = 1
    var timingShutterTime: Int = 120
    var cursorStatus: Int = 1
    var fpaTempThreshold1: Int = 0
    var fpaTempThreshold2: Int = 0
    var shutterFpaTempDelta: Int = 100
    var shutterWithoutNucFpaTempDelta: Int = 25
    var ks: Int = 0
    var k0: Int = 0
    var k1: Int = 0
    var k2: Int = 0
    var k3: Int = 0
    var k4: Int = 0
    var k5: Int = 0
    /**
     * Printed under the key b in toString, not bParam.
     */
    var bParam: Int = 0
    var kf: Int = 79
    var nearB: Int = 0
    var nearKf: Int = 79
    var farB: Int = 0
    var farKf: Int = 79
    var tref: Int = 79

    override fun toString(): String {
        // Some printed keys differ from the property names: shutterFpaTempDelta prints as
        // shutterFPATempDelta, shutterWithoutNucFpaTempDelta as shutterWithoutNucFPATempDelta and
        // bParam as b. Anything that parses these logs must use the printed keys.
        return "CustomParamLine(tempRange=$tempRange, customParamInit=$customParamInit, emiss=$emiss, humidity=$humidity, distance=$distance, envTemp=$envTemp, brightness=$brightness, contrast=$contrast, paletteIndex=$paletteIndex, hz=$hz, autoTimingShutter=$autoTimingShutter, timingShutterTime=$timingShutterTime, cursorStatus=$cursorStatus, fpaTempThreshold1=$fpaTempThreshold1, fpaTempThreshold2=$fpaTempThreshold2, shutterFPATempDelta=$shutterFpaTempDelta, shutterWithoutNucFPATempDelta=$shutterWithoutNucFpaTempDelta, ks=$ks, k0=$k0, k1=$k1, k2=$k2, k3=$k3, k4=$k4, k5=$k5, b=$bParam, kf=$kf, nearB=$nearB, nearKf=$nearKf, farB=$farB, farKf=$farKf, tref=$tref)"
    }
}
