package com.pritario.xiaoqi.image.pictureselector

/** The picker's compress step under the name the single-image pickers use. */
typealias SelectorConfig = PictureCompressor
