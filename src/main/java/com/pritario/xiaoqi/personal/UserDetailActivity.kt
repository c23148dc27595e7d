package com.pritario.xiaoqi.personal

import androidx.appcompat.app.AppCompatActivity

/**
 * Smallest version, for IMUIService's user page route, until the user page (parked under the same
 * path) joins the build and replaces it.
 */
class UserDetailActivity : AppCompatActivity()
