package com.pritario.xiaoqi.atom

/**
 * Device parameters sent with every request.
 */
class AtomModel {
    var appversion: String = ""
    var devname: String = ""
    var osversion: String = ""
}
