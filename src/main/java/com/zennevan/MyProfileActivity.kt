/*
 * Shows the activity_my_profile layout and adds nothing beyond what the base activity does.
 */
package com.zennevan

import android.os.Bundle

import app.callbacks.BaseActivity

class MyProfileActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)
    }
}
