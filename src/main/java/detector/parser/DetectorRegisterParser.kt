/*
 * Copies a 12-word detector register block into an AnalogConfig. Each raw word is stored whole,
 * and then named fields are cut from those words through BitUtils.parseBit. The parser keeps one
 * AnalogConfig for its whole life and fills it in place, so every call returns the same object and
 * a later call overwrites what an earlier caller received. Input of any other length leaves that
 * object as it was and returns it. The result may then hold values from an earlier valid block, or
 * the defaults of a fresh AnalogConfig.
 */
package detector.parser

import app.thermal.params.AnalogConfig

import com.valvatec.guidecore.utils.BitUtils

class DetectorRegisterParser {
    private val registerData = AnalogConfig()
    private val bitUtils = BitUtils()

    fun parse(detectorRegisterDataArr: ShortArray):AnalogConfig {
        // Any size but 12, including 0, returns at once with no field written.
        if (detectorRegisterDataArr.isEmpty() || detectorRegisterDataArr.size != 12) {
            return registerData
        }
        // Words 0 to 11 map to registers A to L in order, and these raw copies are stored before
        // any field is derived from them.
        registerData.setRegisterA(detectorRegisterDataArr[0])
        registerData.setRegisterB(detectorRegisterDataArr[1])
        registerData.setRegisterC(detectorRegisterDataArr[2])
        registerData.setRegisterD(detectorRegisterDataArr[3])
        registerData.setRegisterE(detectorRegisterDataArr[4])
        registerData.setRegisterF(detectorRegisterDataArr[5])
        registerData.setRegisterG(detectorRegisterDataArr[6])
        registerData.setRegisterH(detectorRegisterDataArr[7])
        registerData.setRegisterI(detectorRegisterDataArr[8])
        registerData.setRegisterJ(detectorRegisterDataArr[9])
        registerData.setRegisterK(detectorRegisterDataArr[10])
        registerData.setRegisterL(detectorRegisterDataArr[11])
        // Word 0 is split into six fields whose position pairs (7,7), (4,6), (3,3), (2,2), (1,1)
        // and (0,0) cover positions 0 through 7 once each.
        registerData.setSramSel(bitUtils.parseBit(detectorRegisterDataArr[0], 7, 7))
        registerData.setGain(bitUtils.parseBit(detectorRegisterDataArr[0], 4, 6))
        registerData.setUpCol(bitUtils.parseBit(detectorRegisterDataArr[0], 3, 3))
        registerData.setUpRow(bitUtils.parseBit(detectorRegisterDataArr[0], 2, 2))
        registerData.setSizeA(bitUtils.parseBit(detectorRegisterDataArr[0], 1, 1))
        registerData.setRegisterABit0(bitUtils.parseBit(detectorRegisterDataArr[0], 0, 0))
        // Words 1 to 4 each give a single field from the same pair (0,6).
        registerData.setRegisterBField(bitUtils.parseBit(detectorRegisterDataArr[1], 0, 6))
        registerData.setRegisterCField(bitUtils.parseBit(detectorRegisterDataArr[2], 0, 6))
        registerData.setRegisterDField(bitUtils.parseBit(detectorRegisterDataArr[3], 0, 6))
        registerData.setRegisterEField(bitUtils.parseBit(detectorRegisterDataArr[4], 0, 6))
        // Word 5 yields four fields with pairs (6,7), (4,5), (2,3) and (0,1). Words 6 and 7 each
        // yield two fields, with pairs (4,7) and (0,3).
        registerData.setTwSel(bitUtils.parseBit(detectorRegisterDataArr[5], 6, 7))
        registerData.setPwctlAdc(bitUtils.parseBit(detectorRegisterDataArr[5], 4, 5))
        registerData.setPwctlCol(bitUtils.parseBit(detectorRegisterDataArr[5], 2, 3))
        registerData.setPwctl(bitUtils.parseBit(detectorRegisterDataArr[5], 0, 1))
        registerData.setVdacTrm(bitUtils.parseBit(detectorRegisterDataArr[6], 4, 7))
        registerData.setResSel(bitUtils.parseBit(detectorRegisterDataArr[6], 0, 3))
        registerData.setVGfid(bitUtils.parseBit(detectorRegisterDataArr[7], 4, 7))
        registerData.setIdac(bitUtils.parseBit(detectorRegisterDataArr[7], 0, 3))
        // Word 8 carries six fields and word 9 five, and within each word the position pairs do
        // not overlap.
        registerData.setAoutSel(bitUtils.parseBit(detectorRegisterDataArr[8], 7, 7))
        registerData.setCalEn(bitUtils.parseBit(detectorRegisterDataArr[8], 6, 6))
        registerData.setBiasMode(bitUtils.parseBit(detectorRegisterDataArr[8], 5, 5))
        registerData.setAdcEn(bitUtils.parseBit(detectorRegisterDataArr[8], 4, 4))
        registerData.setCalN(bitUtils.parseBit(detectorRegisterDataArr[8], 2, 3))
        registerData.setIdacVbias(bitUtils.parseBit(detectorRegisterDataArr[8], 0, 1))
        registerData.setDvSel(bitUtils.parseBit(detectorRegisterDataArr[9], 4, 6))
        registerData.setRefSel(bitUtils.parseBit(detectorRegisterDataArr[9], 3, 3))
        registerData.setTest(bitUtils.parseBit(detectorRegisterDataArr[9], 2, 2))
        registerData.setStandby(bitUtils.parseBit(detectorRegisterDataArr[9], 1, 1))
        registerData.setAdcReset(bitUtils.parseBit(detectorRegisterDataArr[9], 0, 0))
        // Word 10 gives three fields and skips position 3 between (4,5) and (0,2). Word 11 gives
        // only the (4,5) field.
        registerData.setMcDelay(bitUtils.parseBit(detectorRegisterDataArr[10], 6, 7))
        registerData.setRvSel(bitUtils.parseBit(detectorRegisterDataArr[10], 4, 5))
        registerData.setDftSel(bitUtils.parseBit(detectorRegisterDataArr[10], 0, 2))
        registerData.setPComp(bitUtils.parseBit(detectorRegisterDataArr[11], 4, 5))
        return registerData
    }

    companion object {

    }

}
